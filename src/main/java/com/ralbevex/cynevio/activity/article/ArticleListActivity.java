/*
 * Shows a paged list of beauty-knowledge articles and opens a tapped article in an in-app web
 * page. setListView sets up the list view, the item click handler and a PagedListListener whose
 * doLoad fetches each page from ArticleService. loadData then starts loading, so it must run after
 * setListView has assigned listView.
 */
package com.ralbevex.cynevio.activity.article;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.adapter.ArticleListAdapter;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.Article;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.service.ArticleService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 美容知识
 */
public class ArticleListActivity extends BaseAc {
    private XListView listView;

    private ArticleListAdapter articleAdapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.common_xlistview);
        setTitle("美容知识");
        setListView();
        loadData();
    }

    private void setListView() {
        listView = (XListView) findViewById(R.id.common_xlistview);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);

        // Pull-to-refresh is off and load-more is on, so further pages come from scrolling to the
        // end rather than pulling down.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> v, View view, int position, long id) {
                // The item is read through the AdapterView so the position matches what the list
                // view reports, and it is cast to Article.
                Article article = (Article) v.getItemAtPosition(position);
                Bundle b = new Bundle();
                b.putString("url", Strings.ToBeDemonstrationH5New(Config.ARTICLE_PATH));
                b.putInt("type", 102);//102 美容知识
                // The web page parameters start from Tools.getH5HashMap, then get the article
                // code, the current token and the user's company name and code, and are wrapped
                // under a "json" key before being serialized into the "json" extra for AcWebView.
                Map<String, Object> map = Tools.getH5HashMap();
                map.put("code", article.getCode());
                map.put("token", Local.getToken());
                map.put("companyName", Strings.text(Local.getUser().getCompanyName()));
                map.put("companyCode", Local.getUser().getCompanyCode());
                Map<String, Object> parms = new HashMap<String, Object>();
                parms.put("json", map);
                b.putString("json", JsonUtil.toJson(parms));
                GoPageUtil.goPage(ArticleListActivity.this, AcWebView.class, b);
                UIUtils.anim2Left(ArticleListActivity.this);
            }
        });
        articleAdapter = new ArticleListAdapter(this);
        // The listener is not kept in a field; it is created with the list view and adapter, and
        // its doLoad returns each page from ArticleService for the page index and size it is
        // given.
        new PagedListListener<Article>(aq, listView, articleAdapter) {
            @Override
            protected BaseListModel<Article> doLoad(int pageIndex, int pageSize) {
                return ArticleService.getInstance().getListArticle(pageIndex, pageSize);
            }
        };
    }

    /**
     * The first page is requested through the list's load-more path, the only loading direction
     * enabled above.
     */
    private void loadData() {
        listView.startLoadMore();
    }
}
