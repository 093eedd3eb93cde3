// Stand-in for the app's backend service: account, SMS codes, profile, friends, notices, coupons, wallet and home clubs.
package server;

import server.State.Coupon;
import server.State.Customer;
import server.State.Flow;
import server.State.Friend;
import server.State.Notice;
import server.State.Trade;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import static server.State.row;

final class AccountActions {
    private AccountActions() {
    }

    // MemberInfo 的字段
    static Map<String, Object> customerRow(Req r, Customer c) {
        String img = c.img.isEmpty() ? r.img("avatar-" + c.id) + "?w=160&h=160" : c.img;
        return row("Id", c.id, "MemNo", c.no, "Name", c.name, "LargeImgUrl", img, "SmallImgUrl", img, "Email", c.email,
                "Mobile", c.mobile, "Signature", c.sign, "GuestBirth", c.birth, "GuestSex", c.sex, "QrCode", c.qr);
    }

    static void checkPay(Customer c, String pw) {
        Fail.check(!c.payPassword.isEmpty(), "请先设置支付密码");
        Fail.check(c.payPassword.equals(pw), "支付密码错误");
    }

    private static void mobile(String m) {
        Fail.check(m.matches("1\\d{10}"), "手机号码格式不正确");
    }

    private static Customer registered(State st, String m) {
        mobile(m);
        return Fail.found(st.byMobile(m), "该手机号未注册");
    }

    private static Map<String, Object> friendRow(Req r, Friend f, State.Club club) {
        Customer c = r.st.customer(f.id);
        State.Membership m = State.membership(c, club, true);
        return row("FriendID", f.id, "Name", f.alias, "Mobile", c.mobile, "MemNo", m == null ? "" : m.memNo,
                "IdentityCode", m == null ? "" : m.identity, "ImgUrl", customerRow(r, c).get("SmallImgUrl"));
    }

    private static Friend friendOf(Customer me, String id) {
        return Fail.found(State.friend(me, id), "该用户不是您的球友");
    }

    private static void befriend(Customer a, Customer b, String alias) {
        Fail.check(a != b, "不能添加自己为球友");
        if (State.friend(a, b.id) == null) a.friends.add(new Friend(b.id, alias.isEmpty() ? b.name : alias));
    }

    static Map<String, Object> couponRow(State st, Coupon k) {
        StringBuilder clubs = new StringBuilder();
        for (String id : k.t.clubs.split(",")) if (st.club(id) != null) clubs.append(clubs.length() > 0 ? "、" : "").append(st.club(id).name);
        boolean expired = State.today().isAfter(k.to), early = State.today().isBefore(k.from);
        return row("Id", k.id, "CouponsID", k.t.id, "Amount", k.t.amount, "UseRange", k.t.range, "UseRangeStr", k.t.name,
                "ClubRange", k.t.range == 0 ? "全部球会" : clubs.toString(), "ValidFrom", State.day(k.from), "ValidTo", State.day(k.to),
                "UseStatus", k.used ? 1 : 0, "UseStatusStr", k.used ? "已使用" : expired ? "已过期" : early ? "未生效" : "未使用",
                "UseStatusDiff", early ? 1 : 0, "CouponRemarks", k.t.remarks);
    }

    // 提现信息核对
    private static int withdraw(Req r, Customer me) {
        Fail.check(!r.s("blank").isEmpty() && !r.s("name").isEmpty(), "请填写开户银行和户名");
        Fail.check(r.s("account").matches("\\d{12,19}"), "银行卡号格式不正确");
        int cash = r.i("cash");
        Fail.check(cash > 0, "提现金额不正确");
        Fail.check(cash <= me.wallet, "钱包余额不足");
        return cash;
    }

