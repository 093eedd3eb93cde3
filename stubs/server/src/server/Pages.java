// Stand-in for the app's backend service: what it serves besides actions (pictures, skin colours,
// content pages, uploaded files) and the file upload.
package server;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Answers the service's non-action GET paths. Any path ending in .png gets a generated striped
 * PNG, sized by w and h (clamped to 16–1200, default 240×160) and coloured from the path's hash.
 * /skin/…/color.js returns the seed skin map as JSON without "name", and /files/ returns the bytes
 * stored under that name. /news/, /spread/ and /content/ build small HTML pages from seed data;
 * anything else gives null. upload stores each multipart part that carries a filename under a
 * counter-prefixed, sanitised name and returns the URL of the last one.
 */
final class Pages {
    private static final int[] PALETTE = {0x2d6a4f, 0x40916c, 0x977e62, 0x1d3557, 0x457b9d, 0xe76f51, 0xf4a261, 0x6d597a};

    private Pages() {
    }

    static Object get(Req r, String path, Gson gson) {
        State st = r.st;
        String[] part = path.split("/");
        String id = part.length > 2 ? part[2] : "";
        if (path.endsWith(".png")) return png(Math.max(16, Math.min(1200, r.i("w") > 0 ? r.i("w") : 240)),
                Math.max(16, Math.min(1200, r.i("h") > 0 ? r.i("h") : 160)), PALETTE[Math.floorMod(path.hashCode(), PALETTE.length)]);
        if (path.startsWith("/skin/") && path.endsWith("/color.js")) {
            Map<String, String> colors = new LinkedHashMap<>(st.seed.skin);
            colors.remove("name");
            return gson.toJson(colors);
        }
        if (path.startsWith("/files/")) return st.files.get(id);
        if (path.startsWith("/news/"))
            for (State.News n : st.seed.news) if (n.id.equals(id)) return page(n.title, "<p>" + n.source + "</p>" + n.html);
        if (path.startsWith("/spread/"))
            for (State.Spread s : st.seed.spreads) if (s.id.equals(id)) return page(s.name, s.html);
        if (path.startsWith("/content/")) return content(r, id);
        return null;
    }

    // GetContentUrl 的页面: 1 球会资讯, 5/6/7 订单分享, 其余为说明文字
    private static String content(Req r, String type) {
        State st = r.st;
        String[] c = st.seed.contents.get(type);
        if (c == null) return null;
        StringBuilder b = new StringBuilder(c[1]);
        State.Club club = st.club(r.s("clubid"));
        if (type.equals("1") && club != null) {
            b.append("<h3>").append(club.name).append("</h3><p>").append(club.remarks).append("</p>");
            for (State.Match m : st.seed.matches)
                if (m.club.equals(club.id)) b.append("<p>赛事: ").append(m.name).append(" ").append(State.day(State.today().plusDays(m.day))).append("</p>");
            for (State.Product p : st.seed.products)
                if (p.club.equals(club.id)) b.append("<p>套餐: ").append(p.name).append(" ¥").append(p.price).append("</p>");
        }
        String o = r.s("orderid");
        for (State.Golf g : st.golfs)
            if (type.equals("5") && g.id.equals(o)) b.append("<p>").append(g.club.name).append(" ").append(State.day(g.date)).append(" ").append(g.time).append(" ").append(g.players.size()).append("人</p>");
        for (State.ShopOrder s : st.shopOrders)
            if (type.equals("6") && s.id.equals(o)) b.append("<p>").append(s.product.name).append("</p>");
        for (State.MatchOrder m : st.matchOrders)
            if (type.equals("7") && m.id.equals(o)) b.append("<p>").append(m.match.name).append("</p>");
        return page(c[0], b.toString());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    // multipart 上传 (字段 fileUpload): 保存文件, 回复其地址 (纯文本)
    static String upload(Req r, String type, byte[] body) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) return null;
        String url = null;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(bm.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, end));
            if (!fm.find()) continue;
            String content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            String name = r.st.files.size() + 1 + "-" + fm.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
            r.st.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            url = r.base + "/files/" + name;
        }
        return url;
    }

    // 纯色带斜纹的 PNG (图片地址都指向这里)
    static byte[] png(int w, int h, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] line = new byte[w * 3 + 1];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = (x + y) % 48 < 8 ? rgb | 0x303030 : rgb;
                    line[x * 3 + 1] = (byte) (c >> 16);
                    line[x * 3 + 2] = (byte) (c >> 8);
                    line[x * 3 + 3] = (byte) c;
                }
                z.write(line);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
