package com.view;

import android.os.Message;

import c.y;

import com.dsj9.tv.model.Epg;

import java.io.IOException;
import java.util.List;

class EpgCallback implements c.f {
    final ChannelBarView channelBar;
    EpgCallback(ChannelBarView channelBarView) {
        channelBar = channelBarView;
    }
    @Override
    public void a(c.e call, final y response) throws IOException {
        if (response.s()) {
            String epgStr = response.n().r();
            b.a.a.o gson = new b.a.a.o();
            final Epg epgBean = gson.a(epgStr, Epg.class);
            List<Epg.DataBean> epgList = epgBean.getData();
            if (epgList != null && epgList.size() > 0) {
                Message msg = Message.obtain();
                msg.obj = epgBean;
                msg.what = 10010;
                channelBar.handler.sendMessage(msg);
            } else {
                channelBar.handler.sendEmptyMessage(10011);
            }

        }
    }
    @Override
    public void a(c.e call, IOException e) {
        channelBar.handler.sendEmptyMessage(10011);
    }
}
