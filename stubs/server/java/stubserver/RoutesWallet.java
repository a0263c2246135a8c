package stubserver;

import com.alibaba.fastjson2.JSONObject;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.Store.o;

/** Endpoints of area C. wallet, withdrawals, bank cards, bills; state beyond Store's fields lives in Store.extra. */
final class RoutesWallet {
    private RoutesWallet() {}

    /** The least a withdrawal may be (the app asks 1 yuan in RELEASE, 0.1 elsewhere; this host is not RELEASE). */
    static final BigDecimal MIN_WITHDRAW = new BigDecimal("0.10");

    static void install(StubServer s) {
        // income and bills
        s.route("GET", "userAssetBill/getPlatformActivityIncomeDetails", r -> r.page(inMonth(st(r).activityIncome, r).stream()
                .map(j -> view(j, "taskName", "description", "incomeAmount", "createdTime")).toList()));
        s.route("GET", "userAssetBill/getProjectIncomeDetails", RoutesWallet::projectIncome);
        s.route("GET", "userAssetBill/getUserAssetBillInfo", RoutesWallet::bills);
        // withdrawals
        s.route("GET", "userWithdrawOrder/getTaxInfo", r -> taxInfo(amount(r.need("amountPay"))));
        s.route("POST", "userWithdrawOrder/withdraw/apply", RoutesWallet::withdraw);
        s.route("GET", "userWithdrawOrder/withdraw/page", RoutesWallet::withdrawPage);
        s.route("GET", "yzhSigning/agreement/getSigningAgreementExist", r -> st(r).yzhSigned);
        s.route("GET", "userEnterpriseAgreement/getSigningAgreement", r -> r.store().extra.get("wal.agreement." + r.user().id));
        // bank cards
        s.route("GET", "user/bankcard/bankcardPage", r -> r.page(st(r).cards));
        s.route("GET", "user/bankcard/getBankcardById", r -> card(r, r.need("id")));
        s.route("GET", "user/bankcard/getDefaultBankcard", r -> st(r).cards.stream().filter(c -> c.getIntValue("isDefault") == DEFAULT).findFirst().orElse(null));
        s.route("POST", "user/bankcard/addBankcard", RoutesWallet::addCard);
        s.route("PUT", "user/bankcard/unverifiedUpdateBankcard", r -> updateCard(r, false));
        s.route("PUT", "user/bankcard/updateBankcard", r -> updateCard(r, true));
        s.route("PUT", "user/bankcard/updateDefaultBankcard", r -> { setDefault(st(r), card(r, r.need("id"))); return null; });
        s.route("DELETE", "user/bankcard/delBankcard", RoutesWallet::deleteCard);
        // Alipay account
        s.route("PUT", "user/bindAlipay", RoutesWallet::bindAlipay);
        s.route("PUT", "user/unbindAlipay", RoutesWallet::unbindAlipay);
        // the company withdrawal notice points at the invoice template
        s.store.systemInfo.put("withdrawalBusinessNotice", "<h3>企业提现须知</h3><p>提现需上传与提现金额一致的增值税发票，开票信息见"
                + "<a href=\"zct://zct.app/user/withdrawalv2/template\">发票模版</a>；结算单可选上传。</p>");
        s.store.files.put("/client/images/invoice_template.png", RoutesTeam.png(773, 500, true)); // Conf.invoiceTemplate
        // the company withdrawal checks the company's authentication first; RoutesAuth serves this (its route comes first), this reads the same records
        s.route("GET", "userRealName/getUserRealNameAuth", r -> authRecords(r.store()).get(r.user().id));
        // project team rewards (project income details)
        s.route("GET", "user/team/getProjectTeamReward", RoutesWallet::projectTeamReward);
        s.route("GET", "user/team/pageFriendProjectReward", RoutesWallet::friendProjectReward);
    }

    /** AuthInfo records by user id (Store.extra "auth.records", kept by RoutesAuth). */
    @SuppressWarnings("unchecked")
    static Map<String, JSONObject> authRecords(Store store) {
        return (Map<String, JSONObject>) store.extra.computeIfAbsent("auth.records", k -> new ConcurrentHashMap<String, JSONObject>());
    }

