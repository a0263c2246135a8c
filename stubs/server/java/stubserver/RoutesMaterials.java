package stubserver;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.Store.o;

/**
 * Endpoints of area J. materials (素材投喂), props and redemption codes: materials with their files (served back by the
 * resource host), claims against the user's props of type 10, redemption codes that add props, and the redemption log.
 * A claim counts as returned (passBack 2) once the user has sent a backfill proof on the claim's promotion code after claiming.
 */
final class RoutesMaterials {
    private RoutesMaterials() {}

    /** The props type of material claims. */
    static final String CLAIM_PROP = "10";

    static void install(StubServer s) {
        String t = "2024-04-20 10:00:00";
        s.store.tools.add(o("id", 3, "title", "素材投喂", "icon", "/res/images/tool1.png", "content", "zct://zct.app/project/feeding/list",
                "status", 1, "remark", null, "createdTime", t, "updateTime", t));
        s.route("GET", "feedingVideoMaterials/getMaterialProjectPageList", RoutesMaterials::projects);
        s.route("GET", "feedingVideoMaterials/getMaterialPageList", RoutesMaterials::materials);
        s.route("POST", "userReceiveFeedingVideoMaterials/receiveMaterials", RoutesMaterials::receive);
        s.route("GET", "userReceiveFeedingVideoMaterials/getReceivePageList", RoutesMaterials::claims);
        s.route("GET", "userReceiveFeedingVideoMaterials/details", RoutesMaterials::details);
        s.route("GET", "userReceiveFeedingVideoMaterials/downloadMaterialUrl", r -> claim(r, r.need("id")).get("files"));
        s.route("GET", "userProp/getMyNumByType", r -> props(r, r.user(), Objects.toString(r.param("type"), CLAIM_PROP)));
        s.route("GET", "userPropLog/pageMyRedemptionLogList", r -> {
            Store.User u = r.user();
            return r.page(st(r).redemptions.stream().filter(l -> l.getString("userId").equals(u.id))
                    .sorted(Comparator.comparing((JSONObject l) -> l.getString("createdTime")).reversed())
                    .map(l -> o("createdTime", l.getString("createdTime"), "num", l.getIntValue("num"), "expirationTime", l.getString("expirationTime"))).toList());
        });
        s.route("POST", "redemptionCode/exchange", RoutesMaterials::exchange);
    }

    static final class State {
        final List<JSONObject> materials = new CopyOnWriteArrayList<>(), claims = new CopyOnWriteArrayList<>(),
                redemptions = new CopyOnWriteArrayList<>();
        /** code -> {num, usedBy} */
        final Map<String, JSONObject> codes = new ConcurrentHashMap<>();
        /** userId|type -> count */
        final Map<String, Integer> props = new ConcurrentHashMap<>();
        private int next = 7001;

        synchronized String nextId() { return String.valueOf(next++); }
    }

    static State st(Req r) {
        RoutesProjects.st(r); // seeded first: the materials' seed reads the codes
        return (State) r.store().extra.computeIfAbsent("materials.state", k -> seed(r, r.store()));
    }

    /** id, projectId, title, type (1 video, 2 image pack), tags, intro, copy, places, files */
    private static final String[][] MATERIALS = {
            {"301", "101", "番茄小说·逆袭爽文解说", "1", "视频,爽文,竖屏", "三段60秒爽文解说视频，适合抖音、快手发布", "免费看全本小说，就上番茄小说", "20", "clip1.mp4,clip2.mp4"},
            {"302", "101", "番茄小说·五月书单图片包", "2", "图片包,书单", "九宫格书单封面，适合小红书图文", "五月必读书单，番茄小说免费读", "1", "cover1.jpg,cover2.jpg,cover3.jpg"},
            {"303", "102", "重回八零·高光片段", "1", "视频,短剧", "第1-3集高光剪辑", "重生八零逆袭人生，红果短剧免费看", "30", "part1.mp4,part2.mp4"}};

