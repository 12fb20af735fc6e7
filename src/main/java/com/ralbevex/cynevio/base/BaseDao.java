package com.ralbevex.cynevio.base;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one HTTP layer of all the services. It runs inside an AQ action (AQ.action), whose background
 * step is an AQCallback, and sends through that callback's httpGet/httpPost/httpPut/httpDel/
 * httpFilePost: the {"head", "body"} envelope, the address rules of Config and the session headers
 * are written there once. A call made outside an AQ action (push's own thread) sends through an
 * AQCallback of its own. It returns the reply's text to the model parsers.
 */
public class BaseDao<T> {

    protected static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private static AQCallback http() {
        AQCallback action = AQCallback.getInstance();
        return action != null ? action : new AQCallback() {
            { status = new AjaxStatus(); } // what AQ.ajax would make before the call

            @Override
            protected Object doAction() {
                return null;
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Map<String, ?> params) {
        return params == null ? new HashMap<String, Object>() : (Map<String, Object>) params;
    }

    /** A body already written as JSON text (e.g. Customer.toParams) goes into the envelope as it reads. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(String json) {
        Map<String, Object> m = GSON.fromJson(json, Map.class);
        return m == null ? new HashMap<String, Object>() : m;
    }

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

    // ------------------------------------------------------------------ 请求

    public String doGet(String url) {
        return http().httpGet(url);
    }

    public String doGet(String url, Map<String, ?> params) {
        return http().httpGet(url, map(params));
    }

    public String doPost(String url) {
        return http().httpPost(url, null);
    }

    public String doPost(String url, Map<String, ?> params) {
        return http().httpPost(url, map(params));
    }

    public String doPut(String url, Map<String, ?> params) {
        return http().httpPut(url, map(params));
    }

    public String doPost(String url, String json) {
        return http().httpPost(url, map(json));
    }

    public String doPut(String url, String json) {
        return http().httpPut(url, map(json));
    }

    /** AQCallback.httpDo prefixes the server's address only for POST and PUT: a DELETE gets it here. */
    public String doDelete(String url) {
        return http().httpDel((Local.getDemonstration() ? Config.DEMONSTRATION_ADDRESS : Config.NORMAL_ADDRESS) + url);
    }

    public String doFilePost(String url, List<File> files) {
        return http().httpFilePost(url, files);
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
