package stubserver;

import com.alibaba.fastjson2.JSONObject;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

import static stubserver.Store.o;

/**
 * Endpoints of area E. team; state beyond Store's fields lives in Store.extra.
 * The invite tree is the users' parentId (set at register or by user/bindTeam). A member's own
 * promotion income is kept under "team.income" (user id -> amount); the inviter earns oneShare of a
 * direct member's income and twoShare of a second-level member's (the rates system/getSystem sends).
 * A member counts as valid once they have income. Join time is the member's createdTime.
 */
final class RoutesTeam {
    private RoutesTeam() {}

    static final BigDecimal ONE_SHARE = new BigDecimal("0.10"), TWO_SHARE = new BigDecimal("0.05");
    static final int FAQ_TEAM = 50000;

    static void install(StubServer s) {
        seed(s.store);
        s.route("GET", "user/team/getUserTeamReward", RoutesTeam::teamReward);
        s.route("GET", "user/team/getUserTeamPeopleCount", r -> {
            Store.User u = r.user();
            return o("friendCount", direct(r.store(), u).count(), "subordinateFriendCount", second(r.store(), u).count());
        });
        s.route("GET", "user/team/getUserTeamData", RoutesTeam::teamData);
        s.route("GET", "user/team/listFriendReward", RoutesTeam::friendReward);
        s.route("GET", "user/team/getUserTeamContactInformation", r -> contact(r.store(), r.user()));
        s.route("POST", "user/team/addUserTeamContactInformation", RoutesTeam::addContact);
        s.route("GET", "userFaq/userFaqPageList", r -> r.page(faqs(r.store()).stream()
                .filter(f -> r.intParam("faqType") == null || r.intParam("faqType").equals(f.getInteger("faqType"))).toList()));
    }

    // ---- state ----

    @SuppressWarnings("unchecked")
    static Map<String, BigDecimal> income(Store s) {
        return (Map<String, BigDecimal>) s.extra.computeIfAbsent("team.income", k -> new ConcurrentHashMap<String, BigDecimal>());
    }

