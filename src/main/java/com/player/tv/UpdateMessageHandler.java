/*
 * Handler tied to an UpdateManager; its switch on message.what has no cases, so every message it
 * receives is ignored.
 */
package com.player.tv;

import android.os.Handler;
import android.os.Message;

/**
 * 更新消息处理器
 */
class UpdateMessageHandler extends Handler {
    final UpdateManager owner;

    UpdateMessageHandler(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {

        }
    }
}
