// Stand-in for the app's backend service: tee-time orders, AA payment, self service (check-in, bills, checkout) and monthly fees.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import server.State.Bill;
import server.State.Club;
import server.State.Customer;
import server.State.Golf;
import server.State.Player;
import server.State.Zone;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static server.State.row;

final class OrderActions {
    private OrderActions() {
    }

    // PayStatue: 0 待支付, 1 已支付, 2 已取消, 11 会员到场付款
    private static int status(Golf g) {
        return g.pay.cancelled ? 2 : g.pay.paid ? 1 : g.member && g.club.memberPayInClub == 1 ? 11 : 0;
    }

    // ClubStatus: 0 未签到, 1 已签到, 2 已结账
    private static int clubStatus(Golf g) {
        boolean in = false, out = false;
        for (Player p : g.players) {
            in |= p.state == 1;
            out |= p.state == 2;
        }
        return in ? 1 : out ? 2 : 0;
    }

    private static String statusText(Golf g) {
        int s = status(g);
        return clubStatus(g) == 2 ? "已完成" : s == 0 ? "待支付" : s == 1 ? "已支付" : s == 2 ? "已取消" : "已预订(到场付款)";
    }

    private static boolean allowCancel(Golf g) {
        return (status(g) == 0 || status(g) == 1 || status(g) == 11) && g.date.isAfter(State.today()) && clubStatus(g) == 0;
    }

    // 预订人或已绑定的球员
    private static Player mine(Golf g, Customer me) {
        for (Player p : g.players) if (p.cust == me) return p;
        return null;
    }

    private static Golf golf(Req r, String id, boolean owner) {
        Customer me = r.me();
        for (Golf g : r.st.golfs) if (g.id.equals(id) && (g.owner == me || (!owner && mine(g, me) != null))) return g;
        throw new Fail(101, "订单不存在");
    }

    // 结账可由任何会员代付 (凭卡号找到的订单)
    private static Golf anyGolf(Req r, String id) {
        r.me();
        for (Golf g : r.st.golfs) if (g.id.equals(id) && (status(g) == 1 || status(g) == 11)) return g;
        throw new Fail(101, "订单不存在");
    }

    // 今天及以后已付款(或到场付款)的预订
    private static List<Golf> unfinished(State st, Customer me) {
        List<Golf> l = new ArrayList<>();
        for (Golf g : st.golfs)
            if ((status(g) == 1 || status(g) == 11) && !g.date.isBefore(State.today()) && (g.owner == me || mine(g, me) != null)) l.add(g);
        return l;
    }

    private static Map<String, Object> orderRow(Golf g, Customer me) {
        Player p = g.owner == me ? null : mine(g, me);
        StringBuilder names = new StringBuilder();
        for (Player x : g.players) names.append(names.length() > 0 ? "、" : "").append(x.name);
        return row("OrderID", g.id, "ClubID", g.club.id, "ClubName", g.club.name, "ClubAddress", g.club.address, "ZoneName", g.zone.name,
                "TtimeDate", State.day(g.date) + " " + g.time + ":00", "PlayerCount", g.players.size(), "PlayerName", names.toString(),
                "Contacts", g.contacts, "Mobile", g.mobile, "CreateTime", State.time(g.created), "TotalPayable", g.pay.amount, "PayType", g.pay.method,
                "Remarks", g.remark, "PayStatue", status(g), "OrderStatus", statusText(g),
                "IsMain", p == null ? 1 : 0, "AAStatus", p == null ? 0 : p.aa, "AAPrice", p == null ? "" : p.price, "AllowCancel", g.owner == me && allowCancel(g) ? 1 : 0,
                "ClubStatus", clubStatus(g));
    }

