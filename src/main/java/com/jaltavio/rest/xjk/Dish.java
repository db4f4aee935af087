package com.jaltavio.rest.xjk;

/**
 * One dish line on the kitchen display: the desk it is for and its kitchen state fs
 * (0 配菜中, 1 待出品, 2 待传菜, 3 已完成).
 */
public class Dish {
    public static final String[] FS_NAMES = {"配菜中", "待出品", "待传菜", "已完成"};

    public String id;
    public String name;
    public String deskid;
    public int fs;

    public String getName() {
        return name;
    }

    public String getDeskid() {
        return deskid;
    }

    public void setFs(int fs) {
        this.fs = fs;
    }

    /** The name of the kitchen state. */
    public String getFsStr() {
        return fs >= 0 && fs < FS_NAMES.length ? FS_NAMES[fs] : String.valueOf(fs);
    }
}