    static State seed(Req r, Store store) {
        State s = new State();
        for (String[] m : MATERIALS) {
            List<String> files = new ArrayList<>();
            for (String name : m[8].split(",")) {
                String path = "/files/materials/" + m[0] + "/" + name;
                // The seeded material files are filled with generated bytes rather than real video
                // or image data, so a download gives the expected paths and sizes but nothing
                // playable or viewable.
                byte[] bytes = new byte[96 * 1024 + name.length() * 1000];
                for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7 + name.charAt(0));
                store.files.put(path, bytes);
                files.add(path);
            }
            s.materials.add(o("id", Integer.valueOf(m[0]), "projectId", m[1], "materialTitle", m[2], "type", Integer.valueOf(m[3]), "typeTag", m[4],
                    "materialIntro", m[5], "recommendCopy", m[6], "remainingUsers", Integer.valueOf(m[7]), "files", files,
                    "createdTime", "2024-05-0" + m[0].charAt(2) + " 09:00:00", "updateTime", "2024-05-0" + m[0].charAt(2) + " 09:00:00"));
        }
        s.codes.put("SCFEED2024", o("num", 3, "usedBy", null));
        s.codes.put("SCWELCOME", o("num", 2, "usedBy", "10002"));
        Store.User zhou = store.userByPhone("13800000001");
        if (zhou != null) {
            // 周明 exchanged a code once (2 claims), and used one on 重回八零 with his passed code of 102
            s.redemptions.add(o("userId", zhou.id, "code", "SCSTART", "num", 2, "createdTime", "2024-05-04 12:00:00", "expirationTime", "2024-06-03 12:00:00"));
            s.props.put(zhou.id + "|" + CLAIM_PROP, 1);
            RoutesProjects.st(r).applies.stream().filter(l -> l.getString("userId").equals(zhou.id) && "102".equals(l.getString("projectId"))
                    && l.getIntValue("status") == 2).findFirst().ifPresent(code -> {
                JSONObject m = s.materials.get(2);
                m.put("remainingUsers", m.getIntValue("remainingUsers") - 1);
                s.claims.add(o("id", s.nextId(), "userId", zhou.id, "materialId", m.getIntValue("id"), "applyLogId", code.getString("id"),
                        "createdTime", "2024-05-05 20:30:00"));
            });
        }
        return s;
    }

    static int props(Req r, Store.User u, String type) { return st(r).props.getOrDefault(u.id + "|" + type, 0); }

    static JSONObject material(Req r, int id) {
        return st(r).materials.stream().filter(m -> m.getIntValue("id") == id).findFirst().orElseThrow(() -> new ApiError(404, "素材不存在"));
    }

    static Object projects(Req r) {
        r.user();
        List<String> ids = st(r).materials.stream().map(m -> m.getString("projectId")).distinct().toList();
        return r.page(ids.stream().map(id -> RoutesProjects.project(r, id)).map(p -> o("projectId", Integer.valueOf(p.getString("id")),
                "projectName", p.getString("projectName"), "projectIcon", p.getString("projectIcon"), "price", p.getString("price"),
                "priceUnitType", 1, "tags", p.getString("tags"),
                "statusPrompt", p.getIntValue("status") == 1 ? null : "项目暂未开放，素材暂不可领取", "status", p.getIntValue("status"))).toList());
    }

    static Object materials(Req r) {
        Store.User u = r.user();
        String pid = r.need("projectId");
        Integer type = r.intParam("type");
        State s = st(r);
        return r.page(s.materials.stream().filter(m -> m.getString("projectId").equals(pid))
                .filter(m -> type == null || type == m.getIntValue("type"))
                .sorted(Comparator.comparing((JSONObject m) -> m.getString("createdTime")).reversed())
                .map(m -> o("id", m.getIntValue("id"), "materialTitle", m.getString("materialTitle"), "typeTag", m.getString("typeTag"),
                        "materialIntro", m.getString("materialIntro"), "recommendCopy", m.getString("recommendCopy"),
                        "remainingUsers", m.getIntValue("remainingUsers"),
                        "isReceive", s.claims.stream().anyMatch(c -> c.getString("userId").equals(u.id) && c.getIntValue("materialId") == m.getIntValue("id")),
                        "createdTime", m.getString("createdTime"), "updateTime", m.getString("updateTime"))).toList());
    }

    static synchronized Object receive(Req r) {
        Store.User u = r.user();
        State s = st(r);
        Integer mid = r.body.getInteger("materialsId");
        String logId = r.body.getString("applyLogId");
        if (mid == null) throw new ApiError(400, "请选择素材");
        if (logId == null || logId.isBlank() || "0".equals(logId)) throw new ApiError(400, "请选择推广码");
        JSONObject m = material(r, mid);
        JSONObject code = RoutesProjects.st(r).applies.stream().filter(l -> l.getString("id").equals(logId) && l.getString("userId").equals(u.id))
                .findFirst().orElseThrow(() -> new ApiError(404, "推广码不存在"));
        if (!code.getString("projectId").equals(m.getString("projectId"))) throw new ApiError(400, "推广码不属于该素材的项目");
        if (code.getIntValue("status") != 2) throw new ApiError(400, "请选择已通过审核的推广码");
        if (s.claims.stream().anyMatch(c -> c.getString("userId").equals(u.id) && c.getIntValue("materialId") == mid && c.getString("applyLogId").equals(logId))) {
            throw new ApiError(400, "该推广码已领取过此素材");
        }
        if (m.getIntValue("remainingUsers") <= 0) throw new ApiError(400, "该素材名额已领完");
        int left = props(r, u, CLAIM_PROP);
        if (left <= 0) throw new ApiError(400, "领取次数不足，请先通过口令兑换领取次数");
        s.props.put(u.id + "|" + CLAIM_PROP, left - 1);
        m.put("remainingUsers", m.getIntValue("remainingUsers") - 1);
        s.claims.add(o("id", s.nextId(), "userId", u.id, "materialId", mid, "applyLogId", logId, "createdTime", Store.now()));
        return true;
    }

    static synchronized Object exchange(Req r) {
        Store.User u = r.user();
        String code = r.need("couponCode").toUpperCase();
        JSONObject c = st(r).codes.get(code);
        if (c == null) throw new ApiError(400, "兑换口令不存在，请核对后重试");
        if (c.getString("usedBy") != null) throw new ApiError(400, "该兑换口令已被使用");
        c.put("usedBy", u.id);
        int num = c.getIntValue("num");
        st(r).props.merge(u.id + "|" + CLAIM_PROP, num, Integer::sum);
        LocalDateTime now = LocalDateTime.now();
        st(r).redemptions.add(o("userId", u.id, "code", code, "num", num, "createdTime", Store.now(),
                "expirationTime", now.plusDays(30).format(Store.TIME)));
        return true;
    }

    /** The caller's claim with this id. */
    static JSONObject claim(Req r, String id) {
        Store.User u = r.user();
        JSONObject c = st(r).claims.stream().filter(x -> x.getString("id").equals(id) && x.getString("userId").equals(u.id)).findFirst()
                .orElseThrow(() -> new ApiError(404, "领取记录不存在"));
        JSONObject m = material(r, c.getIntValue("materialId"));
        return o("claim", c, "material", m, "files", m.getJSONArray("files"));
    }

    /** Backfill proofs sent on the claim's code since it was claimed. */
    static List<JSONObject> returns(Req r, JSONObject c) {
        return RoutesProjects.st(r).backfills.stream().filter(b -> b.getString("userId").equals(c.getString("userId"))
                        && c.getString("applyLogId").equals(b.getString("applyLogId")) && b.getString("createdTime").compareTo(c.getString("createdTime")) >= 0)
                .sorted(Comparator.comparing((JSONObject b) -> b.getString("createdTime")).reversed()).toList();
    }

    /** A claim as the app reads it (CollectRecordsEntity). */
    static JSONObject view(Req r, JSONObject c) {
        JSONObject m = material(r, c.getIntValue("materialId"));
        JSONObject code = RoutesProjects.st(r).applies.stream().filter(l -> l.getString("id").equals(c.getString("applyLogId"))).findFirst().orElseThrow();
        JSONObject sign = JSON.parseArray(code.getString("applyInfo")).stream().map(x -> (JSONObject) x)
                .filter(x -> x.getIntValue("isBackfillSign") == 1).findFirst().orElse(o());
        return o("id", c.getString("id"), "projectId", m.getString("projectId"), "projectName", code.getString("projectName"),
                "backFillSignCode", sign.getString("columnValue"), "backFillSignName", sign.getString("columnName"),
                "materialTitle", m.getString("materialTitle"), "type", m.getIntValue("type"), "passBack", returns(r, c).isEmpty() ? 1 : 2,
                "applyLogId", Long.valueOf(c.getString("applyLogId")), "typeTag", m.getString("typeTag"), "materialIntro", m.getString("materialIntro"),
                "recommendCopy", m.getString("recommendCopy"), "createdTime", c.getString("createdTime"));
    }

    static Object claims(Req r) {
        Store.User u = r.user();
        String pid = r.param("projectId"), title = r.param("title");
        Integer passBack = r.intParam("passBack");
        return r.page(st(r).claims.stream().filter(c -> c.getString("userId").equals(u.id))
                .sorted(Comparator.comparing((JSONObject c) -> c.getString("createdTime")).reversed())
                .map(c -> view(r, c))
                .filter(v -> pid == null || pid.isBlank() || pid.equals(v.getString("projectId")))
                .filter(v -> passBack == null || passBack == v.getIntValue("passBack"))
                .filter(v -> RoutesProjects.contains(v.getString("materialTitle"), title)).toList());
    }

    static Object details(Req r) {
        JSONObject found = claim(r, r.need("id"));
        JSONObject c = found.getJSONObject("claim"), v = view(r, c);
        return r.page(returns(r, c).stream().map(b -> o("id", b.getString("id"), "projectName", v.getString("projectName"),
                "backFillSignCode", v.getString("backFillSignCode"), "backFillSignName", v.getString("backFillSignName"),
                "materialTitle", v.getString("materialTitle"), "type", v.getIntValue("type"), "applyLogId", v.getLong("applyLogId"),
                "typeTag", v.getString("typeTag"), "materialIntro", v.getString("materialIntro"), "recommendCopy", v.getString("recommendCopy"),
                "createdTime", c.getString("createdTime"), "passBackTime", b.getString("createdTime"), "applyInfo", b.getString("applyInfo"))).toList());
    }
}
