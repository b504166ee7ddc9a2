/*
 * Serves the web remote over NanoHTTPD. serve looks up the handler registered for the request
 * path, lets it fill a fresh HttpResponse, and returns whatever the handler sent. A path with no
 * handler gets 404. A handler that throws a RuntimeException, or that sends nothing, gets 400 and
 * serving continues.
 */
package app.server.core.http;

import java.util.HashMap;
import java.util.Map;

import app.server.core.http.handler.HttpRequest;
import app.server.core.http.handler.HttpResponse;
import app.server.core.http.handler.RequestHandler;
import fi.iki.elonen.NanoHTTPD;

/**
 * The web remote's server: each path is answered by its RequestHandler. A handler that fails or
 * sends nothing answers 400, and the server goes on.
 */
public class HttpServer extends NanoHTTPD {
    /**
     * Paths are matched exactly, so a trailing slash or any other variant of a registered path
     * finds no handler. Registering a path again replaces its handler.
     */
    private Map<String, RequestHandler> handlers = new HashMap<>();

    public HttpServer(int port) {
        super(port);
    }

    public void addHandler(String path, RequestHandler handler) {
        handlers.put(path, handler);
    }

    @Override
    public Response serve(IHTTPSession session) {
        RequestHandler handler = handlers.get(session.getUri());
        if (handler == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        }
        // A new response per request, so nothing one handler sent can leak into the next request.
        HttpResponse response = new HttpResponse();
        try {
            handler.handle(new HttpRequest(session), response);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (response.getResponse() == null) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "bad request");
        }
        return response.getResponse();
    }
}