    // 球员价格: 会员本人及其权益内的客人按会员价, 会员球友按会员价, 其余按 base
    private static void prices(Club c, LocalDate d, List<Player> ps, State.Membership ms, boolean tee, int base) {
        int rights = ms == null ? 0 : ms.rights - 1;
        for (int i = 0; i < ps.size(); i++) {
            Player p = ps.get(i);
            boolean friendMember = tee && i > 0 && State.membership(p.cust, c, true) != null;
            if ((ms != null && i == 0) || friendMember) p.price = c.memberPrice;
            else if (ms != null && rights > 0) {
                p.price = c.memberPrice;
                rights--;
            } else p.price = ms != null ? State.guest(c, d) : base;
        }
    }

    // 占用 tee time 的位置, 生成未付款订单
    private static Golf create(State st, Customer me, Club c, Zone z, LocalDate d, String time, List<Player> ps, boolean member) {
        Golf g = new Golf();
        g.owner = me;
        g.club = c;
        g.zone = z;
        g.date = d;
        g.time = time;
        g.players = ps;
        g.member = member;
        g.created = State.now();
        g.slot = State.slot(c, z, d, time);
        st.taken.merge(g.slot, ps.size(), Integer::sum);
        st.locks.remove(g.slot);
        int total = 0;
        for (Player p : ps) total += p.price;
        g.pay = st.pay(1, me, total, c.name + " " + State.day(d) + " " + time, c.id, null);
        g.id = g.pay.no;
        for (int i = 0; i < ps.size(); i++) ps.get(i).id = g.id + "-" + (i + 1);
        st.golfs.add(g);
        st.notice(me, 1, "预订成功", "您已预订" + c.name + " " + State.day(d) + " " + time + " " + ps.size() + "人。", null, g.id);
        return g;
    }

    private static Player player(String name, Customer c) {
        Player p = new Player();
        p.name = name;
        p.cust = c;
        return p;
    }

    // 已签到的球员
    private static List<Player> checkedIn(Golf g) {
        List<Player> l = new ArrayList<>();
        for (Player p : g.players) if (p.state > 0) l.add(p);
        return l;
    }

    private static int unpaid(Player p) {
        int n = 0;
        for (Bill b : p.bills) if (!b.paid) n += b.amount;
        return n;
    }

    private static Map<String, Object> billRow(Bill b, String guest) {
        return row("BillCode", b.code, "BillShopName", b.shop, "BillType", b.type, "GuestName", guest, "BillDate", State.time(b.time),
                "TotalPayable", b.amount, "IsCheckout", b.paid);
    }

    // 会籍月费: 每月一条, 自入会月起
    private static List<Bill> fees(Customer me, Club c) {
        State.Membership ms = Fail.found(State.membership(me, c, true), "您不是该球会的会员");
        List<Bill> l = new ArrayList<>();
        for (int i = ms.since - 1; i >= 0; i--) {
            Bill b = new Bill();
            b.time = State.today().withDayOfMonth(1).minusMonths(i).atStartOfDay();
            b.shop = b.time.getYear() + "年" + String.format("%02d", b.time.getMonthValue()) + "月 会籍月费";
            b.amount = ms.monthlyFee;
            l.add(b);
        }
        for (Bill p : me.feePaid) if (p.club.equals(c.id)) l.add(p);
        l.sort(Comparator.comparing(b -> b.time));
        return l;
    }

    private static int due(Customer me, Club c) {
        int n = 0;
        for (Bill b : fees(me, c)) n += b.amount;
        return n;
    }

