package stubserver;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Endpoints of area A. account: passwords, phone change, cancellation; state beyond Store's fields lives in Store.extra. */
final class RoutesAccount {
    private RoutesAccount() {}

    static void install(StubServer s) {
        s.route("GET", "user/getUserPhone", r -> r.user().phone);
        s.route("PUT", "user/restPassword", RoutesAccount::restPassword);
        s.route("POST", "user/modifyPhone/checkPhone", RoutesAccount::checkPhone);
        s.route("POST", "user/modifyPhone/checkAccount", RoutesAccount::checkAccount);
        s.route("PUT", "user/modifyUserPhone", RoutesAccount::modifyUserPhone);
        s.route("POST", "user/accountCancellation", RoutesAccount::accountCancellation);
    }

    /** Users who proved they own their current phone (checkPhone / checkAccount), until they change it. */
    @SuppressWarnings("unchecked")
    static Set<String> verified(Store s) {
        return (Set<String>) s.extra.computeIfAbsent("account.phoneVerified", k -> ConcurrentHashMap.newKeySet());
    }

    /** Cancelled accounts: user id -> phone, for the record; the account itself is gone. */
    @SuppressWarnings("unchecked")
    static Map<String, String> cancelled(Store s) {
        return (Map<String, String>) s.extra.computeIfAbsent("account.cancelled", k -> new ConcurrentHashMap<String, String>());
    }

    static void ownPhone(Store.User u, String phone) {
        if (!phone.equals(u.phone)) throw new ApiError(400, "手机号与当前账号绑定的手机号不一致");
    }

    static void revokeTokens(Store s, Store.User u) {
        s.tokens.values().removeIf(u.id::equals);
    }

    /** Forgotten (no login) or reset while logged in (the phone must be the user's own); every session ends. */
    static Object restPassword(Req r) {
        String phone = Routes.phone(r), password = Routes.md5Param(r, "password");
        Store.User u = r.store().userByPhone(phone);
        if (!"true".equals(r.param("forgetRestPassword"))) ownPhone(r.user(), phone);
        if (u == null) throw new ApiError(400, "该手机号未注册");
        r.store().useSms(phone, "REST_PASSWORD", r.need("code"));
        u.password = password;
        revokeTokens(r.store(), u);
        return null;
    }

    static Object checkPhone(Req r) {
        Store.User u = r.user();
        String phone = Routes.phone(r);
        ownPhone(u, phone);
        r.store().useSms(phone, "CURRENT_PHONE", r.need("code"));
        verified(r.store()).add(u.id);
        return null;
    }

    static Object checkAccount(Req r) {
        Store.User u = r.user();
        String phone = Routes.phone(r), password = Routes.md5Param(r, "password");
        ownPhone(u, phone);
        if (!password.equals(u.password)) throw new ApiError(400, "密码错误");
        verified(r.store()).add(u.id);
        return null;
    }

    static Object modifyUserPhone(Req r) {
        Store.User u = r.user();
        String phone = Routes.phone(r);
        if (!verified(r.store()).contains(u.id)) throw new ApiError(400, "请先验证当前手机号");
        if (phone.equals(u.phone)) throw new ApiError(400, "新手机号不能与当前手机号相同");
        if (r.store().userByPhone(phone) != null) throw new ApiError(400, "该手机号已注册");
        r.store().useSms(phone, "UPDATE_PHONE", r.need("code"));
        verified(r.store()).remove(u.id);
        u.phone = phone;
        u.info.put("phone", phone);
        return null;
    }

    /** Refused while a balance of 1 or more is left; the account, its sessions and its phone binding go. */
    static Object accountCancellation(Req r) {
        Store.User u = r.user();
        String phone = Routes.phone(r);
        ownPhone(u, phone);
        var w = r.store().wallet(u);
        for (String k : new String[]{"projectBalance", "activityBalance"}) {
            BigDecimal b = w.getBigDecimal(k);
            if (b != null && b.compareTo(BigDecimal.ONE) >= 0) throw new ApiError(400, "账户余额未提现，请提现后再注销");
        }
        r.store().useSms(phone, "LOG_OUT", r.need("code"));
        revokeTokens(r.store(), u);
        r.store().users.remove(u.id);
        cancelled(r.store()).put(u.id, phone);
        return null;
    }
}
