package com.jaltavio.emenulib.vo;

/**
 * A waiter: the staff id used to log in and to sign orders, the name shown on screen, the
 * password checked at login, and the menu the waiter orders from ("" for the standard menu).
 */
public class StaffInfo {

    public String id;
    public String name;
    public String password;
    public String menuId;

    public StaffInfo(String id, String name, String password) {
        this.id = id;
        this.name = name;
        this.password = password;
        this.menuId = "";
    }

    /** The token the server gave at this waiter's login. */
    public String token;
}
