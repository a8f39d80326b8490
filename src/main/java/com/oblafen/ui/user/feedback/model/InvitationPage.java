/*
 * One response page: amount fills the fragment's label, and items starts empty rather than null.
 */
package com.oblafen.ui.user.feedback.model;

import com.oblafen.util.CollectionUtils;

import java.util.ArrayList;

public class InvitationPage {
    public int total = 0;
    public int amount = 0;
    public ArrayList<InvitationItem> items = CollectionUtils.newArrayList();
}
