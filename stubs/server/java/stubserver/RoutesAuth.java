package stubserver;

import com.alibaba.fastjson2.JSONObject;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.Store.o;

/**
 * Endpoints of area D. real-name and enterprise authentication, and the corporate account agreement;
 * state beyond Store's fields lives in Store.extra: "auth.records" (user id -> AuthInfo),
 * "auth.attempts" (user id|day -> personal attempts), "auth.faceTokens" (token -> user id), and the
 * agreement under "wal.agreement.<user id>", the key the wallet area's getSigningAgreement reads.
 * authType: 1 personal, 2 individual business, 3 enterprise. A company user's identityNum is set once
 * the legal person's face check passes. An agreement stays pending (auditStatus 1) until the platform's
 * staff review it ({@link #reviewAgreement}): 2 approved, 3 rejected.
 */
public final class RoutesAuth {
    private RoutesAuth() {}

    /** Personal verifications a user may try per day. */
    static final int DAILY_ATTEMPTS = 5;
    static final long AGREEMENT_MAX = 20L * 1024 * 1024;
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    static void install(StubServer s) {
        s.route("POST", "user/realNameAuth", RoutesAuth::personal);
        s.route("GET", "userRealName/getUserRealNameAuth", r -> records(r.store()).get(r.user().id));
        s.route("POST", "userRealName/enterpriseRealNameAuth", r -> company(r, 3, false));
        s.route("POST", "userRealName/businessRealNameAuth", r -> company(r, 2, false));
        s.route("PUT", "userRealName/updateCompanyRealNameAuth", r -> company(r, 0, true));
        s.route("POST", "userRealName/getAuthToken", RoutesAuth::faceToken);
        s.route("POST", "userRealName/faceVerified", RoutesAuth::faceVerified);
        s.route("POST", "userEnterpriseAgreement/uploadSigningAgreement", r -> agreement(r, false));
        s.route("PUT", "userEnterpriseAgreement/editSigningAgreement", r -> agreement(r, true));
    }

    @SuppressWarnings("unchecked")
    public static Map<String, JSONObject> records(Store st) {
        return (Map<String, JSONObject>) st.extra.computeIfAbsent("auth.records", k -> new ConcurrentHashMap<String, JSONObject>());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Store st, String key) {
        return (Map<String, Object>) st.extra.computeIfAbsent(key, k -> new ConcurrentHashMap<String, Object>());
    }

    static String agreementKey(String userId) { return "wal.agreement." + userId; }

    /** The platform's staff review a pending agreement: approved (auditStatus 2) or rejected (3). */
    public static void reviewAgreement(Store st, String userId, boolean pass) {
        JSONObject a = (JSONObject) st.extra.get(agreementKey(userId));
        if (a == null || a.getIntValue("auditStatus") != 1) throw new IllegalStateException("no agreement waits for review from user " + userId);
        a.put("auditStatus", pass ? 2 : 3);
    }

