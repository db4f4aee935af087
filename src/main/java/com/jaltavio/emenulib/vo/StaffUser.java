package com.jaltavio.emenulib.vo;

/**
 * A logged-in user of the app: the user name, the password kept for logging in again, and
 * the token the server gave at login.
 */
public class StaffUser {

    public String name;
    public String password;
    public String token;
}
