/*
 * Keeps the server's whole state in memory, in concurrent maps and copy-on-write lists that route
 * code reads and changes directly, with `extra` holding other endpoints' state under keys of their
 * own. The constructor seeds sample accounts, dictionaries, course and project types, banners,
 * tools, feed projects, dramas, courses, notices, system-info HTML and the bytes served for every
 * image path those items name. New ids come from two counters: `addUser` takes user ids under the
 * store's lock, and the synchronized `nextId` gives every other id. Tokens, SMS codes and reset
 * codes live in their maps until removed, and `useSms` removes a code once it matches.
 */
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
import java.util.Set;
import java.math.BigDecimal;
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
    /** Home feed projects (ProjectBasicInfo), dramas (VideoBasisInfo+), courses (CourseBasicInfo + category),
     *  notices (Notice; internal keys: userId = a private message's addressee, popUp = the pop-up notice). */
    public final List<JSONObject> projects = new CopyOnWriteArrayList<>(), playlets = new CopyOnWriteArrayList<>(),
            courses = new CopyOnWriteArrayList<>(), notices = new CopyOnWriteArrayList<>(), behaviors = new CopyOnWriteArrayList<>();
    public final Map<String, JSONObject> wallets = new ConcurrentHashMap<>();          // user id -> UserWallet
    public final Map<String, Set<String>> readNotices = new ConcurrentHashMap<>(),     // user id -> notice ids read
            collects = new ConcurrentHashMap<>();                                      // user id -> playlet ids
    public final Set<String> poppedUp = ConcurrentHashMap.newKeySet();
    /** State of the other areas' endpoints, by a name of their own. */
    public final Map<String, Object> extra = new ConcurrentHashMap<>();                 // "userId|noticeId" already shown
    volatile JSONObject latestVersion;
    private int nextUserId = 10001, nextId = 1;

    Store() {
        setLatestVersion(APP_VERSION, 128, false, "", "");
        User zhou = addUser("13800000001", md5("123456"), "周明", null);
        zhou.info.fluentPut("teamId", "860001").fluentPut("avatar", "/USER_AVATAR/10001.png")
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
        User li = addUser("13800000002", md5("123456"), "李婷", null);
        li.info.fluentPut("teamId", "860002").fluentPut("createdTime", "2024-02-20 14:00:00");
        wallets.put(zhou.id, wallet("1286.50", "35.00", "48.20", "1056.50", "326.80", "230.00", "80.00"));
        // id, typeCode, typeName, name, method, methodName, price, unit, maxRevenue, tags, specialLabel, isSuggest, status, remark
        String[][] pj = {{"101", "APP", "APP拉新", "番茄小说新用户拉新", "share", "分享链接", "8.5", "元/单", "3000", "日结,新人友好,高佣金", "/res/images/label_hot.png", "1", "1", "仅限首次下载的新用户"},
                {"102", "PLAYLET", "短剧推广", "红果短剧分销推广", "video", "短视频挂载", "12", "元/单", "5000", "周结,短剧", null, "0", "1", "按有效付费订单结算"},
                {"103", "SHOP", "电商带货", "拼团好物带货", "share", "分享链接", "5", "元/单", "2000", "月结,电商,带货", null, "0", "1", "确认收货后结算"},
                {"104", "APP", "APP拉新", "学习打卡APP拉新（预告）", "qrcode", "扫码下载", "6", "元/单", "1500", "即将上线", null, "0", "5", "下周一开放申请"}};
        for (String[] x : pj) projects.add(o("id", x[0], "projectTypeCode", x[1], "projectTypeName", x[2], "projectName", x[3],
                "projectIcon", "/res/images/project" + x[0] + ".png", "promotionMethods", x[4], "promotionMethodsName", x[5], "price", x[6],
                "priceUnit", x[7], "maxRevenue", x[8], "tags", x[9], "remark", x[13], "specialLabel", x[10],
                "isSuggest", Integer.valueOf(x[11]), "status", Integer.valueOf(x[12]), "createdTime", "2024-04-0" + x[0].charAt(2) + " 10:00:00"));
        // id, name, appId, appName, blurb, challengeStatus, highProfitChallenge, playletHot
        String[][] pl = {{"201", "重回八零：我的逆袭人生", "app1", "红果短剧", "女主重生回到八十年代，靠手艺一步步改变命运。", "0", "0", "1"},
                {"202", "闪婚后总裁天天宠我", "app2", "河马剧场", "一纸婚约开启的甜宠故事。", "1", "1", "0"},
                {"203", "神医下山", "app1", "红果短剧", "山中少年学成医术，下山行医济世。", "0", "0", "0"},
                {"204", "外卖小哥的逆袭", "app2", "河马剧场", "平凡外卖员的奋斗日常。", "0", "1", "1"}};
        for (String[] x : pl) playlets.add(o("id", x[0], "createdTime", "2024-04-1" + x[0].charAt(2) + " 09:00:00", "productName", x[1],
                "demandId", "d" + x[0], "demandName", x[3], "demandIcon", "/res/images/playlet" + x[0] + ".png", "taskHeadImage", "/res/images/playlet" + x[0] + ".png",
                "providerOrderTaskStatus", 0, "challengeStatus", Integer.valueOf(x[5]), "appId", x[2], "appName", x[3], "productBlurb", x[4],
                "highProfitChallenge", x[6].equals("1"), "playletHot", x[7].equals("1")));
        // id, category, courseTypeId, title, content, isCharge
        String[][] cs = {{"301", "beginner", "1", "三分钟了解推广赚佣金", "从注册到第一笔收益的完整流程", "0"},
                {"302", "beginner", "1", "如何申请第一个推广项目", "选项目、填资料、拿推广码", "0"},
                {"303", "beginner", "3", "短剧推广新手指南", "挂载短剧链接的正确姿势", "1"},
                {"304", "advanced", "2", "朋友圈文案写作技巧", "高转化文案的五个要点", "1"},
                {"305", "advanced", "2", "团队管理与裂变", "带团队提升整体收益", "1"},
                {"306", "advanced", "3", "短剧剪辑进阶", "用剪辑提升短剧转化率", "0"}};
        for (String[] x : cs) {
            JSONObject ct = courseTypes.get(Integer.parseInt(x[2]) - 1);
            courses.add(o("id", x[0], "category", x[1], "courseTypeId", Integer.valueOf(x[2]), "courseTypeName", ct.getString("name"),
                    "courseTypeTags", ct.getString("tags"), "title", x[3], "content", x[4], "imgUrl", "/res/images/course" + x[0] + ".png",
                    "isCharge", Integer.valueOf(x[5]), "remark", null, "createdTime", "2024-03-2" + x[0].charAt(2) + " 08:00:00"));
        }
        // id, type (NoticeType), addressee (type 4 only), title, content, createdTime
        String[][] ns = {{"401", "2", null, "平台五一假期结算安排", "五一期间佣金结算顺延至5月6日，提现正常受理。", "2024-04-28 10:00:00"},
                {"402", "2", null, "推广平台新版本上线", "新版本新增推短剧、推课堂功能，欢迎体验。", "2024-04-20 09:00:00"},
                {"403", "3", null, "关于规范推广行为的说明", "禁止虚假宣传、诱导下载，违规将扣除佣金。", "2024-04-15 09:00:00"},
                {"404", "3", null, "个人所得税代扣说明", "提现金额将依法代扣个人所得税。", "2024-04-10 09:00:00"},
                {"405", "4", "10001", "您的提现已到账", "您于4月25日申请的提现326.80元已到账，请查收。", "2024-04-26 15:30:00"},
                {"406", "4", "10001", "欢迎加入推广平台", "完善个人信息后即可申请推广项目。", "2024-03-12 09:31:00"},
                {"407", "5", null, "番茄小说拉新单价上调", "番茄小说拉新项目单价自5月1日起上调至8.5元/单。", "2024-04-27 11:00:00"},
                {"408", "5", null, "红果短剧推广要求更新", "推广视频需注明“广告”字样。", "2024-04-18 11:00:00"},
                {"409", "6", null, "4月数据结算完成", "4月推广数据已结算，可在钱包查看。", "2024-05-02 10:00:00"},
                {"410", "6", null, "3月数据结算完成", "3月推广数据已结算，可在钱包查看。", "2024-04-02 10:00:00"}};
        for (String[] x : ns) notices.add(o("id", x[0], "createdTime", x[5], "updateTime", x[5], "type", Integer.valueOf(x[1]), "title", x[3],
                "content", "<p>" + x[4] + "</p>", "startTime", x[5], "endTime", null, "remark", null, "userId", x[2], "popUp", x[0].equals("401")));
        for (String p : projects.stream().map(j -> j.getString("projectIcon")).toList()) files.put(p, PNG);
        for (String p : playlets.stream().map(j -> j.getString("demandIcon")).toList()) files.put(p, PNG);
        for (String p : courses.stream().map(j -> j.getString("imgUrl")).toList()) files.put(p, PNG);
        for (String p : List.of("/USER_AVATAR/10001.png", "/res/images/label_hot.png", "/res/images/course1.png", "/res/images/course2.png",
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

    /** A UserWallet from totalIncome, todayIncome, yesterdayIncome, projectIncome, projectBalance, activityIncome, activityBalance. */
    static JSONObject wallet(String... v) {
        String[] k = {"totalIncome", "todayIncome", "yesterdayIncome", "projectIncome", "projectBalance", "activityIncome", "activityBalance"};
        JSONObject w = new JSONObject();
        for (int i = 0; i < k.length; i++) w.put(k[i], new BigDecimal(v.length > i ? v[i] : "0.00"));
        return w;
    }

    /** The user's wallet; a new user's is all zeros. */
    public JSONObject wallet(User u) { return wallets.computeIfAbsent(u.id, id -> wallet()); }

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
        // numeric: the app's invite dialog and install parameters take digits only (InviteCodeManager.getInviteCodeValue)
        String code;
        do code = String.valueOf(100000 + RANDOM.nextInt(900000)); while (userByTeamId(code) != null);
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
