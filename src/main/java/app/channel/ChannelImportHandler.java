/*
 * Handles a channel import request. It takes a JSON body with the base64 fields name and data,
 * decodes both, and hands them to ChannelDatas.importData. It then answers with the resulting
 * channel data JSON.
 */
package app.channel;

import android.util.Base64;

import app.server.core.http.handler.HttpRequest;
import app.server.core.http.handler.HttpResponse;
import app.server.core.http.handler.RequestHandler;

import com.dsj9.tv.model.ChannelDatas;

import org.json.JSONObject;

public class ChannelImportHandler implements RequestHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response) {
        try {
            // The body must already be parsed as a JSONObject; any other type throws
            // ClassCastException and ends in the catch below.
            JSONObject json = (JSONObject) request.getBody().get();
            // A missing field gives optString's empty string, which decodes to an empty string;
            // new String(byte[]) uses the platform default charset.
            ChannelDatas.importData(
                    new String(Base64.decode(json.optString("name"), Base64.DEFAULT)),
                    new String(Base64.decode(json.optString("data"), Base64.DEFAULT)));
            response.send(ChannelDatas.getDataJson());
        } catch (Exception e) {
            // Any failure is only printed, and no response is sent.
            e.printStackTrace();
        }
    }
}
