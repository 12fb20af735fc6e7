// Stands in for the app's REST server (the back end that every service in
// com.ralbevex.cynevio.service reaches through BaseDao). Not the real server: a small rule engine on
// the JDK's HTTP server, on 127.0.0.1 only, with its state in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST server.
 * <p>
 * Requests come as BaseDao sends them: a POST (or DELETE) whose JSON content is
 * {"head":{"token":..,...},"body":{parameters}} (the body may also be an array), or multipart/form-data
 * for files; the session token is read from the "token" request header, else from head.token. Query
 * parameters in the URL are read too. Replies are {"head":{"errCode","errMsg"},"body":...}.
 * <p>
 * Rules, from the path (".jhtml"/".json" and a leading /newapi, /nodeapi or /demo set aside): the
 * last segment names the action, the path before it the resource. add/save/create/insert keep what is
 * sent as a record with a made "code" and numeric "id"; update/edit/modify/change/set merge into the
 * record with the code or id sent; delete/remove remove it; list/get/find/detail/... answer from the
 * records, filtered by the fields sent that the records hold, paged by page/pageIndex/currPage and
 * pageSize. A last segment like "addShopGoods" acts on the sub-resource "shopGoods". Anything else
 * answers success with an empty body. Special: accounts, SMS codes, login, session tokens, uploads, and
 * the cashier's orders (CASHIER: a bill's life from INIT to PAYED or CANCEL, read back as the bill screens read it).
 */
public class StandInServer {

    /** head.errCode of success; the stock paths (/newapi/inventory/) answer the internal "1000000". */
    static final String OK = "1000";
    static final String OK_INTERNAL = "1000000";
    static final String TOKEN_INVALID = "1001";
    static final String BAD_SMS_CODE = "1002";
    static final String BAD_INPUT = "1005";

    /** the most series (properties) a category may hold */
    static final int MAX_SERIES = 20;
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Set<String> VERB_CREATE = Set.of("add", "save", "create", "insert", "submit");
    private static final Set<String> VERB_UPDATE = Set.of("update", "edit", "modify", "change", "set");
    private static final Set<String> VERB_DELETE = Set.of("delete", "del", "delte", "remove");
    private static final Set<String> VERB_GET = Set.of("get", "find", "query", "search", "detail", "info",
            "view", "load", "fetch");
    /** parameters that steer a query rather than name a field */
    private static final Set<String> CONTROL = Set.of("page", "pageSize", "pageIndex", "currPage", "lastFetchDate",
            "searchKey", "keyword", "token");
    /** codes that scope a query strictly: a record without one is not in a list that sends one */
    private static final Set<String> SCOPE = Set.of("companyCode", "shopCode");
    /** resources that the app reaches under more than one path */
    private static final Map<String, String> ALIASES = Map.of(
            "clerk/customerprofile", "customer/profile",
            "customer/customerprofile", "customer/profile",
            "customer/profilebatch", "customer/profile",
            "customers", "customer/profile",
            "inventory/product", "goods", // the stock's products are the company's goods
            "goods/goods", "goods", // listed by type and property under /goods/goods/listByGoodsTypeProperty
            "clerk/worksummary", "feed/worksummary", // added under /feed/workSummary, listed under /clerk/workSummary
            "clerk/nursingdiary", "feed/nursingdiary", // added under /feed/nursingDiary, listed under /clerk/nursingDiary
            "feed/revisiting", "feed/revisit"); // added under /feed/revisit, listed under /feed/revisiting
    /** the feed's replies and thumbs (/newapi/feed/reply/add), each naming its feed by sourceCode */
    private static final String REPLIES = "feed/reply";
    /** list paths whose parser reads the rows from a key of an object body ("a.b": key b of the object under a); the rest get a bare array */
    private static final Map<String, String> LIST_KEYS = new HashMap<>();

    static {
        LIST_KEYS.put("/clerk/customerProfile/listNew", "list");
        LIST_KEYS.put("/clerk/customerProfileByTagCode/list", "data");
        LIST_KEYS.put("/newapi/cms/fx/list", "_9.content");
        LIST_KEYS.put("/clerk/duty/list", "list"); // MonthArrangeWholeModel
        LIST_KEYS.put("/shop/dayduty/list", "dutyList"); // ArrangeDutySetModel
        LIST_KEYS.put("/clerk/shopcomment/list", "ownComments"); // SingleBeauticianComment
        LIST_KEYS.put("/clerk/customerComment/list", "ownComments"); // CustomerComment.getCustomerComment
        LIST_KEYS.put("/newapi/inventory/getProductListByBrandProptCode", "pageList.content"); // Product.getListByBrand
        for (String p : new String[]{"findApplyList", "findInventoryInList", "findInventoryOutList",
                "findProductInOutLogList", "findWarnningList", "getInventoryList", "findStockCheckList"}) {
            LIST_KEYS.put("/newapi/inventory/" + p, "pageList.content"); // the stock parsers read body.pageList.content
        }
        for (String p : new String[]{"feed/share/list", "feed/share/get", "clerk/workSummary/list", "clerk/workSummary/get",
                "clerk/nursingDiary/list", "clerk/nursingDiary/get", "feed/revisiting/list", "feed/revisiting/get"}) {
            LIST_KEYS.put("/newapi/" + p, "content"); // FeedNew.getNewListFromJson
        }
        for (String p : new String[]{"nursingStatistics/list", "revisitedCount/list", "workSummaryCount/list"}) {
            LIST_KEYS.put("/newapi/clerk/" + p, "clerkList");
        }
        for (String p : new String[]{"revisiting/customerlist", "revisiting/list",
                "waitWritenursingDiary/customerlist", "waitWritenursingDiary/list"}) {
            LIST_KEYS.put("/newapi/clerk/" + p, "feedsVisitList");
        }
        for (String p : new String[]{"getReplyList", "getThumbList"}) {
            LIST_KEYS.put("/newapi/feed/" + p, "content"); // FeedNew.ReplyAndThumb.getNewListFromJsons: a feed's comments, its likes
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    /** resource -> records */
    private final Map<String, List<JsonObject>> store = new LinkedHashMap<>();
    /** mobile -> account (code, mobile, password, name, accountType, clerkCode, companyCode, shopCode, roleNames) */
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** token -> mobile */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1 at the port (0 = a free one), loading the seed file if one is given. */
    public static StandInServer start(int port, String seedFile) throws IOException {
        StandInServer s = new StandInServer(port);
        if (seedFile != null) {
            // "{server}" in the seed stands for this server's own root address (pictures it serves)
            s.seed(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8).replace("{server}", s.baseUrl()));
        }
        s.http.start();
        log("listening on " + s.baseUrl());
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        String seed = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            } else if ("--seed".equals(args[i])) {
                seed = args[i + 1];
            } else {
                throw new IllegalArgumentException("usage: StandInServer [--port N] [--seed FILE]");
            }
        }
        start(port, seed);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The root address for the app's "cynevio.server" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code made for a mobile (the same one printed to the log), or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Seed layout: {"accounts":[{account}], "records":{"resource":[{record}]}, "files":{"/files/name":"base64"}}. */
    private synchronized void seed(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        if (root.has("accounts")) {
            for (JsonElement e : root.getAsJsonArray("accounts")) {
                JsonObject a = e.getAsJsonObject();
                accounts.put(str(a, "mobile"), a);
            }
        }
        if (root.has("files")) { // pictures no screen of the app uploads: path -> base64 content, served at GET path
            for (Map.Entry<String, JsonElement> f : root.getAsJsonObject("files").entrySet()) {
                files.put(f.getKey(), java.util.Base64.getDecoder().decode(f.getValue().getAsString()));
            }
        }
        if (root.has("records")) {
            for (Map.Entry<String, JsonElement> r : root.getAsJsonObject("records").entrySet()) {
                for (JsonElement e : r.getValue().getAsJsonArray()) {
                    JsonObject rec = e.getAsJsonObject();
                    if (rec.has("id")) {
                        nextId = Math.max(nextId, rec.get("id").getAsLong() + 1);
                    }
                    records(r.getKey()).add(rec);
                }
            }
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        byte[] raw = null;
        int status = 200;
        try {
            String path = ex.getRequestURI().getRawPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                synchronized (this) {
                    raw = files.get(path);
                }
                reply = raw == null ? fail(BAD_INPUT, "文件不存在") : null;
            } else {
                reply = dispatch(new Request(ex));
            }
        } catch (HttpError e) {
            status = e.status;
            reply = e.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail("1006", "运行时异常: " + e);
        }
        byte[] out = raw != null ? raw : reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw != null ? "application/octet-stream"
                : status != 200 ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** One request: method, path (normalised), parameters (query + body object), body, token, files. */
    private static final class Request {
        final String method;
        final String rawPath;
        /** path without /demo, suffix and query, e.g. /newapi/customer/profile/add */
        final String path;
        final JsonObject params = new JsonObject();
        JsonElement body = JsonNull.INSTANCE;
        String token;
        /** the version of the app that sends the call (head.appVersionCode), or null */
        String appVersionCode;
        /** the phone's id (the deviceCode header every call of the app sends) */
        final String deviceCode;
        final Map<String, byte[]> uploads = new LinkedHashMap<>();

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            rawPath = ex.getRequestURI().getPath();
            String p = rawPath.startsWith("/demo/") ? rawPath.substring(5) : rawPath;
            path = p.replaceAll("\\.(jhtml|json)$", "");
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] data = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            String text = new String(data, StandardCharsets.UTF_8);
            if (type.startsWith("multipart/form-data")) {
                String header = ex.getRequestHeaders().getFirst("Content-Type"); // the boundary as sent: its case counts
                parseMultipart(data, header.substring(type.indexOf("boundary=") + 9), params, uploads);
            } else if (type.contains("x-www-form-urlencoded")) {
                parseForm(text, params);
            } else if (text.trim().length() > 0) {
                JsonElement root = JsonParser.parseString(text);
                if (root.isJsonObject() && root.getAsJsonObject().has("head") && root.getAsJsonObject().has("body")) {
                    JsonElement head = root.getAsJsonObject().get("head");
                    if (head.isJsonObject() && head.getAsJsonObject().has("token")) {
                        token = str(head.getAsJsonObject(), "token");
                    }
                    if (head.isJsonObject()) {
                        appVersionCode = str(head.getAsJsonObject(), "appVersionCode");
                    }
                    body = root.getAsJsonObject().get("body");
                } else {
                    body = root;
                }
                if (body.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                        params.add(e.getKey(), e.getValue());
                    }
                }
            }
            if (token == null && params.has("loginToken")) { // the pay calls send it as a parameter
                token = get("loginToken");
            }
            String header = ex.getRequestHeaders().getFirst("token");
            if (header != null && header.length() > 0) {
                token = header;
            }
            deviceCode = ex.getRequestHeaders().getFirst("deviceCode");
        }

        String get(String key) {
            return str(params, key);
        }
    }

    private synchronized String dispatch(Request rq) {
        String lower = rq.path.toLowerCase(Locale.ROOT);
        String reply;
        if (lower.endsWith("/loginaccount/login")) {
            reply = login(rq);
        } else if (lower.endsWith("/loginaccount/regist")) {
            reply = register(rq);
        } else if (lower.matches(".*/(send[a-z]*sms[a-z]*|sms[a-z]*send)$") || lower.equals("/sms/sendsms")) {
            reply = sendSms(rq);
        } else if (lower.endsWith("/mobile/check")) {
            reply = checkSms(rq);
        } else if (lower.endsWith("/loginaccount/resetpassword")) {
            reply = resetPassword(rq);
        } else if (!isPublic(lower) && session(rq) == null) {
            reply = fail(TOKEN_INVALID, "会话失效,请重新登录");
        } else if (lower.endsWith("/loginaccount/logout")) {
            tokens.remove(rq.token);
            reply = ok(rq, new JsonObject());
        } else if (lower.endsWith("/loginaccount/changepassword")) {
            reply = changePassword(rq);
        } else if (lower.endsWith("/loginaccount/update")) {
            reply = updateAccount(rq);
        } else if (lower.endsWith("/exception/log")) {
            reply = exceptionLog(rq);
        } else if (lower.equals("/clerk/logindevice/bind")) {
            reply = bindDevice(rq);
        } else if (lower.equals("/platform/binddevice")) {
            reply = pushDevice(rq);
        } else if (lower.equals("/company/root/update") || lower.equals("/company/customerprofile/root/list")) {
            reply = profileRoles(rq, lower.endsWith("update"));
        } else if (lower.equals("/shop/wheelorder/set")) {
            reply = wheelOrder(rq);
        } else if (lower.equals("/clerk/approve")) {
            reply = shopBinding(rq);
        } else if (lower.equals("/company/shop/listbymobile")) { // 绑定美容院: the shops of the salon whose boss has this mobile
            JsonObject boss = accounts.get(rq.get("mobile"));
            JsonArray shops = new JsonArray();
            for (JsonObject shop : records("company/shop")) {
                if (boss != null && "4".equals(str(boss, "accountType")) && java.util.Objects.equals(str(shop, "companyCode"), str(boss, "companyCode"))) {
                    shops.add(shop);
                }
            }
            reply = ok(rq, shops);
        } else if (lower.equals("/company/changeselected") || lower.equals("/company/getselected")) {
            reply = homeSection(rq, lower.endsWith("changeselected"));
        } else if (lower.equals("/upload")) {
            reply = upload(rq);
        } else if (lower.equals("/cardbrand/coursecard/add") || lower.equals("/cardbrand/coursecard/update")) {
            reply = projectOfSeries(rq);
        } else if (lower.equals("/nodeapi/getcardsmaterial")) {
            reply = projectMaterials(rq);
        } else if (lower.matches("/card/((add|update)shopcousecardall|getshopcousecardbycoursecardcode)")) {
            reply = projectShopPrices(rq, lower.endsWith("bycoursecardcode"));
        } else if (lower.equals("/nodeapi/getcardmarketprice")) {
            reply = projectMarketPrices(rq);
        } else if (lower.equals("/liveclient/fetchpayinfo")) {
            reply = livePayInfo(rq);
        } else if (lower.equals("/app/update")) {
            reply = appUpdate(rq);
        } else if (lower.equals("/platform/adslocation/get")) {
            reply = adverts(rq);
        } else if (lower.equals("/newapi/service/service-register")) {
            reply = serviceRegister(rq);
        } else if (lower.equals("/goods/goodstype/listcombinegoods") || lower.equals("/goods/goods/listbygoodstypeproperty")) {
            reply = priceListGoods(rq, lower.endsWith("listcombinegoods"));
        } else if (lower.equals("/orders/listitems") && "SERVICE".equals(rq.get("purchaseType"))) {
            reply = serviceItems(rq);
        } else if (CARD_SALE.contains(lower) || lower.equals("/orders/listitems") && "COURSECARD".equals(rq.get("purchaseType"))) {
            reply = cardSale(rq, lower);
        } else if (CASHIER.contains(lower)) {
            reply = cashier(rq, lower);
        } else if (lower.replace(".jhtml", "").equals("/newapi/clerk/nursingstatistics/list")) {
            reply = nursingCounts(rq);
        } else if (lower.replace(".jhtml", "").equals("/newapi/clerk/revisitedcount/list") || lower.replace(".jhtml", "").equals("/newapi/clerk/worksummarycount/list")) {
            reply = nursingCounts(rq); // the same rows, read for their revisitedCount or summaryCount
        } else if (lower.equals("/company/banner/change") || lower.equals("/company/banner/get")) {
            reply = banners(rq, lower.endsWith("change"));
        } else if (lower.replace(".jhtml", "").equals("/newapi/clerk/bookingcount/list")) {
            reply = bookingCounts(rq);
        } else if (lower.replace(".jhtml", "").equals("/newapi/company/shopnursingcount")) {
            reply = shopNursingCounts(rq);
        } else if (lower.equals("/facades/order/list") || lower.equals("/facades/order/list/ofshop")) {
            reply = paidOrders(rq, lower.endsWith("ofshop"));
        } else if (lower.equals("/facades/performance/list/ofclerk")) {
            reply = clerkPerformance(rq);
        } else if (lower.equals("/newapi/saas/analyse/debts.jhtml") || lower.equals("/newapi/saas/analyse/debts")) {
            reply = customerDebts(rq);
        } else if (BALANCE_PATHS.contains(lower) || lower.equals("/facades/bill/view")
                && firstOrNull(CHARGE_BILLS, filterOf("code", String.valueOf(rq.get("orderCode")))) != null) {
            reply = balance(rq, lower);
        } else if (lower.equals("/facades/bill/view")) {
            reply = paidBill(rq);
        } else if (lower.equals("/billitem/list")) {
            reply = customerBillItems(rq);
        } else if (lower.equals("/card/get") && "3".equals(rq.get("cardMetaType"))) {
            reply = couponDetail(rq);
        } else if (lower.equals("/card/objcoursecardlog/get")) { // 划卡详情: a use of a course card (card/courseCardLog/list) by its code
            JsonObject use = firstOrNull("card/coursecardlog", filterOf("code", String.valueOf(rq.get("code"))));
            reply = use == null ? fail(BAD_INPUT, "划卡记录不存在") : ok(rq, use);
        } else if (lower.equals("/analysis/data")) {
            reply = ok(rq, incomeAnalysis(rq));
        } else if (lower.equals("/analysis/clerk")) {
            reply = ok(rq, clerkAnalysis(rq));
        } else if (lower.endsWith("/analyse/shopcashlist")) {
            reply = ok(rq, shopsCash(rq));
        } else if (BOSS_ANALYSES.contains(lower.replace(".jhtml", ""))) {
            reply = bossAnalysis(rq, lower.replace(".jhtml", ""));
        } else if (TODO_COUNTS.contains(lower)) {
            reply = ok(rq, todoCounts(rq, lower));
        } else if (lower.startsWith("/commission/")) {
            reply = commission(rq, lower.substring("/commission/".length()));
        } else if (lower.equals("/goods/update") && firstOrNull("inventory/product", byCode(rq.get("code"))) != null) {
            reply = stockProductUpdate(rq);
        } else if (lower.startsWith("/newapi/zkface/")) {
            reply = face(rq, lower.substring("/newapi/zkface/".length()));
        } else if (lower.equals("/newapi/feed/feedgroup")) {
            reply = messageGroups(rq);
        } else if (lower.equals("/cardbrand/coursecard/instisbonded")) {
            reply = boundInstruments(rq);
        } else if (lower.equals("/newapi/sample/havenewsample")) {
            reply = newSample(rq);
        } else if (lower.equals("/newapi/clerks/clerk-info")) {
            reply = clerkInfo(rq);
        } else if (lower.equals("/newapi/cms/fx/guideurl")) {
            reply = ok(rq, first("cms/fx/guideurl", filterOf("name", String.valueOf(rq.get("name")))));
        } else if (lower.equals("/newapi/cms/fx/outerurl")) {
            reply = discoverPage(rq);
        } else if (lower.equals("/billitem/depository/itemdetail")) {
            reply = pickUp(rq);
        } else if (lower.startsWith("/newapi/inventory/")) {
            reply = inventory(rq, lower.substring("/newapi/inventory/".length()));
        } else if ((lower.equals("/feed/list") && "1".equals(rq.get("parentType"))) || lower.equals("/feed/get")) {
            reply = oldFeed(rq, lower.endsWith("get"));
        } else if (lower.equals("/shop/holiday/save") || lower.equals("/shop/holiday/list")) {
            reply = holiday(rq, lower.endsWith("save"));
        } else if (lower.startsWith("/newapi/clerk/rest/")) {
            reply = leave(rq, lower.substring(lower.lastIndexOf('/') + 1));
        } else if (lower.startsWith("/newapi/attend/")) {
            reply = attend(rq, lower.substring(lower.lastIndexOf('/') + 1));
        } else if (lower.equals("/orders/getexpensestype")) {
            reply = ok(rq, GSON.toJsonTree(records("orders/expensestype")));
        } else if (lower.equals("/orders/listexpenses")) {
            reply = ok(rq, expenses(rq));
        } else if (lower.endsWith("/clerk/workmessage/get")) {
            reply = ok(rq, workMessage(rq));
        } else if (lower.equals("/newapi/clerk/statistics/get")) {
            reply = ok(rq, summaryFigures(rq));
        } else if (lower.equals("/clerk/add")) {
            reply = addClerks(rq);
        } else if (lower.equals("/clerk/family")) {
            nameLoginAccounts();
            reply = family(rq);
        } else if (lower.matches("/clerk/(addother|otherfamily|unbind)")) {
            reply = headquarters(rq, lower.substring("/clerk/".length()));
        } else if (lower.equals("/customer/nursinginfo")) {
            reply = ok(rq, nursingInfo(rq));
        } else if (lower.equals("/newapi/customer/customerprofile/get")) { // the customer, with her shop's name (the detail's 门店)
            JsonObject customer = first("customer/profile", rq.params).deepCopy();
            customer.addProperty("shopName", str(firstOrNull("company/shop", byCode(str(customer, "shopCode"))), "name"));
            reply = ok(rq, customer);
        } else if (lower.equals("/card/objcoupon/update") && rq.params.has("customerName")) {
            reply = couponToProfile(rq);
        } else if (lower.startsWith("/newapi/instrument/use/") || lower.equals("/customer/bodyfat/list")
                || lower.equals("/customer/bodyfat/detail")) {
            reply = bodyFat(rq, lower.substring(lower.lastIndexOf('/') + 1));
        } else if (lower.startsWith("/card/cardsetting/")) {
            reply = cardSetting(rq, lower.substring("/card/cardsetting/".length()));
        } else if (lower.matches("/clerk/(customerprofiletag/list|customerprofilebytagcode/list|customerscustomertag/(add|update)|customerscommontagname/update)")) {
            reply = customerTags(rq, lower);
        } else if (lower.matches("/shop/dayduty/(list|save)|/clerk/(weekduty|duty)/(list|save)")) {
            reply = duty(rq, lower);
        } else if (lower.equals("/coupons")) {
            reply = giveCoupon(rq);
        } else if (lower.startsWith("/card/recharge/")) {
            reply = recharge(rq, lower.substring("/card/recharge/".length()));
        } else if (lower.endsWith("/categoryproperty/add") || lower.endsWith("/goodstypeproperty/add")) {
            reply = addProperties(rq, lower.contains("goodstype") ? "goods/goodstypeproperty" : CATEGORY_PROPERTIES);
        } else if (BOOKING_PATHS.contains(lower) || bookingOfPath(lower) != null) {
            reply = booking(rq, lower);
        } else if (lower.equals("/newapi/clerk/booking/update")) {
            reply = bookingStatus(rq);
        } else if (lower.equals("/clerk/booking/get")) {
            reply = bookingDetail(rq);
        } else if (lower.equals("/nodeapi/getxcxqrcodeimg")) {
            reply = appletCode(rq);
        } else if (lower.equals("/newapi/customer/profilebatch/add")) {
            reply = importContacts(rq);
        } else if (lower.equals("/card/objmembercard/getinfo")) {
            reply = memberCard(rq);
        } else if (lower.equals("/feed/comment/add")) {
            reply = shareComment(rq);
        } else if (lower.equals("/cardbrand/coursecard/list") && "TAOKA".equals(rq.get("courseCardType"))) {
            reply = list(rq, "cardbrand/coursecard"); // over cards (套卡): read as one flat list (Product.getDealListFromJson)
        } else if (lower.matches("/products/\\d+/of_shop")) {
            reply = projectPrice(rq, lower.split("/")[2]);
        } else if (lower.equals("/cardbrand/getcardbrand")) {
            reply = overCard(rq);
        } else if (lower.equals("/cardbrand/coursecard/listbycategoryproperty")) {
            reply = bySubject(rq, "cardbrand/coursecard", "categoryCode", "categoryName"); // a series' course cards, under their category
        } else if (lower.equals("/cardbrand/coursecard/list") && "TWO_LEV".equals(rq.get("apiType"))) {
            reply = bySubject(rq, "cardbrand/coursecard", "categoryCode", "categoryName"); // the categories that hold cards, each with its cards
        } else if (lower.startsWith("/newapi/activity/fightgroups/")) {
            reply = fightGroups(rq);
        } else if (lower.equals("/newapi/activity/expend/get")) {
            reply = groupCodeUsed(rq);
        } else if (lower.equals("/newapi/activity/fightgroupsrecord/list")) {
            reply = groupJoins(rq);
        } else if (lower.equals("/award/add") || lower.equals("/award/list")) {
            reply = award(rq, lower.endsWith("add"));
        } else if (AFTER_SALES_PATHS.contains(lower)) {
            reply = afterSales(rq, lower);
        } else if (SHIPPING_PATHS.contains(lower)) {
            reply = shipping(rq, lower);
        } else if (lower.equals("/newapi/feed/addnotice") || (lower.equals("/newapi/feed/feedsofworkmessage") && "13".equals(rq.get("parentType")))) {
            reply = notices(rq, lower.endsWith("addnotice"));
        } else if (lower.matches("/newapi/customers/(categorytemp/(get|del)|categorytempopen/update|categoryalltemp/update|categorypptyval/get)")) {
            reply = archiveTemplate(rq, lower);
        } else if (lower.startsWith("/company/score/") || lower.startsWith("/goods/scoremall/")) {
            reply = score(rq, lower.substring(lower.lastIndexOf('/') + 1));
        } else if (lower.matches(".*/liveclient/(order|listbills|orderdetail|querysubscriptions)(\\.jhtml)?")) {
            reply = liveOrders(rq, lower.replaceAll(".*/liveclient/|\\.jhtml$", ""));
        } else if (lower.equals("/newapi/sample/getsamplelist.jhtml") || lower.equals("/newapi/sample/getsamplelist")) {
            reply = geneSamples(rq);
        } else if (lower.equals("/newapi/dealaccount/wallet/withdraw/apply")) {
            reply = withdraw(rq);
        } else if (lower.startsWith("/newapi/dealaccount/wallet/") && !lower.startsWith("/newapi/dealaccount/wallet/withdraw/")) {
            reply = wallet(rq, lower.substring("/newapi/dealaccount/wallet/".length()));
        } else if (lower.equals("/clerk/list") || lower.equals("/clerk/privilege/updatewithrolename")) {
            reply = clerkRoles(rq, lower.endsWith("updatewithrolename"));
        } else if (lower.equals("/minibremind/rules/list") || lower.equals("/minibremind/saveorupdate")) {
            // the mini program's remind settings: the company's own, named by companyCode (list) or companCode (save)
            rq.params.addProperty("belongToPartyCode", rq.get(rq.params.has("companyCode") ? "companyCode" : "companCode"));
            reply = remind(rq, lower.endsWith("saveorupdate"));
        } else if (lower.equals("/remind/rules/list") || lower.equals("/remind/saveorupdate")) {
            reply = remind(rq, lower.endsWith("saveorupdate"));
        } else if (lower.equals("/remind/list")) {
            reply = remindsInEffect(rq);
        } else if (lower.equals("/newapi/esorder/getshoporderlist") || lower.equals("/newapi/esorder/getweimengorderlist")
                || lower.equals("/newapi/esorder/getshoporderdetail") || lower.equals("/newapi/esorder/getweimengorderdetail")) {
            reply = geneOrders(rq, lower.endsWith("detail"));
        } else if (lower.equals("/article/articletype/listwithnum") || lower.equals("/article/articlemag/list")) {
            reply = visitTemplates(rq, lower.endsWith("listwithnum"));
        } else if (lower.startsWith("/newapi/clerk/waitwritenursingdiary/") || lower.equals("/newapi/clerk/checknursevisit")
                || lower.equals("/newapi/feed/nursingdiary/add")) {
            reply = nurseLogsToWrite(rq, lower);
        } else if (lower.replace(".jhtml", "").equals("/newapi/clerk/revisiting/customerlist") || lower.replace(".jhtml", "").equals("/newapi/clerk/revisiting/list")) {
            reply = revisitsToDo(rq, lower.replace(".jhtml", "").endsWith("customerlist"));
        } else if (SHARE_RANGE_PATHS.contains(lower.replace(".jhtml", ""))) {
            reply = shareRange(rq, lower.replace(".jhtml", ""));
        } else {
            reply = rule(rq);
        }
        log(rq.method + " " + rq.rawPath + " " + rq.params + " -> " + (reply.length() > 300 ? reply.substring(0, 300) + "..." : reply));
        return reply;
    }

    /**
     * 待写护理日志: each item of a paid bill of the shop that names the clerk among its staff (additional1, the
     * JSON array of BillUsers the bill screen writes) is a log still to write, coded "orderCode-index", until a
     * nursing log covers it: a log added with the to-do's codes (sent as "code") keeps them as todoCodes.
     * customerlist gives one row per customer (her first open item), list the open items of one customer.
     */
    private String nurseLogsToWrite(Request rq, String lower) {
        if (lower.endsWith("/add")) {
            if (rq.params.has("code") && rq.params.get("code").isJsonArray()) {
                rq.params.add("todoCodes", rq.params.remove("code"));
            }
            return rule(rq);
        }
        // a prompt (isPrompt 1, msg) when a log for the to-do's customer was written since its bill was paid, or,
        // for a visit task (coded by its bill), when a visit to its customer was written
        if (lower.endsWith("checknursevisit")) {
            JsonObject visitBill = firstOrNull("orders", byCode(String.valueOf(rq.get("code"))));
            JsonObject bill = visitBill != null ? visitBill : firstOrNull("orders", byCode(String.valueOf(rq.get("code")).replaceAll("-\\d+$", "")));
            int written = 0;
            for (JsonObject log : records(visitBill != null ? "feed/revisit" : "feed/nursingdiary")) {
                written += bill != null && String.valueOf(str(bill, "consumerPartyCode")).equals(str(log, "customerCode"))
                        && (visitBill != null || writtenAt(log) >= paidAt(bill)) ? 1 : 0;
            }
            JsonObject body = new JsonObject();
            body.addProperty("isPrompt", written > 0 ? 1 : 0);
            body.addProperty("msg", written > 0 ? "已为该顾客写过" + written + (visitBill != null ? "篇回访" : "篇护理日志") + "，是否继续填写？" : "");
            return ok(rq, body);
        }
        Set<String> covered = new java.util.HashSet<>();
        for (JsonObject log : records("feed/nursingdiary")) {
            if (log.has("todoCodes") && log.get("todoCodes").isJsonArray()) {
                log.getAsJsonArray("todoCodes").forEach(c -> covered.add(c.getAsString()));
            }
        }
        boolean perCustomer = lower.endsWith("/customerlist");
        Set<String> customers = new java.util.HashSet<>();
        JsonArray rows = new JsonArray();
        for (JsonObject o : records("orders")) {
            if (!"PAYED".equals(str(o, "status")) || !String.valueOf(rq.get("shopCode")).equals(str(o, "providerPartyCode"))
                    || (!perCustomer && !String.valueOf(rq.get("customerCode")).equals(str(o, "consumerPartyCode")))) {
                continue;
            }
            JsonArray items = o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray();
            for (int i = 0; i < items.size(); i++) {
                JsonObject item = items.get(i).getAsJsonObject();
                String code = str(o, "code") + "-" + i;
                String staff = str(item, "additional1");
                boolean serves = false;
                if (staff != null && staff.trim().startsWith("[")) {
                    for (JsonElement u : JsonParser.parseString(staff).getAsJsonArray()) {
                        serves |= String.valueOf(rq.get("clerkCode")).equals(str(u.getAsJsonObject(), "clerkCode"));
                    }
                }
                if (!serves || covered.contains(code) || (perCustomer && !customers.add(str(o, "consumerPartyCode")))) {
                    continue;
                }
                JsonObject view = orderView(o);
                JsonObject row = new JsonObject();
                row.addProperty("code", code);
                row.addProperty("customerCode", str(o, "consumerPartyCode"));
                row.addProperty("customerName", str(view, "customer_name"));
                row.addProperty("customerAvatar", str(view, "avatar"));
                row.addProperty("projectName", str(item, "goodsName"));
                row.addProperty("projectCode", str(item, "goodsCode"));
                row.addProperty("projectTime", java.time.Instant.parse(str(o, "end_date")).toEpochMilli());
                row.addProperty("sourceCode", str(o, "billCode"));
                row.addProperty("sourceType", 2);
                row.addProperty("clerkCode", rq.get("clerkCode"));
                rows.add(row);
            }
        }
        JsonObject body = new JsonObject();
        body.add("feedsVisitList", rows);
        body.addProperty("feedVisitCount", 0);
        return ok(rq, body);
    }

    /**
     * 回访任务: a paid bill of the shop with an item that names the clerk among its staff is a visit to pay its
     * customer, coded by the bill, until a visit to that customer is written after the bill was paid.
     * customerlist gives one row per customer (her first such bill), list the bills of one customer;
     * visitRemain names the items the clerk served on the bill.
     */
    private String revisitsToDo(Request rq, boolean perCustomer) {
        String clerk = String.valueOf(rq.get("clerkCode"));
        Set<String> customers = new java.util.HashSet<>();
        JsonArray rows = new JsonArray();
        for (JsonObject o : records("orders")) {
            String customer = str(o, "consumerPartyCode");
            if (!"PAYED".equals(str(o, "status")) || customer == null || !String.valueOf(rq.get("shopCode")).equals(str(o, "providerPartyCode"))
                    || (!perCustomer && !customer.equals(rq.get("customerCode")))) {
                continue;
            }
            List<String> served = new ArrayList<>();
            for (JsonElement e : o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray()) {
                if (staffOf(e.getAsJsonObject()).contains(clerk)) {
                    served.add(str(e.getAsJsonObject(), "goodsName"));
                }
            }
            boolean visited = false;
            for (JsonObject v : records("feed/revisit")) {
                visited |= customer.equals(str(v, "customerCode")) && writtenAt(v) >= paidAt(o);
            }
            if (served.isEmpty() || visited || (perCustomer && !customers.add(customer))) {
                continue;
            }
            JsonObject view = orderView(o);
            JsonObject row = new JsonObject();
            row.addProperty("code", str(o, "code"));
            row.addProperty("customerCode", customer);
            row.addProperty("customerName", str(view, "customer_name"));
            row.addProperty("customerAvatar", str(view, "avatar"));
            row.addProperty("visitRemain", String.join("、", served));
            row.addProperty("sourceCode", str(o, "billCode"));
            row.addProperty("sourceType", 2);
            row.addProperty("clerkCode", clerk);
            rows.add(row);
        }
        JsonObject body = new JsonObject();
        body.add("feedsVisitList", rows);
        body.addProperty("feedVisitCount", 0);
        return ok(rq, body);
    }

    /**
     * The visit's message templates (article/articlemag, added under /article/articleMag/add) and their
     * categories (article/articletype: seeded, no screen makes them). Categories are the owner's NORMAL ones,
     * each with its count of NORMAL templates (articleNum) and itself as the JSON text "articleType";
     * templates are the NORMAL ones of a category, oldest first. A template added carries no status: NORMAL.
     */
    private String visitTemplates(Request rq, boolean categories) {
        JsonArray rows = new JsonArray();
        if (categories) {
            for (JsonObject type : records("article/articletype")) {
                if (String.valueOf(rq.get("belongToPartyCode")).equals(str(type, "belongToPartyCode")) && "NORMAL".equals(str(type, "status"))) {
                    int count = 0;
                    for (JsonObject t : records("article/articlemag")) {
                        if (str(type, "code").equals(str(t, "articleTypeCode")) && !"DELETED".equals(str(t, "status"))) {
                            count++;
                        }
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("articleNum", count);
                    row.addProperty("articleType", type.toString());
                    rows.add(row);
                }
            }
        } else {
            for (JsonObject t : records("article/articlemag")) {
                if (String.valueOf(rq.get("articleTypeCode")).equals(str(t, "articleTypeCode")) && !"DELETED".equals(str(t, "status"))) {
                    rows.add(t);
                }
            }
        }
        return ok(rq, rows);
    }

    /** a feed's sourceType (but a share's, 1) -> where its records are kept: 2 visit, 3 工作总结, 4 nursing record */
    private static final Map<String, String> FEED_TYPES = Map.of("2", "feed/revisit", "3", "feed/worksummary", "4", "feed/nursingdiary");

    private static final Set<String> SHARE_RANGE_PATHS = Set.of("/newapi/feed/sharerange/list",
            "/newapi/clerk/sharerange/clerk/list", "/newapi/feed/share/clerklist");

    /**
     * Who a share may be shown to, and who it is shown to. The range to pick from is the company with each
     * of its shops (its managers, DIANZHANG, and its count of clerks); a shop's clerks come with its managers
     * "selected" (they see every share of their shop). A share's clerks are those its range names: every
     * clerk of the company for a range with allCode, else each shop's clerks when it is sent whole
     * (isAllCode) or the clerks picked in it, with the shop's managers. A visit's, 工作总结's or nursing
     * record's clerks (sourceType 2, 3, 4) are those whose list of its type shows it, asked as their app asks
     * (the company's; a beautician's 工作总结 list only her own). Each with the words of her roles.
     */
    private String shareRange(Request rq, String path) {
        switch (path) {
            case "/newapi/feed/sharerange/list": {
                JsonObject body = new JsonObject();
                for (JsonObject company : records("company")) {
                    if (str(company, "code").equals(rq.get("companyCode"))) {
                        body.addProperty("allName", str(company, "name"));
                    }
                }
                body.addProperty("allCode", rq.get("companyCode"));
                JsonArray shops = new JsonArray();
                int all = 0;
                for (JsonObject shop : records("company/shop")) {
                    if (!str(shop, "companyCode").equals(rq.get("companyCode"))) {
                        continue;
                    }
                    JsonArray managers = new JsonArray();
                    List<JsonObject> clerks = shopClerks(str(shop, "code"));
                    for (JsonObject c : clerks) {
                        if (isManager(c)) {
                            managers.add(rangeClerk(c));
                        }
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("shopCode", str(shop, "code"));
                    row.addProperty("shopName", str(shop, "name"));
                    row.addProperty("clerkCount", String.valueOf(clerks.size()));
                    row.addProperty("CountNum", String.valueOf(clerks.size()));
                    row.addProperty("dianZhangCount", String.valueOf(managers.size()));
                    row.add("shopManagers", managers);
                    shops.add(row);
                    all += clerks.size();
                }
                body.addProperty("companyClerkCount", String.valueOf(all));
                body.add("shopList", shops);
                return ok(rq, body);
            }
            case "/newapi/clerk/sharerange/clerk/list": {
                JsonArray rows = new JsonArray();
                for (JsonObject c : shopClerks(rq.get("shopCode"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("objCode", str(c, "code"));
                    row.addProperty("objName", str(c, "name"));
                    row.addProperty("roles", str(c, "roleNames"));
                    row.addProperty("selected", isManager(c));
                    rows.add(row);
                }
                return ok(rq, rows);
            }
            default: { // the clerks a feed is shown to
                String res = FEED_TYPES.get(String.valueOf(rq.get("sourceType")));
                JsonObject feed = firstOrNull(res == null ? "feed/share" : res, byCode(rq.get("sourceCode")));
                if (feed == null) {
                    return fail(BAD_INPUT, "分享不存在");
                }
                Map<String, JsonObject> members = new java.util.LinkedHashMap<>();
                for (JsonObject c : res == null ? List.<JsonObject>of() : records("clerk")) {
                    JsonObject asked = filterOf("companyCode", str(c, "companyCode"));
                    if ("feed/worksummary".equals(res) && !isManager(c) && !String.valueOf(str(c, "roleNames")).contains("QIANTAI")) {
                        asked.addProperty("clerkCode", str(c, "code"));
                    }
                    if ("NORMAL".equals(str(c, "status")) && !"DELETED".equals(str(feed, "status")) && matches(feed, asked)) {
                        members.put(str(c, "code"), c);
                    }
                }
                JsonArray ranges = res == null && feed.has("shareRange") && feed.get("shareRange").isJsonArray() ? feed.getAsJsonArray("shareRange") : new JsonArray();
                for (JsonElement r : ranges) {
                    JsonObject range = r.getAsJsonObject();
                    if (str(range, "allCode") != null && !str(range, "allCode").isEmpty()) {
                        for (JsonObject c : records("clerk")) {
                            if (str(range, "allCode").equals(str(c, "companyCode")) && "NORMAL".equals(str(c, "status"))) {
                                members.put(str(c, "code"), c);
                            }
                        }
                    }
                    JsonArray shops = range.has("shopList") && range.get("shopList").isJsonArray() ? range.getAsJsonArray("shopList") : new JsonArray();
                    for (JsonElement s : shops) {
                        JsonObject shop = s.getAsJsonObject();
                        boolean whole = shop.has("isAllCode") && shop.get("isAllCode").getAsBoolean();
                        Set<String> picked = new java.util.HashSet<>();
                        if (shop.has("clerkList") && shop.get("clerkList").isJsonArray()) {
                            shop.getAsJsonArray("clerkList").forEach(c -> picked.add(str(c.getAsJsonObject(), "clerkCode")));
                        }
                        for (JsonObject c : shopClerks(str(shop, "shopCode"))) {
                            if (whole || isManager(c) || picked.contains(str(c, "code"))) {
                                members.put(str(c, "code"), c);
                            }
                        }
                    }
                }
                JsonArray rows = new JsonArray();
                for (JsonObject c : members.values()) {
                    JsonObject row = new JsonObject();
                    row.addProperty("clerkCode", str(c, "code"));
                    row.addProperty("clerkName", str(c, "name"));
                    row.addProperty("clerkRole", roleNames(c));
                    rows.add(row);
                }
                return ok(rq, rows);
            }
        }
    }

    /** the shop's clerks at work (NORMAL) */
    private List<JsonObject> shopClerks(String shopCode) {
        List<JsonObject> clerks = new ArrayList<>();
        for (JsonObject c : records("clerk")) {
            if (String.valueOf(shopCode).equals(str(c, "shopCode")) && "NORMAL".equals(str(c, "status"))) {
                clerks.add(c);
            }
        }
        return clerks;
    }

    private static boolean isManager(JsonObject clerk) {
        return java.util.Arrays.asList(String.valueOf(str(clerk, "roleNames")).split(",")).contains("DIANZHANG");
    }

    private static JsonObject rangeClerk(JsonObject clerk) {
        JsonObject c = new JsonObject();
        c.addProperty("clerkCode", str(clerk, "code"));
        c.addProperty("clerkName", str(clerk, "name"));
        c.addProperty("roles", str(clerk, "roleNames"));
        return c;
    }

    /**
     * Gene tests that customers bought in the mall (channel SHANGCHENG) or the WeChat shop (WEIMENG): orders
     * placed outside this app (the seed's "esorder/order"). The list holds the company's orders of the channel
     * created within [startTime, endTime] when sent, newest first, all on page 1, with their recordCount; an
     * order's detail is the order with its items as the itemsJson text the detail reads, and its commission.
     */
    private String geneOrders(Request rq, boolean detail) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : records("esorder/order")) {
            long created = o.get("createTime").getAsLong();
            if (String.valueOf(rq.get("companyCode")).equals(str(o, "companyCode")) && String.valueOf(rq.get("channel")).equals(str(o, "channel"))
                    && (rq.get("startTime") == null || created >= Long.parseLong(rq.get("startTime")))
                    && (rq.get("endTime") == null || created <= Long.parseLong(rq.get("endTime")))) {
                hits.add(o);
            }
        }
        if (detail) {
            for (JsonObject o : hits) {
                if (String.valueOf(rq.get("orderId")).equals(str(o, "orderId"))) {
                    JsonObject order = o.deepCopy();
                    order.remove("items");
                    order.addProperty("createTime", o.get("createTime").getAsLong() / 1000); // kept in ms (the list's filter), read as seconds here
                    order.addProperty("itemsJson", o.get("items").toString());
                    JsonObject body = new JsonObject();
                    body.add("order", order);
                    body.add("commission", o.get("commission"));
                    body.add("relationClerks", new JsonArray());
                    return ok(rq, body);
                }
            }
            return fail(BAD_INPUT, "订单不存在");
        }
        hits.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        JsonArray content = new JsonArray();
        if (intParam(rq, 1, "page") <= 1) {
            hits.forEach(content::add);
        }
        JsonObject body = new JsonObject();
        body.add("content", content);
        body.addProperty("recordCount", hits.size());
        return ok(rq, body);
    }

    /**
     * Rewards and punishments: an entry names its project (the seed's "award/project", classed by
     * "award/class": no screen makes them) and is kept with the project's title and class, the
     * clerk's name and shop, and the day it was counted; the list holds those counted from
     * startTime to endTime (days) that match the other filters sent.
     */
    private String award(Request rq, boolean add) {
        if (add) {
            String apCode = rq.get("apCode");
            String clerkCode = rq.get("clerkCode");
            if (apCode == null || apCode.isEmpty() || clerkCode == null || clerkCode.isEmpty()) {
                return fail(BAD_INPUT, "请选择员工和奖惩名称");
            }
            JsonObject project = firstOrNull("award/project", filterOf("code", apCode));
            JsonObject clerk = firstOrNull("clerk", filterOf("code", clerkCode));
            if (project == null || clerk == null) {
                return fail(BAD_INPUT, "请选择员工和奖惩名称");
            }
            JsonObject cls = firstOrNull("award/class", filterOf("code", str(project, "classCode")));
            rq.params.addProperty("title", str(project, "title"));
            rq.params.addProperty("classCode", str(project, "classCode"));
            rq.params.addProperty("pName", cls == null ? null : str(cls, "pName"));
            rq.params.addProperty("clerkName", str(clerk, "name"));
            rq.params.addProperty("avatar", str(clerk, "avatar"));
            rq.params.addProperty("shopCode", str(clerk, "shopCode"));
            rq.params.addProperty("countTime", java.time.LocalDateTime.now()
                    .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            return create(rq, "award", "add");
        }
        String from = rq.get("startTime");
        String to = rq.get("endTime");
        JsonArray rows = new JsonArray();
        for (JsonObject r : records("award")) {
            String day = str(r, "countTime").substring(0, 10);
            if (matches(r, rq.params) && (from == null || from.isEmpty() || day.compareTo(from) >= 0)
                    && (to == null || to.isEmpty() || day.compareTo(to) <= 0)
                    && intParam(rq, 1, "page") == 1) {
                rows.add(r);
            }
        }
        return ok(rq, rows);
    }

    private static final Set<String> AFTER_SALES_PATHS = Set.of("/orders/listofafter", "/orders/detailaftersales",
            "/orders/dealaftersales");

    /** a customer's after-sales requests (made in the mini program, so only seeded): listed by provider, handled once */
    private String afterSales(Request rq, String lower) {
        String res = "orders/aftersales";
        switch (lower) {
            case "/orders/listofafter": { // the provider is the company (all its shops) or one shop
                String provider = rq.get("providerPartyCode");
                rq.params.addProperty("COMPANY".equals(rq.get("providerPartyType")) ? "companyCode" : "shopCode", provider);
                rq.params.remove("providerPartyCode");
                rq.params.remove("providerPartyType");
                return list(rq, res);
            }
            case "/orders/detailaftersales":
                return ok(rq, rq.get("code") == null ? new JsonObject() : first(res, filterOf("code", rq.get("code"))));
            default: { // dealaftersales: COMPLETE with the refund, or REFUSED with the reason
                JsonObject a = rq.get("code") == null ? null : firstOrNull(res, filterOf("code", rq.get("code")));
                if (a == null || !"NORMAL".equals(str(a, "status"))) {
                    return fail(BAD_INPUT, "该售后已处理");
                }
                a.addProperty("status", rq.get("result"));
                a.add("refundPrice", rq.params.get("refundPrice"));
                a.addProperty("refusedReason", rq.get("refusedReason"));
                a.addProperty("clerkCode", rq.get("clerkCode"));
                return ok(rq, a);
            }
        }
    }

    private static final Set<String> SHIPPING_PATHS = Set.of("/goods/ordersgoods", "/orders/getaddress",
            "/orders/addlogistics", "/orders/getlogistics");

    /**
     * The goods that customers bought in the mini program (so only seeded), each by its billItemCode: waiting to
     * ship (DAIFA) until the shop adds its courier and number, then shipped (DAISHOU) with that as its first trace.
     */
    private String shipping(Request rq, String lower) {
        String res = "goods/ordersgoods";
        JsonObject item = rq.get("billItemCode") == null ? null : firstOrNull(res, filterOf("billItemCode", rq.get("billItemCode")));
        switch (lower) {
            case "/goods/ordersgoods": // the company's or the shop's goods of one status
                rq.params.add("orderStatus", rq.params.remove("status"));
                return list(rq, res);
            case "/orders/getaddress": // where the goods go and to whom
                return ok(rq, item == null ? new JsonObject() : item);
            case "/orders/addlogistics": {
                if (item == null || !"DAIFA".equals(str(item, "orderStatus"))) {
                    return fail(BAD_INPUT, "该订单已发货");
                }
                if (rq.get("com") == null || rq.get("num") == null || rq.get("num").isEmpty()) {
                    return fail(BAD_INPUT, "请输入物流单号");
                }
                item.addProperty("orderStatus", "DAISHOU");
                item.addProperty("com", rq.get("com"));
                item.addProperty("nu", rq.get("num"));
                JsonObject trace = new JsonObject();
                trace.addProperty("context", "商家已发货");
                trace.addProperty("time", now());
                JsonArray data = new JsonArray();
                data.add(trace);
                item.add("data", data);
                return ok(rq, new JsonObject());
            }
            default: { // getlogistics: the courier, the number and the traces so far
                JsonObject l = new JsonObject();
                if (item != null) {
                    l.addProperty("com", str(item, "com"));
                    l.addProperty("nu", str(item, "nu"));
                    l.add("data", item.has("data") ? item.get("data") : new JsonArray());
                }
                return ok(rq, l);
            }
        }
    }

    /**
     * Clerks and their login accounts: each clerk listed names the account that logs in as it
     * (defaultLoginAccountCode); a role change names the accounts (loginAccountCodeRoles: loginAccountCode,
     * roleNames, twoLevel) and sets the roles of each and of its clerk.
     */
    private String clerkRoles(Request rq, boolean update) {
        if (!update) {
            nameLoginAccounts();
            return rule(rq);
        }
        for (JsonElement e : rq.params.getAsJsonArray("loginAccountCodeRoles")) {
            JsonObject role = e.getAsJsonObject();
            List<String> names = new ArrayList<>();
            if (role.get("roleNames").isJsonArray()) {
                role.getAsJsonArray("roleNames").forEach(x -> names.add(x.getAsString()));
            } else {
                names.add(str(role, "roleNames"));
            }
            for (JsonObject a : accounts.values()) {
                if (java.util.Objects.equals(str(a, "code"), str(role, "loginAccountCode"))) {
                    a.addProperty("roleNames", String.join(",", names));
                    JsonObject clerk = str(a, "clerkCode") == null ? null : firstOrNull("clerk", filterOf("code", str(a, "clerkCode")));
                    if (clerk != null) {
                        clerk.addProperty("roleNames", String.join(",", names));
                        clerk.addProperty("twoLevel", str(role, "twoLevel"));
                    }
                }
            }
        }
        return ok(rq, new JsonObject());
    }

    private void nameLoginAccounts() {
        for (JsonObject a : accounts.values()) {
            JsonObject clerk = str(a, "clerkCode") == null ? null : firstOrNull("clerk", filterOf("code", str(a, "clerkCode")));
            if (clerk != null && !clerk.has("defaultLoginAccountCode")) {
                clerk.addProperty("defaultLoginAccountCode", str(a, "code"));
            }
        }
    }

    /**
     * A shop's remind settings: the rules of a remind type (the seed's "remind/rules", 提醒 and 不提醒)
     * with isDefault and isNodisturb as the shop last saved them (rules sent with their ruleCodes and
     * isNodisturb; a saved type keeps only the rules sent), else as the catalogue has them.
     */
    private String remind(Request rq, boolean save) {
        String shop = rq.get("belongToPartyCode");
        String type = rq.get("remindType");
        List<JsonObject> saved = records("remind/shop");
        JsonObject mine = savedReminds(shop, type);
        if (save) {
            JsonElement sent = rq.params.get("rules");
            JsonArray rules = sent == null ? new JsonArray()
                    : sent.isJsonArray() ? sent.getAsJsonArray() : JsonParser.parseString(sent.getAsString()).getAsJsonArray();
            if (mine == null) {
                mine = new JsonObject();
                mine.addProperty("belongToPartyCode", shop);
                mine.addProperty("remindType", type);
                saved.add(mine);
            }
            mine.addProperty("type", rq.get("type"));
            mine.add("rules", rules);
            return ok(rq, new JsonObject());
        }
        return ok(rq, remindRules(shop, type));
    }

    private JsonObject savedReminds(String shop, String type) {
        JsonObject mine = null;
        for (JsonObject r : records("remind/shop")) {
            if (java.util.Objects.equals(str(r, "belongToPartyCode"), shop) && java.util.Objects.equals(str(r, "remindType"), type)) {
                mine = r;
            }
        }
        return mine;
    }

    private JsonArray remindRules(String shop, String type) {
        JsonObject mine = savedReminds(shop, type);
        JsonArray rows = new JsonArray();
        for (JsonObject rule : records("remind/rules")) {
            if (!java.util.Objects.equals(str(rule, "remindType"), type)) {
                continue;
            }
            JsonObject row = rule.deepCopy();
            if (mine != null) {
                JsonObject kept = null;
                for (JsonElement e : mine.getAsJsonArray("rules")) {
                    if (java.util.Objects.equals(str(e.getAsJsonObject(), "ruleCodes"), str(rule, "code"))) {
                        kept = e.getAsJsonObject();
                    }
                }
                row.addProperty("isDefault", kept != null);
                row.addProperty("isNodisturb", kept != null && "1".equals(str(kept, "isNodisturb")));
                if (kept != null && "1".equals(str(kept, "isCustom")) && str(kept, "customRuleName") != null) {
                    row.addProperty("ruleNameR", str(kept, "customRuleName")); // 自定义: the time the shop set
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * The rules in effect for the shop of each remind type of a group ("type": a catalogue rule's own
     * type, else its remind type), as the settings lists read them (ruleCode, ruleNameR, remindTypeR).
     */
    private String remindsInEffect(Request rq) {
        JsonArray rows = new JsonArray();
        Set<String> types = new java.util.LinkedHashSet<>();
        for (JsonObject rule : records("remind/rules")) {
            String group = str(rule, "type") != null ? str(rule, "type") : str(rule, "remindType");
            if (java.util.Objects.equals(group, rq.get("type"))) {
                types.add(str(rule, "remindType"));
            }
        }
        for (String type : types) {
            for (JsonElement e : remindRules(rq.get("belongToPartyCode"), type)) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("isDefault").getAsBoolean()) {
                    JsonObject row = new JsonObject();
                    row.addProperty("ruleCode", str(r, "code"));
                    row.addProperty("ruleNameR", str(r, "ruleNameR"));
                    row.addProperty("remindTypeR", type);
                    row.add("isNodisturb", r.get("isNodisturb"));
                    rows.add(row);
                }
            }
        }
        return ok(rq, rows);
    }

    /** the notices (公告) the company's staff post: each comes back in the messages of parentType 13, newest first */
    private String notices(Request rq, boolean add) {
        String res = "feed/notice";
        if (add) {
            JsonObject n = upsert(res, rq.params, rq, false);
            n.addProperty("date", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            return ok(rq, n);
        }
        JsonArray rows = new JsonArray();
        List<JsonObject> all = records(res);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject n = all.get(i);
            if (!java.util.Objects.equals(str(n, "companyCode"), rq.get("companyCode"))) {
                continue;
            }
            JsonObject m = new JsonObject();
            m.addProperty("messageCode", str(n, "code"));
            m.addProperty("parentType", "13");
            m.addProperty("messageTitle", str(n, "title"));
            m.addProperty("profiles", str(n, "content"));
            m.addProperty("title", str(n, "title"));
            m.addProperty("content", str(n, "content"));
            m.addProperty("date", str(n, "date"));
            m.addProperty("shopCode", str(n, "shopCode"));
            rows.add(m);
        }
        int page = Math.max(1, intParam(rq, 1, "page"));
        JsonArray paged = new JsonArray();
        for (int i = (page - 1) * 10; i < rows.size() && i < page * 10; i++) {
            paged.add(rows.get(i));
        }
        return ok(rq, paged);
    }

    /**
     * The customer archive's template: the company's categories (added under customers/categorytemp as
     * categoryName and categorySex) answered as the template screen reads them, split into those shown
     * (isOpen 1, the default of a new one) and those hidden; opening/closing and deleting one by its
     * categoryCode; one category with its properties (none kept here) for its own screen.
     */
    private String archiveTemplate(Request rq, String lower) {
        List<JsonObject> categories = records("customers/categorytemp");
        JsonObject key = new JsonObject();
        key.add("code", rq.params.get("categoryCode"));
        if (lower.contains("/categorytempopen/")) {
            for (JsonObject c : categories) {
                if (isKeyOf(c, key)) {
                    c.add("isOpen", rq.params.get("isOpen"));
                }
            }
            return ok(rq, new JsonObject());
        }
        if (lower.contains("/categoryalltemp/")) { // the category's menus as edited: those deleted are dropped
            JsonObject item = rq.params.has("item") && rq.params.get("item").isJsonObject() ? rq.params.getAsJsonObject("item") : new JsonObject();
            key.add("code", item.has("code") ? item.get("code") : item.get("categoryCode"));
            JsonArray kept = new JsonArray();
            if (item.has("propertyModelList") && item.get("propertyModelList").isJsonArray()) {
                for (JsonElement p : item.getAsJsonArray("propertyModelList")) {
                    if (p.isJsonObject() && !"true".equals(text(p.getAsJsonObject().has("deleted") ? p.getAsJsonObject().get("deleted") : JsonNull.INSTANCE))) {
                        kept.add(p);
                    }
                }
            }
            for (JsonObject c : categories) {
                if (!key.get("code").isJsonNull() && isKeyOf(c, key)) {
                    c.add("propertyModelList", kept);
                }
            }
            return ok(rq, new JsonObject());
        }
        if (lower.contains("/categorytemp/del")) {
            categories.removeIf(c -> isKeyOf(c, key));
            return ok(rq, new JsonObject());
        }
        JsonArray open = new JsonArray();
        JsonArray closed = new JsonArray();
        for (JsonObject c : categories) {
            if (!str(c, "companyCode").equals(String.valueOf(rq.get("companyCode")))
                    || (lower.contains("/categorypptyval/") && !isKeyOf(c, key))) {
                continue;
            }
            JsonObject view = c.deepCopy();
            view.addProperty("name", str(c, "categoryName"));
            view.addProperty("categoryCode", str(c, "code"));
            view.add("sex", c.has("categorySex") && !c.get("categorySex").isJsonNull() ? c.get("categorySex") : new JsonPrimitive(0));
            view.addProperty("type", c.has("type") ? str(c, "type") : "CUSTOM");
            view.add("isOpen", c.has("isOpen") ? c.get("isOpen") : new JsonPrimitive(1));
            view.add("propertyModelList", c.has("propertyModelList") ? c.get("propertyModelList") : new JsonArray());
            ("0".equals(text(view.get("isOpen"))) ? closed : open).add(view);
        }
        if (lower.contains("/categorypptyval/")) {
            return ok(rq, open.size() > 0 ? open : closed);
        }
        JsonObject body = new JsonObject();
        body.add("openList", open);
        body.add("closeList", closed);
        return ok(rq, body);
    }

    /**
     * the records sent for, in one group per value of groupKey with its records under "subjects" (as
     * Product.getProductListFromJson reads them); when nameKey is given a group names itself by nameKey
     * (Product.getListFromJson) and by goodsTypeCode and goodsTypeName (Category, the pickers of course cards)
     */
    private String bySubject(Request rq, String res, String groupKey, String nameKey) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        Map<String, String> names = new HashMap<>();
        for (JsonObject r : records(res)) {
            if (matches(r, rq.params)) {
                String k = String.valueOf(str(r, groupKey));
                groups.computeIfAbsent(k, x -> new JsonArray()).add(r);
                names.putIfAbsent(k, nameKey == null ? null : str(r, nameKey));
            }
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject group = new JsonObject();
            String k = "null".equals(g.getKey()) ? null : g.getKey();
            group.addProperty(groupKey, k);
            if (nameKey != null) {
                group.addProperty("goodsTypeCode", k);
                group.addProperty("goodsTypeName", names.get(g.getKey()));
                group.addProperty(nameKey, names.get(g.getKey()));
            }
            group.add("subjects", g.getValue());
            rows.add(group);
        }
        return ok(rq, rows);
    }

    /**
     * Group buys (拼团): one not yet stopped or formed (status IN_DELIVERING) is 未开始 (INIT) before
     * its start, 进行中 (WAIT_DELVER) until its end, then 已失效 (DELIVER_END), from its dates as
     * they stand when it is saved or listed.
     */
    private String fightGroups(Request rq) {
        for (String k : new String[]{"activityStartTime", "activityEndTime"}) {
            if (rq.get(k) != null) {
                rq.params.addProperty(k, groupBuyDate(rq.get(k)));
            }
        }
        groupBuyStatus();
        String reply = rule(rq);
        groupBuyStatus();
        return reply;
    }

    /**
     * A shop's prices of a project (PUT /products/{id}/of_shop, 修改项目价格): the project's price a
     * time, card price (amount) and times of a card, sent as product[price], product[card_price] and
     * product[card_count].
     */
    private String projectPrice(Request rq, String id) {
        JsonObject project = firstOrNull("cardbrand/coursecard", filterOf("id", id));
        if (project == null) {
            return fail(BAD_INPUT, "项目不存在");
        }
        String[][] fields = {{"product[price]", "price"}, {"product[card_price]", "amount"}, {"product[card_count]", "times"}};
        for (String[] f : fields) {
            if (rq.params.has(f[0]) && !rq.params.get(f[0]).isJsonNull()) {
                project.add(f[1], rq.params.get(f[0]));
            }
        }
        return ok(rq, project);
    }

    /**
     * A card of the company by its code (/cardBrand/getCardBrand), as an over card's form edits it: each
     * project it holds (taoSubList, saved as code, times, objName) names that project as its parentCode
     * and carries the project's price, from which the form sums the market price.
     */
    private String overCard(Request rq) {
        JsonObject card = firstOrNull("cardbrand/coursecard", filterOf("code", rq.get("code")));
        if (card == null) {
            return fail(BAD_INPUT, "卡项不存在");
        }
        JsonObject reply = card.deepCopy();
        JsonArray items = new JsonArray();
        if (card.has("taoSubList") && card.get("taoSubList").isJsonArray()) {
            for (JsonElement e : card.getAsJsonArray("taoSubList")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("parentCode", str(item, "code"));
                JsonObject project = firstOrNull("cardbrand/coursecard", filterOf("code", str(item, "code")));
                if (project != null && project.has("price")) {
                    item.add("price", project.get("price"));
                }
                items.add(item);
            }
        }
        reply.add("taoSubList", items);
        return ok(rq, reply);
    }

    /** who joined a group buy (from the mini program), each with the 团券号 (couponCode) sent to them */
    private static final String GROUP_JOINS = "activity/fightgroupsrecord";

    /**
     * 确认到店 of one who joined a group buy: the 团券号 sent must be the one of the join record
     * (recordCode); it is used (status USED) at the shop sent, once
     */
    private String groupCodeUsed(Request rq) {
        for (JsonObject r : records(GROUP_JOINS)) {
            if (String.valueOf(rq.get("recordCode")).equals(str(r, "code"))) {
                if (!"INIT".equals(str(r, "status"))) {
                    return fail(BAD_INPUT, "该团券已使用");
                }
                if (!String.valueOf(rq.get("couponCode")).equals(str(r, "couponCode"))) {
                    return fail(BAD_INPUT, "团券号错误");
                }
                r.addProperty("status", "USED");
                r.addProperty("usedShopCode", rq.get("shopCode"));
                return ok(rq, r);
            }
        }
        return fail(BAD_INPUT, "拼团记录不存在");
    }

    /**
     * 拼团记录 of a group buy (code): its join records (activityCode) gathered into its groups (groupCode,
     * one group where none is set), each with its size, how many joined and the group buy's status
     */
    private String groupJoins(Request rq) {
        String status = null;
        for (JsonObject g : records("activity/fightgroups")) {
            if (String.valueOf(rq.get("code")).equals(str(g, "code"))) {
                status = str(g, "status");
            }
        }
        java.util.Map<String, JsonObject> groups = new java.util.LinkedHashMap<>();
        for (JsonObject r : records(GROUP_JOINS)) {
            if (String.valueOf(rq.get("code")).equals(str(r, "activityCode"))) {
                JsonObject group = groups.computeIfAbsent(String.valueOf(str(r, "groupCode")), k -> {
                    JsonObject n = new JsonObject();
                    n.addProperty("code", rq.get("code"));
                    n.add("groupSize", r.get("groupSize"));
                    n.add("recordList", new JsonArray());
                    return n;
                });
                group.addProperty("status", status);
                group.getAsJsonArray("recordList").add(r);
                group.addProperty("peopleNumber", group.getAsJsonArray("recordList").size());
            }
        }
        int page = Math.max(1, intParam(rq, 1, "page"));
        int size = intParam(rq, Integer.MAX_VALUE, "pageSize");
        List<JsonObject> all = new ArrayList<>(groups.values());
        JsonArray rows = new JsonArray();
        for (long i = (long) (page - 1) * size; i < all.size() && i < (long) page * size; i++) {
            rows.add(all.get((int) i));
        }
        return ok(rq, rows);
    }

    /** the company's points-to-money rate (one record a company) and the log of its changes */
    private static final String SCORE_SETTING = "company/score";
    private static final String SCORE_LOGS = "company/score/log";
    /** the integral mall's goods, each of its company (belongToPartyCode) */
    private static final String SCORE_GOODS = "goods/scoremall";

    /**
     * 积分 (points kept in hundredths, see hundredths): savescore keeps the session's company's rate (settingValue) and logs the change (scoreBefore,
     * score, who made it), getscore answers the rate, getlogs the changes newest first; the mall's goods
     * are added and updated (a delete is status DELETED) by rule, and list answers the company's goods
     * not deleted, by name (isScore 0 asks for them whether shown in the mall or not)
     */
    private String score(Request rq, String action) {
        JsonObject me = session(rq);
        String company = str(me, "companyCode");
        switch (action) {
            case "savescore": {
                JsonObject setting = null;
                for (JsonObject r : records(SCORE_SETTING)) {
                    if (setting == null && String.valueOf(company).equals(str(r, "companyCode"))) {
                        setting = r;
                    }
                }
                if (setting == null) {
                    setting = new JsonObject();
                    setting.addProperty("companyCode", company);
                    stamp(setting);
                    records(SCORE_SETTING).add(setting);
                }
                JsonObject log = new JsonObject();
                log.addProperty("companyCode", company);
                log.addProperty("createName", rq.get("createName"));
                log.addProperty("createPartyType", rq.get("createPartyType"));
                log.addProperty("scoreBefore", hundredths(str(setting, "settingValue") == null ? "0" : str(setting, "settingValue")));
                log.addProperty("score", hundredths(rq.get("settingValue")));
                // read as yyyy-MM-dd'T'HH:mm:ss.SSSZ (a numeric offset: Strings.parseUTCDate)
                String at = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxx")
                        .withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.now());
                log.addProperty("createdAt", at);
                log.addProperty("updatedAt", at);
                stamp(log);
                records(SCORE_LOGS).add(0, log);
                setting.addProperty("settingValue", rq.get("settingValue"));
                return ok(rq, setting);
            }
            case "getscore": {
                for (JsonObject r : records(SCORE_SETTING)) {
                    if (String.valueOf(company).equals(str(r, "companyCode"))) {
                        return ok(rq, r);
                    }
                }
                return ok(rq, new JsonObject());
            }
            case "getlogs": {
                JsonArray rows = new JsonArray();
                for (JsonObject r : records(SCORE_LOGS)) {
                    if (String.valueOf(company).equals(str(r, "companyCode"))) {
                        rows.add(r);
                    }
                }
                return ok(rq, rows);
            }
            case "list": {
                String name = rq.get("objName");
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject r : records(SCORE_GOODS)) {
                    if (String.valueOf(rq.get("belongToPartyCode")).equals(str(r, "belongToPartyCode"))
                            && !"DELETED".equals(str(r, "status"))
                            && (name == null || String.valueOf(str(r, "objName")).contains(name))
                            && ("0".equals(rq.get("isScore")) || rq.get("isScore") == null || String.valueOf(rq.get("isScore")).equals(str(r, "isScore")))) {
                        hits.add(r);
                    }
                }
                int page = Math.max(1, intParam(rq, 1, "page"));
                int size = intParam(rq, Integer.MAX_VALUE, "pageSize");
                JsonArray rows = new JsonArray();
                for (long i = (long) (page - 1) * size; i < hits.size() && i < (long) page * size; i++) {
                    JsonObject row = hits.get((int) i).deepCopy();
                    if (row.has("description")) { // the goods' 兑换说明, which the app reads as descriptions
                        row.add("descriptions", row.get("description"));
                    }
                    if (row.has("goodsImgs")) { // its pictures as saved, which the app reads as scoreImgList
                        row.add("scoreImgList", row.get("goodsImgs"));
                    }
                    rows.add(row);
                }
                return ok(rq, rows);
            }
            default: { // addscore, updatescore
                JsonObject fields = rq.params.deepCopy();
                if (str(fields, "score") != null) {
                    fields.addProperty("score", hundredths(str(fields, "score")));
                }
                return ok(rq, upsert(SCORE_GOODS, fields, rq, action.startsWith("update")));
            }
        }
    }

    /** a clerk's wallet (钱包), made empty on its first ask, and the banks a card may be of (their names, objName) */
    private static final String WALLETS = "dealaccount/wallet";
    private static final String BANKS = "dealaccount/bank";

    /**
     * 钱包: info answers the clerk's wallet; bond/list the banks' names; bond/add binds the card sent to the
     * wallet (belongToAccountCode) when smsCode is the code last sent to its phone; bond/delte unbinds it
     */
    private String wallet(Request rq, String action) {
        switch (action) {
            case "info": {
                String clerk = rq.get("clerkCode");
                for (JsonObject w : records(WALLETS)) {
                    if (String.valueOf(clerk).equals(str(w, "clerkCode"))) {
                        return ok(rq, w);
                    }
                }
                JsonObject w = new JsonObject();
                w.addProperty("clerkCode", clerk);
                w.addProperty("balance", "0");
                w.addProperty("freezeMoney", "0");
                w.addProperty("withdrawIn", "0");
                stamp(w);
                records(WALLETS).add(w);
                return ok(rq, w);
            }
            case "bond/list": {
                JsonArray names = new JsonArray();
                for (JsonObject b : records(BANKS)) {
                    names.add(str(b, "objName"));
                }
                return ok(rq, names);
            }
            case "bond/add":
            case "bond/delte": {
                JsonObject key = new JsonObject();
                key.addProperty("code", rq.get("belongToAccountCode") != null ? rq.get("belongToAccountCode") : rq.get("code"));
                JsonObject w = firstOrNull(WALLETS, key);
                if (w == null) {
                    return fail(BAD_INPUT, "钱包不存在");
                }
                if (action.equals("bond/delte")) {
                    w.remove("acId");
                    w.remove("bankName");
                    return ok(rq, w);
                }
                if (rq.get("smsCode") == null || !rq.get("smsCode").equals(smsCodes.get(rq.get("phone")))) {
                    return fail(BAD_INPUT, "验证码错误");
                }
                for (String k : new String[]{"acId", "bankName", "name", "idNo", "phone", "type"}) {
                    if (rq.get(k) != null) {
                        w.addProperty(k, rq.get(k));
                    }
                }
                return ok(rq, w);
            }
            default:
                return rule(rq);
        }
    }

    /** a clerk's orders of lives (直播间), each one viewing (ONCE) or a year's (YEAR) of a live */
    private static final String LIVE_ORDERS = "liveclient/bill";

    /**
     * 直播间 purchases: order makes the clerk's order of the live (code) and kind (subscribeType) at its price (fen),
     * waiting for payment (WAIT), or answers the one still waiting; listbills lists the clerk's orders (账单), orderdetail
     * answers one by orderCode, querysubscriptions the paid ones (PAID) of a kind (记录)
     */
    private String liveOrders(Request rq, String action) {
        switch (action) {
            case "order": {
                JsonObject live = firstOrNull("liveclient", filterOf("code", rq.get("code")));
                if (live == null) {
                    return fail(BAD_INPUT, "直播不存在");
                }
                String type = rq.get("subscribeType");
                for (JsonObject o : records(LIVE_ORDERS)) {
                    if (String.valueOf(rq.get("clerkCode")).equals(str(o, "clerkCode")) && str(live, "code").equals(str(o, "relatedItemCode"))
                            && String.valueOf(type).equals(str(o, "subscribeType")) && "WAIT".equals(str(o, "status"))) {
                        return ok(rq, o);
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("clerkCode", rq.get("clerkCode"));
                o.addProperty("relatedItemCode", str(live, "code"));
                o.addProperty("nameWhichOrderCorrespondentFor", str(live, "title"));
                o.addProperty("teacherName", str(live, "teacherName"));
                o.add("liveTime", live.get("liveTime"));
                o.add("liveTimeEnd", live.get("liveTimeEnd"));
                o.addProperty("subscribeType", type);
                o.add("amount", live.get("YEAR".equals(type) ? "annualFare" : "price"));
                o.addProperty("paymentType", rq.get("paymentType"));
                o.addProperty("status", "WAIT");
                o.addProperty("createdAt", System.currentTimeMillis());
                o.add("updatedAt", o.get("createdAt"));
                if ("YEAR".equals(type)) { // a year's subscription runs a year from its order
                    o.addProperty("expireDate", java.time.ZonedDateTime.now().plusYears(1).toInstant().toEpochMilli());
                }
                stamp(o);
                records(LIVE_ORDERS).add(o);
                return ok(rq, o);
            }
            case "orderdetail":
                return ok(rq, first(LIVE_ORDERS, filterOf("code", rq.get("orderCode"))));
            case "querysubscriptions":
                rq.params.addProperty("status", "PAID");
                return list(rq, LIVE_ORDERS);
            default:
                return list(rq, LIVE_ORDERS);
        }
    }

    /**
     * 样本与报告: the company's gene-test samples (the lab's records), newest first, those taken from startTime to
     * endTime (ms) when given; reportStatus 6 keeps those whose report is out (onlineReport), noReport the others;
     * one page holds them all
     */
    private String geneSamples(Request rq) {
        List<JsonObject> hits = new ArrayList<>();
        String status = rq.get("reportStatus");
        for (JsonObject r : records("gene/sample")) {
            long at = r.get("createTime").getAsLong();
            boolean reported = str(r, "onlineReport") != null && !str(r, "onlineReport").isEmpty();
            if (String.valueOf(rq.get("companyCode")).equals(str(r, "companyCode"))
                    && (rq.get("startTime") == null || at >= Long.parseLong(rq.get("startTime")))
                    && (rq.get("endTime") == null || at <= Long.parseLong(rq.get("endTime")))
                    && (!"6".equals(status) || reported) && (!"noReport".equals(status) || !reported)) {
                hits.add(r);
            }
        }
        hits.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        JsonArray content = new JsonArray();
        if (intParam(rq, 1, "page") == 1) {
            hits.forEach(content::add);
        }
        JsonObject body = new JsonObject();
        body.addProperty("recordCount", hits.size());
        body.add("content", content);
        return ok(rq, body);
    }

    /**
     * 提现: a withdrawal from the wallet (accountCode) of the amount (fen) when smsCode is the code last sent to the
     * clerk's phone (mobile) and the balance holds it; it is kept as the wallet's withdrawal (withdraw/list) in
     * progress (status 1) with its fee, its amount moved from the balance to withdrawIn
     */
    private String withdraw(Request rq) {
        if (rq.get("smsCode") == null || !rq.get("smsCode").equals(smsCodes.get(rq.get("mobile")))) {
            return fail(BAD_INPUT, "验证码错误");
        }
        JsonObject key = new JsonObject();
        key.addProperty("code", String.valueOf(rq.get("accountCode")));
        JsonObject w = firstOrNull(WALLETS, key);
        if (w == null) {
            return fail(BAD_INPUT, "钱包不存在");
        }
        long amount = new java.math.BigDecimal(rq.get("amount")).longValue();
        long balance = new java.math.BigDecimal(str(w, "balance")).longValue();
        if (amount <= 0 || amount > balance) {
            return fail(BAD_INPUT, "提现金额超出可用余额");
        }
        w.addProperty("balance", String.valueOf(balance - amount));
        w.addProperty("withdrawIn", String.valueOf(new java.math.BigDecimal(str(w, "withdrawIn")).longValue() + amount));
        JsonObject out = new JsonObject();
        out.addProperty("accountCode", str(w, "code"));
        out.addProperty("amount", String.valueOf(amount));
        // the fee charged: factorage percent of the amount, in fen
        out.addProperty("factorage", new java.math.BigDecimal(amount).multiply(new java.math.BigDecimal(String.valueOf(rq.get("factorage"))))
                .movePointLeft(2).setScale(0, java.math.RoundingMode.HALF_UP).toPlainString());
        out.addProperty("clerkCode", rq.get("clerkCode"));
        out.addProperty("status", "1");
        out.addProperty("withdrawTiem", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        stamp(out);
        records(WALLETS + "/withdraw").add(out);
        return ok(rq, out);
    }

    /** points and rates are sent in whole units and kept, as money is in fen, in hundredths (the screens show them /100) */
    private static String hundredths(String units) {
        try {
            return new java.math.BigDecimal(units).movePointRight(2).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return units;
        }
    }

    private void groupBuyStatus() {
        long now = System.currentTimeMillis();
        for (JsonObject g : records("activity/fightgroups")) {
            String start = str(g, "activityStartTime");
            String end = str(g, "activityEndTime");
            if (start != null && end != null && !"IN_DELIVERING".equals(str(g, "status"))) {
                g.addProperty("status", now < groupBuyMillis(start) ? "INIT" : now <= groupBuyMillis(end) ? "WAIT_DELVER" : "DELIVER_END");
            }
        }
    }

    /**
     * 转入档案 from a red packet's receive record: the customer's fields sent with the coupon's code
     * put the customer on file, and the coupons taken by that mobile become the customer's
     */
    private String couponToProfile(Request rq) {
        JsonObject coupon = first("card/objcoupon", keyOf(rq.params));
        if (str(coupon, "code") == null) {
            return fail(BAD_INPUT, "红包不存在");
        }
        JsonObject fields = rq.params.deepCopy();
        for (String k : new String[]{"code", "status", "relatedCustomerStatus", "operateClerkCode"}) {
            fields.remove(k);
        }
        upsert("customer/profile", fields, rq, false);
        return ok(rq, coupon);
    }

    /** the shops' connected body-fat scales (hardwareCode, instrumentName, shopCode), bound by their maker */
    private static final String DEVICES = "instrument/device";
    /** detections begun on a scale (hardwareCode, customerCode, clerkCode, status BEGIN/CANCEL/DONE) */
    private static final String DEVICE_USES = "instrument/use";
    /** readings the scales sent: one record a detection, with its healthList */
    private static final String BODY_FAT = "customer/bodyfat";

    /**
     * 智能仪器: check answers the shop's scale only for a customer whose birthday and height are on
     * file (else the app asks for them, and update puts them on file); begin and cancel open and end
     * a detection on the scale; the scale's readings (measured(..)) are listed newest first and read
     * back as a report: the reading, its items and those out of range (dataStatus not 0).
     */
    private String bodyFat(Request rq, String action) {
        JsonObject me = session(rq);
        JsonObject customer = firstOrNull("customer/profile", keyOf(rq.params));
        // the scale of the session's shop; a session over the whole company (the boss) uses the customer's shop's
        String shopCode = str(me, "shopCode") != null ? str(me, "shopCode") : str(customer, "shopCode");
        JsonObject device = null;
        for (JsonObject d : records(DEVICES)) {
            if (device == null && String.valueOf(str(d, "shopCode")).equals(shopCode)) {
                device = d;
            }
        }
        switch (action) {
            case "list": {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject r : records(BODY_FAT)) {
                    if (String.valueOf(str(r, "customerCode")).equals(rq.get("customerCode"))) {
                        mine.add(0, r);
                    }
                }
                int page = Math.max(1, intParam(rq, 1, "page"));
                int size = intParam(rq, Integer.MAX_VALUE, "pageSize");
                JsonArray rows = new JsonArray();
                for (long i = (long) (page - 1) * size; i < mine.size() && i < (long) page * size; i++) {
                    rows.add(mine.get((int) i));
                }
                return ok(rq, rows);
            }
            case "detail": {
                JsonObject r = firstOrNull(BODY_FAT, keyOf(rq.params));
                if (r == null) {
                    return fail(BAD_INPUT, "检测记录不存在");
                }
                JsonObject out = new JsonObject();
                out.add("fatData", r);
                JsonArray alerts = new JsonArray();
                JsonArray items = r.has("healthList") ? r.getAsJsonArray("healthList") : new JsonArray();
                for (JsonElement e : items) {
                    if (str(e.getAsJsonObject(), "dataStatus") != null && !"0".equals(str(e.getAsJsonObject(), "dataStatus"))) {
                        alerts.add(e);
                    }
                }
                out.add("healthList", items);
                out.add("alertList", alerts);
                return ok(rq, out);
            }
            default:
                break;
        }
        if (customer == null) {
            return fail(BAD_INPUT, "顾客不存在");
        }
        if (device == null) {
            return fail(BAD_INPUT, "门店还没有绑定仪器");
        }
        if (action.equals("update")) {
            for (String k : new String[]{"birthday", "height", "gender"}) {
                if (rq.params.has(k) && !rq.params.get(k).isJsonNull()) {
                    customer.add(k, rq.params.get(k));
                }
            }
        } else if (action.equals("check")) {
            if (str(customer, "birthday") == null || str(customer, "height") == null) {
                return ok(rq, new JsonObject()); // no scale until the customer's data is complete
            }
        } else if (action.equals("begin") || action.equals("cancel")) {
            for (JsonObject u : records(DEVICE_USES)) {
                if (str(device, "hardwareCode").equals(str(u, "hardwareCode")) && "BEGIN".equals(str(u, "status"))) {
                    u.addProperty("status", "CANCEL");
                }
            }
            if (action.equals("begin")) {
                JsonObject use = new JsonObject();
                use.addProperty("hardwareCode", str(device, "hardwareCode"));
                use.addProperty("customerCode", str(customer, "code"));
                use.addProperty("clerkCode", rq.get("clerkCode"));
                use.addProperty("status", "BEGIN");
                stamp(use);
                records(DEVICE_USES).add(use);
            }
        }
        return ok(rq, device);
    }

    /**
     * What a scale sends when a detection on it ends: the reading becomes the body-fat record of the
     * customer whose detection was begun on it. Returns the record's code, or null when none was begun.
     */
    public synchronized String measured(String hardwareCode, String readingJson) {
        for (JsonObject u : records(DEVICE_USES)) {
            if (hardwareCode.equals(str(u, "hardwareCode")) && "BEGIN".equals(str(u, "status"))) {
                u.addProperty("status", "DONE");
                JsonObject r = JsonParser.parseString(readingJson).getAsJsonObject();
                r.addProperty("customerCode", str(u, "customerCode"));
                r.addProperty("hardwareCode", hardwareCode);
                stamp(r);
                records(BODY_FAT).add(r);
                return str(r, "code");
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ a customer's balance (余额充值)

    /** a customer's balance card (TYPE_BALANCE, one a customer), as RechargeCustomerCardListActivity lists it */
    private static final String BALANCE_CARDS = "card/objrecharge";
    /** her money accounts (FUND_C the balance), each with its entries (ACCOUNT_ENTRIES) */
    private static final String ACCOUNT_ITEMS = "accountitem";
    private static final String ACCOUNT_ENTRIES = "accountitem/accountingitem";
    /** the bills of recharges, read back by /facades/bill/view (充值详情) */
    private static final String CHARGE_BILLS = "accountitem/chargebill";
    private static final Set<String> BALANCE_PATHS = Set.of("/card/objrecharge/list", "/accountitem/list",
            "/accountitem/accountingitems/listallbybelongtoparty");

    /**
     * What the shop's cashier device sends when it recharges a customer's balance (余额充值; no screen of
     * this app recharges a customer): the customer found by her mobile, the amount (fen), paid by
     * payMethod (CASH, ...), goes onto her balance card and her FUND_C account as a CHARGE entry with
     * its bill, and onto her member card's money (/card/objMemberCard/getInfo). Returns the bill's
     * code, or null for an unknown customer or an amount that is not positive.
     */
    public synchronized String recharged(String mobile, long amount, String payMethod) {
        JsonObject customer = firstOrNull("customer/profile", filterOf("mobile", mobile));
        if (mobile == null || customer == null || amount <= 0) {
            return null;
        }
        String customerCode = str(customer, "code");
        long at = System.currentTimeMillis();
        JsonObject owner = filterOf("belongToPartyCode", customerCode);
        owner.addProperty("belongToPartyType", "CUSTOMER_PROFILE");
        JsonObject account = firstOrNull(ACCOUNT_ITEMS, filterOf("belongToPartyCode", customerCode), "accountType", "FUND_C");
        if (account == null) {
            account = owner.deepCopy();
            account.addProperty("accountType", "FUND_C");
            account.addProperty("accountItemTypeName", "余额账户");
            account.addProperty("amount", 0);
            account.addProperty("originAmount", 0);
            account.addProperty("createdAt", at);
            stamp(account);
            records(ACCOUNT_ITEMS).add(account);
            JsonObject card = owner.deepCopy();
            card.addProperty("objRechargeType", "TYPE_BALANCE");
            card.addProperty("objName", "余额充值");
            card.addProperty("cardMetaType", "1");
            card.addProperty("status", "NORMAL");
            card.addProperty("accountItemCode", str(account, "code"));
            card.addProperty("originAmount", 0);
            card.addProperty("account", 0);
            card.addProperty("createTime", at);
            stamp(card);
            records(BALANCE_CARDS).add(card);
        }
        account.addProperty("amount", account.get("amount").getAsLong() + amount);
        account.addProperty("originAmount", account.get("originAmount").getAsLong() + amount);
        JsonObject card = firstOrNull(BALANCE_CARDS, filterOf("accountItemCode", str(account, "code")));
        card.add("account", account.get("amount"));
        card.add("originAmount", account.get("originAmount"));

        JsonObject payment = new JsonObject();
        payment.addProperty("paymentType", payMethod);
        payment.addProperty("paymentTypeName", "CASH".equals(payMethod) ? "现金" : payMethod);
        payment.addProperty("amount", amount);
        JsonArray payments = new JsonArray();
        payments.add(payment);
        JsonObject memberCard = new JsonObject();
        memberCard.addProperty("objRechargeType", "TYPE_BALANCE");
        memberCard.addProperty("objName", "余额充值");
        JsonObject bill = owner.deepCopy();
        bill.addProperty("status", "PAYED");
        bill.addProperty("metaType", "1");
        bill.addProperty("customerName", str(customer, "customerName"));
        bill.addProperty("useShopName", firstOf(firstOrNull("company/shop", filterOf("code", String.valueOf(str(customer, "shopCode")))), "shopName", "name"));
        bill.addProperty("createdAt", now().replace("Z", "+0000")); // read with a numeric zone
        bill.addProperty("amount", amount);
        bill.addProperty("trade_money", amount);
        bill.addProperty("subjectType", "CHARGE");
        bill.addProperty("subjectTypeName", "充值");
        bill.add("objMemberCard", memberCard);
        bill.add("payments", payments);
        stamp(bill);
        bill.addProperty("billCode", str(bill, "code"));
        records(CHARGE_BILLS).add(bill);

        JsonObject entry = new JsonObject();
        entry.addProperty("accountItemCode", str(account, "code"));
        entry.addProperty("billCode", str(bill, "code"));
        entry.addProperty("billMetaType", 1);
        entry.addProperty("subjectTypeCode", "CHARGE");
        entry.addProperty("subjectType", "充值");
        entry.addProperty("amount", amount);
        entry.addProperty("createdAt", at);
        stamp(entry);
        records(ACCOUNT_ENTRIES).add(entry);

        JsonObject member = firstOrNull("card/objmembercard", filterOf("code", "MC_" + customerCode));
        if (member == null) {
            member = owner.deepCopy();
            member.addProperty("code", "MC_" + customerCode);
            member.addProperty("money", 0);
            stamp(member);
            records("card/objmembercard").add(member);
        }
        member.addProperty("money", (member.has("money") ? member.get("money").getAsLong() : 0) + amount);
        return str(bill, "code");
    }

    /**
     * What the mini program sends when one of its customers buys a deal (限时优惠: a course card of type
     * XIANSHIYOUHUI, found by its name): she pays the deal's price (amount, fen) for each of quantity,
     * within what is left of it (remainCount, which goes down by quantity) and the deal's quota a
     * person (quotaPolicy, over all her purchases by mobile), while it runs (not ended or paused). The
     * purchase is kept as a record of the deal (card/xsyhLog, read by /card/xsyhLog/list with its
     * xsyhCode) with its order and the number she collects it by. Returns the order's code, or null
     * when the deal is unknown or not running, or the quantity is not within what is left or her quota.
     */
    public synchronized String dealBought(String dealName, String payerName, String payerMobile, int quantity) {
        JsonObject deal = null;
        for (JsonObject c : records("cardbrand/coursecard")) {
            if ("XIANSHIYOUHUI".equals(str(c, "courseCardType")) && dealName.equals(str(c, "objName"))) {
                deal = c;
            }
        }
        if (deal == null || Set.of("DELIVER_END", "DELIVER_PAUSE").contains(String.valueOf(str(deal, "status")))) {
            return null;
        }
        int left = deal.has("remainCount") ? deal.get("remainCount").getAsInt() : 0;
        int bought = 0;
        for (JsonObject l : records("card/xsyhlog")) {
            if (str(deal, "code").equals(str(l, "xsyhCode")) && payerMobile.equals(str(l, "payerMobile"))) {
                bought += l.get("quantity").getAsInt();
            }
        }
        int quota = deal.has("quotaPolicy") ? deal.get("quotaPolicy").getAsInt() : 0;
        if (quantity <= 0 || quantity > left || (quota > 0 && bought + quantity > quota)) {
            return null;
        }
        deal.addProperty("remainCount", left - quantity);
        long price = deal.get("amount").getAsBigDecimal().longValue();
        JsonObject log = new JsonObject();
        log.addProperty("xsyhCode", str(deal, "code"));
        log.addProperty("companyCode", str(deal, "belongToPartyCode"));
        log.addProperty("payerName", payerName);
        log.addProperty("userName", payerName);
        log.addProperty("payerMobile", payerMobile);
        log.addProperty("payDate", System.currentTimeMillis());
        log.addProperty("payMethod", "微信支付");
        log.addProperty("xsyhPrice", price);
        log.addProperty("quantity", quantity);
        log.addProperty("amount", price * quantity);
        log.addProperty("couponMoney", 0);
        log.addProperty("payAmount", price * quantity);
        stamp(log);
        log.addProperty("orderCode", "XO" + str(log, "code"));
        log.addProperty("collectNumber", String.format("%06d", log.get("id").getAsLong()));
        records("card/xsyhlog").add(log);
        return str(log, "orderCode");
    }

    /**
     * What the mini program sends when one of its customers takes a voucher (代金券, 转发有礼 ...) of the
     * company by its name: the newest such voucher still running gives her one coupon (COLLECTED, hers
     * by mobile as MOBILE until she is put on file: relatedCustomerStatus INIT, like the seed's
     * 新客红包) with the number she shows, within what is left (remainCount, which goes down by one)
     * and its quota a person (quotaPolicy). Returns the coupon's code, or null when there is no such
     * voucher or none is left for her.
     */
    public synchronized String voucherTaken(String voucherName, String customerName, String mobile) {
        JsonObject brand = null;
        for (JsonObject b : records("cardbrand/coupon")) {
            if (voucherName.equals(str(b, "objName")) && !Set.of("DELIVER_END", "DELIVER_PAUSE").contains(String.valueOf(str(b, "status")))) {
                brand = b;
            }
        }
        if (brand == null || !brand.has("remainCount") || brand.get("remainCount").getAsInt() <= 0) {
            return null;
        }
        int taken = 0;
        for (JsonObject c : records("card/objcoupon")) {
            taken += str(brand, "code").equals(str(c, "cardBrandCode")) && mobile.equals(str(c, "customerMobileR")) ? 1 : 0;
        }
        if (brand.has("quotaPolicy") && brand.get("quotaPolicy").getAsInt() > 0 && taken >= brand.get("quotaPolicy").getAsInt()) {
            return null;
        }
        brand.addProperty("remainCount", brand.get("remainCount").getAsInt() - 1);
        JsonObject c = new JsonObject();
        c.addProperty("cardBrandCode", str(brand, "code"));
        c.addProperty("productName", voucherName);
        c.addProperty("objName", voucherName);
        c.add("parentType", brand.get("parentType"));
        c.addProperty("cardMetaType", 3);
        c.add("amount", brand.get("amount"));
        c.add("money", brand.get("amount"));
        c.addProperty("status", "COLLECTED");
        c.addProperty("relatedCustomerStatus", "INIT");
        c.addProperty("customerMobileR", mobile);
        c.addProperty("customerMobile", mobile);
        c.addProperty("customerName", customerName);
        c.addProperty("belongToPartyType", "MOBILE");
        c.addProperty("belongToPartyCode", mobile);
        c.addProperty("time", System.currentTimeMillis());
        c.addProperty("getDate", now().replace("Z", "+0000")); // read with a numeric zone (ReplyParser.date), not as local time
        c.add("availableDate", brand.get("objAvailableDate"));
        c.add("expiredDate", brand.get("objExpiredDate"));
        c.addProperty("companyCode", str(brand, "belongToPartyCode"));
        stamp(c);
        c.addProperty("collectNumber", String.format("%06d", c.get("id").getAsLong()));
        records("card/objcoupon").add(c);
        return str(c, "code");
    }

    /**
     * 顾客负债 (/newapi/saas/analyse/debts): what the shop (shopCode) owes its customers and they owe it,
     * today. A customer's balance is her FUND_C account, her unused cards the value of the times left
     * on her course cards (amount × remainCount / count), her debt to the shop (arrears) her QK_C
     * account; her 负债 is balance + unused cards. The customers with any, most owed first, in pages of
     * pageIndex/pageSize, with the shop's totals; amounts in yuan (two decimals), as the screen shows them.
     */
    private String customerDebts(Request rq) {
        List<long[]> sums = new ArrayList<>();
        List<JsonObject> who = new ArrayList<>();
        long[] total = new long[3];
        for (JsonObject c : records("customer/profile")) {
            if (!String.valueOf(rq.get("shopCode")).equals(str(c, "shopCode"))) {
                continue;
            }
            long[] s = new long[3]; // balance, unused cards, arrears
            for (JsonObject a : records(ACCOUNT_ITEMS)) {
                if (str(c, "code").equals(str(a, "belongToPartyCode"))) {
                    s["QK_C".equals(str(a, "accountType")) ? 2 : 0] += a.get("amount").getAsLong();
                }
            }
            for (JsonObject card : records("card/objcoursecard")) {
                if (str(c, "code").equals(str(card, "belongToPartyCode")) && "NORMAL".equals(str(card, "status"))
                        && card.has("count") && card.get("count").getAsInt() > 0) {
                    s[1] += card.get("amount").getAsBigDecimal().longValue() * card.get("remainCount").getAsInt() / card.get("count").getAsInt();
                }
            }
            if (s[0] + s[1] + s[2] > 0) {
                sums.add(s);
                who.add(c);
                for (int k = 0; k < 3; k++) {
                    total[k] += s[k];
                }
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int k = 0; k < who.size(); k++) {
            order.add(k);
        }
        order.sort((x, y) -> Long.compare(sums.get(y)[0] + sums.get(y)[1], sums.get(x)[0] + sums.get(x)[1]));
        int page = Math.max(1, intParam(rq, 1, "pageIndex"));
        int size = Math.max(1, intParam(rq, 10, "pageSize"));
        JsonArray rows = new JsonArray();
        for (int k = (page - 1) * size; k < order.size() && k < page * size; k++) {
            long[] s = sums.get(order.get(k));
            JsonObject r = new JsonObject();
            r.addProperty("code", str(who.get(order.get(k)), "code"));
            r.addProperty("name", str(who.get(order.get(k)), "customerName"));
            r.addProperty("balance", yuan(s[0]));
            r.addProperty("unusedcard", yuan(s[1]));
            r.addProperty("arrears", yuan(s[2]));
            r.addProperty("debt", yuan(s[0] + s[1]));
            rows.add(r);
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalBalance", yuan(total[0]));
        body.addProperty("totalUnusedcard", yuan(total[1]));
        body.addProperty("totalArrears", yuan(total[2]));
        body.addProperty("totalCustomerDebt", yuan(total[0] + total[1]));
        body.addProperty("date", java.time.LocalDate.now().toString());
        body.add("debtsList", rows);
        return ok(rq, body);
    }

    private static String yuan(long fen) {
        return java.math.BigDecimal.valueOf(fen, 2).toPlainString();
    }

    /**
     * A customer's balance as the app reads it: her cards of the statuses sent (/card/objRecharge/list),
     * her accounts of the types sent (/accountItem/list), the entries of one account (accountItemCode),
     * each oldest first and paged by page/pageSize, and a recharge's bill (/facades/bill/view, orderCode).
     */
    private String balance(Request rq, String lower) {
        if (lower.equals("/facades/bill/view")) {
            return ok(rq, firstOrNull(CHARGE_BILLS, filterOf("code", rq.get("orderCode"))));
        }
        List<JsonObject> hits = new ArrayList<>();
        if (lower.equals("/accountitem/accountingitems/listallbybelongtoparty")) {
            hits.addAll(records(ACCOUNT_ENTRIES).stream()
                    .filter(e -> String.valueOf(rq.get("accountItemCode")).equals(str(e, "accountItemCode"))).toList());
        } else {
            boolean cards = lower.startsWith("/card/");
            JsonObject filter = filterOf("belongToPartyCode", String.valueOf(rq.get("belongToPartyCode")));
            filter.add(cards ? "status" : "accountType", rq.params.has(cards ? "status" : "accountType")
                    ? rq.params.get(cards ? "status" : "accountType") : new JsonArray());
            hits.addAll(records(cards ? BALANCE_CARDS : ACCOUNT_ITEMS).stream().filter(r -> matches(r, filter)).toList());
        }
        int page = Math.max(1, intParam(rq, 1, "page"));
        int size = Math.max(1, intParam(rq, 20, "pageSize"));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < hits.size() && i < page * size; i++) {
            rows.add(hits.get(i));
        }
        return ok(rq, rows);
    }

    private static final String CARD_SETTINGS = "card/cardsetting";

    /**
     * A company's settings by type (JIFENKAIQI, SHOUGONGFEIKAIQI, SHOUGONGFEIJIAWEI, ...): one record a
     * party and type, read back as one object (HeadIntegral.getCardStting), empty while never set.
     * The goods lists set the 手工费 (SHOUGONGFEI: sgfValue, sgfGiftValue) or 积分 (JIFEN: jfValue,
     * jfGiftValue) of the course cards, one by one by code or all of a category at once.
     */
    private String cardSetting(Request rq, String action) {
        JsonObject key = new JsonObject();
        for (String k : new String[]{"belongToPartyType", "belongToPartyCode", "type"}) {
            if (rq.params.has(k)) {
                key.add(k, rq.params.get(k));
            }
        }
        if (action.equals("list")) {
            return ok(rq, first(CARD_SETTINGS, key));
        }
        if (action.equals("setcardsetting")) {
            JsonObject rec = firstOrNull(CARD_SETTINGS, key);
            if (rec == null) {
                rec = upsert(CARD_SETTINGS, rq.params, rq, false);
            } else {
                for (Map.Entry<String, JsonElement> e : rq.params.entrySet()) {
                    rec.add(e.getKey(), e.getValue());
                }
            }
            return ok(rq, rec);
        }
        String prefix = "SHOUGONGFEI".equals(rq.get("type")) ? "sgf" : "jf";
        if (action.equals("updatecardsgoodslistbycatagory")) {
            for (JsonObject card : records("cardbrand/coursecard")) {
                if (String.valueOf(rq.get("categoryCode")).equals(str(card, "categoryCode"))) {
                    card.add(prefix + "Value", rq.params.get("value"));
                    card.add(prefix + "GiftValue", rq.params.get("giftValue"));
                }
            }
        } else if (action.equals("updatecardsgoodslist") && rq.params.has("subView")) {
            for (JsonElement e : rq.params.getAsJsonArray("subView")) {
                JsonObject card = recordByCode(str(e.getAsJsonObject(), "code"));
                if (card != null) {
                    card.add(prefix + "Value", e.getAsJsonObject().get("value"));
                    card.add(prefix + "GiftValue", e.getAsJsonObject().get("giftValue"));
                }
            }
        }
        return ok(rq, new JsonObject());
    }

    /**
     * 送优惠券 (AcCouponForm, /coupons.json): the front desk gives the customer with the id sent a coupon of
     * the money sent (in fen) up to the day sent, kind 1 a 代金券 and 2 a 项目券; it is then among the
     * customer's coupons (parentType 5 前台赠送) from today on
     */
    private String giveCoupon(Request rq) {
        JsonObject customer = firstOrNull("customer/profile", filterOf("id", rq.get("coupon[customer_id]")));
        if (rq.get("coupon[customer_id]") == null || customer == null) {
            return fail(BAD_INPUT, "顾客不存在");
        }
        String money = rq.get("coupon[money]");
        if (money == null || new java.math.BigDecimal(money).signum() <= 0) {
            return fail(BAD_INPUT, "请输入优惠券金额");
        }
        if (rq.get("coupon[expired_date]") == null || rq.get("coupon[expired_date]").isEmpty()) {
            return fail(BAD_INPUT, "请选择有效期");
        }
        boolean project = "2".equals(rq.get("coupon[kind]"));
        JsonObject me = session(rq);
        JsonObject c = new JsonObject();
        c.addProperty("belongToPartyType", "CUSTOMER_PROFILE");
        c.addProperty("belongToPartyCode", str(customer, "code"));
        c.addProperty("customerNameR", str(customer, "customerName"));
        c.addProperty("cardMetaType", 3);
        c.addProperty("parentType", 5);
        c.addProperty("couponType", project ? 52 : 51);
        c.addProperty("productName", project ? "前台赠送项目券" : "前台赠送代金券");
        c.addProperty("objName", project ? "前台赠送项目券" : "前台赠送代金券");
        c.addProperty("money", new java.math.BigDecimal(money));
        c.addProperty("amount", new java.math.BigDecimal(money));
        c.addProperty("comments", rq.get("coupon[note]"));
        c.addProperty("createByName", str(me, "name"));
        String today = java.time.LocalDate.now().toString();
        c.addProperty("getDate", today + " 00:00:00");
        c.addProperty("availableDate", today + " 00:00:00");
        c.addProperty("expiredDate", rq.get("coupon[expired_date]").substring(0, 10) + " 23:59:59");
        return ok(rq, upsert("card/objcoupon", c, rq, false));
    }

    private static JsonObject filterOf(String key, String value) {
        JsonObject f = new JsonObject();
        if (value != null) {
            f.addProperty(key, value);
        }
        return f;
    }

    /** the company's tags given to customers: one code a tag name, kept under this resource */
    private static final String TAGS = "customer/tag";

    /**
     * 顾客标签: a customer's tags are the entries of its "tags" ({tagName, tagCode}); the tag list counts
     * the customers of the company (and shop sent) under each tag, the list by tag code gives those
     * that hold it (isExist 1) or not (else), add gives a tag to the customers sent, update takes it
     * from the customer sent (from all when none is), and a new name renames it everywhere
     */
    private String customerTags(Request rq, String lower) {
        String company = rq.get("companyCode") != null ? rq.get("companyCode") : str(session(rq), "companyCode");
        List<JsonObject> customers = new ArrayList<>();
        for (JsonObject c : records("customer/profile")) {
            if (String.valueOf(company).equals(str(c, "companyCode")) && "NORMAL".equals(str(c, "status"))
                    && (!lower.endsWith("tag/list") || rq.get("shopCode") == null || rq.get("shopCode").equals(str(c, "shopCode")))) {
                customers.add(c);
            }
        }
        for (JsonObject c : customers) { // every tag given on the customer form (by its "name") gets its code by its name
            for (JsonObject t : tagsOf(c)) {
                if (str(t, "tagName") == null && str(t, "name") != null) {
                    t.addProperty("tagName", str(t, "name"));
                }
                if (str(t, "tagName") != null && str(t, "tagCode") == null) {
                    t.addProperty("tagCode", tagCode(company, str(t, "tagName"), rq));
                }
            }
        }
        String code = rq.get("tagCode");
        if (lower.endsWith("customerprofiletag/list")) {
            Map<String, JsonObject> counts = new LinkedHashMap<>();
            for (JsonObject c : customers) {
                for (JsonObject t : tagsOf(c)) {
                    JsonObject n = counts.computeIfAbsent(str(t, "tagCode"), k -> {
                        JsonObject o = new JsonObject();
                        o.addProperty("tagCode", k);
                        o.addProperty("tagName", str(t, "tagName"));
                        o.addProperty("tagCount", 0);
                        return o;
                    });
                    n.addProperty("tagCount", n.get("tagCount").getAsInt() + 1);
                }
            }
            return ok(rq, GSON.toJsonTree(new ArrayList<>(counts.values())));
        }
        if (lower.endsWith("bytagcode/list")) {
            boolean holding = "1".equals(rq.get("isExist"));
            String key = rq.get("searchKey");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject c : customers) {
                if (hasTag(c, code) == holding && (key == null || key.isEmpty() || c.toString().contains(key))) {
                    hits.add(c);
                }
            }
            int page = Math.max(1, intParam(rq, 1, "page"));
            int size = intParam(rq, Integer.MAX_VALUE, "pageSize");
            JsonArray rows = new JsonArray();
            for (long i = (long) (page - 1) * size; i < hits.size() && i < (long) page * size; i++) {
                rows.add(hits.get((int) i));
            }
            JsonObject body = new JsonObject();
            body.add("data", rows);
            body.addProperty("totalNum", hits.size());
            return ok(rq, body);
        }
        if (lower.endsWith("customerscustomertag/add")) {
            if (code == null || code.isEmpty()) {
                code = tagCode(company, rq.get("tagName"), rq);
            }
            JsonElement sent = rq.params.get("customerCodes");
            for (JsonObject c : customers) {
                boolean chosen = false;
                if (sent != null && sent.isJsonArray()) {
                    for (JsonElement x : sent.getAsJsonArray()) {
                        chosen |= text(x).equals(str(c, "code"));
                    }
                }
                if (chosen && !hasTag(c, code)) {
                    JsonObject t = new JsonObject();
                    t.addProperty("tagName", tagName(code, rq.get("tagName")));
                    t.addProperty("name", str(t, "tagName"));
                    t.addProperty("tagCode", code);
                    c.getAsJsonArray("tags").add(t);
                }
            }
            return ok(rq, new JsonObject());
        }
        if (lower.endsWith("customerscustomertag/update")) {
            String customer = rq.get("customerCode");
            for (JsonObject c : customers) {
                if (customer == null || customer.equals(str(c, "code"))) {
                    JsonArray kept = new JsonArray();
                    for (JsonObject t : tagsOf(c)) {
                        if (!String.valueOf(code).equals(str(t, "tagCode"))) {
                            kept.add(t);
                        }
                    }
                    c.add("tags", kept);
                }
            }
            return ok(rq, new JsonObject());
        }
        // customersCommonTagName/update: the tag's new name, on the tag and on every customer holding it
        String name = rq.get("tagName");
        if (name == null || name.trim().isEmpty()) {
            return fail(BAD_INPUT, "请输入标签名称");
        }
        JsonObject tag = firstOrNull(TAGS, filterOf("code", code));
        if (tag == null) {
            return fail(BAD_INPUT, "标签不存在");
        }
        // asked to check (isCheck "1"), a name another tag of the company bears is refused as "repeat"
        for (JsonObject other : records(TAGS)) {
            if ("1".equals(rq.get("isCheck")) && !code.equals(str(other, "code")) && name.equals(str(other, "tagName"))
                    && String.valueOf(str(tag, "companyCode")).equals(str(other, "companyCode"))) {
                JsonObject repeat = new JsonObject();
                repeat.addProperty("tagCode", code);
                repeat.addProperty("msg", "repeat");
                return ok(rq, repeat);
            }
        }
        tag.addProperty("tagName", name);
        for (JsonObject c : customers) {
            for (JsonObject t : tagsOf(c)) {
                if (code.equals(str(t, "tagCode"))) {
                    t.addProperty("tagName", name);
                    t.addProperty("name", name);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("tagCode", code);
        reply.addProperty("tagName", name);
        return ok(rq, reply);
    }

    /** the tag entries of a customer (its "tags", made an array when it holds none) */
    private static List<JsonObject> tagsOf(JsonObject customer) {
        if (!customer.has("tags") || !customer.get("tags").isJsonArray()) {
            customer.add("tags", new JsonArray());
        }
        List<JsonObject> tags = new ArrayList<>();
        for (JsonElement t : customer.getAsJsonArray("tags")) {
            if (t.isJsonObject()) {
                tags.add(t.getAsJsonObject());
            }
        }
        return tags;
    }

    private static boolean hasTag(JsonObject customer, String code) {
        for (JsonObject t : tagsOf(customer)) {
            if (code != null && code.equals(str(t, "tagCode"))) {
                return true;
            }
        }
        return false;
    }

    /** the code of the company's tag of this name, made on first use */
    private String tagCode(String company, String name, Request rq) {
        for (JsonObject t : records(TAGS)) {
            if (String.valueOf(company).equals(str(t, "companyCode")) && String.valueOf(name).equals(str(t, "tagName"))) {
                return str(t, "code");
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("tagName", name);
        t.addProperty("companyCode", company);
        return str(upsert(TAGS, t, rq, false), "code");
    }

    private String tagName(String code, String sent) {
        JsonObject t = firstOrNull(TAGS, filterOf("code", code));
        return t != null && str(t, "tagName") != null ? str(t, "tagName") : sent;
    }

    /** the days of a week record, by java.time.DayOfWeek value % 7 */
    private static final String[] WEEK_DAYS = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};

    /**
     * 排班. A shop's shifts (shop/dayduty: 早班, 中班, 晚班, 全班 and 全休) are made, switched off, the first
     * time they are asked for; saving them sets each shift's times and state and the shop's dutyStatus
     * (NORMAL: scheduling on). A clerk's week of a month (clerk/weekduty: one shift a weekday, 全休 until
     * set) keeps the days sent and lays that week over every day of the month as the clerk's duties
     * (clerk/duty: one a day). The month list is empty with scheduleStatus true while the shop has no
     * duty in that month; else it gives each clerk of the shop (or the one sent) a duty a day.
     */
    private String duty(Request rq, String lower) {
        JsonObject me = session(rq);
        String shopCode = rq.get("shopCode") != null && !rq.get("shopCode").isEmpty() ? rq.get("shopCode") : str(me, "shopCode");
        if (lower.equals("/clerk/duty/save")) { // the month editor names the clerk only
            JsonObject clerk = firstOrNull("clerk", filterOf("code", rq.get("clerkCode")));
            shopCode = clerk != null && str(clerk, "shopCode") != null ? str(clerk, "shopCode") : shopCode;
        }
        List<JsonObject> shifts = shifts(shopCode, rq);
        JsonObject shop = firstOrNull("company/shop", filterOf("code", shopCode));
        if (lower.equals("/shop/dayduty/list")) {
            JsonObject body = new JsonObject();
            body.addProperty("shopDutyStatus", shop != null && str(shop, "dutyStatus") != null ? str(shop, "dutyStatus") : "LOCKED");
            body.add("dutyList", GSON.toJsonTree(shifts));
            return ok(rq, body);
        }
        if (lower.equals("/shop/dayduty/save")) {
            for (JsonElement x : rq.params.has("dutyList") && rq.params.get("dutyList").isJsonArray()
                    ? rq.params.getAsJsonArray("dutyList") : new JsonArray()) {
                JsonObject sent = x.getAsJsonObject();
                for (JsonObject shift : shifts) {
                    if (String.valueOf(str(shift, "dutyType")).equals(str(sent, "dutyType"))) {
                        for (String k : new String[]{"startTime", "endTime", "status"}) {
                            if (str(sent, k) != null) {
                                shift.addProperty(k, str(sent, k));
                            }
                        }
                    }
                }
            }
            if (shop != null) {
                shop.addProperty("dutyStatus", "NORMAL".equals(rq.get("shopDutyStatus")) ? "NORMAL" : "LOCKED");
            }
            return ok(rq, new JsonObject());
        }
        List<JsonObject> clerks = new ArrayList<>();
        for (JsonObject c : records("clerk")) {
            if (String.valueOf(shopCode).equals(str(c, "shopCode")) && "NORMAL".equals(str(c, "status"))
                    && (rq.get("clerkCode") == null || rq.get("clerkCode").equals(str(c, "code")))) {
                clerks.add(c);
            }
        }
        String month = String.valueOf(rq.get("month"));
        java.time.YearMonth ym = java.time.YearMonth.parse(month.length() >= 7 ? month.substring(0, 7) : month);
        if (lower.equals("/clerk/weekduty/list")) {
            JsonArray clerkList = new JsonArray();
            for (JsonObject c : clerks) {
                JsonObject w = week(shopCode, str(c, "code"), ym, shifts, rq).deepCopy();
                w.addProperty("clerkName", str(c, "name"));
                clerkList.add(w);
            }
            JsonArray on = new JsonArray();
            for (JsonObject shift : shifts) {
                if ("NORMAL".equals(str(shift, "status"))) {
                    on.add(shift);
                }
            }
            JsonObject body = new JsonObject();
            body.add("clerkList", clerkList);
            body.add("dutyList", on);
            return ok(rq, body);
        }
        if (lower.equals("/clerk/weekduty/save")) {
            for (JsonElement x : rq.params.has("clerkList") && rq.params.get("clerkList").isJsonArray()
                    ? rq.params.getAsJsonArray("clerkList") : new JsonArray()) {
                JsonObject sent = x.getAsJsonObject();
                JsonObject w = week(shopCode, str(sent, "clerkCode"), ym, shifts, rq);
                for (String d : WEEK_DAYS) {
                    if (sent.has(d) && sent.get(d).isJsonObject()) {
                        w.add(d, sent.get(d));
                    }
                }
                for (int day = 1; day <= ym.lengthOfMonth(); day++) {
                    java.time.LocalDate date = ym.atDay(day);
                    JsonObject shift = w.getAsJsonObject(WEEK_DAYS[date.getDayOfWeek().getValue() % 7]);
                    setDuty(shopCode, str(sent, "clerkCode"), date.toString(), str(shift, "dutyType"), shifts, rq);
                }
            }
            return ok(rq, new JsonObject());
        }
        if (lower.equals("/clerk/duty/save")) {
            for (JsonElement x : rq.params.has("dutyList") && rq.params.get("dutyList").isJsonArray()
                    ? rq.params.getAsJsonArray("dutyList") : new JsonArray()) {
                JsonObject sent = x.getAsJsonObject();
                if (str(sent, "date") != null && str(sent, "dutyType") != null) {
                    setDuty(shopCode, rq.get("clerkCode"), str(sent, "date").substring(0, 10), str(sent, "dutyType"), shifts, rq);
                }
            }
            return ok(rq, new JsonObject());
        }
        // /clerk/duty/list
        boolean scheduled = false;
        for (JsonObject d : records("clerk/duty")) {
            scheduled |= String.valueOf(shopCode).equals(str(d, "shopCode")) && String.valueOf(str(d, "date")).startsWith(ym.toString());
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : scheduled ? clerks : new ArrayList<JsonObject>()) {
            JsonArray days = new JsonArray();
            for (int day = 1; day <= ym.lengthOfMonth(); day++) {
                String date = ym.atDay(day).toString();
                JsonObject d = firstOrNull("clerk/duty", filterOf("clerkCode", str(c, "code")), "date", date);
                JsonObject row = d != null ? d.deepCopy() : new JsonObject();
                row.addProperty("date", date);
                row.addProperty("isBooking", false);
                days.add(row);
            }
            JsonObject row = new JsonObject();
            row.addProperty("clerkCode", str(c, "code"));
            row.addProperty("clerkName", str(c, "name"));
            row.add("dutyList", days);
            list.add(row);
        }
        JsonObject body = new JsonObject();
        body.addProperty("scheduleStatus", !scheduled);
        body.add("list", list);
        return ok(rq, body);
    }

    /** the record of res matching the filter and holding this value under key, or null */
    private JsonObject firstOrNull(String res, JsonObject filter, String key, String value) {
        filter.addProperty(key, value);
        return firstOrNull(res, filter);
    }

    /** the shop's shifts, made switched off on first ask */
    private List<JsonObject> shifts(String shopCode, Request rq) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : records("shop/dayduty")) {
            if (String.valueOf(shopCode).equals(str(r, "shopCode"))) {
                mine.add(r);
            }
        }
        if (mine.isEmpty() && shopCode != null) {
            String[][] made = {{"早班", "ZAOBAN", "09:00", "13:00"}, {"中班", "ZHONGBAN", "13:00", "18:00"},
                    {"晚班", "WANBAN", "18:00", "22:00"}, {"全班", "QUANBAN", "09:00", "22:00"}, {"全休", "QUANXIU", "00:00", "00:00"}};
            for (String[] m : made) {
                JsonObject shift = new JsonObject();
                shift.addProperty("name", m[0]);
                shift.addProperty("dutyType", m[1]);
                shift.addProperty("startTime", "2000-01-01 " + m[2]);
                shift.addProperty("endTime", "2000-01-01 " + m[3]);
                shift.addProperty("status", "QUANXIU".equals(m[1]) ? "NORMAL" : "LOCKED");
                shift.addProperty("shopCode", shopCode);
                mine.add(upsert("shop/dayduty", shift, rq, false));
            }
        }
        return mine;
    }

    /** the clerk's week of the month, every day 全休 until set */
    private JsonObject week(String shopCode, String clerkCode, java.time.YearMonth ym, List<JsonObject> shifts, Request rq) {
        JsonObject w = firstOrNull("clerk/weekduty", filterOf("clerkCode", clerkCode), "month", ym.toString());
        if (w == null) {
            w = new JsonObject();
            w.addProperty("clerkCode", clerkCode);
            w.addProperty("shopCode", shopCode);
            w.addProperty("month", ym.toString());
            for (JsonObject shift : shifts) {
                for (String d : "QUANXIU".equals(str(shift, "dutyType")) ? WEEK_DAYS : new String[0]) {
                    w.add(d, shift.deepCopy());
                }
            }
            w = upsert("clerk/weekduty", w, rq, false);
        }
        return w;
    }

    /** the clerk's duty of the day: the shop's shift of this type */
    private void setDuty(String shopCode, String clerkCode, String date, String dutyType, List<JsonObject> shifts, Request rq) {
        JsonObject d = firstOrNull("clerk/duty", filterOf("clerkCode", clerkCode), "date", date);
        if (d == null) {
            d = new JsonObject();
            d.addProperty("clerkCode", clerkCode);
            d.addProperty("shopCode", shopCode);
            d.addProperty("date", date);
            d = upsert("clerk/duty", d, rq, false);
        }
        d.addProperty("dutyType", dutyType);
        for (JsonObject shift : shifts) {
            if (String.valueOf(dutyType).equals(str(shift, "dutyType"))) {
                d.addProperty("dutyName", str(shift, "name"));
                d.addProperty("dutyCode", str(shift, "code"));
            }
        }
    }

    /** paths the app calls before anyone has logged in */
    private static boolean isPublic(String lower) {
        return lower.matches(".*(login|regist|sms|/mobile/check|resetpassword|/app/update|adslocation|binddevice"
                + "|/address/log|experience).*")
                || lower.equals("/upload"); // the app's file upload (AQCallback.httpFileDo) sends the file alone, no token
    }

    // ------------------------------------------------------------------ appointments (bookings)

    /** bookings, kept in one store: made by POST /orders.json (order[...] fields), listed by /clerk/booking/list */
    private static final String BOOKINGS = "clerk/booking";
    private static final Set<String> BOOKING_PATHS = Set.of("/orders", "/clerk/booking/list",
            "/user_schedules/of_employee_week", "/products/enabled_of_company");

    /** the booking that /orders/{id} names, or null (then the path is the cashier's orders store's) */
    private JsonObject bookingOfPath(String lower) {
        if (!lower.matches("/orders/\\d+")) {
            return null;
        }
        String id = lower.substring("/orders/".length());
        for (JsonObject b : records(BOOKINGS)) {
            if (id.equals(str(b, "id"))) {
                return b;
            }
        }
        return null;
    }

    /** the mini program's banners of a company: change replaces them all with the list sent (in its order), get lists them */
    private String banners(Request rq, boolean change) {
        String company = String.valueOf(rq.get("companyCode"));
        List<JsonObject> kept = records("company/banner");
        if (change) {
            kept.removeIf(b -> company.equals(str(b, "companyCode")));
            JsonElement list = rq.params.get("list");
            for (JsonElement e : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("companyCode", company);
                kept.add(b);
            }
            return ok(rq, new JsonObject());
        }
        JsonArray rows = new JsonArray();
        for (JsonObject b : kept) {
            if (company.equals(str(b, "companyCode"))) {
                rows.add(b);
            }
        }
        return ok(rq, rows);
    }

    /** 预约 of a shop (the manager's): a row for each of its clerks with the bookings she serves on the day asked (today when none is sent) */
    private String bookingCounts(Request rq) {
        String day = rq.get("date") == null || rq.get("date").isEmpty()
                ? java.time.LocalDate.now().toString() : rq.get("date").substring(0, 10);
        JsonArray rows = new JsonArray();
        for (JsonObject c : records("clerk")) {
            if (String.valueOf(rq.get("shopCode")).equals(str(c, "shopCode")) && !"DELETED".equals(str(c, "status"))) {
                int served = 0;
                for (JsonObject b : records(BOOKINGS)) {
                    if (String.valueOf(str(c, "code")).equals(str(b, "clerkCode")) && withinDays(str(b, "startTime"), day, 1)) {
                        served++;
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("clerkCode", str(c, "code"));
                row.addProperty("clerkName", firstOf(c, "name", "clerkName"));
                row.addProperty("clerkAvatar", str(c, "avatar"));
                row.addProperty("clerkRoleName", roleNames(c));
                row.addProperty("bookingCount", served);
                rows.add(row);
            }
        }
        return ok(rq, rows);
    }

    /** a booking as the technician's list reads it: also its startDate and endDate (start + duration minutes), ISO with the zone */
    private static JsonObject withPeriod(JsonObject booking) {
        JsonObject row = booking.deepCopy();
        try {
            java.time.LocalDateTime start = java.time.LocalDateTime.parse(str(booking, "startTime").substring(0, 16).replace(' ', 'T'));
            int minutes = booking.has("duration") && booking.get("duration").isJsonPrimitive() ? booking.get("duration").getAsInt() : 0;
            java.time.format.DateTimeFormatter iso = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            row.addProperty("startDate", start.atZone(java.time.ZoneId.systemDefault()).format(iso));
            row.addProperty("endDate", start.plusMinutes(minutes).atZone(java.time.ZoneId.systemDefault()).format(iso));
        } catch (RuntimeException e) {
            // a booking without a readable start keeps its fields as they are
        }
        return row;
    }

    /** the technician picked on the booking form (order[user_id]: her clerk record's id) serves the booking: its clerkCode and userName */
    private void technician(JsonObject booking, String userId) {
        JsonObject clerk = userId == null ? null : firstOrNull("clerk", filterOf("id", userId));
        booking.addProperty("clerkCode", clerk == null ? null : str(clerk, "code"));
        booking.addProperty("userCode", userId);
        booking.addProperty("userName", clerk == null ? null : str(clerk, "name"));
    }

    private String booking(Request rq, String lower) {
        JsonObject own = bookingOfPath(lower);
        if (own != null) { // PUT /orders/{id}.json changes the booking (order[...] fields sent), DELETE removes it
            if ("DELETE".equals(rq.method)) {
                records(BOOKINGS).remove(own);
                return ok(rq, new JsonObject());
            }
            if (rq.get("order[start_time]") == null || rq.get("order[start_time]").isEmpty()) {
                return fail(BAD_INPUT, "请选择开始时间");
            }
            String categoryId = rq.get("order[category_id]");
            JsonObject subject = categoryId == null ? null : subjectById(categoryId);
            if (subject != null) {
                own.add("categoryId", rq.params.get("order[category_id]"));
                bookedSubject(own, subject);
            }
            own.addProperty("remark", rq.get("order[remark]"));
            own.add("duration", rq.params.get("order[duration]"));
            own.addProperty("startTime", rq.get("order[start_time]"));
            own.addProperty("time", rq.get("order[time]"));
            technician(own, rq.get("order[user_id]"));
            return ok(rq, own);
        }
        switch (lower) {
            case "/orders": { // a new booking: the customer's name and avatar and the project booked come from their records
                JsonObject fields = new JsonObject();
                String customerCode = rq.get("order[customer_id]");
                JsonObject customer = customerCode == null ? null : firstOrNull("customer/profile", byCode(customerCode));
                fields.addProperty("customerCode", customerCode);
                fields.addProperty("customerName", customer == null ? null : str(customer, "customerName"));
                fields.addProperty("customerAvatar", customer == null ? null : str(customer, "avatar"));
                String categoryId = rq.get("order[category_id]");
                fields.add("categoryId", rq.params.get("order[category_id]"));
                JsonObject subject = categoryId == null ? null : subjectById(categoryId);
                if (subject != null) {
                    bookedSubject(fields, subject);
                }
                fields.addProperty("remark", rq.get("order[remark]"));
                fields.add("duration", rq.params.get("order[duration]"));
                fields.addProperty("startTime", rq.get("order[start_time]"));
                fields.addProperty("time", rq.get("order[time]"));
                fields.addProperty("status", "INIT");
                fields.addProperty("callBackStatus", "0");
                technician(fields, rq.get("order[user_id]"));
                if (customerCode == null || str(fields, "startTime") == null || str(fields, "startTime").isEmpty()) {
                    return fail(BAD_INPUT, "请选择顾客和开始时间");
                }
                return ok(rq, upsert(BOOKINGS, fields, rq, false));
            }
            case "/clerk/booking/list": { // the shop's (or clerk's) bookings of the statuses sent that start in [startDate, startDate + days)
                String from = rq.get("startDate");
                int days = intParam(rq, 1, "days");
                JsonArray rows = new JsonArray();
                int page = Math.max(1, intParam(rq, 1, "page"));
                int size = intParam(rq, Integer.MAX_VALUE, "pageSize");
                int seen = 0;
                for (JsonObject b : records(BOOKINGS)) {
                    if (!matches(b, rq.params) || (from != null && !withinDays(str(b, "startTime"), from, days))) {
                        continue;
                    }
                    if (seen++ >= (long) (page - 1) * size && rows.size() < size) {
                        JsonObject row = withPeriod(b);
                        row.addProperty("projectCount", str(b, "productCode") == null ? 0 : 1); // a booking holds one project, as its detail lists
                        rows.add(row);
                    }
                }
                return ok(rq, rows);
            }
            case "/user_schedules/of_employee_week": { // the employee's schedule entries in the week from date
                JsonArray rows = new JsonArray();
                for (JsonObject u : records("user_schedule")) {
                    if (String.valueOf(rq.get("user_id")).equals(str(u, "userId")) && withinDays(str(u, "startTime"), rq.get("date"), 7)) {
                        rows.add(u);
                    }
                }
                return ok(rq, rows);
            }
            default: { // "/products/enabled_of_company": the company's goods and projects, grouped by category
                JsonObject me = session(rq);
                Map<String, JsonArray> groups = new LinkedHashMap<>();
                for (String res : new String[]{"goods", "cardbrand/coursecard"}) {
                    for (JsonObject g : records(res)) {
                        if (!String.valueOf(str(me, "companyCode")).equals(str(g, "companyCode")) || "DELETED".equals(str(g, "status"))) {
                            continue;
                        }
                        JsonObject category = "goods".equals(res) ? firstOrNull("goods/goodstype", byCode(String.valueOf(str(g, "goodsTypeCode"))))
                                : firstOrNull("card/category", byCode(String.valueOf(str(g, "categoryCode"))));
                        if (category == null) {
                            continue; // the picker groups by category: a product without one is not offered
                        }
                        JsonObject p = g.deepCopy();
                        p.addProperty("objName", str(g, "objName") != null ? str(g, "objName") : str(g, "name"));
                        p.add("categoryId", g.get("id")); // the 2nd-level category a booking names (order[category_id]): the subject itself
                        p.addProperty("categoryName", categoryName(category));
                        groups.computeIfAbsent(categoryName(category), k -> new JsonArray()).add(p);
                    }
                }
                JsonArray rows = new JsonArray();
                for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
                    JsonObject group = new JsonObject();
                    group.addProperty("categoryName", e.getKey());
                    group.add("subjects", e.getValue());
                    rows.add(group);
                }
                return ok(rq, rows);
            }
        }
    }

    /** the product or project (course card) with this id, or null */
    private JsonObject subjectById(String id) {
        JsonObject s = firstOrNull("goods", filterOf("id", id));
        return s != null ? s : firstOrNull("cardbrand/coursecard", filterOf("id", id));
    }

    /** a booking holds what it is for as the list (projectNames) and the form (productName, productCode) read it, under its category */
    private void bookedSubject(JsonObject booking, JsonObject subject) {
        String name = str(subject, "objName") != null ? str(subject, "objName") : str(subject, "name");
        JsonObject category = categoryOf(subject);
        booking.addProperty("productCode", str(subject, "code"));
        booking.addProperty("productName", name);
        booking.addProperty("projectNames", name);
        booking.addProperty("categoryName", category == null ? null : categoryName(category));
    }

    /** the category (goods type or card category) that a booked subject stands under */
    private JsonObject categoryOf(JsonObject subject) {
        return subject.has("goodsTypeCode") ? firstOrNull("goods/goodstype", byCode(str(subject, "goodsTypeCode")))
                : firstOrNull("card/category", byCode(String.valueOf(str(subject, "categoryCode"))));
    }

    /**
     * A booking as its detail (OrderDetailActivity) reads it: with its period (startDate, endDate), the
     * project booked and its minutes (projects), the customer's mobile, the technician and the remark
     */
    private String bookingDetail(Request rq) {
        JsonObject booking = firstOrNull(BOOKINGS, byCode(rq.get("code")));
        if (booking == null) {
            return fail(BAD_INPUT, "预约不存在");
        }
        JsonObject detail = withPeriod(booking);
        JsonArray projects = new JsonArray();
        if (str(booking, "productCode") != null) {
            JsonObject project = new JsonObject();
            project.add("code", booking.get("productCode"));
            project.add("name", booking.get("productName"));
            project.add("duration", booking.get("duration"));
            projects.add(project);
        }
        detail.add("projects", projects);
        detail.addProperty("customerProfileCode", str(booking, "customerCode"));
        detail.addProperty("customerMobile", str(firstOrNull("customer/profile", byCode(str(booking, "customerCode"))), "mobile"));
        detail.add("beauticianName", booking.get("userName"));
        detail.add("comments", booking.get("remark"));
        return ok(rq, detail);
    }

    /**
     * 取消/确认 on a booking's detail (/newapi/clerk/booking/update: bookingCode, actType CANCEL or CONFIRM):
     * the booking becomes CANCELED or CONFIRMED, with when and by whom (operatedTime with its zone, as the
     * detail reads it, and operatorName)
     */
    private String bookingStatus(Request rq) {
        JsonObject booking = firstOrNull(BOOKINGS, byCode(rq.get("bookingCode")));
        String status = Map.of("CANCEL", "CANCELED", "CONFIRM", "CONFIRMED").get(String.valueOf(rq.get("actType")));
        if (booking == null || status == null) {
            return fail(BAD_INPUT, booking == null ? "预约不存在" : "操作类型错误");
        }
        booking.addProperty("status", status);
        booking.addProperty("operatedTime", java.time.ZonedDateTime.now()
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")));
        booking.addProperty("operatorName", str(session(rq), "name"));
        return ok(rq, booking);
    }

    /**
     * 扫码添加 (/nodeapi/getXcxQrcodeImg): the code a customer scans to join the shop sent as its member
     * through the mini program, for the clerk who shows it: a QR image (PNG, made with ZXing) of the
     * company, shop, clerk, category and type sent, kept under /files and answered as qrcode_url
     */
    private String appletCode(Request rq) {
        if (firstOrNull("company/shop", byCode(rq.get("shopCode"))) == null) {
            return fail(BAD_INPUT, "门店不存在");
        }
        StringBuilder scene = new StringBuilder();
        for (String k : new String[]{"companyCode", "shopCode", "clerkCode", "category", "type"}) {
            scene.append(scene.length() == 0 ? "" : "&").append(k).append('=').append(rq.get(k));
        }
        String name = "/files/xcx-" + Integer.toHexString(scene.toString().hashCode()) + ".png";
        if (!files.containsKey(name)) {
            try {
                com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                        .encode(scene.toString(), com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(),
                        java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < m.getWidth(); x++) {
                    for (int y = 0; y < m.getHeight(); y++) {
                        img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(img, "png", png);
                files.put(name, png.toByteArray());
            } catch (com.google.zxing.WriterException | IOException e) {
                return fail("1006", "生成小程序码失败");
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("qrcode_url", baseUrl() + name);
        return ok(rq, body);
    }

    /**
     * 通讯录's import (/newapi/customer/profilebatch/add: customers, customerCode the shop picked or ""):
     * each contact whose mobile is on file among the company's customers is left; the others are put on
     * file, in the shop picked, else the one sent with her. Answers the mobiles already on file.
     */
    private String importContacts(Request rq) {
        JsonElement sent = rq.params.get("customers");
        String company = str(session(rq), "companyCode");
        String shop = rq.get("customerCode");
        JsonArray known = new JsonArray();
        for (JsonElement e : sent != null && sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray()) {
            JsonObject contact = e.getAsJsonObject().deepCopy();
            String mobile = str(contact, "mobile");
            boolean onFile = false;
            for (JsonObject c : records("customer/profile")) {
                onFile |= mobile != null && mobile.equals(str(c, "mobile")) && String.valueOf(company).equals(str(c, "companyCode"))
                        && !"DELETED".equals(str(c, "status"));
            }
            if (onFile) {
                known.add(mobile);
                continue;
            }
            if (shop != null && !shop.isEmpty()) {
                contact.addProperty("shopCode", shop);
            }
            upsert("customer/profile", contact, rq, false);
        }
        return ok(rq, known);
    }

    /**
     * A customer's member card (/card/objMemberCard/getInfo, code "MC_" + hers): what is kept on it, her
     * balance (money: her FUND_C account, what her recharges put on it) and couponCount, the coupons she
     * holds unused (status NORMAL); a code of no customer has none of them
     */
    private String memberCard(Request rq) {
        String code = String.valueOf(rq.get("code"));
        String customerCode = code.startsWith("MC_") ? code.substring(3) : code;
        JsonObject kept = firstOrNull("card/objmembercard", filterOf("code", code));
        JsonObject card = kept == null ? new JsonObject() : kept.deepCopy();
        JsonObject account = firstOrNull(ACCOUNT_ITEMS, filterOf("belongToPartyCode", customerCode), "accountType", "FUND_C");
        card.add("money", account == null ? new JsonPrimitive(0) : account.get("amount"));
        int coupons = 0;
        for (JsonObject c : records("card/objcoupon")) {
            coupons += customerCode.equals(str(c, "belongToPartyCode")) && "NORMAL".equals(str(c, "status")) ? 1 : 0;
        }
        card.addProperty("couponCount", coupons);
        return ok(rq, card);
    }

    /**
     * A comment written on the share detail (/feed/comment/add: feedCode, content the JSON text {"text",
     * "ats"}, clerkName, clerkAvatar, createBy) is kept as a reply (type 2) of the share among REPLIES,
     * as the 分享 list reads replies (content its text, ats, commentName, commentAvatar, commentCode,
     * createdAt in milliseconds); the detail reads it back through oldShare
     */
    private String shareComment(Request rq) {
        if (firstOrNull("feed/share", byCode(rq.get("feedCode"))) == null) {
            return fail(BAD_INPUT, "该分享已删除");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("sourceCode", rq.get("feedCode"));
        reply.addProperty("type", "2");
        String content = String.valueOf(rq.get("content"));
        JsonElement matter = content.startsWith("{") ? JsonParser.parseString(content) : new JsonObject();
        reply.addProperty("content", matter.isJsonObject() && str(matter.getAsJsonObject(), "text") != null
                ? str(matter.getAsJsonObject(), "text") : content);
        if (matter.isJsonObject() && matter.getAsJsonObject().has("ats") && matter.getAsJsonObject().get("ats").isJsonObject()
                && matter.getAsJsonObject().getAsJsonObject("ats").size() > 0) {
            reply.add("ats", matter.getAsJsonObject().get("ats"));
        }
        reply.addProperty("commentName", rq.get("clerkName"));
        reply.addProperty("commentAvatar", rq.get("clerkAvatar"));
        reply.addProperty("commentCode", rq.get("createBy"));
        upsert(REPLIES, reply, rq, false);
        return ok(rq, new JsonObject());
    }

    private static String categoryName(JsonObject category) {
        for (String k : new String[]{"goodsTypeName", "categoryName", "name"}) {
            if (str(category, k) != null) {
                return str(category, k);
            }
        }
        return "";
    }

    /** whether time ("yyyy-MM-dd ...") falls on one of the days days from the day of from */
    private static boolean withinDays(String time, String from, int days) {
        if (time == null || from == null || time.length() < 10 || from.length() < 10) {
            return false;
        }
        java.time.LocalDate day = java.time.LocalDate.parse(time.substring(0, 10));
        java.time.LocalDate start = java.time.LocalDate.parse(from.substring(0, 10));
        return !day.isBefore(start) && day.isBefore(start.plusDays(Math.max(1, days)));
    }

    // ------------------------------------------------------------------ accounts and session

    private JsonObject session(Request rq) {
        String mobile = rq.token == null ? null : tokens.get(rq.token);
        return mobile == null ? null : accounts.get(mobile);
    }

    private String sendSms(Request rq) {
        String mobile = rq.get("mobile");
        JsonObject me = session(rq);
        if (mobile == null && me != null) {
            mobile = str(me, "mobile");
        }
        if (mobile == null || mobile.isEmpty()) {
            return fail(BAD_INPUT, "请输入手机号");
        }
        String purpose = rq.get("operType") != null ? rq.get("operType") : rq.path;
        if ("ClerkReg".equals(purpose) && accounts.containsKey(mobile)) {
            return fail(BAD_INPUT, "该手机号已注册");
        }
        if ((rq.path.contains("Login") || "ClerkReset".equals(purpose)) && !accounts.containsKey(mobile)) {
            return fail(BAD_INPUT, "用户不存在");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        log("SMS code for " + mobile + " (" + purpose + "): " + code);
        return ok(rq, new JsonObject());
    }

    private boolean smsMatches(Request rq) {
        String sent = rq.get("smsCode");
        return sent != null && sent.equals(smsCodes.get(rq.get("mobile")));
    }

    private String checkSms(Request rq) {
        if (!smsMatches(rq)) {
            return fail(BAD_SMS_CODE, "验证码错误");
        }
        if ("ClerkReg".equals(rq.get("operType")) && accounts.containsKey(rq.get("mobile"))) {
            return fail(BAD_INPUT, "该手机号已注册");
        }
        return ok(rq, new JsonObject());
    }

    private String register(Request rq) {
        String mobile = rq.get("mobile");
        String password = rq.get("password");
        if (mobile == null || password == null || password.isEmpty()) {
            return fail(BAD_INPUT, "请输入手机号和密码");
        }
        if (accounts.containsKey(mobile)) {
            return fail(BAD_INPUT, "该手机号已注册");
        }
        if (!smsMatches(rq)) {
            return fail(BAD_SMS_CODE, "验证码错误");
        }
        smsCodes.remove(mobile);
        String name = rq.get("objName") != null ? rq.get("objName") : rq.get("name");
        // a clerk that a boss already added with this mobile becomes this account's clerk
        JsonObject clerk = null;
        for (JsonObject c : records("clerk")) {
            if (mobile.equals(str(c, "mobile"))) {
                clerk = c;
            }
        }
        if (clerk == null) {
            clerk = new JsonObject();
            clerk.addProperty("name", name);
            clerk.addProperty("objName", name);
            clerk.addProperty("mobile", mobile);
            clerk.addProperty("status", "NORMAL");
            stamp(clerk);
            records("clerk").add(clerk);
        }
        JsonObject a = new JsonObject();
        a.addProperty("code", String.format("LA%08d", nextId++));
        a.addProperty("mobile", mobile);
        a.addProperty("password", password);
        a.addProperty("name", name);
        a.addProperty("accountType", rq.params.has("accountType") ? rq.params.get("accountType").getAsInt() : 1);
        a.addProperty("clerkCode", str(clerk, "code"));
        for (String k : new String[]{"companyCode", "shopCode", "roleNames"}) {
            if (str(clerk, k) != null) {
                a.addProperty(k, str(clerk, k));
            }
        }
        accounts.put(mobile, a);
        log("registered account " + mobile);
        return ok(rq, sessionUser(a, null));
    }

    private String login(Request rq) {
        JsonObject a = accounts.get(rq.get("mobile"));
        if (a == null) { // AQ reads an unknown user from the HTTP status 422 and its text
            log(rq.method + " " + rq.rawPath + " " + rq.params + " -> 422 用户不存在");
            throw new HttpError(422, "用户不存在");
        }
        boolean byCode = "1".equals(rq.get("loginType")) || (rq.get("smsCode") != null && rq.get("password") == null);
        if (byCode) {
            if (!smsMatches(rq)) {
                return fail(BAD_SMS_CODE, "验证码错误");
            }
            smsCodes.remove(rq.get("mobile"));
        } else if (!String.valueOf(str(a, "password")).equals(rq.get("password"))) {
            return fail(BAD_INPUT, "密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(a, "mobile"));
        JsonObject u = sessionUser(a, token);
        u.addProperty("needBindDevice", needsBinding(a, rq.deviceCode));
        return ok(rq, u);
    }

    /** the crash logs the app sent (ExceptionService.putExceptionLog), one record a crash */
    private static final String CRASHES = "exception/log";

    /** 崩溃日志: keeps each crash sent under "exceptions" as a record, with the company of the session that sent it. */
    private String exceptionLog(Request rq) {
        JsonElement sent = rq.params.get("exceptions");
        for (JsonElement e : sent != null && sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray()) {
            JsonObject rec = e.getAsJsonObject().deepCopy();
            stamp(rec);
            rec.addProperty("companyCode", str(session(rq), "companyCode"));
            records(CRASHES).add(rec);
        }
        return ok(rq, new JsonObject());
    }

    /** The trace (exceptionInfo) of each crash the app has sent, oldest first. */
    public synchronized List<String> crashesSent() {
        List<String> traces = new ArrayList<>();
        for (JsonObject rec : records(CRASHES)) {
            traces.add(str(rec, "exceptionInfo"));
        }
        return traces;
    }

    /** With device binding on (securedAuth 2), a phone that the account has not bound must be bound first. */
    private static boolean needsBinding(JsonObject a, String deviceCode) {
        return a.has("securedAuth") && a.get("securedAuth").getAsInt() == 2
                && !(a.has("devices") && a.getAsJsonArray("devices").contains(new JsonPrimitive(String.valueOf(deviceCode))));
    }

    private static void bind(JsonObject a, String deviceCode) {
        if (!a.has("devices")) {
            a.add("devices", new JsonArray());
        }
        if (!a.getAsJsonArray("devices").contains(new JsonPrimitive(String.valueOf(deviceCode)))) {
            a.getAsJsonArray("devices").add(String.valueOf(deviceCode));
        }
    }

    /** 设备授权: the account (code, mobile) binds the phone that sends the call with the code last sent to its mobile (SmsCode). */
    private String bindDevice(Request rq) {
        JsonObject a = accounts.get(rq.get("mobile"));
        if (a == null || !java.util.Objects.equals(str(a, "code"), rq.get("code"))) {
            return fail(BAD_INPUT, "用户不存在");
        }
        if (rq.get("SmsCode") == null || !rq.get("SmsCode").equals(smsCodes.get(rq.get("mobile")))) {
            return fail(BAD_SMS_CODE, "验证码错误");
        }
        smsCodes.remove(rq.get("mobile"));
        bind(a, rq.deviceCode);
        return ok(rq, new JsonObject());
    }

    /** 发现's banner, notice or article (code): the page it opens (url, its outerUrl) and the kind of page (resourceTypeName). */
    private String discoverPage(Request rq) {
        for (String res : new String[]{"cms/fx/banner", "cms/fx/notice", "cms/fx"}) {
            JsonObject item = firstOrNull(res, filterOf("code", String.valueOf(rq.get("code"))));
            if (item != null) {
                JsonObject page = new JsonObject();
                page.add("url", item.get("outerUrl"));
                page.add("resourceTypeName", item.get("resourceTypeName"));
                return ok(rq, page);
            }
        }
        return fail(BAD_INPUT, "内容不存在");
    }

    /** the phones that push reaches (LoginService.getui): one record a phone */
    private static final String PUSH_DEVICES = "platform/device";

    /** 推送绑定: keeps the phone (deviceCode) with its push client id (pushCode, pushType) and the clerk it is for (belongToPartyCode, "" before a login). */
    private String pushDevice(Request rq) {
        records(PUSH_DEVICES).removeIf(r -> java.util.Objects.equals(str(r, "deviceCode"), rq.get("deviceCode")));
        JsonObject rec = rq.params.deepCopy();
        stamp(rec);
        records(PUSH_DEVICES).add(rec);
        return ok(rq, new JsonObject());
    }

    /** The phone bound to push under this client id, as kept (deviceCode, pushCode, belongToPartyCode ...), or null. */
    public synchronized JsonObject pushDevice(String pushCode) {
        JsonObject rec = firstOrNull(PUSH_DEVICES, new JsonObject(), "pushCode", pushCode);
        return rec == null ? null : rec.deepCopy();
    }

    /** 排客预约: the shop sent (shopCode) takes bookings in turn (wheelOrder 1) or not (0); the session user reads it. */
    private String wheelOrder(Request rq) {
        JsonObject shop = firstOrNull("company/shop", new JsonObject(), "code", rq.get("shopCode"));
        if (shop == null || rq.get("wheelOrder") == null) {
            return fail(BAD_INPUT, "参数错误");
        }
        shop.addProperty("wheelOrder", "1".equals(rq.get("wheelOrder")));
        return ok(rq, new JsonObject());
    }

    /**
     * 小程序 home page sections (titleType SECTION1 项目, SECTION2 商品, SECTION3 团队, SECTION4 好物): change keeps
     * the company's title and picked rows (selectedList: relationCode, type) of the section; get answers each
     * row with the title and what its record shows: a clerk's (type YUANGONG) name, mobile, avatar and job
     * title, a good's name and cover.
     */
    private String homeSection(Request rq, boolean change) {
        JsonObject key = new JsonObject();
        key.addProperty("companyCode", str(session(rq), "companyCode"));
        key.addProperty("titleType", rq.get("titleType"));
        JsonObject section = firstOrNull("company/selected", key);
        if (change) {
            if (section == null) {
                section = key;
                records("company/selected").add(section);
            }
            section.addProperty("title", rq.get("title"));
            section.add("selectedList", rq.params.has("selectedList") ? rq.params.get("selectedList") : new JsonArray());
            return ok(rq, new JsonObject());
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : section == null ? new JsonArray() : section.getAsJsonArray("selectedList")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("title", str(section, "title"));
            boolean clerk = "YUANGONG".equals(str(row, "type"));
            JsonObject of = firstOrNull(clerk ? "clerk" : "goods", byCode(str(row, "relationCode")));
            if (of != null) {
                row.addProperty("objName", clerk ? str(of, "name") : str(of, "objName"));
                for (String[] k : new String[][]{{"mobile", "mobile"}, {"jobTitle", "jobTitle"}, {"cover", clerk ? "avatar" : "cover"}}) {
                    if (of.has(k[1]) && !row.has(k[0])) {
                        row.add(k[0], of.get(k[1]));
                    }
                }
            }
            rows.add(row);
        }
        return ok(rq, rows);
    }

    /**
     * A clerk's binding to a shop (code: the clerk; operType): YUANGONGSHENQING applies to the shop sent
     * (status INIT), LAOBANTONGYI lets the applicant in (NORMAL); YUANGONGQUXIAO (the clerk leaves or
     * takes the application back), LAOBANUNBIND and LAOBANJUJUE (the boss) part the clerk from the shop.
     * The clerk's login account follows, so its next session has (or has no) shop and that status.
     */
    private String shopBinding(Request rq) {
        JsonObject clerk = firstOrNull("clerk", byCode(rq.get("code")));
        String op = String.valueOf(rq.get("operType"));
        if (clerk == null) {
            return fail(BAD_INPUT, "员工不存在");
        }
        JsonObject account = null;
        for (JsonObject a : accounts.values()) {
            if (java.util.Objects.equals(str(a, "clerkCode"), str(clerk, "code"))) {
                account = a;
            }
        }
        List<JsonObject> both = new ArrayList<>();
        both.add(clerk);
        if (account != null) {
            both.add(account);
        }
        for (JsonObject o : both) {
            String status = o == clerk ? "status" : "clerkStatus"; // the staff lists read the clerk's, the session the account's
            switch (op) {
                case "YUANGONGSHENQING":
                    o.addProperty("companyCode", rq.get("companyCode"));
                    o.addProperty("shopCode", rq.get("shopCode"));
                    o.addProperty(status, "INIT");
                    break;
                case "LAOBANTONGYI":
                    o.addProperty(status, "NORMAL");
                    break;
                case "YUANGONGQUXIAO":
                case "LAOBANUNBIND":
                case "LAOBANJUJUE":
                    o.remove("shopCode");
                    if (o != clerk) {
                        o.remove(status);
                    }
                    break;
                default:
                    return fail(BAD_INPUT, "参数错误");
            }
        }
        return ok(rq, new JsonObject());
    }

    private static final Map<String, String> PROFILE_ROLES = Map.of("isShopOpen", "PROFILE_IS_PUBLIC_DIANZHANG",
            "isClerkOpen", "PROFILE_IS_PUBLIC_MEIRONGSHI", "isQianTaiOpen", "PROFILE_IS_PUBLIC_QIANTAI");

    /**
     * 档案安全: which roles see the customers' contacts. update keeps the three switches sent on the company
     * (isShopOpen 店长, isClerkOpen 技师, isQianTaiOpen 接待); list answers those kept, as the session user's
     * companyOptionsList does. Nothing is kept until the boss saves them.
     */
    private String profileRoles(Request rq, boolean update) {
        JsonObject company = firstOrNull("company", new JsonObject(), "code", str(session(rq), "companyCode"));
        if (company == null) {
            return fail(BAD_INPUT, "公司不存在");
        }
        if (update) {
            JsonArray options = new JsonArray();
            for (Map.Entry<String, String> e : PROFILE_ROLES.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("optionType", e.getValue());
                o.addProperty("value", Boolean.parseBoolean(rq.get(e.getKey())));
                options.add(o);
            }
            company.add("companyOptionsList", options);
            return ok(rq, new JsonObject());
        }
        return ok(rq, company.has("companyOptionsList") ? company.get("companyOptionsList") : new JsonArray());
    }

    private String resetPassword(Request rq) {
        JsonObject a = accounts.get(rq.get("mobile"));
        if (a == null) {
            return fail(BAD_INPUT, "用户不存在");
        }
        if (!smsMatches(rq)) {
            return fail(BAD_SMS_CODE, "验证码错误");
        }
        smsCodes.remove(rq.get("mobile"));
        a.addProperty("password", rq.get("password"));
        return ok(rq, new JsonObject());
    }

    private String changePassword(Request rq) {
        JsonObject a = session(rq);
        if (!String.valueOf(str(a, "password")).equals(rq.get("oldPassword"))) {
            return fail(BAD_INPUT, "原密码错误");
        }
        a.addProperty("password", rq.get("newPassword"));
        return ok(rq, new JsonObject());
    }

    /** 账户安全: the logged-in account turns its device binding on (securedAuth 2) or off (1). */
    private String updateAccount(Request rq) {
        JsonObject a = session(rq);
        if (!java.util.Objects.equals(str(a, "code"), rq.get("code")) || rq.get("securedAuth") == null) {
            return fail(BAD_INPUT, "参数错误");
        }
        a.addProperty("securedAuth", Integer.parseInt(rq.get("securedAuth")));
        if (a.get("securedAuth").getAsInt() == 2) {
            bind(a, rq.deviceCode); // the phone that turns binding on is bound
        }
        return ok(rq, new JsonObject());
    }

    /** The session user as UserDetail.getFromJSONObject reads it. */
    private JsonObject sessionUser(JsonObject a, String token) {
        JsonObject u = new JsonObject();
        for (Map.Entry<String, JsonElement> e : a.entrySet()) {
            if (!"password".equals(e.getKey())) {
                u.add(e.getKey(), e.getValue());
            }
        }
        u.addProperty("clerkName", str(a, "name"));
        if (!u.has("clerkStatus")) {
            u.addProperty("clerkStatus", "NORMAL"); // a clerk bound to the shop; /clerk/approve keeps another
        }
        u.addProperty("needBindDevice", false);
        if (!u.has("securedAuth")) {
            u.addProperty("securedAuth", 1); // device binding is off until 账户安全 turns it on
        }
        if (!u.has("roleNames")) {
            u.addProperty("roleNames", "");
        }
        if (token != null) {
            u.addProperty("token", token);
        }
        String companyCode = str(a, "companyCode");
        JsonArray companies = new JsonArray();
        JsonArray shops = new JsonArray();
        for (JsonObject c : records("company")) {
            if (companyCode != null && companyCode.equals(str(c, "code"))) {
                companies.add(c);
                u.addProperty("companyName", str(c, "name"));
                if (c.has("companyOptionsList")) { // 档案安全: who sees the customers' contacts
                    u.add("companyOptionsList", c.get("companyOptionsList"));
                }
            }
        }
        for (JsonObject s : records("company/shop")) {
            if (companyCode != null && companyCode.equals(str(s, "companyCode"))) {
                shops.add(s);
                if (String.valueOf(str(a, "shopCode")).equals(str(s, "code"))) {
                    u.addProperty("shopName", str(s, "name"));
                    if (str(s, "dutyStatus") != null) { // scheduling switched on or off in 排班设置
                        u.addProperty("dutyStatus", str(s, "dutyStatus"));
                    }
                    if (s.has("wheelOrder")) { // 排客预约
                        u.add("wheelOrder", s.get("wheelOrder"));
                    }
                }
            }
        }
        u.add("companies", companies);
        u.add("shops", shops);
        if (!u.has("shopFuncs")) {
            u.add("shopFuncs", new JsonArray()); // the shop's enabled functions: none named by the seed
        }
        for (JsonObject c : records("clerk")) {
            if (String.valueOf(str(a, "clerkCode")).equals(str(c, "code")) && c.has("id")) {
                u.add("clerkId", c.get("id"));
            }
        }
        return u;
    }

    private String upload(Request rq) {
        JsonArray urls = new JsonArray();
        for (Map.Entry<String, byte[]> f : rq.uploads.entrySet()) {
            String name = "/files/" + (nextId++) + "-" + f.getKey().replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(name, f.getValue());
            urls.add("http://127.0.0.1:" + getPort() + name);
        }
        return ok(rq, urls);
    }

    /** an answer outside the JSON envelope: an HTTP error status with its text (what AjaxStatus.getError() reads) */
    private static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String text) {
            super(text);
            this.status = status;
        }
    }

    /** the cost of what a warehouse holds of a product: its count at the warehouse's latest stock-in price of it (fen) */
    private long stockCost(String inventoryCode, String productCode) {
        long price = 0;
        for (JsonObject in : records("inventory/inventoryin")) { // newest first
            if (price == 0 && String.valueOf(inventoryCode).equals(str(in, "inventoryCode"))) {
                for (JsonElement e : in.getAsJsonArray("inventoryInProductModels")) {
                    if (String.valueOf(productCode).equals(str(e.getAsJsonObject(), "productCode"))) {
                        price = (long) Double.parseDouble(str(e.getAsJsonObject(), "singlePrice"));
                    }
                }
            }
        }
        return sku(inventoryCode, productCode).get("stockNumber").getAsLong() * price;
    }

    /** WeChat's app-pay sign of a prepay: the fields the app hands to WeChat, sorted, key=value&..., hashed (MD5) */
    private static JsonObject weChatPay(String prepayId) {
        Map<String, String> sign = new java.util.TreeMap<>();
        sign.put("appid", "wxstandin0000000");
        sign.put("partnerid", "1900000000");
        sign.put("prepayid", prepayId);
        sign.put("package", "Sign=WXPay");
        sign.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        sign.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : sign.entrySet()) {
            signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        JsonObject payInfo = new JsonObject();
        sign.forEach(payInfo::addProperty);
        try {
            byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format("%02X", b));
            }
            payInfo.addProperty("sign", hex.toString());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return payInfo;
    }

    /** a project (course card) added or changed keeps the name of its series (categoryPropertyCode) as categoryPropertyName */
    private String projectOfSeries(Request rq) {
        JsonObject series = firstOrNull(CATEGORY_PROPERTIES, byCode(rq.get("categoryPropertyCode")));
        if (series != null) {
            rq.params.addProperty("categoryPropertyName", str(series, "objName"));
        }
        return rule(rq);
    }

    /**
     * 关联物料 of a project (cardCode): the materials that /nodeapi/addCardsMaterial and updateCardsMaterial kept
     * for it, each as Material.getListFromJson reads it (relate_good_name, relate_good_code, good_num, ...)
     */
    private String projectMaterials(Request rq) {
        JsonObject kept = firstOrNull("cardsmaterial", filterOf("cardCode", String.valueOf(rq.get("cardCode"))));
        JsonArray rows = new JsonArray();
        for (JsonElement e : kept != null && kept.has("materials") ? kept.getAsJsonArray("materials") : new JsonArray()) {
            JsonObject m = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("relate_good_name", m.get("goodName"));
            row.add("relate_good_code", m.get("goodCode"));
            row.add("relate_good_avatar", m.get("goodAvatar"));
            row.add("good_num", m.get("goodNum"));
            row.add("unit", m.get("unit"));
            rows.add(row);
        }
        return ok(rq, rows);
    }

    /**
     * 分店设置 of a project: each shop's prices (ShopCourseCards) kept one a project (coursecardCode) and shop,
     * add and update keeping or changing them; get lists a project's, as ShopSettingPrice.getListFromJson reads them
     */
    private String projectShopPrices(Request rq, boolean get) {
        List<JsonObject> kept = records("card/shopcousecard");
        if (get) {
            JsonArray rows = new JsonArray();
            for (JsonObject p : kept) {
                if (String.valueOf(rq.get("coursecardCode")).equals(str(p, "coursecardCode"))) {
                    rows.add(p);
                }
            }
            return ok(rq, rows);
        }
        JsonElement sent = rq.params.get("ShopCourseCards");
        for (JsonElement e : sent != null && sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray()) {
            JsonObject price = e.getAsJsonObject();
            JsonObject old = null;
            for (JsonObject p : kept) {
                if (java.util.Objects.equals(str(p, "coursecardCode"), str(price, "coursecardCode"))
                        && java.util.Objects.equals(str(p, "shopCode"), str(price, "shopCode"))) {
                    old = p;
                }
            }
            if (old == null) {
                old = new JsonObject();
                stamp(old);
                kept.add(old);
            }
            for (Map.Entry<String, JsonElement> f : price.entrySet()) {
                old.add(f.getKey(), f.getValue());
            }
        }
        return ok(rq, new JsonObject());
    }

    /**
     * 单次价格 and 办卡价格 of a project (cardCode): the market prices that /nodeapi/addCardMarketprice and
     * updateCardMarketprice kept (serviceMarketprice, courseMarketprice), named as Product.getFromJson111 reads them
     */
    private String projectMarketPrices(Request rq) {
        JsonObject kept = firstOrNull("cardmarketprice", filterOf("cardCode", String.valueOf(rq.get("cardCode"))));
        JsonObject body = new JsonObject();
        if (kept != null) {
            body.add("service_market_price", kept.get("serviceMarketprice"));
            body.add("course_market_price", kept.get("courseMarketprice"));
        }
        return ok(rq, body);
    }

    /** 确认支付 of a live course: the WeChat pay fields of its unpaid (WAIT) order (orderCode), with the order's code */
    private String livePayInfo(Request rq) {
        JsonObject order = firstOrNull(LIVE_ORDERS, filterOf("code", String.valueOf(rq.get("orderCode"))));
        if (order == null || !"WAIT".equals(str(order, "status"))) {
            return fail(BAD_INPUT, "订单不存在或已支付");
        }
        JsonObject pay = weChatPay("wx" + str(order, "code"));
        pay.addProperty("code", str(order, "code"));
        return ok(rq, pay);
    }

    /**
     * 检查更新: the newest version of the app kept ("app/version") against the version that asks (head's
     * appVersionCode): a newer one answers its download (updateUrl, md5, forceScale, description), else nothing
     */
    private String appUpdate(Request rq) {
        JsonObject newest = null;
        for (JsonObject v : records("app/version")) {
            if (newest == null || v.get("versionCode").getAsLong() > newest.get("versionCode").getAsLong()) {
                newest = v;
            }
        }
        long asking = rq.appVersionCode == null ? 0 : (long) Double.parseDouble(rq.appVersionCode);
        return ok(rq, newest != null && newest.get("versionCode").getAsLong() > asking ? newest : new JsonObject());
    }

    /**
     * The platform starts showing its advert (code) to the company's staff: played from outside this app. The login
     * screen asks for adverts too and, with one running, leads its next login through the advert.
     */
    public synchronized void advertRuns(String code) {
        firstOrNull("platform/ads", byCode(code)).addProperty("running", true);
    }

    /**
     * 开屏广告 (adsLocation/get): the running adverts of the type asked ("platform/ads") of the company of the clerk
     * sent, when it is her session that asks; isShowAD when there is one
     */
    private String adverts(Request rq) {
        JsonObject me = session(rq);
        JsonArray ads = new JsonArray();
        if (me != null && java.util.Objects.equals(str(me, "clerkCode"), rq.get("clerkCode"))) {
            for (JsonObject ad : records("platform/ads")) {
                if ("true".equals(str(ad, "running")) && java.util.Objects.equals(str(ad, "type"), rq.get("type"))
                        && java.util.Objects.equals(str(ad, "companyCode"), str(me, "companyCode"))) {
                    ads.add(ad);
                }
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("isShowAD", ads.size() > 0);
        body.add("ads", ads);
        return ok(rq, body);
    }

    // ------------------------------------------------------------------ a paid service's order (gene tests)

    /**
     * A clerk orders a paid service (the gene tests, serviceCode 11) to be shipped: the order is kept UNPAID and
     * answered with the WeChat app-pay sign the app hands to WeChat (payInfo, JSON text). No payment service is
     * behind it: nothing ever marks the order paid.
     */
    private String serviceRegister(Request rq) {
        for (String field : new String[]{"shipAddr", "shipName", "shipMobi"}) {
            if (rq.get(field) == null || rq.get(field).isEmpty()) {
                return fail(BAD_INPUT, "收货信息不全");
            }
        }
        JsonObject order = upsert("service/register", rq.params, rq, false);
        order.addProperty("status", "UNPAID");
        JsonObject payInfo = weChatPay("wx" + str(order, "code"));
        JsonObject body = new JsonObject();
        body.addProperty("orderCode", str(order, "code"));
        body.addProperty("payInfo", payInfo.toString());
        return ok(rq, body);
    }

    // ------------------------------------------------------------------ the price list's goods

    /**
     * The company's goods types combined with their goods (listCombineGoods): each type names itself by goodsTypeCode
     * (as the price list's categories read it) and holds its goods of the statuses asked under subjects (as the
     * product lists read them); and the goods of one type and property (unless none is sent) as one such group.
     */
    private String priceListGoods(Request rq, boolean types) {
        String company = rq.get("belongToPartyCode");
        JsonArray groups = new JsonArray();
        if (types) {
            for (JsonObject t : records("goods/goodstype")) {
                if (String.valueOf(company).equals(str(t, "companyCode"))) {
                    JsonObject group = t.deepCopy();
                    group.addProperty("goodsTypeCode", str(t, "code"));
                    group.add("subjects", goodsOf(rq, company, str(t, "code")));
                    groups.add(group);
                }
            }
            return ok(rq, groups);
        }
        JsonObject group = new JsonObject();
        group.addProperty("goodsTypeCode", rq.get("goodsTypeCode"));
        group.add("subjects", goodsOf(rq, company, rq.get("goodsTypeCode")));
        groups.add(group);
        return ok(rq, groups);
    }

    /** the company's goods of the type, of the property and statuses sent (each when sent) */
    private JsonArray goodsOf(Request rq, String company, String type) {
        JsonObject filter = new JsonObject();
        if (rq.params.has("status")) {
            filter.add("status", rq.params.get("status"));
        }
        if (rq.params.has("categoryPropertyCode")) {
            filter.add("categoryPropertyCode", rq.params.get("categoryPropertyCode"));
        }
        JsonArray rows = new JsonArray();
        for (JsonObject g : records("goods")) {
            if (String.valueOf(company).equals(str(g, "companyCode")) && String.valueOf(type).equals(str(g, "goodsTypeCode"))
                    && matches(g, filter)) {
                rows.add(g.deepCopy());
            }
        }
        return rows;
    }

    // ------------------------------------------------------------------ the cashier's orders

    /** the paths of the cashier's bills: an order is opened (INIT), confirmed into a bill (WAIT_PAY), paid (PAYED) or cancelled (CANCEL) */
    private static final Set<String> CASHIER = Set.of("/orders/add", "/nodeapi/addsyncorderitem",
            "/nodeapi/updateordersorder", "/nodeapi/getordersbystatus", "/nodeapi/getordersorder", "/orders/confirm",
            "/bill/pay", "/orders/cancel", "/pay/qrcodeorder", "/nodeapi/getcustomersanke", "/nodeapi/getgoodstypes",
            "/nodeapi/getgoodstypeproperties", "/orders/listitems");
    /** rows of a bill list page (the app sends only the page number) */
    private static final int ORDER_PAGE = 10;

    private String cashier(Request rq, String lower) {
        JsonObject me = session(rq);
        switch (lower) {
            case "/orders/add": { // the order keeps what is sent; its rows come with addSyncOrderitem
                JsonObject order = upsert("orders", rq.params, rq, false);
                order.addProperty("status", "INIT");
                order.addProperty("created_at", now());
                order.addProperty("gross", gross(order.getAsJsonArray("items"), "finallyPrice"));
                return ok(rq, order);
            }
            case "/nodeapi/addsyncorderitem":
            case "/nodeapi/updateordersorder": { // the rows sent replace those of their order
                JsonArray rows = rq.params.has("orderItemViewList") ? rq.params.getAsJsonArray("orderItemViewList") : new JsonArray();
                String code = rq.get("orderCode");
                for (JsonElement row : rows) {
                    if (code == null && row.isJsonObject()) {
                        code = str(row.getAsJsonObject(), "orderCode");
                    }
                }
                JsonObject order = order(code);
                if (order == null) {
                    return fail(BAD_INPUT, "订单不存在");
                }
                if (!"INIT".equals(str(order, "status"))) {
                    return fail(BAD_INPUT, "订单已结账，不能修改");
                }
                order.add("orderItems", rows);
                order.addProperty("gross", gross(rows, "price"));
                return ok(rq, new JsonObject());
            }
            case "/nodeapi/getordersbystatus": {
                List<JsonObject> hits = new ArrayList<>();
                String mobile = rq.get("searchMobile") == null ? "" : rq.get("searchMobile");
                for (JsonObject o : records("orders")) {
                    JsonObject view = orderView(o);
                    if (String.valueOf(rq.get("type")).equals(str(o, "status"))
                            && String.valueOf(rq.get("shopCode")).equals(str(o, "providerPartyCode"))
                            && String.valueOf(str(view, "mobile")).contains(mobile)) {
                        hits.add(0, view); // newest first
                    }
                }
                int page = Math.max(1, intParam(rq, 1, "currPage"));
                JsonArray rows = new JsonArray();
                for (int i = (page - 1) * ORDER_PAGE; i < hits.size() && i < page * ORDER_PAGE; i++) {
                    rows.add(hits.get(i));
                }
                return ok(rq, rows);
            }
            case "/nodeapi/getordersorder": {
                JsonObject order = order(rq.get("orderCode"));
                return order == null ? fail(BAD_INPUT, "订单不存在") : ok(rq, orderView(order));
            }
            case "/orders/confirm": { // the order becomes a bill that waits for its payment
                JsonObject order = order(rq.get("orderCode"));
                if (order == null || !"INIT".equals(str(order, "status"))) {
                    return fail(BAD_INPUT, order == null ? "订单不存在" : "订单已结账");
                }
                if (rq.params.has("orderItemViewList")) {
                    order.add("orderItems", rq.params.get("orderItemViewList"));
                }
                order.addProperty("gross", rq.params.has("gross") ? rq.params.get("gross").getAsLong() : gross(order.getAsJsonArray("orderItems"), "price"));
                order.addProperty("billCode", "BL" + str(order, "code"));
                order.addProperty("status", "WAIT_PAY");
                JsonObject bill = orderView(order);
                bill.addProperty("code", str(order, "billCode"));
                bill.addProperty("orderCode", str(order, "code"));
                return ok(rq, bill);
            }
            case "/bill/pay": { // the accounts must cover the bill's gross
                JsonObject order = null;
                for (JsonObject o : records("orders")) {
                    if (String.valueOf(rq.get("billCode")).equals(str(o, "billCode"))) {
                        order = o;
                    }
                }
                if (order == null || !"WAIT_PAY".equals(str(order, "status"))) {
                    return fail(BAD_INPUT, order == null ? "账单不存在" : "账单不是待付款");
                }
                long paid = 0;
                String method = null;
                for (JsonElement a : rq.params.has("accounts") ? rq.params.getAsJsonArray("accounts") : new JsonArray()) {
                    paid += a.getAsJsonObject().get("amount").getAsLong();
                    method = method != null ? method : str(a.getAsJsonObject(), "payMethod");
                }
                if (paid < order.get("gross").getAsLong()) {
                    return fail(BAD_INPUT, "支付金额不足");
                }
                JsonObject payment = new JsonObject();
                payment.addProperty("pay_date", now());
                payment.addProperty("payment_type", method);
                payment.addProperty("amount", paid);
                order.add("paymentInfo", payment);
                order.addProperty("status", "PAYED");
                order.addProperty("end_date", now());
                giveCourseCards(order, rq);
                return ok(rq, new JsonObject());
            }
            case "/orders/cancel": {
                JsonObject order = order(rq.get("orderCode"));
                if (order == null || !Set.of("INIT", "WAIT_PAY").contains(str(order, "status"))) {
                    return fail(BAD_INPUT, order == null ? "订单不存在" : "订单已完成，不能作废");
                }
                order.addProperty("status", "CANCEL");
                order.addProperty("cancelClerkCode", rq.get("clerkCode"));
                order.addProperty("end_date", now());
                return ok(rq, new JsonObject());
            }
            case "/pay/qrcodeorder": { // the customer pays through this link: the stand-in never marks it paid
                JsonObject order = order(rq.get("orderCode"));
                if (order == null) {
                    return fail(BAD_INPUT, "订单不存在");
                }
                order.addProperty("orderQrurl", baseUrl() + "/pay/qr/" + str(order, "code"));
                JsonObject body = new JsonObject();
                body.addProperty("billQRCode", str(order, "orderQrurl"));
                return ok(rq, body);
            }
            case "/nodeapi/getcustomersanke": { // the shop's walk-in customer, made on first ask
                JsonObject sanke = null;
                for (JsonObject c : records("customer/profile")) {
                    if ("SANKE".equals(str(c, "customerType")) && String.valueOf(rq.get("shopCode")).equals(str(c, "shopCode"))) {
                        sanke = c;
                    }
                }
                if (sanke == null) {
                    JsonObject fields = new JsonObject();
                    fields.addProperty("customerType", "SANKE");
                    fields.addProperty("shopCode", rq.get("shopCode"));
                    fields.addProperty("customerName", "散客");
                    sanke = upsert("customer/profile", fields, rq, false);
                }
                return ok(rq, sanke);
            }
            case "/nodeapi/getgoodstypes":
            case "/nodeapi/getgoodstypeproperties": { // the goods types and their properties that the product screens keep
                boolean types = lower.endsWith("types");
                JsonArray rows = new JsonArray();
                for (JsonObject r : records(types ? "goods/goodstype" : "goods/goodstypeproperty")) {
                    if (types ? String.valueOf(rq.get("companyCode")).equals(str(r, "companyCode"))
                            : String.valueOf(rq.get("categoryCode")).equals(str(r, "parentCode"))) {
                        JsonObject row = r.deepCopy();
                        row.addProperty("obj_name", firstOf(r, "goodsTypeName", "propertyName", "name", "objName"));
                        rows.add(row);
                    }
                }
                return ok(rq, rows);
            }
            case "/orders/listitems": { // the company's goods of a type (and property) that a bill can hold
                JsonArray rows = new JsonArray();
                if ("PRODUCT".equals(rq.get("purchaseType"))) {
                    for (JsonObject g : records("goods")) {
                        String property = rq.get("propertyCode");
                        if (String.valueOf(rq.get("categoryCode")).equals(str(g, "goodsTypeCode"))
                                && String.valueOf(str(me, "companyCode")).equals(str(g, "companyCode"))
                                && (property == null || property.isEmpty() || property.equals(str(g, "categoryPropertyCode")))
                                && !"DISABLE".equals(str(g, "status"))) {
                            JsonObject row = g.deepCopy();
                            row.addProperty("goodsCategoryCode", str(g, "goodsTypeCode"));
                            row.addProperty("purchaseType", "PRODUCT");
                            rows.add(row);
                        }
                    }
                }
                return ok(rq, rows);
            }
            default:
                return fail(BAD_INPUT, "unknown " + lower);
        }
    }

    /** the paths of the course cards (疗程卡) a bill sells and of the cards its customer then holds */
    private static final Set<String> CARD_SALE = Set.of("/nodeapi/getcardscategoryslist",
            "/nodeapi/getcardscategoryproperties", "/card/objcoursecard/list");

    /**
     * The cashier's picker of course cards: the project categories of a job type, their series, and the
     * company's projects (cardbrand/coursecard) of a category (and series), priced in fen as the bill
     * reads them. /card/objCourseCard/list answers the cards a customer holds (belongToPartyCode) of
     * the statuses and kinds (twoLevType) asked.
     */
    private String cardSale(Request rq, String lower) {
        JsonObject me = session(rq);
        JsonArray rows = new JsonArray();
        switch (lower) {
            case "/nodeapi/getcardscategoryslist":
                for (JsonObject c : records("card/category")) {
                    if (String.valueOf(rq.get("jobType")).equals(str(c, "jobType")) && "NORMAL".equals(str(c, "status"))) {
                        JsonObject row = c.deepCopy();
                        row.addProperty("obj_name", firstOf(c, "objName", "categoryName"));
                        rows.add(row);
                    }
                }
                return ok(rq, rows);
            case "/nodeapi/getcardscategoryproperties":
                for (JsonObject r : records(CATEGORY_PROPERTIES)) {
                    if (String.valueOf(rq.get("categoryCode")).equals(str(r, "parentCode")) && "NORMAL".equals(str(r, "status"))) {
                        JsonObject row = r.deepCopy();
                        row.addProperty("obj_name", firstOf(r, "objName", "name", "propertyName"));
                        rows.add(row);
                    }
                }
                return ok(rq, rows);
            case "/orders/listitems": {
                String property = rq.get("propertyCode");
                for (JsonObject card : records("cardbrand/coursecard")) {
                    if (String.valueOf(rq.get("categoryCode")).equals(str(card, "categoryCode"))
                            && String.valueOf(str(me, "companyCode")).equals(str(card, "companyCode"))
                            && (property == null || property.isEmpty() || property.equals(firstOf(card, "categoryPropertyCode", "categoryPropertiesCode")))
                            && !Set.of("DELETED", "DISABLE").contains(String.valueOf(str(card, "status")))) {
                        JsonObject row = card.deepCopy();
                        row.addProperty("goodsCategoryCode", str(card, "categoryCode"));
                        row.addProperty("purchaseType", "COURSE");
                        row.add("price", card.get("amount")); // a member buys the card at its 办卡 price, others at its market price
                        for (JsonObject market : records("cardmarketprice")) {
                            if (str(card, "code").equals(str(market, "cardCode"))) {
                                row.add("courseMarketPrice", market.get("courseMarketprice"));
                                row.add("serviceMarketPrice", market.get("serviceMarketprice"));
                            }
                        }
                        rows.add(row);
                    }
                }
                return ok(rq, rows);
            }
            default: { // /card/objcoursecard/list
                JsonArray statuses = rq.params.has("status") && rq.params.get("status").isJsonArray() ? rq.params.getAsJsonArray("status") : null;
                JsonArray kinds = rq.params.has("twoLevType") && rq.params.get("twoLevType").isJsonArray() ? rq.params.getAsJsonArray("twoLevType") : null;
                for (JsonObject card : records("card/objcoursecard")) {
                    if (String.valueOf(rq.get("belongToPartyCode")).equals(str(card, "belongToPartyCode"))
                            && (statuses == null || statuses.contains(card.get("status")))
                            && (kinds == null || kinds.contains(card.get("twoLevType")))) {
                        rows.add(card);
                    }
                }
                return ok(rq, rows);
            }
        }
    }

    /**
     * The cashier's picker of single services (添加项目, purchaseType SERVICE): the company's projects
     * (cardbrand/coursecard) of a card category (and series), each sold once at its price a time
     * (单次会员价格, fen) and, to others than members, at its market price a time (cardmarketprice).
     */
    private String serviceItems(Request rq) {
        JsonObject me = session(rq);
        String property = rq.get("propertyCode");
        JsonArray rows = new JsonArray();
        for (JsonObject card : records("cardbrand/coursecard")) {
            if (String.valueOf(rq.get("categoryCode")).equals(str(card, "categoryCode"))
                    && String.valueOf(str(me, "companyCode")).equals(str(card, "companyCode"))
                    && (property == null || property.isEmpty() || property.equals(firstOf(card, "categoryPropertyCode", "categoryPropertiesCode")))
                    && !Set.of("DELETED", "DISABLE").contains(String.valueOf(str(card, "status")))) {
                JsonObject row = card.deepCopy();
                row.addProperty("goodsCategoryCode", str(card, "categoryCode"));
                row.addProperty("purchaseType", "SERVICE");
                row.addProperty("times", 1); // one service: the bill keeps it as additional2
                for (JsonObject market : records("cardmarketprice")) {
                    if (str(card, "code").equals(str(market, "cardCode"))) {
                        row.add("serviceMarketPrice", market.get("serviceMarketprice"));
                        row.add("courseMarketPrice", market.get("courseMarketprice"));
                    }
                }
                rows.add(row);
            }
        }
        return ok(rq, rows);
    }

    /** A paid bill gives its customer each course card (purchaseType COURSE) it holds, unused, as a card of hers. */
    private void giveCourseCards(JsonObject order, Request rq) {
        JsonArray items = order.has("orderItems") ? order.getAsJsonArray("orderItems") : new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (!"COURSE".equals(str(item, "goodsMetaType"))) {
                continue;
            }
            JsonObject course = firstOrNull("cardbrand/coursecard", filterOf("code", str(item, "goodsCode")));
            int quantity = item.has("quantity") ? item.get("quantity").getAsInt() : 1;
            for (int n = 0; course != null && n < quantity; n++) {
                JsonObject card = new JsonObject();
                card.addProperty("productName", str(item, "goodsName"));
                card.addProperty("coursecardCode", str(course, "code"));
                card.addProperty("belongToPartyType", "CUSTOMER_PROFILE");
                card.addProperty("belongToPartyCode", str(order, "consumerPartyCode"));
                card.addProperty("status", "NORMAL");
                card.addProperty("twoLevType", firstOf(course, "twoLevType") == null ? "CIKA" : str(course, "twoLevType"));
                card.addProperty("courseCardType", "LIAOCHENGKA");
                card.add("amount", item.get("price"));
                int times = course.has("times") ? course.get("times").getAsInt() : 0;
                card.addProperty("count", times);
                card.addProperty("remainCount", times);
                card.addProperty("relatedOrderCode", str(order, "code"));
                card.addProperty("relatedOrder", str(order, "code")); // the bill that sold it (its 消费详情)
                card.addProperty("getDate", now().replace("Z", "+0000")); // read with a numeric zone (ReplyParser.date)
                upsert("card/objcoursecard", card, rq, false);
            }
        }
    }

    /**
     * A category's series, sent together under propertiesInputViews with the category's code (as
     * categoryCode or parentCode): each is kept as a record of its own that names the category as parentCode.
     */
    private String addProperties(Request rq, String res) {
        String parent = rq.get("categoryCode") != null ? rq.get("categoryCode") : rq.get("parentCode");
        JsonArray made = new JsonArray();
        JsonElement sent = rq.params.get("propertiesInputViews");
        if (sent != null && sent.isJsonPrimitive()) {
            sent = JsonParser.parseString(sent.getAsString());
        }
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray()) {
                JsonObject fields = e.getAsJsonObject().deepCopy();
                fields.addProperty("parentCode", parent);
                if (rq.get("companyCode") != null) {
                    fields.addProperty("companyCode", rq.get("companyCode"));
                }
                made.add(upsert(res, fields, rq, str(fields, "code") != null));
            }
        }
        return ok(rq, made);
    }

    /** the rule list a recharge card was sent with ("singleRule" ...), whether sent as JSON or as its text */
    private static JsonArray rules(JsonObject card, String key) {
        JsonElement v = card.get(key);
        if (v != null && v.isJsonPrimitive()) {
            v = JsonParser.parseString(v.getAsString());
        }
        return v != null && v.isJsonArray() ? v.getAsJsonArray() : new JsonArray();
    }

    /**
     * The company's recharge cards (/card/recharge/): add keeps one, updateOrDelete changes it (a
     * delete is a change of status to DELETED), list answers each card as {memberCard, its three
     * discounts}, and rechargeRule* the categories a discount can apply to, with their series.
     */
    private String recharge(Request rq, String action) {
        String[] ruleKeys = {"singleRule", "coursecardRule", "productRule"};
        String[] discountKeys = {"singleDiscount", "coursecardDiscount", "productDiscount"};
        if (action.equals("add") || action.equals("updateordelete")) {
            JsonObject card = upsert("card/recharge", rq.params, rq, action.equals("updateordelete"));
            card.add("rechargeCount", card.get("rechargeAmount"));
            return ok(rq, card);
        }
        if (action.equals("list")) {
            JsonArray rows = new JsonArray();
            List<JsonObject> cards = new ArrayList<>(records("card/recharge"));
            java.util.Collections.reverse(cards); // newest first (sortType createdAt)
            for (JsonObject card : cards) {
                JsonObject filter = new JsonObject();
                for (String k : new String[]{"status", "belongToPartyType", "belongToPartyCode"}) {
                    if (rq.params.has(k)) {
                        filter.add(k, rq.params.get(k));
                    }
                }
                if (!matches(card, filter)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.add("memberCard", card);
                for (int i = 0; i < ruleKeys.length; i++) {
                    for (JsonElement r : rules(card, ruleKeys[i])) {
                        if ("DISCOUNT_KEY".equals(str(r.getAsJsonObject(), "key"))) {
                            row.addProperty(discountKeys[i], Integer.parseInt(str(r.getAsJsonObject(), "value")));
                        }
                    }
                }
                rows.add(row);
            }
            return ok(rq, rows);
        }
        if (action.startsWith("rechargerule")) {
            boolean goods = "PRODUCT".equals(rq.get("metaType"));
            String ruleKey = goods ? "productRule" : "METATYPE_SERVICE_COURSE_CARD".equals(rq.get("metaType")) ? "coursecardRule" : "singleRule";
            JsonObject card = rq.get("memberCardCode") == null ? null : recordByCode(rq.get("memberCardCode"));
            JsonArray rows = new JsonArray();
            for (JsonObject c : records(goods ? "goods/goodstype" : "card/category")) {
                if (!String.valueOf(rq.get("belongToPartyCode")).equals(str(c, "companyCode")) || "DELETED".equals(str(c, "status"))) {
                    continue;
                }
                JsonArray properties = new JsonArray();
                for (JsonObject p : records(goods ? "goods/goodstypeproperty" : "card/categoryproperty")) {
                    if (String.valueOf(str(c, "code")).equals(str(p, "parentCode")) && !"DELETED".equals(str(p, "status"))) {
                        JsonObject row = p.deepCopy();
                        boolean check = false;
                        for (JsonElement r : card == null ? new JsonArray() : rules(card, ruleKey)) {
                            check |= str(p, "code").equals(str(r.getAsJsonObject(), "key"));
                        }
                        row.addProperty("check", check);
                        properties.add(row);
                    }
                }
                JsonObject row = c.deepCopy();
                row.add("properties", properties);
                rows.add(row);
            }
            return ok(rq, rows);
        }
        return ok(rq, new JsonObject());
    }

    private JsonObject order(String code) {
        for (JsonObject o : records("orders")) {
            if (code != null && code.equals(str(o, "code"))) {
                return o;
            }
        }
        return null;
    }

    /** the sum of price x quantity over the rows (money in fen) */
    private static long gross(JsonArray rows, String priceKey) {
        long sum = 0;
        for (JsonElement e : rows == null ? new JsonArray() : rows) {
            JsonObject r = e.getAsJsonObject();
            long q = r.has("quantity") && !r.get("quantity").isJsonNull() ? r.get("quantity").getAsLong() : 1;
            sum += r.has(priceKey) && !r.get(priceKey).isJsonNull() ? r.get(priceKey).getAsBigDecimal().longValue() * q : 0;
        }
        return sum;
    }

    /** an order as the bill list and the bill screens read it (snake_case, its rows in orderItemViewList) */
    /**
     * 护理日志统计 of a shop: a row for each of its clerks with her counts of the day asked (today when none
     * is sent; a feed's day is that of its createdAt) by clerkDay: the nursing logs she wrote, serviceTimes
     * (今日任务数), and revisitedCount and summaryCount, which the shop's 回访 (revisitedCount/list) and
     * 工作总结 (workSummaryCount/list) lists read from the same rows.
     */
    private String nursingCounts(Request rq) {
        String day = rq.get("date") == null || rq.get("date").isEmpty()
                ? java.time.LocalDate.now().toString() : rq.get("date").substring(0, 10);
        JsonArray rows = new JsonArray();
        for (JsonObject c : records("clerk")) {
            if (String.valueOf(rq.get("shopCode")).equals(str(c, "shopCode")) && !"DELETED".equals(str(c, "status"))) {
                JsonObject row = new JsonObject();
                row.addProperty("clerkCode", str(c, "code"));
                row.addProperty("clerkName", firstOf(c, "name", "clerkName"));
                row.addProperty("clerkAvatar", str(c, "avatar"));
                row.addProperty("clerkRoleName", roleNames(c));
                JsonObject counts = clerkDay(c, day);
                for (String k : new String[]{"nursingDiaryCount", "serviceTimes", "revisitedCount", "summaryCount"}) {
                    row.addProperty(k, counts.get(k).getAsString());
                }
                rows.add(row);
            }
        }
        JsonObject body = new JsonObject();
        body.add("clerkList", rows);
        body.addProperty("feedVisitCount", 0);
        return ok(rq, body);
    }

    /** the local day (yyyy-MM-dd) of a feed's createdAt in milliseconds, or null */
    private static String dayOf(JsonObject feed) {
        return feed.has("createdAt") && feed.get("createdAt").isJsonPrimitive() && feed.get("createdAt").getAsJsonPrimitive().isNumber()
                ? java.time.Instant.ofEpochMilli(feed.get("createdAt").getAsLong()).atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString()
                : null;
    }

    /** 护理日志统计 of the company (the boss's): a row for each of its shops with the logs its clerks wrote and the items they served on the day asked */
    private String shopNursingCounts(Request rq) {
        String day = rq.get("date") == null || rq.get("date").isEmpty()
                ? java.time.LocalDate.now().toString() : rq.get("date").substring(0, 10);
        JsonArray rows = new JsonArray();
        for (JsonObject shop : records("company/shop")) {
            if (String.valueOf(rq.get("companyCode")).equals(str(shop, "companyCode"))) {
                int written = 0;
                for (JsonObject d : records("feed/nursingdiary")) {
                    JsonObject writer = firstOrNull("clerk", byCode(str(d, "clerkCode"))); // a log counts for its writer's shop
                    if (writer != null && String.valueOf(str(shop, "code")).equals(str(writer, "shopCode")) && day.equals(dayOf(d))) {
                        written++;
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("shopCode", str(shop, "code"));
                row.addProperty("shopName", firstOf(shop, "shopName", "name"));
                row.addProperty("nursingDiaryCount", written);
                int served = 0; // 总任务数: the items its clerks served on the day (clerkDay's serviceTimes)
                for (JsonObject c : records("clerk")) {
                    served += String.valueOf(str(shop, "code")).equals(str(c, "shopCode")) && !"DELETED".equals(str(c, "status"))
                            ? clerkDay(c, day).get("serviceTimes").getAsInt() : 0;
                }
                row.addProperty("serviceTimes", served);
                rows.add(row);
            }
        }
        JsonObject body = new JsonObject();
        body.add("shopList", rows);
        body.addProperty("feedVisitCount", 0);
        return ok(rq, body);
    }

    /**
     * 账户记录: the paid cashier orders as account records (a purchase each), newest first, of one
     * customer (consumerPartyCode, orderType PURCHASE or none) or of the shop (providerPartyCode),
     * within the days of startDate/beginDate..endDate when given; paged by page and pageSize.
     */
    private String paidOrders(Request rq, boolean ofShop) {
        String owner = ofShop ? rq.get("providerPartyCode") : rq.get("consumerPartyCode");
        String type = rq.get("orderType");
        String from = ofShop ? rq.get("startDate") : rq.get("beginDate");
        String to = rq.get("endDate");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : records("orders")) {
            String day = str(o, "end_date") == null ? "" : str(o, "end_date").substring(0, 10);
            if ("PAYED".equals(str(o, "status"))
                    && String.valueOf(owner).equals(str(o, ofShop ? "providerPartyCode" : "consumerPartyCode"))
                    && (ofShop || type == null || type.isEmpty() || "PURCHASE".equals(type))
                    && (from == null || to == null || (day.compareTo(from.substring(0, 10)) >= 0 && day.compareTo(to.substring(0, 10)) <= 0))) {
                JsonObject view = orderView(o);
                JsonObject a = new JsonObject();
                a.addProperty("code", str(o, "code"));
                a.addProperty("billCode", str(o, "billCode"));
                a.addProperty("status", "PAYED");
                a.addProperty("customerName", str(view, "customer_name"));
                a.addProperty("cashierName", str(view, "clerk_name"));
                a.addProperty("createdAt", str(o, "end_date").replace("Z", "+0000")); // read with a numeric zone
                a.addProperty("amount", o.has("gross") ? o.get("gross").getAsLong() : 0);
                a.addProperty("trade_money", o.has("gross") ? o.get("gross").getAsLong() : 0);
                a.addProperty("subjectType", "PURCHASE");
                a.addProperty("subjectTypeName", "消费");
                hits.add(0, a);
            }
        }
        int page = Math.max(1, intParam(rq, 1, "page"));
        int size = Math.max(1, intParam(rq, 20, "pageSize"));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < hits.size() && i < page * size; i++) {
            rows.add(hits.get(i));
        }
        return ok(rq, rows);
    }

    /**
     * 绩效明细 (AcEmployeeCommissionList): a row a paid bill item of the company's shops that names the
     * clerk among its staff (staffOf), in the month of date (sent as "yyyy-MM-dd HH:mm:ss"), newest first:
     * the bill (relateCode) and its customer, when it was paid, money her commission on it (commissionOf,
     * fen), metaType 4 (耗卡) where the bill was paid from a card, else 1 (业绩); paged by page, 20 a page.
     */
    private String clerkPerformance(Request rq) {
        String clerk = String.valueOf(rq.get("clerkCode"));
        String month = String.valueOf(rq.get("date")).substring(0, 7);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : paidBills(rq.get("companyCode"), null, null, month, month, true)) {
            boolean card = String.valueOf(str(o.getAsJsonObject("paymentInfo"), "payment_type")).toUpperCase(Locale.ROOT).contains("CARD");
            for (JsonElement e : o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray()) {
                if (staffOf(e.getAsJsonObject()).contains(clerk)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("relateCode", str(o, "code"));
                    row.addProperty("customerCode", str(o, "consumerPartyCode"));
                    row.addProperty("customerName", str(orderView(o), "customer_name"));
                    row.addProperty("date", str(o, "end_date").replace("Z", "+0000")); // read with a numeric zone
                    row.addProperty("money", commissionOf(o, e.getAsJsonObject(), clerk, member(o)));
                    row.addProperty("metaType", card ? 4 : 1);
                    row.addProperty("product_name", str(e.getAsJsonObject(), "goodsName"));
                    hits.add(0, row);
                }
            }
        }
        int page = Math.max(1, intParam(rq, 1, "page"));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * 20; i < hits.size() && i < page * 20; i++) {
            rows.add(hits.get(i));
        }
        return ok(rq, rows);
    }

    /**
     * 消费详情 (AcConsumptionDetail): a paid cashier order (orderCode) read back as its account record
     * with its rows (items), the payment that settled it (payments) and the shop it was paid in.
     */
    private String paidBill(Request rq) {
        JsonObject o = order(rq.get("orderCode"));
        if (o == null || !"PAYED".equals(str(o, "status"))) {
            return fail(BAD_INPUT, "账单不存在");
        }
        JsonObject view = orderView(o);
        JsonObject a = new JsonObject();
        a.addProperty("code", str(o, "code"));
        a.addProperty("billCode", str(o, "billCode"));
        a.addProperty("status", "PAYED");
        a.addProperty("customerName", str(view, "customer_name"));
        a.addProperty("cashierName", str(view, "clerk_name"));
        a.addProperty("useShopName", firstOf(firstOrNull("company/shop", filterOf("code", String.valueOf(str(o, "providerPartyCode")))), "shopName", "name"));
        a.addProperty("createdAt", str(o, "end_date").replace("Z", "+0000"));
        a.addProperty("amount", o.has("gross") ? o.get("gross").getAsLong() : 0);
        a.addProperty("trade_money", o.has("gross") ? o.get("gross").getAsLong() : 0);
        a.addProperty("subjectType", "PURCHASE");
        a.addProperty("subjectTypeName", "消费");
        a.add("items", billItems(o));
        JsonArray payments = new JsonArray();
        if (o.has("paymentInfo")) {
            JsonObject info = o.getAsJsonObject("paymentInfo");
            JsonObject p = new JsonObject();
            p.addProperty("paymentType", str(info, "payment_type"));
            p.addProperty("paymentTypeName", "CASH".equals(str(info, "payment_type")) ? "现金" : str(info, "payment_type"));
            p.add("amount", info.get("amount"));
            payments.add(p);
        }
        a.add("payments", payments);
        return ok(rq, a);
    }

    /** The rows of a paid cashier order as bill items (Goods.getFromJSONObject): code, kind, name, price, discount, quantity, amount. */
    private JsonArray billItems(JsonObject o) {
        JsonArray items = new JsonArray();
        int n = 0;
        for (JsonElement e : o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray()) {
            JsonObject r = e.getAsJsonObject();
            long price = r.has("price") ? r.get("price").getAsBigDecimal().longValue() : 0;
            int quantity = r.has("quantity") ? r.get("quantity").getAsInt() : 1;
            JsonObject i = new JsonObject();
            i.addProperty("code", str(o, "code") + "-" + (++n));
            i.addProperty("orderCode", str(o, "code"));
            i.addProperty("billCode", str(o, "billCode"));
            i.addProperty("status", "NORMAL");
            i.addProperty("createdAt", str(o, "end_date").replace("Z", "+0000")); // read with a numeric zone
            i.addProperty("goodsCode", str(r, "goodsCode"));
            i.addProperty("goodsName", str(r, "goodsName"));
            i.addProperty("goodsNameR", str(r, "goodsName"));
            i.addProperty("goodsMetaType", str(r, "goodsMetaType"));
            i.addProperty("addition4", str(r, "goodsMetaType")); // the row's kind: SERVICE rows name their servers
            i.addProperty("isGift", r.has("isGift") && r.get("isGift").getAsInt() == 1);
            i.addProperty("price", price);
            i.addProperty("originPrice", r.has("originPrice") ? r.get("originPrice").getAsBigDecimal().longValue() : price);
            i.addProperty("quantity", quantity);
            i.addProperty("amount", price * quantity);
            long origin = r.has("originPrice") ? r.get("originPrice").getAsBigDecimal().longValue() : price;
            i.addProperty("discount", String.valueOf(origin > 0 ? price * 100 / origin : 100)); // in percent of the origin price
            JsonObject course = "COURSE".equals(str(r, "goodsMetaType")) ? firstOrNull("cardbrand/coursecard", filterOf("code", String.valueOf(str(r, "goodsCode")))) : null;
            if (course != null) { // a course card sold: its times and kind
                i.addProperty("totalCount", course.has("times") ? course.get("times").getAsInt() : 0);
                i.addProperty("twoLevType", str(course, "twoLevType") == null ? "CIKA" : str(course, "twoLevType"));
                i.addProperty("courseCardType", "LIAOCHENGKA");
            }
            items.add(i);
        }
        return items;
    }

    /** 产品/单次 of a customer (belongToPartyCode): the rows of her paid cashier orders of the kinds asked (goodsMetaType), newest first. */
    private String customerBillItems(Request rq) {
        JsonArray kinds = rq.params.has("goodsMetaType") ? rq.params.getAsJsonArray("goodsMetaType") : new JsonArray();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : records("orders")) {
            if ("PAYED".equals(str(o, "status")) && String.valueOf(rq.get("belongToPartyCode")).equals(str(o, "consumerPartyCode"))) {
                for (JsonElement e : billItems(o)) {
                    if (kinds.size() == 0 || kinds.contains(e.getAsJsonObject().get("goodsMetaType"))) {
                        hits.add(0, e.getAsJsonObject());
                    }
                }
            }
        }
        int page = Math.max(1, intParam(rq, 1, "page"));
        int size = Math.max(1, intParam(rq, 20, "pageSize"));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < hits.size() && i < page * size; i++) {
            rows.add(hits.get(i));
        }
        return ok(rq, rows);
    }

    /**
     * A coupon's 详情 (/card/get, cardMetaType 3): the coupon by its code, named by its customer
     * (customerName) and by who gave it (cashierName), with its uses (none kept: logs is empty).
     */
    private String couponDetail(Request rq) {
        JsonObject c = firstOrNull("card/objcoupon", filterOf("code", String.valueOf(rq.get("code"))));
        if (c == null) {
            return fail(BAD_INPUT, "优惠券不存在");
        }
        JsonObject view = c.deepCopy();
        view.addProperty("customerName", firstOf(c, "customerName", "customerNameR"));
        view.addProperty("cashierName", firstOf(c, "cashierName", "createByName"));
        view.add("tradeItems", c.has("tradeItems") ? c.get("tradeItems") : new JsonArray()); // its uses (containLogs)
        return ok(rq, view);
    }

    private JsonObject orderView(JsonObject o) {
        JsonObject key = new JsonObject();
        key.addProperty("code", String.valueOf(str(o, "consumerPartyCode")));
        JsonObject customer = firstOrNull("customer/profile", key);
        JsonObject v = new JsonObject();
        v.addProperty("code", str(o, "code"));
        v.addProperty("ordersn", str(o, "code"));
        v.addProperty("status", str(o, "status"));
        v.addProperty("pay_status", "PAYED".equals(str(o, "status")) ? "paid" : "unpaid");
        v.addProperty("gross", o.has("gross") ? o.get("gross").getAsLong() : 0);
        v.addProperty("created_at", str(o, "created_at"));
        v.addProperty("end_date", str(o, "end_date"));
        v.addProperty("consumer_party_code", str(o, "consumerPartyCode"));
        v.addProperty("customer_code", str(o, "consumerPartyCode"));
        v.addProperty("customer_name", firstOf(customer, "customerName", "name"));
        v.addProperty("mobile", str(customer, "mobile"));
        v.addProperty("avatar", str(customer, "avatar"));
        v.addProperty("customer_avatar", str(customer, "avatar"));
        v.addProperty("cashier_party_code", str(o, "cashierPartyCode"));
        v.addProperty("provider_party_code", str(o, "providerPartyCode"));
        v.addProperty("clerk_code", str(o, "cashierPartyCode"));
        v.addProperty("clerk_name", clerkName(str(o, "cashierPartyCode")));
        v.addProperty("cancelClerkName", clerkName(str(o, "cancelClerkCode")));
        v.addProperty("orderQrurl", str(o, "orderQrurl"));
        if (o.has("paymentInfo")) {
            v.add("paymentInfo", o.get("paymentInfo"));
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray()) {
            JsonObject r = e.getAsJsonObject();
            JsonObject i = new JsonObject();
            i.addProperty("goods_code", str(r, "goodsCode"));
            i.addProperty("goods_name", str(r, "goodsName"));
            i.addProperty("goods_meta_type", str(r, "goodsMetaType"));
            i.addProperty("goods_category_code", str(r, "goodsCategoryCode"));
            i.addProperty("goods_cover", firstOf(r, "goodsCover", "cover"));
            i.addProperty("is_gift", r.has("isGift") ? r.get("isGift").getAsInt() : 0);
            i.addProperty("origin_price", r.has("originPrice") ? r.get("originPrice").getAsBigDecimal().longValue() : 0);
            i.addProperty("price", r.has("price") ? r.get("price").getAsBigDecimal().longValue() : 0);
            i.addProperty("quantity", r.has("quantity") ? r.get("quantity").getAsInt() : 1);
            i.addProperty("times", str(r, "additional2") == null ? 0 : (int) Double.parseDouble(str(r, "additional2")));
            i.addProperty("course_duration", r.has("courseDuration") && !r.get("courseDuration").isJsonNull() ? r.get("courseDuration").getAsInt() : 0);
            i.addProperty("additional1", str(r, "additional1"));
            i.add("relateMaterialList", r.has("relateMaterialList") ? r.get("relateMaterialList") : new JsonArray());
            items.add(i);
        }
        v.add("orderItemViewList", items);
        return v;
    }

    private String clerkName(String clerkCode) {
        JsonObject key = new JsonObject();
        key.addProperty("code", String.valueOf(clerkCode));
        return clerkCode == null ? null : str(firstOrNull("clerk", key), "name");
    }

    private static String firstOf(JsonObject o, String... keys) {
        for (String k : keys) {
            if (str(o, k) != null) {
                return str(o, k);
            }
        }
        return null;
    }

    private static String now() {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.now());
    }

    // ------------------------------------------------------------------ the income analysis

    /** the analysis' names of the goods kinds a bill holds */
    private static final Map<String, String> KIND_NAMES = Map.of("SERVICE", "项目", "PRODUCT", "产品", "COURSE", "卡项");

    /**
     * 收支分析 (/analysis/data): the paid bills of the scope sent (companyCode: the company's shops,
     * shopCode: the shop, clerkCode: the bills that clerk took) paid within the period (timeType 0:
     * the days startTime..endTime, 1: the month of time), totalled as the analysis reads them (fen):
     * income.total their gross, income.type by goods kind, income.list each kind's goods; guestNumber
     * their customers, by gender and as new (no bill paid before the period) or old.
     */
    private JsonObject incomeAnalysis(Request rq) {
        boolean month = "1".equals(rq.get("timeType"));
        String from = month ? String.valueOf(rq.get("time")).substring(0, 7) : rq.get("startTime");
        String to = month ? from : rq.get("endTime");
        Set<String> shops = new java.util.HashSet<>();
        if (rq.get("companyCode") != null) {
            for (JsonObject shop : records("company/shop")) {
                if (rq.get("companyCode").equals(str(shop, "companyCode"))) {
                    shops.add(str(shop, "code"));
                }
            }
        } else if (rq.get("shopCode") != null) {
            shops.add(rq.get("shopCode"));
        }
        Map<String, Long> byKind = new LinkedHashMap<>();
        Map<String, Map<String, Long>> goods = new LinkedHashMap<>();
        for (String kind : KIND_NAMES.keySet()) {
            goods.put(kind, new LinkedHashMap<>());
        }
        Set<String> guests = new java.util.LinkedHashSet<>();
        Set<String> before = new java.util.HashSet<>();
        long total = 0;
        for (JsonObject o : records("orders")) {
            boolean inScope = rq.get("clerkCode") != null && rq.get("companyCode") == null && rq.get("shopCode") == null
                    ? rq.get("clerkCode").equals(str(o, "cashierPartyCode")) : shops.contains(str(o, "providerPartyCode"));
            if (!"PAYED".equals(str(o, "status")) || !inScope) {
                continue;
            }
            String day = java.time.Instant.parse(str(o.getAsJsonObject("paymentInfo"), "pay_date"))
                    .atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString();
            String key = month ? day.substring(0, 7) : day;
            if (key.compareTo(from) < 0) {
                before.add(str(o, "consumerPartyCode"));
            }
            if (key.compareTo(from) < 0 || key.compareTo(to) > 0) {
                continue;
            }
            total += o.get("gross").getAsLong();
            guests.add(str(o, "consumerPartyCode"));
            for (JsonElement e : o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray()) {
                JsonObject r = e.getAsJsonObject();
                String kind = str(r, "goodsMetaType");
                if (!KIND_NAMES.containsKey(kind)) {
                    continue;
                }
                JsonArray one = new JsonArray();
                one.add(r);
                long amount = gross(one, "price");
                byKind.merge(kind, amount, Long::sum);
                goods.get(kind).merge(str(r, "goodsName"), amount, Long::sum);
            }
        }
        JsonObject income = new JsonObject();
        income.addProperty("total", String.valueOf(total));
        JsonArray types = new JsonArray();
        JsonObject lists = new JsonObject();
        for (Map.Entry<String, String> kind : KIND_NAMES.entrySet()) {
            JsonObject t = new JsonObject(); // every kind, 0 where none was sold
            t.addProperty("key", kind.getValue());
            t.addProperty("goodsMetaType", kind.getKey());
            t.addProperty("value", String.valueOf(byKind.getOrDefault(kind.getKey(), 0L)));
            types.add(t);
            JsonArray rows = new JsonArray();
            for (Map.Entry<String, Long> g : goods.get(kind.getKey()).entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("goodsName", g.getKey());
                row.addProperty("goodsMetaType", kind.getKey());
                row.addProperty("amount", String.valueOf(g.getValue()));
                rows.add(row);
            }
            lists.add(kind.getKey(), rows);
        }
        income.add("type", types);
        income.add("list", lists);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String name : new String[]{"新客", "老客", "男客", "女客", "未知"}) {
            counts.put(name, 0);
        }
        for (String code : guests) {
            JsonObject key = new JsonObject();
            key.addProperty("code", String.valueOf(code));
            String gender = str(firstOrNull("customer/profile", key), "gender");
            counts.merge(before.contains(code) ? "老客" : "新客", 1, Integer::sum);
            counts.merge("1".equals(gender) ? "男客" : "2".equals(gender) ? "女客" : "未知", 1, Integer::sum);
        }
        JsonObject guestNumber = new JsonObject();
        guestNumber.addProperty("guestNumber", guests.size());
        JsonArray byName = new JsonArray();
        for (Map.Entry<String, Integer> c : counts.entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("name", c.getKey());
            t.addProperty("value", String.valueOf(c.getValue()));
            byName.add(t);
        }
        guestNumber.add("list", byName);
        JsonObject body = new JsonObject();
        body.add("income", income);
        body.add("guestNumber", guestNumber);
        return body;
    }

    /**
     * 分店收支 (/analyse/shopcashlist): one row a shop of the company, for the day (DATA_DAY) or the
     * month (DATA_MONTH) of searchDate, in yuan: totalIncome the shop's paid bills (as the income
     * analysis counts them), totalPay its daily expenses ("orders/expense", their price as kept),
     * totalCash what is left.
     */
    private JsonArray shopsCash(Request rq) {
        String date = String.valueOf(rq.get("searchDate"));
        boolean month = "DATA_MONTH".equals(rq.get("searchType"));
        String company = rq.get("companyCode");
        JsonArray rows = new JsonArray();
        for (JsonObject shop : records("company/shop")) {
            if (company == null || !company.equals(str(shop, "companyCode"))) {
                continue;
            }
            JsonObject one = new JsonObject(); // the income analysis of this shop alone
            one.addProperty("shopCode", str(shop, "code"));
            one.addProperty("timeType", month ? 1 : 0);
            one.addProperty("time", date);
            one.addProperty("startTime", date);
            one.addProperty("endTime", date);
            JsonObject saved = rq.params.deepCopy();
            rq.params.entrySet().clear();
            one.entrySet().forEach(e -> rq.params.add(e.getKey(), e.getValue()));
            java.math.BigDecimal income;
            try {
                income = new java.math.BigDecimal(str(incomeAnalysis(rq).getAsJsonObject("income"), "total")).movePointLeft(2);
            } finally {
                rq.params.entrySet().clear();
                saved.entrySet().forEach(e -> rq.params.add(e.getKey(), e.getValue()));
            }
            java.math.BigDecimal pay = java.math.BigDecimal.ZERO;
            for (JsonObject e : records("orders/expense")) {
                if (String.valueOf(str(shop, "code")).equals(str(e, "providerPartyCode"))
                        && String.valueOf(str(e, "date")).startsWith(month ? date.substring(0, Math.min(7, date.length())) : date)
                        && e.has("price")) {
                    pay = pay.add(e.get("price").getAsBigDecimal());
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("shopCode", str(shop, "code"));
            row.addProperty("shopName", firstOf(shop, "name", "shopName", "objName"));
            row.addProperty("totalIncome", income.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
            row.addProperty("totalPay", pay.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
            row.addProperty("totalCash", income.subtract(pay).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
            rows.add(row);
        }
        return rows;
    }

    /**
     * 员工分析 (/analysis/clerk): each clerk of the company (or the one clerkCode asked), with the bills
     * the clerk took (cashierPartyCode) paid in the period (timeType 0: the days startTime..endTime,
     * 1: the month of time), in fen: performance their gross, theWorkmanship their 项目 (SERVICE)
     * items, guestNumber their customers; ranked by sort (p_ performance, g_ guests, t_ workmanship;
     * _asc or _desc).
     */
    private JsonArray clerkAnalysis(Request rq) {
        boolean month = "1".equals(rq.get("timeType"));
        String from = month ? String.valueOf(rq.get("time")).substring(0, 7) : rq.get("startTime");
        String to = month ? from : rq.get("endTime");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject clerk : records("clerk")) {
            String code = str(clerk, "code");
            if (rq.get("clerkCode") != null ? !rq.get("clerkCode").equals(code)
                    : !String.valueOf(rq.get("companyCode")).equals(str(clerk, "companyCode"))) {
                continue;
            }
            long performance = 0;
            long workmanship = 0;
            Set<String> guests = new java.util.HashSet<>();
            for (JsonObject o : records("orders")) {
                if (!"PAYED".equals(str(o, "status")) || !String.valueOf(code).equals(str(o, "cashierPartyCode"))) {
                    continue;
                }
                String day = java.time.Instant.parse(str(o.getAsJsonObject("paymentInfo"), "pay_date"))
                        .atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString();
                String key = month ? day.substring(0, 7) : day;
                if (key.compareTo(from) < 0 || key.compareTo(to) > 0) {
                    continue;
                }
                performance += o.get("gross").getAsLong();
                guests.add(str(o, "consumerPartyCode"));
                for (JsonElement e : o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray()) {
                    if ("SERVICE".equals(str(e.getAsJsonObject(), "goodsMetaType"))) {
                        JsonArray one = new JsonArray();
                        one.add(e);
                        workmanship += gross(one, "price");
                    }
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("clerkCode", code);
            row.addProperty("objName", firstOf(clerk, "objName", "name"));
            row.addProperty("performance", performance);
            row.addProperty("theWorkmanship", workmanship);
            row.addProperty("guestNumber", guests.size());
            rows.add(row);
        }
        String sort = String.valueOf(rq.get("sort"));
        String field = sort.startsWith("g_") ? "guestNumber" : sort.startsWith("t_") ? "theWorkmanship" : "performance";
        java.util.Comparator<JsonObject> by = java.util.Comparator.comparingLong(r -> r.get(field).getAsLong());
        rows.sort(sort.endsWith("_asc") ? by : by.reversed());
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    // ------------------------------------------------------------------ the boss's analyses

    /** the analyses of the 日记账, the home tab's figures and the shops' income and pay, answered from the bills kept */
    private static final Set<String> BOSS_ANALYSES = Set.of("/analysis/journal", "/app/totalrevenue", "/app/guestnumber",
            "/app/totalrevenuelist", "/app/incomedetails", "/newapi/saas/analyse/paymentsindex", "/newapi/saas/analyse/paymentslist",
            "/newapi/saas/analyse/patronage", "/newapi/saas/analyse/shoppatronage", "/newapi/saas/analyse/items",
            "/newapi/saas/analyse/customers", "/newapi/saas/analyse/index", "/newapi/saas/analyse/flist", "/newapi/saas/analyse/list",
            "/app/singlenumber", "/app/totalbooking", "/app/totalperformance", "/app/commission", "/app/singledetails",
            "/app/guestdistribute", "/app/bookingdetail", "/app/commissiondetail", "/app/singlelist", "/app/guestnumberlist",
            "/app/shopbookinglist", "/app/performancedetail", "/nodeapi/gettotalcost", "/nodeapi/getshopcostlist", "/nodeapi/getshopcostdetail");

    private String bossAnalysis(Request rq, String path) {
        switch (path) {
            case "/analysis/journal":
                return ok(rq, journal(rq));
            case "/app/totalrevenue":
            case "/app/guestnumber":
            case "/app/totalrevenuelist":
            case "/app/incomedetails":
            case "/app/singlenumber":
            case "/app/totalbooking":
            case "/app/totalperformance":
            case "/app/commission":
            case "/app/singledetails":
            case "/app/guestdistribute":
            case "/app/bookingdetail":
            case "/app/commissiondetail":
            case "/app/singlelist":
            case "/app/guestnumberlist":
            case "/app/shopbookinglist":
            case "/app/performancedetail":
                return ok(rq, homeFigures(rq, path.substring("/app/".length())));
            case "/nodeapi/gettotalcost":
                return ok(rq, homeFigures(rq, "totalcost"));
            case "/nodeapi/getshopcostlist":
                return ok(rq, homeFigures(rq, "shopcostlist"));
            case "/nodeapi/getshopcostdetail": { // the rows of the cost kind asked (cardType)
                JsonElement rows = homeFigures(rq, "shopcostdetail").getAsJsonObject().get(String.valueOf(rq.get("cardType")));
                return ok(rq, rows == null ? new JsonArray() : rows);
            }
            case "/newapi/saas/analyse/paymentsindex":
            case "/newapi/saas/analyse/paymentslist":
                return ok(rq, payments(rq, path.endsWith("list")));
            case "/newapi/saas/analyse/patronage":
            case "/newapi/saas/analyse/shoppatronage":
                return ok(rq, patronage(rq, path.endsWith("shoppatronage")));
            case "/newapi/saas/analyse/items":
                return ok(rq, itemsSold(rq));
            case "/newapi/saas/analyse/customers":
                return ok(rq, customersSpent(rq));
            case "/newapi/saas/analyse/index":
            case "/newapi/saas/analyse/flist":
            case "/newapi/saas/analyse/list":
                return ok(rq, combined(rq, path.substring(path.lastIndexOf('/') + 1)));
            default:
                return fail(BAD_INPUT, "unknown analysis " + path);
        }
    }

    /**
     * The paid bills of the scope sent (companyCode: the company's shops, shopCode: the shop,
     * clerkCode alone: the bills that clerk took) whose pay day is within from..to (days yyyy-MM-dd,
     * or months yyyy-MM when month), as the income analysis picks them.
     */
    private List<JsonObject> paidBills(Request rq, String from, String to, boolean month) {
        return paidBills(rq.get("companyCode"), rq.get("shopCode"), rq.get("clerkCode"), from, to, month);
    }

    private List<JsonObject> paidBills(String company, String shop, String clerk, String from, String to, boolean month) {
        Set<String> shops = new java.util.HashSet<>();
        if (company != null) {
            for (JsonObject one : records("company/shop")) {
                if (company.equals(str(one, "companyCode"))) {
                    shops.add(str(one, "code"));
                }
            }
        } else if (shop != null) {
            shops.add(shop);
        }
        List<JsonObject> bills = new ArrayList<>();
        for (JsonObject o : records("orders")) {
            boolean inScope = clerk != null && company == null && shop == null
                    ? clerk.equals(str(o, "cashierPartyCode")) : shops.contains(str(o, "providerPartyCode"));
            if (!"PAYED".equals(str(o, "status")) || !inScope) {
                continue;
            }
            String day = java.time.Instant.parse(str(o.getAsJsonObject("paymentInfo"), "pay_date"))
                    .atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString();
            String key = month ? day.substring(0, 7) : day;
            if (key.compareTo(from) >= 0 && key.compareTo(to) <= 0) {
                bills.add(o);
            }
        }
        return bills;
    }

    /**
     * The home tab's figures (/app/...), for the period typeTime names (yesteday, today, lastMonth,
     * thisMonth; none: the days startDate..endDate) and the one asking: the boss (accountType 4) sees
     * the company's shops, anyone else the shop sent or his own. Amounts in fen: totalRevenue the paid
     * bills' gross, noProduct their 项目 (SERVICE) items, product their 产品, huiMember their 卡项
     * (COURSE); guestNumber their customers, new (no bill paid before) or old, by gender, 散客 (the
     * shop's walk-in customer, SANKE) or member, with the period's startDate and endDate; totalRevenueList,
     * singleList, guestNumberList, shopBookingList and getShopCostList a row a shop with its tile's figure (LIST_FIGURES);
     * incomeDetails one shop's items, 美发 (MEIFAQU, hair(..)) or 美容, a list a kind; the other figures and
     * details (a shop sent: that shop's) by homeCounts.
     */
    private JsonElement homeFigures(Request rq, String figure) {
        java.time.LocalDate today = java.time.LocalDate.now();
        String type = String.valueOf(rq.get("typeTime"));
        java.time.LocalDate from = "yesteday".equals(type) ? today.minusDays(1) : "today".equals(type) ? today
                : "lastMonth".equals(type) ? today.minusMonths(1).withDayOfMonth(1) : "thisMonth".equals(type) ? today.withDayOfMonth(1)
                : rq.get("startDate") == null || rq.get("startDate").isEmpty() ? today : java.time.LocalDate.parse(rq.get("startDate").substring(0, 10));
        java.time.LocalDate to = "yesteday".equals(type) ? from : "today".equals(type) ? today
                : "lastMonth".equals(type) ? from.withDayOfMonth(from.lengthOfMonth()) : "thisMonth".equals(type) ? today
                : rq.get("endDate") == null || rq.get("endDate").isEmpty() ? today : java.time.LocalDate.parse(rq.get("endDate").substring(0, 10));
        JsonObject me = session(rq);
        List<String> shops = new ArrayList<>();
        for (JsonObject shop : records("company/shop")) {
            String code = str(shop, "code");
            if ("incomedetails".equals(figure) || rq.get("shopCode") != null && !rq.get("shopCode").isEmpty() ? code.equals(rq.get("shopCode"))
                    : "4".equals(str(me, "accountType")) ? String.valueOf(str(me, "companyCode")).equals(str(shop, "companyCode"))
                    : code.equals(str(me, "shopCode"))) {
                shops.add(code);
            }
        }
        if (LIST_FIGURES.containsKey(figure)) {
            JsonArray rows = new JsonArray();
            for (String code : shops) {
                JsonObject key = new JsonObject();
                key.addProperty("code", code);
                JsonObject row = shopFigures(LIST_FIGURES.get(figure), List.of(code), from, to);
                row.addProperty("code", code);
                row.addProperty("shopCode", code);
                String name = firstOf(firstOrNull("company/shop", key), "name", "shopName", "objName");
                row.addProperty("objName", name);
                row.addProperty("obj_name", name); // the cost rows' name
                row.addProperty("shop_code", code); // the cost rows' detail asks by it
                row.addProperty("payeeType", "SHOP");
                rows.add(row);
            }
            return rows;
        }
        return shopFigures(figure, shops, from, to);
    }

    /** IncomeActivity's lists: the figure of a home tile (the value), worked out a shop */
    private static final Map<String, String> LIST_FIGURES = Map.of("totalrevenuelist", "totalrevenue", "singlelist", "singlenumber",
            "guestnumberlist", "guestnumber", "shopbookinglist", "totalbooking", "shopcostlist", "totalcost");

    /** a home figure or detail (homeFigures) over the paid bills and bookings of these shops within from..to */
    private JsonObject shopFigures(String figure, List<String> shops, java.time.LocalDate from, java.time.LocalDate to) {
        List<JsonObject> bills = new ArrayList<>();
        for (String code : shops) {
            bills.addAll(paidBills(null, code, null, from.toString(), to.toString(), false));
        }
        JsonObject body = income(bills);
        if ("guestnumber".equals(figure)) {
            Set<String> guests = new java.util.LinkedHashSet<>();
            bills.forEach(o -> guests.add(str(o, "consumerPartyCode")));
            Set<String> before = new java.util.HashSet<>();
            for (String code : shops) {
                paidBills(null, code, null, "0000-00-00", from.minusDays(1).toString(), false).forEach(o -> before.add(str(o, "consumerPartyCode")));
            }
            int[] n = new int[6]; // new, old, man, girl, member, 散客
            for (String code : guests) {
                JsonObject key = new JsonObject();
                key.addProperty("code", String.valueOf(code));
                JsonObject profile = code == null ? null : firstOrNull("customer/profile", key);
                n[before.contains(code) ? 1 : 0]++;
                String gender = str(profile, "gender");
                n[2] += "1".equals(gender) ? 1 : 0;
                n[3] += "2".equals(gender) ? 1 : 0;
                n[profile == null || "SANKE".equals(str(profile, "customerType")) ? 5 : 4]++;
            }
            body = new JsonObject();
            body.addProperty("total", String.valueOf(guests.size()));
            body.addProperty("newCustomer", n[0]);
            body.addProperty("oldCustomer", n[1]);
            body.addProperty("man", n[2]);
            body.addProperty("girl", n[3]);
            body.addProperty("member", n[4]);
            body.addProperty("sanke", n[5]);
        } else if ("incomedetails".equals(figure)) {
            Map<String, Map<String, JsonObject>> lists = new LinkedHashMap<>();
            Map<String, long[]> sums = new LinkedHashMap<>(); // a kind's 美发, 美容, total
            for (String kind : new String[]{"SERVICE", "PRODUCT", "COURSE"}) {
                lists.put(kind, new LinkedHashMap<>());
                sums.put(kind, new long[3]);
            }
            for (JsonObject o : bills) {
                for (JsonElement e : o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray()) {
                    JsonObject r = e.getAsJsonObject();
                    String kind = str(r, "goodsMetaType");
                    if (!lists.containsKey(kind)) {
                        continue;
                    }
                    JsonArray one = new JsonArray();
                    one.add(r);
                    long amount = gross(one, "price");
                    boolean hair = hair(str(r, "goodsCode"));
                    long[] sum = sums.get(kind);
                    sum[hair ? 0 : 1] += amount;
                    sum[2] += amount;
                    JsonObject row = lists.get(kind).computeIfAbsent(str(r, "goodsName"), k -> {
                        JsonObject n = new JsonObject();
                        n.addProperty("name", k);
                        n.addProperty("type", hair ? "美发" : "美容");
                        n.addProperty("count", 0);
                        n.addProperty("amount", 0L);
                        return n;
                    });
                    row.addProperty("count", row.get("count").getAsInt() + (r.has("quantity") ? r.get("quantity").getAsInt() : 1));
                    row.addProperty("amount", row.get("amount").getAsLong() + amount);
                }
            }
            String[][] names = {{"SERVICE", "projectTotal", "projectDetatils"}, {"PRODUCT", "productTotal", "productDetatils"}, {"COURSE", "memberTotal", "memberDetatils"}};
            long total = body.get("total").getAsLong();
            for (String[] n : names) {
                long[] sum = sums.get(n[0]);
                JsonObject t = new JsonObject();
                t.addProperty("hairSalon", sum[0]);
                t.addProperty("beauty", sum[1]);
                t.addProperty("total", sum[2]);
                body.add(n[1], t);
                JsonArray rows = new JsonArray();
                for (JsonObject row : lists.get(n[0]).values()) {
                    row.addProperty("ratio", total == 0 ? 0 : java.math.BigDecimal.valueOf(row.get("amount").getAsLong() * 100)
                            .divide(java.math.BigDecimal.valueOf(total), 2, java.math.RoundingMode.HALF_UP).doubleValue());
                    rows.add(row);
                }
                body.add(n[2], rows);
            }
        } else if (!"totalrevenue".equals(figure)) {
            body = homeCounts(figure, bills, shops, from, to);
        }
        body.addProperty("startDate", from.toString());
        body.addProperty("endDate", to.toString());
        return body;
    }

    /** the income of these bills in fen: total, noProduct (项目), product (产品), huiMember (卡项) */
    private static JsonObject income(List<JsonObject> bills) {
        long total = 0;
        Map<String, Long> byKind = new java.util.HashMap<>();
        for (JsonObject o : bills) {
            total += o.get("gross").getAsLong();
            for (JsonElement e : o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray()) {
                JsonArray one = new JsonArray();
                one.add(e);
                byKind.merge(String.valueOf(str(e.getAsJsonObject(), "goodsMetaType")), gross(one, "price"), Long::sum);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("total", String.valueOf(total));
        body.addProperty("noProduct", String.valueOf(byKind.getOrDefault("SERVICE", 0L)));
        body.addProperty("product", String.valueOf(byKind.getOrDefault("PRODUCT", 0L)));
        body.addProperty("huiMember", String.valueOf(byKind.getOrDefault("COURSE", 0L)));
        return body;
    }

    /**
     * 收支 of a shop (shopCode) or of the company (companyCode alone) for the day (DATA_DAY) or the
     * month (DATA_MONTH) of searchDate, in yuan. paymentsindex: totalIncome the paid bills' gross, by
     * the way they were paid (CASH, WX..., ALI..., else 银行卡), totalPay the daily expenses
     * ("orders/expense"), totalCash what is left, isLink whether one shop was asked. paymentslist:
     * the bills paid (type INCOMING, newest first, subjectType PURCHASE) or the expenses, paged.
     */
    private JsonElement payments(Request rq, boolean list) {
        boolean month = "DATA_MONTH".equals(rq.get("searchType"));
        String date = String.valueOf(rq.get("searchDate"));
        String period = month ? date.substring(0, Math.min(7, date.length())) : date;
        String shop = rq.get("shopCode");
        List<JsonObject> bills = paidBills(shop == null ? rq.get("companyCode") : null, shop, null, period, period, month);
        Set<String> shops = new java.util.HashSet<>();
        for (JsonObject one : records("company/shop")) {
            if (shop != null ? shop.equals(str(one, "code")) : String.valueOf(rq.get("companyCode")).equals(str(one, "companyCode"))) {
                shops.add(str(one, "code"));
            }
        }
        List<JsonObject> expenses = new ArrayList<>();
        for (JsonObject e : records("orders/expense")) {
            if (shops.contains(str(e, "providerPartyCode")) && String.valueOf(str(e, "date")).startsWith(period) && e.has("price")) {
                expenses.add(e);
            }
        }
        java.util.function.LongFunction<String> yuan = fen -> java.math.BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
        if (list) {
            boolean income = "INCOMING".equals(rq.get("type"));
            List<JsonObject> rows = new ArrayList<>();
            if (income) {
                for (JsonObject o : bills) {
                    JsonObject key = new JsonObject();
                    key.addProperty("code", String.valueOf(str(o, "consumerPartyCode")));
                    JsonObject row = new JsonObject();
                    row.addProperty("code", str(o, "code"));
                    row.addProperty("subjectType", "PURCHASE");
                    row.addProperty("name", firstOf(firstOrNull("customer/profile", key), "customerName", "name", "objName") + " 消费");
                    row.addProperty("date", java.time.Instant.parse(str(o.getAsJsonObject("paymentInfo"), "pay_date"))
                            .atZone(java.time.ZoneId.systemDefault()).toLocalDateTime().toString().replace('T', ' ').substring(0, 16));
                    row.addProperty("amount", yuan.apply(o.get("gross").getAsLong()));
                    rows.add(0, row);
                }
            } else {
                for (JsonObject e : expenses) {
                    JsonObject row = new JsonObject();
                    row.addProperty("code", str(e, "code"));
                    row.addProperty("subjectType", "EXPENSE");
                    row.addProperty("name", firstOf(e, "expensesTypeName", "typeName", "name", "remark"));
                    row.addProperty("date", str(e, "date"));
                    row.addProperty("amount", e.get("price").getAsBigDecimal().setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
                    rows.add(0, row);
                }
            }
            int size = rq.get("pageSize") == null ? 10 : Integer.parseInt(rq.get("pageSize"));
            int page = rq.get("pageIndex") == null ? 1 : Integer.parseInt(rq.get("pageIndex"));
            JsonArray out = new JsonArray();
            rows.stream().skip((long) (page - 1) * size).limit(size).forEach(out::add);
            return out;
        }
        long[] byWay = new long[4]; // cash, bank, wx, alipay
        long total = 0;
        for (JsonObject o : bills) {
            String way = String.valueOf(str(o.getAsJsonObject("paymentInfo"), "payment_type")).toUpperCase(Locale.ROOT);
            byWay["CASH".equals(way) ? 0 : way.contains("WX") || way.contains("WEIXIN") || way.contains("WECHAT") ? 2 : way.contains("ALI") ? 3 : 1]
                    += o.get("gross").getAsLong();
            total += o.get("gross").getAsLong();
        }
        java.math.BigDecimal pay = java.math.BigDecimal.ZERO;
        for (JsonObject e : expenses) {
            pay = pay.add(e.get("price").getAsBigDecimal());
        }
        JsonObject body = new JsonObject();
        body.addProperty("isLink", shop != null);
        body.addProperty("totalIncome", yuan.apply(total));
        body.addProperty("totalIncomeCash", yuan.apply(byWay[0]));
        body.addProperty("totalIncomeBank", yuan.apply(byWay[1]));
        body.addProperty("totalIncomeWx", yuan.apply(byWay[2]));
        body.addProperty("totalIncomeAlipay", yuan.apply(byWay[3]));
        body.addProperty("totalPay", pay.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        body.addProperty("totalCash", java.math.BigDecimal.valueOf(total).movePointLeft(2).subtract(pay).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        return body;
    }

    /**
     * 顾客到店 for the day (DATA_DAY) or the month (DATA_MONTH) of searchDate: a visit is a bill paid
     * at the shop; rentou the customers who came, renci their visits, xinke those who had paid no bill
     * there before. patronage: the company's totals and a row a shop (code, name); shoppatronage:
     * one shop's totals and its customers (type RENTOU or RENCI), each with the times he came, his
     * last day and whether he is new, paged.
     */
    private JsonObject patronage(Request rq, boolean ofShop) {
        boolean month = "DATA_MONTH".equals(rq.get("searchType"));
        String date = String.valueOf(rq.get("searchDate"));
        String period = month ? date.substring(0, Math.min(7, date.length())) : date;
        String first = month ? period + "-01" : period;
        JsonArray shops = new JsonArray();
        long[] all = new long[3]; // rentou, xinke, renci
        JsonArray guests = new JsonArray();
        for (JsonObject shop : records("company/shop")) {
            String code = str(shop, "code");
            if (ofShop ? !code.equals(rq.get("shopCode")) : !String.valueOf(rq.get("companyCode")).equals(str(shop, "companyCode"))) {
                continue;
            }
            Set<String> before = new java.util.HashSet<>();
            paidBills(null, code, null, "0000-00-00", java.time.LocalDate.parse(first).minusDays(1).toString(), false)
                    .forEach(o -> before.add(str(o, "consumerPartyCode")));
            Map<String, List<JsonObject>> visits = new LinkedHashMap<>();
            for (JsonObject o : paidBills(null, code, null, period, period, month)) {
                visits.computeIfAbsent(str(o, "consumerPartyCode"), k -> new ArrayList<>()).add(o);
            }
            long fresh = visits.keySet().stream().filter(c -> !before.contains(c)).count();
            long times = visits.values().stream().mapToLong(List::size).sum();
            JsonObject row = new JsonObject();
            row.addProperty("code", code);
            row.addProperty("name", firstOf(shop, "name", "shopName", "objName"));
            row.addProperty("rentou", String.valueOf(visits.size()));
            row.addProperty("xinke", String.valueOf(fresh));
            row.addProperty("renci", String.valueOf(times));
            shops.add(row);
            all[0] += visits.size();
            all[1] += fresh;
            all[2] += times;
            for (Map.Entry<String, List<JsonObject>> v : visits.entrySet()) {
                JsonObject key = new JsonObject();
                key.addProperty("code", String.valueOf(v.getKey()));
                JsonObject profile = firstOrNull("customer/profile", key);
                String last = v.getValue().stream().map(o -> str(o.getAsJsonObject("paymentInfo"), "pay_date")).max(String::compareTo).orElse(null);
                JsonObject guest = new JsonObject();
                guest.addProperty("name", firstOf(profile, "customerName", "name", "objName"));
                guest.addProperty("avater", firstOf(profile, "avatar", "avater"));
                guest.addProperty("tag", "SANKE".equals(str(profile, "customerType")) ? "散客" : "会员");
                guest.addProperty("times", v.getValue().size());
                guest.addProperty("date", java.time.Instant.parse(last).atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString());
                guest.addProperty("isNew", !before.contains(v.getKey()));
                guests.add(guest);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("rentou", String.valueOf(all[0]));
        body.addProperty("xinke", String.valueOf(all[1]));
        body.addProperty("renci", String.valueOf(all[2]));
        if (ofShop) {
            int size = rq.get("pageSize") == null ? 10 : Integer.parseInt(rq.get("pageSize"));
            int page = rq.get("pageIndex") == null ? 1 : Integer.parseInt(rq.get("pageIndex"));
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * size; i < guests.size() && i < page * size; i++) {
                rows.add(guests.get(i));
            }
            body.add("list", rows);
        } else {
            body.add("list", shops);
        }
        return body;
    }

    /**
     * 产品分析 (/newapi/saas/analyse/items): the goods of a kind (type PRODUCT: 产品; COURSE: 项目 and
     * 卡项) sold by the shop in bills paid on the day (DATA_DAY) or in the month (DATA_MONTH) of
     * searchDate: name, yeji the takings (yuan), saleNum how many were sold, giftNum how many given
     * at no price; ranked by sortType (YEJI, SALENUM, GIFTNUM) and sortBy (ASC, DESC), paged.
     */
    private JsonArray itemsSold(Request rq) {
        boolean month = "DATA_MONTH".equals(rq.get("searchType"));
        String date = String.valueOf(rq.get("searchDate"));
        String period = date.substring(0, Math.min(month ? 7 : 10, date.length()));
        Set<String> kinds = "PRODUCT".equals(rq.get("type")) ? Set.of("PRODUCT") : Set.of("SERVICE", "COURSE");
        Map<String, long[]> goods = new LinkedHashMap<>(); // fen, sold, given
        for (JsonObject o : paidBills(null, rq.get("shopCode"), null, period, period, month)) {
            for (JsonElement e : o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray()) {
                JsonObject r = e.getAsJsonObject();
                if (!kinds.contains(str(r, "goodsMetaType"))) {
                    continue;
                }
                JsonArray one = new JsonArray();
                one.add(r);
                long amount = gross(one, "price");
                long n = r.has("quantity") ? r.get("quantity").getAsLong() : 1;
                long[] g = goods.computeIfAbsent(str(r, "goodsName"), k -> new long[3]);
                g[0] += amount;
                g[amount > 0 ? 1 : 2] += n;
            }
        }
        int field = "SALENUM".equals(rq.get("sortType")) ? 1 : "GIFTNUM".equals(rq.get("sortType")) ? 2 : 0;
        List<Map.Entry<String, long[]>> rows = new ArrayList<>(goods.entrySet());
        java.util.Comparator<Map.Entry<String, long[]>> by = java.util.Comparator.comparingLong(g -> g.getValue()[field]);
        rows.sort("ASC".equals(rq.get("sortBy")) ? by : by.reversed());
        int size = rq.get("pageSize") == null ? 10 : Integer.parseInt(rq.get("pageSize"));
        int page = rq.get("pageIndex") == null ? 1 : Integer.parseInt(rq.get("pageIndex"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("name", rows.get(i).getKey());
            row.addProperty("yeji", java.math.BigDecimal.valueOf(rows.get(i).getValue()[0]).movePointLeft(2).setScale(2).toPlainString());
            row.addProperty("saleNum", rows.get(i).getValue()[1]);
            row.addProperty("giftNum", rows.get(i).getValue()[2]);
            out.add(row);
        }
        return out;
    }

    /**
     * 顾客产值 (/newapi/saas/analyse/customers): the customers of the shop with bills paid on the day
     * (DATA_DAY) or in the month (DATA_MONTH) of searchDate, in yuan: yeji what they paid, kahao the
     * course cards they bought, haoka the bills they paid from a card (payment way ...CARD...),
     * daodian their visits; ranked by sortType (YEJI, KAHAO, HAOKA, DAODIAN) and sortBy (ASC, DESC),
     * paged.
     */
    private JsonArray customersSpent(Request rq) {
        boolean month = "DATA_MONTH".equals(rq.get("searchType"));
        String date = String.valueOf(rq.get("searchDate"));
        String period = date.substring(0, Math.min(month ? 7 : 10, date.length()));
        Map<String, long[]> guests = new LinkedHashMap<>(); // yeji, kahao, haoka (fen), daodian
        for (JsonObject o : paidBills(null, rq.get("shopCode"), null, period, period, month)) {
            long[] g = guests.computeIfAbsent(str(o, "consumerPartyCode"), k -> new long[4]);
            long gross = o.get("gross").getAsLong();
            g[0] += gross;
            for (JsonElement e : o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray()) {
                if ("COURSE".equals(str(e.getAsJsonObject(), "goodsMetaType"))) {
                    JsonArray one = new JsonArray();
                    one.add(e);
                    g[1] += gross(one, "price");
                }
            }
            g[2] += String.valueOf(str(o.getAsJsonObject("paymentInfo"), "payment_type")).toUpperCase(Locale.ROOT).contains("CARD") ? gross : 0;
            g[3]++;
        }
        List<String> order = List.of("YEJI", "KAHAO", "HAOKA", "DAODIAN");
        String sortField = order.contains(rq.get("sortType")) ? rq.get("sortType") : order.contains(rq.get("sortBy")) ? rq.get("sortBy") : "YEJI";
        boolean asc = "ASC".equals(rq.get("sortBy")) || "ASC".equals(rq.get("sortType"));
        int field = order.indexOf(sortField);
        List<Map.Entry<String, long[]>> rows = new ArrayList<>(guests.entrySet());
        java.util.Comparator<Map.Entry<String, long[]>> by = java.util.Comparator.comparingLong(g -> g.getValue()[field]);
        rows.sort(asc ? by : by.reversed());
        java.util.function.LongFunction<String> yuan = fen -> java.math.BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
        int size = rq.get("pageSize") == null ? 10 : Integer.parseInt(rq.get("pageSize"));
        int page = rq.get("pageIndex") == null ? 1 : Integer.parseInt(rq.get("pageIndex"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            JsonObject key = new JsonObject();
            key.addProperty("code", String.valueOf(rows.get(i).getKey()));
            long[] g = rows.get(i).getValue();
            JsonObject row = new JsonObject();
            row.addProperty("code", rows.get(i).getKey());
            row.addProperty("name", firstOf(firstOrNull("customer/profile", key), "customerName", "name", "objName"));
            row.addProperty("yeji", yuan.apply(g[0]));
            row.addProperty("kahao", yuan.apply(g[1]));
            row.addProperty("haoka", yuan.apply(g[2]));
            row.addProperty("daodian", g[3]);
            out.add(row);
        }
        return out;
    }

    /**
     * 综合分析 of a shop for the day (DATA_DAY) or the month (DATA_MONTH) of searchDate, in yuan. The
     * bills counted are the shop's paid ones; those a clerk took (cashierPartyCode) when the clerkCode
     * sent is not the asker's own, or the asker is neither the boss nor a shop manager (DIANZHANG).
     * 业绩 (yeji) is what was paid in money: 消费 (yejiXf) the purchases, 充值 (yejiCz) recharges
     * (orderType CHARGE), 还欠款 (yejiHqk) debts paid (PAY_DEBTS), 退款 (yejiTk, kahaoTk, haokaHkzf...)
     * none, as no refund is kept; 卡耗 (kahao, kahaoXf) the course cards sold; 耗卡 (haoka, haokaHk) what was paid from a
     * card (payment way ...CARD...). index: the totals; flist: the totals a clerk of the shop (code,
     * name, roleName, yeji, haoka); list: the bills of a kind (type YEJI, KAHAO or HAOKA, subjectCode
     * XIAOFEI for purchases), newest first, paged.
     */
    private JsonElement combined(Request rq, String what) {
        boolean month = "DATA_MONTH".equals(rq.get("searchType"));
        String date = String.valueOf(rq.get("searchDate"));
        String period = date.substring(0, Math.min(month ? 7 : 10, date.length()));
        JsonObject me = session(rq);
        boolean manager = "4".equals(str(me, "accountType")) || String.valueOf(str(me, "roleNames")).contains("DIANZHANG");
        String clerk = rq.get("clerkCode") != null && (!rq.get("clerkCode").equals(str(me, "clerkCode")) || !manager) ? rq.get("clerkCode") : null;
        List<JsonObject> bills = paidBills(null, rq.get("shopCode"), null, period, period, month);
        java.util.function.LongFunction<String> yuan = fen -> java.math.BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
        if ("flist".equals(what)) {
            List<JsonObject> clerks = new ArrayList<>();
            for (JsonObject c : records("clerk")) {
                if (String.valueOf(rq.get("shopCode")).equals(str(c, "shopCode")) && !"DELETED".equals(str(c, "status"))) {
                    clerks.add(c);
                }
            }
            JsonArray rows = new JsonArray();
            int size = rq.get("pageSize") == null ? 10 : Integer.parseInt(rq.get("pageSize"));
            int page = rq.get("pageIndex") == null ? 1 : Integer.parseInt(rq.get("pageIndex"));
            for (int i = (page - 1) * size; i < clerks.size() && i < page * size; i++) {
                JsonObject c = clerks.get(i);
                List<JsonObject> own = new ArrayList<>();
                bills.stream().filter(o -> String.valueOf(str(c, "code")).equals(str(o, "cashierPartyCode"))).forEach(own::add);
                long[] t = combinedTotals(own);
                JsonObject row = new JsonObject();
                row.addProperty("code", str(c, "code"));
                row.addProperty("name", firstOf(c, "objName", "name"));
                row.addProperty("avatar", str(c, "avatar"));
                row.addProperty("roleName", String.valueOf(str(c, "roleNames")).contains("DIANZHANG") ? "店长"
                        : String.valueOf(str(c, "roleNames")).contains("MEIRONGSHI") ? "美容师" : "前台");
                row.addProperty("yeji", yuan.apply(t[0]));
                row.addProperty("kahao", yuan.apply(t[5]));
                row.addProperty("haoka", yuan.apply(t[6]));
                rows.add(row);
            }
            return rows;
        }
        if (clerk != null) {
            bills.removeIf(o -> !clerk.equals(str(o, "cashierPartyCode")));
        }
        if ("list".equals(what)) {
            String type = String.valueOf(rq.get("type"));
            String subject = rq.get("subjectCode");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : bills) {
                long[] t = combinedTotals(List.of(o));
                long amount = "KAHAO".equals(type) ? t[5] : "HAOKA".equals(type) ? t[6] : t[0];
                boolean purchase = !Set.of("CHARGE", "PAY_DEBTS").contains(String.valueOf(str(o, "orderType")));
                if (amount == 0 || subject != null && !subject.isEmpty() && !("XIAOFEI".equals(subject) && purchase)) {
                    continue;
                }
                JsonObject key = new JsonObject();
                key.addProperty("code", String.valueOf(str(o, "consumerPartyCode")));
                JsonObject row = new JsonObject();
                row.addProperty("code", str(o, "code"));
                row.addProperty("subjectType", purchase ? "PURCHASE" : str(o, "orderType"));
                row.addProperty("name", firstOf(firstOrNull("customer/profile", key), "customerName", "name", "objName") + (purchase ? " 消费" : ""));
                row.addProperty("date", java.time.Instant.parse(str(o.getAsJsonObject("paymentInfo"), "pay_date"))
                        .atZone(java.time.ZoneId.systemDefault()).toLocalDateTime().toString().replace('T', ' ').substring(0, 16));
                row.addProperty("amount", "+" + yuan.apply(amount));
                rows.add(0, row);
            }
            int size = rq.get("pageSize") == null ? 10 : Integer.parseInt(rq.get("pageSize"));
            int page = rq.get("pageIndex") == null ? 1 : Integer.parseInt(rq.get("pageIndex"));
            JsonArray out = new JsonArray();
            rows.stream().skip((long) (page - 1) * size).limit(size).forEach(out::add);
            return out;
        }
        long[] t = combinedTotals(bills);
        JsonObject body = new JsonObject();
        String[] names = {"yeji", "yejiXf", "yejiCz", "yejiHqk", "yejiTk", "kahao", "haoka"};
        for (int i = 0; i < names.length; i++) {
            body.addProperty(names[i], yuan.apply(t[i]));
        }
        body.addProperty("kahaoXf", yuan.apply(t[5]));
        body.addProperty("kahaoTk", yuan.apply(0));
        body.addProperty("haokaHk", yuan.apply(t[6]));
        body.addProperty("haokaHkzf", yuan.apply(0));
        body.addProperty("haokaDcxf", yuan.apply(0));
        body.addProperty("haokaTdcxf", yuan.apply(0));
        body.addProperty("isFamily", clerk == null);
        return body;
    }

    /** yeji, its 消费, 充值, 还欠款 and 退款 (none kept) parts, 卡耗 and 耗卡 of these paid bills, in fen */
    private static long[] combinedTotals(List<JsonObject> bills) {
        long[] t = new long[7];
        for (JsonObject o : bills) {
            long gross = o.get("gross").getAsLong();
            boolean card = String.valueOf(str(o.getAsJsonObject("paymentInfo"), "payment_type")).toUpperCase(Locale.ROOT).contains("CARD");
            String type = String.valueOf(str(o, "orderType"));
            if (card) {
                t[6] += gross;
            } else {
                t[0] += gross;
                t["CHARGE".equals(type) ? 2 : "PAY_DEBTS".equals(type) ? 3 : 1] += gross;
            }
            for (JsonElement e : o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray()) {
                if ("COURSE".equals(str(e.getAsJsonObject(), "goodsMetaType"))) {
                    JsonArray one = new JsonArray();
                    one.add(e);
                    t[5] += gross(one, "price");
                }
            }
        }
        return t;
    }

    /**
     * 日记账 (/analysis/journal): the paid bills of the scope in the period (timeType 0: the days
     * startTime..endTime, 1: the month of time), in fen: total their gross, project each goods sold
     * (objName its kind, goodsName, quantity, price the amount), list each shop's yeji.
     */
    private JsonObject journal(Request rq) {
        boolean month = "1".equals(rq.get("timeType"));
        String from = month ? String.valueOf(rq.get("time")).substring(0, 7) : rq.get("startTime");
        String to = month ? from : rq.get("endTime");
        long total = 0;
        Map<String, JsonObject> goods = new LinkedHashMap<>();
        Map<String, Long> byShop = new LinkedHashMap<>();
        for (JsonObject o : paidBills(rq, from, to, month)) {
            total += o.get("gross").getAsLong();
            byShop.merge(str(o, "providerPartyCode"), o.get("gross").getAsLong(), Long::sum);
            for (JsonElement e : o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray()) {
                JsonObject r = e.getAsJsonObject();
                JsonArray one = new JsonArray();
                one.add(r);
                JsonObject row = goods.computeIfAbsent(str(r, "goodsMetaType") + "/" + str(r, "goodsName"), k -> {
                    JsonObject n = new JsonObject();
                    n.addProperty("objName", KIND_NAMES.getOrDefault(str(r, "goodsMetaType"), str(r, "goodsMetaType")));
                    n.addProperty("goodsName", str(r, "goodsName"));
                    n.addProperty("quantity", 0L);
                    n.addProperty("price", 0L);
                    return n;
                });
                row.addProperty("quantity", row.get("quantity").getAsLong() + (r.has("quantity") ? r.get("quantity").getAsLong() : 1));
                row.addProperty("price", row.get("price").getAsLong() + gross(one, "price"));
            }
        }
        JsonArray shops = new JsonArray();
        for (Map.Entry<String, Long> e : byShop.entrySet()) {
            JsonObject key = new JsonObject();
            key.addProperty("code", e.getKey());
            JsonObject row = new JsonObject();
            row.addProperty("shopCode", e.getKey());
            row.addProperty("shopName", firstOf(firstOrNull("company/shop", key), "name", "shopName", "objName"));
            row.addProperty("yeji", String.valueOf(e.getValue()));
            shops.add(row);
        }
        JsonArray project = new JsonArray();
        goods.values().forEach(project::add);
        JsonObject body = new JsonObject();
        body.addProperty("total", String.valueOf(total));
        body.add("list", shops);
        body.add("project", project);
        return body;
    }

    /**
     * The home tab's counts and their details over the paid bills and the bookings of the shops and
     * days homeFigures picked: singleNumber/singleDetails by billCounts, totalBooking/bookingDetail by
     * bookingFigures, guestDistribute by guestDistribute, totalPerformance, performanceDetail,
     * commission and commissionDetail by staffFigures, totalCost and the cost detail by costFigures.
     */
    private JsonObject homeCounts(String figure, List<JsonObject> bills, List<String> shops, java.time.LocalDate from, java.time.LocalDate to) {
        switch (figure) {
            case "singlenumber":
            case "singledetails":
                return billCounts(bills, figure.endsWith("details"));
            case "totalbooking":
            case "bookingdetail":
                return bookingFigures(shops, from, to, figure.endsWith("detail"));
            case "guestdistribute":
                return guestDistribute(bills, shops, from);
            case "totalcost":
            case "shopcostdetail":
                return costFigures(bills, shops, from, to, figure.endsWith("detail"));
            default:
                return staffFigures(bills, figure);
        }
    }

    /**
     * 开单数: total the bills; noProduct, product and huiMember the bills holding a 项目 (SERVICE), 产品
     * or 卡项 (COURSE). Its detail adds a kind's bills 美发 (MEIFAQU) and 美容 (projectTotal,
     * productTotal, memberTotal) and a row a goods: count its quantity, single the bills holding it,
     * ratio those bills' share of all in %.
     */
    private JsonObject billCounts(List<JsonObject> bills, boolean detail) {
        String[][] names = {{"SERVICE", "noProduct", "projectTotal", "projectDetatils"}, {"PRODUCT", "product", "productTotal", "productDetatils"},
                {"COURSE", "huiMember", "memberTotal", "memberDetatils"}};
        JsonObject body = new JsonObject();
        body.addProperty("total", String.valueOf(bills.size()));
        for (String[] n : names) {
            int[] sum = new int[3]; // bills holding the kind: 美发, 美容, all
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (JsonObject o : bills) {
                boolean[] holds = new boolean[3];
                Set<String> named = new java.util.HashSet<>();
                for (JsonElement e : o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray()) {
                    JsonObject r = e.getAsJsonObject();
                    if (!n[0].equals(str(r, "goodsMetaType"))) {
                        continue;
                    }
                    boolean hair = hair(str(r, "goodsCode"));
                    holds[hair ? 0 : 1] = true;
                    holds[2] = true;
                    JsonObject row = rows.computeIfAbsent(str(r, "goodsName"), k -> {
                        JsonObject g = new JsonObject();
                        g.addProperty("name", k);
                        g.addProperty("type", hair ? "美发" : "美容");
                        g.addProperty("count", 0);
                        g.addProperty("single", 0);
                        return g;
                    });
                    row.addProperty("count", row.get("count").getAsInt() + (r.has("quantity") ? r.get("quantity").getAsInt() : 1));
                    if (named.add(str(r, "goodsName"))) {
                        row.addProperty("single", row.get("single").getAsInt() + 1);
                    }
                }
                for (int i = 0; i < 3; i++) {
                    sum[i] += holds[i] ? 1 : 0;
                }
            }
            body.addProperty(n[1], String.valueOf(sum[2]));
            if (detail) {
                JsonObject t = new JsonObject();
                t.addProperty("hairSalon", sum[0]);
                t.addProperty("beauty", sum[1]);
                t.addProperty("total", sum[2]);
                body.add(n[2], t);
                JsonArray list = new JsonArray();
                for (JsonObject row : rows.values()) {
                    row.addProperty("ratio", percent(row.get("single").getAsLong(), bills.size()));
                    list.add(row);
                }
                body.add(n[3], list);
            }
        }
        return body;
    }

    /** part of whole in %, to two places (0 when whole is 0) */
    private static double percent(long part, long whole) {
        return whole == 0 ? 0 : java.math.BigDecimal.valueOf(part * 100)
                .divide(java.math.BigDecimal.valueOf(whole), 2, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    /** whether goods or a project are 美发 (MEIFAQU): by their own job type, else by their category's */
    private boolean hair(String goodsCode) {
        JsonObject g = firstOrNull("goods", byCode(String.valueOf(goodsCode)));
        g = g != null ? g : firstOrNull("cardbrand/coursecard", byCode(String.valueOf(goodsCode)));
        String job = str(g, "jobType");
        if (job == null && g != null) {
            job = str(firstOrNull("card/category", byCode(String.valueOf(str(g, "categoryCode")))), "jobType");
        }
        return "MEIFAQU".equals(job);
    }

    /** a booking state: its key on the tile, its list in the detail, the statuses it holds */
    private static final String[][] BOOKING_STATES = {{"confirmed", "s_confirmed", "INIT", "CONFIRMED"},
            {"s_IN_SERVICE", "service", "WAIT_SERVICE", "IN_SERVICE"}, {"s_YIKAIDAN", "payed", "YIKAIDAN"},
            {"s_END_SERVICE", "endService", "END_SERVICE", "LOG_COMPLETED"}, {"s_CANCELED", "canceled", "CANCELED"}};

    /**
     * 预约: the shops' bookings that start within from..to, total all of them and a count a state
     * (待到店, 已到店, 已开单, 已完成, 已取消). Its detail splits each state 美发 (_MEIFA: a booking of a
     * MEIFAQU category) or 美容 (_MEIRONG) and lists a row a project a state {objName, jobType, count}.
     */
    private JsonObject bookingFigures(List<String> shops, java.time.LocalDate from, java.time.LocalDate to, boolean detail) {
        int total = 0;
        int[][] n = new int[BOOKING_STATES.length][2]; // a state's 美发, 美容
        List<Map<String, JsonObject>> rows = new ArrayList<>();
        for (String[] ignored : BOOKING_STATES) {
            rows.add(new LinkedHashMap<>());
        }
        for (JsonObject b : records(BOOKINGS)) {
            String start = String.valueOf(str(b, "startTime"));
            String day = start.length() < 10 ? "" : start.substring(0, 10);
            if (!shops.contains(str(b, "shopCode")) || day.compareTo(from.toString()) < 0 || day.compareTo(to.toString()) > 0) {
                continue;
            }
            total++;
            for (int i = 0; i < BOOKING_STATES.length; i++) {
                if (!List.of(BOOKING_STATES[i]).subList(2, BOOKING_STATES[i].length).contains(str(b, "status"))) {
                    continue;
                }
                JsonObject subject = str(b, "categoryId") == null ? null : subjectById(str(b, "categoryId"));
                JsonObject category = subject == null ? null : categoryOf(subject);
                boolean hair = "MEIFAQU".equals(str(category, "jobType"));
                n[i][hair ? 0 : 1]++;
                JsonObject row = rows.get(i).computeIfAbsent(str(b, "projectNames") + "/" + hair, k -> {
                    JsonObject r = new JsonObject();
                    r.addProperty("objName", str(b, "projectNames"));
                    r.addProperty("jobType", hair ? "MEIFAQU" : "MEIRONGQU");
                    r.addProperty("count", 0);
                    return r;
                });
                row.addProperty("count", row.get("count").getAsInt() + 1);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("total", String.valueOf(total));
        for (int i = 0; i < BOOKING_STATES.length; i++) {
            body.addProperty(BOOKING_STATES[i][0], String.valueOf(n[i][0] + n[i][1]));
            if (detail) {
                body.addProperty(BOOKING_STATES[i][0] + "_MEIFA", String.valueOf(n[i][0]));
                body.addProperty(BOOKING_STATES[i][0] + "_MEIRONG", String.valueOf(n[i][1]));
                JsonArray list = new JsonArray();
                rows.get(i).values().forEach(list::add);
                body.add(BOOKING_STATES[i][1], list);
            }
        }
        return body;
    }

    /**
     * 客数明细: total the bills' customers; gender (男/女), oldAndNew (new: no bill paid before from /
     * old) and sankeOrm (散客 / member) each give "a/b" counts of the customers who bought 美发 or 美容
     * 项目 (hairSalon, beauty, total), 产品 (hairSalonProduct, beautyProduct, totalProduct) and 卡项
     * (openMember: a first card, renewMember: another, memberTotal); a row a goods a kind with its
     * customers counted each way.
     */
    private JsonObject guestDistribute(List<JsonObject> bills, List<String> shops, java.time.LocalDate from) {
        Set<String> before = new java.util.HashSet<>();
        Set<String> carded = new java.util.HashSet<>(); // bought a 卡项 before from
        for (String code : shops) {
            for (JsonObject o : paidBills(null, code, null, "0000-00-00", from.minusDays(1).toString(), false)) {
                before.add(str(o, "consumerPartyCode"));
                for (JsonElement e : o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray()) {
                    if ("COURSE".equals(str(e.getAsJsonObject(), "goodsMetaType"))) {
                        carded.add(str(o, "consumerPartyCode"));
                    }
                }
            }
        }
        String[] keys = {"hairSalon", "beauty", "total", "hairSalonProduct", "beautyProduct", "totalProduct", "openMember", "renewMember", "memberTotal"};
        Map<String, Set<String>> buyers = new LinkedHashMap<>(); // key -> customers
        for (String k : keys) {
            buyers.put(k, new java.util.LinkedHashSet<>());
        }
        String[][] lists = {{"SERVICE", "projectDetatils"}, {"PRODUCT", "productDetatils"}, {"COURSE", "memberDetatils"}};
        Map<String, Map<String, Set<String>>> goods = new LinkedHashMap<>(); // kind -> goods name -> customers
        Map<String, Boolean> hairOf = new HashMap<>();
        Set<String> guests = new java.util.LinkedHashSet<>();
        for (JsonObject o : bills) {
            String who = str(o, "consumerPartyCode");
            guests.add(who);
            for (JsonElement e : o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray()) {
                JsonObject r = e.getAsJsonObject();
                String kind = String.valueOf(str(r, "goodsMetaType"));
                boolean hair = hair(str(r, "goodsCode"));
                int at = "SERVICE".equals(kind) ? 0 : "PRODUCT".equals(kind) ? 3 : "COURSE".equals(kind) ? 6 : -1;
                if (at < 0) {
                    continue;
                }
                buyers.get(keys[at + (at == 6 ? (carded.contains(who) ? 1 : 0) : hair ? 0 : 1)]).add(who);
                buyers.get(keys[at + 2]).add(who);
                goods.computeIfAbsent(kind, k -> new LinkedHashMap<>()).computeIfAbsent(str(r, "goodsName"), k -> new java.util.LinkedHashSet<>()).add(who);
                hairOf.put(str(r, "goodsName"), hair);
            }
        }
        Map<String, int[]> kinds = new HashMap<>(); // customer -> man, girl, new, old, 散客, member (0 or 1 each)
        for (String who : guests) {
            JsonObject profile = who == null ? null : firstOrNull("customer/profile", byCode(who));
            String gender = str(profile, "gender");
            boolean sanke = profile == null || "SANKE".equals(str(profile, "customerType"));
            kinds.put(who, new int[]{"1".equals(gender) ? 1 : 0, "2".equals(gender) ? 1 : 0, before.contains(who) ? 0 : 1,
                    before.contains(who) ? 1 : 0, sanke ? 1 : 0, sanke ? 0 : 1});
        }
        JsonObject body = new JsonObject();
        body.addProperty("total", String.valueOf(guests.size()));
        String[] tabs = {"gender", "oldAndNew", "sankeOrm"};
        for (int t = 0; t < tabs.length; t++) {
            JsonObject tab = new JsonObject();
            for (String k : keys) {
                int a = 0;
                int b = 0;
                for (String who : buyers.get(k)) {
                    a += kinds.get(who)[t * 2];
                    b += kinds.get(who)[t * 2 + 1];
                }
                tab.addProperty(k, a + "/" + b);
            }
            body.add(tabs[t], tab);
        }
        for (String[] l : lists) {
            JsonArray rows = new JsonArray();
            for (Map.Entry<String, Set<String>> g : goods.getOrDefault(l[0], new LinkedHashMap<>()).entrySet()) {
                int[] sum = new int[6];
                for (String who : g.getValue()) {
                    for (int i = 0; i < 6; i++) {
                        sum[i] += kinds.get(who)[i];
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("name", g.getKey());
                row.addProperty("type", hairOf.get(g.getKey()) ? "美发" : "美容");
                row.addProperty("man", sum[0]);
                row.addProperty("girl", sum[1]);
                row.addProperty("newCustomer", sum[2]);
                row.addProperty("oldCustomer", sum[3]);
                row.addProperty("sanke", sum[4]);
                row.addProperty("memberCount", sum[5]);
                rows.add(row);
            }
            body.add(l[1], rows);
        }
        return body;
    }

    /**
     * 员工业绩 (totalPerformance): the gross of the bills' items that name a clerk among their staff;
     * 人员提成 (commission): what those clerks earn on them, each by commissionOf; commissionDetail
     * also a row a goods that earned one {goodName, quantity, amount, ratio: its share in %}. Fen as text.
     * performanceDetail: the 员工业绩 split into 项目 (totalService) and 产品 (totalProduct), and a row a
     * goods served {goodName, clazzName its kind, quantity, amount its gross, ratio}.
     */
    private JsonObject staffFigures(List<JsonObject> bills, String figure) {
        long gross = 0;
        long earned = 0;
        long[] kinds = new long[2]; // performance on 项目, 产品
        boolean performance = figure.contains("performance");
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject o : bills) {
            boolean member = member(o);
            for (JsonElement e : o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray()) {
                JsonObject r = e.getAsJsonObject();
                List<String> staff = staffOf(r);
                if (staff.isEmpty()) {
                    continue;
                }
                JsonArray one = new JsonArray();
                one.add(r);
                long itemGross = gross(one, "price");
                gross += itemGross;
                String kind = String.valueOf(str(r, "goodsMetaType"));
                kinds[0] += "SERVICE".equals(kind) ? itemGross : 0;
                kinds[1] += "PRODUCT".equals(kind) ? itemGross : 0;
                long got = 0;
                for (String clerk : staff) {
                    got += commissionOf(o, r, clerk, member);
                }
                earned += got;
                long summed = performance ? itemGross : got; // what the row sums
                if (summed > 0) {
                    JsonObject row = rows.computeIfAbsent(str(r, "goodsName"), k -> {
                        JsonObject g = new JsonObject();
                        g.addProperty("goodName", k);
                        g.addProperty("clazzName", KIND_NAMES.getOrDefault(kind, kind));
                        g.addProperty("quantity", 0);
                        g.addProperty("amount", 0L);
                        return g;
                    });
                    row.addProperty("quantity", row.get("quantity").getAsInt() + (r.has("quantity") ? r.get("quantity").getAsInt() : 1));
                    row.addProperty("amount", row.get("amount").getAsLong() + summed);
                }
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("total", String.valueOf(performance ? gross : earned));
        if ("performancedetail".equals(figure)) {
            body.addProperty("totalService", kinds[0]);
            body.addProperty("totalProduct", kinds[1]);
        }
        if (figure.endsWith("detail")) {
            JsonArray list = new JsonArray();
            for (JsonObject row : rows.values()) {
                row.addProperty("ratio", percent(row.get("amount").getAsLong(), performance ? gross : earned));
                list.add(row);
            }
            body.add("list", list);
        }
        return body;
    }

    /** the clerks an item of a paid bill names among its staff (additional1: the JSON array of BillUsers the bill screen writes) */
    private static List<String> staffOf(JsonObject item) {
        List<String> clerks = new ArrayList<>();
        String staff = str(item, "additional1");
        if (staff != null && staff.trim().startsWith("[")) {
            for (JsonElement u : JsonParser.parseString(staff).getAsJsonArray()) {
                String clerk = str(u.getAsJsonObject(), "clerkCode");
                if (clerk != null && !clerks.contains(clerk)) {
                    clerks.add(clerk);
                }
            }
        }
        return clerks;
    }

    /** whether a bill's customer is a member: a customer profile other than the shop's walk-in one (SANKE) */
    private boolean member(JsonObject bill) {
        JsonObject profile = firstOrNull("customer/profile", byCode(String.valueOf(str(bill, "consumerPartyCode"))));
        return profile != null && !"SANKE".equals(str(profile, "customerType"));
    }

    /**
     * The commission (fen) a clerk earns on an item of a paid bill: its quantity times the amount of
     * the scheme saved with 提成设置 for the bill's shop on the item's project (else on its series),
     * the clerk's own before one for every clerk (no clerkCode); the member amount
     * (commissionProportionMember) for a member's bill, else commissionProportion. None: 0.
     */
    private long commissionOf(JsonObject bill, JsonObject item, String clerk, boolean member) {
        String goods = String.valueOf(str(item, "goodsCode"));
        String series = firstOf(firstOrNull("cardbrand/coursecard", byCode(goods)), "categoryPropertyCode", "categoryPropertiesCode");
        JsonObject best = null;
        int rank = 0;
        for (JsonObject s : records(COMMISSIONS)) {
            String whose = str(s, "clerkCode");
            boolean own = clerk.equals(whose);
            if (!String.valueOf(str(bill, "providerPartyCode")).equals(str(s, "shopCode")) || !own && whose != null && !whose.isEmpty()) {
                continue;
            }
            int r = goods.equals(str(s, "coursecardCode")) ? 3 : series != null && series.equals(str(s, "categoryPropertiesCode"))
                    && (str(s, "coursecardCode") == null || str(s, "coursecardCode").isEmpty()) ? 1 : 0;
            if (r > 0 && r + (own ? 1 : 0) > rank) {
                rank = r + (own ? 1 : 0);
                best = s;
            }
        }
        String key = member ? "commissionProportionMember" : "commissionProportion";
        long each = best == null || str(best, key) == null ? 0 : best.get(key).getAsBigDecimal().longValue();
        return each * (item.has("quantity") ? item.get("quantity").getAsLong() : 1);
    }

    /** stock-outs that move goods on (to a shop, another warehouse, back to the supplier) rather than use them up */
    private static final Set<String> STOCK_MOVED_ON = Set.of("OUT_TYPE_XIAFADAODIAN", "OUT_TYPE_DIAOKUCHUKU", "OUT_TYPE_TUIHUIGONGYINGSHANG");

    /**
     * 总支出/成本 of these shops' paid bills and records within from..to, in fen: yzCost (商品) and
     * yhpCost (辅料) the 院装 (PRODUCT_COMPANY) and 易耗品 (PRODUCT_YHP) stock products going out of the
     * shops' warehouses other than moved on (STOCK_MOVED_ON), each at its warehouse's latest stock-in
     * price; rcCost (日常) the daily expenses ("orders/expense") dated in the period; rgCost (人工) the
     * clerks' commissions on the bills (commissionOf); totalCost their sum. The detail lists the rows
     * of each kind under its cardType: YUANZHUANG/YIHAOPIN a product (obj_name, its unit and content,
     * total_used_num, total_used_standards, goodCost, goodRatio), RICHANG an expense type (type,
     * count, rcCost, dailyRatio), RENGONG a clerk (clerkName, projectCount the 项目 served, rgCost, rgRatio).
     */
    private JsonObject costFigures(List<JsonObject> bills, List<String> shops, java.time.LocalDate from, java.time.LocalDate to, boolean detail) {
        Map<String, Map<String, JsonObject>> rows = new LinkedHashMap<>();
        Map<String, Long> sums = new LinkedHashMap<>();
        String[][] kinds = {{"YUANZHUANG", "yzCost", "goodCost", "goodRatio"}, {"YIHAOPIN", "yhpCost", "goodCost", "goodRatio"},
                {"RICHANG", "rcCost", "rcCost", "dailyRatio"}, {"RENGONG", "rgCost", "rgCost", "rgRatio"}};
        for (String[] k : kinds) {
            rows.put(k[0], new LinkedHashMap<>());
            sums.put(k[0], 0L);
        }
        java.util.function.BiFunction<String, String, JsonObject> row = (kind, key) -> rows.get(kind).computeIfAbsent(key, k -> new JsonObject());
        for (JsonObject out : records("inventory/inventoryout")) {
            JsonObject w = firstOrNull("inventory/inventory", byCode(String.valueOf(str(out, "inventoryCode"))));
            String day = out.has("createTime") ? java.time.Instant.ofEpochSecond(out.get("createTime").getAsLong())
                    .atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString() : "";
            if (w == null || !shops.contains(firstOf(w, "childCode", "inventoryShopCode")) || STOCK_MOVED_ON.contains(str(out, "outType"))
                    || day.compareTo(from.toString()) < 0 || day.compareTo(to.toString()) > 0) {
                continue;
            }
            for (JsonElement e : out.getAsJsonArray("inventoryOutItems")) {
                String code = str(e.getAsJsonObject(), "productCode");
                JsonObject p = firstOrNull("inventory/product", byCode(String.valueOf(code)));
                String kind = "PRODUCT_COMPANY".equals(str(p, "productType")) ? "YUANZHUANG" : "PRODUCT_YHP".equals(str(p, "productType")) ? "YIHAOPIN" : null;
                if (kind == null) {
                    continue;
                }
                long n = (long) Double.parseDouble(str(e.getAsJsonObject(), "quantity"));
                long cost = n * stockInPrice(str(out, "inventoryCode"), code);
                JsonObject r = row.apply(kind, code);
                r.addProperty("obj_name", str(p, "productName"));
                r.addProperty("goods_unit", str(p, "goodsUnit"));
                r.addProperty("goods_standards", str(p, "goodsStandards"));
                r.addProperty("goods_standards_unit", str(p, "goodsStandardsUnit"));
                long used = (r.has("total_used_num") ? r.get("total_used_num").getAsLong() : 0) + n;
                r.addProperty("total_used_num", String.valueOf(used));
                String content = String.valueOf(str(p, "goodsStandards"));
                r.addProperty("total_used_standards", content.matches("\\d+(\\.\\d+)?")
                        ? new java.math.BigDecimal(content).multiply(java.math.BigDecimal.valueOf(used)).stripTrailingZeros().toPlainString() : "");
                r.addProperty("goodCost", (r.has("goodCost") ? r.get("goodCost").getAsLong() : 0) + cost);
                sums.merge(kind, cost, Long::sum);
            }
        }
        for (JsonObject e : records("orders/expense")) {
            String day = String.valueOf(str(e, "date"));
            day = day.length() >= 10 ? day.substring(0, 10) : day;
            if (!shops.contains(str(e, "providerPartyCode")) || !e.has("price") || day.compareTo(from.toString()) < 0 || day.compareTo(to.toString()) > 0) {
                continue;
            }
            long price = e.get("price").getAsBigDecimal().longValue();
            JsonObject r = row.apply("RICHANG", String.valueOf(str(e, "typeCode")));
            r.addProperty("type", str(firstOrNull("orders/expensestype", byCode(String.valueOf(str(e, "typeCode")))), "type"));
            r.addProperty("count", (r.has("count") ? r.get("count").getAsInt() : 0) + 1);
            r.addProperty("rcCost", (r.has("rcCost") ? r.get("rcCost").getAsLong() : 0) + price);
            sums.merge("RICHANG", price, Long::sum);
        }
        for (JsonObject o : bills) {
            boolean member = member(o);
            for (JsonElement e : o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray()) {
                JsonObject item = e.getAsJsonObject();
                for (String clerk : staffOf(item)) {
                    long got = commissionOf(o, item, clerk, member);
                    JsonObject r = row.apply("RENGONG", clerk);
                    r.addProperty("clerkName", firstOf(firstOrNull("clerk", byCode(clerk)), "name", "objName"));
                    r.addProperty("projectCount", (r.has("projectCount") ? r.get("projectCount").getAsInt() : 0)
                            + ("SERVICE".equals(str(item, "goodsMetaType")) ? (item.has("quantity") ? item.get("quantity").getAsInt() : 1) : 0));
                    r.addProperty("rgCost", (r.has("rgCost") ? r.get("rgCost").getAsLong() : 0) + got);
                    sums.merge("RENGONG", got, Long::sum);
                }
            }
        }
        JsonObject body = new JsonObject();
        long total = 0;
        for (String[] k : kinds) {
            body.addProperty(k[1], sums.get(k[0]));
            total += sums.get(k[0]);
            if (detail) {
                JsonArray list = new JsonArray();
                for (JsonObject r : rows.get(k[0]).values()) {
                    r.addProperty(k[3], String.valueOf(percent(r.get(k[2]).getAsLong(), sums.get(k[0]))));
                    list.add(r);
                }
                body.add(k[0], list);
            }
        }
        body.addProperty("totalCost", total);
        body.addProperty("total", String.valueOf(total));
        return body;
    }

    /** a product's latest stock-in price (fen) into a warehouse, 0 if none came in */
    private long stockInPrice(String inventoryCode, String productCode) {
        for (JsonObject in : records("inventory/inventoryin")) { // newest first
            if (String.valueOf(inventoryCode).equals(str(in, "inventoryCode"))) {
                for (JsonElement e : in.getAsJsonArray("inventoryInProductModels")) {
                    if (String.valueOf(productCode).equals(str(e.getAsJsonObject(), "productCode"))) {
                        return (long) Double.parseDouble(str(e.getAsJsonObject(), "singlePrice"));
                    }
                }
            }
        }
        return 0;
    }

    /** the to-do counts of a day (date sent, or today) a clerk (shopSummaryTotalNum) or a shop of the company (the others) */
    private static final Set<String> TODO_COUNTS = Set.of("/newapi/saas/analyse/shopsummarytotalnum", "/newapi/saas/analyse/companysummarytotalnum",
            "/newapi/company/shoprevisitedcount", "/newapi/company/shopsummarycount");

    /**
     * 统计 and the boss's to-do lists: shopSummaryTotalNum a row a clerk of the shop with her counts of
     * the day (clerkDay); companySummaryTotalNum a row a shop of the company with its clerks' counts
     * summed, clerksCount and its attendance (shopDay); shopRevisitedCount (回访) and shopSummaryCount
     * (工作总结) the same rows under shopList, with feedVisitCount the red point: the revisits or
     * work summaries of the company written after the time sent (none sent: that day).
     */
    private JsonElement todoCounts(Request rq, String path) {
        String date = rq.get("date");
        String day = date == null || date.length() < 10 ? java.time.LocalDate.now().toString() : date.substring(0, 10);
        JsonArray rows = new JsonArray();
        if (path.endsWith("shopsummarytotalnum")) {
            for (JsonObject c : records("clerk")) {
                if (String.valueOf(rq.get("shopCode")).equals(str(c, "shopCode")) && !"DELETED".equals(str(c, "status"))) {
                    JsonObject row = clerkDay(c, day);
                    row.addProperty("clerkCode", str(c, "code"));
                    row.addProperty("clerkName", firstOf(c, "name", "clerkName"));
                    row.addProperty("clerkAvatar", str(c, "avatar"));
                    row.addProperty("clerkRoleName", roleNames(c));
                    rows.add(row);
                }
            }
            return rows;
        }
        String[] counts = {"bookingCount", "serviceTimes", "nursingDiaryCount", "revisitedCount", "summaryCount"};
        for (JsonObject shop : records("company/shop")) {
            if (!String.valueOf(rq.get("companyCode")).equals(str(shop, "companyCode"))) {
                continue;
            }
            JsonObject row = shopDay(shop, day);
            row.addProperty("shopName", firstOf(shop, "shopName", "name"));
            int clerks = 0;
            int[] sum = new int[counts.length];
            for (JsonObject c : records("clerk")) {
                if (String.valueOf(str(shop, "code")).equals(str(c, "shopCode")) && !"DELETED".equals(str(c, "status"))) {
                    clerks++;
                    JsonObject one = clerkDay(c, day);
                    for (int i = 0; i < counts.length; i++) {
                        sum[i] += one.get(counts[i]).getAsInt();
                    }
                }
            }
            for (int i = 0; i < counts.length; i++) {
                row.addProperty(counts[i], sum[i]);
            }
            row.addProperty("clerksCount", clerks);
            rows.add(row);
        }
        if (path.endsWith("companysummarytotalnum")) {
            return rows;
        }
        int fresh = 0;
        for (JsonObject f : records(path.endsWith("shoprevisitedcount") ? "feed/revisit" : "feed/worksummary")) {
            if (String.valueOf(rq.get("companyCode")).equals(str(f, "companyCode"))
                    && (date != null && date.length() > 10 ? after(f, date) : day.equals(dayOf(f)))) {
                fresh++;
            }
        }
        JsonObject body = new JsonObject();
        body.add("shopList", rows);
        body.addProperty("feedVisitCount", fresh);
        return body;
    }

    /**
     * A clerk's day: bookingCount the bookings she serves that start on it, serviceTimes the items of
     * bills paid on it that name her among their staff, nursingDiaryCount, revisitedCount and
     * summaryCount the nursing logs, revisits and work summaries she wrote on it.
     */
    private JsonObject clerkDay(JsonObject clerk, String day) {
        String code = String.valueOf(str(clerk, "code"));
        int booked = 0;
        for (JsonObject b : records(BOOKINGS)) {
            booked += code.equals(str(b, "clerkCode")) && withinDays(str(b, "startTime"), day, 1) ? 1 : 0;
        }
        int served = 0;
        for (JsonObject o : paidBills(null, str(clerk, "shopCode"), null, day, day, false)) {
            for (JsonElement e : o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray()) {
                served += staffOf(e.getAsJsonObject()).contains(code) ? 1 : 0;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("bookingCount", booked);
        row.addProperty("serviceTimes", served);
        String[][] feeds = {{"feed/nursingdiary", "nursingDiaryCount"}, {"feed/revisit", "revisitedCount"}, {"feed/worksummary", "summaryCount"}};
        for (String[] f : feeds) {
            int written = 0;
            for (JsonObject d : records(f[0])) {
                written += code.equals(str(d, "clerkCode")) && day.equals(dayOf(d)) ? 1 : 0;
            }
            row.addProperty(f[1], written);
        }
        return row;
    }

    /** whether a feed was written after a time "yyyy-MM-dd HH:mm:ss" (one that can't be read: always) */
    private static boolean after(JsonObject feed, String time) {
        try {
            return writtenAt(feed) > millisOf(time);
        } catch (RuntimeException e) {
            return true;
        }
    }

    /** a local time "yyyy-MM-dd HH:mm:ss" in milliseconds (a RuntimeException for one that can't be read) */
    private static long millisOf(String time) {
        return java.time.LocalDateTime.parse(time.trim().replace(' ', 'T')).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** a feed's createdAt in milliseconds (-1: none that reads as a number) */
    private static long writtenAt(JsonObject feed) {
        return feed.has("createdAt") && feed.get("createdAt").isJsonPrimitive() && feed.get("createdAt").getAsJsonPrimitive().isNumber()
                ? feed.get("createdAt").getAsLong() : -1;
    }

    /** when a bill was paid (end_date) in milliseconds (none: never) */
    private static long paidAt(JsonObject bill) {
        return str(bill, "end_date") == null ? Long.MAX_VALUE : java.time.Instant.parse(str(bill, "end_date")).toEpochMilli();
    }

    /** whether a feed came after the time a tile was last read ("yyyy-MM-dd HH:mm:ss"; none: every feed is new) */
    private static boolean since(JsonObject feed, String time) {
        return time == null || time.trim().isEmpty() || after(feed, time);
    }

    // ------------------------------------------------------------------ commissions

    /** the commission schemes: one a shop, job type and course card (or series, set for all its cards at once) */
    private static final String COMMISSIONS = "commission/scheme";

    /**
     * 提成设置: getCategoryProperties answers the series of the project categories of a job type
     * (美发 MEIFAQU, 美容 MEIRONGQU), getCourseCards the projects of a series; updateCommission and
     * setCommissionBath keep each scheme sent under its shop, job type, card or series and clerk (a new
     * one replaces the old), getCommission answers those of a shop, job type and card.
     */
    private String commission(Request rq, String op) {
        switch (op) {
            case "getcategoryproperties": {
                JsonArray series = new JsonArray();
                for (JsonObject category : records("card/category")) {
                    if (String.valueOf(rq.get("jobType")).equals(str(category, "jobType")) && !"DELETED".equals(str(category, "status"))) {
                        for (JsonElement e : withProperties(category).getAsJsonArray("properties")) {
                            JsonObject one = e.getAsJsonObject().deepCopy();
                            one.addProperty("objName", firstOf(one, "objName", "name", "propertyName"));
                            one.addProperty("jobType", rq.get("jobType"));
                            series.add(one);
                        }
                    }
                }
                return ok(rq, series);
            }
            case "getcoursecards": {
                JsonArray cards = new JsonArray();
                for (String res : new String[]{"goods", "cardbrand/coursecard"}) {
                    for (JsonObject card : records(res)) {
                        if (String.valueOf(rq.get("categoryPropertiesCode")).equals(firstOf(card, "categoryPropertyCode", "categoryPropertiesCode"))
                                && !"DELETED".equals(str(card, "status"))) {
                            cards.add(card);
                        }
                    }
                }
                return ok(rq, cards);
            }
            case "updatecommission":
            case "setcommissionbath": {
                JsonElement sent = rq.params.get("commissions");
                if (sent != null && sent.isJsonPrimitive()) {
                    sent = JsonParser.parseString(sent.getAsString());
                }
                if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().size() == 0) {
                    return fail(BAD_INPUT, "请选择门店");
                }
                for (JsonElement e : sent.getAsJsonArray()) {
                    JsonObject scheme = e.getAsJsonObject();
                    records(COMMISSIONS).removeIf(old -> java.util.Objects.equals(str(old, "shopCode"), str(scheme, "shopCode"))
                            && java.util.Objects.equals(str(old, "jobType"), str(scheme, "jobType"))
                            && java.util.Objects.equals(str(old, "coursecardCode"), str(scheme, "coursecardCode"))
                            && java.util.Objects.equals(str(old, "categoryPropertiesCode"), str(scheme, "categoryPropertiesCode"))
                            && java.util.Objects.equals(str(old, "clerkCode"), str(scheme, "clerkCode"))); // a hair project's scheme is one a clerk
                    upsert(COMMISSIONS, scheme.deepCopy(), rq, false);
                }
                return ok(rq, new JsonObject());
            }
            case "getcommission": {
                JsonArray hits = new JsonArray();
                for (JsonObject scheme : records(COMMISSIONS)) {
                    if (String.valueOf(rq.get("shopCode")).equals(str(scheme, "shopCode"))
                            && String.valueOf(rq.get("jobType")).equals(str(scheme, "jobType"))
                            && String.valueOf(rq.get("coursecardCode")).equals(str(scheme, "coursecardCode"))) {
                        hits.add(scheme);
                    }
                }
                return ok(rq, hits);
            }
            default:
                return fail(BAD_INPUT, "不支持的提成操作");
        }
    }

    // ------------------------------------------------------------------ stock

    /**
     * The stock paths, by the stock rules: warehouses are kept in "inventory/inventory" (asked by
     * clerk, findInventory answers the company's list; asked by childCode, that shop's one); the
     * products a warehouse can hold are the company's catalogue "inventory/product" (the seed's: no
     * screen of the app adds one), its brands and properties (protCode, protName: a series of the
     * brand) are read off them; stock in and out keep each product's count per warehouse in
     * "inventory/sku" and the orders in "inventory/inventoryin" / "inventory/inventoryout".
     * Anything else goes to the rule engine.
     */
    private String inventory(Request rq, String action) {
        String inventoryCode = rq.get("inventoryCode");
        switch (action) {
            case "findinventory":
                return rq.params.has("childCode") ? ok(rq, first("inventory/inventory", rq.params))
                        : list(rq, "inventory/inventory");
            case "getinventorylist": { // the warehouse settings: each warehouse with its keepers
                JsonArray rows = new JsonArray();
                for (JsonObject w : records("inventory/inventory")) {
                    if (matches(w, rq.params)) {
                        JsonObject row = new JsonObject();
                        row.add("inventory", w);
                        row.add("inventoryKeeper", w.has("inventoryKeeper") ? w.get("inventoryKeeper") : new JsonArray());
                        rows.add(row);
                    }
                }
                JsonObject pageList = new JsonObject();
                pageList.add("content", rows);
                JsonObject body = new JsonObject();
                body.add("pageList", pageList);
                return ok(rq, body);
            }
            case "findproductbrandlistbyinventorycode": {
                JsonArray brands = new JsonArray();
                Set<String> seen = new java.util.HashSet<>();
                long totalCost = 0; // 总成本: the cost of all the warehouse holds, of every type
                for (JsonObject p : records("inventory/product")) {
                    if (java.util.Objects.equals(str(p, "companyCode"), str(session(rq), "companyCode"))) {
                        totalCost += stockCost(inventoryCode, str(p, "productCode"));
                    }
                }
                for (JsonObject p : catalogue(rq)) {
                    if (seen.add(str(p, "productBrandCode"))) {
                        JsonObject b = new JsonObject();
                        b.add("brandCode", p.get("productBrandCode"));
                        b.add("brandName", p.get("productBrandName"));
                        brands.add(b);
                    }
                }
                JsonObject body = new JsonObject();
                body.add("resultList", brands);
                body.addProperty("totalCost", totalCost);
                return ok(rq, body);
            }
            case "findproductpropertieslistbybrandcode": { // one row a property (protCode) of the brand's products of the type, with their count
                Map<String, JsonObject> props = new LinkedHashMap<>();
                for (JsonObject p : catalogue(rq)) {
                    if (str(p, "protCode") != null) {
                        JsonObject row = props.computeIfAbsent(str(p, "protCode"), k -> new JsonObject());
                        row.add("protCode", p.get("protCode"));
                        row.add("protName", p.get("protName"));
                        row.add("brandCode", p.get("productBrandCode"));
                        row.addProperty("num", String.valueOf(row.has("num") ? row.get("num").getAsInt() + 1 : 1));
                    }
                }
                JsonArray rows = new JsonArray();
                props.values().forEach(rows::add);
                JsonObject body = new JsonObject();
                body.add("resultList", rows);
                return ok(rq, body);
            }
            case "findproductlistbybrandcode":
            case "globalsearch": {
                JsonArray rows = new JsonArray();
                long listedCost = 0; // 占用成本: the cost of the products listed
                for (JsonObject p : catalogue(rq)) {
                    String name = rq.get("searchName");
                    String prot = rq.get("protCode"); // a property picked: its products only
                    if ((name == null || name.isEmpty() || str(p, "productName").contains(name))
                            && (prot == null || prot.isEmpty() || prot.equals(str(p, "protCode")))) {
                        listedCost += stockCost(inventoryCode, str(p, "productCode"));
                        JsonObject row = p.deepCopy();
                        JsonObject sku = sku(inventoryCode, str(p, "productCode"));
                        row.add("inventorySkuCode", sku.get("code"));
                        row.add("stockNumber", sku.get("stockNumber"));
                        row.add("shopStockNum", sku.get("stockNumber")); // 库存详情: this warehouse's and the company's
                        row.addProperty("allStockNum", companyStock(str(session(rq), "companyCode"), str(p, "productCode")));
                        rows.add(row);
                    }
                }
                JsonObject page = new JsonObject();
                page.add("content", rows);
                JsonObject body = new JsonObject();
                body.add("pageList", page);
                body.addProperty("productBrandCost", listedCost);
                return ok(rq, body);
            }
            case "findproductbybarcode": { // the scanned code is a catalogue product's barCode, number (编号) or code, of the type asked
                for (JsonObject p : catalogue(rq)) {
                    String code = rq.get("barCode");
                    if (code != null && (code.equals(str(p, "barCode")) || code.equals(str(p, "goodsNumber"))
                            || code.equals(str(p, "productCode")))) {
                        JsonObject row = p.deepCopy();
                        JsonObject sku = sku(inventoryCode, str(p, "productCode"));
                        row.add("inventorySkuCode", sku.get("code"));
                        row.add("stockNumber", sku.get("stockNumber"));
                        return ok(rq, row);
                    }
                }
                return ok(rq, new JsonObject()); // no product of that code: an empty product
            }
            case "inventoryin":
            case "inventoryout": {
                boolean in = action.equals("inventoryin");
                JsonArray items = rq.params.getAsJsonArray(in ? "inventoryInProductModels" : "inventoryOutItems");
                skuProducts(items);
                int total = 0;
                for (JsonElement e : items) {
                    JsonObject item = e.getAsJsonObject();
                    int n = (int) Double.parseDouble(str(item, "quantity"));
                    if (!in && sku(inventoryCode, str(item, "productCode")).get("stockNumber").getAsInt() < n) {
                        return fail(BAD_INPUT, str(item, "productName") + "库存不足");
                    }
                    total += n;
                }
                for (JsonElement e : items) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject sku = sku(inventoryCode, str(item, "productCode"));
                    int n = (int) Double.parseDouble(str(item, "quantity"));
                    sku.addProperty("stockNumber", sku.get("stockNumber").getAsInt() + (in ? n : -n));
                }
                JsonObject order = rq.params.deepCopy();
                order.addProperty("num", String.valueOf(total));
                order.addProperty("createTime", System.currentTimeMillis() / 1000); // the orders' times are read as seconds
                order.addProperty("typeName", in ? "入库" : "出库");
                stamp(order);
                order.add(in ? "inCode" : "outCode", order.get("code"));
                order.add("inOrOutCode", order.get("code"));
                records(in ? "inventory/inventoryin" : "inventory/inventoryout").add(0, order);
                transferMoved(rq.get("applyCode"), in);
                String to = in ? null : rq.get("toInventoryCode"); // 下发到店: its receiving warehouse (else "")
                if (to != null && !to.isEmpty()) {
                    dispatchedIn(order, to);
                }
                JsonObject body = new JsonObject();
                body.add(in ? "inCode" : "outCode", order.get("code"));
                return ok(rq, body);
            }
            case "checkiscanwarehouse": { // a shop holds at most one warehouse
                for (JsonObject w : records("inventory/inventory")) {
                    if (String.valueOf(rq.get("shopCode")).equals(str(w, "childCode"))) {
                        return fail(BAD_INPUT, "该店已经存在仓库");
                    }
                }
                return ok(rq, new JsonObject());
            }
            case "checkinventorynameisexist": { // result "1": no other warehouse of the company bears the name
                boolean free = true;
                for (JsonObject w : records("inventory/inventory")) {
                    free &= !(String.valueOf(rq.get("inventoryName")).equals(str(w, "inventoryName"))
                            && String.valueOf(rq.get("parentCode")).equals(str(w, "parentCode"))
                            && !String.valueOf(rq.get("inventoryCode")).equals(str(w, "inventoryCode")));
                }
                JsonObject body = new JsonObject();
                body.addProperty("result", free ? "1" : "0");
                return ok(rq, body);
            }
            case "editwarehouse": { // a warehouse with its keepers: one without a code is a new shop warehouse
                JsonObject given = rq.params.getAsJsonObject("inventory");
                if (str(given, "inventoryName") == null || str(given, "inventoryName").trim().isEmpty()) {
                    return fail(BAD_INPUT, "请输入仓库名称"); // a warehouse is known by its name
                }
                JsonObject key = new JsonObject();
                key.addProperty("inventoryCode", String.valueOf(str(given, "inventoryCode")));
                JsonObject w = str(given, "inventoryCode") == null ? null : firstOrNull("inventory/inventory", key);
                if (w == null) {
                    w = new JsonObject();
                    stamp(w);
                    w.add("inventoryCode", w.get("code"));
                    w.addProperty("inventoryType", "INVENTORY_CHILD");
                    w.add("parentCode", given.get("companyCode")); // the company's warehouses are listed by its code
                    w.add("companyCode", given.get("companyCode"));
                    w.add("childCode", given.get("inventoryShopCode"));
                    w.add("inventoryShopCode", given.get("inventoryShopCode"));
                    JsonObject shop = firstOrNull("company/shop", byCode(str(given, "inventoryShopCode")));
                    w.addProperty("inventoryShopName", shop == null ? null : str(shop, "name"));
                    w.addProperty("status", "NORMAL");
                    records("inventory/inventory").add(w);
                }
                w.add("inventoryName", given.get("inventoryName"));
                w.add("updateUserCode", given.get("updateUserCode"));
                w.add("updateUserName", given.get("updateUserName"));
                JsonElement keepers = rq.params.get("inventorykeeper");
                w.add("inventoryKeeper", keepers == null || keepers.isJsonNull() ? new JsonArray() : keepers);
                return ok(rq, new JsonObject());
            }
            case "findinventoryinlist":
            case "findinventoryoutlist": { // the warehouse's orders, each named and done as on its detail
                boolean in = action.equals("findinventoryinlist");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject o : records(in ? "inventory/inventoryin" : "inventory/inventoryout")) {
                    if (matches(o, rq.params)) {
                        rows.add(orderShown(o, in));
                    }
                }
                return page(rq, rows);
            }
            case "findinventoryin":
            case "findinventoryout": { // one order, its products as the detail's item list (all of each came in/went out)
                boolean in = action.equals("findinventoryin");
                JsonObject order = firstOrNull(in ? "inventory/inventoryin" : "inventory/inventoryout",
                        byCode(rq.get(in ? "inCode" : "outCode")));
                if (order == null) {
                    return fail(BAD_INPUT, "单据不存在");
                }
                order = orderShown(order, in);
                JsonArray items = new JsonArray();
                for (JsonElement e : order.getAsJsonArray(in ? "inventoryInProductModels" : "inventoryOutItems")) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    JsonObject product = firstOrNull("inventory/product", byCode(str(item, "productCode")));
                    for (Map.Entry<String, JsonElement> f : product == null ? new JsonObject().entrySet() : product.entrySet()) {
                        if (!item.has(f.getKey()) && !f.getKey().equals("id") && !f.getKey().equals("code")) {
                            item.add(f.getKey(), f.getValue()); // an out item names only its product: the rest is the product's
                        }
                    }
                    item.add(in ? "realInQuantity" : "realOutQuality", item.get("quantity"));
                    items.add(item);
                }
                order.add(in ? "inItemList" : "outItemList", items);
                if (!in) {
                    order.add("toClerkName", order.get("toName")); // the receiver picked on 出库
                    order.add("approvalName", order.get("approverName")); // the 审批人 sent on 出库
                }
                return ok(rq, order);
            }
            case "addapply":
            case "findapplylist":
            case "searchapplyinfobyapplycode":
            case "approve":
            case "transfer_warehouse":
                return transfer(rq, action);
            case "findbyproductcode": // 产品库存详情: the product's stock in each warehouse of the company
                return productStock(rq);
            case "findproductinoutloglist": // 历史记录: the warehouse's in and out orders of the product, newest first
                return productLog(rq);
            case "getproductlistbybrandproptcode": // 仓库产品 of a brand: the goods the rules find, then the stock's own products
                return stockProductsOfBrand(rq);
            case "findinandoutlist": // 出入库流水 of a warehouse record (inventorySkuCode) within the dates
            case "findwarnninglist":
            case "getinventorywarrninglistinfo":
            case "getinventorywarrninginfo":
                return stockNotices(rq, action);
            case "stockcheck":
            case "findstockchecklist":
            case "findstockcheckitems":
            case "findstockcheckitem":
            case "coverstockcheck":
            case "findprofitshortage":
                return stockCheck(rq, action);
            default:
                return rule(rq);
        }
    }

    /**
     * 人脸识别 (/newapi/zkface/): the company's face service (serviceObser: the status that its
     * "zkface/service" record keeps; a company without one answers 201810000001, which the app
     * sends to the service's web page) and one device a shop of the company ("zkface/device":
     * deviceId, deviceSn, isOpen 1 open / 2 closed, closed and unbound until set). deviceList lists
     * the shops' devices; registerDevice binds a serial to the shop's device (refused when another
     * shop's device holds it); deviceDisable unbinds the device of the id sent; deviceSwitch opens
     * or closes each shop's device as sent (paras).
     */
    private String face(Request rq, String action) {
        String company = String.valueOf(str(session(rq), "companyCode"));
        switch (action) {
            case "serviceobser": {
                JsonObject service = firstOrNull("zkface/service", filterOf("companyCode", company));
                JsonObject body = new JsonObject();
                body.addProperty("status", service == null ? "201810000001" : str(service, "status"));
                return ok(rq, body);
            }
            case "devicelist": {
                JsonArray rows = new JsonArray();
                for (JsonObject shop : records("company/shop")) {
                    if (company.equals(str(shop, "companyCode"))) {
                        rows.add(faceDevice(shop));
                    }
                }
                return ok(rq, rows);
            }
            case "registerdevice": {
                String sn = rq.get("deviceSn");
                JsonObject shop = firstOrNull("company/shop", byCode(rq.get("shopCode")));
                if (shop == null) {
                    return fail(BAD_INPUT, "门店不存在");
                }
                if (sn == null || sn.isEmpty()) {
                    return fail(BAD_INPUT, "机器识别码不能为空");
                }
                for (JsonObject d : records("zkface/device")) {
                    if (sn.equals(str(d, "deviceSn")) && !str(shop, "code").equals(str(d, "shopCode"))) {
                        return fail(BAD_INPUT, "该机器识别码已绑定其他门店");
                    }
                }
                JsonObject device = faceDevice(shop);
                device.addProperty("deviceSn", sn);
                return ok(rq, device);
            }
            case "devicedisable": {
                for (JsonObject d : records("zkface/device")) {
                    if (d.get("deviceId").getAsLong() == intParam(rq, -1, "id")) {
                        d.remove("deviceSn");
                    }
                }
                return ok(rq, new JsonObject());
            }
            case "deviceswitch": {
                JsonElement paras = rq.params.get("paras");
                for (JsonElement e : paras != null && paras.isJsonArray() ? paras.getAsJsonArray() : new JsonArray()) {
                    JsonObject shop = firstOrNull("company/shop", byCode(str(e.getAsJsonObject(), "shopCode")));
                    if (shop != null && company.equals(str(shop, "companyCode"))) {
                        faceDevice(shop).add("isOpen", e.getAsJsonObject().get("status"));
                    }
                }
                return ok(rq, new JsonObject());
            }
            default:
                return rule(rq);
        }
    }

    /** the shop's face device, made closed and unbound on first use */
    private JsonObject faceDevice(JsonObject shop) {
        JsonObject device = firstOrNull("zkface/device", filterOf("shopCode", str(shop, "code")));
        if (device == null) {
            device = new JsonObject();
            stamp(device);
            device.add("deviceId", device.get("id"));
            device.addProperty("shopCode", str(shop, "code"));
            device.addProperty("shopName", str(shop, "name"));
            device.addProperty("companyCode", str(shop, "companyCode"));
            device.addProperty("isOpen", 2);
            records("zkface/device").add(device);
        }
        return device;
    }

    /**
     * 消息's groups (feedgroup): one a kind of message kept here, with the date of its newest
     * ("yyyy-MM-dd HH:mm:ss"), how many came after the date the app last read that kind (sent as its
     * *Date) and the newest one's text: 13 公告, the company's notices (gonggaoDate); 11 库存, the
     * company's stock warnings (inventoryDate). A kind with none is left out.
     */
    private String messageGroups(Request rq) {
        List<JsonObject> notices = new ArrayList<>();
        for (JsonObject n : records("feed/notice")) {
            if (java.util.Objects.equals(str(n, "companyCode"), rq.get("companyCode"))) {
                notices.add(0, n); // newest first
            }
        }
        List<JsonObject> warnings = new ArrayList<>();
        JsonObject stock = JsonParser.parseString(stockNotices(rq, "getinventorywarrninglistinfo")).getAsJsonObject();
        for (JsonElement e : stock.getAsJsonObject("body").getAsJsonObject("pageList").getAsJsonArray("content")) {
            warnings.add(e.getAsJsonObject());
        }
        JsonArray groups = new JsonArray();
        messageGroup(groups, 13, notices, "title", rq.get("gonggaoDate"));
        messageGroup(groups, 11, warnings, "profiles", rq.get("inventoryDate"));
        return ok(rq, groups);
    }

    private static void messageGroup(JsonArray groups, int type, List<JsonObject> newestFirst, String textKey, String since) {
        if (newestFirst.isEmpty()) {
            return;
        }
        int fresh = 0;
        for (JsonObject m : newestFirst) {
            fresh += since == null || since.isEmpty() || str(m, "date").compareTo(since) > 0 ? 1 : 0;
        }
        JsonObject group = new JsonObject();
        group.addProperty("type", type);
        group.add("date", newestFirst.get(0).get("date"));
        group.addProperty("num", fresh);
        group.add("profiles", newestFirst.get(0).get(textKey));
        groups.add(group);
    }

    /** 关联美容仪器 of a project or card (instisbonded): the instruments kept on it (cardsInstruments, as its form sent them), each bound to it */
    private String boundInstruments(Request rq) {
        JsonObject card = firstOrNull("cardbrand/coursecard", byCode(rq.get("cardsCode")));
        JsonElement kept = card == null ? null : card.get("cardsInstruments");
        JsonArray rows = new JsonArray();
        for (JsonElement e : kept != null && kept.isJsonArray() ? kept.getAsJsonArray() : new JsonArray()) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("cardsCode", rq.get("cardsCode"));
            row.addProperty("isBonded", 1);
            rows.add(row);
        }
        return ok(rq, rows);
    }

    /** 沃森基因's red point (haveNewSample): result 1 when a sample of the company was made after lastTime (ms), else 0 */
    private String newSample(Request rq) {
        long last = parseLong(rq.get("lastTime"), 0);
        int result = 0;
        for (JsonObject s : records("gene/sample")) {
            if (String.valueOf(rq.get("companyCode")).equals(str(s, "companyCode")) && parseLong(str(s, "createTime"), 0) > last) {
                result = 1;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("result", result);
        return ok(rq, body);
    }

    /** the gene opening form's prefill (clerk-info): the clerk's name and mobile, and the name and address of the clerk's company */
    private String clerkInfo(Request rq) {
        JsonObject clerk = firstOrNull("clerk", byCode(rq.get("clerkCode")));
        if (clerk == null) {
            return fail(BAD_INPUT, "员工不存在");
        }
        JsonObject company = firstOrNull("company", byCode(str(clerk, "companyCode")));
        JsonObject c = new JsonObject();
        c.addProperty("code", str(clerk, "code"));
        c.addProperty("objName", firstOf(clerk, "objName", "name"));
        c.addProperty("mobile", str(clerk, "mobile"));
        JsonObject co = new JsonObject();
        co.addProperty("code", str(company, "code"));
        co.addProperty("name", str(company, "name"));
        co.addProperty("address", str(company, "address"));
        JsonObject body = new JsonObject();
        body.add("company", co);
        body.add("clerk", c);
        return ok(rq, body);
    }

    /**
     * 领取详情 (itemdetail): a pick-up of a customer's kept goods, one of the rows that
     * /billItem/depository/itemlist lists, by its code; its goods as items (goodsName, quantity,
     * remainCount, receivedNum), the pick-up itself when it keeps none.
     */
    private String pickUp(Request rq) {
        JsonObject pick = firstOrNull("billitem/depository", byCode(rq.get("code")));
        if (pick == null) {
            return fail(BAD_INPUT, "领取记录不存在");
        }
        JsonObject body = pick.deepCopy();
        if (!body.has("items")) {
            JsonObject item = new JsonObject();
            for (String k : new String[]{"goodsName", "quantity", "remainCount", "receivedNum"}) {
                item.add(k, pick.get(k));
            }
            JsonArray items = new JsonArray();
            items.add(item);
            body.add("items", items);
        }
        return ok(rq, body);
    }

    /** the form GroupBuy reads a group buy's dates in (Strings.parseUTCDate); the app sends "yyyy-MM-dd HH:mm:ss" of the device's time */
    private static final String GROUP_BUY_DATE = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private static String groupBuyDate(String sent) {
        try {
            return new java.text.SimpleDateFormat(GROUP_BUY_DATE).format(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sent));
        } catch (java.text.ParseException e) {
            return sent; // already in the form kept
        }
    }

    private static long groupBuyMillis(String kept) {
        try {
            return new java.text.SimpleDateFormat(GROUP_BUY_DATE).parse(kept).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("活动时间有误: " + kept);
        }
    }

    /** a shop as Shop reads it: its hours (hours()) as today's times, "yyyy-MM-dd HH:mm:ss" */
    private static JsonObject withHours(JsonObject shop) {
        if (shop.size() == 0) {
            return shop;
        }
        JsonObject row = shop.deepCopy();
        String today = java.time.LocalDate.now().toString();
        row.addProperty("businessStartTime", today + " " + hours(shop)[0] + ":00");
        row.addProperty("businessEndTime", today + " " + hours(shop)[1] + ":00");
        return row;
    }

    /**
     * Stock transfers (调库, kept in "inventory/apply"): a warehouse applies (addApply) for products
     * out of another warehouse of the company (toCode), named by its own warehouse records
     * (inventorySkuCode); the apply waits (STATUS_DIAOKU_WAIT_PROCESS) until the source warehouse
     * approves it (approve: STATUS_DIAOKU_WAIT_OUT, then its 调库出库 takes the stock out and the
     * apply waits to come in, STATUS_DIAOKU_WAIT_IN; the applicant's 调库入库 completes it) or
     * rejects it (STATUS_DIAOKU_REJECTED, with the reason). An apply no longer open can't be
     * approved again. findApplyList lists the applies of a warehouse, made by it (fromCode) or
     * asked of it (toCode), of the statuses asked, made in the days asked; transfer_warehouse
     * lists the company's other warehouses with their stock of the products asked.
     */
    private String transfer(Request rq, String action) {
        switch (action) {
            case "addapply": {
                JsonElement given = rq.params.get("inventoryApplyItemModels");
                if (given == null || !given.isJsonArray() || given.getAsJsonArray().size() == 0) {
                    return fail(BAD_INPUT, "请选择产品");
                }
                if (rq.get("toCode") == null || rq.get("toCode").equals(rq.get("inventoryCode"))) {
                    return fail(BAD_INPUT, "请选择出货仓");
                }
                JsonObject apply = rq.params.deepCopy();
                apply.remove("inventoryApplyItemModels");
                stamp(apply);
                apply.add("applyCode", apply.get("code"));
                apply.addProperty("createTime", System.currentTimeMillis() / 1000); // read as seconds, as the stock orders
                JsonArray items = new JsonArray();
                for (JsonElement e : given.getAsJsonArray()) {
                    JsonObject sent = e.getAsJsonObject();
                    JsonObject own = firstOrNull("inventory/sku", byCode(str(sent, "inventorySkuCode")));
                    if (own == null) {
                        return fail(BAD_INPUT, "产品不存在");
                    }
                    JsonObject item = new JsonObject();
                    stamp(item);
                    item.add("applyItemCode", item.get("code"));
                    item.add("applyCode", apply.get("code"));
                    item.add("inventorySkuCode", sent.get("inventorySkuCode"));
                    item.add("productCode", own.get("productCode"));
                    item.add("quantity", sent.get("quantity"));
                    item.add("realQuantity", sent.get("quantity"));
                    items.add(item);
                }
                apply.add("inventoryApplyItemModels", items);
                records("inventory/apply").add(0, apply);
                JsonObject body = new JsonObject();
                body.add("applyCode", apply.get("code"));
                return ok(rq, body);
            }
            case "findapplylist": {
                List<String> statuses = java.util.Arrays.asList(String.valueOf(rq.get("statuses")).split(","));
                long from = parseLong(rq.get("startCreateTime"), Long.MIN_VALUE); // days' starts, in seconds
                long to = parseLong(rq.get("endCreateTime"), Long.MAX_VALUE - 86400L) + 86400L; // through the end day
                JsonArray rows = new JsonArray();
                for (JsonObject a : records("inventory/apply")) {
                    long made = a.get("createTime").getAsLong();
                    boolean mine = String.valueOf(rq.get("fromCode")).equals(str(a, "inventoryCode"))
                            || String.valueOf(rq.get("toCode")).equals(str(a, "toCode"));
                    if (mine && statuses.contains(str(a, "status")) && made >= from && made < to) {
                        rows.add(shownApply(a));
                    }
                }
                JsonObject page = new JsonObject();
                page.add("content", rows);
                JsonObject body = new JsonObject();
                body.add("pageList", page);
                return ok(rq, body);
            }
            case "searchapplyinfobyapplycode": { // the apply and its products, as the finished apply's screen reads it
                JsonObject a = firstOrNull("inventory/apply", byCode(rq.get("applyCode")));
                if (a == null) {
                    return fail(BAD_INPUT, "申请单不存在");
                }
                JsonObject shown = shownApply(a);
                JsonArray products = new JsonArray();
                for (JsonElement e : shown.getAsJsonArray("inventoryApplyItemModels")) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject p = item.getAsJsonObject("inventorySku").deepCopy();
                    p.add("quantity", item.get("quantity"));
                    p.add("realInQuantity", item.get("realQuantity"));
                    p.add("outQuantity", transferLine(a, str(item, "productCode"), false).get("quantity"));
                    p.add("productionTime", transferLine(a, str(item, "productCode"), true).get("productionTime")); // dated on 确认入库
                    products.add(p);
                }
                shown.add("approverName", shown.get("approverNames"));
                JsonObject body = new JsonObject();
                body.add("transferApply", shown);
                body.add("productList", products);
                return ok(rq, body);
            }
            case "approve": {
                JsonObject a = firstOrNull("inventory/apply", byCode(rq.get("applyCode")));
                if (a == null) {
                    return fail(BAD_INPUT, "申请单不存在");
                }
                String now = str(a, "status");
                if (now.endsWith("_COMPLETE") || now.endsWith("_REJECTED") || now.endsWith("_CANCLE")) {
                    return fail(BAD_INPUT, "该申请单已处理");
                }
                a.addProperty("status", rq.get("status"));
                a.addProperty("approverNames", rq.get("approverName"));
                a.addProperty("approverCode", rq.get("approverCode"));
                a.addProperty("refuseReason", rq.get("refuseReason"));
                a.addProperty("updateTime", System.currentTimeMillis() / 1000);
                return ok(rq, new JsonObject());
            }
            default: { // transfer_warehouse
                JsonObject asking = firstOrNull("inventory/inventory", byCode(rq.get("inventoryCode")));
                String company = asking == null ? null : str(asking, "companyCode");
                JsonArray rows = new JsonArray();
                for (JsonObject w : records("inventory/inventory")) {
                    if (w == asking || !String.valueOf(company).equals(str(w, "companyCode"))) {
                        continue;
                    }
                    JsonArray skus = new JsonArray();
                    for (String pc : String.valueOf(rq.get("productCodes")).split(",")) {
                        JsonObject p = firstOrNull("inventory/product", byCode(pc));
                        if (p != null) {
                            JsonObject row = p.deepCopy();
                            row.add("inventoryName", w.get("inventoryName"));
                            row.addProperty("stockNum", String.valueOf(sku(str(w, "inventoryCode"), pc).get("stockNumber").getAsInt()));
                            skus.add(row);
                        }
                    }
                    JsonObject row = new JsonObject();
                    row.add("inventoryCode", w.get("inventoryCode"));
                    row.add("inventoryName", w.get("inventoryName"));
                    row.add("inventory_sku", skus);
                    rows.add(row);
                }
                JsonObject page = new JsonObject();
                page.add("content", rows);
                JsonObject body = new JsonObject();
                body.add("pageList", page);
                return ok(rq, body);
            }
        }
    }

    private static long parseLong(String s, long otherwise) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static final Map<String, String> TRANSFER_STATUS = new java.util.HashMap<>();
    static {
        TRANSFER_STATUS.put("STATUS_DIAOKU_WAIT_PROCESS", "待处理");
        TRANSFER_STATUS.put("STATUS_DIAOKU_WAIT_OUT", "待出库");
        TRANSFER_STATUS.put("STATUS_DIAOKU_WAIT_IN", "待入库");
        TRANSFER_STATUS.put("STATUS_DIAOKU_COMPLETE", "已完成");
        TRANSFER_STATUS.put("STATUS_DIAOKU_REJECTED", "已驳回");
        TRANSFER_STATUS.put("STATUS_DIAOKU_CANCLE", "已取消");
    }

    /** an apply as the screens read it: its status's name, each item with its product as the source warehouse holds it */
    private JsonObject shownApply(JsonObject a) {
        JsonObject shown = a.deepCopy();
        shown.addProperty("statusName", TRANSFER_STATUS.get(str(a, "status")));
        JsonArray items = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("inventoryApplyItemModels")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            JsonObject product = firstOrNull("inventory/product", byCode(str(item, "productCode")));
            JsonObject sku = product == null ? new JsonObject() : product.deepCopy();
            sku.remove("id");
            JsonObject source = sku(str(a, "toCode"), str(item, "productCode"));
            sku.add("inventorySkuCode", source.get("code"));
            sku.add("stockNumber", source.get("stockNumber"));
            item.add("inventorySku", sku);
            JsonObject stock = new JsonObject();
            stock.add("stockNumber", source.get("stockNumber"));
            stock.addProperty("averagePrice", stockInPrice(str(a, "toCode"), str(item, "productCode"))); // its cost where it comes from
            item.add("inventoryItem", stock);
            items.add(item);
        }
        shown.add("inventoryApplyItemModels", items);
        return shown;
    }

    /** out/in items that name only a warehouse record (inventorySkuCode) are of that record's product */
    private void skuProducts(JsonArray items) {
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (str(item, "productCode") == null || str(item, "productCode").isEmpty()) {
                JsonObject record = firstOrNull("inventory/sku", byCode(str(item, "inventorySkuCode")));
                JsonObject product = record == null ? null : firstOrNull("inventory/product", byCode(str(record, "productCode")));
                if (product != null) {
                    item.add("productCode", record.get("productCode"));
                    item.add("productName", product.get("productName"));
                }
            }
        }
    }

    /**
     * 下发到店: what the head warehouse sends comes into the receiving warehouse at once (no screen
     * of the app receives it), by an in-order of that warehouse from the sending one (调库入库), its
     * products at the sending warehouse's latest stock-in price
     */
    private void dispatchedIn(JsonObject out, String to) {
        JsonArray products = new JsonArray();
        for (JsonElement e : out.getAsJsonArray("inventoryOutItems")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject sku = sku(to, str(item, "productCode"));
            int n = (int) Double.parseDouble(str(item, "quantity"));
            sku.addProperty("stockNumber", sku.get("stockNumber").getAsInt() + n);
            JsonObject product = new JsonObject();
            product.add("inventorySkuCode", sku.get("code"));
            product.add("productCode", item.get("productCode"));
            product.add("productName", item.get("productName"));
            product.add("quantity", item.get("quantity"));
            product.addProperty("singlePrice", String.valueOf(stockInPrice(str(out, "inventoryCode"), str(item, "productCode"))));
            products.add(product);
        }
        JsonObject in = new JsonObject();
        in.add("inventoryInProductModels", products);
        in.addProperty("inventoryType", "INVENTORY_CHILD");
        in.addProperty("inventoryCode", to);
        in.add("inventoryName", out.get("toInventoryName"));
        in.addProperty("inType", "IN_TYPE_DIAOKURUKU");
        in.add("fromCode", out.get("inventoryCode"));
        for (String k : new String[]{"receiptCode", "originalDocument", "createUserName", "createUserCode", "comments", "num", "createTime"}) {
            in.add(k, out.get(k));
        }
        in.addProperty("typeName", "入库");
        stamp(in);
        in.add("inCode", in.get("code"));
        in.add("inOrOutCode", in.get("code"));
        records("inventory/inventoryin").add(0, in);
    }

    /** an in or out order as shown: its type's name and its status (an order is done when made) */
    private static JsonObject orderShown(JsonObject order, boolean in) {
        JsonObject shown = order.deepCopy();
        shown.addProperty(in ? "inTypeName" : "outTypeName", STOCK_TYPE_NAMES.get(str(order, in ? "inType" : "outType")));
        shown.addProperty("status", "NORMAL");
        shown.addProperty("statusName", in ? "已入库" : "已出库");
        return shown;
    }

    /** the apply's line of the product in the out order (调库出库) or in order (调库入库) made for it; empty before that order */
    private JsonObject transferLine(JsonObject apply, String productCode, boolean in) {
        for (JsonObject o : records(in ? "inventory/inventoryin" : "inventory/inventoryout")) {
            if (String.valueOf(str(apply, "code")).equals(str(o, "applyCode"))) {
                for (JsonElement e : o.getAsJsonArray(in ? "inventoryInProductModels" : "inventoryOutItems")) {
                    if (String.valueOf(productCode).equals(str(e.getAsJsonObject(), "productCode"))) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        return new JsonObject();
    }

    /** a transfer's 调库出库 sends it on its way (待入库) with what it took out; its 调库入库 completes it */
    private void transferMoved(String applyCode, boolean in) {
        JsonObject a = applyCode == null ? null : firstOrNull("inventory/apply", byCode(applyCode));
        if (a != null) {
            String status = str(a, "status");
            if (!in && "STATUS_DIAOKU_WAIT_OUT".equals(status)) {
                a.addProperty("status", "STATUS_DIAOKU_WAIT_IN");
                for (JsonElement e : a.getAsJsonArray("inventoryApplyItemModels")) { // what went out is what comes in
                    JsonObject item = e.getAsJsonObject();
                    item.add("realQuantity", transferLine(a, str(item, "productCode"), false).get("quantity"));
                }
            } else if (in && "STATUS_DIAOKU_WAIT_IN".equals(status)) {
                a.addProperty("status", "STATUS_DIAOKU_COMPLETE");
            }
        }
    }

    /**
     * The shares as the older feed screens read them (BaseFeedActivity's /feed/list of parentType
     * 1, ShareDetailActivity's /feed/get by code): a share posted by /newapi/feed/share/add (kept
     * in "feed/share") is a feed of parentType 1 whose content is the JSON text {"text": ...},
     * with its comments (its replies, made on the detail or the 分享 list, their content the
     * JSON text {"text", "ats"}) and their count. The list holds the company's shares, newest
     * first, all on page 1.
     */
    private String oldFeed(Request rq, boolean one) {
        if (one) {
            JsonObject share = firstOrNull("feed/share", byCode(rq.get("code")));
            return share == null ? fail(BAD_INPUT, "该分享已删除") : ok(rq, oldShare(share));
        }
        JsonArray rows = new JsonArray();
        List<JsonObject> shares = records("feed/share");
        String company = str(session(rq), "companyCode");
        for (int i = shares.size() - 1; i >= 0 && "1".equals(rq.get("page")); i--) {
            if (String.valueOf(company).equals(str(shares.get(i), "companyCode"))) {
                rows.add(oldShare(shares.get(i)));
            }
        }
        return ok(rq, rows);
    }

    private JsonObject oldShare(JsonObject share) {
        JsonObject feed = new JsonObject();
        for (String k : new String[]{"id", "code", "shopCode", "companyCode", "shopName", "clerkName", "clerkAvatar"}) {
            if (share.has(k)) {
                feed.add(k, share.get(k));
            }
        }
        feed.addProperty("parentType", 1);
        feed.addProperty("feedType", 1);
        feed.addProperty("content", asTextJson(share.get("content")));
        feed.add("sourcePartyCode", share.get("clerkCode"));
        feed.addProperty("sourcePartyType", "CLERK");
        JsonArray comments = new JsonArray();
        for (JsonObject r : records(REPLIES)) { // its comments: the replies (not thumbs) made on it, as Comment reads them
            if (str(share, "code").equals(str(r, "sourceCode")) && !"1".equals(str(r, "type"))) {
                JsonObject matter = new JsonObject();
                matter.add("text", r.get("content"));
                if (r.has("ats") && r.get("ats").isJsonObject()) {
                    matter.add("ats", r.get("ats"));
                }
                JsonObject comment = new JsonObject();
                comment.add("feedCode", r.get("sourceCode"));
                comment.add("clerkName", r.get("commentName"));
                comment.add("clerkAvatar", r.get("commentAvatar"));
                comment.add("createBy", r.get("commentCode"));
                comment.addProperty("createPartyType", "CLERK");
                comment.addProperty("content", matter.toString());
                comment.addProperty("createdAt", java.time.Instant.ofEpochMilli(r.get("createdAt").getAsLong())
                        .atZone(java.time.ZoneId.systemDefault())
                        .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ"))); // read with a numeric zone
                comments.add(comment);
            }
        }
        feed.add("comments", comments);
        feed.addProperty("commentSum", comments.size());
        feed.add("praises", new JsonArray());
        feed.addProperty("praiseSum", 0);
        feed.add("attachments", new JsonArray());
        return feed;
    }

    /** text kept plain (the records keep a matter's text) as the JSON text {"text": ...} */
    private static String asTextJson(JsonElement text) {
        String t = text == null || text.isJsonNull() ? "" : text.getAsString();
        if (t.startsWith("{")) {
            return t;
        }
        JsonObject o = new JsonObject();
        o.addProperty("text", t);
        return o.toString();
    }

    /**
     * A shop's public holidays of a month ("shop/holiday", one record a shop and month): a save
     * replaces the month's days with those sent (holidayDate, each {date, isholiday}); the list
     * answers the month's days as [{date: "yyyy-MM-ddTHH:mm:ss"}].
     */
    private String holiday(Request rq, boolean save) {
        JsonObject key = new JsonObject();
        key.addProperty("shopCode", String.valueOf(rq.get("shopCode")));
        key.addProperty("month", String.valueOf(rq.get("month")));
        JsonObject month = firstOrNull("shop/holiday", key);
        if (save) {
            if (month == null) {
                month = key;
                stamp(month);
                records("shop/holiday").add(month);
            }
            JsonArray days = new JsonArray();
            JsonElement sent = rq.params.get("holidayDate");
            if (sent != null && sent.isJsonArray()) {
                for (JsonElement d : sent.getAsJsonArray()) {
                    JsonObject day = new JsonObject();
                    day.addProperty("date", str(d.getAsJsonObject(), "date").replace(' ', 'T'));
                    days.add(day);
                }
            }
            month.add("days", days);
            return ok(rq, new JsonObject());
        }
        return ok(rq, month == null ? new JsonArray() : month.get("days"));
    }

    /**
     * Stock checks (盘点), kept in "inventory/stockcheck": a check records, per product counted, the
     * warehouse's count then (stockNumber) beside the one counted (factStockNumber), grouped by
     * brand; a line that differs is abnormal (UN_STOCK_CHECK_COVER) until it is settled (平仓,
     * coverStockCheck): then the warehouse's count becomes the counted one, the line
     * STOCK_CHECK_COVER with its profit/shortage record ("inventory/profitshortage"), and a check
     * with no line left open is NORMAL again. The check's lines don't move stock by themselves.
     */
    private String stockCheck(Request rq, String action) {
        switch (action) {
            case "stockcheck": {
                JsonElement given = rq.params.get("inventorySkuList");
                if (given == null || !given.isJsonArray() || given.getAsJsonArray().size() == 0) {
                    return fail(BAD_INPUT, "请选择盘点的产品");
                }
                JsonObject check = new JsonObject();
                stamp(check);
                check.add("stockCheckCode", check.get("code"));
                for (String k : new String[]{"inventoryCode", "createUserCode", "createUserName", "startTime", "endTime"}) {
                    check.add(k, rq.params.get(k));
                }
                check.addProperty("createTime", System.currentTimeMillis() / 1000); // the check's times are in seconds
                Map<String, JsonObject> brands = new java.util.LinkedHashMap<>();
                for (JsonElement e : given.getAsJsonArray()) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject sku = sku(rq.get("inventoryCode"), str(item, "productCode"));
                    JsonObject line = item.deepCopy();
                    stamp(line);
                    line.add("stockCheckItemCode", line.get("code"));
                    line.add("inventorySkuCode", sku.get("code"));
                    line.add("stockNumber", sku.get("stockNumber"));
                    line.addProperty("factStockNumber", (int) Double.parseDouble(str(item, "quantity")));
                    line.addProperty("status", line.get("factStockNumber").getAsInt() == sku.get("stockNumber").getAsInt()
                            ? "NORMAL" : "UN_STOCK_CHECK_COVER");
                    JsonObject brand = brands.get(str(item, "productBrandCode"));
                    if (brand == null) {
                        brand = new JsonObject();
                        brand.add("productBrandCode", item.get("productBrandCode"));
                        brand.add("productBrandName", item.get("productBrandName"));
                        brand.add("productList", new JsonArray());
                        brands.put(str(item, "productBrandCode"), brand);
                    }
                    brand.getAsJsonArray("productList").add(line);
                }
                JsonArray groups = new JsonArray();
                for (JsonObject brand : brands.values()) {
                    groups.add(brand);
                }
                check.add("stockCheckItemList", groups);
                checkCounts(check);
                records("inventory/stockcheck").add(0, check);
                JsonObject body = new JsonObject();
                body.add("stockCheckCode", check.get("stockCheckCode"));
                return ok(rq, body);
            }
            case "findstockchecklist":
                return list(rq, "inventory/stockcheck");
            case "findstockcheckitems": {
                JsonObject body = new JsonObject();
                body.add("inventoryStockCheck", first("inventory/stockcheck", byCode(rq.get("stockCheckCode"))));
                return ok(rq, body);
            }
            case "findstockcheckitem": { // one line, with the warehouse's count now
                JsonObject[] at = checkLine(rq.get("stockCheckItemCode"));
                if (at == null) {
                    return fail(BAD_INPUT, "盘点项不存在");
                }
                JsonObject sku = sku(str(at[0], "inventoryCode"), str(at[1], "productCode"));
                JsonObject info = at[1].deepCopy();
                info.add("stockQuantity", sku.get("stockNumber"));
                info.add("factQuantity", at[1].get("factStockNumber"));
                info.addProperty("differenceQuantity", at[1].get("factStockNumber").getAsInt() - sku.get("stockNumber").getAsInt());
                info.addProperty("version", sku.has("version") ? sku.get("version").getAsInt() : 0);
                return ok(rq, info);
            }
            case "coverstockcheck": {
                JsonObject given = rq.params.getAsJsonObject("stockCheckProfitShortages");
                JsonObject[] at = given == null ? null : checkLine(str(given, "stockCheckItemCode"));
                if (at == null || !"UN_STOCK_CHECK_COVER".equals(str(at[1], "status"))) {
                    return fail(BAD_INPUT, "该盘点项无需平仓");
                }
                JsonObject sku = sku(str(at[0], "inventoryCode"), str(at[1], "productCode"));
                int version = sku.has("version") ? sku.get("version").getAsInt() : 0;
                if (rq.get("version") != null && (int) Double.parseDouble(rq.get("version")) != version) {
                    return fail(BAD_INPUT, "库存已变动，请刷新后重试");
                }
                sku.addProperty("stockNumber", at[1].get("factStockNumber").getAsInt());
                sku.addProperty("version", version + 1);
                JsonObject ps = given.deepCopy();
                ps.remove("code");
                stamp(ps);
                ps.add("profitShortagesCode", ps.get("code"));
                ps.addProperty("createTime", System.currentTimeMillis() / 1000);
                ps.add("stockCheckCode", at[0].get("stockCheckCode"));
                records("inventory/profitshortage").add(ps);
                at[1].addProperty("status", "STOCK_CHECK_COVER");
                at[1].add("profitShortagesCode", ps.get("code"));
                checkCounts(at[0]);
                return ok(rq, ps.get("code"));
            }
            default: { // findprofitshortage: the settling with its line and its check
                JsonObject ps = first("inventory/profitshortage", byCode(rq.get("profitShortagesCode")));
                JsonObject check = first("inventory/stockcheck", byCode(str(ps, "stockCheckCode")));
                JsonObject[] at = checkLine(str(ps, "stockCheckItemCode"));
                JsonObject line = check.deepCopy(); // the check, with the settled line's counts
                line.remove("stockCheckItemList");
                if (at != null) {
                    line.add("stockCheckItemCode", at[1].get("stockCheckItemCode"));
                    line.add("inventorySkuCode", at[1].get("inventorySkuCode"));
                    line.add("stockQuantity", at[1].get("stockNumber"));
                    line.add("factQuantity", at[1].get("factStockNumber"));
                    line.addProperty("differenceQuantity", at[1].get("factStockNumber").getAsInt() - at[1].get("stockNumber").getAsInt());
                }
                JsonObject body = new JsonObject();
                body.add("stockCheckProfitShortages", ps);
                body.add("productSku", at == null ? JsonNull.INSTANCE : at[1]);
                body.add("stockCheck", line);
                return ok(rq, body);
            }
        }
    }

    /** a check's kinds per brand, its open (abnormal) lines, and its status from them */
    private static void checkCounts(JsonObject check) {
        int open = 0;
        for (JsonElement b : check.getAsJsonArray("stockCheckItemList")) {
            JsonArray lines = b.getAsJsonObject().getAsJsonArray("productList");
            int abnormal = 0;
            for (JsonElement l : lines) {
                abnormal += "UN_STOCK_CHECK_COVER".equals(str(l.getAsJsonObject(), "status")) ? 1 : 0;
            }
            b.getAsJsonObject().addProperty("productTypeNumber", lines.size());
            b.getAsJsonObject().addProperty("unNormalProductTypeNumber", abnormal);
            open += abnormal;
        }
        check.addProperty("unNormalNumber", open);
        check.addProperty("status", open == 0 ? "NORMAL" : "UN_NORMAL");
        check.addProperty("statusName", open == 0 ? "正常" : "异常");
    }

    /** the check and its line of the given code, or null */
    private JsonObject[] checkLine(String itemCode) {
        for (JsonObject check : records("inventory/stockcheck")) {
            for (JsonElement b : check.getAsJsonArray("stockCheckItemList")) {
                for (JsonElement l : b.getAsJsonObject().getAsJsonArray("productList")) {
                    if (String.valueOf(itemCode).equals(str(l.getAsJsonObject(), "stockCheckItemCode"))) {
                        return new JsonObject[]{check, l.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    /**
     * Leaves (LeaveService, kept as "clerk/rest"): a leave is applied for by clerkCode and waits
     * (approvalState INIT) for each clerk of clerksRestApproversList; one refusal fails it, every
     * approver's consent passes it (SUCC), its applicant may withdraw it while it waits (CANCLE).
     * A list of type LAUNCH holds the leaves the clerk applied for, APPROVAL those waiting for or
     * decided by the clerk; both filtered by approvalState in "status".
     */
    private String leave(Request rq, String action) {
        List<JsonObject> leaves = records("clerk/rest");
        String me = rq.get("clerkCode");
        switch (action) {
            case "clerks": { // the approvers to pick from: the shop's clerks
                JsonArray rows = new JsonArray();
                for (JsonObject c : records("clerk")) {
                    if (String.valueOf(rq.get("shopCode")).equals(str(c, "shopCode"))) {
                        JsonObject u = c.deepCopy();
                        u.add("clerkCode", c.get("code"));
                        rows.add(u);
                    }
                }
                return ok(rq, rows);
            }
            case "add": {
                JsonObject clerk = firstOrNull("clerk", byCode(me));
                JsonObject l = new JsonObject();
                stamp(l);
                l.add("restCode", l.get("code"));
                l.addProperty("clerkCode", me);
                l.addProperty("clerkName", clerk == null ? null : str(clerk, "name"));
                l.addProperty("clerkObjName", clerk == null ? null : str(clerk, "objName"));
                l.addProperty("clerkAvatar", clerk == null ? null : str(clerk, "avatar"));
                l.addProperty("shopCode", clerk == null ? null : str(clerk, "shopCode"));
                JsonObject shop = clerk == null ? null : firstOrNull("company/shop", byCode(str(clerk, "shopCode")));
                l.addProperty("shopName", shop == null ? null : str(shop, "name"));
                l.addProperty("type", rq.get("leaveType"));
                l.addProperty("startDate", rq.get("startTime"));
                l.addProperty("endDate", rq.get("endTime"));
                l.addProperty("reason", rq.get("reason"));
                String days = rq.get("dayCount") == null || "0".equals(rq.get("dayCount")) ? "" : rq.get("dayCount") + "天";
                String hours = rq.get("houseCount") == null || rq.get("houseCount").isEmpty() ? "" : rq.get("houseCount") + "小时";
                l.addProperty("duration", days + hours);
                l.addProperty("approvalState", "INIT");
                JsonArray names = new JsonArray();
                JsonArray log = new JsonArray();
                JsonElement approvers = rq.params.get("clerksRestApproversList");
                if (approvers == null || !approvers.isJsonArray() || approvers.getAsJsonArray().size() == 0) {
                    return fail(BAD_INPUT, "审批人不能为空");
                }
                for (JsonElement code : approvers.getAsJsonArray()) {
                    JsonObject a = firstOrNull("clerk", byCode(code.getAsString()));
                    JsonObject entry = new JsonObject();
                    entry.add("approverCode", code);
                    entry.addProperty("approverName", a == null ? null : str(a, "name"));
                    entry.addProperty("approverAvatar", a == null ? null : str(a, "avatar"));
                    entry.addProperty("status", "INIT");
                    log.add(entry);
                    names.add(entry.get("approverName"));
                }
                l.add("approvers", names);
                l.add("clerksRestApproverLogViewList", log);
                leaves.add(l);
                return ok(rq, l);
            }
            case "list": {
                JsonArray rows = new JsonArray();
                JsonElement states = rq.params.get("status");
                for (JsonObject l : leaves) {
                    boolean mine = "LAUNCH".equals(rq.get("type")) ? String.valueOf(me).equals(str(l, "clerkCode"))
                            : approverEntry(l, me) != null;
                    JsonObject state = new JsonObject();
                    state.add("approvalState", states == null ? JsonNull.INSTANCE : states);
                    if (mine && matches(l, state)) {
                        rows.add(l);
                    }
                }
                int page = Math.max(1, intParam(rq, 1, "page"));
                int size = intParam(rq, Integer.MAX_VALUE, "pageSize");
                JsonArray paged = new JsonArray();
                for (long i = (long) (page - 1) * size; i < rows.size() && i < (long) page * size; i++) {
                    paged.add(rows.get((int) i));
                }
                return ok(rq, paged);
            }
            case "info":
                return ok(rq, first("clerk/rest", byCode(rq.get("restCode"))));
            case "approval": {
                JsonObject l = firstOrNull("clerk/rest", byCode(rq.get("restCode")));
                JsonObject entry = l == null ? null : approverEntry(l, me);
                if (entry == null || !"INIT".equals(str(l, "approvalState")) || !"INIT".equals(str(entry, "status"))) {
                    return fail(BAD_INPUT, "该请假不在您的待审批中");
                }
                String verdict = "SUCC".equals(rq.get("type")) ? "SUCC" : "FAIL";
                entry.addProperty("status", verdict);
                entry.addProperty("date", System.currentTimeMillis());
                boolean all = true;
                for (JsonElement e : l.getAsJsonArray("clerksRestApproverLogViewList")) {
                    all &= "SUCC".equals(str(e.getAsJsonObject(), "status"));
                }
                if ("FAIL".equals(verdict) || all) {
                    l.addProperty("approvalState", verdict);
                }
                return ok(rq, l);
            }
            case "cancel": {
                JsonObject l = firstOrNull("clerk/rest", byCode(rq.get("restCode")));
                if (l == null || !String.valueOf(me).equals(str(l, "clerkCode")) || !"INIT".equals(str(l, "approvalState"))) {
                    return fail(BAD_INPUT, "该请假无法撤回");
                }
                l.addProperty("approvalState", "CANCLE");
                return ok(rq, l);
            }
            default:
                return rule(rq);
        }
    }

    /** the catalogue's products of the company, of the type and brand asked for */
    private List<JsonObject> catalogue(Request rq) {
        JsonObject filter = new JsonObject();
        for (String k : new String[]{"productType", "productBrandCode"}) {
            if (rq.get(k) != null && !rq.get(k).isEmpty()) {
                filter.addProperty(k, rq.get(k));
            }
        }
        JsonObject me = session(rq);
        filter.addProperty("companyCode", str(me, "companyCode"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : records("inventory/product")) {
            if (matches(p, filter)) {
                hits.add(p);
            }
        }
        return hits;
    }

    /** a product's stock summed over the company's warehouses */
    private int companyStock(String companyCode, String productCode) {
        int total = 0;
        for (JsonObject w : records("inventory/inventory")) {
            if (String.valueOf(companyCode).equals(str(w, "companyCode"))) {
                total += sku(str(w, "inventoryCode"), productCode).get("stockNumber").getAsInt();
            }
        }
        return total;
    }

    /**
     * 产品库存详情 (findByProductCode): the product's name, its count over the company's warehouses
     * and their cost, and one row a warehouse holding it: its count and cost (the count at the
     * warehouse's latest stock-in price of the product, in cents); no customer deposits.
     */
    private String productStock(Request rq) {
        String productCode = rq.get("productCode");
        JsonObject product = firstOrNull("inventory/product", byCode(productCode));
        JsonArray rows = new JsonArray();
        int count = 0;
        long cost = 0;
        for (JsonObject w : records("inventory/inventory")) {
            if (!String.valueOf(rq.get("parentCode")).equals(str(w, "companyCode"))) {
                continue;
            }
            int n = sku(str(w, "inventoryCode"), productCode).get("stockNumber").getAsInt();
            if (n == 0) {
                continue;
            }
            long price = stockInPrice(str(w, "inventoryCode"), productCode);
            JsonObject row = new JsonObject();
            row.add("inventoryCode", w.get("inventoryCode"));
            row.add("inventoryName", w.get("inventoryName"));
            row.add("inventoryType", w.get("inventoryType"));
            row.addProperty("stockNumber", n);
            row.addProperty("inventoryProductCost", n * price);
            row.addProperty("registerNum", 0);
            row.add("depositoryList", new JsonArray());
            rows.add(row);
            count += n;
            cost += n * price;
        }
        JsonObject body = new JsonObject();
        body.add("productName", product == null ? null : product.get("productName"));
        body.addProperty("productCost", cost);
        body.addProperty("inventoryCount", count);
        body.add("stockInfoList", rows);
        return ok(rq, body);
    }

    /** the names the in and out types are shown by */
    private static final Map<String, String> STOCK_TYPE_NAMES = new HashMap<>();
    static {
        String[][] names = {{"IN_TYPE_CAIGOURUKU", "采购入库"}, {"IN_TYPE_DIAOKURUKU", "调库入库"}, {"IN_TYPE_TUIHUORUKU", "退货入库"},
                {"OUT_TYPE_NEIBUYUANGONG", "内部员工"}, {"OUT_TYPE_GUKE", "顾客"}, {"OUT_TYPE_ZENGSONG", "赠送"},
                {"OUT_TYPE_BAOFEI", "报废"}, {"OUT_TYPE_YUANYONG", "院用"}, {"OUT_TYPE_TUIHUIGONGYINGSHANG", "退回供应商"},
                {"OUT_TYPE_XIAFADAODIAN", "下发到店"}, {"OUT_TYPE_DIAOKUCHUKU", "调库出库"}};
        for (String[] n : names) {
            STOCK_TYPE_NAMES.put(n[0], n[1]);
        }
    }

    /**
     * 历史记录 (findProductInOutLogList): one row an in or out order of the warehouse holding the
     * product, with the product's count in it (num), its type's name and the order's code, newest
     * first, paged.
     */
    private String productLog(Request rq) {
        String productCode = rq.get("productCode");
        List<JsonObject> rows = new ArrayList<>();
        for (String res : new String[]{"inventory/inventoryin", "inventory/inventoryout"}) {
            boolean in = res.endsWith("in");
            for (JsonObject order : records(res)) {
                if (!String.valueOf(rq.get("inventoryCode")).equals(str(order, "inventoryCode"))) {
                    continue;
                }
                int n = 0;
                for (JsonElement e : order.getAsJsonArray(in ? "inventoryInProductModels" : "inventoryOutItems")) {
                    if (productCode.equals(str(e.getAsJsonObject(), "productCode"))) {
                        n += (int) Double.parseDouble(str(e.getAsJsonObject(), "quantity"));
                    }
                }
                if (n > 0) {
                    JsonObject row = new JsonObject();
                    for (String k : new String[]{"code", "inventoryCode", "inventoryName", "receiptCode", "createTime", "typeName", "inOrOutCode"}) {
                        row.add(k, order.get(k));
                    }
                    row.addProperty("num", String.valueOf(n));
                    row.addProperty("type", STOCK_TYPE_NAMES.get(str(order, in ? "inType" : "outType")));
                    rows.add(row);
                }
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        int page = Math.max(1, intParam(rq, 1, "page"));
        int size = intParam(rq, Integer.MAX_VALUE, "pageSize");
        JsonArray content = new JsonArray();
        for (long i = (long) (page - 1) * size; i < rows.size() && i < (long) page * size; i++) {
            content.add(rows.get((int) i));
        }
        JsonObject pageList = new JsonObject();
        pageList.add("content", content);
        JsonObject body = new JsonObject();
        body.add("pageList", pageList);
        return ok(rq, body);
    }

    /**
     * 出入库流水 and 库存预警. The log (findInAndOutList) lists, for one warehouse record
     * (inventorySkuCode), each in and out order of its warehouse holding the product between the
     * days asked (startTime/endTime: seconds of local midnights, endTime's whole day counts), newest
     * first, with the count it moved and the count left after it. A warning (KUCUNYUJING) stands for
     * each warehouse record whose count is under its product's warning limit (warningNum, set on the
     * product); it is named by the record's code. findWarnningList answers one warehouse's,
     * getInventoryWarrningListInfo the company's (of the type asked, "" all), getInventoryWarrningInfo
     * one by its code.
     */
    private String stockNotices(Request rq, String action) {
        if (action.equals("findinandoutlist")) {
            JsonObject record = firstOrNull("inventory/sku", byCode(rq.get("inventorySkuCode")));
            List<JsonObject> rows = new ArrayList<>();
            String from = rq.get("startTime");
            String to = rq.get("endTime");
            for (String res : new String[]{"inventory/inventoryin", "inventory/inventoryout"}) {
                boolean in = res.endsWith("in");
                for (JsonObject order : record == null ? new ArrayList<JsonObject>() : records(res)) {
                    long at = order.get("createTime").getAsLong();
                    if (!str(record, "inventoryCode").equals(str(order, "inventoryCode"))
                            || from != null && !from.isEmpty() && at < Long.parseLong(from)
                            || to != null && !to.isEmpty() && at >= Long.parseLong(to) + 86400) {
                        continue;
                    }
                    int n = 0;
                    for (JsonElement e : order.getAsJsonArray(in ? "inventoryInProductModels" : "inventoryOutItems")) {
                        if (str(record, "productCode").equals(str(e.getAsJsonObject(), "productCode"))) {
                            n += (int) Double.parseDouble(str(e.getAsJsonObject(), "quantity"));
                        }
                    }
                    if (n > 0) {
                        JsonObject row = new JsonObject();
                        row.add("createTime", order.get("createTime"));
                        row.add("typeName", order.get("typeName"));
                        row.add("inoutCode", order.get("code"));
                        row.addProperty("changeStockNumber", in ? n : -n);
                        rows.add(row);
                    }
                }
            }
            rows.sort(java.util.Comparator.comparingLong((JsonObject a) -> a.get("createTime").getAsLong())
                    .thenComparing(a -> str(a, "inoutCode"))); // codes are given in turn
            int left = 0; // counted from the first order on
            for (JsonObject row : rows) {
                left += row.get("changeStockNumber").getAsInt();
                row.addProperty("newStockNumber", left);
            }
            java.util.Collections.reverse(rows);
            return page(rq, rows);
        }
        JsonObject me = session(rq);
        List<JsonObject> notices = new ArrayList<>();
        for (JsonObject w : records("inventory/inventory")) {
            if (!String.valueOf(str(me, "companyCode")).equals(str(w, "companyCode"))
                    || action.equals("findwarnninglist") && !String.valueOf(rq.get("inventoryCode")).equals(str(w, "inventoryCode"))) {
                continue;
            }
            for (JsonObject record : records("inventory/sku")) {
                JsonObject product = firstOrNull("inventory/product", byCode(str(record, "productCode")));
                int limit = product == null || !product.has("warningNum") || product.get("warningNum").isJsonNull()
                        ? 0 : product.get("warningNum").getAsInt();
                int n = record.get("stockNumber").getAsInt();
                if (str(w, "inventoryCode").equals(str(record, "inventoryCode")) && n < limit) {
                    JsonObject notice = new JsonObject();
                    notice.add("code", record.get("code"));
                    notice.addProperty("type", "KUCUNYUJING");
                    notice.addProperty("typeName", "库存预警");
                    notice.add("inventoryName", w.get("inventoryName"));
                    notice.addProperty("profiles", str(product, "productName") + "库存" + n + "，低于预警数量" + limit);
                    notice.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                    notice.addProperty("isRead", "UNREAD");
                    JsonObject sku = product.deepCopy();
                    sku.add("inventorySkuCode", record.get("code"));
                    sku.addProperty("stockNumber", n);
                    sku.addProperty("shopStockNum", n);
                    notice.add("productSku", sku);
                    notices.add(notice);
                }
            }
        }
        if (action.equals("getinventorywarrninginfo")) {
            for (JsonObject notice : notices) {
                if (String.valueOf(rq.get("code")).equals(str(notice, "code"))) {
                    return ok(rq, notice);
                }
            }
            return fail(BAD_INPUT, "提醒不存在");
        }
        String type = rq.get("type");
        notices.removeIf(notice -> type != null && !type.isEmpty() && !type.equals(str(notice, "type")));
        return page(rq, notices);
    }

    /** the product types StockProductActivity sends (客装, 院装, 易耗品) by the names the stock's products carry */
    private static final Map<String, String> STOCK_PRODUCT_TYPES = Map.of(
            "KEZHUANG", "PRODUCT_CUSTOM", "YUANZHUANG", "PRODUCT_COMPANY", "YIHAOPIN", "PRODUCT_YHP");

    /**
     * 编辑/删除仓库产品 lists a brand's products of a type (getProductListByBrandProptCode): the brand
     * is a goods type of the company (its PINPAI list), the goods of that type as the rules find them,
     * followed by the stock's own products (inventory/product) of that goods type and type, each shown
     * as the product form reads a product (objName, categoryCode).
     */
    private String stockProductsOfBrand(Request rq) {
        JsonObject answer = JsonParser.parseString(rule(rq)).getAsJsonObject();
        JsonArray content = answer.getAsJsonObject("body").getAsJsonObject("pageList").getAsJsonArray("content");
        JsonObject type = firstOrNull("goods/goodstype", byCode(rq.get("productBrandCode")));
        if (intParam(rq, 1, "page") == 1) { // the few stock products come on the first page
            for (JsonObject p : records("inventory/product")) {
                if (String.valueOf(rq.get("productBrandCode")).equals(str(p, "goodsTypeCode"))
                        && String.valueOf(STOCK_PRODUCT_TYPES.get(rq.get("productType"))).equals(str(p, "productType"))
                        && String.valueOf(str(session(rq), "companyCode")).equals(str(p, "companyCode"))) {
                    JsonObject row = p.deepCopy();
                    row.add("objName", p.get("productName"));
                    row.add("categoryCode", p.get("goodsTypeCode"));
                    row.addProperty("goodsTypeName", type == null ? null : str(type, "goodsTypeName"));
                    content.add(row);
                }
            }
        }
        return GSON.toJson(answer);
    }

    /**
     * The product form saving a stock product (/goods/update of an inventory/product code): its
     * name, number, unit, barcode and warning limit (warningNum, null: none) are kept on it.
     */
    private String stockProductUpdate(Request rq) {
        JsonObject p = firstOrNull("inventory/product", byCode(rq.get("code")));
        if (rq.get("objName") != null) {
            p.addProperty("productName", rq.get("objName"));
        }
        for (String k : new String[]{"goodsNumber", "goodsUnit", "barcode"}) {
            if (rq.get(k) != null) {
                p.addProperty(k, rq.get(k));
            }
        }
        String limit = rq.get("warningNum");
        if (limit == null || limit.isEmpty()) {
            p.add("warningNum", null);
        } else {
            p.addProperty("warningNum", (int) Double.parseDouble(limit));
        }
        return ok(rq, new JsonObject());
    }

    /** rows paged as the stock parsers read them: body.pageList.content */
    private String page(Request rq, List<JsonObject> rows) {
        int page = Math.max(1, intParam(rq, 1, "page"));
        int size = intParam(rq, Integer.MAX_VALUE, "pageSize");
        JsonArray content = new JsonArray();
        for (long i = (long) (page - 1) * size; i < rows.size() && i < (long) page * size; i++) {
            content.add(rows.get((int) i));
        }
        JsonObject pageList = new JsonObject();
        pageList.add("content", content);
        JsonObject body = new JsonObject();
        body.add("pageList", pageList);
        return ok(rq, body);
    }

    /** a product's stock in a warehouse, kept from its first stock in (0 before) */
    private JsonObject sku(String inventoryCode, String productCode) {
        JsonObject key = new JsonObject();
        key.addProperty("inventoryCode", inventoryCode);
        key.addProperty("productCode", productCode);
        JsonObject sku = firstOrNull("inventory/sku", key);
        if (sku == null) {
            sku = key;
            sku.addProperty("stockNumber", 0);
            stamp(sku);
            records("inventory/sku").add(sku);
        }
        return sku;
    }

    private static JsonObject byCode(String code) {
        JsonObject key = new JsonObject();
        key.addProperty("code", String.valueOf(code));
        return key;
    }

    /** the entry of the clerk among the leave's approvers, or null */
    private static JsonObject approverEntry(JsonObject leave, String clerkCode) {
        for (JsonElement e : leave.getAsJsonArray("clerksRestApproverLogViewList")) {
            if (String.valueOf(clerkCode).equals(str(e.getAsJsonObject(), "approverCode"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Attendance (AttendanceService; a clerk's day kept in "attend"): the first sign of a day
     * (from the shop's QR code: its company, shop and time) enters, late (BE_LATE) after the
     * shop's opening time; the next one quits, early (EARLY_LEFT) before its closing time; a
     * re-sign replaces the last one. The shop's hours ("HH:mm" on the shop record, set by
     * setRunningTimes) are 09:00 to 18:00 until set. A day without signs has empty statuses.
     */
    private String attend(Request rq, String action) {
        JsonObject me = session(rq);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        switch (action) {
            case "getsignet": {
                String day = rq.get("date") == null ? today : rq.get("date");
                JsonObject clerk = firstOrNull("clerk", byCode(rq.get("clerkCode")));
                JsonObject rec = attendance(rq.get("clerkCode"), day);
                return ok(rq, rec != null ? rec : blankDay(clerk == null ? null : str(clerk, "shopCode"), day));
            }
            case "sign": {
                JsonObject shop = firstOrNull("company/shop", byCode(rq.get("shopCode")));
                if (shop == null || !String.valueOf(str(me, "companyCode")).equals(str(shop, "companyCode"))
                        || !String.valueOf(rq.get("companyCode")).equals(str(shop, "companyCode"))) {
                    return fail(BAD_INPUT, "请扫描本公司门店的考勤二维码");
                }
                String at = String.valueOf(rq.get("attendDate")); // yyyy-MM-dd HH:mm:ss
                String day = at.substring(0, Math.min(10, at.length()));
                String clerkCode = rq.get("clerkCode");
                JsonObject rec = attendance(clerkCode, day);
                if (rec == null) {
                    rec = blankDay(str(shop, "code"), day);
                    rec.addProperty("clerkCode", clerkCode);
                    rec.addProperty("companyCode", str(shop, "companyCode"));
                    stamp(rec);
                    records("attend").add(rec);
                }
                boolean resign = "true".equals(rq.get("isResign"));
                boolean entered = !"".equals(str(rec, "enterStatus"));
                boolean quit = !"".equals(str(rec, "quitStatus"));
                if (!resign && quit) {
                    return fail(BAD_INPUT, "今天已签退");
                }
                String time = at.length() >= 16 ? at.substring(11, 16) : "00:00";
                String sign;
                try {
                    sign = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                            .format(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(at));
                } catch (java.text.ParseException e) {
                    return fail(BAD_INPUT, "打卡时间有误");
                }
                if (!entered || (resign && !quit)) {
                    rec.addProperty("enterSign", sign);
                    rec.addProperty("enterStatus", time.compareTo(hours(shop)[0]) > 0 ? "BE_LATE" : "NORMAL");
                    rec.addProperty("prevSignShopName", str(shop, "name"));
                } else {
                    rec.addProperty("quitSign", sign);
                    rec.addProperty("quitStatus", time.compareTo(hours(shop)[1]) < 0 ? "EARLY_LEFT" : "NORMAL");
                    rec.addProperty("lattSignShopName", str(shop, "name"));
                    String in = str(rec, "enterSign").substring(11, 16);
                    rec.addProperty("workLasting", minutes(time) - minutes(in));
                }
                return ok(rq, rec);
            }
            case "getbusinessstatement": {
                JsonObject shop = firstOrNull("company/shop", byCode(rq.get("shopCode")));
                return ok(rq, blankDay(shop == null ? null : str(shop, "code"), today));
            }
            case "setrunningtimes": {
                JsonObject shop = firstOrNull("company/shop", byCode(rq.get("shopCode")));
                if (shop == null) {
                    return fail(BAD_INPUT, "门店不存在");
                }
                shop.addProperty("openingTime", rq.get("openingTime"));
                shop.addProperty("closingTime", rq.get("closingTime"));
                return ok(rq, new JsonObject());
            }
            case "countbycompanyinday": {
                JsonArray rows = new JsonArray();
                for (JsonObject shop : records("company/shop")) {
                    if (String.valueOf(rq.get("companyCode")).equals(str(shop, "companyCode"))) {
                        rows.add(shopDay(shop, today));
                    }
                }
                return ok(rq, rows);
            }
            case "countbyshopinmonth": { // a shop's clerks over a month (this one if none given): days signed, days late or early
                // AttendanceStaticsActivity starts its first load before it sets its month
                String month = rq.get("date") == null ? today.substring(0, 7) : rq.get("date");
                JsonArray rows = new JsonArray();
                for (JsonObject c : records("clerk")) {
                    if (String.valueOf(rq.get("shopCode")).equals(str(c, "shopCode")) && "NORMAL".equals(str(c, "status"))) {
                        JsonObject m = clerkMonth(str(c, "code"), month);
                        JsonObject row = new JsonObject();
                        row.addProperty("clerkCode", str(c, "code"));
                        row.addProperty("clerkName", str(c, "name"));
                        row.addProperty("clerkRoleName", roleNames(c));
                        row.add("attends", m.get("attends"));
                        row.add("abnormalAttends", m.get("abnormalAttends"));
                        rows.add(row);
                    }
                }
                return ok(rq, rows);
            }
            case "countbyshopinday": { // a shop's clerks today: signed in on time, late (BE_LATE) or not (VACANT), out on time, early (EARLY_LEFT) or not; the minutes late and early
                String[] hours = hours(firstOrNull("company/shop", byCode(rq.get("shopCode"))));
                JsonArray rows = new JsonArray();
                for (JsonObject c : records("clerk")) {
                    if (String.valueOf(rq.get("shopCode")).equals(str(c, "shopCode")) && "NORMAL".equals(str(c, "status"))) {
                        JsonObject rec = attendance(str(c, "code"), today);
                        String in = rec == null ? "" : String.valueOf(str(rec, "enterStatus"));
                        String out = rec == null ? "" : String.valueOf(str(rec, "quitStatus"));
                        JsonObject row = new JsonObject();
                        row.addProperty("clerkCode", str(c, "code"));
                        row.addProperty("clerkName", str(c, "name"));
                        row.addProperty("clerkAvatar", str(c, "avatar"));
                        row.addProperty("clerkRoleName", roleNames(c));
                        row.addProperty("attendDescPrev", in.isEmpty() ? "VACANT" : in);
                        row.addProperty("attendDescLatt", out.isEmpty() ? "VACANT" : out);
                        row.addProperty("prevLasting", "BE_LATE".equals(in) ? minutes(str(rec, "enterSign").substring(11, 16)) - minutes(hours[0]) : 0);
                        row.addProperty("lattLasting", "EARLY_LEFT".equals(out) ? minutes(hours[1]) - minutes(str(rec, "quitSign").substring(11, 16)) : 0);
                        rows.add(row);
                    }
                }
                return ok(rq, rows);
            }
            case "countthroughclerkinmonth":
                return ok(rq, clerkMonth(rq.get("clerkCode"), String.valueOf(rq.get("date"))));
            case "countstatbyshopinday": {
                JsonObject shop = firstOrNull("company/shop", byCode(rq.get("shopCode")));
                return ok(rq, shop == null ? new JsonObject() : shopDay(shop, rq.get("date") == null ? today : rq.get("date")));
            }
            default:
                return rule(rq);
        }
    }


    /**
     * A clerk's month ("yyyy-MM") of signed days: attends (days signed in), mandatoryAttends (the
     * month's days up to today), abnormalAttends (days late or left early) and the days late
     * (laterlyList, as AttendanceClerkStaticsActivity shows it: 迟到), left early (tardyList: 早退)
     * and signed in without signing out before today (vacantList).
     */
    private JsonObject clerkMonth(String clerkCode, String month) {
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        JsonArray late = new JsonArray();
        JsonArray early = new JsonArray();
        JsonArray vacant = new JsonArray();
        int attends = 0;
        int abnormal = 0;
        for (JsonObject r : records("attend")) {
            String day = String.valueOf(str(r, "date"));
            if (!String.valueOf(clerkCode).equals(str(r, "clerkCode")) || !day.startsWith(month + "-")) {
                continue;
            }
            boolean in = !"".equals(str(r, "enterStatus"));
            attends += in ? 1 : 0;
            boolean isLate = "BE_LATE".equals(str(r, "enterStatus"));
            boolean isEarly = "EARLY_LEFT".equals(str(r, "quitStatus"));
            abnormal += isLate || isEarly ? 1 : 0;
            JsonObject a = r.deepCopy();
            a.addProperty("date", day + "T00:00:00.000+0000");
            if (isLate) {
                late.add(a);
            }
            if (isEarly) {
                early.add(a);
            }
            if (in && "".equals(str(r, "quitStatus")) && day.compareTo(today) < 0) {
                vacant.add(a);
            }
        }
        int days;
        try {
            java.time.YearMonth ym = java.time.YearMonth.parse(month);
            java.time.LocalDate now = java.time.LocalDate.parse(today);
            days = ym.equals(java.time.YearMonth.from(now)) ? now.getDayOfMonth() : ym.isAfter(java.time.YearMonth.from(now)) ? 0 : ym.lengthOfMonth();
        } catch (java.time.format.DateTimeParseException e) {
            days = 0;
        }
        JsonObject m = new JsonObject();
        m.addProperty("attends", attends);
        m.addProperty("mandatoryAttends", days);
        m.addProperty("originalAttends", days);
        m.addProperty("abnormalAttends", abnormal);
        m.add("laterlyList", late);
        m.add("tardyList", early);
        m.add("vacantList", vacant);
        m.add("absenceList", new JsonArray());
        return m;
    }

    /** a shop's roles, by the code a clerk's roleNames keeps */
    private static final Map<String, String> SHOP_ROLES = Map.of("DIANZHANG", "店长", "QIANTAI", "前台", "MEIRONGSHI", "美容师");

    /** the names of a clerk's roles, joined as kept ("前台,美容师") */
    private static String roleNames(JsonObject clerk) {
        return java.util.Arrays.stream(String.valueOf(str(clerk, "roleNames")).split(",")).map(SHOP_ROLES::get)
                .filter(java.util.Objects::nonNull).collect(java.util.stream.Collectors.joining(","));
    }

    private JsonObject attendance(String clerkCode, String day) {
        for (JsonObject r : records("attend")) {
            if (String.valueOf(clerkCode).equals(str(r, "clerkCode")) && day.equals(str(r, "date"))) {
                return r;
            }
        }
        return null;
    }

    /** a day without signs: the shop's hours on that day, empty statuses */
    private JsonObject blankDay(String shopCode, String day) {
        JsonObject shop = shopCode == null ? null : firstOrNull("company/shop", byCode(shopCode));
        String[] hours = hours(shop);
        JsonObject d = new JsonObject();
        d.addProperty("date", day);
        d.addProperty("shopCode", shopCode);
        d.addProperty("condition", "");
        d.addProperty("enterStatus", "");
        d.addProperty("quitStatus", "");
        d.addProperty("openingTime", day + " " + hours[0] + ":00");
        d.addProperty("closingTime", day + " " + hours[1] + ":00");
        d.add("absenceInfo", new JsonArray());
        return d;
    }

    private static String[] hours(JsonObject shop) {
        String open = shop == null || str(shop, "openingTime") == null ? "09:00" : str(shop, "openingTime");
        String close = shop == null || str(shop, "closingTime") == null ? "18:00" : str(shop, "closingTime");
        return new String[]{open, close};
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    /** a shop's attendance on a day: its clerks, those who signed, those late or early */
    private JsonObject shopDay(JsonObject shop, String day) {
        int clerks = 0;
        int attends = 0;
        int abnormal = 0;
        for (JsonObject c : records("clerk")) {
            if (String.valueOf(str(shop, "code")).equals(str(c, "shopCode")) && "NORMAL".equals(str(c, "status"))) {
                clerks++;
            }
        }
        for (JsonObject r : records("attend")) {
            if (String.valueOf(str(shop, "code")).equals(str(r, "shopCode")) && day.equals(str(r, "date"))) {
                attends += "".equals(str(r, "enterStatus")) ? 0 : 1;
                abnormal += "BE_LATE".equals(str(r, "enterStatus")) || "EARLY_LEFT".equals(str(r, "quitStatus")) ? 1 : 0;
            }
        }
        JsonObject row = new JsonObject();
        row.add("shopCode", shop.get("code"));
        row.add("shopName", shop.get("name"));
        row.addProperty("originalAttends", clerks);
        row.addProperty("attends", attends);
        row.addProperty("abnormalAttends", abnormal);
        return row;
    }

    /**
     * A month of daily expenses (ShopService.listExpenses; kept as "orders/expense" by the add,
     * update and delete rules) of a shop or of every shop of a company, of one type or "all":
     * {sumPrice, views: [{expensesTime, totalPrice, expenses: [...]}]}, one view a day, the latest
     * day first; each expense named by its type (the seed's "orders/expensestype").
     */
    private JsonObject expenses(Request rq) {
        String month = String.valueOf(rq.get("typeTime"));
        month = month.length() >= 7 ? month.substring(0, 7) : month;
        String party = "COMPANY".equals(rq.get("providerPartyType")) ? "companyCode" : "providerPartyCode";
        Map<String, List<JsonObject>> days = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
        for (JsonObject e : records("orders/expense")) {
            String date = String.valueOf(str(e, "date"));
            if (String.valueOf(rq.get("providerPartyCode")).equals(str(e, party)) && date.startsWith(month)
                    && ("all".equals(rq.get("typeCode")) || String.valueOf(rq.get("typeCode")).equals(str(e, "typeCode")))) {
                JsonObject type = firstOrNull("orders/expensestype", byCode(str(e, "typeCode")));
                e.addProperty("type", type == null ? null : str(type, "type"));
                days.computeIfAbsent(date.length() >= 10 ? date.substring(0, 10) : date, k -> new ArrayList<>()).add(e);
            }
        }
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        JsonArray views = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> d : days.entrySet()) {
            java.math.BigDecimal total = java.math.BigDecimal.ZERO;
            JsonArray items = new JsonArray();
            for (JsonObject e : d.getValue()) {
                total = total.add(e.has("price") ? e.get("price").getAsBigDecimal() : java.math.BigDecimal.ZERO);
                items.add(e);
            }
            JsonObject view = new JsonObject();
            view.addProperty("expensesTime", d.getKey());
            view.addProperty("totalPrice", total);
            view.add("expenses", items);
            views.add(view);
            sum = sum.add(total);
        }
        JsonObject body = new JsonObject();
        body.addProperty("sumPrice", sum);
        body.add("views", views);
        return body;
    }

    /**
     * The work tab's red points (RedPoint) for the scope sent (operatorType COMPANY: the company's
     * clerks, SHOP: the shop's, else the clerk's own), each new one counted after the time its tile
     * was last read (shareDate, ..., "yyyy-MM-dd HH:mm:ss"; none: ever): shareNum the company's shares
     * by others, gonggaoNum its notices, booking the scope's bookings of today not cancelled. The four
     * to-do feeds {newNum, doneNum (written today), todoNum}: nursingDiary (to write: the paid items
     * naming a clerk that no log covers), revisitting (to do: the customers of paid bills not
     * revisited since), summaries (to write: the clerks without one today) and attendances (newNum the
     * late or early signs of today, doneNum the clerks signed in, todoNum those not). The stand-in
     * keeps no reminds, alarms, online sales, sign-ups, activities, system messages or stock messages:
     * those counters find nothing.
     */
    private JsonObject workMessage(Request rq) {
        String op = String.valueOf(rq.get("operatorType"));
        String today = java.time.LocalDate.now().toString();
        Set<String> clerks = new java.util.HashSet<>();
        Set<String> shops = new java.util.HashSet<>();
        for (JsonObject c : records("clerk")) {
            boolean in = "COMPANY".equals(op) ? String.valueOf(rq.get("companyCode")).equals(str(c, "companyCode"))
                    : "SHOP".equals(op) ? String.valueOf(rq.get("shopCode")).equals(str(c, "shopCode"))
                    : String.valueOf(rq.get("clerkCode")).equals(str(c, "code"));
            if (in && !"DELETED".equals(str(c, "status"))) {
                clerks.add(str(c, "code"));
                shops.add(str(c, "shopCode"));
            }
        }
        JsonObject counts = new JsonObject();
        for (String k : new String[]{"remindNum", "alarmNum", "shopkeepingNum", "mybNum", "huodongNum", "systemNum", "inventoryNum", "newShopkeepingNum"}) {
            counts.addProperty(k, 0);
        }
        int shares = 0;
        for (JsonObject f : records("feed/share")) {
            shares += String.valueOf(rq.get("companyCode")).equals(str(f, "companyCode")) && !String.valueOf(rq.get("clerkCode")).equals(str(f, "clerkCode"))
                    && since(f, rq.get("shareDate")) ? 1 : 0;
        }
        counts.addProperty("shareNum", shares);
        int notices = 0;
        for (JsonObject f : records("feed/notice")) {
            notices += String.valueOf(rq.get("companyCode")).equals(str(f, "companyCode")) && since(f, rq.get("gonggaoDate")) ? 1 : 0;
        }
        counts.addProperty("gonggaoNum", notices);
        int booked = 0;
        for (JsonObject b : records(BOOKINGS)) {
            booked += clerks.contains(str(b, "clerkCode")) && withinDays(str(b, "startTime"), today, 1) && !"CANCELED".equals(str(b, "status")) ? 1 : 0;
        }
        counts.addProperty("booking", booked);

        Set<String> covered = new java.util.HashSet<>(); // the paid items a nursing log covers ("orderCode-index")
        for (JsonObject log : records("feed/nursingdiary")) {
            if (log.has("todoCodes") && log.get("todoCodes").isJsonArray()) {
                log.getAsJsonArray("todoCodes").forEach(c -> covered.add(c.getAsString()));
            }
        }
        int logsToWrite = 0;
        Set<String> toRevisit = new java.util.HashSet<>();
        for (JsonObject o : records("orders")) {
            if (!"PAYED".equals(str(o, "status")) || !shops.contains(str(o, "providerPartyCode"))) {
                continue;
            }
            JsonArray items = o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray();
            boolean served = false;
            for (int i = 0; i < items.size(); i++) {
                List<String> staff = staffOf(items.get(i).getAsJsonObject());
                staff.retainAll(clerks);
                served |= !staff.isEmpty();
                logsToWrite += !staff.isEmpty() && !covered.contains(str(o, "code") + "-" + i) ? 1 : 0;
            }
            boolean revisited = false;
            for (JsonObject v : records("feed/revisit")) {
                revisited |= String.valueOf(str(o, "consumerPartyCode")).equals(str(v, "customerCode")) && writtenAt(v) >= paidAt(o);
            }
            if (served && !revisited) {
                toRevisit.add(str(o, "consumerPartyCode"));
            }
        }
        String[][] feeds = {{"nursingDiary", "feed/nursingdiary", "nursingDiaryDate"}, {"revisitting", "feed/revisit", "revisittingDate"},
                {"summaries", "feed/worksummary", "summariesDate"}};
        for (String[] k : feeds) {
            int fresh = 0;
            int done = 0;
            Set<String> writers = new java.util.HashSet<>();
            for (JsonObject f : records(k[1])) {
                if (clerks.contains(str(f, "clerkCode"))) {
                    fresh += since(f, rq.get(k[2])) ? 1 : 0;
                    done += today.equals(dayOf(f)) ? 1 : 0;
                    if (today.equals(dayOf(f))) {
                        writers.add(str(f, "clerkCode"));
                    }
                }
            }
            JsonObject feed = new JsonObject();
            feed.addProperty("newNum", fresh);
            feed.addProperty("doneNum", done);
            feed.addProperty("todoNum", "nursingDiary".equals(k[0]) ? logsToWrite : "revisitting".equals(k[0]) ? toRevisit.size() : clerks.size() - writers.size());
            counts.add(k[0], feed);
        }
        int abnormal = 0;
        int signed = 0;
        for (String c : clerks) {
            JsonObject rec = attendance(c, today);
            signed += rec != null && !"".equals(str(rec, "enterStatus")) ? 1 : 0;
            abnormal += rec != null && ("BE_LATE".equals(str(rec, "enterStatus")) || "EARLY_LEFT".equals(str(rec, "quitStatus"))) ? 1 : 0;
        }
        JsonObject attend = new JsonObject();
        attend.addProperty("newNum", abnormal);
        attend.addProperty("doneNum", signed);
        attend.addProperty("todoNum", clerks.size() - signed);
        counts.add("attendances", attend);
        return counts;
    }

    /**
     * A work summary's figures (clerk/statistics/get) over the paid bills of the scope sent (operatorType
     * COMPANY: the company's shops, SHOP: the shop, CLERK: the shop's, each with just the items that name her
     * among their staff) in the period of workSummaryType (DAY today, WEEK this week, MONTH this month), in fen:
     * achievement (业绩) and haoka (耗卡) as 综合分析's yeji and haoka (combinedTotals), personNum their
     * customers, guestNum those with no bill paid before, serviceNum the items that name staff; nurseDoneNum,
     * nurseTodoNum and revisittingNum the work tab's counts of the scope (workMessage: written today, to write).
     */
    private JsonObject summaryFigures(Request rq) {
        java.time.LocalDate to = java.time.LocalDate.now();
        String type = String.valueOf(rq.get("workSummaryType"));
        java.time.LocalDate from = "MONTH".equals(type) ? to.withDayOfMonth(1) : "WEEK".equals(type) ? to.with(java.time.DayOfWeek.MONDAY) : to;
        String company = "COMPANY".equals(rq.get("operatorType")) ? rq.get("companyCode") : null;
        String clerk = "CLERK".equals(rq.get("operatorType")) ? rq.get("clerkCode") : null;
        List<JsonObject> bills = new ArrayList<>();
        Set<String> guests = new java.util.LinkedHashSet<>();
        int served = 0;
        for (JsonObject o : paidBills(company, rq.get("shopCode"), null, from.toString(), to.toString(), false)) {
            JsonObject bill = o.deepCopy();
            JsonArray items = new JsonArray();
            for (JsonElement e : o.has("orderItems") ? o.getAsJsonArray("orderItems") : new JsonArray()) {
                List<String> staff = staffOf(e.getAsJsonObject());
                served += (clerk == null ? !staff.isEmpty() : staff.contains(clerk)) ? 1 : 0;
                if (clerk == null || staff.contains(clerk)) {
                    items.add(e);
                }
            }
            if (clerk != null) {
                bill.add("orderItems", items);
                bill.addProperty("gross", gross(items, "price"));
            }
            if (clerk == null || items.size() > 0) {
                bills.add(bill);
                guests.add(str(o, "consumerPartyCode"));
            }
        }
        Set<String> before = new java.util.HashSet<>();
        paidBills(company, rq.get("shopCode"), null, "0000-00-00", from.minusDays(1).toString(), false).forEach(o -> before.add(str(o, "consumerPartyCode")));
        long[] t = combinedTotals(bills);
        JsonObject todo = workMessage(rq);
        JsonObject body = new JsonObject();
        body.addProperty("achievement", t[0]);
        body.addProperty("haoka", t[6]);
        body.addProperty("personNum", String.valueOf(guests.size()));
        guests.removeAll(before);
        body.addProperty("guestNum", String.valueOf(guests.size()));
        body.addProperty("serviceNum", String.valueOf(served));
        body.addProperty("nurseDoneNum", text(todo.getAsJsonObject("nursingDiary").get("doneNum")));
        body.addProperty("nurseTodoNum", text(todo.getAsJsonObject("nursingDiary").get("todoNum")));
        body.addProperty("revisittingNum", text(todo.getAsJsonObject("revisitting").get("doneNum")));
        return body;
    }

    /**
     * A boss's new clerks (body.clerkInfos): a mobile that a clerk already holds is not added again.
     * Answers the mobiles not added, as UserService.insertList reads them (an empty list: all added).
     */
    /**
     * The customer a nursing log is written for (FeedSelectCustomer): the profile's name and avatar,
     * the logs kept for it, and its tags as one group.
     */
    private JsonObject nursingInfo(Request rq) {
        String code = rq.get("customerProfileCode");
        JsonObject info = new JsonObject();
        JsonObject key = new JsonObject();
        key.addProperty("code", String.valueOf(code));
        JsonObject c = firstOrNull("customer/profile", key);
        if (c == null) {
            return info;
        }
        info.addProperty("customerProfileCode", code);
        info.add("customerName", c.get("customerName"));
        info.add("avatar", c.get("avatar"));
        info.add("eventBookingCode", rq.params.get("eventBookingCode"));
        info.addProperty("nursedTimes", records("feed/nursingdiary").stream()
                .filter(f -> code.equals(str(f, "customerCode"))).count());
        JsonArray groups = new JsonArray();
        if (c.has("tags") && c.get("tags").isJsonArray() && c.getAsJsonArray("tags").size() > 0) {
            JsonObject group = new JsonObject();
            group.addProperty("tagTypeName", "标签");
            group.add("tags", c.get("tags"));
            groups.add(group);
        }
        info.add("tagList", groups);
        return info;
    }

    private String addClerks(Request rq) {
        JsonArray refused = new JsonArray();
        for (JsonElement e : rq.params.getAsJsonArray("clerkInfos")) {
            JsonObject info = e.getAsJsonObject();
            JsonObject held = new JsonObject();
            held.add("mobile", info.get("mobile"));
            if (firstOrNull("clerk", held) != null) {
                refused.add(info.get("mobile"));
            } else { // in the shop, as the staff detail reads her: her name, no gender given (0)
                JsonObject clerk = upsert("clerk", info, rq, false);
                clerk.add("name", info.get("objName"));
                clerk.addProperty("status", "NORMAL");
                clerk.addProperty("gender", 0);
            }
        }
        return ok(rq, refused);
    }

    /**
     * The clerks of the company's shops grouped by shop, as Family.getListFromJson reads them
     * ({shopName, shopCode, versionType, clerkList}); the shops and clerks filtered by what is sent.
     */
    private String family(Request rq) {
        JsonObject shopFilter = new JsonObject();
        for (String k : SCOPE) {
            if (rq.params.has(k)) {
                shopFilter.add(k, rq.params.get(k));
            }
        }
        JsonArray families = new JsonArray();
        for (JsonObject shop : records("company/shop")) {
            if (!matches(shop, shopFilter)) {
                continue;
            }
            JsonObject clerkFilter = rq.params.deepCopy();
            clerkFilter.addProperty("shopCode", str(shop, "code"));
            JsonArray clerks = new JsonArray();
            for (JsonObject c : records("clerk")) {
                if (matches(c, clerkFilter)) {
                    JsonObject clerk = c.deepCopy();
                    clerk.addProperty("shopName", str(shop, "name")); // the staff detail's 所在分店
                    clerks.add(clerk);
                }
            }
            JsonObject f = new JsonObject();
            f.addProperty("shopName", str(shop, "name"));
            f.addProperty("shopCode", str(shop, "code"));
            f.add("versionType", shop.has("versionType") ? shop.get("versionType") : JsonNull.INSTANCE);
            f.add("clerkList", clerks);
            families.add(f);
        }
        return ok(rq, families);
    }

    /** the head office's roles that 添加总部人员 offers, by the code it sends */
    private static final Map<String, String> HEAD_OFFICE_ROLES = Map.of(
            "TOUZIZHE", "投资者", "ZONBUYUNYING", "总部运营", "ZONBUCAIWU", "总部财务");

    /**
     * 总部员工, the company's staff outside its shops (kept as "clerk/other"): addOther keeps each of
     * clerkInfos (a new one is refused when its phone is a clerk's already; one sent with its code gets
     * the shops and role sent); otherFamily lists the company's as Headquarters reads them (clerkCode,
     * clerkName, roleCode, roleName, familyShops); unBind removes the one with the code sent.
     */
    private String headquarters(Request rq, String op) {
        List<JsonObject> staff = records("clerk/other");
        if (op.equals("otherfamily")) {
            JsonArray out = new JsonArray();
            for (JsonObject c : staff) {
                if (!java.util.Objects.equals(str(c, "companyCode"), rq.get("companyCode"))) {
                    continue;
                }
                JsonObject h = c.deepCopy();
                h.addProperty("clerkCode", str(c, "code"));
                h.addProperty("clerkName", str(c, "objName"));
                String role = str(c, "roleNames") == null ? null : str(c, "roleNames").split(",")[0]; // kept joined
                h.addProperty("roleCode", role);
                h.addProperty("roleName", role == null ? null : HEAD_OFFICE_ROLES.getOrDefault(role, role));
                JsonArray shops = new JsonArray();
                for (JsonElement code : c.has("shopCodes") ? c.getAsJsonArray("shopCodes") : new JsonArray()) {
                    JsonObject shop = firstOrNull("company/shop", filterOf("code", code.getAsString()));
                    if (shop != null) {
                        JsonObject s = new JsonObject();
                        s.addProperty("shopCode", str(shop, "code"));
                        s.addProperty("name", str(shop, "name"));
                        shops.add(s);
                    }
                }
                h.add("familyShops", shops);
                out.add(h);
            }
            return ok(rq, out);
        }
        if (op.equals("unbind")) {
            staff.removeIf(c -> java.util.Objects.equals(str(c, "code"), rq.get("code")));
            return ok(rq, new JsonObject());
        }
        JsonArray infos = rq.params.getAsJsonArray("clerkInfos");
        for (JsonElement e : infos) {
            String mobile = str(e.getAsJsonObject(), "mobile");
            if (str(e.getAsJsonObject(), "code") == null && (firstOrNull("clerk", filterOf("mobile", mobile)) != null
                    || firstOrNull("clerk/other", filterOf("mobile", mobile)) != null)) {
                return fail(BAD_INPUT, "手机号" + mobile + "已是员工");
            }
        }
        for (JsonElement e : infos) {
            upsert("clerk/other", e.getAsJsonObject(), rq, str(e.getAsJsonObject(), "code") != null);
        }
        return ok(rq, new JsonObject());
    }

    // ------------------------------------------------------------------ the rule engine

    private static final Pattern CAMEL_QUALIFIER = Pattern.compile("(By|Of|Or|For|With|New|All|List|Info|Details?|Count|Num)([A-Z].*)?$");

    private String rule(Request rq) {
        List<String> segs = new ArrayList<>(List.of(rq.path.replaceAll("^/+|/+$", "").split("/")));
        if (segs.size() > 1 && Set.of("newapi", "nodeapi", "api").contains(segs.get(0))) {
            segs.remove(0);
        }
        String last = segs.remove(segs.size() - 1);
        String parent = String.join("/", segs).toLowerCase(Locale.ROOT);
        boolean paged = rq.params.has("page") || rq.params.has("pageIndex") || rq.params.has("currPage");

        if (last.matches("\\d+")) { // REST style /resource/{id}
            String res = resource(parent, "");
            JsonObject key = new JsonObject();
            key.addProperty("id", last);
            if ("DELETE".equals(rq.method)) {
                records(res).removeIf(r -> isKeyOf(r, key));
                return ok(rq, new JsonObject());
            }
            if (rq.body.isJsonObject() && rq.body.getAsJsonObject().size() > 0) {
                rq.params.addProperty("id", last);
                return ok(rq, upsert(res, rq.params, rq, true));
            }
            return ok(rq, first(res, key));
        }

        // verb and noun: "addShopGoods" -> add, shopgood; "getscore" -> get, score; "list" -> list, ""
        String verb = null;
        String rest = last;
        String word = last.split("(?=[A-Z_])")[0].toLowerCase(Locale.ROOT);
        for (Set<String> set : List.of(VERB_CREATE, VERB_UPDATE, VERB_DELETE, VERB_GET, Set.of("list"))) {
            if (set.contains(word)) {
                verb = word;
            }
        }
        if (verb == null && word.equals(last)) { // all lower case: "addscore", "itemlist"
            for (String v : new String[]{"update", "delete", "detail", "insert", "create", "search", "query",
                    "fetch", "save", "list", "find", "info", "view", "load", "add", "get", "del"}) {
                if (last.startsWith(v)) {
                    verb = v;
                    break;
                }
            }
        }
        boolean listy = paged || last.toLowerCase(Locale.ROOT).contains("list");
        if (verb != null) {
            rest = last.substring(verb.length());
            Matcher q = CAMEL_QUALIFIER.matcher(rest);
            if (q.find()) {
                rest = rest.substring(0, q.start());
            }
            if (rest.toLowerCase(Locale.ROOT).endsWith("list")) {
                rest = rest.substring(0, rest.length() - 4);
            }
            listy |= plural(rest);
        }
        String res = resource(parent, verb == null ? "" : rest);
        if (verb == null) {
            if (listy || last.matches("[a-z_]+s")) { // "/trades", "/trades/of_customer?page=1"
                return list(rq, last.matches("[a-z_]+s") && !paged ? resource(parent, last) : res);
            }
            return ok(rq, new JsonObject()); // an action the app only checks for success
        }
        if (VERB_CREATE.contains(verb)) {
            return create(rq, res, last);
        }
        if (VERB_UPDATE.contains(verb) || last.contains("OrUpdate")) {
            return ok(rq, upsert(res, rq.params, rq, true));
        }
        if (VERB_DELETE.contains(verb)) {
            JsonObject key = keyOf(rq.params);
            records(res).removeIf(r -> key.size() > 0 && isKeyOf(r, key));
            return ok(rq, new JsonObject());
        }
        if ("list".equals(verb) || listy) {
            return list(rq, res);
        }
        return ok(rq, "company/shop".equals(res) ? withHours(first(res, rq.params)) : first(res, rq.params));
    }

    /** the resource a path names: the path less its last segment, plus the noun inside that segment */
    private static String resource(String parent, String noun) {
        String n = noun.toLowerCase(Locale.ROOT).replace("_", "");
        if (plural(n)) {
            n = n.substring(0, n.length() - 1);
        }
        String res = n.isEmpty() ? parent : parent.isEmpty() ? n : parent + "/" + n;
        return ALIASES.getOrDefault(res, res);
    }

    /** "trades", "customers" but not "status", "address" */
    private static boolean plural(String noun) {
        return noun.length() > 3 && noun.endsWith("s") && !noun.endsWith("ss") && !noun.endsWith("us")
                && !noun.toLowerCase(Locale.ROOT).endsWith("settings"); // one record of options ("viewSettings")
    }

    private List<JsonObject> records(String res) {
        return store.computeIfAbsent(res, k -> new ArrayList<>());
    }

    private String create(Request rq, String res, String last) {
        List<JsonObject> items = new ArrayList<>();
        JsonElement batch = null;
        boolean batchPath = (rq.path + last).toLowerCase(Locale.ROOT).contains("batch");
        if (rq.body.isJsonArray()) {
            batch = rq.body;
        } else if (rq.body.isJsonObject()) {
            JsonObject b = rq.body.getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : b.entrySet()) {
                if ((b.size() == 1 || batchPath) && e.getValue().isJsonArray() && e.getValue().getAsJsonArray().size() > 0
                        && e.getValue().getAsJsonArray().get(0).isJsonObject()) {
                    batch = e.getValue();
                }
            }
        }
        if (batch == null) {
            JsonObject rec = upsert(res, rq.params, rq, false);
            JsonObject source = REPLIES.equals(res) ? recordByCode(str(rec, "sourceCode")) : null;
            // a reply or thumb answers the record it was made on, with all of its replies and thumbs
            return ok(rq, source != null ? withReplies(source) : rec);
        }
        JsonArray made = new JsonArray();
        for (JsonElement e : batch.getAsJsonArray()) {
            if (e.isJsonObject()) {
                made.add(upsert(res, e.getAsJsonObject(), rq, false));
            }
        }
        // one record sent on a path that isn't a batch one answers that record, as a single add does
        return ok(rq, !batchPath && made.size() == 1 ? made.get(0) : made);
    }

    /** the record of any resource but REPLIES with this code, or null */
    private JsonObject recordByCode(String code) {
        for (Map.Entry<String, List<JsonObject>> e : store.entrySet()) {
            for (JsonObject r : e.getValue()) {
                if (code != null && !REPLIES.equals(e.getKey()) && code.equals(str(r, "code"))) {
                    return r;
                }
            }
        }
        return null;
    }

    private static final String CATEGORY_PROPERTIES = "card/categoryproperty";

    /** a project category as its lists show it: with its series in use and how many it may hold */
    private JsonObject withProperties(JsonObject category) {
        JsonObject out = category.deepCopy();
        JsonArray properties = new JsonArray();
        for (JsonObject r : records(CATEGORY_PROPERTIES)) {
            if (str(category, "code").equals(str(r, "parentCode")) && !"DELETED".equals(str(r, "status"))) {
                properties.add(r);
            }
        }
        out.add("properties", properties);
        out.addProperty("maxPropertyNum", MAX_SERIES);
        return out;
    }

    /** a work summary with its author's role words (clerkRoles), by which its row picks the figures it labels */
    private JsonObject withClerkRoles(JsonObject summary) {
        JsonObject out = summary.deepCopy();
        JsonObject clerk = firstOrNull("clerk", byCode(str(summary, "clerkCode")));
        out.addProperty("clerkRoles", clerk == null ? null : roleNames(clerk));
        return out;
    }

    /** the record with the replies (type 2) and thumbs (type 1) that name it by sourceCode, and their counts */
    private JsonObject withReplies(JsonObject rec) {
        String code = str(rec, "code");
        JsonArray replies = new JsonArray();
        JsonArray thumbs = new JsonArray();
        for (JsonObject r : records(REPLIES)) {
            if (code != null && code.equals(str(r, "sourceCode"))) {
                ("1".equals(str(r, "type")) ? thumbs : replies).add(r);
            }
        }
        if (replies.size() + thumbs.size() == 0) {
            return rec;
        }
        JsonObject out = rec.deepCopy();
        out.add("replies", replies);
        out.add("thumbs", thumbs);
        out.addProperty("replyNum", replies.size());
        out.addProperty("thumbNum", thumbs.size());
        return out;
    }

    /**
     * merges the fields into the record with the code/id sent, or keeps them as a new record; an
     * update that sends no code or id names its record by the other codes it sends (e.g. parentCode)
     */
    private JsonObject upsert(String res, JsonObject fields, Request rq, boolean update) {
        JsonObject key = keyOf(fields);
        if (update && key.size() == 0) {
            for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
                if (e.getKey().endsWith("Code") && e.getValue().isJsonPrimitive() && !e.getValue().getAsString().isEmpty()) {
                    key.add(e.getKey(), e.getValue());
                }
            }
        }
        JsonObject rec = null;
        for (JsonObject r : records(res)) {
            if (rec == null && key.size() > 0 && isKeyOf(r, key)) {
                rec = r;
            }
        }
        boolean isNew = rec == null;
        if (isNew) {
            rec = new JsonObject();
        }
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            if (!CONTROL.contains(e.getKey()) && !e.getValue().isJsonNull()) {
                rec.add(e.getKey(), e.getValue());
            }
        }
        if ("company/shop".equals(res)) { // the shop form's hours ("HH:mm") are the shop's hours that attendance reads too
            String[] kept = {"businessStartTime", "openingTime", "businessEndTime", "closingTime"};
            for (int i = 0; i < kept.length; i += 2) {
                JsonElement hhmm = rec.remove(kept[i]);
                if (hhmm != null && hhmm.isJsonPrimitive() && hhmm.getAsString().matches("\\d{2}:\\d{2}")) {
                    rec.add(kept[i + 1], hhmm);
                }
            }
        }
        if (isNew) {
            stamp(rec);
            if (res.startsWith("feed/") && !rec.has("createdAt")) {
                rec.addProperty("createdAt", System.currentTimeMillis()); // a feed's time, read as milliseconds (FeedNew.createdAt)
            }
            if (res.startsWith("feed/") && rec.has("locationAddress") && !rec.has("address")) {
                rec.add("address", rec.get("locationAddress")); // the place a feed was checked in at (FeedNew.address)
            }
            // a company's own companyCode is its code (a shop's shopCode likewise); other records
            // take the session's company and shop unless they were sent
            JsonObject me = session(rq);
            String owner = res.substring(res.lastIndexOf('/') + 1);
            for (String k : SCOPE) {
                if (str(rec, k) == null && owner.equals(k.replace("Code", "").toLowerCase(Locale.ROOT))) {
                    rec.add(k, rec.get("code"));
                } else if (str(rec, k) == null && me != null && str(me, k) != null) {
                    rec.addProperty(k, str(me, k));
                }
            }
            // a shop's daily expense sent with no shop (the company-wide boss's) is the sending clerk's shop's
            if ("orders/expense".equals(res) && "SHOP".equals(str(rec, "providerPartyType")) && str(rec, "providerPartyCode") == null) {
                rec.addProperty("providerPartyCode", str(firstOrNull("clerk", byCode(String.valueOf(str(rec, "clerkCode")))), "shopCode"));
            }
            // a batch of coupons (a red packet, a 转发有礼 voucher) is handed out from its start day
            // on (IN_DELIVERING, WAIT_DELIVER before it) and none of it is taken yet
            if (res.startsWith("cardbrand/") && !rec.has("status") && str(rec, "startDate") != null) {
                boolean begun = str(rec, "startDate").compareTo(java.time.LocalDateTime.now()
                        .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))) <= 0;
                rec.addProperty("status", begun ? "IN_DELIVERING" : "WAIT_DELIVER");
            }
            if (res.startsWith("cardbrand/") && !rec.has("remainCount") && rec.has("totalCount")) {
                rec.add("remainCount", rec.get("totalCount"));
            }
            if (!rec.has("status")) {
                rec.addProperty("status", "NORMAL");
            }
            // a customer's level (customerTag: 0 未设定, 1 A, 2 B, 3 C, 4 AA) is 0 until one is chosen, and
            // its tags an empty list until some are given (the detail screen reads both as always there)
            // a project category or a product brand holds at most MAX_SERIES series (AddCategoryPropertyActivity reads it)
            if (("card/category".equals(res) || "goods/goodstype".equals(res)) && !rec.has("maxPropertyNum")) {
                rec.addProperty("maxPropertyNum", MAX_SERIES);
            }
            if ("customer/profile".equals(res) && !rec.has("customerTag")) {
                rec.addProperty("customerTag", 0);
            }
            if ("customer/profile".equals(res) && !rec.has("tags")) {
                rec.add("tags", new JsonArray());
            }
            // a coupon taken by a mobile not on file (relatedCustomerStatus INIT) belongs to the
            // customer put on file with that mobile, among whose coupons it is then listed
            if ("customer/profile".equals(res) && str(rec, "mobile") != null) {
                for (JsonObject c : records("card/objcoupon")) {
                    if ("INIT".equals(str(c, "relatedCustomerStatus")) && str(rec, "mobile").equals(str(c, "customerMobileR"))) {
                        c.addProperty("relatedCustomerStatus", "NORMAL");
                        c.addProperty("status", "NORMAL");
                        c.addProperty("customerNameR", str(rec, "customerName"));
                        c.addProperty("belongToPartyType", "CUSTOMER_PROFILE");
                        c.addProperty("belongToPartyCode", str(rec, "code"));
                    }
                }
            }
            records(res).add(rec);
        }
        // the app reads these as text: "name" of a clerk sent as objName, role names sent as an array
        if (rec.has("objName") && (!rec.has("name") || (fields.has("objName") && !fields.has("name")))) {
            rec.add("name", rec.get("objName"));
        }
        // a place sent with its address as an object (a shop's addressObj) shows that address in lists
        if (rec.has("addressObj") && rec.get("addressObj").isJsonObject() && str(rec.getAsJsonObject("addressObj"), "address") != null) {
            rec.addProperty("address", str(rec.getAsJsonObject("addressObj"), "address"));
        }
        // a feed's share range is sent as one object and read back as the list of its ranges (FeedNew.shareRange)
        if (rec.has("shareRange") && rec.get("shareRange").isJsonObject()) {
            JsonArray ranges = new JsonArray();
            ranges.add(rec.get("shareRange"));
            rec.add("shareRange", ranges);
        }
        // a feed's pictures are sent as their uploaded URLs (picArray) and read back as its attachments (FeedNew.attachments)
        if (res.startsWith("feed/") && rec.has("picArray") && rec.get("picArray").isJsonArray()) {
            JsonArray pictures = new JsonArray();
            for (JsonElement url : rec.getAsJsonArray("picArray")) {
                JsonObject picture = new JsonObject();
                picture.add("picUrl", url);
                pictures.add(picture);
            }
            rec.add("attachments", pictures);
        }
        // a visit's content is sent as the JSON text of its matter ({"text": ...}); the feed lists read it as that text
        if (res.startsWith("feed/") && str(rec, "content") != null && str(rec, "content").startsWith("{")) {
            try {
                JsonElement matter = JsonParser.parseString(str(rec, "content"));
                if (matter.isJsonObject() && str(matter.getAsJsonObject(), "text") != null) {
                    rec.addProperty("content", str(matter.getAsJsonObject(), "text"));
                }
            } catch (JsonParseException e) {
                // plain text that starts with a brace stays as sent
            }
        }
        // a visit's way of sending is sent as 1 (微信) or 2 (短信) and read back as that word (FeedNew.sendType);
        // a feed sent by no way (0, a nursing log's) keeps none
        if (res.startsWith("feed/") && str(rec, "sendType") != null && str(rec, "sendType").matches("[012]")) {
            if ("0".equals(str(rec, "sendType"))) {
                rec.remove("sendType");
            } else {
                rec.addProperty("sendType", "1".equals(str(rec, "sendType")) ? "微信" : "短信");
            }
        }
        // a customer's feed (a visit, a nursing log) is read back with the projects it was about (FeedNew.projects):
        // the one project sent with its time, or none
        if (res.startsWith("feed/") && str(rec, "customerCode") != null && !rec.has("projects")) {
            JsonArray projects = new JsonArray();
            if (str(rec, "projectName") != null && !str(rec, "projectName").isEmpty()) {
                JsonObject project = new JsonObject();
                project.add("projectName", rec.get("projectName"));
                try { // and its time, sent as "yyyy-MM-dd HH:mm:ss", in milliseconds (Projects.projectTime)
                    project.addProperty("projectTime", millisOf(str(rec, "projectTime")));
                } catch (RuntimeException e) {
                    // no time sent (a log written without a to-do)
                }
                projects.add(project);
            }
            rec.add("projects", projects);
        }
        // mentions are read back as a map of the clerks named (ReplyAndThumb.ats); a reply sends "" for none
        if (rec.has("ats") && rec.get("ats").isJsonPrimitive() && rec.get("ats").getAsString().isEmpty()) {
            rec.remove("ats");
        }
        if (rec.has("roleNames") && rec.get("roleNames").isJsonArray()) {
            List<String> roles = new ArrayList<>();
            rec.getAsJsonArray("roleNames").forEach(x -> roles.add(x.getAsString()));
            rec.addProperty("roleNames", String.join(",", roles));
        }
        return rec;
    }

    /** gives a new record its numeric id and code (unless it was sent one) */
    private void stamp(JsonObject rec) {
        // a code sent as a list names the records a batch was made for (a feed's customers), not the new record
        if (rec.has("code") && !rec.get("code").isJsonPrimitive() && !rec.get("code").isJsonNull()) {
            rec.add("codes", rec.remove("code"));
        }
        long id = nextId++;
        rec.addProperty("id", id);
        if (str(rec, "code") == null || str(rec, "code").isEmpty()) {
            rec.addProperty("code", "SI" + String.format("%08d", id));
        }
    }

    private static JsonObject keyOf(JsonObject fields) {
        JsonObject key = new JsonObject();
        if (str(fields, "code") != null && !str(fields, "code").isEmpty()) {
            key.add("code", fields.get("code"));
        } else if (str(fields, "id") != null && !str(fields, "id").isEmpty()) {
            key.add("id", fields.get("id"));
        }
        return key;
    }

    /** the record holds every field of the key, with the key's values */
    private static boolean isKeyOf(JsonObject rec, JsonObject key) {
        for (String k : key.keySet()) {
            if (!rec.has(k) || rec.get(k).isJsonNull()) {
                return false;
            }
        }
        return matches(rec, key);
    }

    private String list(Request rq, String res) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject r : records(res)) {
            // a record set to status DELETED (the app's soft delete) is gone from lists that don't ask for it
            if (matches(r, rq.params) && (rq.params.has("status") || !"DELETED".equals(str(r, "status")))) {
                hits.add(r);
            }
        }
        int page = Math.max(1, intParam(rq, 1, "page", "pageIndex", "currPage"));
        int size = intParam(rq, Integer.MAX_VALUE, "pageSize");
        JsonArray rows = new JsonArray();
        long from = (long) (page - 1) * size;
        for (long i = from; i < hits.size() && i < from + size; i++) {
            rows.add("card/category".equals(res) ? withProperties(hits.get((int) i))
                    : "company/shop".equals(res) ? withHours(hits.get((int) i))
                    : "feed/worksummary".equals(res) ? withClerkRoles(withReplies(hits.get((int) i))) : withReplies(hits.get((int) i)));
        }
        String key = LIST_KEYS.get(rq.path);
        if (rq.path.endsWith("/cms/fx/list")) { // the discover page: banners _5, guides _6, notices _7, articles _9
            JsonObject articles = new JsonObject();
            articles.add("content", rows);
            articles.addProperty("pageIndex", page);
            articles.addProperty("pageSize", size);
            articles.addProperty("recordCount", hits.size());
            articles.addProperty("totalPage", size == Integer.MAX_VALUE ? 1 : (hits.size() + size - 1) / size);
            JsonObject body = new JsonObject();
            body.add("_5", GSON.toJsonTree(records("cms/fx/banner"))); // the platform's, seed records
            body.add("_6", GSON.toJsonTree(records("cms/fx/guideurl")));
            body.add("_7", GSON.toJsonTree(records("cms/fx/notice")));
            body.add("_9", articles);
            return ok(rq, body);
        }
        if (key == null) {
            return ok(rq, rows);
        }
        JsonObject body = new JsonObject();
        int totalPages = size == Integer.MAX_VALUE ? 1 : (hits.size() + size - 1) / size;
        body.add(key.substring(key.indexOf('.') + 1), rows);
        body.addProperty("totalNum", hits.size());
        body.addProperty("total", hits.size());
        body.addProperty("totalElements", hits.size());
        body.addProperty("totalPages", totalPages);
        if (key.contains(".")) {
            body.addProperty("recordCount", hits.size());
            body.addProperty("totalPage", totalPages);
            body.addProperty("pageIndex", page);
            body.addProperty("pageSize", size == Integer.MAX_VALUE ? hits.size() : size);
            JsonObject outer = new JsonObject();
            outer.add(key.substring(0, key.indexOf('.')), body);
            return ok(rq, outer);
        }
        return ok(rq, body);
    }

    private JsonObject first(String res, JsonObject filter) {
        JsonObject r = firstOrNull(res, filter);
        return r == null ? new JsonObject() : r;
    }

    private JsonObject firstOrNull(String res, JsonObject filter) {
        for (JsonObject r : records(res)) {
            if (matches(r, filter)) {
                return r;
            }
        }
        return null;
    }

    /** true when every field sent that the record also holds has the record's value (or, for an array, holds it) */
    private static boolean matches(JsonObject rec, JsonObject filter) {
        for (Map.Entry<String, JsonElement> e : filter.entrySet()) {
            // a feed list's activeClerkCode names its author, whom a feed keeps as clerkCode
            String k = "activeClerkCode".equals(e.getKey()) && !rec.has(e.getKey()) ? "clerkCode" : e.getKey();
            JsonElement v = e.getValue();
            if (("searchKey".equals(k) || "keyword".equals(k)) && v.isJsonPrimitive() && !v.getAsString().isEmpty()) {
                if (!rec.toString().contains(v.getAsString())) {
                    return false;
                }
                continue;
            }
            if (CONTROL.contains(k) || v.isJsonNull()) {
                continue;
            }
            if (!rec.has(k) || rec.get(k).isJsonNull()) {
                // a record outside every company/shop is not in a list scoped to one
                if (SCOPE.contains(k) && v.isJsonPrimitive() && !v.getAsString().isEmpty()) {
                    return false;
                }
                continue;
            }
            String have = text(rec.get(k));
            if (v.isJsonArray()) {
                boolean any = v.getAsJsonArray().size() == 0;
                for (JsonElement x : v.getAsJsonArray()) {
                    any |= text(x).equals(have);
                }
                if (!any) {
                    return false;
                }
            } else if (v.isJsonPrimitive() && !v.getAsString().isEmpty() && !text(v).equals(have)) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ envelope and helpers

    private static String ok(Request rq, JsonElement body) {
        boolean internal = rq.path.startsWith("/newapi/inventory/");
        return envelope(internal ? OK_INTERNAL : OK, "成功", body);
    }

    /** a failure: the message in head.errMsg and body.errMsg (where BaseModel and UserDetail read it) */
    private static String fail(String errCode, String errMsg) {
        JsonObject body = new JsonObject();
        body.addProperty("errMsg", errMsg);
        return envelope(errCode, errMsg, body);
    }

    private static String envelope(String errCode, String errMsg, JsonElement body) {
        JsonObject head = new JsonObject();
        head.addProperty("errCode", errCode);
        head.addProperty("errMsg", errMsg);
        head.addProperty("fetchDate", System.currentTimeMillis());
        JsonObject root = new JsonObject();
        root.add("head", head);
        root.add("body", body);
        return GSON.toJson(root);
    }

    private static int intParam(Request rq, int dflt, String... keys) {
        for (String k : keys) {
            try {
                if (rq.get(k) != null) {
                    return (int) Double.parseDouble(rq.get(k));
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return dflt;
    }

    /** a value as text, numbers without a trailing ".0" */
    private static String text(JsonElement v) {
        if (v.isJsonPrimitive()) {
            JsonPrimitive p = v.getAsJsonPrimitive();
            if (p.isNumber() || p.getAsString().matches("-?\\d+\\.0+")) {
                String s = p.getAsString();
                return s.matches("-?\\d+\\.0+") ? s.substring(0, s.indexOf('.')) : s;
            }
            return p.getAsString();
        }
        return v.toString();
    }

    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        JsonElement v = o.get(key);
        return v.isJsonPrimitive() ? text(v) : v.toString();
    }

    private static void log(String s) {
        System.out.println("[stand-in server] " + s);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void parseForm(String s, JsonObject into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.addProperty(k, v);
        }
    }

    /** text parts become parameters (repeated names an array), file parts uploads (file name -> bytes) */
    private static void parseMultipart(byte[] data, String boundary, JsonObject params, Map<String, byte[]> uploads) {
        byte[] delim = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // past the delimiter and its CRLF
            int next = indexOf(data, delim, start);
            if (next < 0 || start >= data.length) {
                break;
            }
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(data, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                uploads.put(file.group(1), content);
            } else if (name.find()) {
                String k = name.group(1);
                String v = new String(content, StandardCharsets.UTF_8);
                if (params.has(k)) {
                    JsonArray a = params.get(k).isJsonArray() ? params.getAsJsonArray(k) : new JsonArray();
                    if (!params.get(k).isJsonArray()) {
                        a.add(params.get(k));
                    }
                    a.add(v);
                    params.add(k, a);
                } else {
                    params.addProperty(k, v);
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