    static void register(State st, Map<String, Function<Req, Object>> a) {
        // ---- 注册, 登录, 密码 ----
        a.put("AskCheckCodeForRegister", r -> {
            mobile(r.s("mobile"));
            Fail.check(st.byMobile(r.s("mobile")) == null, "该手机号已注册");
            st.issue("register", r.s("mobile"));
            return Res.ok("验证码已发送", null);
        });
        a.put("AskCheckCodeForForgetLogin", r -> {
            st.issue("forget", registered(st, r.s("mobile")).mobile);
            return Res.ok("验证码已发送", null);
        });
        a.put("AuditVerificationCode", r -> {
            String m = r.s("mobile"), c = r.s("code");
            Fail.check(st.codes.containsKey("register:" + m) || st.codes.containsKey("forget:" + m), "请先获取验证码");
            Fail.check(c.equals(st.codes.get("register:" + m)) || c.equals(st.codes.get("forget:" + m)), "验证码错误");
            return null;
        });
        a.put("RegisterCustomer", r -> {
            String m = r.s("mobile");
            mobile(m);
            Fail.check(st.byMobile(m) == null, "该手机号已注册");
            st.code("register", m, r.s("code"), false);
            Fail.check(r.s("password").length() >= 6, "密码至少6位");
            String rc = r.s("recommendcode");
            Customer ref = null;
            for (Customer c : st.seed.customers) if (c.qr.equals(rc) || c.mobile.equals(rc)) ref = c;
            Fail.check(rc.isEmpty() || ref != null, "推荐码无效");
            st.codes.remove("register:" + m);
            Customer c = new Customer();
            int id = 0;
            for (Customer o : st.seed.customers) id = Math.max(id, Integer.parseInt(o.id));
            c.id = String.valueOf(id + 1);
            c.no = "M" + c.id;
            c.qr = "QR" + c.id;
            c.mobile = m;
            c.password = r.s("password");
            c.name = "球友" + m.substring(7);
            st.seed.customers.add(c);
            st.notice(c, 1, "欢迎加入", "注册成功, 欢迎使用球场预订服务。", null, "");
            if (ref != null) st.notice(ref, 1, "推荐成功", "您推荐的用户" + c.name + "已注册。", c, "");
            return Res.ok("注册成功", customerRow(r, c));
        });
        a.put("Login", r -> {
            Customer c = st.byMobile(r.s("username"));
            Fail.check(c != null && c.password.equals(r.s("password")), "手机号或密码错误");
            Res res = Res.ok("登录成功", customerRow(r, c));
            res.token = UUID.randomUUID().toString().replace("-", "");
            st.tokens.put(res.token, c);
            return res;
        });
        a.put("GetLoginInfo", r -> {
            Res res = Res.ok("成功", customerRow(r, r.me()));
            res.token = r.s("token");
            return res;
        });
        a.put("LoginOut", r -> {
            st.tokens.remove(r.s("token"));
            return Res.ok("已退出登录", null);
        });
        a.put("UpdatePassword", r -> {
            Customer me = r.me();
            Fail.check(me.password.equals(r.s("oldpassword")), "原密码错误");
            Fail.check(r.s("newpassword").length() >= 6, "密码至少6位");
            me.password = r.s("newpassword");
            return Res.ok("密码修改成功", null);
        });
        a.put("UpdatePayPassword", r -> {
            Customer me = r.me();
            Fail.check(me.payPassword.isEmpty() || me.payPassword.equals(r.s("oldpaypassword")), "原支付密码错误");
            Fail.check(r.s("newpaypassword").matches("\\d{6}"), "支付密码须为6位数字");
            me.payPassword = r.s("newpaypassword");
            return Res.ok("支付密码设置成功", null);
        });
        a.put("ForgetLoginPassword", r -> {
            Customer c = registered(st, r.s("mobile"));
            Fail.check(r.s("password").length() >= 6, "密码至少6位");
            st.code("forget", c.mobile, r.s("code"), true);
            c.password = r.s("password");
            return Res.ok("密码已重置", null);
        });
        a.put("AskCheckCodeForForgetPay", r -> {
            st.issue("pay", r.me().mobile);
            return Res.ok("验证码已发送", null);
        });
        a.put("AuditVerificationCodeForgetPay", r -> {
            st.code("pay", r.me().mobile, r.s("code"), false);
            return null;
        });
        a.put("ForgetPayPassword", r -> {
            Customer me = r.me();
            Fail.check(r.s("paypassword").matches("\\d{6}"), "支付密码须为6位数字");
            st.code("pay", me.mobile, r.s("code"), true);
            me.payPassword = r.s("paypassword");
            return Res.ok("支付密码已重置", null);
        });
        a.put("IsExistPayPassword", r -> !r.me().payPassword.isEmpty());
        a.put("PaymentPasswordVerification", r -> {
            checkPay(r.me(), r.s("paypassword"));
            return null;
        });

        // ---- 个人资料, 二维码 ----
        a.put("UpdateProfile", r -> {
            Customer me = r.me();
            Fail.check(!r.s("name").isEmpty(), "请填写姓名");
            Fail.check(r.s("birth").isEmpty() || State.parseDay(r.s("birth")) != null, "生日格式不正确");
            me.name = r.s("name");
            if (r.s("sex").matches("[MF]")) me.sex = r.s("sex");
            me.birth = r.s("birth");
            me.sign = r.s("sign");
            if (!r.s("smallimgurl").isEmpty()) me.img = r.s("smallimgurl");
            return Res.ok("资料已保存", customerRow(r, me));
        });
        a.put("MyQrCode", r -> r.me().qr);
        a.put("GetCustomerInfoByQrCode", r -> {
            r.me();
            Customer found = null;
            for (Customer c : st.seed.customers)
                if ((!r.s("qrcode").isEmpty() && c.qr.equals(r.s("qrcode"))) || (!r.s("phone").isEmpty() && c.mobile.equals(r.s("phone")))) found = c;
            return customerRow(r, Fail.found(found, "未找到该用户"));
        });

        // ---- 球友 ----
        a.put("CustomerFriendList", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Friend f : r.me().friends) l.add(friendRow(r, f, st.club(r.s("clubid"))));
            return l;
        });
        a.put("CustomerFriendItem", r -> friendRow(r, friendOf(r.me(), r.s("fid")), st.club(r.s("clubid"))));
        a.put("CreateFriend", r -> {
            Customer me = r.me(), c = Fail.found(st.customer(r.s("fid")), "用户不存在");
            Fail.check(State.friend(me, c.id) == null, "已是您的球友");
            befriend(me, c, r.s("name"));
            return Res.ok("添加成功", null);
        });
        a.put("CheckFriendMobile", r -> {
            Customer me = r.me();
            List<Map<String, Object>> l = new ArrayList<>();
            for (String m : r.s("mobilegroup").split(",")) {
                Customer c = st.byMobile(m.trim());
                if (c != null && c != me)
                    l.add(row("Mobile", c.mobile, "CustomerID", c.id, "Name", c.name, "AllowMake", State.friend(me, c.id) == null ? 1 : 2));
            }
            return l;
        });
        a.put("InviteMakingFriend", r -> {
            Customer me = r.me(), c = Fail.found(st.customer(r.s("customerid")), "用户不存在");
            Fail.check(c != me, "不能添加自己为球友");
            Fail.check(State.friend(me, c.id) == null, "已是您的球友");
            st.notice(c, 2, "球友邀请", me.name + "(" + me.mobile + ")邀请您成为球友。", me, r.s("nickname"));
            return Res.ok("邀请已发送", null);
        });
        a.put("FeedbackToFriend", r -> {
            Customer me = r.me();
            Notice n = null;
            for (Notice x : me.notices) if (String.valueOf(x.id).equals(r.s("id")) && x.type == 2 && x.finish == 0) n = x;
            Fail.check(n != null && n.from != null, "该邀请不存在或已处理");
            n.finish = 1;
            n.status = 1;
            befriend(n.from, me, n.ref);
            befriend(me, n.from, "");
            st.notice(n.from, 1, "邀请已接受", me.name + "已同意成为您的球友。", me, "");
            return Res.ok("已成为球友", null);
        });
        a.put("SendFriendCode", r -> {
            Customer c = registered(st, r.s("mobile"));
            Fail.check(c != r.me(), "不能添加自己为球友");
            st.issue("friend", c.mobile);
            return Res.ok("验证码已发送", null);
        });
        a.put("CreateFriendByCode", r -> {
            Customer me = r.me(), c = registered(st, r.s("mobile"));
            Fail.check(State.friend(me, c.id) == null, "已是您的球友");
            st.code("friend", c.mobile, r.s("code"), true);
            befriend(me, c, r.s("name"));
            return Res.ok("添加成功", null);
        });
        a.put("UpdateFriend", r -> {
            Fail.check(!r.s("name").isEmpty(), "请填写球友昵称");
            friendOf(r.me(), r.s("fid")).alias = r.s("name");
            return Res.ok("修改成功", null);
        });
        a.put("DeleteFriend", r -> {
            Customer me = r.me();
            me.friends.remove(friendOf(me, r.s("fid")));
            return Res.ok("已删除", null);
        });

        // ---- 消息 ----
        a.put("MyNotify", r -> {
            List<Notice> ns = new ArrayList<>(r.me().notices);
            ns.sort(Comparator.comparing((Notice n) -> n.time).reversed());
            List<Map<String, Object>> l = new ArrayList<>();
            for (Notice n : ns)
                l.add(row("ID", n.id, "Title", n.title, "Message", n.message, "CreateTime", State.time(n.time), "Status", n.status, "Type", n.type, "IsFinish", n.finish));
            return State.page(State.months(l, "CreateTime"), r);
        });
        a.put("MyNotifyUpdateStatus", r -> {
            for (Notice n : r.me().notices) if (r.s("notifyid").isEmpty() || String.valueOf(n.id).equals(r.s("notifyid"))) n.status = 1;
            return null;
        });

        // ---- 优惠券 ----
        a.put("MyCoupons", r -> {
            Customer me = r.me();
            State.Pay p = st.pays.get(r.s("orderid"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Coupon k : me.owned) {
                boolean open = !k.used && !State.today().isAfter(k.to);
                boolean fits = State.usable(k) && p != null && (k.t.range == 0 || ("," + k.t.clubs + ",").contains("," + p.club + ","));
                if (r.s("isvalid").equals("1") ? open : r.s("isvalid").equals("0") ? !open : fits) l.add(couponRow(st, k));
            }
            return l;
        });

        // ---- 钱包 ----
        a.put("MyWallet", r -> {
            Customer me = r.me();
            int n = 0;
            for (Coupon k : me.owned) if (State.usable(k)) n++;
            return row("MyWallet", me.wallet, "MyIntegral", me.integral, "MyCoupon", n);
        });
        a.put("MyWalletDetail", r -> {
            List<Flow> fs = new ArrayList<>(r.me().flows);
            fs.sort(Comparator.comparing((Flow f) -> f.time).reversed());
            List<Map<String, Object>> l = new ArrayList<>();
            for (Flow f : fs) l.add(row("Remark", f.remark, "CreateTime", State.time(f.time), "Amount", (f.amount > 0 ? "+" : "") + f.amount));
            return State.page(State.months(l, "CreateTime"), r);
        });
        a.put("GetTradeFlowList", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Trade t : r.me().trades)
                if (State.has(t.title + t.club + t.type + t.no, r.s("keyword")))
                    l.add(row("TitleStr", t.title, "ClubNameStr", t.club.isEmpty() ? t.title : t.club, "TradeTime", State.time(t.time), "TotalAmount", t.amount,
                            "Refund", t.refund, "OrderTypeStr", t.type, "PayTypeStr", t.method, "PayNo", t.no, "Remark", t.remark, "LogoUrl", r.img(t.clubId.isEmpty() ? "logo" : "club-" + t.clubId + "-1") + "?w=160&h=160"));
            return State.page(l, r);
        });
        a.put("SubmitRechargeOrder", r -> {
            Customer me = r.me();
            int amount = r.i("amount");
            Fail.check(amount > 0 && amount <= 1000000 && r.s("amount").matches("\\d+"), "请输入正确的金额");
            if (r.i("type") == 2) {
                Customer to = Fail.found(st.customer(r.s("targetuid")), "受赠用户不存在");
                Fail.check(to != me, "不能赠送给自己");
                return st.pay(8, me, amount, "赠送礼金-" + to.name, "", () -> {
                    st.wallet(to, amount, "收到礼金-" + me.name);
                    st.notice(to, 1, "收到礼金", me.name + "赠送您礼金" + amount + "元, 已存入钱包。", me, "");
                }).no;
            }
            return st.pay(0, me, amount, "钱包充值", "", () -> st.wallet(me, amount, "钱包充值")).no;
        });
        a.put("VerificationOfCurrentData", r -> {
            withdraw(r, r.me());
            return Res.ok("信息核对无误", null);
        });
        a.put("WithdrawalApplication", r -> {
            Customer me = r.me();
            int cash = withdraw(r, me);
            checkPay(me, r.s("paypassword"));
            String acc = r.s("account");
            st.wallet(me, -cash, "提现至" + r.s("blank") + "(尾号" + acc.substring(acc.length() - 4) + ")");
            st.notice(me, 1, "提现申请已受理", "提现" + cash + "元将在1-3个工作日内到账。", null, "");
            return Res.ok("提现申请已提交", null);
        });

        // ---- 首选球会 (会籍绑定) ----
        a.put("GetMemberClubList", r -> {
            Customer me = r.me();
            List<Map<String, Object>> l = new ArrayList<>();
            for (State.Club c : st.seed.clubs)
                if (c.openMember == 1 && State.has(c.name, r.s("clubname"))) {
                    Map<String, Object> m = ClubActions.clubRow(r, c);
                    m.put("IsBind", me.homeClubs.contains(c.id) ? "1" : "0");
                    l.add(m);
                }
            return State.page(l, r);
        });
        a.put("MembersBindingSendCode", r -> {
            Customer me = r.me();
            State.Club c = st.club(r);
            Fail.check(!me.homeClubs.contains(c.id), "您已绑定该球会");
            boolean known = false;
            for (State.Membership m : c.members) known |= m.mobile.equals(r.s("mobile"));
            Fail.check(c.openMember == 1 && known, "该手机号不是本球会会员");
            Fail.check(r.s("mobile").equals(me.mobile), "请使用本人在球会登记的手机号");
            st.issue("bind-" + c.id, me.mobile);
            return Res.ok("验证码已发送", null);
        });
        a.put("MembersBinding", r -> {
            Customer me = r.me();
            State.Club c = st.club(r);
            Fail.check(r.s("mobile").equals(me.mobile), "请使用本人在球会登记的手机号");
            st.code("bind-" + c.id, me.mobile, r.s("code"), true);
            if (!me.homeClubs.contains(c.id)) me.homeClubs.add(c.id);
            return Res.ok("绑定成功", null);
        });
        a.put("BindMemerClubList", r -> {
            Customer me = r.me();
            List<Map<String, Object>> l = new ArrayList<>();
            for (String id : me.homeClubs) {
                State.Club c = st.club(id);
                State.Membership m = State.membership(me, c, true);
                Map<String, Object> row = ClubActions.clubRow(r, c);
                row.put("IsDefault", l.isEmpty());
                row.put("MemNo", m == null ? "" : m.memNo);
                row.put("Kind", m == null ? "" : m.kind);
                l.add(row);
            }
            return l;
        });
        a.put("DefaultMemberClub", r -> {
            Customer me = r.me();
            Fail.check(me.homeClubs.remove(r.s("clubid")), "您未绑定该球会");
            me.homeClubs.add(0, r.s("clubid"));
            return Res.ok("已设为默认", null);
        });
        a.put("UnbundlingMember", r -> {
            Fail.check(r.me().homeClubs.remove(r.s("clubid")), "您未绑定该球会");
            return Res.ok("已解除绑定", null);
        });
    }
}
