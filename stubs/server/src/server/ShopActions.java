// Stand-in for the app's backend service: matches, travel packages, payment (wallet, coupons, signed Alipay/WeChat orders) and club QR checkout.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import server.State.Club;
import server.State.Customer;
import server.State.Match;
import server.State.MatchOrder;
import server.State.Pay;
import server.State.Product;
import server.State.ShopOrder;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Function;

import static server.State.row;

/**
 * Registers the match, travel-package, payment and club-checkout actions on the shared State.
 * Match and shop orders are created through st.pay, and the resulting Pay number becomes the order
 * id. Cancelling an order marks its Pay cancelled, returns the match places or product stock, and
 * calls st.refund. SumbitPaymentInfo applies an optional coupon (PayType 4), then does one of
 * three things: completes the order at once when nothing is left to pay, takes the remainder from
 * the wallet (method 3), or files a Pending under a new "T" number. SignPaymentParams (method 1)
 * or SignWeiXinPayParams (method 2) then turns that Pending into an MD5-signed Alipay string or a
 * WeChat-style XML reply. Match dates are day offsets from today, and a match order can be
 * cancelled only while its match day is still ahead.
 */
final class ShopActions {
    private static final Random RANDOM = new Random();

    private ShopActions() {
    }

    // AttendStatus: 0 未开始, 1 报名中, 2 已截止或已满
    private static int attend(Match m) {
        return m.attendFrom > 0 ? 0 : m.attendTo < 0 || m.signed >= m.plan ? 2 : 1;
    }

    private static Map<String, Object> matchRow(Req r, Match m) {
        Club c = r.st.club(m.club);
        LocalDate t = State.today();
        return row("ID", m.id, "MatchName", m.name, "Organization", m.org, "ClubID", c.id, "ClubName", c.name, "Address", c.address,
                "MatchPlayer", m.signed, "PlanNumber", m.plan, "GuestPrice", m.guestPrice, "MemberPrice", m.memberPrice,
                "AttendStart", State.day(t.plusDays(m.attendFrom)) + " 00:00:00", "AttendEnd", State.day(t.plusDays(m.attendTo)) + " 23:59:59",
                "MatchTime", State.day(t.plusDays(m.day)) + " " + m.time + ":00", "MatchPoster", r.img("match-" + m.id) + "?w=720&h=400",
                "LimitType", m.limitType, "LimitNumber", m.limitNumber, "MatchIntroduce", m.intro, "MatchSchedule", m.schedule, "AttendStatus", attend(m));
    }

    private static Match match(State st, String id) {
        for (Match m : st.seed.matches) if (m.id.equals(id)) return m;
        throw new Fail(101, "赛事不存在");
    }

    // PayStatus / OrderStatus: 0 待支付, 1 已支付, 2 已取消
    private static int status(Pay p) {
        return p.cancelled ? 2 : p.paid ? 1 : 0;
    }

    private static String statusName(Pay p) {
        return new String[]{"待支付", "已支付", "已取消"}[status(p)];
    }

    private static Map<String, Object> matchOrderRow(MatchOrder o) {
        return row("ID", o.id, "MatchName", o.match.name, "UserName", o.names, "Telephone", o.phone, "Remarks", o.remark,
                "CreateTime", State.time(o.created), "Amount", o.pay.amount, "PayTypeName", o.pay.method, "PayStatus", status(o.pay),
                "PayStatusName", statusName(o.pay), "AllowCancel", status(o.pay) < 2 && o.match.day > 0 ? 1 : 0);
    }

    private static MatchOrder matchOrder(Req r) {
        Customer me = r.me();
        for (MatchOrder o : r.st.matchOrders) if (o.owner == me && o.id.equals(r.s("orderid"))) return o;
        throw new Fail(101, "订单不存在");
    }

    private static Map<String, Object> productRow(Req r, Product p) {
        Club c = r.st.club(p.club);
        return row("Pid", p.id, "ProName", p.name, "Price", p.price, "ProCur", p.stock, "SimpleDesc", p.desc, "Description", p.html,
                "LargePic", r.img("product-" + p.id + "-1") + "?w=720&h=400", "ClubID", p.club, "ClubName", c == null ? "" : c.name,
                "ValidBeginTime", State.day(State.today().plusDays(p.from)) + " 00:00:00", "ValidEndTime", State.day(State.today().plusDays(p.to)) + " 23:59:59");
    }

