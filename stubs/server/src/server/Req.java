// Stand-in for the app's backend service: the parameters of one request and the member its token names.
package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Req {
    final Map<String, String> p = new HashMap<>();
    final String base; // http://host:port, as the client reached us
    final State st;

    Req(State st, String base) {
        this.st = st;
        this.base = base;
    }

    // a=1&b=2: OPBase sends values unencoded, so decode leniently
    void parse(String query) {
        if (query == null) return;
        for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    String s(String k) {
        String v = p.get(k);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    int i(String k) {
        return (int) d(k);
    }

    double d(String k) {
        try {
            return Double.parseDouble(s(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // a value the app encoded itself (U.encodeUrl) before the request encoded it again
    String enc(String k) {
        String v = s(k);
        return v.matches(".*%[0-9A-Fa-f]{2}.*") ? decode(v) : v;
    }

    // the member the token belongs to
    State.Customer me() {
        State.Customer c = st.tokens.get(s("token"));
        if (c == null) throw new Fail(102, "请先登录");
        return c;
    }

    State.Customer meOrNull() {
        return st.tokens.get(s("token"));
    }

    String img(String name) {
        return base + "/img/" + name + ".png";
    }
}
