package com.jaltavio.emenulib.vo;

/**
 * One choice of the reservation dialog's option picker, shown by its name.
 */
public class ReserveOption {
    public final String name;

    public ReserveOption(String name) {
        this.name = name;
    }
}
