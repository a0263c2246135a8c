/*
 * Registers the user-profile, upload and media-account endpoints and keeps their state in maps
 * that each accessor creates lazily in Store.extra. Avatar and name changes are counted per user,
 * field and YearMonth, three of each a month, and a new avatar must name a file already in
 * Store.files. uploadUrl records a path with its MIME type in the signed map and, on its first
 * call, reflects into StubServer's private http field to add a context that accepts one PUT per
 * signed path, stores the bytes and serves them back by GET. Media accounts are kept per user,
 * seeded for user 10001, and saved through mediumJson with a duplicate check on platform and
 * account id.
 */
package stubserver;

import com.alibaba.fastjson2.JSONObject;
import com.sun.net.httpserver.HttpServer;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.lang.reflect.Field;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.Store.o;

/** Endpoints of area B. user info, media accounts, Alipay account; state beyond Store's fields lives in Store.extra. */
final class RoutesProfile {
    private RoutesProfile() {}

    /** Changes of avatar and of name allowed per user per calendar month. */
    static final int MONTHLY_AVATAR = 3, MONTHLY_NAME = 3;
    static final String PUT_PREFIX = "/files/upload/";

    static void install(StubServer s) {
        // B. User info
        s.route("GET", "user/getUserModifyNumber", RoutesProfile::modifyNumber);
        s.route("PUT", "user/updateAvatar", r -> modify(r, "avatar", "userAvatar", MONTHLY_AVATAR, "头像"));
        s.route("PUT", "user/updateUserName", r -> modify(r, "name", "userName", MONTHLY_NAME, "昵称"));
        s.route("GET", "user/getParentTeamInfo", RoutesProfile::parentTeamInfo);
        s.route("GET", "user/team/getPersonalInformationInfo", r -> personal(r.store()).get(r.user().id));
        s.route("POST", "user/team/addPersonalInformation", r -> savePersonal(r, false));
        s.route("PUT", "user/team/updatePersonalInformation", r -> savePersonal(r, true));
        // Uploads: a pre-signed PUT to this server; the file is then served from its resource host
        s.route("GET", "oss/uploadUrl", r -> uploadUrl(s, r));
        // Media accounts
        s.route("GET", "medium/listByType", r -> platforms().stream().filter(p -> p.getInteger("type").equals(r.intParam("type"))).toList());
        s.route("GET", "user/promotion/medium/getMediumFunListDownBox", r -> FANS);
        s.route("GET", "user/promotion/medium/pageList", r -> r.page(media(r.store(), r.user())));
        s.route("GET", "user/promotion/medium/details", r -> medium(r, r.need("id")));
        s.route("POST", "user/promotion/medium/addPromotionMedium", r -> saveMedium(r, null));
        s.route("PUT", "user/promotion/medium/updatePromotionMedium", r -> saveMedium(r, medium(r, r.need("id"))));
        s.route("DELETE", "user/promotion/medium/deleteMediumById", r -> { media(r.store(), r.user()).remove(medium(r, r.need("id"))); return null; });
    }

    // ---- user info ----

    @SuppressWarnings("unchecked")
    static Map<String, Integer> counts(Store st) {
        return (Map<String, Integer>) st.extra.computeIfAbsent("profile.modifyCounts", k -> new ConcurrentHashMap<String, Integer>());
    }

    static int used(Store st, Store.User u, String field) {
        return counts(st).getOrDefault(u.id + "|" + field + "|" + YearMonth.now(), 0);
    }

    static Object modifyNumber(Req r) {
        Store.User u = r.user();
        return o("updateAvatarNumber", MONTHLY_AVATAR, "updateAvatarRemainderNumber", Math.max(0, MONTHLY_AVATAR - used(r.store(), u, "avatar")),
                "updateNameNumber", MONTHLY_NAME, "updateNameRemainderNumber", Math.max(0, MONTHLY_NAME - used(r.store(), u, "name")));
    }

