/*
 * Connects the PullToRefreshLayout found under R.id.refresh_view to a list adapter and runs paged
 * loading through the subclass's doLoad. Pull-down reloads page 1 and replaces the adapter data;
 * pull-up requests curPage and appends to it. Each request goes through aq.action, and its
 * callback updates the adapter, the background and the layout's pull-up state. The two paths share
 * curPage: refresh resets it to 1, and load-more moves it to 2 before its first request. After
 * that, onLoadData advances it after each non-empty page. For example, refresh, then two
 * load-mores, requests pages 1, 2 and 3.
 */
package com.ralbevex.cynevio.ui.view.pulltorefreshlayout;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.event.RedPointEvent;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.ui.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 上拉加载，下拉刷新的封装类
 */
public abstract class MyOnPullListener<T> implements PullToRefreshLayout.OnPullListener {
    public PullToRefreshLayout pullToRefreshLayout;
    private AQ aq;
    private int curPage = 1;
    private int perPage = 20;
    private BaseArrayAdapter<T, ?> adapter;
    private ListView listView;
    /**
     * Decides whether pull-up is allowed after a refresh; only the setter changes it. An empty or
     * failed refresh disables pull-up until the next refresh with items.
     */
    private boolean mFirstPullUpEnable = true;
    private int feedType;
    private boolean isSendEvent = false;

    /**
     * Requires the AQ root to hold a PullToRefreshLayout with id refresh_view whose pullable view
     * is a ListView or null; any other view type makes the cast throw. The listener is registered
     * last, after the adapter is attached, so pulls reach this object.
     */
    public MyOnPullListener(AQ aq, BaseArrayAdapter<T, ?> adapter) {
        this.aq = aq;
        this.adapter = adapter;
        pullToRefreshLayout = (PullToRefreshLayout)aq.id(R.id.refresh_view).getView();
        listView = (ListView) pullToRefreshLayout.getPullableView();
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        pullToRefreshLayout.setOnPullListener(this);
    }

    public MyOnPullListener(AQ aq, BaseArrayAdapter<T, ?> adapter, int feedType) {
        this.aq = aq;
        this.adapter = adapter;
        this.feedType = feedType;
        pullToRefreshLayout = (PullToRefreshLayout)aq.id(R.id.refresh_view).getView();
        listView = (ListView) pullToRefreshLayout.getPullableView();
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        pullToRefreshLayout.setOnPullListener(this);
    }

    /**
     * With isSendEvent true, every successful refresh or load-more posts a
     * RedPointEvent("REFRESH") on the default EventBus.
     */
    public MyOnPullListener(AQ aq, BaseArrayAdapter<T, ?> adapter, boolean isSendEvent) {
        this.aq = aq;
        this.adapter = adapter;
        this.isSendEvent = isSendEvent;
        pullToRefreshLayout = (PullToRefreshLayout)aq.id(R.id.refresh_view).getView();
        listView = (ListView) pullToRefreshLayout.getPullableView();
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        pullToRefreshLayout.setOnPullListener(this);
    }

    /**
     * Passed to makeNotice on each successful refresh; this class returns false.
     */
    public boolean isSound() {

        return false;
    }

    public void setmFirstPullUpEnable(boolean mFirstPullUpEnable) {
        this.mFirstPullUpEnable = mFirstPullUpEnable;
    }

    public ListView getListView() {
        return listView;
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    /**
     * Starts the first load without a user gesture by running the same path as a pull-down.
     */
    public void startLoad() {
        onRefresh(pullToRefreshLayout);
    }

    /**
     * Replaces the empty-list background once items are present.
     */
    private void setBackgroundRefresh() {
        aq.id(R.id.refresh_view).getView().setBackgroundColor(Color.parseColor("#f4f4f4"));
    }

    protected void doLoadEmpty() {
        aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_list_bg);
    }

