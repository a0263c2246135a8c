package stubserver;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.Store.o;

/** Endpoints of area F. projects, applications, codes, backfill, orders; state beyond Store's fields lives in Store.extra. */
final class RoutesProjects {
    private RoutesProjects() {}

    static void install(StubServer s) {
        s.route("GET", "projectChannel/listAll", r -> st(r).channels);
        s.route("GET", "project/homePageSieve", RoutesProjects::sieve);
        s.route("GET", "project/homeDetails", RoutesProjects::homeDetails);
        s.route("GET", "project/homeStatisticsDetails", RoutesProjects::statistics);
        s.route("GET", "project/getProjectBasicDetails", r -> project(r, r.need("id")));
        s.route("GET", "projectApplyPromotionInfo/getByProjectId", r -> form(r, "apply"));
        s.route("GET", "projectBackfillPromotionInfo/getByProjectId", r -> form(r, "backfill"));
        s.route("POST", "projectApplyLog/addBatch", RoutesProjects::applyBatch);
        s.route("PUT", "projectApplyLog/edit", RoutesProjects::applyEdit);
        s.route("GET", "projectApplyLog/details", r -> view(mine(r, r.need("id"))));
        s.route("GET", "projectApplyLog/listApplyLogByUser", r -> r.page(logs(r, st(r).applies)
                .filter(l -> eq(r.intParam("status"), l.getInteger("status"))).map(RoutesProjects::view).toList()));
        s.route("GET", "projectApplyLog/getStatusCount", RoutesProjects::statusCount);
        s.route("GET", "projectApplyLog/listByProjectId", r -> logs(r, st(r).applies)
                .filter(l -> l.getIntValue("status") == 2 && contains(l.getString("promotionCode"), r.param("value")))
                .map(l -> o("id", l.getString("id"), "projectId", l.getString("projectId"), "projectName", l.getString("projectName"),
                        "applyInfo", l.getString("applyInfo"), "promotionCode", l.getString("promotionCode"), "remark", l.getString("remark"),
                        "auditRemark", l.getString("auditRemark"), "createdTime", l.getString("createdTime"))).toList());
        s.route("DELETE", "projectApplyLog/{id}", RoutesProjects::revoke);
        s.route("GET", "projectApplyLog/getMyProjectApplyLogPage", RoutesProjects::myProjects);
        s.route("GET", "projectApplyLog/generateShareToken", r -> {
            r.user();
            project(r, r.need("projectId"));
            return java.util.UUID.randomUUID().toString().replace("-", "");
        });
        s.route("POST", "projectBackfillLog/addBatch", RoutesProjects::backfillBatch);
        s.route("GET", "projectBackfillLog/listApplyLogByUser", r -> r.page(logs(r, st(r).backfills)
                .filter(l -> eq(r.intParam("status"), l.getInteger("status")))
                .filter(l -> r.param("applyLogId") == null || r.param("applyLogId").isBlank() || r.param("applyLogId").equals(l.getString("applyLogId")))
                .map(RoutesProjects::view).toList()));
        s.route("GET", "projectBackfillLog/exportApplyLogByUser", RoutesProjects::export);
        s.route("POST", "projectBackfillLog/templateExport", RoutesProjects::templateExport);
        s.route("POST", "projectBackfillLog/templateImport", RoutesProjects::templateImport);
        s.route("GET", "projectOrder/pageByProjectAndUser", RoutesProjects::codeOrders);
        s.route("GET", "projectOrder/listApplyLogByUser", RoutesProjects::userOrders);
    }

    /** This area's state, seeded on first use. */
    static final class State {
        final List<JSONObject> channels = new CopyOnWriteArrayList<>(), applies = new CopyOnWriteArrayList<>(),
                backfills = new CopyOnWriteArrayList<>(), orders = new CopyOnWriteArrayList<>();
        /** projectId|apply or projectId|backfill -> the form's columns (ProjectFormItem). */
        final Map<String, List<JSONObject>> forms = new java.util.concurrent.ConcurrentHashMap<>();
        private int next = 5001;

        synchronized String nextId() { return String.valueOf(next++); }
    }

    static State st(Req r) {
        return (State) r.store().extra.computeIfAbsent("projects.state", k -> seed(r.store()));
    }

    private static final String[][] CHANNELS = {{"1", "share", "分享链接"}, {"2", "video", "短视频挂载"}, {"3", "qrcode", "扫码下载"}};

