/*
 * Registers the course and short-drama endpoints on a StubServer and answers them from Store's
 * lists plus a Media object that media() creates lazily in Store.extra under "media", seeding
 * apps, themes, theme links, release times, two membership products and a small text file as each
 * course's video. Course details are gated by isMember. createPaymentOrder numbers orders under a
 * lock on Media; for balance payment it debits earnMoney before promotionMoney and extends
 * membership through grant, while Alipay orders are stored unpaid. The order list endpoint shows
 * only paid orders, whereas orders() returns all of a user's orders.
 */
package stubserver;

import com.alibaba.fastjson2.JSONObject;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.Store.o;

/** Endpoints of area H/I. courses and short dramas; state beyond Store's fields lives in Store.extra. */
public final class RoutesMedia {
    private RoutesMedia() {}

    static void install(StubServer s) {
        // I. Short dramas: filter sheet options, lists, detail, collection
        s.route("GET", "playletApp/listAll", r -> media(r.store()).apps);
        s.route("GET", "playletTheme/listAll", r -> media(r.store()).themes);
        s.route("GET", "playletInfo/homePageSieve", RoutesMedia::sieve);
        s.route("GET", "playletInfo/pageByUpDate", r -> r.page(r.store().playlets.stream()
                .sorted(Comparator.comparing((JSONObject p) -> media(r.store()).release(p)).reversed())
                .map(p -> new JSONObject(p).fluentPut("productReleaseTime", media(r.store()).release(p))).toList()));
        s.route("GET", "playletInfo/pageByName", r -> r.page(r.store().playlets.stream()
                .filter(p -> p.getString("productName").contains(r.need("productName"))).toList()));
        s.route("GET", "playletInfo/details", RoutesMedia::playletDetails);
        s.route("GET", "playletUserCollect/pageListMy", r -> {
            Set<String> mine = r.store().collects.getOrDefault(r.user().id, Set.of());
            return r.page(r.store().playlets.stream().filter(p -> mine.contains(p.getString("id"))).toList());
        });
        // H. Courses: by type, by title (an empty one is no filter, as the search screen opens), details (paid ones only for members)
        s.route("GET", "courseInfo/pageByType", r -> r.page(Routes.filter(r.store().courses, "courseTypeId",
                Integer.valueOf(r.need("courseTypeId")))));
        s.route("GET", "courseInfo/pageByTitle", r -> r.page(r.store().courses.stream()
                .filter(c -> c.getString("title").contains(Objects.toString(r.param("title"), "").trim())).toList()));
        s.route("GET", "courseInfo/details", RoutesMedia::courseDetails);
        // Orders: buy a course membership from the balance (done here) or Alipay (answered by Alipay's servers)
        s.route("POST", "order/createPaymentOrder", RoutesMedia::createPaymentOrder);
        s.route("GET", "order/getUserOrderListPage", r -> {
            String uid = r.user().id;
            return r.page(media(r.store()).orders.stream().filter(x -> uid.equals(x.getString("userId")) && x.getBooleanValue("paid"))
                    .map(RoutesMedia::orderView).toList());
        });
    }

    /** This area's state: drama apps, themes, release dates, products and orders. */
    static final class Media {
        final List<JSONObject> apps = new ArrayList<>(), themes = new ArrayList<>(), orders = new CopyOnWriteArrayList<>();
        final Map<String, String> releases = new ConcurrentHashMap<>();      // playlet id -> release time
        final Map<String, Set<String>> playletThemes = new ConcurrentHashMap<>();
        final Map<String, JSONObject> products = new ConcurrentHashMap<>();  // Goods.id -> product
        int nextOrderId = 90001;

        String release(JSONObject p) {
            return releases.getOrDefault(p.getString("id"), p.getString("createdTime"));
        }
    }

