// Stand-in for the app's backend service: areas, clubs, tee times, pictures, skin, news, weather and app content.
package server;

import server.State.Club;
import server.State.Customer;
import server.State.Zone;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static server.State.row;

final class ClubActions {
    private ClubActions() {
    }

    // 球会列表和详情共用的字段
    static Map<String, Object> clubRow(Req r, Club c) {
        Customer me = r.meOrNull();
        LocalDate d = State.today().plusDays(1);
        String img = r.img("club-" + c.id + "-1") + "?w=720&h=400";
        Map<String, Object> m = row("ClubID", c.id, "ClubName", c.name, "name", c.name, "CityName", r.st.cityName(c), "ClubAddress", c.address,
                "Address", c.address, "Tel", c.tel, "Price", State.customerPrice(c, d, false), "MemberPrice", c.memberPrice,
                "GuestPrice", State.guest(c, d), "SpecialPrice", State.customerPrice(c, d, true), "SpecialAgent", c.specialAgent,
                "OpenGuest", c.openGuest, "OpenMember", c.openMember, "IsClosure", c.closure, "ConnType", c.conn, "MemberPayInClub", c.memberPayInClub,
                "TagName", c.tags, "GroundStyle", c.style, "Remarks", c.remarks, "PriceContain", c.contain, "Description", c.desc,
                "Latitude", c.lat, "Longitude", c.lon, "ListImg", img, "SmallImg", img, "BigImg", img, "Picture", img,
                "IsMember", State.membership(me, c, true) != null ? "1" : "0", "IsFavorite", me != null && me.favorites.contains(c.id) ? "1" : "0");
        if (r.d("latitude") > 0) m.put("Distance", String.format("%.1f", km(r.d("latitude"), r.d("longitude"), c)));
        return m;
    }

