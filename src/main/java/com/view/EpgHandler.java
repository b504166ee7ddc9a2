/*
 * Turns the messages from EpgCallback into the channel bar's "current" and "next" program labels.
 * Code 10010 carries a parsed Epg. Its items are scanned in list order for the first one whose
 * start time is later than now: the item before it is shown as current, and that item as next. If
 * no start lies in the future, the last item becomes current and next shows the placeholder. Code
 * 10011 resets all four labels to the placeholder.
 */
package com.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.player.tv.DateUtils;
import com.dsj9.tv.model.Epg;

import java.util.List;

class EpgHandler extends Handler {
    final ChannelBarView channelBar;
    EpgHandler(ChannelBarView channelBarView) {
        channelBar = channelBarView;
    }
    @SuppressLint("RestrictedApi")
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        try {
            // Any code other than 10010 and 10011 is ignored.
            switch (message.what) {
                case 10010:
                    Epg epg = (Epg) message.obj;
                    if (epg == null) {
                        return;
                    }
                    List<Epg.DataBean> epgList = epg.getData();
                    if (epgList == null || epgList.size() <= 0) {
                        return;
                    } else {
                        int epgSize = epgList.size();
                        // The scan assumes the list is sorted by start time. Example: with items
                        // at 19:00, 20:00 and 21:00 and a clock of 20:15, the loop stops at i = 2,
                        // so current is 20:00 and next is 21:00.
                        for (int i=0; i<epgSize; i++) {
                            Epg.DataBean epgItem = epgList.get(i);
                            if (epgItem == null) {
                                // A null item is skipped. If the last item is null, the last-item
                                // branch is never reached, and the labels keep what they showed
                                // before.
                                continue;
                            }
                            //判断第i个节目所在时间段是否现在
                            String dateString = epg.getDate() + " " + epgItem.getTime() + ":00";
                            // The guide date is combined with the item's "HH:mm" time and seconds
                            // are appended, so a time of "20:30" becomes the date followed by "
                            // 20:30:00".
                            long itemStamp = DateUtils.dateToStamp(dateString);
                            long current = System.currentTimeMillis();
                            if (itemStamp > current) {
                                //第i个节目晚于现在，拿出i - 1和i条作为当前和下一条节目
                                Epg.DataBean currentItem = null;
                                // When the very first item is already in the future (say the clock
                                // is 18:00 in the example above), nothing is on air yet. Current
                                // shows the placeholder, and item 0 becomes next.
                                if (i > 0) {
                                    currentItem = epgList.get(i - 1);
                                }
                                if (currentItem == null) {
                                    channelBar.currentProgramName.setText("暂无节目");
                                    channelBar.currentProgramTime.setText("");
                                } else {
                                    String currentName = currentItem.getTitle();
                                    if (TextUtils.isEmpty(currentName)) {
                                        channelBar.currentProgramName.setText("暂无节目");
                                        channelBar.currentProgramTime.setText("");
                                    } else {
                                        channelBar.currentProgramName.setText(currentName);
                                        String showTime = currentItem.getTime();
                                        // An empty time leaves the time label with whatever text
                                        // it had before.
                                        if (!TextUtils.isEmpty(showTime)) {
                                            channelBar.currentProgramTime.setText(showTime);
                                        }
                                    }
                                }
                                Epg.DataBean nextItem = epgList.get(i);
                                if (nextItem == null) {
                                    return;
                                } else {
                                    String nextName = nextItem.getTitle();
                                    if (TextUtils.isEmpty(nextName)) {
                                        channelBar.nextProgramTime.setText("");
                                        channelBar.nextProgramName.setText("暂无节目");
                                    } else {
                                        channelBar.nextProgramName.setText(nextName);
                                        String nextShowTime = nextItem.getTime();
                                        if (!TextUtils.isEmpty(nextShowTime)) {
                                            channelBar.nextProgramTime.setText(nextShowTime);
                                        }
                                    }
                                }
                                return;
                            } else if (i == (epgSize - 1)) {                //到了第最后一个都没找到，可能都过了
                                Epg.DataBean lastItem = epgList.get(i);       //拿出最后一条当作当前播放的
                                if (lastItem == null) {
                                    return;
                                }
                                String lastShowName = lastItem.getTitle();
                                String lastShowTime = lastItem.getTime();
                                if (!TextUtils.isEmpty(lastShowName)) {
                                    channelBar.currentProgramName.setText(lastShowName);
                                }
                                if (!TextUtils.isEmpty(lastShowTime)) {
                                    channelBar.currentProgramTime.setText(lastShowTime);
                                }
                                channelBar.nextProgramTime.setText("");
                                channelBar.nextProgramName.setText("暂无节目");
                                return;
                            }
                        }
                    }
                    break;
                case 10011:
                    // Sent for empty guides, HTTP errors and network failures alike, so every
                    // failure looks the same on screen.
                    channelBar.currentProgramTime.setText("");
                    channelBar.currentProgramName.setText("暂无节目");
                    channelBar.nextProgramTime.setText("");
                    channelBar.nextProgramName.setText("暂无节目");
                    break;
            }
        } catch (Exception e) {
            // Any exception thrown while updating the labels is only printed. Labels already set
            // during this call keep their new text.
            e.printStackTrace();
        }
    }
}
