/*
 * Registers the stub server's endpoints: install first passes the server to each per-area Routes*
 * class, then maps each remaining method and path to a handler that takes a Req and returns the
 * response body, or null. Handlers read and change the shared Store through r.store(). They find
 * the caller through r.user(), or through r.store().userByToken(r.token()) where a login is
 * optional, and they reject bad input by throwing ApiError with a status number and a message. The
 * helpers filter, sorted, notices and noticeView shape the Store's JSON lists before r.page or a
 * direct return hands them back.
 */
package stubserver;

import com.alibaba.fastjson2.JSONObject;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.util.Comparator;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import static stubserver.Store.o;

/** The route table: one line per endpoint (paths as the app's UserAPI / ProjectApi declare them). */
final class Routes {
    private Routes() {}

    static void install(StubServer s) {
        RoutesAccount.install(s);
        RoutesProfile.install(s);
        RoutesAuth.install(s);
        RoutesWallet.install(s);
        RoutesTeam.install(s);
        RoutesProjects.install(s);
        RoutesMaterials.install(s);
        RoutesMedia.install(s);
        RoutesWeb.install(s);
        RoutesFace.install(s);
        // A. Account
        s.route("POST", "sms/sendSms", Routes::sendSms);
        s.route("POST", "login/pwdLogin", Routes::pwdLogin);
        s.route("POST", "login/phoneLogin", Routes::phoneLogin);
        s.route("POST", "user/register", Routes::register);
        s.route("POST", "login/logOut", r -> { r.store().tokens.remove(r.token()); return null; });
        s.route("PUT", "user/registerResetPassword", Routes::registerResetPassword);
        // B. User info
        s.route("GET", "user/getUserInfo", r -> r.user().info);
        // C. Wallet
        s.route("GET", "userAssetBill/getUserWallet", r -> r.store().wallet(r.user()));
        // E. Team: bind an inviter
        s.route("GET", "user/popUpWindowBindTeam", r -> r.user().info.getString("parentId") == null);
        s.route("POST", "user/bindTeam", Routes::bindTeam);
        // F. Home project feed (pre-release projects, status 5, only with preRelease=true)
        s.route("GET", "project/homePage", r -> r.page(r.store().projects.stream()
                .filter(p -> p.getIntValue("status") != 5 || "true".equals(r.param("preRelease"))).toList()));
        // H. Courses (StudyPage tabs: COURSE_INFO_CATEGORY code; courseTypeId optional)
        s.route("GET", "courseInfo/pageByCategory", r -> r.page(filter(r.store().courses.stream()
                .filter(c -> c.getString("category").equals(r.need("category"))).toList(), "courseTypeId", r.intParam("courseTypeId"))));
        // I. Short dramas
        s.route("GET", "playletInfo/homePage", r -> r.page(r.store().playlets));
        s.route("PUT", "playletUserCollect/updateCollect", Routes::updateCollect);
        // K. Notices (read state per user; only 站内信 (type 4) counts as unread, other types are marked read on the device)
        s.route("GET", "systemNotice/listByType", Routes::noticeList);
        s.route("PUT", "systemNotice/read/{id}", Routes::readNotice);
        s.route("GET", "systemNotice/getUnreadNum", r -> (int) notices(r.store(), r.user())
                .filter(n -> n.getIntValue("type") == 4 && !isRead(r.store(), n, r.user())).count());
        s.route("GET", "systemNotice/getLatestPopUp", Routes::latestPopUp);
        s.route("GET", "systemNotice/getLatestPlatformNoticeTitle", r -> notices(r.store(), null)
                .filter(n -> n.getIntValue("type") == 2).findFirst().map(n -> n.getString("title")).orElse(null));
        // M. Behaviour
        s.route("POST", "ad/behaviorPush", Routes::behaviorPush);
        // K. Config, dict, update, banners, tools, system info
        s.route("GET", "system/getSystem", Routes::systemConfig);
        s.route("GET", "appVersion", Routes::appVersion);
        s.route("GET", "systemDict/listByType", r -> sorted(r.store().dicts.getOrDefault(r.need("type"), List.of()), "sort"));
        s.route("GET", "courseType/listByStatus", r -> sorted(filter(r.store().courseTypes, "status", r.intParam("status")), "sortIdx"));
        s.route("GET", "projectType/listByTypeAndStatus", r -> sorted(filter(filter(r.store().projectTypes,
                "status", r.intParam("status")), "type", r.intParam("type")), "sortIdx"));
        s.route("GET", "banner/listByTag", r -> filter(filter(r.store().banners, "tag", r.intParam("tag")), "status", 1)
                .stream().filter(b -> r.param("projectId") == null || Objects.equals(b.getString("projectId"), r.param("projectId"))).toList());
        s.route("GET", "toolInfo/listAll", r -> filter(r.store().tools, "status", 1));
        s.route("GET", "systemInfo/getInfo/{id}", r -> {
            String html = r.store().systemInfo.get(r.var("id"));
            if (html == null) throw new ApiError(404, "内容不存在");
            return html;
        });
    }

