package com.selleno.applock.server;

import com.selleno.applock.allmain.BlankFragment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app maker's config server, which cannot be reached here. It listens on this
 * machine's loopback address and answers BlankFragment's POST with the settings that the run
 * chooses (set), in the shape BlankFragment's listener reads: a list of value names under one key,
 * the values under a second, the per-screen flags under a third. Those three keys and the flag
 * suffixes are taken at run time from BlankFragment's own decrypt methods. start() also points the
 * JVM's https requests at this server (URLStreamHandlerFactory), so the app's hidden URL stays
 * as it is.
 */
public final class ConfigServer {

    /** The reply's value names, in the order that BlankFragment reads them (positions 0 to 23). */
    public static final List<String> NAMES = Arrays.asList("packagename", "appstatus", "adstatus",
            "fbbanner", "fbnativebanner", "fbnative", "fbinter", "fbreward",
            "admobopenad", "admobbanner", "admobnative", "admobinter", "admobreward", "startappid",
            "btn1status", "btn1url", "btn2status", "btn2url", "btn3status", "btn3url",
            "btn4status", "btn4url", "btn5status", "btn5url");
    /** The seven per-screen flags, named as BlankFragment's fields s1_adstatus ... s36_webadstatus. */
    public static final List<String> FLAGS = Arrays.asList("adstatus", "bannerstatus", "nativestatus",
            "interstatus", "rewardstatus", "backadstatus", "webadstatus");

    private static final String PORT_PROPERTY = "configserver.port";
    private static ConfigServer server;

    private final Map<String, String> settings = new HashMap<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private final String namesKey, valuesKey, screensKey;
    private final List<String> suffixes;

    private ConfigServer() throws IOException {
        BlankFragment names = new BlankFragment();
        namesKey = names.decrypt2();
        valuesKey = names.decrypt3();
        screensKey = names.decrypt4();
        suffixes = Arrays.asList(names.decrypt11(), names.decrypt5(), names.decrypt6(), names.decrypt7(),
                names.decrypt8(), names.decrypt9(), names.decrypt10());
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::answer);
        http.start();
        System.setProperty(PORT_PROPERTY, String.valueOf(http.getAddress().getPort()));
        if (System.getProperty(PORT_PROPERTY + ".redirect") == null) {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(),
                            Integer.getInteger(PORT_PROPERTY), url.getFile()).openConnection();
                }
            } : null);
            System.setProperty(PORT_PROPERTY + ".redirect", "on");
        }
    }

    /** The running server, started on first use (on the main thread) with settings(false, "0"). */
    public static synchronized ConfigServer start() {
        try {
            if (server == null) {
                server = new ConfigServer().settings(false, "0");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /**
     * Resets the reply: this app's package id, app status "1", ad status "1" when ads, else "0";
     * every unit id "unit-NAME", the five web links on at https://example.com/linkN, and the
     * 36 x 7 screen flags set to flag, but for each sN_adstatus, which is "1" when ads. Forgets
     * the requests seen.
     */
    public synchronized ConfigServer settings(boolean ads, String flag) {
        settings.clear();
        requests.clear();
        for (String name : NAMES) {
            settings.put(name, "unit-" + name);
        }
        for (int screen = 1; screen <= 36; screen++) {
            for (String f : FLAGS) {
                settings.put("s" + screen + "_" + f, ads && f.equals("adstatus") ? "1" : flag);
            }
        }
        for (int n = 1; n <= 5; n++) {
            settings.put("btn" + n + "status", "1");
            settings.put("btn" + n + "url", "https://example.com/link" + n);
        }
        settings.put("packagename", "com.selleno.applock");
        settings.put("appstatus", "1");
        settings.put("adstatus", ads ? "1" : "0");
        return this;
    }

    /** Sets one reply value by BlankFragment's field name, e.g. "appstatus" or "s3_webadstatus". */
    public synchronized ConfigServer set(String name, String value) {
        settings.put(name, value);
        return this;
    }

    /** The POST parameters of each request answered since the last settings(), with the hidden names. */
    public synchronized List<Map<String, String>> requests() {
        return new ArrayList<>(requests);
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] body;
        synchronized (this) {
            requests.add(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            body = reply().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String reply() {
        try {
            JSONObject values = new JSONObject();
            for (String name : NAMES) {
                values.put(name, settings.get(name));
            }
            JSONObject screens = new JSONObject();
            for (int screen = 1; screen <= 36; screen++) {
                for (int f = 0; f < FLAGS.size(); f++) {
                    screens.put("s" + screen + suffixes.get(f), settings.get("s" + screen + "_" + FLAGS.get(f)));
                }
            }
            return new JSONObject().put(namesKey, new JSONArray(NAMES)).put(valuesKey, values)
                    .put(screensKey, screens).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