    static State seed(Store store) {
        State s = new State();
        for (String[] c : CHANNELS) s.channels.add(o("id", c[0], "name", c[2], "remark", null));
        for (JSONObject p : store.projects) {
            String id = p.getString("id");
            List<JSONObject> apply = new ArrayList<>();
            apply.add(col(1, "account", "推广账号", "INPUT", null, "2,20", "请填写用于推广的账号昵称", 1, 1).fluentPut("isBackfillSign", 1));
            apply.add(col(2, "platform", "推广平台", "SELECT", "[\"抖音\",\"快手\",\"小红书\",\"微信视频号\"]", "0,20", null, 0, 0));
            apply.add(col(3, "remark", "备注", "TEXTAREA", null, "0,200", null, 0, 0));
            s.forms.put(id + "|apply", apply);
            List<JSONObject> back = new ArrayList<>();
            back.add(col(11, "orderNo", "订单号", "INPUT", null, "6,32", "填写用户下单后的订单号", 1, 1).fluentPut("isBackfillSign", 1));
            back.add(col(12, "userPhone", "用户手机号", "INPUT", null, "11,11", null, 1, 0));
            s.forms.put(id + "|backfill", back);
        }
        User10001(store, s);
        Store.User li = store.userByPhone("13800000002");
        if (li != null) addSeedLog(store, s, li, "101", "lt_reads", "抖音", 2, "LT5K9P", null, "2024-04-22 15:00:00");
        return s;
    }

    /** 周明 (10001): on 101 one passed code with orders, one under review, one refused; on 102 one passed code. */
    private static void User10001(Store store, State s) {
        Store.User u = store.userByPhone("13800000001");
        if (u == null) return;
        addSeedLog(store, s, u, "101", "zm_reads", "抖音", 2, "FQ8H2K", null, "2024-04-10 10:20:00");
        addSeedLog(store, s, u, "101", "zm_books", "快手", 1, null, null, "2024-05-06 09:15:00");
        addSeedLog(store, s, u, "101", "zm_novel", "小红书", 3, null, "账号粉丝数不足500，请更换账号后重新提交", "2024-05-02 16:40:00");
        addSeedLog(store, s, u, "102", "zm_drama", "抖音", 2, "HG3M7Q", null, "2024-04-15 11:00:00");
        JSONObject pass = s.applies.get(0);
        String[][] days = {{"2024-05-01", "3"}, {"2024-05-02", "5"}, {"2024-05-03", "2"}};
        for (String[] d : days) addOrder(store, s, pass, d[0], Integer.parseInt(d[1]));
        addOrder(store, s, s.applies.get(3), "2024-05-02", 4);
        s.backfills.add(o("id", s.nextId(), "userId", u.id, "projectId", "101", "projectName", pass.getString("projectName"),
                "applyLogId", pass.getString("id"), "promotionCode", pass.getString("promotionCode"),
                "applyInfo", JSON.toJSONString(List.of(item("orderNo", "订单号", "FQ20240503001", "INPUT", 1, 1),
                        item("userPhone", "用户手机号", "13912345678", "INPUT", 0, 0))),
                "backfillName", "订单号", "backfillValue", "FQ20240503001", "status", 3, "auditRemark", null,
                "createdTime", "2024-05-03 20:10:00", "remark", null));
    }

    private static void addSeedLog(Store store, State s, Store.User u, String pid, String account, String platform, int status,
                                   String code, String auditRemark, String time) {
        JSONObject p = store.projects.stream().filter(j -> pid.equals(j.getString("id"))).findFirst().orElseThrow();
        List<JSONObject> info = List.of(item("account", "推广账号", account, "INPUT", 1, 1), item("platform", "推广平台", platform, "SELECT", 0, 0),
                item("remark", "备注", "", "TEXTAREA", 0, 0));
        s.applies.add(log(s, u, p, JSON.toJSONString(info), status, code, auditRemark, time));
    }

    private static JSONObject log(State s, Store.User u, JSONObject p, String applyInfo, int status, String code, String auditRemark, String time) {
        return o("id", s.nextId(), "userId", u.id, "projectId", p.getString("id"), "projectName", p.getString("projectName"),
                "applyInfo", applyInfo, "createdTime", time, "status", status, "auditRemark", auditRemark, "promotionCode", code,
                "passwordCode", code == null ? null : "复制口令" + code, "backfillName", null, "backfillValue", null, "remark", null);
    }

    private static void addOrder(Store store, State s, JSONObject applyLog, String day, int num) {
        JSONObject p = store.projects.stream().filter(j -> j.getString("id").equals(applyLog.getString("projectId"))).findFirst().orElseThrow();
        Store.User u = store.users.get(applyLog.getString("userId"));
        BigDecimal money = new BigDecimal(p.getString("price")).multiply(BigDecimal.valueOf(num)).setScale(2);
        s.orders.add(o("id", s.nextId(), "applyLogId", applyLog.getString("id"), "orderNum", num, "createdTime", day + " 23:00:00",
                "userId", u.id, "userName", u.info.getString("name"), "userPhone", u.phone, "projectId", p.getString("id"),
                "projectName", p.getString("projectName"), "projectIcon", p.getString("projectIcon"), "money", money.toPlainString(),
                "generateDate", day, "auditTime", day.substring(0, 8) + String.format("%02d", Integer.parseInt(day.substring(8)) + 1) + " 10:00:00",
                "auditRemark", "", "projectTask", p.getString("remark"), "desc", null));
    }

