/*
 * Receives the result of an OkHttp program-guide request and parses the JSON body with Gson into
 * an Epg. A non-empty list goes to the channel bar's handler as message 10010 with the Epg
 * attached. An empty list, a non-success status or a network failure all send 10011 instead.
 */
package com.view;

import android.os.Message;

import com.google.gson.Gson;
import com.dsj9.tv.model.Epg;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class EpgCallback implements Callback {
    final ChannelBarView channelBar;
    EpgCallback(ChannelBarView channelBarView) {
        channelBar = channelBarView;
    }
    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        if (response.isSuccessful()) {
            // string() reads the whole body and closes it, so this branch needs no explicit close,
            // unlike the error branch below.
            String epgStr = response.body().string();
            Gson gson = new Gson();
            final Epg epgBean = gson.fromJson(epgStr, Epg.class);
            List<Epg.DataBean> epgList = epgBean.getData();
            if (epgList != null && epgList.size() > 0) {
                Message msg = Message.obtain();
                msg.obj = epgBean;
                msg.what = 10010;
                // The labels are changed only by the handler, so the views are touched on the
                // handler's thread and never on the OkHttp callback thread.
                channelBar.handler.sendMessage(msg);
            } else {
                channelBar.handler.sendEmptyMessage(10011);
            }

        } else {
            response.close();
            channelBar.handler.sendEmptyMessage(10011);
        }
    }
    @Override
    public void onFailure(Call call, IOException e) {
        channelBar.handler.sendEmptyMessage(10011);
    }
}
