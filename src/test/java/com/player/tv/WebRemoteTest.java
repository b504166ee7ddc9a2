package com.player.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.dsj9.tv.model.ChannelDatas;
import com.setting.MySettings;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class WebRemoteTest extends AppHarness {
    private int status;

    @Before
    public void start() throws Exception {
        startPlayer();
    }

    /** Asks the web remote; the answer's status is left in status. */
    private String request(String method, String path, String body) throws Exception {
        String port = new MySettings(player).getString("port", null);
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void pageAndListAreServed() throws Exception {
        assertTrue(request("GET", "/", null).contains("/channels"));
        JSONObject list = new JSONObject(request("GET", "/channels", null));
        assertEquals(1, list.getInt("current"));
        assertEquals("卫视", list.getJSONArray("data").getJSONObject(1).getString("name"));
    }

    @Test
    public void pickSwitchesThePlayer() throws Exception {
        assertEquals(6, new JSONObject(request("GET", "/select?id=6", null)).getInt("current"));
        waitFor(() -> playing().endsWith("dongfang.m3u8"));
    }

    @Test
    public void importAddsACategory() throws Exception {
        String body = "{\"name\":\"" + base64("收藏") + "\",\"data\":\"" + base64("电影台,http://m.example/1\n") + "\"}";
        JSONObject list = new JSONObject(request("POST", "/import", body));
        assertEquals("收藏", list.getJSONArray("data").getJSONObject(3).getString("name"));
        assertEquals("电影台", ChannelDatas.find(10).name);
    }

    @Test
    public void badRequestsAnswerAnErrorAndTheServerGoesOn() throws Exception {
        request("GET", "/select", null);
        assertEquals(400, status);
        request("POST", "/import", "not json");
        assertEquals(400, status);
        request("GET", "/nothing", null);
        assertEquals(404, status);
        request("GET", "/channels", null);
        assertEquals(200, status);
    }
}
