// Stand-in for the app's backend: a small in-memory replacement of its HTTP server, used by the
// tests and the start command. This file is the HTTP plumbing, the start and the test-only
// control methods; the data and the endpoints are in Backend.java.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private final HttpServer server;

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Standalone: port from args[0], default 8080. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println("stub server listening on http://127.0.0.1:" + s.getPort() + "/");
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port). The data is loaded before it returns. */
    public static StubServer start(int port) throws IOException {
        Backend.get(); // load the seed now, so the first request answers fast
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        final StubServer s = new StubServer(http);
        http.createContext("/", ex -> s.handle(ex));
        http.setExecutor(pool);
        http.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    // ---- test-only control (plain Java calls, not reachable over HTTP) ----

    /** Back to the seed data: every created account, order, row and upload is dropped. */
    public static void reset() {
        Backend.get().reset();
    }

    /** The billing step: marks the product order with this orderNum paid. False if no such unpaid order. */
    public static boolean markOrderPaid(String orderNum) {
        return Backend.get().markOrderPaid(orderNum);
    }

    /** The recycler's step: "1".."4"; "4" (completed) credits the order's carbon points and logs them. */
    public static boolean setRecyclingOrderStatus(int orderId, String status) {
        return Backend.get().setRecyclingOrderStatus(orderId, status);
    }

    /** Adds a product in the seed's shape (name, introduce, price, nowPrice, images, postion, addtype,
     *  amount, hit, catalog, seller, minutesAgo); returns its id. No screen publishes products. */
    public static int addProduct(JSONObject product) {
        return Backend.get().addProduct(product);
    }

    /** Calls an endpoint in-process: call("Appregister", "phone", "138...", "password", md5). */
    public static JSONObject call(String name, Object... nameValues) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            params.put(String.valueOf(nameValues[i]), String.valueOf(nameValues[i + 1]));
        }
        String json = Backend.toJson(Backend.get().handle(name, params, new HashMap<String, byte[]>()));
        return JSON.parseObject(json, Feature.OrderedField);
    }

    /** A copy of one in-memory table's rows, e.g. rows("account"), rows("recyclingorder"), rows("order"). */
    public static JSONArray rows(String table) {
        return Backend.get().rows(table);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().toString(); // not getRawPath(): "//x" would parse as an authority
            String path = URLDecoder.decode(raw.replaceAll("/{2,}", "/"), "UTF-8");
            if (path.startsWith("/app/")) {
                Map<String, String> params = new LinkedHashMap<String, String>();
                Map<String, byte[]> files = new HashMap<String, byte[]>();
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                String boundary = type == null ? null : attr(type, "boundary");
                if (type != null && type.toLowerCase().startsWith("multipart/") && boundary != null) {
                    parseMultipart(body, boundary, params, files);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
                JSONObject answer = Backend.get().handle(path.substring(5), params, files);
                sendJson(ex, 200, answer);
            } else {
                byte[] data = file(path.substring(1));
                if (data != null) {
                    send(ex, 200, imageType(path, data), data);
                } else {
                    sendJson(ex, 404, Backend.answer(0, "文件不存在"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 200, Backend.answer(0, "服务器错误: " + e));
        } finally {
            ex.close();
        }
    }

    /** Uploaded files first, then the seed images (classpath stubserver/img/...). */
    private static byte[] file(String rel) throws IOException {
        byte[] data = Backend.get().upload(rel);
        if (data != null || !rel.startsWith("img/") || rel.contains("..")) {
            return data;
        }
        InputStream in = StubServer.class.getClassLoader().getResourceAsStream("stubserver/" + rel);
        if (in == null) {
            return null;
        }
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    private static String imageType(String path, byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P') return "image/png";
        if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        return path.endsWith(".png") ? "image/png" : "application/octet-stream";
    }

    private static void sendJson(HttpExchange ex, int status, JSONObject o) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", Backend.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    /** a=1&b=%E4%B8%AD&=x (an empty name is kept as ""). */
    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
            Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            int he = indexOf(body, headEnd, start);
            if (next < 0 || he < 0 || he > next) {
                break;
            }
            String headers = new String(body, start, he - start, StandardCharsets.UTF_8);
            int dataStart = he + 4;
            int dataEnd = Math.max(dataStart, next - 2); // the CRLF before the next delimiter
            String name = attr(headers, "name");
            String filename = attr(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    files.put(name, Arrays.copyOfRange(body, dataStart, dataEnd));
                } else {
                    params.put(name, new String(body, dataStart, dataEnd - dataStart, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    /** Value of key=value or key="value" in a header (name= does not match filename=). */
    private static String attr(String header, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=(\"([^\"]*)\"|[^;\\s]*)").matcher(header);
        if (!m.find()) {
            return null;
        }
        return m.group(2) != null ? m.group(2) : m.group(1);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
