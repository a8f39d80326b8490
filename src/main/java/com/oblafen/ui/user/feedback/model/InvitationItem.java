/*
 * The two display strings of one invited entry, both empty by default.
 */
package com.oblafen.ui.user.feedback.model;

public class InvitationItem {
    public String phone = "";
    public String item = "";
}
