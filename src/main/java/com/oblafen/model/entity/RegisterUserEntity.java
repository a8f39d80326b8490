/*
 * Holds a registered user's mobile, member and level details, default password and token.
 */
package com.oblafen.model.entity;

public class RegisterUserEntity {
    public String mobile;

    public int memberId;

    public int level;

    public int levelId;

    public String levelDesc;
    public String defaultPassword;
    public String userToken;
}
