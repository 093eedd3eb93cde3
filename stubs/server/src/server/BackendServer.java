// Stand-in for the app's backend service (the service at the wsUrl setting): JDK HTTP server on loopback,
// answering api/BaseApi and api/OPBase requests from in-memory state seeded from stubs/server/seed.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class BackendServer {
    private final State st;
    private final HttpServer http;
    private final Map<String, Function<Req, Object>> actions = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private BackendServer(int port) throws IOException {
        st = new State(Paths.get("stubs/server/seed.json"));
        AccountActions.register(st, actions);
        ClubActions.register(st, actions);
        OrderActions.register(st, actions);
        ShopActions.register(st, actions);
        OrderActions.seed(st);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    // port 0: any free port
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    // the app's wsUrl
    public String url() {
        InetSocketAddress a = http.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort() + "/ws";
    }

    public void stop() {
        http.stop(0);
    }

    // the SMS code the server issued and keeps (purpose: register, forget, pay, friend, bind-<clubid>), as printed
    public String smsCode(String purpose, String mobile) {
        synchronized (st) {
            return st.codes.get(purpose + ":" + mobile);
        }
    }

    // a colour of the skin it serves from now on (name as in color.js)
    public void skinColor(String name, String color) {
        synchronized (st) {
            st.seed.skin.put(name, color);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            Req r = new Req(st, "http://" + (host != null ? host : url().replace("http://", "").replace("/ws", "")));
            r.parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            if (type != null && type.startsWith("multipart/")) {
                String url;
                synchronized (st) {
                    url = Pages.upload(r, type, body);
                }
                send(ex, url == null ? 400 : 200, "text/plain", url == null ? "no file" : url);
            } else if (path.startsWith("/ws")) {
                if ("POST".equals(ex.getRequestMethod())) r.parse(new String(body, StandardCharsets.UTF_8));
                send(ex, 200, "application/json", gson.toJson(action(r)));
            } else {
                Object o;
                synchronized (st) {
                    o = Pages.get(r, path, gson);
                }
                if (o instanceof byte[]) send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", (byte[]) o);
                else if (o != null) send(ex, 200, path.endsWith(".js") ? "application/json" : "text/html", (String) o);
                else send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private Map<String, Object> action(Req r) {
        Function<Req, Object> a = actions.get(r.s("action"));
        Res res;
        try {
            Fail.check(a != null, "未知的接口: " + r.s("action"));
            Object o;
            synchronized (st) {
                o = a.apply(r);
            }
            res = o instanceof Res ? (Res) o : new Res(Res.OK, "操作成功", o);
        } catch (Fail f) {
            res = new Res(f.code, f.getMessage(), null);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rel", res.rel);
        m.put("msg", res.msg);
        if (res.token != null) m.put("token", res.token);
        if (res.data != null) m.put("data", res.data);
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (ex; OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
