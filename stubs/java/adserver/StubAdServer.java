package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK's ad server (a server that cannot be had here). A JDK HttpServer on
 * 127.0.0.1 that makes itself the JVM's HTTP proxy (http.proxyHost / http.proxyPort), so the
 * SDK's default *.adsdk.example hosts reach it; run the SDK with AppSwitches.useHttps = false.
 * It serves the template config (template.json), the ad of each slot (ads.json) with a fresh
 * impid, a small PNG for image URLs and 200 for every other URL (tracking, loggers), and keeps
 * every URL it was asked for. A caller may change the config or replace a slot's ad.
 */
public class StubAdServer {
    public final JSONObject template;
    public final Map<String, JSONObject> ads = new ConcurrentHashMap<String, JSONObject>();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer server;
    private final AtomicInteger impCounter = new AtomicInteger();
    private final byte[] png;

    private StubAdServer() throws Exception {
        template = new JSONObject(read("template.json"));
        JSONObject slots = new JSONObject(read("ads.json"));
        Iterator<String> keys = slots.keys();
        while (keys.hasNext()) {
            String slot = keys.next();
            ads.put(slot, slots.getJSONObject(slot));
        }
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public static StubAdServer start() throws Exception {
        StubAdServer stub = new StubAdServer();
        stub.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.server.getAddress().getPort()));
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The URLs asked for that start with prefix.
     */
    public List<String> requestsStartingWith(String prefix) {
        List<String> found = new ArrayList<String>();
        synchronized (requests) {
            for (String url : requests) {
                if (url.startsWith(prefix)) {
                    found.add(url);
                }
            }
        }
        return found;
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        requests.add("http://" + host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        String path = uri.getPath();
        byte[] body;
        String type = "application/json";
        if (path.endsWith("/v3/template/get")) {
            body = template.toString().getBytes("UTF-8");
        } else if (path.endsWith("/v3/ad/get") || path.endsWith("/v3/native/get")) {
            body = adFor(query(uri.getRawQuery(), "slot_id")).getBytes("UTF-8");
        } else if (path.endsWith(".png")) {
            body = png;
            type = "image/png";
        } else {
            body = "ok".getBytes("UTF-8");
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String adFor(String slot) {
        JSONObject ad = slot == null ? null : ads.get(slot);
        if (ad == null) {
            return "{}";
        }
        try {
            JSONObject copy = new JSONObject(ad.toString());
            copy.put("impid", "imp-" + impCounter.incrementAndGet());
            return copy.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    private static String query(String rawQuery, String name) throws IOException {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String read(String name) throws IOException {
        InputStream in = StubAdServer.class.getResourceAsStream("/adserver/" + name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
