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
            JSONObject json = (JSONObject) request.getBody().get();
            ChannelDatas.importData(
                    new String(Base64.decode(json.optString("name"), 0)),
                    new String(Base64.decode(json.optString("data"), 0)));
            response.send(ChannelDatas.getDataJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