    static Object modify(Req r, String field, String param, int monthly, String what) {
        Store.User u = r.user();
        String v = r.need(param);
        if (field.equals("name") && v.length() > 16) throw new ApiError(400, "昵称不能超过16个字");
        if (field.equals("avatar") && !r.store().files.containsKey(v)) throw new ApiError(400, "头像文件不存在，请重新上传");
        if (used(r.store(), u, field) >= monthly) throw new ApiError(400, "本月" + what + "修改次数已用完");
        counts(r.store()).merge(u.id + "|" + field + "|" + YearMonth.now(), 1, Integer::sum);
        u.info.put(field, v);
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, JSONObject> leaderContacts(Store st) {
        return (Map<String, JSONObject>) st.extra.computeIfAbsent("profile.leaderContacts", k -> {
            Map<String, JSONObject> m = new ConcurrentHashMap<>();
            m.put("10001", o("qqContactInformation", "2850013301", "wechatContactInformation", "zhouming_tg", "phoneContactInformation", "13800000001"));
            return m;
        });
    }

    static Object parentTeamInfo(Req r) {
        String pid = r.user().info.getString("parentId");
        Store.User p = pid == null ? null : r.store().users.get(pid);
        if (p == null) throw new ApiError(400, "您还没有上级");
        JSONObject c = leaderContacts(r.store()).getOrDefault(p.id, new JSONObject());
        return o("name", p.info.getString("name"), "teamId", p.info.getString("teamId"), "isGoldTeamLeader", p.info.getBooleanValue("isGoldTeamLeader"),
                "avatar", p.info.getString("avatar"), "isCanBindParentTeam", false,
                "qqContactInformation", c.getString("qqContactInformation"), "wechatContactInformation", c.getString("wechatContactInformation"),
                "phoneContactInformation", c.getString("phoneContactInformation"));
    }

    @SuppressWarnings("unchecked")
    static Map<String, JSONObject> personal(Store st) {
        return (Map<String, JSONObject>) st.extra.computeIfAbsent("profile.personal", k -> new ConcurrentHashMap<String, JSONObject>());
    }

    static Object savePersonal(Req r, boolean update) {
        Store.User u = r.user();
        JSONObject b = r.body;
        if (update != personal(r.store()).containsKey(u.id)) throw new ApiError(400, update ? "请先填写接单信息" : "接单信息已存在");
        if (b.getString("city") == null || b.getString("city").isBlank()) throw new ApiError(400, "请选择所在城市");
        checkCodes(r.store(), "USER_PERSONAL_INFORMATION_GROUP", b.getList("userGroupCodes", String.class), "用户群体");
        checkCodes(r.store(), "USER_PERSONAL_INFORMATION_PROJECTS", b.getList("proficientProjectCodes", String.class), "擅长项目");
        String control = b.getString("controlAbilityCode");
        checkCodes(r.store(), "USER_PERSONAL_INFORMATION_CONTROL_ABILITY", control == null ? List.of() : List.of(control), "控量能力");
        personal(r.store()).put(u.id, o("city", b.getString("city"), "userGroupCodes", b.getList("userGroupCodes", String.class),
                "proficientProjectCodes", b.getList("proficientProjectCodes", String.class), "controlAbilityCode", control));
        return null;
    }

    static void checkCodes(Store st, String dict, List<String> codes, String what) {
        if (codes == null || codes.isEmpty()) throw new ApiError(400, "请选择" + what);
        List<String> known = st.dicts.getOrDefault(dict, List.of()).stream().map(d -> d.getString("code")).toList();
        for (String c : codes) if (!known.contains(c)) throw new ApiError(400, what + "不存在: " + c);
    }

    // ---- uploads ----

    /** The signed URL; its path is where the file is then served (and what the app keeps). The PUT is taken by {@link #putContext}. */
    static Object uploadUrl(StubServer s, Req r) {
        r.user();
        String prefix = r.need("prefix"), mime = r.need("mineType"), name = r.need("filename");
        if (!prefix.matches("[A-Z_]+")) throw new ApiError(400, "上传类型不正确");
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        if (prefix.equals("USER_AVATAR") && !mime.startsWith("image/")) throw new ApiError(400, "头像只能是图片");
        putContext(s);
        String key = UUID.randomUUID().toString().replace("-", "");
        String path = PUT_PREFIX + prefix + "/" + key + (ext.isEmpty() ? "" : "." + ext);
        signed(r.store()).put(path, mime);
        return r.baseUrl() + path + "?signature=" + key;
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> signed(Store st) {
        return (Map<String, String>) st.extra.computeIfAbsent("profile.signedUploads", k -> new ConcurrentHashMap<String, String>());
    }

    /**
     * StubServer's Req keeps only a JSON body, so the upload's raw bytes are taken by an HTTP context of
     * the same server (same host and port) for PUT_PREFIX, added once the server is listening; it serves
     * the stored files back by GET as the resource host does.
     */
    static synchronized void putContext(StubServer s) {
        if (s.store.extra.putIfAbsent("profile.putContext", true) != null) return;
        try {
            Field f = StubServer.class.getDeclaredField("http");
            f.setAccessible(true);
            ((HttpServer) f.get(s)).createContext(PUT_PREFIX, ex -> {
                try (ex) {
                    String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
                    byte[] in = ex.getRequestBody().readAllBytes(), file = s.store.files.get(path);
                    int code;
                    if (method.equals("GET") && file != null) {
                        System.out.println("[stub] GET " + path + " -> 200");
                        ex.getResponseHeaders().set("Content-Type", signed(s.store).getOrDefault("type:" + path, "application/octet-stream"));
                        ex.sendResponseHeaders(200, file.length);
                        ex.getResponseBody().write(file);
                        return;
                    }
                    // The signature query parameter is never checked: a PUT is accepted only
                    // because its path is in the signed map, and such an entry never expires,
                    // whereas object-store pre-signed URLs are checked against their signature and
                    // expiry time.
                    String type = method.equals("PUT") ? signed(s.store).remove(path) : null;
                    if (!method.equals("PUT")) code = method.equals("GET") ? 404 : 405;
                    else if (type == null) code = 403;
                    else if (in.length == 0) code = 400;
                    else { s.store.files.put(path, in); signed(s.store).put("type:" + path, type); code = 200; }
                    System.out.println("[stub] " + method + " " + path + " -> " + code);
                    ex.sendResponseHeaders(code, -1);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- media accounts ----

    static final List<JSONObject> FANS = List.of(o("type", 1, "desc", "1千以下"), o("type", 2, "desc", "1千-1万"),
            o("type", 3, "desc", "1万-10万"), o("type", 4, "desc", "10万以上"));

    static List<JSONObject> platforms() {
        String t = "2024-01-05 10:00:00";
        String[][] p = {{"1", "1", "douyin", "抖音"}, {"2", "1", "kuaishou", "快手"}, {"3", "1", "xiaohongshu", "小红书"},
                {"4", "2", "tiktok", "TikTok"}, {"5", "2", "youtube", "YouTube"}};
        List<JSONObject> out = new ArrayList<>();
        for (String[] x : p) out.add(o("id", Integer.valueOf(x[0]), "type", Integer.valueOf(x[1]), "mediumPlatformCode", x[2],
                "mediumPlatformName", x[3], "mediumPlatformPic", "/res/images/platform_" + x[2] + ".png",
                "name", x[1].equals("1") ? "国内" : "海外", "remark", null, "createdTime", t, "updateTime", t, "deleteTime", null));
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> media(Store st, Store.User u) {
        Map<String, List<JSONObject>> all = (Map<String, List<JSONObject>>) st.extra.computeIfAbsent("profile.media", k -> {
            Map<String, List<JSONObject>> m = new ConcurrentHashMap<>();
            byte[] png = st.files.get("/USER_AVATAR/10001.png");
            st.files.put("/USER_MEDIUM_SCREENSHOT/10001-1.png", png);
            List<JSONObject> zhou = new CopyOnWriteArrayList<>();
            zhou.add(mediumJson(st, "m1", 1, "zhouming_dy", 3, "周明说推广", "/USER_MEDIUM_SCREENSHOT/10001-1.png", "https://www.douyin.com/user/zhouming_dy"));
            m.put("10001", zhou);
            return m;
        });
        return all.computeIfAbsent(u.id, k -> new CopyOnWriteArrayList<>());
    }

    static JSONObject mediumJson(Store st, String id, int platformId, String accountId, int fans, String name, String shot, String link) {
        JSONObject p = platforms().stream().filter(x -> x.getIntValue("id") == platformId).findFirst()
                .orElseThrow(() -> new ApiError(400, "媒体平台不存在"));
        JSONObject f = FANS.stream().filter(x -> x.getIntValue("type") == fans).findFirst()
                .orElseThrow(() -> new ApiError(400, "粉丝数区间不存在"));
        return o("id", id, "mediumId", String.valueOf(platformId), "mediumPlatformCode", p.getString("mediumPlatformCode"),
                "mediumPlatformName", p.getString("mediumPlatformName"), "mediumPlatformPic", p.getString("mediumPlatformPic"),
                "mediumPlatformType", p.getIntValue("type"), "mediumPlatformTypeDesc", p.getString("name"), "accountId", accountId,
                "followerCountType", fans, "followerCountTypeDesc", f.getString("desc"), "displayName", name, "screenshotPic", shot,
                "homepageLink", link, "trilateralMediumId", null, "trilateralMediumCode", null, "isEnabled", 1, "createdTime", Store.now());
    }

    static JSONObject medium(Req r, String id) {
        return media(r.store(), r.user()).stream().filter(m -> m.getString("id").equals(id)).findFirst()
                .orElseThrow(() -> new ApiError(400, "媒体账号不存在"));
    }

    static Object saveMedium(Req r, JSONObject old) {
        List<JSONObject> list = media(r.store(), r.user());
        JSONObject b = r.body;
        String accountId = r.need("accountId"), name = r.need("displayName"), shot = r.need("screenshotPic"), link = r.need("homepageLink");
        Integer platform = r.intParam("mediumId"), fans = r.intParam("followerCountType");
        if (platform == null) throw new ApiError(400, "请选择媒体平台");
        if (fans == null) throw new ApiError(400, "请选择平台粉丝数");
        if (!link.matches("https?://\\S+")) throw new ApiError(400, "主页链接格式不正确");
        if (!r.store().files.containsKey(shot)) throw new ApiError(400, "截图文件不存在，请重新上传");
        JSONObject m = mediumJson(r.store(), old == null ? "m" + r.store().nextId() : old.getString("id"), platform, accountId, fans, name, shot, link);
        boolean dup = list.stream().anyMatch(x -> x != old && x.getString("mediumId").equals(m.getString("mediumId"))
                && x.getString("accountId").equals(accountId));
        if (dup) throw new ApiError(400, "该媒体账号已添加");
        if (old == null) list.add(0, m);
        else list.set(list.indexOf(old), m);
        return null;
    }
}
