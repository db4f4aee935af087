package com.jaltavio.emenupad.abstracttool;

import app.menu.loader.DataStore;

import com.jaltavio.emenulib.vo.DeskDetailInfo;

/**
 * Base of the order-wide taste tool: holds the detail of the desk now open, whose custom taste
 * applies to the whole order, and is told when that taste changes.
 */
public abstract class SelectAllKouwTool {
    public final DeskDetailInfo dataSource;

    public SelectAllKouwTool() {
        this.dataSource = DataStore.getInstance().getNowDesk().detail;
    }

    public abstract void onDataChanged();
}