    static Media media(Store st) {
        return (Media) st.extra.computeIfAbsent("media", k -> {
            Media m = new Media();
            String t = "2024-03-01 10:00:00";
            m.apps.add(o("id", "1", "createdTime", t, "updateTime", t, "appId", "app1", "appName", "红果短剧"));
            m.apps.add(o("id", "2", "createdTime", t, "updateTime", t, "appId", "app2", "appName", "河马剧场"));
            String[] themes = {"逆袭", "甜宠", "都市", "古装"};
            for (int i = 0; i < themes.length; i++) {
                m.themes.add(o("id", String.valueOf(i + 1), "createdTime", t, "updateTime", t, "name", themes[i], "categoryId", 1, "categoryName", "题材"));
            }
            m.playletThemes.put("201", Set.of("1", "4"));
            m.playletThemes.put("202", Set.of("2", "3"));
            m.playletThemes.put("203", Set.of("4"));
            m.playletThemes.put("204", Set.of("1", "3"));
            m.releases.put("201", "2024-04-11 09:00:00");
            m.releases.put("202", "2024-05-20 20:00:00");
            m.releases.put("203", "2024-04-13 09:00:00");
            m.releases.put("204", "2024-05-25 20:00:00");
            m.products.put("1", o("id", "1", "productName", "课程会员月卡", "price", new BigDecimal("29.90"), "days", 30));
            m.products.put("2", o("id", "2", "productName", "课程会员年卡", "price", new BigDecimal("199.00"), "days", 365));
            for (JSONObject c : st.courses) {
                st.files.putIfAbsent("/res/video/course" + c.getString("id") + ".mp4",
                        ("course video " + c.getString("id")).getBytes(StandardCharsets.UTF_8));
            }
            return m;
        });
    }

    static Object sieve(Req r) {
        Media m = media(r.store());
        String app = r.param("appId"), theme = r.param("playletThemeId"), name = r.param("productName");
        Integer high = r.intParam("highProfitChallenge"), hot = r.intParam("playletHot");
        return r.page(r.store().playlets.stream()
                .filter(p -> app == null || app.isBlank() || app.equals(p.getString("appId")))
                .filter(p -> theme == null || theme.isBlank() || m.playletThemes.getOrDefault(p.getString("id"), Set.of()).contains(theme))
                .filter(p -> high == null || p.getBooleanValue("highProfitChallenge") == (high == 1))
                .filter(p -> hot == null || p.getBooleanValue("playletHot") == (hot == 1))
                .filter(p -> name == null || name.isBlank() || p.getString("productName").contains(name.trim())).toList());
    }

    static Object playletDetails(Req r) {
        String id = r.need("id");
        JSONObject p = r.store().playlets.stream().filter(j -> id.equals(j.getString("id"))).findFirst()
                .orElseThrow(() -> new ApiError(404, "短剧不存在"));
        Store.User u = r.user();
        boolean collected = r.store().collects.getOrDefault(u.id, Set.of()).contains(id);
        String release = media(r.store()).release(p);
        return new JSONObject(p).fluentPut("isCollect", collected ? 1 : 0).fluentPut("productReleaseTime", release)
                .fluentPut("expirationTime", release).fluentPut("expirationTimeEnd", "2024-12-31 23:59:59")
                .fluentPut("cloudLink", "https://pan.example.com/s/playlet" + id)
                .fluentPut("payTypeInfo", o("id", "1", "name", "CPS按单结算", "desc", "<p>用户通过您的推广链接付费后，按订单金额结算佣金。</p>", "remark", ""))
                .fluentPut("commissionInfoList", List.of(o("code", "first", "name", "首充佣金", "value", "60%"),
                        o("code", "renew", "name", "续充佣金", "value", "30%")))
                .fluentPut("playletPlatformInfoList", List.of(
                        o("playletId", id, "playletDemandId", "d" + id, "playletPlatformId", "1", "playletPlatformName", "抖音",
                                "explainVideo", "", "promotionUrl", "https://www.douyin.com/playlet/" + id, "promotionRequire", "<p>视频需标注“广告”字样。</p>"),
                        o("playletId", id, "playletDemandId", "d" + id, "playletPlatformId", "3", "playletPlatformName", "快手",
                                "explainVideo", "", "promotionUrl", "", "promotionRequire", "")));
    }

    static boolean isMember(Store.User u) {
        String until = u.info.getString("videoMemberExpiredTime");
        return u.info.getBooleanValue("isGoldTeamLeader") || u.info.getBooleanValue("isVideoMember")
                && (until == null || until.compareTo(Store.now()) > 0);
    }