    static void register(State st, Map<String, Function<Req, Object>> a) {
        // ---- 订场 ----
        a.put("SaveGolfOrder", r -> {
            Customer me = r.me();
            Club c = st.club(r);
            Fail.check(c.closure == 0, "该球会暂停营业");
            boolean tee = !r.s("zonecode").isEmpty();
            State.Membership ms = tee ? State.membership(me, c, true) : null;
            Fail.check(c.openGuest == 1 || State.membership(me, c, true) != null, "该球会仅限会员预订");
            for (Golf g : st.golfs) if (g.owner == me && status(g) == 0) throw new Fail(109, "您还有未支付的订单, 请先完成支付或取消后再预订");
            LocalDate d = State.parseDay(r.s("teedate"));
            Fail.check(st.dates(c).contains(d), "该日期不可预订");
            List<Player> ps = new ArrayList<>();
            if (ms != null) ps.add(player(ms.name, me));
            try {
                for (JsonElement e : JsonParser.parseString(r.enc("usergroup")).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    Customer cu = st.customer(o.has("CustomerID") ? o.get("CustomerID").getAsString() : "");
                    ps.add(player(o.get("PlayerName").getAsString(), cu == null && ps.isEmpty() ? me : cu));
                }
            } catch (RuntimeException e) {
                throw new Fail(101, "球员信息有误");
            }
            Fail.check(!ps.isEmpty() && ps.size() <= 4, "每组可预订1至4人");
            Zone z = null;
            String time = State.hhmm(r.s("teetime"));
            if (tee) {
                z = Fail.found(st.zone(c, r.s("zonecode")), "场地不存在");
                Fail.check(State.times(c).contains(time), "该时段不存在");
                Fail.check(st.left(me, State.slot(c, z, d, time)) >= ps.size(), "该时段剩余位置不足, 请重新选择");
            } else {
                // 按所选时间安排最近的空位
                for (String t : State.times(c))
                    for (Zone x : c.zones)
                        if (z == null && t.compareTo(time) >= 0 && st.left(me, State.slot(c, x, d, t)) >= ps.size()) {
                            z = x;
                            time = t;
                        }
                Fail.check(z != null, "该时段已满, 请选择其他时间");
            }
            boolean special = r.s("isspecial").equals("1") && c.specialAgent > 0;
            prices(c, d, ps, ms, tee, tee ? State.visitor(c, z, d) : State.customerPrice(c, d, special));
            Golf g = create(st, me, c, z, d, time, ps, ms != null);
            g.contacts = r.s("contacts");
            g.mobile = r.s("mobleno");
            g.remark = r.s("remark");
            return Res.ok("预订成功", g.id);
        });
        a.put("MyOrderList", r -> {
            Customer me = r.me();
            List<Map<String, Object>> l = new ArrayList<>();
            for (int i = st.golfs.size() - 1; i >= 0; i--) {
                Golf g = st.golfs.get(i);
                Player p = mine(g, me);
                if ((g.owner == me || (p != null && p.aa > 0)) && State.has(g.club.name + g.id + statusText(g), r.s("key")))
                    l.add(orderRow(g, me));
            }
            return State.page(l, r);
        });
        a.put("MyOrderDetail", r -> orderRow(golf(r, r.s("orderid"), false), r.me()));
        a.put("GolfOrderCancel", r -> {
            Golf g = golf(r, r.s("orderid"), true);
            Fail.check(allowCancel(g), "该订单已不能取消");
            for (Player p : g.players) Fail.check(p.aa != 2, "已有球友AA付款, 请联系客服取消");
            g.pay.cancelled = true;
            g.reason = r.s("reason");
            st.taken.merge(g.slot, -g.players.size(), Integer::sum);
            st.refund(g.pay);
            st.notice(g.owner, 1, "订单已取消", "您在" + g.club.name + "的预订已取消" + (g.pay.refunded ? ", 款项已退回钱包。" : "。"), null, g.id);
            return Res.ok("订单已取消", null);
        });
        a.put("GettingOrderCoupons", r -> {
            Golf g = golf(r, r.s("orderid"), true);
            List<State.CouponT> ts = new ArrayList<>();
            for (State.CouponT t : st.seed.couponTypes) if (t.reward) ts.add(t);
            Fail.check(g.pay.paid && !g.rewarded && !ts.isEmpty(), "该订单没有可领取的优惠券");
            g.rewarded = true;
            for (State.CouponT t : ts) st.grant(g.owner, t);
            return Res.ok("优惠券已放入您的账户", ts.size());
        });
        a.put("MyMenuNotify", r -> {
            Customer me = r.me();
            int unread = 0, orders = 0, aa = 0;
            for (State.Notice n : me.notices) if (n.status == 0) unread++;
            for (Golf g : unfinished(st, me)) if (clubStatus(g) != 2) orders++;
            for (Golf g : st.golfs) for (Player p : g.players) if (p.cust == me && p.aa == 1 && !p.aaSeen) aa++;
            return row("NotifyTotal", unread, "OrderTotal", orders, "AATotal", aa);
        });

        // ---- AA 付款 ----
        a.put("GetAAPaySelectPerson", r -> {
            Golf g = golf(r, r.s("orderid"), true);
            List<Map<String, Object>> l = new ArrayList<>();
            for (Player p : g.players)
                if (p.cust != g.owner)
                    l.add(row("DetailID", p.id, "Name", p.name, "Price", p.price, "AAStatus", p.aa, "CustomerID", p.cust == null ? "0" : p.cust.id,
                            "ImgUrl", p.cust == null ? r.img("avatar-guest") + "?w=160&h=160" : AccountActions.customerRow(r, p.cust).get("SmallImgUrl")));
            return l;
        });
        a.put("BindPersonDetail", r -> {
            Customer me = r.me();
            for (Golf g : st.golfs)
                for (Player p : g.players)
                    if (g.owner == me && p.id.equals(r.s("detailid"))) {
                        State.Friend f = Fail.found(State.friend(me, r.s("customerid")), "该用户不是您的球友");
                        Fail.check(p.aa == 0 && p.cust != me, "该球员不能更换");
                        p.cust = st.customer(f.id);
                        p.name = f.alias;
                        return Res.ok("绑定成功", null);
                    }
            throw new Fail(101, "球员不存在");
        });
        a.put("SubmitAAPayPerson", r -> {
            Golf g = golf(r, r.s("orderid"), true);
            Fail.check(status(g) == 1, "订单付款后才能发起AA");
            int n = 0;
            try {
                for (JsonElement e : JsonParser.parseString(r.enc("usergroup")).getAsJsonArray())
                    for (Player p : g.players)
                        if (p.cust != null && p.cust != g.owner && p.aa == 0 && p.cust.id.equals(e.getAsJsonObject().get("CustomerID").getAsString())) {
                            p.aa = 1;
                            n++;
                            Customer who = p.cust;
                            p.aaPay = st.pay(7, who, p.price, "AA付款-" + g.club.name, g.club.id, () -> {
                                p.aa = 2;
                                st.wallet(g.owner, p.price, "球友AA付款-" + who.name);
                                st.notice(g.owner, 1, "AA款已到账", who.name + "已支付AA款" + p.price + "元, 已存入钱包。", who, g.id);
                            });
                            st.notice(who, 3, "AA付款邀请", g.owner.name + "邀请您AA支付" + g.club.name + " " + State.day(g.date) + "的球费" + p.price + "元。", g.owner, g.id);
                        }
            } catch (RuntimeException e) {
                throw new Fail(101, "球员信息有误");
            }
            Fail.check(n > 0, "请选择需要AA付款的球友");
            return Res.ok("已发起AA付款", n);
        });
        a.put("GetAAPayOrderDetail", r -> {
            Golf g = golf(r, r.s("orderid"), false);
            Player p = mine(g, r.me());
            Fail.check(p != null && p.aa == 1, "没有待支付的AA款项");
            return row("ID", p.aaPay.no, "Name", p.aaPay.name, "TotalPayable", p.price, "OrderID", g.id);
        });
        a.put("UpdateAAPayNotifyStatus", r -> {
            Customer me = r.me();
            for (Player p : golf(r, r.s("orderid"), false).players) if (p.cust == me) p.aaSeen = true;
            return null;
        });

        // ---- 自助服务: 签到, 消费, 结账 ----
        a.put("GetUnfinishBooking", r -> {
            Customer me = r.me();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Golf g : unfinished(st, me)) {
                Player p = mine(g, me);
                Map<String, Object> m = orderRow(g, me);
                m.put("OrderNo", g.id);
                m.put("CustomerID", g.owner.id);
                m.put("ClubCardNo", p == null ? "" : p.card);
                m.put("ClubStatus", p == null ? 0 : p.state); // 卡号和签到状态都是本人的
                m.put("ClubLockerNo", p == null ? "" : p.locker);
                l.add(m);
            }
            return l;
        });
        a.put("GetCheckinPerson", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Player p : golf(r, r.s("orderid"), false).players)
                l.add(row("ClubPersonID", p.id, "GustName", p.name, "Name", p.cust == null ? "" : p.cust.name, "Price", p.price, "ClubCardNo", p.card,
                        "ClubStatus", p.state, "ImgUrl", p.cust == null ? r.img("avatar-guest") + "?w=160&h=160" : AccountActions.customerRow(r, p.cust).get("SmallImgUrl")));
            return l;
        });
        a.put("SaveCheckin", r -> {
            Customer me = r.me();
            int n = 0;
            for (String id : r.s("personidlist").split(","))
                for (Golf g : unfinished(st, me))
                    for (Player p : g.players)
                        if (p.id.equals(id.trim()) && g.club.id.equals(r.s("clubid"))) {
                            Fail.check(g.date.equals(State.today()), "请在打球当天签到");
                            if (p.state != 0) continue;
                            p.state = 1;
                            p.card = st.no("K");
                            p.locker = "L" + p.card.substring(p.card.length() - 3);
                            // 球会到场付款的订单, 果岭费记入消费
                            List<State.Item> items = new ArrayList<>(g.club.items);
                            if (status(g) == 11) {
                                State.Item fee = new State.Item();
                                fee.name = "果岭费";
                                fee.type = "果岭";
                                fee.amount = p.price;
                                items.add(0, fee);
                            }
                            for (State.Item it : items) {
                                Bill b = new Bill();
                                b.code = st.no("B");
                                b.shop = it.name;
                                b.type = it.type;
                                b.amount = it.amount;
                                b.guest = p.name;
                                b.club = g.club.id;
                                b.time = State.now();
                                p.bills.add(b);
                            }
                            n++;
                        }
            Fail.check(n > 0, "没有可签到的球员");
            return Res.ok("签到成功", n);
        });
        a.put("NoCheckoutBillsTotal", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Player p : checkedIn(anyGolf(r, r.s("orderid")))) {
                int all = 0;
                for (Bill b : p.bills) all += b.amount;
                l.add(row("CheckinID", p.id, "GuestName", p.name, "CustomerID", p.cust == null ? "" : p.cust.id, "TotalPay", all, "PayPrice", all - unpaid(p),
                        "NoPayPrice", unpaid(p), "IsCheckout", p.state == 2, "BillCount", p.bills.size()));
            }
            return l;
        });
        a.put("NoCheckoutBills", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Player p : checkedIn(anyGolf(r, r.s("orderid"))))
                for (Bill b : p.bills) {
                    Map<String, Object> m = billRow(b, p.name);
                    m.put("CheckinID", p.id);
                    l.add(m);
                }
            return l;
        });
        a.put("Checkout", r -> {
            Golf g = anyGolf(r, r.s("orderid"));
            int total = 0;
            boolean open = true;
            for (String id : r.s("checkinid").split(","))
                for (Player p : g.players)
                    if (p.id.equals(id.trim())) {
                        open &= p.state == 1;
                        total += unpaid(p);
                    }
            return Res.ok(open ? "可以结账" : "所选球员已结账或未签到", row("BillTotal", total, "IsAllowPay", open ? "1" : "0"));
        });
        a.put("SubmitClubCheckout", r -> {
            Golf g = anyGolf(r, r.s("bookingid"));
            List<Player> ps = new ArrayList<>();
            int total = 0;
            try {
                for (JsonElement e : JsonParser.parseString(r.enc("checkoutjson")).getAsJsonArray())
                    for (Player p : g.players)
                        if (p.state == 1 && p.id.equals(e.getAsJsonObject().get("CheckOutID").getAsString())) {
                            ps.add(p);
                            total += unpaid(p);
                        }
            } catch (RuntimeException e) {
                throw new Fail(101, "结账信息有误");
            }
            Fail.check(!ps.isEmpty(), "请选择需要结账的球员");
            Fail.check(total == r.i("totalamount"), "结账金额已变化, 请刷新后重试");
            return st.pay(3, r.me(), total, g.club.name + "消费结账", g.club.id, () -> {
                for (Player p : ps) {
                    for (Bill b : p.bills) b.paid = true;
                    p.state = 2;
                }
            }).no;
        });
        a.put("SynClubOrderByCardNo", r -> {
            for (Golf g : st.golfs)
                for (Player p : g.players)
                    if (g.club.id.equals(r.s("clubid")) && p.state == 1 && p.card.equals(r.s("cardno"))) return g.id;
            throw new Fail(101, "未找到该卡号的消费记录");
        });
        a.put("GetClubText", r -> {
            Club c = st.club(r);
            return r.s("type").equals("1") ? c.checkoutText : c.remarks;
        });

        // ---- 消费账单, 会籍月费 ----
        a.put("MyBillList", r -> {
            Customer me = r.me();
            Club c = st.club(r);
            LocalDate from = State.parseDay(r.s("datefrom")), to = State.parseDay(r.s("dateto"));
            List<Map<String, Object>> l = new ArrayList<>();
            State.Membership ms = State.membership(me, c, false);
            for (State.Item it : ms == null ? new ArrayList<State.Item>() : ms.history) {
                Bill b = new Bill();
                b.code = c.id + "-" + it.days;
                b.shop = it.name;
                b.type = it.type;
                b.amount = it.amount;
                b.time = State.today().minusDays(it.days).atTime(12, 0);
                b.paid = true;
                l.add(billRow(b, ms.name));
            }
            for (Golf g : st.golfs)
                for (Player p : g.players) if (g.club == c && p.cust == me) for (Bill b : p.bills) l.add(billRow(b, p.name));
            l.removeIf(m -> {
                LocalDate d = State.parseDay((String) m.get("BillDate"));
                return (from != null && d.isBefore(from)) || (to != null && d.isAfter(to));
            });
            l.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("BillDate")).reversed());
            return State.page(l, r);
        });
        a.put("MonthlyFeeTotal", r -> due(r.me(), st.club(r)));
        a.put("MonthlyFeeDetail", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Bill b : fees(r.me(), st.club(r)))
                if (String.valueOf(b.time.getYear()).equals(r.s("year")) || r.s("year").isEmpty())
                    l.add(row("ChargeDesp", b.shop, "TransDate", State.time(b.time), "DebitAmount", b.amount));
            return l;
        });
        a.put("SubmitMonthlyPayOrder", r -> {
            Customer me = r.me();
            Club c = st.club(r);
            int amount = r.i("amount");
            Fail.check(amount > 0 && amount <= due(me, c), "缴费金额不正确");
            return st.pay(4, me, amount, c.name + "会籍月费", c.id, () -> {
                Bill b = new Bill();
                b.club = c.id;
                b.shop = "月费缴纳";
                b.amount = -amount;
                b.time = State.now();
                me.feePaid.add(b);
            }).no;
        });
    }

    // seed.json 里的订单 (日期相对今天)
    static void seed(State st) {
        for (State.SeedOrder o : st.seed.orders) {
            Customer me = st.customer(o.customer);
            int read = me.notices.size();
            Club c = st.club(o.club);
            Zone z = st.zone(c, o.zone);
            LocalDate d = State.today().plusDays(o.day);
            State.Membership ms = State.membership(me, c, true);
            List<Player> ps = new ArrayList<>();
            ps.add(player(ms != null ? ms.name : me.name, me));
            for (String n : o.players) ps.add(player(n, null));
            prices(c, d, ps, ms, true, State.visitor(c, z, d));
            Golf g = create(st, me, c, z, d, o.time, ps, ms != null);
            g.contacts = me.name;
            g.mobile = me.mobile;
            g.remark = "";
            if (o.paid) {
                st.wallet(me, -g.pay.amount, "支付-" + g.pay.name);
                st.complete(g.pay, 3, null, g.pay.amount);
            }
            for (int i = read; i < me.notices.size(); i++) me.notices.get(i).status = 1;
        }
    }
}
