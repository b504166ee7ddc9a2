/*
 * Replies to every request with the current channel data JSON from ChannelDatas; the request
 * itself is not read.
 */
package app.channel;

import app.server.core.http.handler.HttpRequest;
import app.server.core.http.handler.HttpResponse;
import app.server.core.http.handler.RequestHandler;

import com.dsj9.tv.model.ChannelDatas;

public class ChannelListHandler implements RequestHandler {
    @Override
    public void handle(HttpRequest request, HttpResponse response) {
        response.send(ChannelDatas.getDataJson());
    }
}
