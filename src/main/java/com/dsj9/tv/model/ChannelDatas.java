/*
 * Holds the channel list as static state that the player, the menus and the web remote all read.
 * load fills it from the saved device-report reply, select changes the current channel and has
 * PlayerActivity play it on its UI thread, and importData swaps in a rebuilt list. Both writers
 * assign a new list rather than editing the old one in place.
 */
package com.dsj9.tv.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.player.tv.PlayerActivity;

import java.util.ArrayList;

/**
 * The channel list, by category, and the channel now playing.
 */
public class ChannelDatas {
    /**
     * The device report's reply, as saved in the files dir.
     */
    public static final String FILE_DATA = "channel_data.json";

    /**
     * volatile so that each new list or channel assigned here is seen by other threads at once.
     */
    public static volatile ArrayList<ChannelData> data = new ArrayList<>();
    public static volatile ChannelObject current;

    /**
     * Takes the categories from a saved reply ({"data":[{"name":..,"channels":[..]}]}); its first
     * channel plays first.
     */
    public static void load(String reply) {
        Gson gson = new Gson();
        JsonObject json = gson.fromJson(reply, JsonObject.class);
        data = gson.fromJson(json.get("data"), new TypeToken<ArrayList<ChannelData>>() {
        }.getType());
        // Reset first, so a reply whose categories are all empty leaves no channel current and
        // play does nothing.
        current = null;
        for (ChannelData category : data) {
            if (!category.channels.isEmpty()) {
                current = category.channels.get(0);
                break;
            }
        }
    }

    /**
     * A linear search by number over every category, hidden ones included; with duplicate numbers
     * the first in list order wins.
     */
    public static ChannelObject find(int num) {
        for (ChannelData category : data) {
            for (ChannelObject channel : category.channels) {
                if (channel.num == num) {
                    return channel;
                }
            }
        }
        return null;
    }

    /**
     * Makes channel num current and has the player play it; a number that no channel has does
     * nothing.
     */
    public static void select(int num) {
        ChannelObject channel = find(num);
        if (channel == null) {
            return;
        }
        current = channel;
        // Copied to a local so the null check and the later play use the same activity.
        final PlayerActivity player = PlayerActivity.instance;
        if (player != null) {
            player.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    player.play();
                }
            });
        }
    }

    /**
     * {"current":num,"data":[categories]}
     */
    public static String getDataJson() {
        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        // 0 is written when no channel is current.
        json.addProperty("current", current == null ? 0 : current.num);
        json.add("data", gson.toJsonTree(data));
        return json.toString();
    }

    /**
     * Adds the channels of text, one "name,url" a line, as the category called name (in place of
     * one of that name), numbered after the other channels.
     */
    public static void importData(String name, String text) {
        ArrayList<ChannelData> categories = new ArrayList<>();
        // num ends as the highest number among the kept categories, so the imported channels
        // continue from it: a kept maximum of 12 gives 13, 14 and so on.
        int num = 0;
        for (ChannelData category : data) {
            if (name.equals(category.name)) {
                continue;
            }
            categories.add(category);
            for (ChannelObject channel : category.channels) {
                num = Math.max(num, channel.num);
            }
        }
        ChannelData imported = new ChannelData();
        imported.name = name;
        for (String line : text.split("\n")) {
            int comma = line.indexOf(',');
            if (comma <= 0) {
                continue;
            }
            ChannelObject channel = new ChannelObject();
            channel.num = ++num;
            channel.name = line.substring(0, comma).trim();
            channel.url = line.substring(comma + 1).trim();
            imported.channels.add(channel);
        }
        categories.add(imported);
        data = categories;
    }
}
