/*
 * Shows a pull-to-refresh list of either replies or thumbs-up for one feed. The "type" extra picks
 * the adapter and title: 1 for comments, 2 for thumbs. The pull listener's doLoad fetches pages
 * for the same feed code and types, and autoRefresh starts the first load.
 */
package com.ralbevex.cynevio.activity.feedlist;

import android.os.Bundle;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.FeedComentAdapter;
import com.ralbevex.cynevio.adapter.ThumbAdapter;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.feedlist.FeedNew;
import com.ralbevex.cynevio.service.FeedListService;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullableListView;

/**
 * 评论点赞列表
 */
public class FeedCommentListActivity extends BaseAc {
    /**
     * Sent to the service as a decimal string, so the default -1 becomes "-1".
     */
    private int types;
    private String code;
    private PullableListView mPullableListView;
    private BaseArrayAdapter mFeedComentAdapter;

    private int type;//1评论列表 2 点赞列表
    protected MyOnPullListener<FeedNew.ReplyAndThumb> myOnPullListener;

    @Override
    protected void initViews(Bundle mSavedInstanceState) {
        setContentView(R.layout.activity_feed_comment_list_ac);
        // Each extra falls back to -1, and code to null, when the intent does not carry it.
        types = getIntent().getIntExtra("types", -1);
        code = getIntent().getStringExtra("code");
        type = getIntent().getIntExtra("type", -1);
        mPullableListView = (PullableListView) aq.id(R.id.share_group_list).getView();
        switch (type) {
            case 1:
                setTitle("评论列表");
                mFeedComentAdapter = new FeedComentAdapter(FeedCommentListActivity.this,
                        R.layout.item_feed_comments, 2);
                mPullableListView.setAdapter((FeedComentAdapter) mFeedComentAdapter);
                break;
            case 2:
                setTitle("点赞列表");
                mFeedComentAdapter = new ThumbAdapter(FeedCommentListActivity.this,
                        R.layout.item_feed_favos, 2);
                mPullableListView.setAdapter((ThumbAdapter) mFeedComentAdapter);
                break;
        }
        // The listener takes the adapter in its constructor, so it must be built after the switch
        // assigns one. autoRefresh then triggers the first doLoad.
        myOnPullListener = initPullListener();
        myOnPullListener.pullToRefreshLayout.autoRefresh();
    }

    private MyOnPullListener<FeedNew.ReplyAndThumb> initPullListener() {
        // The field is assigned here and again by the caller with the same object.
        myOnPullListener = new MyOnPullListener<FeedNew.ReplyAndThumb>(aq, mFeedComentAdapter) {
            @Override
            protected BaseListModel<FeedNew.ReplyAndThumb> doLoad(int curPage, int perPage) {

                // Any type other than 1 loads the thumbs-up list.
                if (type == 1) {
                    // Each request asks for 20 rows of page curPage for this feed code.
                    return FeedListService.getInstance().getReplyList(20, curPage, code, "" + types);
                } else {
                    return FeedListService.getInstance().getThumbList(20, curPage, code, "" + types);
                }

            }

            @Override
            public boolean isSound() {
                return true;
            }
        };
        return myOnPullListener;

    }
}
