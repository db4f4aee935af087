package com.jaltavio.emenulib.vo;

/**
 * A department of the restaurant (ssdept.dat: f1 code, f2 name).
 */
public class DeptInfo
{
    public final String code;
    public final String name;

    public DeptInfo(String code, String name)
    {
        this.code = code;
        this.name = name;
    }
}
