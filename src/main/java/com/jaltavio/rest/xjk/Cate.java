package com.jaltavio.rest.xjk;

/**
 * A dish category of the kitchen display: its code and name.
 */
public class Cate {
    public String code;
    public String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
