package com.ralbevex.cynevio.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有数据服务的 HTTP 层。同步执行（调用方经 AQ.action 在后台线程调用），返回服务器回复的文本（JSON），
 * 交给各 model 的 getFromJson/getListFromJson 解析。
 * <p>
 * 报文与 AQCallback.httpDo 相同：doGet/doPost/doPut 都以 POST 发送 application/json，内容为
 * {"head":{token, operator, ...}, "body":{参数}}；doDelete 发 DELETE、无内容。参数中含 File 时改用
 * multipart/form-data（普通参数为文本段，数组/集合按同名键重复），doFilePost 把每个文件放在 "file" 段里。
 * 会话：请求头 "token" 带 Local.getToken()（head.token 里也有一份）。
 * 地址：体验账号走 Config.DEMONSTRATION_ADDRESS，否则 Config.NORMAL_ADDRESS；/nodeapi 开头的路径在
 * Config.isNode 时走 Config.NODE_ADDRESS（去掉 /nodeapi 前缀），含 liveClient 的走 Config.NORMAL_LIVE_ADDRESS。
 * 网络不通或服务器出错时返回 head.errCode 不为成功码的报文（401 为 "1001" 会话失效，其余为 "-1"）。
 */
public class BaseDao<T> {

    public static final String APP_TYPE = "ANDROID_B_PHONE_NEW";
    public static final String API_VERSION = "2.5.1";
    private static final String NETWORK_ERROR = "网络不给力哦~";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    protected static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    // ------------------------------------------------------------------ 通用的增删改查（REST 风格）

    /** 按 id 取一条：GET /资源名/{id}.json */
    public T get(Integer id) {
        return parseOne(doGet(String.format("/%s/%d.json", resourceName(), id)));
    }

    /** 取全部：GET /资源名.json */
    public List<T> findAll() {
        return parseList(doGet(String.format("/%s.json", resourceName())));
    }

    /** 新增：POST /资源名.json，参数为实体的字段 */
    public Object insert(T entity) {
        return doPost(String.format("/%s.json", resourceName()), fieldsOf(entity));
    }

    /** 修改：PUT /资源名.json，参数为实体的字段 */
    public Object update(T entity) {
        return doPut(String.format("/%s.json", resourceName()), fieldsOf(entity));
    }

    /** 删除：DELETE /资源名/{id}.json */
    public Object delete(T entity) {
        Object id = fieldsOf(entity).get("id");
        if (id instanceof Number) {
            id = ((Number) id).longValue();
        }
        return doDelete(String.format("/%s/%s.json", resourceName(), id));
    }

    // ------------------------------------------------------------------ 请求

    public String doGet(String url) {
        return doGet(url, null);
    }

    public String doGet(String url, Map<String, ?> params) {
        return request("POST", url, params);
    }

    public String doPost(String url) {
        return request("POST", url, null);
    }

    public String doPost(String url, Map<String, ?> params) {
        return request("POST", url, params);
    }

    public String doPut(String url, Map<String, ?> params) {
        return request("POST", url, params);
    }

    /** 参数已是 JSON 文本（如 Customer.toParams），原样作为报文的 body */
    public String doPost(String url, String json) {
        return requestJson(url, json);
    }

    public String doPut(String url, String json) {
        return requestJson(url, json);
    }

    public String doDelete(String url) {
        return request("DELETE", url, null);
    }

    /** 上传文件，每个文件一段，段名 "file" */
    public String doFilePost(String url, List<File> files) {
        Map<String, Object> params = new HashMap<>();
        params.put("file", files == null ? new ArrayList<File>() : files);
        return send("POST", address(url), null, params, true);
    }