    /** One user's wallet-side state. */
    static final class State {
        final List<JSONObject> activityIncome = new CopyOnWriteArrayList<>(), projectIncome = new CopyOnWriteArrayList<>(),
                bills = new CopyOnWriteArrayList<>(), orders = new CopyOnWriteArrayList<>(), cards = new CopyOnWriteArrayList<>(),
                friendRewards = new CopyOnWriteArrayList<>();
        volatile boolean yzhSigned;
    }

    @SuppressWarnings("unchecked")
    static State st(Req r) { return state(r.store(), r.user()); }

    @SuppressWarnings("unchecked")
    static State state(Store store, Store.User u) {
        Map<String, State> all = (Map<String, State>) store.extra.computeIfAbsent("wal.state", k -> new ConcurrentHashMap<String, State>());
        return all.computeIfAbsent(u.id, id -> seed(store, u));
    }

    static String ago(int days) { return LocalDateTime.now().minusDays(days).format(Store.TIME); }

    /** A day this month (at most `days` back, never before the 1st). */
    static String thisMonth(int days) {
        LocalDateTime now = LocalDateTime.now(), t = now.minusDays(days), first = now.toLocalDate().withDayOfMonth(1).atTime(9, 0);
        if (t.isBefore(first)) t = first.isAfter(now) ? now : first;
        return t.format(Store.TIME);
    }

    static String lastMonth(int day) {
        return LocalDateTime.now().minusMonths(1).withDayOfMonth(Math.min(day, 28)).withHour(10).withMinute(0).withSecond(0).format(Store.TIME);
    }

    /** The first seeded user's history (it adds up to Store's wallet figures); others start empty. */
    static State seed(Store store, Store.User u) {
        State s = new State();
        if (!"13800000001".equals(u.phone)) return s;
        s.yzhSigned = true;
        // project income: projectId, amount, time (sums to projectIncome 1056.50)
        Object[][] pi = {{"101", "425.00", thisMonth(2)}, {"102", "216.00", thisMonth(4)}, {"103", "109.50", lastMonth(18)}, {"101", "306.00", lastMonth(6)}};
        for (Object[] p : pi) {
            JSONObject project = store.projects.stream().filter(j -> j.getString("id").equals(p[0])).findFirst().orElseThrow();
            String amount = (String) p[1];
            s.projectIncome.add(o("projectId", p[0], "projectName", project.getString("projectName"), "iconPic", project.getString("projectIcon"),
                    "incomeAmount", p[1], "createdTime", p[2]));
            bill(store, s, 1, "PROJECT", amount, "项目收益入账", project.getString("projectName") + " 推广佣金结算", (String) p[2]);
        }
        // activity income (sums to activityIncome 230.00)
        String[][] ai = {{"四月拉新冲榜", "拉新排行榜前十名奖励", "120.00", thisMonth(3)}, {"邀请好友注册奖励", "邀请4位好友完成注册", "80.00", thisMonth(5)},
                {"新人首单奖励", "完成首个推广订单", "30.00", lastMonth(12)}};
        for (String[] a : ai) {
            s.activityIncome.add(o("taskName", a[0], "description", a[1], "incomeAmount", a[2], "createdTime", a[3]));
            bill(store, s, 1, "PLATFORM", a[2], "活动奖励入账", a[0], a[3]);
        }
        // past withdrawals to Alipay (project 402.90 + 326.80, activity 150.00 paid; one failed and refunded)
        order(store, s, "PROJECT", "402.90", "138****0001", 1, 1, lastMonth(20), 1, "");
        order(store, s, "PLATFORM", "150.00", "138****0001", 1, 1, lastMonth(22), 1, "");
        order(store, s, "PROJECT", "326.80", "138****0001", 1, 1, thisMonth(1), 1, "");
        order(store, s, "PROJECT", "50.00", "138****0001", 1, 3, thisMonth(1), 1, "支付宝账户与实名信息不一致");
        // a bank-card withdrawal sent back by the bank (status 4; the app offers 重新提交), its amount refunded
        JSONObject back = order(store, s, "PROJECT", "120.00", "招商银行 6225880112345678", 4, 4, thisMonth(0), 2, "银行退票：开户行信息有误");
        back.fluentPut("accountName", "周明").fluentPut("accountId", "6225880112345678");
        bill(store, s, 1, "PROJECT", "120.00", "提现退回", "银行退票：开户行信息有误", thisMonth(0));
        return s;
    }