    private static Product product(State st, String id) {
        for (Product p : st.seed.products) if (p.id.equals(id) && p.to >= 0) return p;
        throw new Fail(101, "该套餐已下架");
    }

    private static Map<String, Object> shopRow(Req r, ShopOrder o) {
        Map<String, Object> m = productRow(r, o.product);
        m.putAll(row("Sid", o.id, "ContactsName", o.name, "ContactsTel", o.tel, "Remark", o.remark, "Quantity", o.quantity, "Price", o.pay.amount,
                "CreateTime", State.time(o.created), "ShoppingCode", o.code, "UseStatus", o.used ? 1 : 0, "PayMethodStr", o.pay.method,
                "OrderStatus", status(o.pay), "OrderStatusStr", statusName(o.pay), "AllowCancel", status(o.pay) == 0 || (status(o.pay) == 1 && !o.used) ? 1 : 0));
        return m;
    }

    private static ShopOrder shopOrder(Req r, String id) {
        Customer me = r.me();
        for (ShopOrder o : r.st.shopOrders) if (o.owner == me && o.id.equals(id)) return o;
        throw new Fail(101, "订单不存在");
    }

    // MD5 签名: 参数按名称排序, 末尾加 key
    private static String sign(State st, Map<String, String> params) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) b.append(e.getKey()).append('=').append(e.getValue()).append('&');
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((b + "key=" + st.seed.signKey).getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // 微信统一下单的回复 (含 prepay_id)
    private static String weixin(State st, String no, int cents) {
        Map<String, String> p = new TreeMap<>();
        p.put("return_code", "SUCCESS");
        p.put("result_code", "SUCCESS");
        p.put("mch_id", st.seed.partner);
        p.put("nonce_str", Long.toHexString(RANDOM.nextLong()));
        p.put("prepay_id", "wx" + System.currentTimeMillis() + String.format("%04d", RANDOM.nextInt(10000)));
        p.put("out_trade_no", no);
        p.put("total_fee", String.valueOf(cents));
        p.put("trade_type", "APP");
        p.put("sign", sign(st, p));
        StringBuilder x = new StringBuilder("<xml>");
        for (Map.Entry<String, String> e : p.entrySet()) x.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
        return x.append("</xml>").toString();
    }

    private static State.Pending pending(Req r, int method) {
        State.Pending p = r.st.pendings.get(r.s("payno"));
        Fail.check(p != null && p.pay.owner == r.me() && p.method == method, "支付单不存在");
        Fail.check(!p.pay.paid && !p.pay.cancelled, "该订单已支付或已取消");
        return p;
    }

    static void register(State st, Map<String, Function<Req, Object>> a) {
        // ---- 赛事 ----
        a.put("GetMatchList", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Match m : st.seed.matches)
                if (State.is(m.club, r.s("clubid")) && State.has(m.name + m.org, r.s("keyword")) && State.is(m.id, r.s("matchid"))
                        && (r.s("showover").equals("1") || m.day >= 0)) l.add(matchRow(r, m));
            l.sort((x, y) -> ((String) x.get("MatchTime")).compareTo((String) y.get("MatchTime")));
            return State.page(l, r);
        });
        a.put("GetMatchDetail", r -> matchRow(r, match(st, r.s("matchid"))));
        a.put("SubmitMatchOrder", r -> {
            Customer me = r.me();
            Match m = match(st, r.s("matchid"));
            Fail.check(attend(m) == 1, attend(m) == 0 ? "报名尚未开始" : "报名已截止或名额已满");
            for (MatchOrder o : st.matchOrders)
                if (o.owner == me && o.match == m && !o.pay.cancelled) throw new Fail(109, "您已报名该赛事, 请到我的订单查看");
            List<String> names = new ArrayList<>();
            for (String n : r.enc("name").split(";")) if (!n.trim().isEmpty()) names.add(n.trim());
            Fail.check(!names.isEmpty(), "请填写报名人");
            Fail.check(r.s("phone").matches("1\\d{10}"), "手机号码格式不正确");
            boolean member = State.membership(me, st.club(m.club), true) != null;
            Fail.check(m.limitType != 1 || member, "该赛事仅限会员报名");
            Fail.check(m.limitType != 1 || names.size() - 1 <= m.limitNumber, "携带嘉宾人数超过限制");
            Fail.check(m.signed + names.size() <= m.plan, "报名名额不足");
            int n = names.size();
            m.signed += n;
            MatchOrder o = new MatchOrder();
            o.owner = me;
            o.match = m;
            o.count = n;
            o.names = String.join("、", names);
            o.phone = r.s("phone");
            o.remark = r.s("remark");
            o.created = State.now();
            o.pay = st.pay(5, me, member ? m.memberPrice + (n - 1) * m.guestPrice : n * m.guestPrice, m.name, m.club, null);
            o.id = o.pay.no;
            st.matchOrders.add(o);
            return Res.ok("报名成功", o.id);
        });
        a.put("GetMatchOrderList", r -> {
            Customer me = r.me();
            List<Map<String, Object>> l = new ArrayList<>();
            for (int i = st.matchOrders.size() - 1; i >= 0; i--) {
                MatchOrder o = st.matchOrders.get(i);
                if (o.owner == me && State.has(o.match.name + o.id + statusName(o.pay), r.s("key"))) l.add(matchOrderRow(o));
            }
            return State.page(l, r);
        });
        a.put("GetMatchOrderDetail", r -> {
            MatchOrder o = matchOrder(r);
            Map<String, Object> m = matchRow(r, o.match);
            m.putAll(matchOrderRow(o));
            return m;
        });
        a.put("CancelMatchOrder", r -> {
            MatchOrder o = matchOrder(r);
            Fail.check(matchOrderRow(o).get("AllowCancel").equals(1), "该订单已不能取消");
            o.pay.cancelled = true;
            o.reason = r.s("reason");
            o.match.signed -= o.count;
            st.refund(o.pay);
            return Res.ok("报名已取消", null);
        });

        // ---- 旅行套餐 ----
        a.put("GetValidProductList", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Product p : st.seed.products)
                if (p.to >= 0 && State.is(p.club, r.s("clubid")) && State.has(p.name + p.desc, r.s("keyword")) && State.is(p.id, r.s("productid")))
                    l.add(productRow(r, p));
            return State.page(l, r);
        });
        a.put("GetProductDetailByID", r -> productRow(r, product(st, r.s("pid"))));
        a.put("GetProductPics", r -> {
            Product p = product(st, r.s("pid"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (int i = 1; i <= (r.i("ismain") == 1 ? 1 : p.pics); i++) l.add(row("LargePic", r.img("product-" + p.id + "-" + i) + "?w=720&h=400"));
            return l;
        });
        a.put("SubmitShoppingOrder", r -> {
            Customer me = r.me();
            Product p = product(st, r.s("pid"));
            int q = Math.max(1, r.i("quantity"));
            Fail.check(!r.s("contactsname").isEmpty(), "请填写联系人");
            Fail.check(r.s("contactstel").matches("1\\d{10}"), "手机号码格式不正确");
            Fail.check(p.stock >= q, "库存不足");
            p.stock -= q;
            ShopOrder o = new ShopOrder();
            o.owner = me;
            o.product = p;
            o.quantity = q;
            o.name = r.s("contactsname");
            o.tel = r.s("contactstel");
            o.remark = r.s("remark");
            o.created = State.now();
            o.pay = st.pay(2, me, p.price * q, p.name, p.club, () -> o.code = String.format("%08d", RANDOM.nextInt(100000000)));
            o.id = o.pay.no;
            st.shopOrders.add(o);
            return Res.ok("下单成功", o.id);
        });
        a.put("GetShoppingOrderList", r -> {
            Customer me = r.me();
            List<Map<String, Object>> l = new ArrayList<>();
            for (int i = st.shopOrders.size() - 1; i >= 0; i--) {
                ShopOrder o = st.shopOrders.get(i);
                if (o.owner == me && State.is(o.product.club, r.s("clubid")) && State.has(o.product.name + o.id + statusName(o.pay), r.s("key")))
                    l.add(shopRow(r, o));
            }
            return State.page(l, r);
        });
        a.put("GetShoppingOrderDetail", r -> shopRow(r, shopOrder(r, r.s("orderid"))));
        a.put("CancelShoppingOrder", r -> {
            ShopOrder o = shopOrder(r, r.s("sid"));
            Fail.check(shopRow(r, o).get("AllowCancel").equals(1), "该订单已不能取消");
            o.pay.cancelled = true;
            o.reason = r.s("reason");
            o.product.stock += o.quantity;
            st.refund(o.pay);
            return Res.ok("订单已取消", null);
        });

        // ---- 支付 ----
        a.put("SumbitPaymentInfo", r -> {
            Customer me = r.me();
            Pay p = st.pays.get(r.s("orderid"));
            Fail.check(p != null && p.owner == me, "订单不存在");
            if (p.paid) return new Res(-100, "该订单已支付", p.no);
            Fail.check(!p.cancelled, "订单已取消");
            String cid = null;
            int method = 0;
            try {
                if (!r.enc("paydetailjson").isEmpty())
                    for (JsonElement e : JsonParser.parseString(r.enc("paydetailjson")).getAsJsonArray()) {
                        JsonObject o = e.getAsJsonObject();
                        if (o.get("PayType").getAsInt() == 4) cid = o.get("Cid").getAsString();
                        else method = o.get("PayType").getAsInt();
                    }
            } catch (RuntimeException e) {
                throw new Fail(101, "支付信息有误");
            }
            State.Coupon k = null;
            for (State.Coupon c : me.owned) if (String.valueOf(c.id).equals(cid)) k = c;
            Fail.check(cid == null || (k != null && State.usable(k) && "1235".contains(String.valueOf(p.type))
                    && (k.t.range == 0 || ("," + k.t.clubs + ",").contains("," + p.club + ","))), "优惠券不可用");
            int cash = p.amount - (k == null ? 0 : Math.min(k.t.amount, p.amount));
            if (cash == 0) {
                st.complete(p, k == null ? 0 : 4, k, 0);
                return Res.ok("支付成功", p.no);
            }
            Fail.check(method >= 1 && method <= 3, "请选择支付方式");
            if (method == 3) {
                Fail.check(p.type != 0, "钱包充值请使用支付宝或微信支付");
                AccountActions.checkPay(me, r.s("paypassword"));
                Fail.check(me.wallet >= cash, "钱包余额不足");
                st.wallet(me, -cash, "支付-" + p.name);
                st.complete(p, 3, k, cash);
                return Res.ok("支付成功", p.no);
            }
            State.Pending d = new State.Pending();
            d.no = st.no("T");
            d.pay = p;
            d.amount = cash;
            d.method = method;
            d.coupon = k;
            st.pendings.put(d.no, d);
            return Res.ok("请完成" + State.METHOD[method], d.no);
        });
        a.put("SignPaymentParams", r -> {
            State.Pending d = pending(r, 1);
            Map<String, String> p = new TreeMap<>();
            p.put("partner", st.seed.partner);
            p.put("seller_id", st.seed.partner);
            p.put("out_trade_no", d.no);
            p.put("subject", d.pay.name);
            p.put("body", d.pay.name);
            p.put("total_fee", d.amount + ".00");
            p.put("notify_url", r.base + "/notify/alipay");
            p.put("service", "mobile.securitypay.pay");
            p.put("payment_type", "1");
            p.put("_input_charset", "utf-8");
            p.put("it_b_pay", "30m");
            StringBuilder b = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) b.append(e.getKey()).append("=\"").append(e.getValue()).append("\"&");
            return b + "sign=\"" + sign(st, p) + "\"&sign_type=\"MD5\"";
        });
        a.put("SignWeiXinPayParams", r -> {
            State.Pending d = pending(r, 2);
            return weixin(st, d.no, d.amount * 100);
        });
        a.put("GetWeChatOrder", r -> weixin(st, r.s("OrderNo"), (int) Math.round(r.d("money") * 100)));
        a.put("SubmitAppCheckout", r -> {
            Customer me = r.me();
            Club c = st.club(r);
            int amount = r.i("totalpayable");
            Fail.check(amount > 0 && !r.s("clubpayno").isEmpty(), "账单信息有误");
            String name = c.name + "买单(" + r.s("clubpayno") + ")";
            for (Pay p : st.pays.values()) Fail.check(!(p.paid && p.name.equals(name)), "该账单已支付");
            return st.pay(6, me, amount, name, c.id, null).no;
        });
    }
}