    /** Age in years of the holder of a valid mainland ID number; refuses a number that fails its checks. */
    static int idAge(String id) {
        if (!id.matches("\\d{17}[\\dX]")) throw new ApiError(400, "身份证号码格式不正确");
        LocalDate birth;
        try {
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
        } catch (RuntimeException e) {
            throw new ApiError(400, "身份证号码出生日期不正确");
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        if (ID_CHECK.charAt(sum % 11) != id.charAt(17)) throw new ApiError(400, "身份证号码校验失败，请核对");
        if (birth.isAfter(LocalDate.now())) throw new ApiError(400, "身份证号码出生日期不正确");
        return Period.between(birth, LocalDate.now()).getYears();
    }

    static String name(Req r, String key) {
        String n = r.need(key);
        if (!n.matches("[\\u4e00-\\u9fa5a-zA-Z·•.-]{2,15}")) throw new ApiError(400, "请输入正确的真实姓名");
        return n;
    }

    static boolean usedElsewhere(Store st, Store.User u, String id) {
        return records(st).values().stream().anyMatch(j -> !j.getString("userId").equals(u.id) && id.equals(j.getString("identityNum"))
                && j.getIntValue("authType") == 1);
    }

    static Object personal(Req r) {
        Store.User u = r.user();
        if (u.info.getBooleanValue("isReaName")) throw new ApiError(400, "您已完成实名认证，无法修改");
        Integer type = u.info.getInteger("authType");
        if (type != null && type != 1) throw new ApiError(400, "您已选择企业/个体工商户认证，无需个人实名");
        String day = u.id + "|" + LocalDate.now();
        int tried = (Integer) map(r.store(), "auth.attempts").merge(day, 1, (a, b) -> (Integer) a + (Integer) b);
        if (tried > DAILY_ATTEMPTS) throw new ApiError(400, "今日实名认证次数已用完，请明天再试");
        String name = name(r, "realName"), id = r.need("idNum").toUpperCase();
        if (idAge(id) < 16) throw new ApiError(400, "未满16岁不具民事行为能力，无法完成实名认证");
        if (usedElsewhere(r.store(), u, id)) throw new ApiError(400, "该身份证号已被其他账号实名认证");
        records(r.store()).put(u.id, o("id", String.valueOf(600000 + r.store().nextId()), "userId", u.id, "realName", name, "identityNum", id,
                "idCardType", 1, "idCardFrontUrl", "", "idCardBackUrl", "", "authType", 1, "companyName", "", "businessLicenseNumber", "",
                "businessLicenseUrl", "", "companyFaceVerified", 0, "createdTime", Store.now()));
        u.info.fluentPut("realName", name).fluentPut("identityNum", id).fluentPut("authType", 1).fluentPut("isReaName", true);
        return null;
    }

    static String file(Req r, String key, String what) {
        String path = r.need(key);
        if (!r.store().files.containsKey(path)) throw new ApiError(400, what + "不存在，请重新上传");
        return path;
    }

    /** A new enterprise (3) or individual-business (2) record, or (update) the user's unfinished one. */
    static Object company(Req r, int authType, boolean update) {
        Store.User u = r.user();
        JSONObject old = records(r.store()).get(u.id);
        if (update) {
            if (old == null || !old.getString("id").equals(r.need("id"))) throw new ApiError(404, "认证信息不存在");
            if (old.getIntValue("authType") == 1) throw new ApiError(400, "您已完成个人实名认证");
            if (old.getIntValue("companyFaceVerified") == 2) throw new ApiError(400, "认证已完成，无法修改");
            authType = old.getIntValue("authType");
        } else {
            if (old != null || u.info.getBooleanValue("isReaName")) throw new ApiError(400, "您已提交实名认证，请勿重复提交");
        }
        String license = file(r, "businessLicenseUrl", "营业执照图片"), front = file(r, "idCardFrontUrl", "身份证人像页图片"),
                back = file(r, "idCardBackUrl", "身份证国徽页图片");
        String company = r.need("companyName"), code = r.need("businessLicenseNumber").toUpperCase();
        if (!code.matches("[0-9A-HJ-NPQRTUWXY]{2}\\d{6}[0-9A-HJ-NPQRTUWXY]{10}")) throw new ApiError(400, "统一社会信用代码格式不正确");
        String name = name(r, "realName"), id = r.need("identityNum").toUpperCase();
        int age = idAge(id);
        if (age < 18 || age > 60) throw new ApiError(400, "法人年龄需在18-60岁之间");
        JSONObject rec = old != null ? old : o("id", String.valueOf(600000 + r.store().nextId()), "userId", u.id, "idCardType", 1,
                "authType", authType, "companyFaceVerified", 0, "createdTime", Store.now());
        rec.fluentPut("realName", name).fluentPut("identityNum", id).fluentPut("idCardFrontUrl", front).fluentPut("idCardBackUrl", back)
                .fluentPut("companyName", company).fluentPut("businessLicenseNumber", code).fluentPut("businessLicenseUrl", license);
        records(r.store()).put(u.id, rec);
        u.info.put("authType", authType);
        return null;
    }

    static JSONObject companyRecord(Req r) {
        JSONObject rec = records(r.store()).get(r.user().id);
        if (rec == null || rec.getIntValue("authType") == 1) throw new ApiError(400, "请先完成企业/个体工商户认证");
        return rec;
    }

    /** A token for the face SDK (issued by the face service's stand-in, RoutesFace): the legal person's liveness check after the receiving account is saved. */
    static Object faceToken(Req r) {
        if (!"ANDROID".equals(r.param("deviceType"))) throw new ApiError(400, "不支持的设备类型");
        String token = (String) RoutesFace.userAuthToken(r);
        map(r.store(), "auth.faceTokens").put(token, r.user().id);
        return token;
    }

    /** After the face service saw a live face on this user's latest token: a company's authentication is complete. */
    static Object faceVerified(Req r) {
        Store.User u = r.user();
        // Unlike a real liveness service, which judges the uploaded frames, this stub decides pass
        // or fail only from whether a "face.scene" entry was set in Store.extra while the user's
        // latest token was uploading.
        RoutesFace.faceVerified(r);
        map(r.store(), "auth.faceTokens").values().remove(u.id);
        JSONObject rec = records(r.store()).get(u.id);
        if (rec == null || rec.getIntValue("authType") == 1) return "人脸认证成功";
        rec.put("companyFaceVerified", 2);
        u.info.fluentPut("realName", rec.getString("realName")).fluentPut("identityNum", rec.getString("identityNum"));
        return "人脸认证成功";
    }

    /** The signed agreement (a PDF of at most 20 MB already uploaded): first upload, or a new file after a rejection. */
    static Object agreement(Req r, boolean edit) {
        Store.User u = r.user();
        JSONObject rec = companyRecord(r);
        if (rec.getIntValue("companyFaceVerified") != 2) throw new ApiError(400, "请先完成人脸认证");
        String url = r.need("agreementUrl");
        byte[] pdf = r.store().files.get(url);
        if (pdf == null) throw new ApiError(400, "协议文件不存在，请重新上传");
        if (!url.toLowerCase().endsWith(".pdf")) throw new ApiError(400, "请上传PDF格式的协议文件");
        if (pdf.length > AGREEMENT_MAX) throw new ApiError(400, "协议文件不能超过20M");
        JSONObject a = (JSONObject) r.store().extra.get(agreementKey(u.id));
        if (!edit) {
            if (a != null) throw new ApiError(400, "协议已提交，请勿重复提交");
            r.store().extra.put(agreementKey(u.id), o("id", String.valueOf(800000 + r.store().nextId()), "agreementUrl", url,
                    "auditStatus", 1, "authType", 2));
            return null;
        }
        if (a == null || !a.getString("id").equals(r.need("id"))) throw new ApiError(404, "协议不存在");
        if (a.getIntValue("auditStatus") == 1) throw new ApiError(400, "协议审核中，请耐心等待");
        if (a.getIntValue("auditStatus") == 2) throw new ApiError(400, "协议已审核通过，无需重新提交");
        a.fluentPut("agreementUrl", url).fluentPut("auditStatus", 1);
        return null;
    }
}
