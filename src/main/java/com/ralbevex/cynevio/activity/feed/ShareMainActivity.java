/*
 * Builds a feed list screen with a fixed title and a visible right-hand action, using the hooks
 * that BaseFeedActivity lets subclasses override. Tapping a row opens FeedListActivity for that
 * feed. The right-hand action opens FeedFormActivity. Each launch goes through GoPageUtil with its
 * own request code.
 */
package com.ralbevex.cynevio.activity.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.feedlist.FeedListActivity;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.util.EventCommon;
import com.ralbevex.cynevio.util.GoPageUtil;

public class ShareMainActivity extends BaseFeedActivity {

    /**
     * The value 1 serves two roles: it is the feedType this screen shows, and it is the request
     * code for the form launch.
     */
    private final static int FEED_FORM = 1;
    private final static int SHARE_DETAIL = 2;

    @Override
    protected void setFeedType() {
        isAll = true;
        aq.id(R.id.tv_title).visible();
        aq.id(R.id.tv_title_with_right).gone();
        // Showing the right-hand area is what lets users reach onRightClick.
        aq.id(R.id.rl_right).visible();
        aq.id(R.id.tv_title).text("分享");

        feedType = FEED_FORM;
    }


    public void onEventMainThread(EventCommon event) {
    }

    @Override
    public void setOnItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Feed feed = (Feed) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                // These extra keys must match the keys that FeedListActivity reads.
                bundle.putBoolean("praised", feed.getPraised());
                bundle.putString("feedCode", feed.getCode());
                bundle.putInt("position", position);
                // SHARE_DETAIL tells this launch apart from the FEED_FORM launch when a result
                // comes back.
                GoPageUtil.goPage(ShareMainActivity.this, FeedListActivity.class, bundle, SHARE_DETAIL);
            }
        });
    }

    @Override
    public void onRightClick() {
        Bundle bundle = new Bundle();
        // The literal 1 equals FEED_FORM, so the form opens with the same type this list shows.
        bundle.putInt("feedType", 1);
        GoPageUtil.goPage(this, FeedFormActivity.class, bundle, FEED_FORM);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