    /** Leaders' contact information: the map the profile area serves to members from user/getParentTeamInfo. */
    @SuppressWarnings("unchecked")
    static Map<String, JSONObject> contacts(Store s) {
        return (Map<String, JSONObject>) s.extra.computeIfAbsent("profile.leaderContacts", k -> {
            Map<String, JSONObject> m = new ConcurrentHashMap<>();
            m.put("10001", o("qqContactInformation", "2850013301", "wechatContactInformation", "zhouming_tg", "phoneContactInformation", "13800000001"));
            return m;
        });
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> faqs(Store s) {
        return (List<JSONObject>) s.extra.computeIfAbsent("team.faq", k -> List.of(
                o("id", "1", "title", "怎样邀请好友加入团队？", "content", "<p>在“我的团队”点击“立即邀请”，把海报或链接分享给好友，好友注册时填写您的邀请码即可加入。</p>",
                        "videoUrl", "", "relevanceId", "", "faqType", FAQ_TEAM),
                o("id", "2", "title", "什么是有效邀请？", "content", "<p>您邀请的好友完成推广并产生收益后，即计为一名有效邀请。</p>",
                        "videoUrl", "", "relevanceId", "", "faqType", FAQ_TEAM),
                o("id", "3", "title", "团队奖励如何计算？", "content", "<p>直属下级收益的10%、二级成员收益的5%作为您的团队奖励，随项目结算发放。</p>",
                        "videoUrl", "", "relevanceId", "", "faqType", FAQ_TEAM)));
    }

    /** A few members under 周明 (two direct members with a member of their own) and their income; the 团队 menu. */
    static void seed(Store s) {
        Store.User zhou = s.userByPhone("13800000001");
        if (zhou == null || s.extra.containsKey("team.seeded")) return;
        s.extra.put("team.seeded", true);
        String pw = Store.md5("123456");
        Store.User wang = member(s, "13900000011", pw, "王芳", zhou, "2024-04-02 10:15:00", "356.00");
        member(s, "13900000012", pw, "陈刚", zhou, "2024-04-18 16:40:00", "128.50");
        member(s, "13900000013", pw, "刘洋", zhou, "2024-05-06 09:05:00", null);
        member(s, "13900000021", pw, "赵敏", wang, "2024-04-20 11:30:00", "86.00");
        member(s, "13900000022", pw, "孙磊", wang, "2024-05-01 20:10:00", null);
        s.tools.add(o("id", 3, "title", "团队", "icon", "/res/images/tool3.png", "content", "zct://zct.app/user/team",
                "status", 1, "remark", null, "createdTime", "2024-03-01 10:00:00", "updateTime", "2024-03-01 10:00:00"));
        s.files.put("/res/images/tool3.png", png(48, 48, false));
        s.files.put("/client/images/team_poster2.jpg", png(750, 1334, true));
    }

    static Store.User member(Store s, String phone, String pw, String name, Store.User parent, String joined, String earned) {
        Store.User m = s.addUser(phone, pw, name, parent);
        m.info.put("createdTime", joined);
        if (earned != null) income(s).put(m.id, new BigDecimal(earned));
        return m;
    }

    /** A plain picture: a light background (with a dark band for the poster). */
    static byte[] png(int w, int h, boolean band) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xFFF3E0));
        g.fillRect(0, 0, w, h);
        if (band) {
            g.setColor(new Color(0xE65100));
            g.fillRect(0, 0, w, h / 4);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- the invite tree ----

    static Stream<Store.User> direct(Store s, Store.User u) {
        return s.users.values().stream().filter(m -> u.id.equals(m.info.getString("parentId")));
    }

    static Stream<Store.User> second(Store s, Store.User u) {
        return direct(s, u).flatMap(m -> direct(s, m));
    }

    static BigDecimal earned(Store s, Store.User m) { return income(s).getOrDefault(m.id, BigDecimal.ZERO); }

    static BigDecimal share(BigDecimal amount, BigDecimal rate) { return amount.multiply(rate).setScale(2, RoundingMode.HALF_UP); }

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static String masked(String phone) {
        return phone != null && phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    // ---- handlers ----

    static Object teamReward(Req r) {
        Store s = r.store();
        Store.User u = r.user();
        List<Store.User> one = direct(s, u).toList(), two = second(s, u).toList();
        BigDecimal reward = BigDecimal.ZERO, orders = BigDecimal.ZERO;
        for (Store.User m : one) { reward = reward.add(share(earned(s, m), ONE_SHARE)); orders = orders.add(earned(s, m)); }
        for (Store.User m : two) { reward = reward.add(share(earned(s, m), TWO_SHARE)); orders = orders.add(earned(s, m)); }
        return o("totalOrderMoney", money(orders), "earnMoney", money(reward), "oneFriendNum", one.size(), "twoFriendNum", two.size(),
                "oneValidFriendNum", one.stream().filter(m -> earned(s, m).signum() > 0).count());
    }

    /** friendType 1: the direct members of friendId (one of my team), else my own; 2: my second-level members. */
    static Object teamData(Req r) {
        Store s = r.store();
        Store.User u = r.user(), of = u;
        Integer type = r.intParam("friendType");
        if (type == null || type < 1 || type > 2) throw new ApiError(400, "成员类型不正确");
        String friendId = r.param("friendId");
        if (friendId != null && !friendId.isBlank()) {
            of = s.users.get(friendId.trim());
            if (of == null || !direct(s, u).toList().contains(of) && !second(s, u).toList().contains(of)) {
                throw new ApiError(403, "只能查看自己团队成员的数据");
            }
        }
        // what I earn from a listed member: by their depth below me (1: oneShare, 2: twoShare, deeper: nothing)
        int depth = (of == u ? 0 : direct(s, u).toList().contains(of) ? 1 : 2) + type;
        BigDecimal rate = depth == 1 ? ONE_SHARE : depth == 2 ? TWO_SHARE : BigDecimal.ZERO;
        Stream<Store.User> members = type == 1 ? direct(s, of) : second(s, of);
        return r.page(filtered(r, members, "searchValue").map(m -> o("friendId", Integer.valueOf(m.id), "phone", masked(m.phone),
                "createdTime", m.info.getString("createdTime"), "status", 1, "subordinateFriendCount", direct(s, m).count(),
                "friendTotalAmount", money(earned(s, m)), "myRewardTotalAmount", money(share(earned(s, m), rate)))).toList());
    }

    /** My direct members with what each earned me (their own share plus that of their members). */
    static Object friendReward(Req r) {
        Store s = r.store();
        Store.User u = r.user();
        String sort = Objects.toString(r.param("sortType"), "CREATED_TIME_DESC");
        if (!sort.equals("CREATED_TIME_DESC") && !sort.equals("CREATED_TIME_ASC")) throw new ApiError(400, "不支持的排序方式: " + sort);
        List<JSONObject> list = filtered(r, direct(s, u), "value").map(m -> {
            BigDecimal reward = share(earned(s, m), ONE_SHARE);
            for (Store.User x : direct(s, m).toList()) reward = reward.add(share(earned(s, x), TWO_SHARE));
            return o("friendId", m.id, "friendName", m.info.getString("name"), "friendPhone", masked(m.phone),
                    "createdTime", m.info.getString("createdTime"), "friendReward", money(reward), "friendOrderMoney", money(earned(s, m)),
                    "secondaryNum", direct(s, m).count(), "status", 1);
        }).collect(java.util.stream.Collectors.toCollection(java.util.ArrayList::new));
        if (sort.equals("CREATED_TIME_ASC")) java.util.Collections.reverse(list);
        return r.page(list);
    }

    /** Members whose name or phone holds the keyword and who joined within startTime..endTime, newest first. */
    static Stream<Store.User> filtered(Req r, Stream<Store.User> members, String keywordKey) {
        String kw = r.param(keywordKey);
        LocalDateTime from = time(r, "startTime", false), to = time(r, "endTime", true);
        return members.filter(m -> kw == null || kw.isBlank() || m.info.getString("name").contains(kw.trim()) || m.phone.contains(kw.trim()))
                .filter(m -> {
                    LocalDateTime t = LocalDateTime.parse(m.info.getString("createdTime"), Store.TIME);
                    return (from == null || !t.isBefore(from)) && (to == null || !t.isAfter(to));
                })
                .sorted(Comparator.comparing((Store.User m) -> m.info.getString("createdTime")).reversed());
    }

    /** yyyy-MM-dd HH:mm:ss, or a bare date (the whole day). */
    static LocalDateTime time(Req r, String key, boolean end) {
        String v = r.param(key);
        if (v == null || v.isBlank()) return null;
        try {
            v = v.trim();
            if (v.length() == 10) return end ? LocalDate.parse(v).atTime(23, 59, 59) : LocalDate.parse(v).atStartOfDay();
            return LocalDateTime.parse(v, Store.TIME);
        } catch (RuntimeException e) {
            throw new ApiError(400, "时间格式不正确: " + v);
        }
    }

    static JSONObject contact(Store s, Store.User u) {
        return new JSONObject(contacts(s).getOrDefault(u.id, o("phoneContactInformation", "", "wechatContactInformation", "",
                "qqContactInformation", "")));
    }

    static Object addContact(Req r) {
        Store.User u = r.user();
        String phone = Objects.toString(r.param("phoneContactInformation"), "").trim(),
                wechat = Objects.toString(r.param("wechatContactInformation"), "").trim(),
                qq = Objects.toString(r.param("qqContactInformation"), "").trim();
        if (!phone.isEmpty() && !phone.matches("1\\d{10}")) throw new ApiError(400, "联系电话格式不正确");
        if (!wechat.isEmpty() && !wechat.matches("[A-Za-z0-9_-]{4,20}")) throw new ApiError(400, "微信号格式不正确");
        if (!qq.isEmpty() && !qq.matches("\\d{5,12}")) throw new ApiError(400, "QQ号格式不正确");
        contacts(r.store()).put(u.id, o("phoneContactInformation", phone, "wechatContactInformation", wechat, "qqContactInformation", qq));
        return null;
    }
}
