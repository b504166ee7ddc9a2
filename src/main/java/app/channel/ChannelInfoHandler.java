/*
 * Selects the channel whose id comes from the query string, then replies with the ChannelDatas
 * data JSON after that selection.
 */
package app.channel;

import app.server.core.http.handler.HttpRequest;
import app.server.core.http.handler.HttpResponse;
import app.server.core.http.handler.RequestHandler;

import com.dsj9.tv.model.ChannelDatas;

public class ChannelInfoHandler implements RequestHandler {
    @Override
    public void handle(HttpRequest request, HttpResponse response) {
        // A missing or non-numeric id throws NumberFormatException out of handle before anything
        // is selected or sent.
        ChannelDatas.select(Integer.parseInt(request.getQuery().getValue("id")));
        response.send(ChannelDatas.getDataJson());
    }
}