    /**
     * Draws the empty layout with the given text off screen and uses that image as the refresh
     * view's background. Measuring with UNSPECIFIED gives the layout its natural size, and
     * layout() sizes it so the drawing cache holds content. The local aq targets the inflated
     * view, while this.aq still targets the screen.
     */
    protected void doLoadEmpty(String emptyInfo) {
        View view = LayoutInflater.from(aq.getContext()).inflate(R.layout.empty_list_background, null);
        AQ aq = new AQ(view);
        aq.id(R.id.empty_info).text(emptyInfo);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(view.getDrawingCache(true));
        BitmapDrawable bd = new BitmapDrawable(null, bm);

        this.aq.id(R.id.refresh_view).getView().setBackground(bd);
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        this.aq.action(new Action<BaseListModel<T>>() {
            @Override
            public BaseListModel<T> action() {
                // A refresh always asks for page 1, whatever curPage holds.
                return doLoad(1, perPage);
            }

            @Override
            public void callback(int i, String s, BaseListModel<T> groupListPageData, AjaxStatus ajaxStatus) {
                // Starts from the configured flag, so a non-empty refresh restores the setter's
                // choice even after an earlier empty refresh turned pull-up off.
                boolean pullUpEnable = mFirstPullUpEnable;
                // Status 0 with a non-null model counts as success; anything else shows the empty
                // background.
                if (i == 0 && groupListPageData != null) {
                    makeNotice(groupListPageData.getLists(), isSound());
                    setSendEvent();
                    // Page 1 is now on screen, so the next load-more moves to page 2.
                    curPage = 1;
                    // A null or empty list clears the adapter and disables pull-up. The next block
                    // then skips, because it needs a non-empty list.
                    if (groupListPageData.getLists() == null || (groupListPageData.getLists() != null && groupListPageData.getLists().size() == 0)) {
                        adapter.setData(new ArrayList<T>());
                        adapter.notifyDataSetChanged();
                        doLoadEmpty();
                        pullUpEnable = false;
                    }

                    if (groupListPageData.getLists() != null && groupListPageData.getLists().size() != 0) {
                        adapter.setData(groupListPageData.getLists());
                        adapter.notifyDataSetChanged();
                        setBackgroundRefresh();
                    }
                } else {
                    doLoadEmpty();
                    pullUpEnable = false;
                }


                // The refresh is always finished with state 0, on failure as well, and then the
                // computed pull-up flag is applied.
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(0);
                    pullToRefreshLayout.setPullUpEnable(pullUpEnable);
                }

            }

            @Override
            public int getSilentType() {
                return -1;
            }

        });
    }

    private void setSendEvent() {
        if(isSendEvent) {
            EventBus.getDefault().post(new RedPointEvent("REFRESH"));
        }
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // After a refresh curPage is still 1, but page 1 is already shown. After a successful
        // load-more it already names the next page.
        if (curPage == 1) {
            curPage = 2;
        }
        this.aq.action(new Action<BaseListModel<T>>() {
            @Override
            public BaseListModel<T> action() {
                return doLoad(curPage, perPage);
            }

            @Override
            public void callback(int i, String s, BaseListModel<T> groupListPageData, AjaxStatus ajaxStatus) {
                if (i == 0 && groupListPageData != null) {

                    setSendEvent();
                    onLoadData(groupListPageData.getLists());
                    setBackgroundRefresh();
                } else {
                    // On failure, loadmoreFinish gets state 1 and curPage stays unchanged, so the
                    // next pull asks for the same page again.
                    pullToRefreshLayout.loadmoreFinish(1);
                }
            }

            @Override
            public int getSilentType() {
                return -1;
            }
        });
    }

    /**
     * For each incoming item, walks the adapter's current data until it finds an equal entry. The
     * adapter and both lists are left unchanged. adapter.getData() must be non-null whenever
     * newObjects has items.
     */
    public void makeNotice(List<T> newObjects, boolean isSound) {
        List<T> data = adapter.getData();
        if (newObjects != null && newObjects.size() > 0) {
            for (T newObject : newObjects) {
                // 在现有数据中查找相同的条目
                Iterator<T> iterator = data.iterator();
                while (iterator.hasNext() && !newObject.equals(iterator.next())) {
                }
            }
        }
    }

    /**
     * page is 1-based: it is called with (1, perPage) on refresh and (curPage, perPage) on
     * load-more.
     */
    protected abstract BaseListModel<T> doLoad(int page, int count);

    /**
     * A non-empty page is appended and advances curPage by one. An empty page after the first
     * disables pull-up, finishes the load and shows a "no more" toast.
     */
    protected void onLoadData(List<T> object) {
        if (object != null && object.size() > 0) {
            curPage++;
            for (T t : object) {
                adapter.add(t);
            }
            adapter.notifyDataSetChanged();
            pullToRefreshLayout.loadmoreFinish(0);
        } else {
            if (curPage != 1) {
                pullToRefreshLayout.setPullUpEnable(false);
                pullToRefreshLayout.loadmoreFinish(0);
                UIUtils.showToast(aq.getContext(), "没有更多了！");
            }
        }
    }
}