    static final Map<Integer, String> STATUS = Map.of(0, "提现初始化", 1, "提现成功", 2, "提现处理中", 3, "提现失败", 4, "银行打款处理中",
            5, "银行打款成功", 6, "银行打款失败");
    /** The records' tabs (TransferStatus 1 已完成, 2 提现中, 3 提现失败) over the platform's statuses. */
    static final Map<Integer, Set<Integer>> TABS = Map.of(1, Set.of(1, 5, 15), 2, Set.of(0, 2, 4, 8, 10, 11, 12, 13, 14, 16), 3, Set.of(3, 6, 7, 9));

    static JSONObject order(Store store, State s, String asset, String amount, String account, int accountType, int status, String time,
                            int steps, String failMes) {
        BigDecimal a = new BigDecimal(amount), tax = accountType == 1 ? tax(a) : BigDecimal.ZERO.setScale(2);
        JSONObject j = o("id", String.valueOf(900000 + store.nextId()), "withdrawAmount", a.toPlainString(), "withdrawAccount", account,
                "createdTime", time, "transferStatus", status, "transferStatusDesc", STATUS.get(status), "taxAmount", tax.toPlainString(),
                "withdrawActualAmount", a.subtract(tax).toPlainString(), "withdrawAccountType", accountType, "accountId", "", "accountName", "",
                "withdrawBillUrl", "", "withdrawSettlementBillPdf", "", "tradeResultInfo", failMes, "withdrawFailMes", failMes,
                "reviewStepsType", steps, "reviewStepsTypeDesc", "", "assetType", asset.equals("PROJECT") ? 1 : 2);
        s.orders.add(0, j);
        bill(store, s, 2, asset, amount, "余额提现", "提现至" + (accountType == 1 ? "支付宝 " : "银行卡 ") + account, time);
        if (status == 3 || status == 6) bill(store, s, 1, asset, amount, "提现失败退回", failMes, time);
        return j;
    }

    static void bill(Store store, State s, int change, String asset, String amount, String event, String desc, String time) {
        boolean project = asset.equals("PROJECT") || asset.equals("PROJECT_ASSET");
        s.bills.add(o("id", store.nextId(), "amountChange", amount, "assetType", project ? 1 : 2, "assetTypeName", project ? "项目收益" : "活动收益",
                "changeType", change, "changeTypeName", change == 1 ? "收入" : "支出", "createdTime", time, "description", desc, "eventName", event));
    }

    /** Records whose createdTime falls in the `date` month (yyyy-MM), newest first. */
    static List<JSONObject> inMonth(List<JSONObject> list, Req r) {
        String month = r.need("date");
        if (!month.matches("\\d{4}-\\d{2}")) throw new ApiError(400, "日期格式不正确");
        return list.stream().filter(j -> j.getString("createdTime").startsWith(month))
                .sorted(Comparator.comparing((JSONObject j) -> j.getString("createdTime")).reversed()).toList();
    }

    static JSONObject view(JSONObject j, String... keys) {
        JSONObject v = new JSONObject();
        for (String k : keys) v.put(k, j.get(k));
        return v;
    }

    /** The month's project income, one row per project (amounts added up). */
    static Object projectIncome(Req r) {
        Map<String, JSONObject> by = new LinkedHashMap<>();
        for (JSONObject j : inMonth(st(r).projectIncome, r)) {
            JSONObject row = by.computeIfAbsent(j.getString("projectId"), k -> view(j, "projectId", "projectName", "iconPic").fluentPut("incomeAmount", "0.00"));
            row.put("incomeAmount", new BigDecimal(row.getString("incomeAmount")).add(new BigDecimal(j.getString("incomeAmount"))).toPlainString());
        }
        return r.page(new ArrayList<>(by.values()));
    }

