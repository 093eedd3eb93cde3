// Stand-in for the app's backend service: the in-memory state seeded from stubs/server/seed.json and the helpers every area shares.
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class State {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] METHOD = {"", "支付宝", "微信支付", "钱包支付", "优惠券"};
    static final String[] ORDER_TYPE = {"钱包充值", "订场", "旅行套餐", "球会结账", "会籍月费", "赛事报名", "扫码买单", "AA付款", "赠送礼金"};

    // ---------- seed.json ----------
    static class Customer {
        String id, no, mobile, password, payPassword = "", name, sex = "M", birth = "", sign = "", email = "", img = "", qr;
        int wallet, integral;
        List<Friend> friends = new ArrayList<>();
        List<String> homeClubs = new ArrayList<>(), favorites = new ArrayList<>(), coupons = new ArrayList<>(), history = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
        List<Flow> flows = new ArrayList<>();
        transient List<Trade> trades = new ArrayList<>();
        transient List<Coupon> owned = new ArrayList<>();
        transient List<Bill> feePaid = new ArrayList<>();
    }

    static class Friend {
        String id, alias;

        Friend() {
        }

        Friend(String id, String alias) {
            this.id = id;
            this.alias = alias;
        }
    }

    static class Notice {
        String title, message;
        int type, hours, status;
        transient int id, finish;
        transient LocalDateTime time;
        transient Customer from;
        transient String ref = "";
    }

    static class Flow {
        String remark;
        int amount, hours;
        transient LocalDateTime time;
    }

    static class Area {
        String code, name;
        List<Area> cities = new ArrayList<>();
    }

    static class Club {
        String id, name, city, address, tel, tags = "0,0,0,0", style, remarks, contain, desc, first = "06:30", last = "15:00", checkoutText = "";
        double lat, lon;
        int memberPrice, guestPrice, specialPrice, specialAgent, weekendAdd, conn = 1, openGuest = 1, openMember = 1, closure, memberPayInClub, hot, step = 10, days = 14, pics = 3;
        List<Zone> zones = new ArrayList<>();
        List<Membership> members = new ArrayList<>();
        List<Item> items = new ArrayList<>();
    }

    static class Zone {
        String code, name, pars;
        int price;
        transient String id;
    }

    static class Membership {
        String mobile, memNo, name, kind, identity;
        int rights = 1, monthlyFee, since;
        List<Item> history = new ArrayList<>();
    }

    static class Item {
        String name, type;
        int amount, days;
    }

    static class Product {
        String id, club = "", name, desc, html;
        int price, stock, pics = 3, from, to;
    }

    static class Match {
        String id, club, name, org, time, intro, schedule;
        int plan, signed, guestPrice, memberPrice, limitType, limitNumber, day, attendFrom, attendTo;
    }

    static class News {
        String id, title, source, html;
        int hours, covers;
    }

    static class Spread {
        String id, club = "", name, type, target = "", button = "", html;
        int adType = 1, twice;
    }

    static class CouponT {
        String id, name, clubs = "", remarks;
        int amount, range, from, to;
        boolean reward;
    }

    static class SeedOrder {
        String customer, club, zone, time;
        int day;
        List<String> players;
        boolean paid;
    }

    static class Seed {
        String signKey, partner;
        List<Customer> customers;
        List<Area> areas;
        List<String> hotAreas, loadPics;
        List<Club> clubs;
        List<Product> products;
        List<Match> matches;
        List<News> news;
        List<Spread> spreads;
        List<CouponT> couponTypes;
        List<SeedOrder> orders;
        Map<String, String> skin, version;
        Map<String, List<String>> weather;
        Map<String, String[]> contents;
    }

    // ---------- runtime ----------
    static class Coupon {
        int id;
        CouponT t;
        LocalDate from, to;
        boolean used;
    }

    static class Trade {
        String title, club, clubId, type, method, no, remark, refund = "";
        int amount;
        LocalDateTime time;
    }

    static class Pay {
        String no, name, club = "", method = "";
        int type, amount, cash;
        Customer owner;
        boolean paid, refunded, cancelled;
        Coupon coupon;
        Runnable onPaid = () -> { };
    }

    // 第三方支付(支付宝/微信)待付款
    static class Pending {
        String no;
        Pay pay;
        int amount, method;
        Coupon coupon;
    }

    static class Golf {
        String id, time, contacts, mobile, remark, reason = "";
        Customer owner;
        Club club;
        Zone zone;
        LocalDate date;
        boolean member, rewarded;
        List<Player> players = new ArrayList<>();
        Pay pay;
        LocalDateTime created;
        String slot = "";
    }

    static class Player {
        String id, name, card = "", locker = "";
        Customer cust;
        int price, aa, state; // aa: 0 无,1 已发起,2 已付; state: 0 未签到,1 已签到,2 已结账
        boolean aaSeen;
        Pay aaPay;
        List<Bill> bills = new ArrayList<>();
    }

    static class Bill {
        String code, shop, type, guest, club;
        int amount;
        LocalDateTime time;
        boolean paid;
    }

    static class MatchOrder {
        String id, names, phone, remark, reason = "";
        Customer owner;
        Match match;
        int count;
        Pay pay;
        LocalDateTime created;
    }

    static class ShopOrder {
        String id, name, tel, remark, reason = "", code = "";
        Customer owner;
        Product product;
        int quantity;
        boolean used;
        Pay pay;
        LocalDateTime created;
    }

    static class Lock {
        Customer who;
        long until;
    }

    final Seed seed;
    final Map<String, Customer> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Pay> pays = new HashMap<>();
    final Map<String, Pending> pendings = new HashMap<>();
    final Map<String, Integer> taken = new HashMap<>();
    final Map<String, Lock> locks = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<Golf> golfs = new ArrayList<>();
    final List<MatchOrder> matchOrders = new ArrayList<>();
    final List<ShopOrder> shopOrders = new ArrayList<>();
    final List<String[]> devices = new ArrayList<>(), feedbacks = new ArrayList<>();
    private final Random random = new Random();
    private int seq, couponSeq, noticeSeq;

    State(Path file) throws IOException {
        seed = new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8), Seed.class);
        for (Club c : seed.clubs)
            for (Zone z : c.zones) z.id = c.id + "-" + z.code;
        for (Customer c : seed.customers) {
            if (c.qr == null) c.qr = "QR" + c.id;
            for (Notice n : c.notices) {
                n.id = ++noticeSeq;
                n.time = now().minusHours(n.hours);
            }
            for (Flow f : c.flows) f.time = now().minusHours(f.hours);
            for (String t : c.coupons) grant(c, couponType(t));
        }
    }

    // ---------- dates, rows, ids ----------
    static LocalDate today() {
        return LocalDate.now();
    }

    static LocalDateTime now() {
        return LocalDateTime.now().withNano(0);
    }

    static String day(LocalDate d) {
        return d.format(DAY);
    }

    static String time(LocalDateTime t) {
        return t.format(TIME);
    }

    static LocalDate parseDay(String s) {
        try {
            return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s, DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // 9:30 -> 09:30
    static String hhmm(String t) {
        return t.matches("\\d:\\d\\d") ? "0" + t : t;
    }

    static boolean weekend(LocalDate d) {
        return d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    String no(String prefix) {
        return prefix + LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd")) + String.format("%04d", ++seq);
    }

    // pageindex (0 起) / pagesize; SearchClub calls it page
    static <T> List<T> page(List<T> all, Req r) {
        int size = r.i("pagesize"), index = r.p.containsKey("pageindex") ? r.i("pageindex") : r.i("page");
        if (size <= 0) return all;
        int from = Math.min(all.size(), Math.max(0, index) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // rn: 每月第一条为 1, 列表按月分组显示
    static List<Map<String, Object>> months(List<Map<String, Object>> rows, String key) {
        String last = "";
        int n = 0;
        for (Map<String, Object> m : rows) {
            String month = ((String) m.get(key)).substring(0, 7);
            n = month.equals(last) ? n + 1 : 1;
            last = month;
            m.put("rn", String.valueOf(n));
        }
        return rows;
    }

    static boolean has(String text, String key) {
        return key.isEmpty() || (text != null && text.contains(key));
    }

    // 条件为空时不过滤
    static boolean is(String value, String key) {
        return key.isEmpty() || key.equals(value);
    }

    // 深圳市 -> 深圳
    static String norm(String city) {
        return city.replaceAll("[市省]$", "");
    }

    // ---------- lookups ----------
    Customer customer(String id) {
        for (Customer c : seed.customers) if (c.id.equals(id)) return c;
        return null;
    }

    Customer byMobile(String mobile) {
        for (Customer c : seed.customers) if (c.mobile.equals(mobile)) return c;
        return null;
    }

    Club club(String id) {
        for (Club c : seed.clubs) if (c.id.equals(id)) return c;
        return null;
    }

    Club club(Req r) {
        return Fail.found(club(r.s("clubid")), "球会不存在");
    }

    Zone zone(Club c, String code) {
        for (Zone z : c.zones) if (z.code.equals(code)) return z;
        return null;
    }

    Area city(String code) {
        for (Area p : seed.areas)
            for (Area c : p.cities) if (c.code.equals(code)) return c;
        return null;
    }

    String cityName(Club c) {
        Area a = city(c.city);
        return a == null ? "" : a.name;
    }

    CouponT couponType(String id) {
        for (CouponT t : seed.couponTypes) if (t.id.equals(id)) return t;
        return null;
    }

    // 球会会籍 (手机号登记在球会), bound: 已绑定到会员的首选球会
    static Membership membership(Customer c, Club club, boolean bound) {
        if (c == null || club == null || (bound && !c.homeClubs.contains(club.id))) return null;
        for (Membership m : club.members) if (m.mobile.equals(c.mobile)) return m;
        return null;
    }

    static Friend friend(Customer c, String id) {
        for (Friend f : c.friends) if (f.id.equals(id)) return f;
        return null;
    }

    // ---------- SMS codes: made, kept and printed on the console ----------
    String issue(String purpose, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + mobile, code);
        System.out.println("[SMS] " + mobile + " 验证码 " + code + " (" + purpose + ")");
        return code;
    }

    void code(String purpose, String mobile, String code, boolean consume) {
        String key = purpose + ":" + mobile;
        Fail.check(codes.containsKey(key), "请先获取验证码");
        Fail.check(codes.get(key).equals(code), "验证码错误");
        if (consume) codes.remove(key);
    }

    // ---------- money ----------
    void wallet(Customer c, int delta, String remark) {
        c.wallet += delta;
        Flow f = new Flow();
        f.remark = remark;
        f.amount = delta;
        f.time = now();
        c.flows.add(f);
    }

    void notice(Customer c, int type, String title, String message, Customer from, String ref) {
        Notice n = new Notice();
        n.id = ++noticeSeq;
        n.type = type;
        n.title = title;
        n.message = message;
        n.time = now();
        n.from = from;
        n.ref = ref;
        c.notices.add(n);
    }

    Coupon grant(Customer c, CouponT t) {
        Coupon k = new Coupon();
        k.id = ++couponSeq;
        k.t = t;
        k.from = today().plusDays(t.from);
        k.to = today().plusDays(t.to);
        c.owned.add(k);
        return k;
    }

    static boolean usable(Coupon k) {
        return !k.used && !today().isBefore(k.from) && !today().isAfter(k.to);
    }

    Pay pay(int type, Customer owner, int amount, String name, String club, Runnable onPaid) {
        Pay p = new Pay();
        p.no = no(type == 1 ? "G" : type == 5 ? "M" : type == 2 ? "S" : "P");
        p.type = type;
        p.owner = owner;
        p.amount = amount;
        p.name = name;
        p.club = club;
        if (onPaid != null) p.onPaid = onPaid;
        pays.put(p.no, p);
        return p;
    }

    // 付款完成: cash 为现金部分 (钱包已扣或第三方已付)
    void complete(Pay p, int method, Coupon coupon, int cash) {
        p.paid = true;
        p.method = METHOD[method];
        p.coupon = coupon;
        p.cash = cash;
        if (coupon != null) coupon.used = true;
        if (p.type != 0) p.owner.integral += cash / 10;
        trade(p, "");
        p.onPaid.run();
        notice(p.owner, 1, "支付成功", "您已成功支付「" + p.name + "」" + p.amount + "元。", null, p.no);
    }

    // 取消已付款的订单: 现金退回钱包, 优惠券恢复
    void refund(Pay p) {
        if (!p.paid || p.refunded) return;
        p.refunded = true;
        if (p.cash > 0) wallet(p.owner, p.cash, "退款-" + p.name);
        if (p.coupon != null) p.coupon.used = false;
        trade(p, "退款");
    }

    private void trade(Pay p, String refund) {
        Trade t = new Trade();
        t.title = p.name;
        Club c = club(p.club);
        t.club = c == null ? "" : c.name;
        t.clubId = p.club;
        t.type = ORDER_TYPE[p.type];
        t.method = p.method;
        t.no = p.no;
        t.remark = refund.isEmpty() ? (p.coupon == null ? "" : "优惠券抵扣" + Math.min(p.coupon.t.amount, p.amount) + "元") : "已退回钱包";
        t.refund = refund;
        t.amount = p.amount;
        t.time = now();
        p.owner.trades.add(0, t);
    }

    // ---------- tee times ----------
    List<LocalDate> dates(Club c) {
        List<LocalDate> l = new ArrayList<>();
        for (int i = 1; i <= c.days && c.closure == 0; i++) l.add(today().plusDays(i));
        return l;
    }

    static List<String> times(Club c) {
        List<String> l = new ArrayList<>();
        for (LocalTime t = LocalTime.parse(c.first); !t.isAfter(LocalTime.parse(c.last)); t = t.plusMinutes(c.step)) l.add(t.toString());
        return l;
    }

    static int visitor(Club c, Zone z, LocalDate d) {
        return z.price + (weekend(d) ? c.weekendAdd : 0);
    }

    static int guest(Club c, LocalDate d) {
        return c.guestPrice + (weekend(d) ? c.weekendAdd : 0);
    }

    // 散客价 (最低场地价) 或 特价
    static int customerPrice(Club c, LocalDate d, boolean special) {
        if (special) return c.specialPrice + (weekend(d) ? c.weekendAdd : 0);
        int min = Integer.MAX_VALUE;
        for (Zone z : c.zones) min = Math.min(min, visitor(c, z, d));
        return min;
    }

    static String slot(Club c, Zone z, LocalDate d, String time) {
        return c.id + "|" + z.code + "|" + day(d) + "|" + time;
    }

    // 每个 tee time 4 个位置; 别人锁定时不可订
    int left(Customer me, String slot) {
        Lock l = locks.get(slot);
        if (l != null && l.until > System.currentTimeMillis() && l.who != me) return 0;
        int used = new int[]{0, 0, 0, 0, 1, 2, 4}[Math.floorMod(slot.hashCode(), 7)] + taken.getOrDefault(slot, 0);
        return Math.max(0, 4 - used);
    }
}