    static JSONObject col(int id, String code, String name, String type, String option, String length, String warning, int necessary, int unique) {
        return o("id", id, "tabCode", null, "tabValue", null, "columnCode", code, "columnName", name, "columnType", type,
                "columnOption", option, "columnLength", length, "columnWarning", warning, "columnRules", 0, "isBackfillSign", 0,
                "isNecessary", necessary, "remark", null, "columnPrompt", null, "localSubForms", false, "isUnique", unique);
    }

    static JSONObject item(String code, String name, String value, String type, int backfillSign, int unique) {
        return o("columnCode", code, "columnName", name, "columnValue", value, "columnType", type, "isBackfillSign", backfillSign, "isUnique", unique);
    }

    static JSONObject project(Req r, String id) {
        return r.store().projects.stream().filter(p -> p.getString("id").equals(id)).findFirst()
                .orElseThrow(() -> new ApiError(404, "项目不存在或已下架"));
    }

    static boolean eq(Integer want, Integer have) { return want == null || want.equals(have); }

    static boolean contains(String s, String part) { return part == null || part.isBlank() || s != null && s.contains(part.trim()); }

    /** The caller's records of `list` for the projectId parameter (if any), newest first, within startTime/endTime. */
    static Stream<JSONObject> logs(Req r, List<JSONObject> list) {
        Store.User u = r.user();
        String pid = r.param("projectId"), from = day(r.param("startTime")), to = day(r.param("endTime"));
        return list.stream().filter(l -> l.getString("userId").equals(u.id))
                .filter(l -> pid == null || pid.isBlank() || pid.equals(l.getString("projectId")))
                .filter(l -> inRange(l.getString("createdTime"), from, to))
                .sorted(Comparator.comparing((JSONObject l) -> l.getString("createdTime")).reversed());
    }

    /** yyyy-MM-dd of a date value (yyyy-MM-dd, yyyy-MM-dd HH:mm:ss, ISO yyyy-MM-ddTHH:mm:ss), or null. */
    static String day(String v) {
        if (v == null || v.isBlank()) return null;
        if (!v.trim().matches("\\d{4}-\\d{2}-\\d{2}.*")) throw new ApiError(400, "日期格式不正确: " + v);
        return v.trim().substring(0, 10);
    }

    static boolean inRange(String time, String from, String to) {
        String d = time.substring(0, 10);
        return (from == null || d.compareTo(from) >= 0) && (to == null || d.compareTo(to) <= 0);
    }

    /** An application as the app reads it (ProjectApplyLog), with its order totals. */
    static JSONObject view(JSONObject l) {
        JSONObject v = new JSONObject(l);
        v.remove("userId");
        return v;
    }

    static JSONObject mine(Req r, String id) {
        Store.User u = r.user();
        return st(r).applies.stream().filter(l -> l.getString("id").equals(id) && l.getString("userId").equals(u.id)).findFirst()
                .orElseThrow(() -> new ApiError(404, "申请记录不存在"));
    }

    static Object sieve(Req r) {
        Integer status = r.intParam("status"), type = r.intParam("type");
        String typeCode = r.param("typeCode"), name = r.param("projectName"), channel = r.param("channelId");
        BigDecimal min = dec(r, "priceMin"), max = dec(r, "priceMax");
        boolean pre = "true".equals(r.param("preRelease")), currentUser = "true".equals(r.param("currentUser"));
        List<String> done = currentUser ? st(r).applies.stream().filter(l -> l.getString("userId").equals(r.user().id))
                .map(l -> l.getString("projectId")).distinct().toList() : null;
        String sort = r.param("sortType");
        Comparator<JSONObject> order = Comparator.comparing((JSONObject p) -> p.getString("createdTime")).reversed();
        if ("PRICE_ASC".equals(sort)) order = Comparator.comparing(p -> new BigDecimal(p.getString("price")));
        else if ("PRICE_DESC".equals(sort)) order = Comparator.comparing((JSONObject p) -> new BigDecimal(p.getString("price"))).reversed();
        else if (sort != null && !sort.isBlank()) throw new ApiError(400, "不支持的排序方式: " + sort);
        return r.page(r.store().projects.stream()
                .filter(p -> status != null ? status.equals(p.getInteger("status")) : p.getIntValue("status") != 5 || pre)
                .filter(p -> typeCode == null || typeCode.isBlank() || typeCode.equals(p.getString("projectTypeCode")))
                .filter(p -> contains(p.getString("projectName"), name))
                .filter(p -> channel == null || channel.isBlank() || channel.equals(channelOf(p)))
                .filter(p -> type == null || settlement(p) == type)
                .filter(p -> min == null || new BigDecimal(p.getString("price")).compareTo(min) >= 0)
                .filter(p -> max == null || new BigDecimal(p.getString("price")).compareTo(max) <= 0)
                .filter(p -> done == null || done.contains(p.getString("id")))
                .sorted(order).toList());
    }