    static LocalDateTime time(String v) {
        if (v == null || v.isBlank()) return null;
        try {
            return LocalDateTime.parse(v.trim().replace(' ', 'T'));
        } catch (RuntimeException e) {
            throw new ApiError(400, "时间格式不正确: " + v);
        }
    }

    /** Bills between startTime and endTime (ISO), changeType 1 收入 / 2 支出, newest first. */
    static Object bills(Req r) {
        LocalDateTime from = time(r.param("startTime")), to = time(r.param("endTime"));
        Integer type = r.intParam("changeType");
        return r.page(st(r).bills.stream().filter(b -> {
            LocalDateTime t = time(b.getString("createdTime"));
            return (from == null || !t.isBefore(from)) && (to == null || !t.isAfter(to)) && (type == null || type == b.getIntValue("changeType"));
        }).sorted(Comparator.comparing((JSONObject b) -> b.getString("createdTime")).thenComparing(b -> b.getIntValue("id")).reversed()).toList());
    }

    static BigDecimal amount(String v) {
        BigDecimal a;
        try {
            a = new BigDecimal(v.trim()).setScale(2, RoundingMode.DOWN);
        } catch (RuntimeException e) {
            throw new ApiError(400, "请输入正确的提现金额");
        }
        if (a.compareTo(MIN_WITHDRAW) < 0) throw new ApiError(400, "提现金额不能低于" + MIN_WITHDRAW.toPlainString() + "元");
        return a;
    }

    /** Personal income tax withheld on a labour-service payment: none up to 800; 20% of (amount - 800) up to 4000; 20% of 80% above. */
    static BigDecimal tax(BigDecimal a) {
        BigDecimal t;
        if (a.compareTo(new BigDecimal("800")) <= 0) t = BigDecimal.ZERO;
        else if (a.compareTo(new BigDecimal("4000")) <= 0) t = a.subtract(new BigDecimal("800")).multiply(new BigDecimal("0.2"));
        else t = a.multiply(new BigDecimal("0.16"));
        return t.setScale(2, RoundingMode.HALF_UP);
    }

    static JSONObject taxInfo(BigDecimal a) {
        BigDecimal t = tax(a);
        return o("beforeTaxAmount", a.toPlainString(), "userTax", t.toPlainString(), "afterTaxAmount", a.subtract(t).toPlainString());
    }

    static Object withdraw(Req r) {
        Store.User u = r.user();
        State s = st(r);
        String kind = r.need("withdrawOrderTypeEnum"), asset = r.need("assetTypeEnum");
        if (!asset.equals("PROJECT_ASSET") && !asset.equals("PLATFORM_ASSET")) throw new ApiError(400, "不支持的资产类型: " + asset);
        if (u.info.getString("identityNum") == null) throw new ApiError(400, "提现前请先完成实名认证");
        BigDecimal a = amount(r.need("withdrawAmount"));
        String balanceKey = asset.equals("PROJECT_ASSET") ? "projectBalance" : "activityBalance";
        JSONObject w = r.store().wallet(u);
        JSONObject order;
        synchronized (w) {
            if (a.compareTo(w.getBigDecimal(balanceKey)) > 0) throw new ApiError(400, "提现金额超过可提现余额");
            String prefix = asset.equals("PROJECT_ASSET") ? "PROJECT" : "PLATFORM";
            switch (kind) {
                case "YZH_ALIPAY" -> {
                    if (!u.info.getBooleanValue("isBindAliPay")) throw new ApiError(400, "请先绑定支付宝账号");
                    if (!s.yzhSigned) throw new ApiError(400, "请先签署灵活就业协议");
                    order = order(r.store(), s, prefix, a.toPlainString(), u.info.getString("alipayAccount"), 1, 2, Store.now(), 1, "");
                }
                case "BANK_CARD" -> {
                    JSONObject card = card(r, r.need("bankCardId"));
                    String bill = r.param("withdrawBillUrl");
                    if (bill == null || bill.isBlank()) throw new ApiError(400, "请上传发票");
                    order = order(r.store(), s, prefix, a.toPlainString(), card.getString("bankName") + " " + card.getString("bankCardNumber"),
                            4, 2, Store.now(), 1, "");
                    order.fluentPut("accountName", card.getString("accountName")).fluentPut("accountId", card.getString("bankCardNumber"))
                            .fluentPut("withdrawBillUrl", bill).fluentPut("withdrawSettlementBillPdf", Objects.toString(r.param("withdrawSettlementBillPdf"), ""));
                }
                default -> throw new ApiError(400, "不支持的提现方式: " + kind);
            }
            w.put(balanceKey, w.getBigDecimal(balanceKey).subtract(a));
        }
        return order.getString("id");
    }

