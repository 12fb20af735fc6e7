/*
 * Shows a pull-to-refresh list of feeds for one source given in the extras, either a user's feeds
 * or a subject's. initViews reads the extras, builds the adapter and listener through
 * initPullListener, and triggers the first load. On each page, doLoad picks the service call from
 * ofType, and update swaps the source and reloads.
 */
package com.ralbevex.cynevio.activity.feed;

import android.os.Bundle;
import android.widget.ListView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.FeedAdapter;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.service.FeedService;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;

public class AllOfFeedActivity extends BaseAc {
    protected String title;
    protected boolean isAll;
    protected int feedType;
    protected MyOnPullListener<Feed> myOnPullListener;
    protected ListView listView;
    private String sourceCode;
    private String ofType;
    private FeedAdapter myAdapter;
	private String name ;
	private int parentType ;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_main);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            this.sourceCode = bundle.getString("sourceCode");
            this.ofType = bundle.getString("ofType");
            this.name =bundle.getString("name");
            this.parentType =bundle.getInt("parentType");
        } 
        // The feed type here is fixed at 2016 and is not taken from the extras.
        this.feedType = 2016;
        aq.id(R.id.tv_righticon).invisible();
        aq.id(R.id.tv_title).text(name+"的动态");
        // listView must exist before initPullListener runs, because that method sets the adapter
        // on it.
        listView = aq.id(R.id.share_group_list).getListView();
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        myOnPullListener = initPullListener();
        myOnPullListener.pullToRefreshLayout.autoRefresh();
    }

    public void update(String sourceCode, String ofType) {
        this.sourceCode = sourceCode;
        this.ofType = ofType;
        myOnPullListener.pullToRefreshLayout.autoRefresh();
    }

    private MyOnPullListener<Feed> initPullListener() {
        // The adapter gets parentType as read from the extras, before doLoad may replace a 0 with
        // 2016.
        myAdapter = new FeedAdapter(this, parentType);
        listView.setAdapter(myAdapter);
        myOnPullListener = new MyOnPullListener<Feed>(aq,
                myAdapter) {
            protected BaseListModel<Feed> doLoad(int curPage,
                    int perPage) {
                myAdapter.setPage(curPage);
                // Only an ofType of exactly "AT" loads by user, so a missing extra falls to the
                // subject branch. A parentType of 0 is replaced by 2016 for this and all later
                // pages.
                if ("AT".equals(ofType)) { // by user
				    if (parentType == 0) {
					    parentType = 2016 ;
				    } 
	                return FeedService.getInstance().findFeedsOfUser(sourceCode, parentType, curPage);
                } else {
	                return FeedService.getInstance().findFeedsOfSubject(sourceCode, curPage,2016);
                }
            }

        };
        return myOnPullListener;
    }

}
