/*
 * The contract between HttpServer and the handlers it calls, one per path.
 */
package app.server.core.http.handler;

/**
 * Answers the requests of one path of the web remote.
 */
public interface RequestHandler {
    void handle(HttpRequest request, HttpResponse response);
}
