/*
 * Wraps discover page requests: each method builds a parameter map, posts it through BaseDao's
 * doPost and hands the reply text to a DiscoverMessage parser.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.DiscoverMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 发现页：文章列表、Banner、导览、公共消息，以及各条目的跳转地址
 */
public class DiscoverService extends BaseDao<DiscoverMessage> {
    /**
     * Created eagerly when the class loads; every caller of getInstance shares this one instance.
     */
    private static final DiscoverService INSTANCE = new DiscoverService();

    public static final DiscoverService getInstance() {
        return INSTANCE;
    }

    /**
     * 发现页数据：_5 Banner，_6 导览，_7 公共消息，_9 分页的文章列表
     */
    public DiscoverMessage getDiscoverMessage(int page, int pageSize) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The page number is sent under the key pageIndex, not page.
        map.put("pageIndex", page);
        map.put("pageSize", pageSize);
        return DiscoverMessage.getDiscoverMessageFromJson(doPost(ServiceSource.GET_DISCOVER_MESSAGE_LIST, map));
    }

    /**
     * 条目的跳转地址：resourceTypeName 为 H5 时回 url，NATIVE 时回原生页
     */
    public DiscoverMessage.UrlMessage getOuterUrl(String code, String resourceTypeName, String outerUrl) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("code", code);
        map.put("resourceTypeName", resourceTypeName);
        map.put("outerUrl", outerUrl);
        // Posts to a literal path rather than a ServiceSource constant like the list request; the
        // reply is parsed by DiscoverMessage.getModel into a UrlMessage.
        return DiscoverMessage.getModel(doPost("/newapi/cms/fx/outerUrl.jhtml", map));
    }

    /**
     * 导览入口的地址，name 为导览名（resource 资源、yq 邀请）
     */
    public DiscoverMessage.UrlMessage getGuideUrl(String name) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", name);
        return DiscoverMessage.getModel(doPost("/newapi/cms/fx/guideUrl.jhtml", map));
    }
}
