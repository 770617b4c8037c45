// Stand-in for the app's backend server (the real one cannot be had): a small in-memory HTTP server that
// answers POST /api/<module>/<action> (form fields in, one flat JSON object out, "error" empty on success)
// and serves uploaded pictures, and the placeholder pictures that data.json names (in images/), at
// GET /test/Upload/Images/<name>. The app reaches it whatever the host name, through the JDK proxy settings
// http.proxyHost/http.proxyPort.
package standin;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer implements HttpHandler {

    /** One request's form fields ("" when absent), and the file of a multipart upload. */
    static class Req {
        final Map<String, String> f = new HashMap<>();
        byte[] file;
        String fileName = "";

        String p(String k) {
            return f.containsKey(k) ? f.get(k) : "";
        }

        int n(String k, int def) {
            try {
                return Integer.parseInt(p(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private final HttpServer http;
    private final Map<String, Api> modules = new HashMap<>();
    private final Store store = new Store();

    private BackendServer(HttpServer http) {
        this.http = http;
        String[] names = {"account", "general", "main", "userinfo", "mission", "technology", "community", "message",
                "personal", "orders", "finance"};
        Api[] apis = {new AccountApi(), new GeneralApi(), new MainApi(), new UserinfoApi(), new TaskApi(),
                new SkillApi(), new CommunityApi(), new MessageApi(), new PersonalApi(), new OrderApi(),
                new FinanceApi()};
        for (int i = 0; i < apis.length; i++) {
            apis[i].s = store;
            modules.put(names[i], apis[i]);
        }
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with an empty store. */
    public static BackendServer start(int port) {
        try {
            HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            BackendServer s = new BackendServer(h);
            h.createContext("/", s);
            h.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend on 127.0.0.1:" + s.port() + " (use it as the HTTP proxy)");
    }

    @Override
    public synchronized void handle(HttpExchange e) throws IOException {
        try {
            // An absolute-form target (http://host/api/...) and a plain /api/... give the same path here.
            String path = e.getRequestURI().getPath();
            byte[] body = readAll(e.getRequestBody());
            if (path.startsWith("/test/Upload/Images/")) {
                String name = path.substring(20);
                byte[] img = store.images.get(name);
                // The pictures data.json names ship beside it in images/ (plain placeholders).
                InputStream given = img == null ? BackendServer.class.getResourceAsStream("images/" + name) : null;
                img = given == null ? img : readAll(given);
                send(e, img == null ? 404 : 200, img == null ? new byte[0] : img,
                        path.endsWith(".png") ? "image/png" : "image/jpeg");
                return;
            }
            String[] seg = path.split("/");
            Api api = seg.length == 4 && seg[1].equals("api") ? modules.get(seg[2]) : null;
            JSONObject reply = api == null ? null : api.call(seg[3], parse(e, body));
            if (reply == null) {
                send(e, 404, ("no such endpoint: " + path).getBytes("UTF-8"), "text/plain;charset=UTF-8");
            } else {
                send(e, 200, JSONObject.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
                        .getBytes("UTF-8"), "application/json;charset=UTF-8");
            }
        } catch (RuntimeException x) {
            x.printStackTrace();
            send(e, 500, String.valueOf(x).getBytes("UTF-8"), "text/plain;charset=UTF-8");
        }
    }

    private static void send(HttpExchange e, int code, byte[] body, String type) throws IOException {
        e.getResponseHeaders().set("Content-Type", type);
        e.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = e.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Form bodies are x-www-form-urlencoded UTF-8 (a bare key is an empty value); uploads are multipart. */
    private static Req parse(HttpExchange e, byte[] body) throws IOException {
        Req r = new Req();
        String type = e.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data")) {
            for (String kv : new String(body, "UTF-8").split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) {
                    r.f.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
            return r;
        }
        // Parts split on the boundary; ISO-8859-1 keeps the file bytes as they are.
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        for (String part : new String(body, "ISO-8859-1").split("--" + Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h >= 0) {
                String head = part.substring(0, h), name = attr(head, "name"), file = attr(head, "filename");
                String data = part.substring(h + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
                if (file != null) {
                    r.fileName = new String(file.getBytes("ISO-8859-1"), "UTF-8");
                    r.file = data.getBytes("ISO-8859-1");
                } else if (name != null) {
                    r.f.put(name, new String(data.getBytes("ISO-8859-1"), "UTF-8"));
                }
            }
        }
        return r;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
