/*
 * Shows the like and reply summary under one feed item: the two totals, a grid of thumbs, up to
 * five inflated reply rows, and "more" links that open the full list screen. setFeed stores the
 * feed and rebuilds every child view from it, so calling setFeed again reuses the view for another
 * item. The grid width comes from a one-shot layout listener registered in initView. onClick
 * combines the type given through setType with the stored feed's code. setFeedListType must be
 * called before setFeed, because each reply row copies it when it is built.
 */
package com.ralbevex.cynevio.ui.feed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.feedlist.FeedCommentListActivity;
import com.ralbevex.cynevio.adapter.ThumbAdapter;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.model.feedlist.FeedListType;
import com.ralbevex.cynevio.model.feedlist.FeedNew;
import com.ralbevex.cynevio.ui.AutoStretchTextView;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;
import java.util.List;

public class FeedItemFavoCommen extends RelativeLayout implements View.OnClickListener {
    private GridView mGridView;
    private RelativeLayout favoRel, commenRel;
    private TextView lookMore, lookMoreFavo, favoriteCount, commentCount;
    private View divider;
    private FeedNew mFeed;
    private FeedListType feedListType;
    private LinearLayout root;
    /**
     * Grid width handed to ThumbAdapter, set once after the first layout to the root's width less
     * 290; a setFeed call made before that layout passes 0.
     */
    int width;
    /**
     * Sent as the "types" extra when a more link opens the list screen.
     */
    private int type;
    private LinearLayout commentLayout;
    /**
     * Replaced by a fresh AQ for each reply row built in createView.
     */
    private AQ aq;

