/*
 * Wraps a NanoHTTPD session for the handlers. getQuery and getBody return small views that read
 * the session each time they are called, not a copy taken up front.
 */
package app.server.core.http.handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;

public class HttpRequest {
    private NanoHTTPD.IHTTPSession session;

    public HttpRequest(NanoHTTPD.IHTTPSession session) {
        this.session = session;
    }

    public Query getQuery() {
        return new Query();
    }

    public Body getBody() {
        return new Body();
    }

    public class Query {
        /**
         * The first value of the query parameter, or null.
         */
        public String getValue(String name) {
            List<String> values = session.getParameters().get(name);
            // A name repeated in the query, as in ?a=1&a=2, yields only its first value, "1".
            return values == null ? null : values.get(0);
        }
    }

    public class Body {
        /**
         * The request body as a JSONObject.
         */
        public Object get() throws IOException, JSONException {
            String length = session.getHeaders().get("content-length");
            // Exactly Content-Length bytes are read; with no such header the buffer is empty and
            // nothing is read, and a length that isn't a number throws NumberFormatException. The
            // stream is consumed, so a second get on the same request has no body left.
            byte[] bytes = new byte[length == null ? 0 : Integer.parseInt(length)];
            new DataInputStream(session.getInputStream()).readFully(bytes);
            return new JSONObject(new String(bytes, "UTF-8"));
        }
    }
}
