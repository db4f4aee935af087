package com.jaltavio.emenulib.vo;

/**
 * A file in a directory listing of the POS server: its name, its size in bytes and its
 * modification time in seconds.
 */
public class RemoteFileInfo {

    public String name;
    public long size;
    public long time;
}