    static BigDecimal dec(Req r, String key) {
        String v = r.param(key);
        try {
            return v == null || v.isBlank() ? null : new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "参数 " + key + " 格式不正确");
        }
    }

    static String channelOf(JSONObject p) {
        for (String[] c : CHANNELS) if (c[1].equals(p.getString("promotionMethods"))) return c[0];
        return null;
    }

    /** 0 日结, 1 周结, 2 月结, from the project's tags. */
    static int settlement(JSONObject p) {
        String tags = Objects.toString(p.getString("tags"), "");
        return tags.contains("日结") ? 0 : tags.contains("周结") ? 1 : tags.contains("月结") ? 2 : -1;
    }

    static Object homeDetails(Req r) {
        JSONObject p = project(r, r.need("id"));
        String id = p.getString("id"), title = p.getString("projectName");
        JSONObject d = new JSONObject(p);
        d.put("statusPrompt", p.getIntValue("status") == 5 ? "项目即将上线，" + p.getString("remark") : null);
        d.put("buttonInfoList", List.of(
                button(1, id, "提交凭证", "zct://zct.app/project/certificate/submit?id=" + id + "&title=" + title),
                button(2, id, "我的推广码", "zct://zct.app/project/promotion_code?id=" + id),
                button(3, id, "申请推广", "zct://zct.app/project/form/submit?id=" + id + "&mode=ADD")));
        String ch = channelOf(p);
        d.put("channelList", ch == null ? List.of() : List.of(o("id", Integer.valueOf(ch), "name", p.getString("promotionMethodsName"))));
        d.put("sameTypeList", r.store().projects.stream().filter(q -> q != p && q.getIntValue("status") != 5
                        && Objects.equals(q.getString("projectTypeCode"), p.getString("projectTypeCode")))
                .map(q -> o("id", q.getString("id"), "projectName", q.getString("projectName"), "projectIcon", q.getString("projectIcon"),
                        "price", q.getString("price"), "maxRevenue", q.getString("maxRevenue"), "channelIds", channelOf(q),
                        "channelNames", q.getString("promotionMethodsName"))).toList());
        d.put("moduleInfoList", o(
                "introduce", List.of(module(21, id, "项目简介", 1, "<p>" + title + "：" + p.getString("remark") + "。</p>")),
                "settlement", List.of(module(22, id, "结算规则", 1, "<p>" + p.getString("price") + p.getString("priceUnit")
                        + "，审核通过后计入项目收益，单个推广码最高可得" + p.getString("maxRevenue") + "元。</p>"))));
        d.put("noticeList", "101".equals(id) ? o("1", List.of(o("id", "n" + id + "1", "projectId", Integer.valueOf(id), "type", 1,
                "title", "五月推广规则调整", "content", "<p>5月起新用户需完成首次阅读才计为有效订单。</p>", "jumpLink", null,
                "createdTime", "2024-04-30 10:00:00", "remark", null))) : o());
        d.put("priceList", List.of(o("id", 1, "projectId", Integer.valueOf(id), "price", p.getString("price"), "priceUnit", p.getString("priceUnit"),
                "projectTask", p.getString("remark"), "settlementCycle", settlement(p) == 0 ? "日结" : settlement(p) == 1 ? "周结" : "月结",
                "dataCycle", "T+1", "taskType", 1)));
        return d;
    }

    static JSONObject button(int i, String pid, String name, String link) {
        return o("id", i, "projectId", Integer.valueOf(pid), "name", name, "icon", null, "content", link, "type", 4);
    }

    static JSONObject module(int i, String pid, String name, int type, String content) {
        return o("id", i, "projectId", Integer.valueOf(pid), "name", name, "icon", null, "content", content, "extendInfo", null, "type", type);
    }

    static Object statistics(Req r) {
        JSONObject p = project(r, r.need("id"));
        Store.User u = r.user();
        State s = st(r);
        String pid = p.getString("id");
        BigDecimal total = s.orders.stream().filter(o -> o.getString("userId").equals(u.id) && o.getString("projectId").equals(pid))
                .map(o -> new BigDecimal(o.getString("money"))).reduce(BigDecimal.ZERO, BigDecimal::add);
        return o("projectTotalMoney", total.setScale(2).toPlainString(),
                "backfillLogNum", (int) s.backfills.stream().filter(b -> b.getString("userId").equals(u.id) && b.getString("projectId").equals(pid)).count(),
                "applyLogNum", (int) s.applies.stream().filter(b -> b.getString("userId").equals(u.id) && b.getString("projectId").equals(pid)).count());
    }

    static Object form(Req r, String kind) {
        JSONObject p = project(r, r.need("projectId"));
        List<JSONObject> cols = st(r).forms.get(p.getString("id") + "|" + kind);
        if (cols == null) throw new ApiError(404, "该项目暂未配置" + ("apply".equals(kind) ? "申请" : "回填") + "表单");
        JSONObject f = o("id", Integer.parseInt(p.getString("id")), "projectId", p.getString("id"), "projectName", p.getString("projectName"),
                "remark", p.getString("remark"), "formList", cols);
        if ("apply".equals(kind)) f.fluentPut("introduce", p.getString("remark")).fluentPut("process", "填写资料→平台审核→获得推广码→推广出单")
                .fluentPut("promotionLink", "");
        else f.fluentPut("templateUrl", "");
        return f;
    }

    static JSONObject checkGroup(JSONObject g, List<JSONObject> cols, String excludeId, List<JSONObject> against, List<JSONObject> earlier) {
        JSONArray info = g.getJSONArray("applyInfoList");
        if (info == null) throw new ApiError(400, "表单内容不能为空");
        for (JSONObject c : cols) {
            String code = c.getString("columnCode"), name = c.getString("columnName");
            String v = info.stream().map(x -> (JSONObject) x).filter(x -> code.equals(x.getString("columnCode")))
                    .map(x -> Objects.toString(x.getString("columnValue"), "").trim()).findFirst().orElse("");
            if (c.getIntValue("isNecessary") == 1 && v.isEmpty()) throw new ApiError(400, name + "不能为空");
            String[] len = c.getString("columnLength").split(",");
            if (!v.isEmpty() && (v.length() < Integer.parseInt(len[0]) || v.length() > Integer.parseInt(len[1]))) {
                throw new ApiError(400, name + "长度应为" + len[0] + "-" + len[1] + "个字符");
            }
            if (c.getIntValue("isUnique") == 1 && !v.isEmpty()) {
                Stream.concat(against.stream(), earlier.stream()).filter(l -> !l.getString("id").equals(excludeId))
                        .filter(l -> l.getIntValue("status") != 3)
                        .filter(l -> JSON.parseArray(l.getString("applyInfo")).stream().map(x -> (JSONObject) x)
                                .anyMatch(x -> code.equals(x.getString("columnCode")) && v.equals(x.getString("columnValue"))))
                        .findFirst().ifPresent(l -> { throw new ApiError(400, name + "「" + v + "」已被提交过，请勿重复提交"); });
            }
        }
        JSONObject ok = o("id", "", "status", 1, "applyInfo", info.toJSONString());
        return ok.fluentPut("applyLogId", g.getString("applyLogId")).fluentPut("projectId", g.getString("projectId"));
    }

    static Object applyBatch(Req r) {
        Store.User u = r.user();
        State s = st(r);
        List<JSONObject> gs = groupsOf(r, "apply", null, s.applies);
        for (JSONObject g : gs) {
            JSONObject old = g.getString("applyLogId") == null ? null : s.applies.stream()
                    .filter(l -> l.getString("id").equals(g.getString("applyLogId")) && l.getString("userId").equals(u.id)).findFirst().orElse(null);
            if (old != null) {
                // RESUBMIT of a refused application: the same record goes back to review
                if (old.getIntValue("status") != 3) throw new ApiError(400, "只有未通过的申请可以重新提交");
                old.fluentPut("applyInfo", g.getString("applyInfo")).fluentPut("status", 1).fluentPut("auditRemark", null).fluentPut("createdTime", Store.now());
            } else {
                s.applies.add(log(s, u, project(r, g.getString("projectId")), g.getString("applyInfo"), 1, null, null, Store.now()));
            }
        }
        return null;
    }

    static List<JSONObject> groupsOf(Req r, String kind, String excludeId, List<JSONObject> against) {
        JSONArray arr = r.body.getJSONArray("_array");
        List<JSONObject> list = new ArrayList<>();
        if (arr != null) for (int i = 0; i < arr.size(); i++) list.add(arr.getJSONObject(i));
        else list.add(r.body);
        if (list.isEmpty()) throw new ApiError(400, "请至少填写一份表单");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : list) {
            String pid = g.getString("projectId");
            if (pid == null || pid.isBlank()) throw new ApiError(400, "项目编号不能为空");
            JSONObject p = project(r, pid);
            if (p.getIntValue("status") == 5) throw new ApiError(400, "项目尚未开放申请");
            Store.User u = r.user();
            List<JSONObject> mine = against.stream().filter(l -> l.getString("projectId").equals(pid) && l.getString("userId").equals(u.id)).toList();
            out.add(checkGroup(g, st(r).forms.get(pid + "|" + kind), excludeId, mine, out));
        }
        return out;
    }

    static Object applyEdit(Req r) {
        JSONObject l = mine(r, r.need("id"));
        if (l.getIntValue("status") != 1 && l.getIntValue("status") != 3) {
            throw new ApiError(400, "该申请已" + (l.getIntValue("status") == 2 ? "通过审核" : "结束") + "，不能修改");
        }
        JSONObject g = groupsOf(r, "apply", l.getString("id"), st(r).applies).get(0);
        l.fluentPut("applyInfo", g.getString("applyInfo")).fluentPut("status", 1).fluentPut("auditRemark", null);
        return null;
    }

    static Object revoke(Req r) {
        JSONObject l = mine(r, r.var("id"));
        if (l.getIntValue("status") == 2) throw new ApiError(400, "推广码已生效，不能撤销");
        st(r).applies.remove(l);
        return null;
    }

    static Object statusCount(Req r) {
        String pid = r.need("projectId");
        JSONObject counts = new JSONObject();
        logs(r, st(r).applies).filter(l -> l.getString("projectId").equals(pid))
                .forEach(l -> counts.merge(l.getString("status"), 1, (a, b) -> (Integer) a + (Integer) b));
        return counts;
    }

    static Object myProjects(Req r) {
        Store.User u = r.user();
        List<JSONObject> mine = st(r).applies.stream().filter(l -> l.getString("userId").equals(u.id)).toList();
        return r.page(mine.stream().map(l -> l.getString("projectId")).distinct().map(pid -> project(r, pid))
                .map(p -> o("projectId", p.getString("id"), "projectName", p.getString("projectName"), "projectIcon", p.getString("projectIcon"),
                        "applyLogCount", (int) mine.stream().filter(l -> l.getString("projectId").equals(p.getString("id")) && l.getIntValue("status") == 1).count(),
                        "status", p.getIntValue("status"))).toList());
    }

    static Object backfillBatch(Req r) {
        Store.User u = r.user();
        State s = st(r);
        List<JSONObject> gs = groupsOf(r, "backfill", null, s.backfills);
        for (JSONObject g : gs) {
            String codeId = g.getString("applyLogId");
            if (codeId == null || codeId.isBlank()) throw new ApiError(400, "请选择推广码");
            JSONObject code = s.applies.stream().filter(l -> l.getString("id").equals(codeId) && l.getString("userId").equals(u.id)).findFirst()
                    .orElseThrow(() -> new ApiError(404, "推广码不存在"));
            if (code.getIntValue("status") != 2) throw new ApiError(400, "请选择已通过审核的推广码");
            s.backfills.add(backfill(s, u, code, g.getString("applyInfo")));
        }
        return null;
    }

    /** A new backfill record (under review) for this passed code. */
    static JSONObject backfill(State s, Store.User u, JSONObject code, String applyInfo) {
        JSONObject sign = JSON.parseArray(applyInfo).stream().map(x -> (JSONObject) x)
                .filter(x -> x.getIntValue("isBackfillSign") == 1).findFirst().orElse(null);
        return o("id", s.nextId(), "userId", u.id, "projectId", code.getString("projectId"), "projectName", code.getString("projectName"),
                "applyLogId", code.getString("id"), "promotionCode", code.getString("promotionCode"), "applyInfo", applyInfo,
                "backfillName", sign == null ? null : sign.getString("columnName"), "backfillValue", sign == null ? null : sign.getString("columnValue"),
                "status", 1, "auditRemark", null, "createdTime", Store.now(), "remark", null);
    }

    static Object export(Req r) {
        String pid = r.need("projectId");
        project(r, pid);
        List<JSONObject> rows = logs(r, st(r).backfills).toList();
        List<List<String>> table = new ArrayList<>();
        table.add(List.of("推广码", "回填内容", "状态", "提交时间"));
        String[] names = {"", "待审核", "待审核", "已通过", "未通过"};
        for (JSONObject b : rows) table.add(List.of(Objects.toString(b.getString("promotionCode"), ""), Objects.toString(b.getString("backfillValue"), ""),
                names[b.getIntValue("status")], b.getString("createdTime")));
        String path = "/export/backfill_" + pid + "_" + System.currentTimeMillis() + ".xlsx";
        r.store().files.put(path, xlsx(table));
        return path;
    }

    static Object templateExport(Req r) {
        String pid = r.need("projectId");
        project(r, pid);
        Store.User u = r.user();
        JSONArray ids = r.body.getJSONArray("applyLogIds");
        List<String> header = new ArrayList<>(List.of("推广码"));
        for (JSONObject c : st(r).forms.get(pid + "|backfill")) header.add(c.getString("columnName"));
        List<List<String>> table = new ArrayList<>();
        table.add(header);
        st(r).applies.stream().filter(l -> l.getString("userId").equals(u.id) && l.getString("projectId").equals(pid) && l.getIntValue("status") == 2)
                .filter(l -> ids == null || ids.isEmpty() || ids.contains(l.getString("id")))
                .forEach(l -> table.add(List.of(l.getString("promotionCode"))));
        String name = java.net.URLEncoder.encode("回填凭证模板_" + pid + ".xlsx", StandardCharsets.UTF_8);
        return new StubServer.Raw("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", xlsx(table),
                Map.of("Content-Disposition", "attachment;filename=" + name));
    }

    /** A filled template (multipart "file" + "projectId"): every row is checked like a form, and all are added or none. */
    static Object templateImport(Req r) {
        Store.User u = r.user();
        Map<String, byte[]> parts = multipart(r);
        String pid = parts.containsKey("projectId") ? new String(parts.get("projectId"), StandardCharsets.UTF_8).trim() : r.need("projectId");
        if (pid.isEmpty()) throw new ApiError(400, "项目编号不能为空");
        project(r, pid);
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) throw new ApiError(400, "请上传回填文件");
        List<List<String>> rows = readXlsx(file);
        if (rows.isEmpty()) throw new ApiError(400, "文件内容为空");
        List<String> header = rows.get(0);
        List<JSONObject> cols = st(r).forms.get(pid + "|backfill");
        int codeAt = header.indexOf("推广码");
        if (codeAt < 0) throw new ApiError(400, "文件缺少「推广码」列，请使用下载的凭证模板");
        State s = st(r);
        List<JSONObject> mine = s.backfills.stream().filter(l -> l.getString("projectId").equals(pid) && l.getString("userId").equals(u.id)).toList();
        List<JSONObject> added = new ArrayList<>();
        for (int i = 1; i < rows.size(); i++) {
            List<String> row = rows.get(i);
            if (row.stream().allMatch(String::isBlank)) continue;
            if (added.size() >= 1000) throw new ApiError(400, "一次最多批量提交1000条");
            try {
                String code = cell(row, codeAt);
                JSONObject log = s.applies.stream().filter(l -> l.getString("userId").equals(u.id) && l.getString("projectId").equals(pid)
                                && l.getIntValue("status") == 2 && code.equals(l.getString("promotionCode"))).findFirst()
                        .orElseThrow(() -> new ApiError(400, "推广码「" + code + "」不存在或未通过审核"));
                JSONArray info = new JSONArray();
                for (JSONObject c : cols) {
                    int at = header.indexOf(c.getString("columnName"));
                    info.add(item(c.getString("columnCode"), c.getString("columnName"), at < 0 ? "" : cell(row, at), c.getString("columnType"),
                            c.getIntValue("isBackfillSign"), c.getIntValue("isUnique")));
                }
                JSONObject g = checkGroup(o("projectId", pid, "applyLogId", log.getString("id"), "applyInfoList", info), cols, null, mine, added);
                added.add(backfill(s, u, log, g.getString("applyInfo")));
            } catch (ApiError e) {
                throw new ApiError(400, "第" + (i + 1) + "行：" + e.getMessage());
            }
        }
        if (added.isEmpty()) throw new ApiError(400, "文件中没有可导入的数据");
        s.backfills.addAll(added);
        return null;
    }

    static String cell(List<String> row, int at) { return at < row.size() ? row.get(at).trim() : ""; }

    /** The named parts of a multipart/form-data body. */
    static Map<String, byte[]> multipart(Req r) {
        String type = Objects.toString(r.header("Content-Type"), "");
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || b < 0) throw new ApiError(400, "请以表单方式上传文件");
        byte[] sep = ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] in = r.raw;
        Map<String, byte[]> parts = new java.util.HashMap<>();
        int at = indexOf(in, sep, 0);
        while (at >= 0) {
            int start = at + sep.length;
            if (start + 1 < in.length && in[start] == '-' && in[start + 1] == '-') break;
            int next = indexOf(in, sep, start);
            if (next < 0) break;
            String text = new String(in, start, next - start, StandardCharsets.ISO_8859_1);
            int head = text.indexOf("\r\n\r\n");
            if (head >= 0) {
                String heads = new String(text.substring(0, head).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(heads);
                int from = start + head + 4, to = next - 2; // the part ends with CRLF before the next boundary
                if (m.find() && to >= from) parts.put(m.group(1), java.util.Arrays.copyOfRange(in, from, to));
            }
            at = next;
        }
        return parts;
    }

    static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The first sheet's rows of an .xlsx (inline or shared strings, numbers as written). */
    static List<List<String>> readXlsx(byte[] bytes) {
        Map<String, byte[]> entries = new java.util.HashMap<>();
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(bytes))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) entries.put(e.getName(), zip.readAllBytes());
        } catch (IOException e) {
            throw new ApiError(400, "文件格式不正确，请上传.xlsx文件");
        }
        byte[] sheet = entries.get("xl/worksheets/sheet1.xml");
        if (sheet == null) throw new ApiError(400, "文件格式不正确，请上传.xlsx文件");
        try {
            javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(false);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            List<String> shared = new ArrayList<>();
            if (entries.containsKey("xl/sharedStrings.xml")) {
                org.w3c.dom.NodeList si = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(entries.get("xl/sharedStrings.xml"))).getElementsByTagName("si");
                for (int i = 0; i < si.getLength(); i++) shared.add(si.item(i).getTextContent());
            }
            List<List<String>> rows = new ArrayList<>();
            org.w3c.dom.NodeList rs = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(sheet)).getElementsByTagName("row");
            for (int i = 0; i < rs.getLength(); i++) {
                List<String> row = new ArrayList<>();
                org.w3c.dom.NodeList cs = ((org.w3c.dom.Element) rs.item(i)).getElementsByTagName("c");
                for (int j = 0; j < cs.getLength(); j++) {
                    org.w3c.dom.Element c = (org.w3c.dom.Element) cs.item(j);
                    String ref = c.getAttribute("r").replaceAll("\\d", "");
                    int col = 0;
                    for (char ch : ref.toCharArray()) col = col * 26 + (ch - 'A' + 1);
                    while (row.size() < col - 1) row.add("");
                    org.w3c.dom.NodeList v = c.getElementsByTagName("v");
                    String value = "s".equals(c.getAttribute("t")) && v.getLength() > 0 ? shared.get(Integer.parseInt(v.item(0).getTextContent().trim()))
                            : v.getLength() > 0 ? v.item(0).getTextContent() : c.getTextContent();
                    row.add(value);
                }
                rows.add(row);
            }
            return rows;
        } catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException | IOException | RuntimeException e) {
            throw new ApiError(400, "文件内容无法读取，请使用下载的凭证模板");
        }
    }

    static Object codeOrders(Req r) {
        JSONObject l = mine(r, r.need("applyLogId"));
        String from = day(r.param("startTime")), to = day(r.param("endTime"));
        return r.page(st(r).orders.stream().filter(o -> o.getString("applyLogId").equals(l.getString("id")))
                .filter(o -> inRange(o.getString("generateDate"), from, to))
                .sorted(Comparator.comparing((JSONObject o) -> o.getString("generateDate")).reversed()).map(RoutesProjects::order).toList());
    }

    static Object userOrders(Req r) {
        Store.User u = r.user();
        String from = day(r.param("startTime")), to = day(r.param("endTime"));
        return r.page(st(r).orders.stream().filter(o -> o.getString("userId").equals(u.id))
                .filter(o -> inRange(o.getString("generateDate"), from, to))
                .sorted(Comparator.comparing((JSONObject o) -> o.getString("generateDate")).reversed())
                .map(o -> order(o).fluentPut("projectId", Integer.valueOf(o.getString("projectId")))).toList());
    }

    static JSONObject order(JSONObject o) {
        JSONObject v = new JSONObject(o);
        v.remove("applyLogId");
        return v;
    }

    /** A one-sheet .xlsx (inline strings) of these rows. */
    static byte[] xlsx(List<List<String>> rows) {
        StringBuilder sheet = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData>");
        for (int i = 0; i < rows.size(); i++) {
            sheet.append("<row r=\"").append(i + 1).append("\">");
            for (int j = 0; j < rows.get(i).size(); j++) {
                sheet.append("<c r=\"").append((char) ('A' + j)).append(i + 1).append("\" t=\"inlineStr\"><is><t>")
                        .append(rows.get(i).get(j).replace("&", "&amp;").replace("<", "&lt;")).append("</t></is></c>");
            }
            sheet.append("</row>");
        }
        sheet.append("</sheetData></worksheet>");
        String[][] parts = {
                {"[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                        + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/><Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                        + "<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>"
                        + "<Override PartName=\"/xl/worksheets/sheet1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/></Types>"},
                {"_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>"},
                {"xl/workbook.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><workbook xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" "
                        + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"><sheets><sheet name=\"Sheet1\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>"},
                {"xl/_rels/workbook.xml.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet\" Target=\"worksheets/sheet1.xml\"/></Relationships>"},
                {"xl/worksheets/sheet1.xml", sheet.toString()}};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String[] p : parts) {
                zip.putNextEntry(new ZipEntry(p[0]));
                zip.write(p[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    @SuppressWarnings("unused")
    private static LocalDate today() { return LocalDate.now(); }
}
