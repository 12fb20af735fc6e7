/*
 * Base for table-style analysis screens whose rows scroll sideways in step, with data loaded page
 * by page into a pull-up list. Subclasses call initDate, InitPullView and initShopInfo, and they
 * implement doAction to load the current page into datas using the shared query fields. A date
 * pick or a shop pick goes through reload, which resets page to 1 before doAction. Each row's
 * CHScrollView is added to mHScrollViews, and onScrollChanged moves every registered view except
 * mTouchView to the same offset.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.ui.pop.PWShopListTitle;
import com.ralbevex.cynevio.ui.scrollview.CHScrollView;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullableListView;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;
import com.ralbevex.cynevio.util.type.AnalyzeType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class BaseTableAnalyzeActivity extends BaseAc implements OnEventListener<Integer> {

    /**
     * Created only for user type 4, and onEvent reads its shop list, so shop picks work only for
     * that user type.
     */
    protected PWShopListTitle shopSpinner; //店铺选择

    /**
     * 开始处理查询条件
     */
    protected int checkType = 0;//日月
    protected String sortType = AnalyzeType.ANALYZE_SORT_YEJI;//排序类型
    protected String sortBy = AnalyzeType.SORT_BY_DESC;//降序 还是升序
    /**
     * The date popup keeps this in step with checkType: DATA_DAY when checkType is 0, DATA_MONTH
     * otherwise.
     */
    protected String searchType = AnalyzeType.DATA_DAY;//月/日
    /**
     * initDate sets this from Tools.addDay with an offset of 0 from the current time, and the
     * popup replaces it later.
     */
    protected Date date; //日期

    /**
     * 处理数据
     */
    protected String shopCode;//默认店铺

    protected PullableListView mListView;
    protected ScrollAdapter mAdapter;
    protected PullToRefreshLayout pullToRefreshLayout;

    protected List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
    protected Map<String, String> data = null;

    /**
     * 其他数据
     */
    /**
     * 页数
     */
    protected int page = 1;


    /**
     * pullToRefreshLayout must already be set by InitPullView, or this call fails after doAction.
     * Pull-up is re-enabled each time the table restarts from page 1.
     */
    protected void reload() {
        page = 1;/*初始化页数*/
        doAction();/*加载Listview 数据*/
        pullToRefreshLayout.setPullUpEnable(true);
    }

    protected void initShopInfo() {
        // Type 4 users load nothing until they pick a shop from the title popup; all other users
        // are fixed to their own shop and load at once.
        if (Local.getUser().getUserType().intValue() == 4) {
            shopSpinner = new PWShopListTitle(BaseTableAnalyzeActivity.this, aq.id(R.id.tv_title).getTextView(), R.drawable.icon_arrow_down_white,R.drawable.icon_arrow_up_white);
            shopSpinner.setOnOKListener(BaseTableAnalyzeActivity.this);
            aq.id(R.id.tv_title).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shopSpinner.show(v);
                }
            });
        } else {
            shopCode = Local.getUser().getShopCode();
            reload();
        }
    }

    protected List<CHScrollView> mHScrollViews = new ArrayList<CHScrollView>();

    /**
     * The header scroll view goes into mHScrollViews before any row is bound, so each new row
     * takes its starting offset from a registered view.
     */
    protected void initDate(final Context context){
		CHScrollView title_scroll_view = (CHScrollView) findViewById(R.id.item_scroll_title);
		mHScrollViews.add(title_scroll_view);
        mListView = (PullableListView) findViewById(R.id.lv_product_info);
        date= Tools.addDay(new Date(), 0);
        String text =Strings.textDate(date);
        aq.id(R.id.appointment_date_tv).text(text);

        aq.id(R.id.date_top_layout).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current checkType so the popup reopens in the last chosen day or
                // month mode.
                final PWSelDate pw = new PWSelDate(context, date, checkType, 5);
                pw.setOnEventListener(new OnEventListener() {
                    @Override
                    public void onEvent(View v, EventAction e) {
						// Only dates whose start-of-day form is not later than today's are
						// applied; otherwise a toast is shown and the query stays the same.
						if (Strings.formatDateStart(pw.getDate()).getTime() <= Strings.formatDateStart(
								new Date()).getTime()) {
							date = pw.getDate();
							checkType=pw.getType();
							if (checkType == 0) {
								searchType = AnalyzeType.DATA_DAY;
								aq.id(R.id.appointment_date_tv).getTextView().setText(Strings.textDate(date));
							} else {
								searchType = AnalyzeType.DATA_MONTH;
								aq.id(R.id.appointment_date_tv).getTextView().setText(Strings.formatDateToMonth(date));
							}
							reload();
						}else{
							UIUtils.showToast(BaseTableAnalyzeActivity.this, "该时段无法查询");
						}
                    }
                }).show(v);
            }
        });
        
    }

    /**
     * Pull-down is turned off and only pull-up loads more. The load is reported as a success as
     * soon as doAction returns.
     */
    protected void InitPullView(){
		pullToRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();//使用PullToRefreshView
		pullToRefreshLayout.setPullDownEnable(false);//下拉刷新不允许
		pullToRefreshLayout.setPullUpEnable(true);//加载更多 允许
		pullToRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// page is raised before doAction, so doAction reads the next page number, for
				// example 2 after the first pull-up.
				++page;
				doAction();
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		});
    }
    
    protected abstract void doAction();

    /**
     * 以下为点击切换店面的事件
     */
    @Override
    public void onEvent(View v, EventAction<Integer> e) {
        // e.obj is the index into shopSpinner.getShops(); for example, 2 selects the third shop.
        doAction(shopSpinner.getShops().get(e.obj.intValue()));
    }

    /**
     * Switching shop also retitles the screen and restarts from page 1 through reload.
     */
    private void doAction(Shop shop) {
        shopCode = shop.getCode();
        setTitle(shop.getName());
        reload();
    }

    /**
     * SimpleAdapter that binds rows itself so it can register each row's horizontal scroller,
     * alternate row backgrounds and shrink long text in the first column.
     */
    public class ScrollAdapter extends SimpleAdapter {

        private Context context;
        private List<? extends Map<String, ?>> datas;
        private int res;
        private String[] from;
        private int[] to;
        /** The first column's laid-out text size, restored before each row is checked. */
        private float firstTextSize = 0;

        public ScrollAdapter(Context context,
                             List<? extends Map<String, ?>> data, int resource,
                             String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.context = context;
            this.datas = data;
            this.res = resource;
            this.from = from;
            this.to = to;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Only newly inflated rows are registered and tagged. The tag array follows the order
            // of to, so itemviews[i] shows the value under from[i].
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(res, null);
                addHViews((CHScrollView) convertView
                        .findViewById(R.id.item_chscroll_scroll));
                View[] itemviews = new View[to.length];
                for (int i = 0; i < to.length; i++) {
                    View itemView = convertView.findViewById(to[i]);
                    itemviews[i] = itemView;
                }
                convertView.setTag(itemviews);
            }

            // Alternates backgrounds: position 0 gets #fbfbfb and position 1 gets #ffffff.
            if (position % 2 == 1) {
                convertView.findViewById(R.id.item_product_analyze).setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                convertView.findViewById(R.id.item_product_analyze).setBackgroundColor(Color.parseColor("#fbfbfb"));
            }
            checkWidowWidth(new AQ(convertView));
            View[] itemviews = (View[]) convertView.getTag();
            // Each row map must hold a non-null value for every key in from, because each value is
            // turned into text with toString().
            for (int i = 0; i < itemviews.length; i++) {
                if(i == 0){
                	//设置第一个TextView 的展示长度
                	if (firstTextSize == 0) {
                		firstTextSize = ((TextView) itemviews[i]).getTextSize();
                	}
                	((TextView) itemviews[i]).setTextSize(TypedValue.COMPLEX_UNIT_PX, firstTextSize);
                	checkViewLength((TextView) itemviews[i], datas.get(position).get(from[i]).toString());
                }
                ((TextView) itemviews[i]).setText(datas.get(position).get(from[i]).toString());
            }
            return convertView;
        }

    }


    //添加滑动事件，用于滑动时屏幕跟着滑动
    public HorizontalScrollView mTouchView;

    /**
     * Skips mTouchView so the view being dragged is not scrolled again by its own event.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {

        for (CHScrollView scrollView : mHScrollViews) {
            //防止重复滑动
            if (mTouchView != scrollView)
                scrollView.smoothScrollTo(l, t);
        }

    }

    /**
     * A new row takes the horizontal offset of the last registered view. The scroll is posted
     * through mListView so it runs later, and an offset of 0 needs no scroll.
     */
    public void addHViews(final CHScrollView hScrollView) {
        if (!mHScrollViews.isEmpty()) {
            int size = mHScrollViews.size();
            CHScrollView scrollView = mHScrollViews.get(size - 1);
            final int scrollX = scrollView.getScrollX();
            //在addHView时调用会马上滚动到scrollX的位置
            if (scrollX != 0) {
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        hScrollView.scrollTo(scrollX, 0);
                    }
                });
            }
        }
        mHScrollViews.add(hScrollView);
    }

    /**
     * Replaces the view's params with LinearLayout params that fill the parent's height; the width
     * value is used as given, in pixels.
     */
    protected void setViewParams(View v, int widthDp) {
        ViewGroup.LayoutParams p = new LinearLayout.LayoutParams(widthDp,
                ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(p);
    }

    /**
     * Changes only the width of the view's existing params and keeps the other fields.
     */
    protected void setLayoutViewParams(View v, int widthDp) {
        ViewGroup.LayoutParams p = v.getLayoutParams();

        p.width = widthDp;
        v.setLayoutParams(p);
    }

	/**
	 * 判断控件的头文字是哪名，，然后判断是不是大于100 ，，大于一百，，让头文字缩小
	 */
	public void checkViewLength(TextView view, String tvText) {
		// Compares the measured text width with 100dp converted by Local.dip2px; wider text is set
		// to size 10 with setTextSize(float), which Android reads as sp.
		float tvlength = Strings.getTextViewLength(view, tvText);
		if(tvlength > Local.dip2px(100)){
			view.setTextSize(10);
		}
	}

	/**
	 * Called once per bound row with a wrapper around the row view; it does nothing here, so
	 * subclasses can override it to change the row's views.
	 */
	public void checkWidowWidth(AQ aq) {
	}

}
