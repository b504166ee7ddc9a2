/*
 * A plain holder that the settings menu builds anew each time it opens; values is the list the
 * right-hand column shows.
 */
package com.player.tv;

import java.util.ArrayList;

/**
 * One entry of the settings menu: its title and the values offered for it.
 */
public class SettingItem {
    public String title;
    public ArrayList<String> values;

    public SettingItem(String title, ArrayList<String> values) {
        this.title = title;
        this.values = values;
    }
}
