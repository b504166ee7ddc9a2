/*
 * A Gson-mapped channel; num is the key that find and select look up.
 */
package com.dsj9.tv.model;

/**
 * One channel: its number, name and stream URL.
 */
public class ChannelObject {
    public int num;
    public String name;
    public String url;
}