    /** 服务器地址加路径（规则同 AQCallback.httpDo） */
    public static String address(String url) {
        if (url == null) {
            url = "";
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = isDemonstration() ? Config.DEMONSTRATION_ADDRESS : Config.NORMAL_ADDRESS;
        if (Config.isNode && url.startsWith("/nodeapi")) {
            base = Config.NODE_ADDRESS;
            url = url.substring("/nodeapi".length());
        }
        if (url.contains("liveClient")) {
            base = Config.NORMAL_LIVE_ADDRESS;
        }
        return base + url;
    }

    private String request(String method, String url, Map<String, ?> params) {
        Map<String, Object> body = new LinkedHashMap<>();
        if (params != null) {
            body.putAll(params);
        }
        boolean multipart = false;
        for (Object v : body.values()) {
            multipart |= isFileValue(v);
        }
        if (multipart || "DELETE".equals(method)) {
            return send(method, address(url), null, body, multipart);
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("head", head(url, body));
        root.put("body", body);
        return send(method, address(url), GSON.toJson(root), null, false);
    }

    private String requestJson(String url, String json) {
        JsonElement body;
        try {
            body = json == null ? new JsonObject() : JsonParser.parseString(json);
        } catch (RuntimeException e) {
            body = new JsonPrimitive(json);
        }
        JsonObject root = new JsonObject();
        root.add("head", GSON.toJsonTree(head(url, body)));
        root.add("body", body);
        return send("POST", address(url), GSON.toJson(root), null, false);
    }

    /** 报文头（同 AQCallback.httpDo） */
    private static Map<String, Object> head(String url, Object body) {
        Map<String, Object> head = new LinkedHashMap<>();
        String token = Local.getToken();
        head.put("appType", APP_TYPE);
        head.put("apiVersion", API_VERSION);
        head.put("timestamp", new Date().getTime());
        head.put("deviceToken", token);
        head.put("token", token);
        UserDetail user = Local.logined() ? Local.getUser() : null;
        String bodyJson = GSON.toJson(body);
        if (user != null) {
            head.put("operator", user.getCode());
            if (user.getRoleNames() != null) {
                head.put("operatorLevel", user.getRoleNames().replace("[", "").replace("]", "").replace("\"", ""));
            }
            head.put("operatorType", "CLERK_LOGIN");
            head.put("digest", md5((user.getCode() == null ? "null" : user.getCode()) + bodyJson + url));
        } else {
            head.put("digest", md5(bodyJson + url));
        }
        return head;
    }

    private static String send(String method, String fullUrl, String json, Map<String, Object> form, boolean multipart) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            setHeaders(conn);
            if (Config.isDebug) {
                Logger.i(method + " " + fullUrl);
                Logger.i(json != null ? json : String.valueOf(form));
            }
            if (json != null) {
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                write(conn, json.getBytes(StandardCharsets.UTF_8));
            } else if (multipart) {
                String boundary = "----cynevio" + Long.toHexString(System.nanoTime());
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                writeMultipart(out, boundary, form);
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : read(in);
            if (Config.isDebug) {
                Logger.i(code + " " + text);
            }
            if (code >= 200 && code < 300) {
                return text;
            }
            if (text.trim().startsWith("{") && text.contains("\"head\"")) {
                return text;
            }
            return failure(code == 401 ? "1001" : "-1", code == 401 ? "会话失效，请重新登录" : "服务器错误(" + code + ")");
        } catch (IOException | RuntimeException e) {
            Logger.e("BaseDao " + method + " " + fullUrl + " : " + e);
            return failure("-1", NETWORK_ERROR);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void setHeaders(HttpURLConnection conn) {
        String token = Local.getToken();
        UserDetail user = Local.logined() ? Local.getUser() : null;
        conn.setRequestProperty("token", token == null ? "" : token);
        conn.setRequestProperty("source", "SAAS_SHANGHU");
        conn.setRequestProperty("os", "ANDROID");
        conn.setRequestProperty("appType", APP_TYPE);
        conn.setRequestProperty("apiVersion", API_VERSION);
        conn.setRequestProperty("shopCode", user != null && user.getShopCode() != null ? user.getShopCode() : "");
        conn.setRequestProperty("companyCode", user != null && user.getCompanyCode() != null ? user.getCompanyCode() : "");
        conn.setRequestProperty("operator", user != null && user.getCode() != null ? user.getCode() : "");
        conn.setRequestProperty("Accept", "application/json");
    }

    /** 失败报文：head.errCode 不是成功码，body.errMsg 为提示 */
    private static String failure(String errCode, String errMsg) {
        JsonObject head = new JsonObject();
        head.addProperty("errCode", errCode);
        head.addProperty("errMsg", errMsg);
        JsonObject body = new JsonObject();
        body.addProperty("errMsg", errMsg);
        JsonObject root = new JsonObject();
        root.add("head", head);
        root.add("body", body);
        return root.toString();
    }

    // ------------------------------------------------------------------ multipart

    private static boolean isFileValue(Object v) {
        if (v instanceof File) {
            return true;
        }
        if (v instanceof Object[]) {
            for (Object o : (Object[]) v) {
                if (o instanceof File) return true;
            }
        }
        if (v instanceof Collection) {
            for (Object o : (Collection<?>) v) {
                if (o instanceof File) return true;
            }
        }
        return false;
    }

    private static void writeMultipart(OutputStream out, String boundary, Map<String, Object> form) throws IOException {
        for (Map.Entry<String, Object> e : form.entrySet()) {
            for (Object v : values(e.getValue())) {
                out.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
                String name = e.getKey().replace("\"", "%22");
                if (v instanceof File) {
                    File f = (File) v;
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    out.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
                            + f.getName().replace("\"", "%22") + "\"\r\nContent-Type: "
                            + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    try (FileInputStream in = new FileInputStream(f)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                } else {
                    out.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(text(v).getBytes(StandardCharsets.UTF_8));
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    /** 数组、集合展开为多个值；null 不发送 */
    private static List<Object> values(Object v) {
        List<Object> list = new ArrayList<>();
        if (v instanceof Object[]) {
            for (Object o : (Object[]) v) if (o != null) list.add(o);
        } else if (v instanceof Collection) {
            for (Object o : (Collection<?>) v) if (o != null) list.add(o);
        } else if (v != null) {
            list.add(v);
        }
        return list;
    }

    private static String text(Object v) {
        if (v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Character) {
            return String.valueOf(v);
        }
        if (v instanceof Date) {
            return GSON.toJson(v).replace("\"", "");
        }
        return GSON.toJson(v);
    }

    // ------------------------------------------------------------------ 工具

    private static void write(HttpURLConnection conn, byte[] data) throws IOException {
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(data.length);
        OutputStream out = conn.getOutputStream();
        out.write(data);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean isDemonstration() {
        try {
            return Local.getDemonstration();
        } catch (RuntimeException e) {
            // Local 尚未 init（没有 Application 时）
            return false;
        }
    }

    // ------------------------------------------------------------------ 实体类型

    /** T 的类（子类声明 extends BaseDao<X> 时为 X），无法确定时为 Object */
    @SuppressWarnings("unchecked")
    protected Class<T> entityClass() {
        Type t = getClass().getGenericSuperclass();
        while (t instanceof Class && t != Object.class && !BaseDao.class.equals(t)) {
            t = ((Class<?>) t).getGenericSuperclass();
        }
        if (t instanceof ParameterizedType) {
            Type a = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (a instanceof Class) {
                return (Class<T>) a;
            }
            if (a instanceof ParameterizedType) {
                return (Class<T>) ((ParameterizedType) a).getRawType();
            }
        }
        return (Class<T>) Object.class;
    }

    /** REST 资源名：类名转下划线小写复数，如 UserSchedule → user_schedules */
    protected String resourceName() {
        String name = entityClass().getSimpleName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
        if (name.endsWith("y") && !name.matches(".*[aeiou]y$")) {
            return name.substring(0, name.length() - 1) + "ies";
        }
        if (name.endsWith("s") || name.endsWith("x") || name.endsWith("ch") || name.endsWith("sh")) {
            return name + "es";
        }
        return name + "s";
    }

    /** 用 T 的 getFromJson(String) 解析，没有时按 JSON 直接转换 */
    @SuppressWarnings("unchecked")
    protected T parseOne(String json) {
        Class<T> cls = entityClass();
        try {
            Method m = cls.getMethod("getFromJson", String.class);
            if (cls.isAssignableFrom(m.getReturnType())) {
                return (T) m.invoke(null, json);
            }
            Object r = m.invoke(null, json);
            if (r instanceof BaseListModel && ((BaseListModel<?>) r).getLists() != null
                    && !((BaseListModel<?>) r).getLists().isEmpty()) {
                return (T) ((BaseListModel<?>) r).getLists().get(0);
            }
            return null;
        } catch (NoSuchMethodException e) {
            try {
                return GSON.fromJson(json, cls);
            } catch (RuntimeException ex) {
                return null;
            }
        } catch (Exception e) {
            Logger.e("BaseDao parse " + cls.getSimpleName() + " : " + e);
            return null;
        }
    }

    /** 用 T 的 getListFromJson(String) 解析（List 或 BaseListModel），没有时按 JSON 数组转换；从不返回 null */
    @SuppressWarnings("unchecked")
    protected List<T> parseList(String json) {
        Class<T> cls = entityClass();
        try {
            Object r = cls.getMethod("getListFromJson", String.class).invoke(null, json);
            if (r instanceof BaseListModel) {
                r = ((BaseListModel<?>) r).getLists();
            }
            if (r instanceof List) {
                return (List<T>) r;
            }
        } catch (NoSuchMethodException e) {
            try {
                List<T> list = GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
                if (list != null) {
                    return list;
                }
            } catch (RuntimeException ignored) {
            }
        } catch (Exception e) {
            Logger.e("BaseDao parse list " + cls.getSimpleName() + " : " + e);
        }
        return new ArrayList<>();
    }

    /** 实体的字段（按 JSON 转成的键值） */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> fieldsOf(Object entity) {
        if (entity == null) {
            return new HashMap<>();
        }
        JsonElement tree = GSON.toJsonTree(entity);
        if (!tree.isJsonObject()) {
            return new HashMap<>();
        }
        Map<String, Object> map = GSON.fromJson(tree, Map.class);
        return map == null ? new HashMap<String, Object>() : map;
    }
}