    private static double km(double lat, double lon, Club c) {
        double dLat = Math.toRadians(c.lat - lat), dLon = Math.toRadians(c.lon - lon);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(c.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    private static Map<String, Object> area(State.Area a, String parent) {
        return row("code", a.code, "name", a.name, "parent", parent);
    }

    private static Zone zone(State st, Club c, String code) {
        return Fail.found(st.zone(c, code), "场地不存在");
    }

    // 可预订的日期, 默认第一天
    private static LocalDate date(State st, Club c, String s) {
        List<LocalDate> ds = st.dates(c);
        Fail.check(!ds.isEmpty(), "该球会暂停营业");
        LocalDate d = s.isEmpty() ? ds.get(0) : State.parseDay(s);
        Fail.check(ds.contains(d), "该日期不可预订");
        return d;
    }

    // 两小时一段: 06:00-08:00
    private static List<String> ranges(Club c) {
        List<String> l = new ArrayList<>();
        for (int h = LocalTime.parse(c.first).getHour(); h <= LocalTime.parse(c.last).getHour(); h += 2)
            l.add(String.format("%02d:00-%02d:00", h, h + 2));
        return l;
    }

    static void register(State st, Map<String, Function<Req, Object>> a) {
        // ---- 地区 ----
        a.put("GetAreaList", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (State.Area p : st.seed.areas) {
                l.add(area(p, ""));
                for (State.Area c : p.cities) l.add(area(c, p.code));
            }
            return l;
        });
        a.put("HotArea", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (String code : st.seed.hotAreas)
                for (State.Area p : st.seed.areas)
                    for (State.Area c : p.cities) if (c.code.equals(code)) l.add(area(c, p.code));
            return l;
        });

        // ---- 球会 ----
        a.put("SearchClub", r -> {
            String city = State.norm(r.s("cityname"));
            double lat = r.d("latitude");
            List<Club> cs = new ArrayList<>();
            for (Club c : st.seed.clubs) {
                String province = "";
                for (State.Area p : st.seed.areas) for (State.Area x : p.cities) if (x.code.equals(c.city)) province = p.name;
                if (!city.isEmpty() && !State.norm(st.cityName(c)).equals(city) && !State.norm(province).equals(city)) continue;
                if (!State.has(c.name + c.address, r.s("seoname"))) continue;
                if (lat > 0 && r.d("distance") > 0 && km(lat, r.d("longitude"), c) > r.d("distance")) continue;
                cs.add(c);
            }
            LocalDate d = State.today().plusDays(1);
            Comparator<Club> by = r.i("seotype") == 0 && lat > 0 ? Comparator.comparingDouble(c -> km(lat, r.d("longitude"), c))
                    : r.i("seotype") == 2 ? Comparator.comparingInt(c -> State.customerPrice(c, d, false)) : Comparator.comparingInt(c -> -c.hot);
            cs.sort(r.i("seotype") == 2 && r.i("seosort") == 2 ? by.reversed() : by);
            List<Map<String, Object>> l = new ArrayList<>();
            for (Club c : State.page(cs, r)) l.add(clubRow(r, c));
            return l;
        });
        a.put("GetClubDetail", r -> clubRow(r, st.club(r)));
        a.put("GetClubPicture", r -> {
            Club c = st.club(r);
            List<Map<String, Object>> l = new ArrayList<>();
            for (int i = 1; i <= c.pics; i++) l.add(row("Pic", r.img("club-" + c.id + "-" + i) + "?w=720&h=400"));
            return l;
        });
        a.put("GetClubZone", r -> {
            Club c = st.club(r);
            List<Map<String, Object>> l = new ArrayList<>();
            for (Zone z : c.zones)
                l.add(row("ZoneCode", z.code, "CousrName", z.name, "ZoneName", z.name, "Price", State.visitor(c, z, State.today().plusDays(1))));
            return l;
        });
        a.put("ClubGuideZoneList", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Zone z : st.club(r).zones) l.add(row("ID", z.id, "Name", z.name));
            return l;
        });
        a.put("ClubGuideCourtDetail", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Club c : st.seed.clubs)
                for (Zone z : c.zones)
                    if (z.id.equals(r.s("zoneid"))) {
                        String[] pars = z.pars.split(",");
                        for (int i = 0; i < pars.length; i++)
                            l.add(row("Image", r.img("hole-" + z.id + "-" + (i + 1)) + "?w=480&h=640", "Description", z.name + " 第" + (i + 1) + "洞  标准杆" + pars[i]));
                    }
            Fail.check(!l.isEmpty(), "该场地暂无指南");
            return l;
        });
        a.put("EditCustomerFavorites", r -> {
            Customer me = r.me();
            Club c = st.club(r);
            if (me.favorites.remove(c.id)) return Res.ok("已取消关注", null);
            me.favorites.add(c.id);
            return Res.ok("关注成功", null);
        });
        a.put("CommonCustomerClub", r -> {
            Customer me = r.meOrNull();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Club c : st.seed.clubs) {
                boolean booked = false;
                for (State.Golf g : st.golfs) booked |= g.owner == me && g.club == c && !g.pay.cancelled;
                String type = ((booked ? ",0" : "") + (me != null && me.homeClubs.contains(c.id) ? ",1" : "") + (me != null && me.favorites.contains(c.id) ? ",2" : ""));
                if (type.isEmpty()) continue;
                Map<String, Object> m = clubRow(r, c);
                m.put("Type", type.substring(1));
                l.add(m);
            }
            return l;
        });
        a.put("GetCouponsClub", r -> {
            State.CouponT t = Fail.found(st.couponType(r.s("couponsid")), "优惠券不存在");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Club c : st.seed.clubs) if (t.range == 0 || ("," + t.clubs + ",").contains("," + c.id + ",")) l.add(clubRow(r, c));
            return l;
        });
        a.put("AddQuery", r -> {
            List<String> h = r.me().history;
            h.remove(r.s("keyword"));
            h.add(0, r.s("keyword"));
            if (h.size() > 10) h.remove(10);
            return null;
        });
        a.put("GetQuery", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (String k : r.me().history) l.add(row("Keyword", k));
            return l;
        });

        // ---- 预订: 日期, 时段, tee time, 价格, 锁定 ----
        a.put("GetStartDate", r -> {
            Club c = st.club(r);
            List<Map<String, Object>> l = new ArrayList<>();
            for (LocalDate d : st.dates(c)) l.add(row("Date", State.day(d), "Price", State.customerPrice(c, d, r.s("isspecial").equals("1"))));
            Fail.check(!l.isEmpty(), "该球会暂停营业");
            return l;
        });
        a.put("GetTimeList", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (String s : ranges(st.club(r))) l.add(row("Key", s, "Value", s));
            return l;
        });
        a.put("SearchTeetime", r -> {
            Customer me = r.meOrNull();
            Club c = st.club(r);
            LocalDate d = date(st, c, r.s("date"));
            // searchtimes 0 (首次或改日期): 第一个时段, 1: 所选时段
            String[] range = (r.s("searchtimes").equals("1") && r.s("time").contains("-") ? r.s("time") : ranges(c).get(0)).split("-");
            boolean member = State.membership(me, c, true) != null;
            List<Map<String, Object>> l = new ArrayList<>();
            for (String t : State.times(c))
                for (int i = 0; i < c.zones.size(); i++) {
                    Zone z = c.zones.get(i), next = c.zones.get((i + 1) % c.zones.size());
                    if ((!r.s("zone").isEmpty() && !z.code.equals(r.s("zone"))) || t.compareTo(range[0]) < 0 || t.compareTo(range[1]) >= 0) continue;
                    l.add(row("TeeTime", t, "Date", State.day(d), "ZoneCode", z.code, "ZoneName", z.name, "NextZoneCode", next.code,
                            "NextTeeTime", State.day(d) + " " + LocalTime.parse(t).plusMinutes(130), "LeftTee", st.left(me, State.slot(c, z, d, t)),
                            "Price", member ? c.memberPrice : State.visitor(c, z, d), "GuestPrice", State.guest(c, d), "PriceContain", c.contain));
                }
            return l;
        });
        a.put("GetMemberMsg", r -> {
            Club c = st.club(r);
            State.Membership m = Fail.found(State.membership(r.me(), c, true), "您不是该球会的会员");
            return row("MemName", m.name, "ClubName", c.name, "Kind", m.kind, "MemNo", m.memNo, "MemMobileNo", m.mobile, "IdentityCode", m.identity, "ClubId", c.id);
        });
        a.put("GetMemberQuantity", r -> Fail.found(State.membership(r.me(), st.club(r), true), "您不是该球会的会员").rights);
        a.put("GetTeetimeCustomerPrice", r -> {
            Club c = st.club(r);
            LocalDate d = date(st, c, r.s("date"));
            Zone z = st.zone(c, r.s("zone"));
            return row("Price", z == null ? State.customerPrice(c, d, r.s("isspecial").equals("1")) : State.visitor(c, z, d), "Remarks", c.contain);
        });
        a.put("GetTeetimeFriendPrice", r -> {
            Club c = st.club(r);
            Customer f = st.customer(Fail.found(State.friend(r.me(), r.s("fid")), "该用户不是您的球友").id);
            LocalDate d = date(st, c, r.s("date"));
            Zone z = st.zone(c, r.s("zone"));
            return State.membership(f, c, true) != null ? c.memberPrice : z == null ? State.customerPrice(c, d, false) : State.visitor(c, z, d);
        });
        a.put("AddLock", r -> {
            Customer me = r.me();
            Club c = st.club(r);
            Zone z = zone(st, c, r.s("zonecode"));
            LocalDate d = date(st, c, r.s("teedate"));
            Fail.check(State.times(c).contains(r.s("teetime")), "该时段不存在");
            String slot = State.slot(c, z, d, r.s("teetime"));
            Fail.check(st.left(me, slot) > 0, "该时段已满或已被他人锁定");
            st.locks.values().removeIf(l -> l.who == me);
            State.Lock l = new State.Lock();
            l.who = me;
            l.until = System.currentTimeMillis() + 15 * 60_000;
            st.locks.put(slot, l);
            return Res.ok("已为您锁定该时段15分钟", null);
        });
        a.put("UnLockTeeTime", r -> {
            Customer me = r.me();
            st.locks.entrySet().removeIf(e -> e.getValue().who == me && e.getKey().startsWith(r.s("clubid") + "|"));
            return null;
        });

        // ---- 图片, 皮肤, 资讯, 天气, 版本, 设备 ----
        a.put("GetLoadPictures", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            int h = r.i("screentype") > 0 ? r.i("screentype") / 3 : 640;
            for (String p : st.seed.loadPics) l.add(row("PicUrl", r.img(p) + "?w=360&h=" + h));
            return l;
        });
        a.put("GetMainPicture", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (State.Spread s : st.seed.spreads)
                if (s.club.equals(r.s("clubid")))
                    l.add(row("SpreadID", s.id, "SpreadName", s.name, "mainPic", r.img("spread-" + s.id) + "?w=720&h=" + (s.adType == 2 ? 960 : 320),
                            "PicType", s.type, "AdType", s.adType, "Target", s.target));
            Club c = st.club(r.s("clubid"));
            for (int i = 1; c != null && l.isEmpty() && i <= c.pics; i++) l.add(row("mainPic", r.img("club-" + c.id + "-" + i) + "?w=720&h=320", "AdType", 1));
            return l;
        });
        a.put("GetMainPicDetail", r -> {
            for (State.Spread s : st.seed.spreads)
                if (s.id.equals(r.s("id")))
                    return row("SpreadID", s.id, "SpreadName", s.name, "ButtonText", s.button, "DesUrl", r.base + "/spread/" + s.id,
                            "IsTwiceTransfer", s.twice, "PicType", s.type, "Target", s.target);
            throw new Fail(101, "该推广已下线");
        });
        a.put("GetNewSkin", r -> row("skin", st.seed.skin.get("name"), "url", r.base + "/skin/" + st.seed.skin.get("name")));
        a.put("GetInTimeNewsList", r -> {
            List<State.News> ns = new ArrayList<>(st.seed.news);
            ns.sort(Comparator.comparingInt(n -> n.hours));
            List<Map<String, Object>> l = new ArrayList<>();
            for (State.News n : State.page(ns, r)) {
                StringBuilder covers = new StringBuilder();
                for (int i = 1; i <= n.covers; i++) covers.append(i > 1 ? "|" : "").append(r.img("news-" + n.id + "-" + i)).append("?w=240&h=160");
                l.add(row("ID", n.id, "Title", n.title, "Source", n.source, "CoverImg", covers.toString(), "accessUrl", r.base + "/news/" + n.id,
                        "CreateTime", State.time(State.now().minusHours(n.hours)), "timeDesc", n.hours < 24 ? Math.max(1, n.hours) + "小时前" : n.hours / 24 + "天前"));
            }
            return l;
        });
        a.put("GetWeatherAPI", r -> {
            List<String> days = Fail.found(st.seed.weather.get(State.norm(r.s("city"))), "暂无该城市的天气");
            String[] w = days.get(State.today().plusDays(1).getDayOfYear() % days.size()).split("\\|");
            return row("city", State.norm(r.s("city")), "date", State.day(State.today().plusDays(1)), "weather", w[0],
                    "img", r.img("weather-" + w[1]) + "?w=64&h=64", "temperature", w[2]);
        });
        a.put("GetContentUrl", r -> {
            Fail.check(st.seed.contents.containsKey(r.s("type")), "页面不存在");
            return r.base + "/content/" + r.s("type");
        });
        a.put("CheckNewVersion", r -> {
            Map<String, String> v = st.seed.version;
            // 应用的版本不低于 Version 时显示的提示: 当前已是最新版本
            return Res.ok(st.seed.contents.get("download")[1].replaceAll("<[^>]+>", ""), row("Version", Integer.parseInt(v.get("code")), "VersionName", v.get("name"),
                    "Content", v.get("desc"), "Description", v.get("desc"), "ForceUpdate", Integer.parseInt(v.get("force")), "Url", r.base + "/content/download"));
        });
        a.put("SaveSetupDevice", r -> {
            st.devices.add(new String[]{r.s("udid"), r.s("type"), r.s("model"), r.s("version"), ""});
            return null;
        });
        a.put("SignDevice", r -> {
            st.devices.add(new String[]{r.s("udid"), r.s("ostype"), r.s("devmodel"), r.s("vers"), r.s("regid"), r.me().id});
            return null;
        });
        a.put("Feedback", r -> {
            Fail.check(!r.s("content").isEmpty(), "请填写反馈内容");
            Customer me = r.meOrNull();
            st.feedbacks.add(new String[]{State.time(State.now()), me == null ? "" : me.id, r.s("title"), r.s("content")});
            return Res.ok("感谢您的反馈", null);
        });
    }
}
