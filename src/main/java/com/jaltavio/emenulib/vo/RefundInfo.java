package com.jaltavio.emenulib.vo;

/**
 * A reason for returning, giving away or cancelling (tuidyy.dat: f1 code, f2 text, f3 type;
 * type "02" marks the reasons for giving a dish away).
 */
public class RefundInfo
{
    public final String id;
    public final String name;
    public final String type;

    public RefundInfo(String id, String name, String type)
    {
        this.id   = id;
        this.name = name;
        this.type = type;
    }
}
