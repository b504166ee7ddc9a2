/*
 * Holds the one response a handler sends. Each send replaces the one before, so the last call
 * wins; send(text) labels the text UTF-8 JSON, and the status is always 200.
 */
package app.server.core.http.handler;

import fi.iki.elonen.NanoHTTPD;

public class HttpResponse {
    private NanoHTTPD.Response response;

    public void send(String text) {
        send(text, "application/json; charset=utf-8");
    }

    public void send(String text, String mimeType) {
        response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, mimeType, text);
    }

    /**
     * What was sent, or null when nothing was.
     */
    public NanoHTTPD.Response getResponse() {
        return response;
    }
}
