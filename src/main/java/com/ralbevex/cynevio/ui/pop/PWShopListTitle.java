/*
 * Dropdown popup listing the shops returned by ShopService, anchored under a title TextView. The
 * constructor starts the load. On success, a non-empty result is wrapped with optional header and
 * footer rows and the OK listener is sent position 0. show builds the adapter, highlights the last
 * chosen row, caps the height and places the popup below the anchor; a row click reports its
 * position and closes. The TextView's right image switches to shownImgId while the popup is open
 * and back to normalImgId on dismiss.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.entity.CustomerObject;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店选择的弹框
 */
public class PWShopListTitle extends MenuPopup {
    private BaseAdapter menuAdapter;
    private ListView mListView;
    /**
     * Receives events of type 1 whose obj is a position in shops; that position counts the header
     * row as 0 when there is one.
     */
    protected OnEventListener<Integer> okListener;
    private AQ aq;
    // 当前选中的条目位置
    private int mPosition;
    /**
     * Replaced by each successful load. After wrapping it holds the header, the shops and the
     * footer in that order, so positions from the listener index it directly.
     */
    private List<Shop> shops = new ArrayList<>();
    private TextView textView;
    private int normalImgId;
    private int shownImgId;
    private String footer;
    private String header;

    public PWShopListTitle(Context context, TextView v, String header, String footer) {
        // this(context) already starts the load, so header and footer are read when the callback
        // runs, not when doAction is called.
        this(context);
        this.header = header;
        this.footer = footer;
        this.textView = v;
    }

    public PWShopListTitle(Context context, TextView v, int normalImgId, int shownImgId) {
        this(context);
        this.textView = v;
        this.normalImgId = normalImgId;
        this.shownImgId = shownImgId;
        // Shows the closed-state image right away.
        UIUtils.setRightImg(v, normalImgId);
    }

    public PWShopListTitle(Context context) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                0, Local.getWidthPx() / 2);
        this.aq = new AQ(context);
        mListView = this.getListView();
        doAction();
    }

    public PWShopListTitle setOnOKListener(OnEventListener<Integer> okListener) {
        this.okListener = okListener;
        return this;
    }

    public List<Shop> getShops() {
        return shops;
    }


    /**
     * Returns a holder for the header text, or null when header is empty; doAction uses it only as
     * a non-null test.
     */
    private CustomerObject addHeader() {
        if (!Strings.isNull(header)) {
            CustomerObject customerObject = new CustomerObject();
            customerObject.setData(header);
            return customerObject;
        } else {
            return null;
        }
    }

    private CustomerObject addFooter() {
        if (!Strings.isNull(footer)) {
            CustomerObject customerObject = new CustomerObject();
            customerObject.setData(footer);
            return customerObject;
        } else {
            return null;
        }
    }

    public void doAction() {
        aq.action(new Action<BaseListModel<Shop>>() {
            @Override
            public BaseListModel<Shop> action() {
                return ShopService.getInstance().findAllList();
            }

            @Override
            public void callback(int code, String url,
                                 BaseListModel<Shop> object, AjaxStatus status) {
                if (code == 0 && object != null) {
                    shops = object.getLists();

                    // An empty result is left as it is, without header or footer rows.
                    if (shops.size() > 0) {
                        List<Shop> datas = new ArrayList<>();
                        if (addHeader() != null) {
                            Shop shop = new Shop();
                            shop.setName(header);
                            datas.add(shop);
                        }
                        for (Shop shop : shops) {
                            datas.add(shop);
                        }
                        if (addFooter() != null) {
                            Shop shop = new Shop();
                            shop.setName(footer);
                            // The footer row carries the fixed code "footerCode", while the header
                            // row gets only a name.
                            shop.setCode("footerCode");
                            datas.add(shop);
                        }
                        // Refills the service's list in place, so shops keeps the same object.
                        shops.clear();
                        shops.addAll(datas);
                    }

                    // Position 0 is reported after every successful load, whatever the number of
                    // shops.
                    if (okListener != null) {
                        EventAction<Integer> eventAction = new EventAction<Integer>();
                        eventAction.type = 1;
                        eventAction.obj = 0;
                        okListener.onEvent(null, eventAction);
                    }
                }
            }
        });
    }

    @Override
    public void show(View anchor) {

        // A new adapter is built on every show and reads shops when the rows are drawn.
        menuAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return shops.size();
            }

            @Override
            public Object getItem(int position) {
                return shops.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                Shop shop = shops.get(position);
                View view = LayoutInflater.from(mContext).inflate(R.layout.menu_item,
                        null);
                TextView tv = (TextView) view.findViewById(R.id.menu_name);
                tv.setText(shop.getName());
                if (position == mPosition) { // 是否为选中项
                    tv.setTextColor(mContext.getResources().getColor(R.color.all_color));
                } else {
                    tv.setTextColor(mContext.getResources().getColor(R.color.white));
                }
                view.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                return view;
            }
        };
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_black_pop));
        // Fills mLocation with the anchor's screen position, which sets the y offset below.
        anchor.getLocationOnScreen(mLocation);
        UIUtils.setRightImg(textView, shownImgId);
        mListView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mListView.setAdapter(menuAdapter);
        onSetItemClicked();
        // Rows are counted as 20dp each. Where 20dp is 60 px on a 1920 px screen, 17 shops give
        // 1020 px, which is more than 960, so the height is capped at 960 px; 16 shops are not
        // capped.
        int itemH = Local.dip2px(20);
        if ((shops.size() * itemH) > Local.getHeightPx() / 2) {
            setHeight(Local.getHeightPx() / 2);
        }
        mRect.set(mLocation[0], mLocation[1], mLocation[0],
                mLocation[1] + anchor.getHeight());
        // location picks the x offset: 0 gives a quarter of the screen width, 2 gives the full
        // width, and any other value gives 10 px; y is the anchor's bottom edge.
        if (location == 0) {
            this.showAtLocation(anchor, popupGravity, mScreenWidth / 4,
                    mRect.bottom);
        } else if (location == 2) {
            this.showAtLocation(anchor, popupGravity, mScreenWidth,
                    mRect.bottom);
        } else {
            this.showAtLocation(anchor, popupGravity, 10, mRect.bottom);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores the closed-state image whenever the popup closes, including after a row click.
        UIUtils.setRightImg(textView, normalImgId);
    }

    private void onSetItemClicked() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Set before the refresh so the clicked row is drawn highlighted the next time.
                mPosition = position;
                if (okListener != null) {
                    EventAction<Integer> eventAction = new EventAction<Integer>();
                    eventAction.type = 1;
                    eventAction.obj = position;
                    okListener.onEvent(null, eventAction);
                }
                menuAdapter.notifyDataSetChanged();
                dismiss();
            }
        });
    }
}