    static Object withdrawPage(Req r) {
        Integer tab = r.intParam("transferStatus");
        return r.page(inMonth(st(r).orders, r).stream().filter(j -> tab == null || TABS.getOrDefault(tab, Set.of()).contains(j.getIntValue("transferStatus"))).toList());
    }

    static JSONObject card(Req r, String id) {
        return st(r).cards.stream().filter(c -> c.getString("id").equals(id)).findFirst().orElseThrow(() -> new ApiError(404, "银行卡不存在"));
    }

    /** isDefault as the app reads it (its badge shows for 2; a Bank without the field is 1). */
    static final int DEFAULT = 2, NOT_DEFAULT = 1;

    static void setDefault(State s, JSONObject card) {
        for (JSONObject c : s.cards) c.put("isDefault", c == card ? DEFAULT : NOT_DEFAULT);
    }

    /** The card fields from the body, checked. */
    static JSONObject cardFields(Req r) {
        String name = r.need("accountName"), number = r.need("bankCardNumber").replace(" ", ""), bank = r.param("bankName"),
                mobile = r.need("reservedMobile"), branch = r.need("branchName");
        if (!number.matches("\\d{12,19}")) throw new ApiError(400, "请输入正确的银行卡号");
        if (!mobile.matches("1\\d{10}")) throw new ApiError(400, "请输入正确的预留手机号");
        return o("accountName", name, "bankCardNumber", number, "bankName", bank == null ? "" : bank.trim(), "reservedMobile", mobile, "branchName", branch);
    }

    static Object addCard(Req r) {
        State s = st(r);
        JSONObject f = cardFields(r);
        if (f.getString("bankName").isEmpty()) throw new ApiError(400, "请选择开户行");
        if (s.cards.stream().anyMatch(c -> c.getString("bankCardNumber").equals(f.getString("bankCardNumber")))) throw new ApiError(400, "该银行卡已添加");
        JSONObject card = o("id", String.valueOf(700000 + r.store().nextId()));
        card.putAll(f);
        card.put("isDefault", NOT_DEFAULT);
        s.cards.add(card);
        if (s.cards.size() == 1) setDefault(s, card);
        return card.getString("id");
    }

    /** With `verified`, the SMS code (USER_UPDATE_BANKCARD) sent to the user's phone must match. */
    static Object updateCard(Req r, boolean verified) {
        JSONObject card = card(r, r.need("id")), f = cardFields(r);
        if (verified) r.store().useSms(r.user().phone, "USER_UPDATE_BANKCARD", r.need("code"));
        if (f.getString("bankName").isEmpty()) f.put("bankName", card.getString("bankName"));
        card.putAll(f);
        return null;
    }

    static Object deleteCard(Req r) {
        State s = st(r);
        JSONObject card = card(r, r.need("id"));
        r.store().useSms(r.user().phone, "USER_UPDATE_BANKCARD", r.need("code"));
        s.cards.remove(card);
        if (card.getIntValue("isDefault") == DEFAULT && !s.cards.isEmpty()) setDefault(s, s.cards.get(0));
        return null;
    }

