/*
 * Fetches one page of articles for a fixed article type and status, tagged with the logged-in
 * user's id, through a single shared service object.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.Article;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;

public class ArticleService extends BaseDao<Article> {

    private static final ArticleService INSTANCE = new ArticleService();

    public static final ArticleService getInstance() {
        return INSTANCE;
    }

    /**
     * 获取资讯列表
     *
     * @param currentPage 当前页(1开始)
     * @param pageSize    每页条数
     */
    public BaseListModel<Article> getListArticle(int currentPage, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        // Party type, party code, status and article type are fixed values sent on every call;
        // only the page, the page size and the clerk id vary.
        params.put("belongToPartyType", "huiduomei ");
        params.put("belongToPartyCode", "huiduomei ");
        params.put("status", "NORMAL");
        params.put("page", currentPage);
        params.put("pageSize", pageSize);
        params.put("articleTypeCode", "ARTICLETYPE299912310000101");
        // The clerk code comes from Local.getUid().
        params.put("clerkCode", Local.getUid());
        return Article.getListFromJson(doPost("/article/articleMag/list", params));
    }
}
