/*
 * Turns broadcasts with an "action" extra into commands for the running PlayerActivity: "voice"
 * maps three fixed phrases to nextChannel, prevChannel or onBackPressed, and "channel" switches to
 * a number. A null intent, no extras, an empty action or no live player instance ends it quietly.
 */
package com.player.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class MovieControlReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		Bundle bdl = intent.getExtras();
		if (bdl == null) {
			return;
		}
		String action = bdl.getString("action");
		if (TextUtils.isEmpty(action)) {
			return;
		}
		if (PlayerActivity.instance == null) {
			return;
		}
		if (action.equals("voice")) {
			String text = bdl.getString("text");
			if (TextUtils.isEmpty(text)) {
				return;
			}
			if(text.equals("下一个")){
				PlayerActivity.instance.nextChannel();
			}else if(text.equals("上一个")){
				PlayerActivity.instance.prevChannel();
			}else  if(text.equals("返回")){
				PlayerActivity.instance.onBackPressed();
			}
		} else if (action.equals("channel")) {
			// getInt yields 0 when the extra is absent, so only positive numbers switch.
			int num = bdl.getInt("number");
			if (num > 0) {
				PlayerActivity.instance.switchChannel(num);
			}
		}
	}
}