    static Object bindAlipay(Req r) {
        Store.User u = r.user();
        String account = r.need("alipayAccount");
        if (!account.matches("1\\d{10}") && !account.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) throw new ApiError(400, "请输入正确的支付宝账号（手机号或邮箱）");
        u.info.fluentPut("isBindAliPay", true).fluentPut("alipayAccount", account).fluentPut("alipayName", u.info.getString("realName"));
        return null;
    }

    static Object unbindAlipay(Req r) {
        Store.User u = r.user();
        if (!u.info.getBooleanValue("isBindAliPay")) throw new ApiError(400, "您还没有绑定支付宝账号");
        u.info.fluentPut("isBindAliPay", false).fluentPut("alipayAccount", null).fluentPut("alipayAvatar", null).fluentPut("alipayName", null);
        return null;
    }

    /** Team rewards of one project: the user's own orders (from its income) and its team's (seeded rows). */
    static List<JSONObject> friendRows(Req r, String projectId) {
        State s = st(r);
        if (s.friendRewards.isEmpty() && !s.projectIncome.isEmpty()) {
            // friendId, userName, phone, type, orders, money, parentReward, status
            Object[][] rows = {{"10011", "王芳", "139****2201", 1, 12, "102.00", "10.20", 3}, {"10012", "陈刚", "137****5302", 1, 5, "42.50", "4.25", 2},
                    {"10013", "赵敏", "136****7703", 2, 3, "25.50", "1.28", 3}};
            for (Object[] x : rows) s.friendRewards.add(o("projectId", "101", "friendId", x[0], "userName", x[1], "userPhone", x[2], "type", x[3],
                    "projectOrderCount", x[4], "projectOrderNum", x[4], "projectOrderMoney", x[5], "parentReward", x[6], "status", x[7]));
        }
        return s.friendRewards.stream().filter(j -> j.getString("projectId").equals(projectId)).toList();
    }

    static Object projectTeamReward(Req r) {
        String id = r.need("projectId");
        JSONObject project = r.store().projects.stream().filter(j -> j.getString("id").equals(id)).findFirst().orElseThrow(() -> new ApiError(404, "项目不存在"));
        BigDecimal price = new BigDecimal(project.getString("price")), mine = BigDecimal.ZERO, friends = BigDecimal.ZERO;
        for (JSONObject j : st(r).projectIncome) if (j.getString("projectId").equals(id)) mine = mine.add(new BigDecimal(j.getString("incomeAmount")));
        int myOrders = mine.divide(price, 0, RoundingMode.DOWN).intValue(), friendOrders = 0, friendCount = 0;
        for (JSONObject j : friendRows(r, id)) {
            friends = friends.add(new BigDecimal(j.getString("parentReward")));
            friendOrders += j.getIntValue("projectOrderNum");
            friendCount++;
        }
        return o("myProjectReward", mine.toPlainString(), "myProjectOrderNum", myOrders, "myProjectOrderPerkNum", myOrders,
                "myProjectOrderPerkMoney", mine.toPlainString(), "totalFriendReward", friends.toPlainString(), "totalProjectOrderCount", myOrders + friendOrders,
                "totalProjectReward", mine.add(friends).toPlainString(), "totalProjectOrderNum", myOrders + friendOrders,
                "directReward", mine.toPlainString(), "inDirectReward", friends.toPlainString(), "totalChildProjectOrderCount", friendOrders,
                "inDirectProjectNum", friendCount, "isFriend", friendCount > 0);
    }

    static Object friendProjectReward(Req r) {
        Integer type = r.intParam("type");
        String name = r.param("userName"), sort = r.param("sortType");
        Comparator<JSONObject> by = Comparator.comparing(j -> new BigDecimal(j.getString("parentReward")));
        return r.page(friendRows(r, r.need("projectId")).stream().filter(j -> type == null || type == j.getIntValue("type"))
                .filter(j -> name == null || name.isBlank() || j.getString("userName").contains(name.trim()))
                .sorted("PARENT_REWARD_ASC".equals(sort) ? by : by.reversed()).toList());
    }
}
