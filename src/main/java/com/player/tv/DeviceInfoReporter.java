/*
 * Background task started by UpdateManager.reportDeviceInfo. It packs the owner's device fields
 * into a JSON object and posts it as a form field named data to the server URL. It then stores the
 * reply as the channel data file, saves the random id and signals completion.
 */
package com.player.tv;

import com.dsj9.tv.model.ChannelDatas;

import org.json.JSONObject;

class DeviceInfoReporter implements Runnable {
    final UpdateManager owner;

    DeviceInfoReporter(UpdateManager owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            JSONObject json = new JSONObject();
            json.put("region", owner.region);
            json.put("nettype", owner.networkType);
            json.put("rand", owner.randomId);
            json.put("mac", owner.macAddress);
            json.put("androidid", owner.androidId);
            json.put("model", owner.deviceModel);
            json.put("appname", owner.appName);

            // httpPost rethrows network errors, so on any failure the steps below are skipped:
            // nothing is stored and the callback is not called.
            String result = HttpClient.httpPost(owner.serverUrl, "data=" + json.toString());

            FileStore.prepare(owner.context);
            FileStore.write(owner.context, ChannelDatas.FILE_DATA, result);

            // The random id is saved only after the reply has been written to the data file.
            owner.settings.putString("rand", owner.randomId);

            owner.callback.onComplete();

        } catch (Exception e) {
        }
    }
}