    private static final Set<String> SMS_TYPES = Set.of("LOGIN", "REGISTER", "REST_PASSWORD", "CURRENT_PHONE",
            "UPDATE_PHONE", "LOG_OUT", "USER_UPDATE_BANKCARD");

    static String phone(Req r) {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) throw new ApiError(400, "请输入正确的手机号");
        return phone;
    }

    static String md5Param(Req r, String key) {
        String p = r.need(key).toLowerCase();
        if (!p.matches("[0-9a-f]{32}")) throw new ApiError(400, "密码格式不正确");
        return p;
    }

    /** The captcha provider is an outside service: a ticket from its page is all that is checked here. */
    static void captcha(Req r) {
        String ticket = r.param("captchaVerifyParam");
        if (ticket == null || ticket.isBlank()) throw new ApiError(400, "请先完成安全验证");
    }

    static Object sendSms(Req r) {
        String phone = phone(r), type = r.need("smsSendEnum");
        captcha(r);
        if (!SMS_TYPES.contains(type)) throw new ApiError(400, "不支持的短信类型: " + type);
        boolean known = r.store().userByPhone(phone) != null;
        if (known && (type.equals("REGISTER") || type.equals("UPDATE_PHONE"))) throw new ApiError(400, "该手机号已注册");
        if (!known && !type.equals("REGISTER") && !type.equals("UPDATE_PHONE") && !type.equals("LOGIN")) {
            throw new ApiError(400, "该手机号未注册");
        }
        r.store().sendSms(phone, type);
        return null;
    }

    static Object pwdLogin(Req r) {
        String phone = phone(r), password = md5Param(r, "password");
        captcha(r);
        Store.User u = r.store().userByPhone(phone);
        if (u == null || !password.equals(u.password)) throw new ApiError(400, "手机号或密码错误");
        return o("token", r.store().newToken(u));
    }

    /** An unknown phone is registered on the spot and gets a resetPasswordCode to set its password. */
    static Object phoneLogin(Req r) {
        String phone = phone(r);
        r.store().useSms(phone, "LOGIN", r.need("code"));
        Store.User u = r.store().userByPhone(phone);
        if (u == null) u = r.store().addUser(phone, null, null, null);
        String reset = "";
        if (u.password == null) {
            reset = UUID.randomUUID().toString().replace("-", "");
            r.store().resetCodes.put(reset, u.id);
        }
        return o("token", r.store().newToken(u), "resetPasswordCode", reset);
    }

    static Object register(Req r) {
        String phone = phone(r), password = md5Param(r, "password"), invite = r.param("parentTeamId");
        if (r.store().userByPhone(phone) != null) throw new ApiError(400, "该手机号已注册");
        Store.User parent = null;
        if (invite != null && !invite.isBlank()) {
            parent = r.store().userByTeamId(invite.trim());
            if (parent == null) throw new ApiError(400, "邀请码不存在");
        }
        r.store().useSms(phone, "REGISTER", r.need("code"));
        return o("token", r.store().newToken(r.store().addUser(phone, password, null, parent)));
    }

    static Object registerResetPassword(Req r) {
        String password = md5Param(r, "password"), id = r.store().resetCodes.remove(r.need("code"));
        if (id == null) throw new ApiError(400, "设置密码的凭证无效或已使用");
        r.store().users.get(id).password = password;
        return null;
    }

    /** The domains point back at this server, as the client reached it. */
    static Object systemConfig(Req r) {
        String base = r.baseUrl(), host = base.replaceFirst("^https?://", "").replaceFirst(":\\d+$", "");
        return o("appDomainNameConfig", o("ossDomainName", base + "/", "h5DomainName", base + "/#/"),
                "appDomainNameWhitelistConfig", o("domainName", host),
                "projectShareConfig", o("oneShare", 0.1, "twoShare", 0.05));
    }

    /** needUpdate when the latest version is newer than the app's `version` header. */
    static Object appVersion(Req r) {
        JSONObject latest = r.store().latestVersion;
        boolean need = compareVersions(latest.getString("version"), r.header("version")) > 0;
        return o("needUpdate", need, "forceUpdate", need && latest.getBooleanValue("forceUpdate"),
                "version", latest.getString("version"), "versionCode", latest.getIntValue("versionCode"),
                "updateReason", need ? latest.getString("updateReason") : "", "downloadUrl", need ? latest.getString("downloadUrl") : "");
    }

    static int compareVersions(String a, String b) {
        // No header, or the app's "0.0.0" fallback: assume the build's own version.
        if (b == null || b.isBlank() || b.trim().matches("[0.]*")) b = Store.APP_VERSION;
        String[] x = a.split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(num(x, i), num(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Object bindTeam(Req r) {
        Store.User u = r.user(), p = r.store().userByTeamId(r.need("teamId"));
        if (u.info.getString("parentId") != null) throw new ApiError(400, "您已绑定过邀请人，不能重复绑定");
        if (p == null) throw new ApiError(400, "邀请码不存在，请核对后重试");
        for (Store.User a = p; a != null; a = r.store().users.get(Objects.toString(a.info.getString("parentId"), ""))) {
            if (a == u) throw new ApiError(400, p == u ? "不能绑定自己的邀请码" : "不能绑定自己团队成员的邀请码");
        }
        u.info.fluentPut("parentId", p.id).fluentPut("parentTeamId", p.info.getString("teamId"));
        return null;
    }

    /** Sets (isCollect true/false) or, without isCollect, toggles the user's collect; answers the drama with isCollect 0/1. */
    static Object updateCollect(Req r) {
        Store.User u = r.user();
        String id = r.need("playletId");
        JSONObject p = r.store().playlets.stream().filter(j -> id.equals(j.getString("id"))).findFirst()
                .orElseThrow(() -> new ApiError(404, "短剧不存在"));
        Set<String> mine = r.store().collects.computeIfAbsent(u.id, k -> ConcurrentHashMap.newKeySet());
        boolean on = r.body.containsKey("isCollect") ? r.body.getBooleanValue("isCollect") : !mine.contains(id);
        if (on) mine.add(id); else mine.remove(id);
        return new JSONObject(p).fluentPut("isCollect", on ? 1 : 0);
    }

    /** Notices the user may see (private messages only their own), newest first. */
    static Stream<JSONObject> notices(Store s, Store.User u) {
        return s.notices.stream().filter(n -> n.getString("userId") == null || u != null && u.id.equals(n.getString("userId")))
                .sorted(Comparator.comparing((JSONObject n) -> n.getString("createdTime")).reversed());
    }

    static boolean isRead(Store s, JSONObject n, Store.User u) {
        return u != null && s.readNotices.getOrDefault(u.id, Set.of()).contains(n.getString("id"));
    }

    /** A notice as the app reads it: internal keys dropped, isRead 0/1 for this user. */
    static JSONObject noticeView(Store s, JSONObject n, Store.User u) {
        JSONObject v = new JSONObject(n);
        v.remove("userId");
        v.remove("popUp");
        return v.fluentPut("isRead", isRead(s, n, u) ? 1 : 0);
    }

    /** types: one or more NoticeType codes (repeated key); none means all. No login needed (private messages then empty). */
    static Object noticeList(Req r) {
        Store.User u = r.store().userByToken(r.token());
        String t = r.param("types");
        Set<Integer> types = new HashSet<>();
        try {
            if (t != null && !t.isBlank()) for (String x : t.split(",")) types.add(Integer.valueOf(x.trim()));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "参数 types 格式不正确");
        }
        return r.page(notices(r.store(), u).filter(n -> types.isEmpty() || types.contains(n.getIntValue("type")))
                .map(n -> noticeView(r.store(), n, u)).toList());
    }

    static Object readNotice(Req r) {
        Store.User u = r.user();
        JSONObject n = notices(r.store(), u).filter(j -> j.getString("id").equals(r.var("id"))).findFirst()
                .orElseThrow(() -> new ApiError(404, "公告不存在"));
        r.store().readNotices.computeIfAbsent(u.id, k -> ConcurrentHashMap.newKeySet()).add(n.getString("id"));
        return null;
    }

    /** The pop-up notice, once per logged-in user; null for anonymous callers and after it was shown. */
    static Object latestPopUp(Req r) {
        Store.User u = r.store().userByToken(r.token());
        JSONObject n = u == null ? null : notices(r.store(), u).filter(j -> j.getBooleanValue("popUp")).findFirst().orElse(null);
        return n == null || !r.store().poppedUp.add(u.id + "|" + n.getString("id")) ? null : noticeView(r.store(), n, u);
    }

    private static final Set<String> BEHAVIORS = Set.of("ACTIVATE", "REGISTER", "PAY");

    /** Records a BehaviorPar; a token is optional (activation is pushed before login). */
    static Object behaviorPush(Req r) {
        String type = r.need("adEventTypeEnum");
        if (!BEHAVIORS.contains(type)) throw new ApiError(400, "不支持的行为类型: " + type);
        Store.User u = r.store().userByToken(r.token());
        r.store().behaviors.add(new JSONObject(r.body).fluentPut("userId", u == null ? null : u.id).fluentPut("time", Store.now()));
        return null;
    }

    /** Entries whose int `key` equals value; all of them when value is null. */
    static List<JSONObject> filter(List<JSONObject> list, String key, Integer value) {
        return value == null ? list : list.stream().filter(j -> value.equals(j.getInteger(key))).toList();
    }

    static List<JSONObject> sorted(List<JSONObject> list, String key) {
        return list.stream().sorted(Comparator.comparingInt(j -> j.getIntValue(key))).toList();
    }
}
