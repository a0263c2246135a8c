package stubserver;

import com.alibaba.fastjson2.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The stand-in's state, in memory, seeded with plain sample data a user could have entered. */
public final class Store {

    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static final String APP_VERSION = "1.2.8";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** An account: login data plus `info`, the UserInfo object sent to the app (its JSON names). */
    public static final class User {
        public final String id;
        public String phone, password; // password: lowercase hex md5, null until one is set
        public final JSONObject info;

        User(String id, String phone, String password, JSONObject info) {
            this.id = id;
            this.phone = phone;
            this.password = password;
            this.info = info;
        }
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();          // id -> user
    public final Map<String, String> tokens = new ConcurrentHashMap<>();       // token -> user id
    final Map<String, String> sms = new ConcurrentHashMap<>();                 // phone|purpose -> code
    final Map<String, String> lastSms = new ConcurrentHashMap<>();             // phone -> code
    public final Map<String, String> resetCodes = new ConcurrentHashMap<>();   // resetPasswordCode -> user id
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();        // resource path -> bytes
    public final Map<String, List<JSONObject>> dicts = new ConcurrentHashMap<>(); // DictType name -> entries
    public final Map<String, String> systemInfo = new ConcurrentHashMap<>();   // systemInfo id -> HTML
    public final List<JSONObject> courseTypes = new CopyOnWriteArrayList<>(), projectTypes = new CopyOnWriteArrayList<>(),
            banners = new CopyOnWriteArrayList<>(), tools = new CopyOnWriteArrayList<>();
    volatile JSONObject latestVersion;
    private int nextUserId = 10001, nextId = 1;

    Store() {
        setLatestVersion(APP_VERSION, 128, false, "", "");
        User zhou = addUser("13800000001", md5("123456"), "周明", null);
        zhou.info.fluentPut("teamId", "ZM8A6K").fluentPut("avatar", "/USER_AVATAR/10001.png")
                .fluentPut("createdTime", "2024-03-12 09:30:00");
        seedDict("USER_PERSONAL_INFORMATION_GROUP", "student:学生", "mom:宝妈", "office:上班族", "freelance:自由职业");
        seedDict("USER_PERSONAL_INFORMATION_PROJECTS", "app_pull:APP拉新", "short_play:短剧推广", "ecommerce:电商带货");
        seedDict("USER_PERSONAL_INFORMATION_CONTROL_ABILITY", "lt10:10人以下", "10to100:10-100人", "gt100:100人以上");
        seedDict("PROJECT_INFO_MODULE_TYPE", "introduce:项目介绍", "material:推广素材", "settlement:结算说明");
        seedDict("COURSE_INFO_CATEGORY", "beginner:新手入门", "advanced:进阶技巧");
        String t = "2024-03-01 10:00:00";
        courseTypes.add(o("id", "1", "name", "新手必看", "label", "入门", "tags", "新手", "backdrop", "/res/images/course1.png", "remark", null, "sortIdx", 1, "status", 1));
        courseTypes.add(o("id", "2", "name", "推广技巧", "label", "进阶", "tags", "技巧", "backdrop", "/res/images/course2.png", "remark", null, "sortIdx", 2, "status", 1));
        courseTypes.add(o("id", "3", "name", "短剧攻略", "label", "短剧", "tags", "短剧", "backdrop", "/res/images/course3.png", "remark", null, "sortIdx", 3, "status", 1));
        projectTypes.add(o("id", 1, "code", "APP", "name", "APP拉新", "icon", "/res/images/type1.png", "sortIdx", 1, "status", 1, "type", 1, "remark", null, "createdTime", t, "updateTime", t));
        projectTypes.add(o("id", 2, "code", "PLAYLET", "name", "短剧推广", "icon", "/res/images/type2.png", "sortIdx", 2, "status", 1, "type", 1, "remark", null, "createdTime", t, "updateTime", t));
        projectTypes.add(o("id", 3, "code", "SHOP", "name", "电商带货", "icon", "/res/images/type3.png", "sortIdx", 3, "status", 1, "type", 1, "remark", null, "createdTime", t, "updateTime", t));
        banners.add(o("id", 1, "tag", 1, "title", "新人推广指南", "banner", "/res/images/banner1.png", "content", "zct://zct.app/project/course/all?index=0", "status", 1, "type", 1));
        banners.add(o("id", 2, "tag", 1, "title", "邀请好友组队", "banner", "/res/images/banner2.png", "content", "", "status", 1, "type", 1));
        banners.add(o("id", 3, "tag", 2, "title", "我的钱包", "banner", "/res/images/banner3.png", "content", "zct://zct.app/user/wallet", "status", 1, "type", 1));
        banners.add(o("id", 4, "tag", 4, "title", "推课堂", "banner", "/res/images/banner4.png", "content", "", "status", 1, "type", 1));
        banners.add(o("id", 5, "tag", 5, "title", "热门短剧", "banner", "/res/images/banner5.png", "content", "", "status", 1, "type", 1));
        banners.add(o("id", 6, "tag", 6, "title", "本周活动", "banner", "/res/images/banner6.png", "content", "", "status", 1, "type", 1));
        tools.add(o("id", 1, "title", "我的钱包", "icon", "/res/images/tool1.png", "content", "zct://zct.app/user/wallet", "status", 1, "remark", null, "createdTime", t, "updateTime", t));
        tools.add(o("id", 2, "title", "推课堂", "icon", "/res/images/tool2.png", "content", "zct://zct.app/project/course/all", "status", 1, "remark", null, "createdTime", t, "updateTime", t));
        String[][] info = {{"withdrawalNotice", "提现须知"}, {"withdrawalRules", "提现规则"}, {"withdrawalBusinessNotice", "企业提现须知"},
                {"materialActivityGuidance", "物料活动说明"}, {"rewardRules", "奖励规则"}, {"promotionIntroduce", "推广介绍"}};
        for (String[] i : info) systemInfo.put(i[0], "<h3>" + i[1] + "</h3><p>" + i[1] + "的说明文字，以平台公布为准。</p>");
        files.put("/files/sample.txt", "示例文本文件 sample text file\nline 2\n".getBytes(StandardCharsets.UTF_8));
        byte[] bin = new byte[4096];
        for (int i = 0; i < bin.length; i++) bin[i] = (byte) (i * 31 + 7);
        files.put("/files/sample.bin", bin);
        for (String p : List.of("/USER_AVATAR/10001.png", "/res/images/course1.png", "/res/images/course2.png",
                "/res/images/course3.png", "/res/images/type1.png", "/res/images/type2.png", "/res/images/type3.png",
                "/res/images/banner1.png", "/res/images/banner2.png", "/res/images/banner3.png", "/res/images/banner4.png",
                "/res/images/banner5.png", "/res/images/banner6.png", "/res/images/tool1.png", "/res/images/tool2.png")) {
            files.put(p, PNG);
        }
    }

