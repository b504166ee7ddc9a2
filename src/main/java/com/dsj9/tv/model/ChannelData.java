/*
 * A Gson-mapped category: a name and its channels, kept in list order.
 */
package com.dsj9.tv.model;

import java.util.ArrayList;

/**
 * A category of channels.
 */
public class ChannelData {
    public String name;
    public ArrayList<ChannelObject> channels = new ArrayList<>();
}