    public void setFeedListType(FeedListType feedListType) {
        this.feedListType = feedListType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TextView getCommentCount() {
        return commentCount;
    }

    public TextView getFavoriteCount() {
        return favoriteCount;
    }

    public FeedItemFavoCommen(Context context) {
        super(context);
        initView(context);
    }

    public FeedItemFavoCommen(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setFeed(FeedNew feed) {
        mFeed = feed;
        setData();
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_feed_favo, this);
        mGridView = (GridView) findViewById(R.id.comment_image_grid_view);
        favoRel = (RelativeLayout) findViewById(R.id.favo_rel);
        commenRel = (RelativeLayout) findViewById(R.id.commen_rel);
        divider = findViewById(R.id.divider);
        lookMore = (TextView) findViewById(R.id.look_more);
        lookMore.setOnClickListener(this);
        commentCount = (TextView) findViewById(R.id.comment_count);
        favoriteCount = (TextView) findViewById(R.id.favorite_count);
        lookMoreFavo = (TextView) findViewById(R.id.look_more_favo);
        lookMoreFavo.setOnClickListener(this);
        root = (LinearLayout) findViewById(R.id.root);
        commentLayout = (LinearLayout) findViewById(R.id.conmment_lin);
        ViewTreeObserver vto = root.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first callback, so width is computed once and
                // not on every later layout pass.
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                width = root.getWidth() - 290;
            }
        });
    }

    private void setData() {

        // Likes and replies share one item type; the totals shown below come from separate counts,
        // not from these list sizes.
        List<FeedNew.ReplyAndThumb> thumbs = mFeed.getThumbs();
        List<FeedNew.ReplyAndThumb> replies = mFeed.getReplies();
        favoriteCount.setText(mFeed.getThumbNum() + "");
        commentCount.setText(mFeed.getReplyNum() + "");
        if (thumbs != null && !thumbs.isEmpty()) {
            // The more link follows the total like count, not the list size: a total of 6 shows it
            // even if only 5 thumbs came back.
            if (mFeed.getThumbNum() > 5) {
                lookMoreFavo.setVisibility(VISIBLE);
            } else {
                lookMoreFavo.setVisibility(GONE);
            }
            favoRel.setVisibility(VISIBLE);
            // A new adapter is built on each call, so a reused view does not keep the previous
            // feed's thumbs.
            ThumbAdapter adapter = new ThumbAdapter(getContext(), R.layout.item_share_comment_image_grid, 1, width);
            mGridView.setAdapter(adapter);
            adapter.setData(thumbs);
            adapter.notifyDataSetChanged();
        } else {
            favoRel.setVisibility(GONE);
        }

        if (replies != null && !replies.isEmpty()) {
            commenRel.setVisibility(VISIBLE);
            // Clears rows from an earlier setData before adding new ones; without this a reused
            // view would stack replies.
            commentLayout.removeAllViews();

            // Caps the rows at five: 3 replies give 3 rows, 8 replies give 5.
            int count = 5;
            if (replies.size() > 5) {
                count = 5;
            } else {
                count = replies.size();
            }
            for (int i = 0; i < count; i++) {
                View view = createView(getContext(), replies.get(i), i, replies);
                commentLayout.addView(view);
            }
            if (mFeed.getReplyNum() > 5) {
                lookMore.setVisibility(VISIBLE);
            } else {
                lookMore.setVisibility(View.GONE);
            }

        } else {
            commenRel.setVisibility(GONE);
        }
        // The divider sits between the two sections, so it shows only when both likes and replies
        // are non-empty.
        if (thumbs == null || thumbs.isEmpty() || replies == null || replies.isEmpty()) {
            divider.setVisibility(GONE);
        } else {
            divider.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        // Needs setFeed to have run, since mFeed is read here; the "type" extra is 1 for the reply
        // list and 2 for the like list.
        Bundle bundle = new Bundle();
        bundle.putInt("types", type);
        bundle.putString("code", mFeed.getCode());
        switch (v.getId()) {
            case R.id.look_more:
                bundle.putInt("type", 1);
                GoPageUtil.goPage(getContext(), FeedCommentListActivity.class, bundle);
                // The cast requires the view's context to be an Activity, otherwise it throws
                // ClassCastException.
                UIUtils.anim2Left((Activity) getContext());
                break;
            case R.id.look_more_favo:
                bundle.putInt("type", 2);
                GoPageUtil.goPage(getContext(), FeedCommentListActivity.class, bundle);
                UIUtils.anim2Left((Activity) getContext());
                break;
        }
    }

    /**
     * Builds one reply row; the mFeed parameter is the reply item and shadows the field, and list
     * is the whole reply list, used only to decide the separator line.
     */
    private View createView(Context context, FeedNew.ReplyAndThumb mFeed, int i, List<FeedNew.ReplyAndThumb> list) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_share_comment, null);
        aq = new AQ(view);
        ImageView header = (ImageView) view.findViewById(R.id.comment_avatar);
        TextView userText = (TextView) view.findViewById(R.id.comment_name);
        AutoStretchTextView contentText = (AutoStretchTextView) view.findViewById(R.id.comment_content);
        TextView timeText = (TextView) view.findViewById(R.id.comment_time);
        userText.setText(Strings.text(mFeed.getCommentName()));
        contentText.setFeedType(feedListType);
        contentText.setAtList(mFeed.getAtList());
        contentText.setText(mFeed.getContent(), AutoStretchTextView.StretchStatus.GONE);

        userText.setText(Strings.text(mFeed.getCommentName()));
        // createdAt goes into new Date, so it is read as epoch milliseconds.
        timeText.setText(Strings.getFriendlyTime(new Date(mFeed.getCreatedAt()), false));
        GlideUtil.loadImageWithSize(getContext(), Strings.getSmallAvatar(mFeed.getCommentAvatar()), header,
                R.raw.manager01, R.raw.manager01);
        // The line is hidden only under the last reply when it is not the fifth: 3 replies hide it
        // on row 2, 5 replies keep it on row 4, and with 8 replies no shown row is the last item,
        // so every row keeps it.
        if (i == list.size() - 1) {
            if (i == 4) {
                aq.id(R.id.line).visible();
            } else {
                aq.id(R.id.line).gone();
            }
        } else {
            aq.id(R.id.line).visible();
        }
        return view;
    }
}