    /** A JSONObject from key, value pairs (keeps their order). */
    public static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    public static String now() { return LocalDateTime.now().format(TIME); }

    public static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized int nextId() { return nextId++; }

    private void seedDict(String type, String... codeValues) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < codeValues.length; i++) {
            String[] cv = codeValues[i].split(":", 2);
            list.add(o("id", 100 + nextId(), "dictType", type, "code", cv[0], "value", cv[1], "sort", i + 1, "status", 1));
        }
        dicts.put(type, list);
    }

    public User userByPhone(String phone) {
        return users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().orElse(null);
    }

    public User userByTeamId(String teamId) {
        return users.values().stream().filter(u -> teamId.equalsIgnoreCase(u.info.getString("teamId"))).findFirst().orElse(null);
    }

    public User userByToken(String token) {
        String id = token == null || token.isEmpty() ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** A new account; `parent` is the owner of the invite code it was registered with, or null. */
    public synchronized User addUser(String phone, String password, String name, User parent) {
        String id = String.valueOf(nextUserId++);
        JSONObject info = o("id", id, "name", name == null ? "用户" + phone.substring(phone.length() - 4) : name,
                "avatar", "", "phone", phone, "teamId", newInviteCode(),
                "parentTeamId", parent == null ? null : parent.info.getString("teamId"),
                "parentId", parent == null ? null : parent.id,
                "realName", null, "identityNum", null, "authType", null, "isReaName", false,
                "isGoldTeamLeader", false, "isGoldMedalAccount", false, "isVideoMember", false,
                "videoMemberExpiredTime", null, "goldMedalTeamExpiredTime", null, "goldMedalAccountExpiredTime", null,
                "earnMoney", 0, "promotionMoney", 0, "isBindAliPay", false, "alipayAccount", null,
                "alipayAvatar", null, "alipayName", null, "isBindWechat", false, "wechatName", null,
                "status", 1, "assetStatus", 0, "createdTime", now());
        User u = new User(id, phone, password, info);
        users.put(id, u);
        return u;
    }

    private String newInviteCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(chars.charAt(RANDOM.nextInt(chars.length())));
            code = b.toString();
        } while (userByTeamId(code) != null);
        return code;
    }

    public String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    /** Makes a 6-digit code for this phone and purpose (an SmsType name) and writes it to the log. */
    public String sendSms(String phone, String purpose) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        sms.put(phone + "|" + purpose, code);
        lastSms.put(phone, code);
        System.out.println("[stub] SMS to " + phone + " (" + purpose + "): " + code);
        return code;
    }

    /** Checks and uses up the code sent to this phone for this purpose. */
    public void useSms(String phone, String purpose, String code) {
        String key = phone + "|" + purpose;
        if (code == null || !code.trim().equals(sms.get(key))) throw new StubServer.ApiError(400, "验证码错误或已失效");
        sms.remove(key);
    }

    public void setLatestVersion(String version, int versionCode, boolean force, String reason, String downloadUrl) {
        latestVersion = o("version", version, "versionCode", versionCode, "forceUpdate", force,
                "updateReason", reason == null ? "" : reason, "downloadUrl", downloadUrl == null ? "" : downloadUrl);
    }
}
