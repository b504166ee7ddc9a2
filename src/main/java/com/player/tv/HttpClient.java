package com.player.tv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Enumeration;

public class HttpClient {
    public static String httpGet(String url, String ua) {
        try {
            URL realUrl = new URL(url);
            URLConnection connection = realUrl.openConnection();
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");

            // The override wins over the ua argument; with N_TMUA null or empty, the argument is
            // sent as given.
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                if (SplashActivity.N_TMUA != null && !SplashActivity.N_TMUA.isEmpty()) {
                    ua = SplashActivity.N_TMUA;
                }
            }
            connection.setRequestProperty("user-agent", ua);

            connection.connect();

            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            String result = "";
            while ((line = in.readLine()) != null) {
                // Each line gets a trailing newline, so a body of "a", a newline and "b" is
                // returned as "a\nb\n".
                result += line + "\n";
            }
            in.close();

            return result;

        } catch (Exception e) {
            // Any failure ends here and yields "", including a malformed URL or an HTTP error
            // status, which makes getInputStream throw. Callers cannot tell this apart from an
            // empty body.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same flow as httpGet, but also sends token in a user-token header.
     */
    public static String httpGetWithToken(String url, String ua, String token) {
        try {
            URL realUrl = new URL(url);
            URLConnection connection = realUrl.openConnection();
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");

            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                if (SplashActivity.N_TMUA != null && !SplashActivity.N_TMUA.isEmpty()) {
                    ua = SplashActivity.N_TMUA;
                }
            }
            connection.setRequestProperty("user-agent", ua);
            connection.setRequestProperty("user-token", token);

            connection.connect();

            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            String result = "";
            while ((line = in.readLine()) != null) {
                result += line + "\n";
            }
            in.close();

            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Starts a new thread per call; the GET result is discarded and nothing reports a failure.
     */
    public static void fetchInBackground(String url) {
        (new Thread(new UrlFetchTask(url))).start();
    }

    /**
     * Returns true when some interface that is up and has at least one address is named tun0. Down
     * or address-less interfaces are skipped, and any error counts as false.
     */
    public static boolean isVpnActive() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    if ("tun0".equals(intf.getName())) {
                        return true;
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static String httpPost(String url, String param) {
        try {
            URL realUrl = new URL(url);
            URLConnection conn = realUrl.openConnection();
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");

            // This default is sent when N_TMUA is null or empty, or the URL is not http or https.
            String ua = "MSIE";
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                if (SplashActivity.N_TMUA != null && !SplashActivity.N_TMUA.isEmpty()) {
                    ua = SplashActivity.N_TMUA;
                }
            }
            conn.setRequestProperty("user-agent", ua);

            // setDoOutput makes the request carry a body, and writing to it turns the request into
            // a POST.
            conn.setDoOutput(true);
            conn.setDoInput(true);

            OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
            out.write(param);

            out.flush();

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String line;
            String result = "";
            while ((line = in.readLine()) != null) {
                // Unlike the GETs, lines are joined with no separator, so "a", a newline and "b"
                // return "ab"; the reply is decoded with the platform default charset.
                result += line;
            }
            try {
                out.close();
                in.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return result;
        } catch (Throwable t) {
            // Checked exceptions such as IOException leave unwrapped even though httpPost declares
            // none, so callers must catch Exception to handle them.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // T is erased, so the cast checks nothing and t is thrown as is; the RuntimeException
        // return type only lets callers write throw sneakyThrow(t).
        throw (T) t;
    }
}