    static Object courseDetails(Req r) {
        String id = r.need("id");
        JSONObject c = r.store().courses.stream().filter(j -> id.equals(j.getString("id"))).findFirst()
                .orElseThrow(() -> new ApiError(404, "课程不存在"));
        Store.User u = r.user();
        if (c.getIntValue("isCharge") == 1 && !isMember(u)) throw new ApiError(403, "该课程为会员专享，开通课程会员后即可观看");
        media(r.store());
        List<JSONObject> suggest = r.store().courses.stream().filter(j -> !id.equals(j.getString("id"))
                && Objects.equals(j.getInteger("courseTypeId"), c.getInteger("courseTypeId")) || j.getString("category").equals(c.getString("category")) && !id.equals(j.getString("id"))).toList();
        return new JSONObject(c).fluentPut("courseTypeId", c.getString("courseTypeId"))
                .fluentPut("fileUrl", "/res/video/course" + id + ".mp4").fluentPut("duration", 180).fluentPut("playCount", 128)
                .fluentPut("series", null).fluentPut("suggestList", suggest);
    }

    static Object createPaymentOrder(Req r) {
        Store.User u = r.user();
        Media m = media(r.store());
        JSONObject product = m.products.get(r.need("productId"));
        if (product == null) throw new ApiError(404, "商品不存在或已下架");
        String type = r.need("orderPayTypeEnum");
        if (!type.equals("ASSET") && !type.equals("ALIPAY")) throw new ApiError(400, "不支持的支付方式: " + type);
        BigDecimal price = product.getBigDecimal("price");
        JSONObject order;
        synchronized (m) {
            order = o("id", m.nextOrderId++, "userId", u.id, "productId", product.getString("id"), "productName", product.getString("productName"),
                    "totalAmount", price, "payType", type.equals("ASSET") ? 3 : 2, "payTypeDesc", type.equals("ASSET") ? "余额支付" : "支付宝",
                    "paid", false, "dateTime", Store.now());
        }
        if (type.equals("ASSET")) {
            synchronized (u.info) {
                BigDecimal earn = u.info.getBigDecimal("earnMoney"), promo = u.info.getBigDecimal("promotionMoney");
                if (earn.add(promo).compareTo(price) < 0) throw new ApiError(400, "余额不足，请选择其他支付方式");
                BigDecimal fromEarn = earn.min(price), fromPromo = price.subtract(fromEarn);
                u.info.put("earnMoney", earn.subtract(fromEarn));
                u.info.put("promotionMoney", promo.subtract(fromPromo));
                order.fluentPut("paid", true).fluentPut("deductionEarnAmount", fromEarn).fluentPut("deductionPromotionAmount", fromPromo);
                grant(u, product.getIntValue("days"));
            }
            m.orders.add(order);
            return o("orderId", order.getInteger("id"), "tradeInfo", "");
        }
        m.orders.add(order);
        // an Alipay app-pay order string; only Alipay's servers can settle it, and they notify the backend
        String trade = "app_id=2021000000000000&biz_content=" + java.net.URLEncoder.encode(o("out_trade_no", "ZCT" + order.getInteger("id"),
                "total_amount", price.setScale(2, RoundingMode.HALF_UP).toPlainString(), "subject", product.getString("productName"),
                "product_code", "QUICK_MSECURITY_PAY").toString(), StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + java.net.URLEncoder.encode(Store.now(), StandardCharsets.UTF_8)
                + "&version=1.0&sign=stub";
        // The sign field is a fixed text rather than an RSA2 signature over the parameters, so
        // Alipay would reject this order string, and the order stays unpaid because nothing here
        // marks an Alipay order paid.
        return o("orderId", order.getInteger("id"), "tradeInfo", trade);
    }

    /** Course membership for `days` more days, from its current end if still running. */
    static void grant(Store.User u, int days) {
        String until = u.info.getString("videoMemberExpiredTime");
        LocalDateTime from = isMember(u) && until != null ? LocalDateTime.parse(until, Store.TIME) : LocalDateTime.now();
        u.info.put("isVideoMember", true);
        u.info.put("videoMemberExpiredTime", from.plusDays(days).format(Store.TIME));
    }

    static JSONObject orderView(JSONObject x) {
        JSONObject v = new JSONObject(x);
        v.remove("userId");
        v.remove("paid");
        v.remove("productId");
        return v;
    }

    /** The user's orders (for tests and the order status page): all of them, paid or not. */
    public static List<JSONObject> orders(Store st, String userId) {
        return media(st).orders.stream().filter(x -> userId.equals(x.getString("userId"))).toList();
    }
}
