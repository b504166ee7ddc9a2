/*
 * A Gson-mapped EPG day. Each call to getData marks at most one programme as on air by comparing
 * each start time with the clock; the mark is held only in memory.
 */
package com.dsj9.tv.model;

import com.player.tv.DateUtils;

import java.util.List;

/**
 * A channel's programmes for one day: {"date":"yyyy-MM-dd","data":[{"title":..,"time":"HH:mm"}]}.
 */
public class Epg {
    private String date;
    private List<DataBean> data;

    public String getDate() {
        return date;
    }

    /**
     * The programmes; the one on air is the last that has begun, as the channel bar counts it.
     */
    public List<DataBean> getData() {
        if (data != null) {
            long now = System.currentTimeMillis();
            DataBean onAir = null;
            for (DataBean item : data) {
                item.playing = false;
                try {
                    // The last item that has started by now wins: with 08:00, 12:00 and 20:00 at
                    // 13:00 it is 12:00. An item whose time fails to parse is skipped.
                    if (DateUtils.dateToStamp(date + " " + item.getTime() + ":00") <= now) {
                        onAir = item;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (onAir != null) {
                onAir.playing = true;
            }
        }
        return data;
    }

    public static class DataBean {
        private String title;
        private String time;
        /**
         * transient, so Gson neither reads nor writes it.
         */
        private transient boolean playing;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public boolean isPlaying() {
            return playing;
        }
    }
}
