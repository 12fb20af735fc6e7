/*
 * Lists a shop's beauty instruments in one of two modes, chosen by the "isSelect" intent extra. In
 * select mode the shop and cards code come from the intent and rows carry check marks. Tapping a
 * row flips its bonded flag and updates checkInstruments, and the right button returns that list
 * as the activity result. In browse mode the shop comes from the logged-in user or, for user type
 * 4, from a shop wheel popup; rows open InstrumentSettingActivity and user type 4 can swipe a row
 * to unbind it. doAction builds a fresh adapter and reloads the list, and it runs again after any
 * OK result or a successful unbind.
 */
package com.ralbevex.cynevio.activity.instrument;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Instrument;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.InstrumentService;
import com.ralbevex.cynevio.ui.SwipeItemLayout;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the shop wheel's choice through onEvent, where the event's Integer is an index into the
 * wheel's shop list.
 */
public class InstrumentActivity extends BaseAc implements OnEventListener<Integer> {
    private XListView xlistView;
    private InstrumentAdapter mInstrumentAdapter;

    private PWShopWheel shopSpinner;
    /**
     * shop, shopName and shopCode come from the intent, the user or the wheel; every request and
     * every row's shop label reads them.
     */
    private Shop shop;
    private String shopName,shopCode;

    private List<Instrument> instruments = new ArrayList<>();
    /**
     * Current selection in select mode, matched to rows by instrument code; initView replaces it
     * with the "SELECTED_PRODUCT_W" extra.
     */
    private ArrayList<Instrument> checkInstruments = new ArrayList<>();
    private boolean isSelect;
    /**
     * Sent to the server only by the select-mode list request.
     */
    private String cardsCode;
    /**
     * Used for every InstrumentSettingActivity launch; onActivityResult does not check it.
     */
    private static final int REQUEST_CODE = 0;
    private LinearLayout ll_select;
    private ImageView image_check;
    /**
     * State of the clear-all toggle in the select bar: true after a tap has cleared the selection.
     */
    private boolean isClean;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The mode flag must be read before initView, because initView and every later load branch
        // on it.
        setContentView(R.layout.activity_instrument);
        isSelect = getIntent().getBooleanExtra("isSelect", false);
        isClean = false;
        if (isSelect) {
            // Select mode reads the shop with no null check, so callers must pass a "shop" extra
            // along with "cardsCode".
            shop = (Shop) getIntent().getExtras().getSerializable("shop");
            cardsCode = getIntent().getStringExtra("cardsCode");
            shopName = shop.getName();
            shopCode = shop.getCode();
            setTitle("关联美容仪器");
            setRightText("保存");
            aq.id(R.id.ll_select).visible();
        } else {
            setTitle("美容仪器");
            setRightText("添加仪器");
            // Browse mode only: decides where the shop comes from before initView decides whether
            // to load at once.
            checkIsBoss();
        }
        initView();
    }

    private void checkIsBoss() {
        // User type 4 gets the shop picker and no list until a shop is chosen; other users are
        // fixed to their own shopCode, with the user's name as the label.
        if (Local.getUser().getUserType() == 4) {
            aq.id(R.id.common_shop).visible();
            shopSpinner = new PWShopWheel(this, true);
            shopSpinner.setOnOKListener(this);
            setOnClicked();
        } else {
            shopCode = Local.getUser().getShopCode();
            shopName = Local.getUser().getName();
            aq.id(R.id.common_shop).gone();
        }
    }

    private void setOnClicked() {
        aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against tapping before the wheel has any shops, which would leave nothing
                // to pick.
                if (shopSpinner.getShops() == null || shopSpinner.getShops().isEmpty()) {
                    UIUtils.showToast(InstrumentActivity.this, "店面没有找到~");
                } else {
                    shopSpinner.show(v);
                }
            }
        });
    }

    @Override
    public void onEvent(View v, EventAction<Integer> action) {
        // Switching shop refreshes both the header count and the list for the new shopCode.
        shop = shopSpinner.getShops().get(action.obj);
        shopCode = shop.getCode();
        shopName = shop.getName();
        getCount();
        doAction();
    }

    private void getCount(){
        aq.action(new Action<Instrument>() {
            @Override
            public Instrument action() {
                return InstrumentService.getInstance().getCount(shopCode);
            }

            @Override
            public void callback(int code, String url, Instrument object, AjaxStatus status) {
                // The header changes only on success and shows name plus count, e.g. shop "A" with
                // count 3 becomes "A(3)".
                if (code==0 && !Strings.isNull(object.getCount()+"")){
                    aq.id(R.id.common_tv_shop_name).text(shopName+"("+object.getCount()+")");
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        // Select mode returns the selection under "SELECTED_PRODUCT" with RESULT_OK and finishes
        // only if at least one item is checked. Browse mode opens the settings page with
        // "isCreate" set, and its OK result triggers a reload in onActivityResult.
        super.onRightClick();
        if (isSelect) {
            if (checkInstruments.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("SELECTED_PRODUCT", checkInstruments);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                UIUtils.showToast(this, "请选择仪器");
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCreate", true);
            GoPageUtil.goPage(this, InstrumentSettingActivity.class, bundle, REQUEST_CODE);
            UIUtils.anim2Left(this);
        }
    }

    private void initView() {
        ll_select = (LinearLayout) findViewById(R.id.ll_select);
        image_check = (ImageView) findViewById(R.id.image_check);
        xlistView = (XListView) aq.id(R.id.ll_instrument).getView();
        if (isSelect) {
            // The list loads at once because the shop is already known from the intent. The
            // incoming "SELECTED_PRODUCT_W" list then becomes the set that rows are checked
            // against in the adapter.
            doAction();
            checkInstruments = (ArrayList<Instrument>) getIntent().getSerializableExtra("SELECTED_PRODUCT_W");
            ll_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap clears the selection, sets every row's bonded flag to 0 and
                    // shows the checked icon. The next tap only restores the unchecked icon and
                    // brings back no items. Example: two items checked, tap once: both rows
                    // unchecked and the list is empty; tap again: still empty.
                    if (isClean) {
                        isClean = false;
                        image_check.setImageResource(R.drawable.stock_unchecked);
                    } else {
                        isClean = true;
                        checkInstruments.clear();
                        for (int i = 0; i < instruments.size(); i++) {
                            if (1 == instruments.get(i).getIsBonded()) {
                                instruments.get(i).setIsBonded(0);
                            }
                        }
                        mInstrumentAdapter.notifyDataSetChanged();
                        image_check.setImageResource(R.drawable.stock_checked);
                    }
                }
            });
        } else if (Local.getUser().getUserType() != 4) {
            doAction();
        }
    }

    private void doAction() {

        // A new adapter is built on every load, so the listener and the list of open swipe rows
        // start empty each time.
        mInstrumentAdapter = new InstrumentAdapter(this);
        mInstrumentAdapter.setOnSelectListener(new OnSelectProductListener() {
            @Override
            public void onSelected(Instrument item, int checked) {
                // A value of 1 appends the item; any other value removes the entries whose code
                // matches.
                if (checked == 1) {
                    checkInstruments.add(item);
                } else {
                    for (int i = 0; i < checkInstruments.size(); i++) {
                        if (item.getCode().equals(checkInstruments.get(i).getCode())) {
                            checkInstruments.remove(checkInstruments.get(i));
                        }
                    }
                }
                // Any remaining selection puts the clear-all icon back to unchecked.
                if (checkInstruments.size() > 0) {
                    image_check.setImageResource(R.drawable.stock_unchecked);
                }
            }
        });

        aq.action(new Action<BaseListModel<Instrument>>() {
            @Override
            public BaseListModel<Instrument> action() {
                // Both requests use the current shopCode; the select-mode one also sends
                // cardsCode.
                if (isSelect) {
                    return InstrumentService.getInstance().getInstrumentIsSelectList(shopCode,cardsCode);
                }else{
                    return InstrumentService.getInstance().getInstrumentList(shopCode);
                }
            }

            @Override
            public void callback(int code, String url, BaseListModel<Instrument> object, AjaxStatus status) {
                // A failed call or a null model leaves the list as it was.
                if (code == 0 && object != null) {
                    instruments.clear();
                    // A null list from the server becomes an empty list, so the adapter never gets
                    // null data.
                    instruments = object.getLists()==null?new ArrayList<Instrument>():object.getLists();
                    xlistView.setAdapter(mInstrumentAdapter);
                    mInstrumentAdapter.setData(instruments);
                    mInstrumentAdapter.notifyDataSetChanged();
                    // Pull-to-refresh and load-more are off, so reloading happens only through
                    // doAction.
                    xlistView.setPullRefreshEnable(false);
                    xlistView.setPullLoadEnable(false);
                }
            }
        });
    }


    /**
     * Binds each Instrument to a swipeable row; in select mode a tap toggles the row's bonded
     * flag, in browse mode a tap opens settings.
     */
    class InstrumentAdapter extends BaseArrayAdapter<Instrument, InstrumentAdapter.ViewHolder> {
        private OnSelectProductListener onSelectProductListener;
        /**
         * Swipe rows now open, tracked so that opening one row closes the others.
         */
        private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();

        public InstrumentAdapter(Context c) {
            super(c, R.layout.item_yiqi);
        }

        public void setOnSelectListener(OnSelectProductListener onSelectListener) {
            this.onSelectProductListener = onSelectListener;
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            holder = new ViewHolder();
            holder.item_name = (TextView) view.findViewById(R.id.item_name);
            holder.tv_shop = (TextView) view.findViewById(R.id.tv_shop);
            holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            holder.image_check = (ImageView) view.findViewById(R.id.image_check);
            holder.ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            holder.item_select = (LinearLayout) view.findViewById(R.id.item_select);
            holder.item_action = (LinearLayout) view.findViewById(R.id.item_action);

            return holder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, final Instrument finalItem, View view, ViewGroup parent) {

            GlideUtil.loadImageWithSize(InstrumentActivity.this, finalItem.getCover(), aq.id(holder.iv_img).getImageView(), R.drawable.default_cover);
            aq.id(holder.item_name).text(Strings.text(finalItem.getInstrumentName()));
            // Every row shows the activity's current shopName, not a per-item shop.
            aq.id(holder.tv_shop).text(Strings.text(shopName));
            aq.id(holder.tv_num).text(Strings.text("仪器总数*" + finalItem.getInstrumentNum()));

            setIgnore(view, finalItem);
            if (isSelect) {
                holder.item_select.setVisibility(View.VISIBLE);
                holder.item_action.setVisibility(View.GONE);
                // Any item whose code is in checkInstruments gets bonded set to 1 on the model, so
                // a preselected item shows as checked on every redraw.
                if (checkInstruments != null && checkInstruments.size() > 0) {
                    for (int i = 0; i < checkInstruments.size(); i++) {
                        if (checkInstruments.get(i).getCode().equals(finalItem.getCode())) {
                            finalItem.setIsBonded(1);
                            break;
                        }
                    }
                }
                // Treats a bonded value other than 1 as unchecked, e.g. 0 shows stock_unchecked.
                if (Strings.isNull(finalItem.getIsBonded()+"") || finalItem.getIsBonded() != 1) {
                    holder.image_check.setImageResource(R.drawable.stock_unchecked);
                } else {
                    holder.image_check.setImageResource(R.drawable.stock_checked);
                }
            } else {
                holder.item_select.setVisibility(View.GONE);
                holder.item_action.setVisibility(View.VISIBLE);
            }
            if (isSelect) {
                holder.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the model's flag first, so the listener gets the new value (1
                        // means selected), then redraws to update the icon.
                        if (finalItem.getIsBonded() == 1) {
                            finalItem.setIsBonded(0);
                        } else {
                            finalItem.setIsBonded(1);
                        }
                        onSelectProductListener.onSelected(finalItem, finalItem.getIsBonded());
                        notifyDataSetChanged();
                    }
                });
            } else {
                aq.id(view).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The settings page receives the instrument plus the shop code and name
                        // for editing.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("instrument", finalItem);
                        bundle.putString("shopCode", shopCode);
                        bundle.putString("name", shopName);
                        GoPageUtil.goPage(InstrumentActivity.this, InstrumentSettingActivity.class, bundle, REQUEST_CODE);
                        UIUtils.anim2Left(InstrumentActivity.this);
                    }
                });
            }
            return view;
        }

        private void setIgnore(View view, final Instrument finalItem) {
            // Finds the row's SwipeItemLayout with an AQuery bound to this row, not the
            // activity's.
            AQuery rowAq = new AQuery(view);
            SwipeItemLayout swipeItemLayout = (SwipeItemLayout) rowAq.id(R.id.swipe_item_layout).getView();
            // Select mode never swipes. In browse mode only user type 4 can swipe, and unbinding
            // sits behind a confirmation prompt.
            if (isSelect) {
                swipeItemLayout.setSwipeAble(false);
            } else {
                swipeItemLayout.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {
                    @Override
                    public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
                        // Closes and forgets every other open row before recording this one, so at
                        // most one row stays in the list.
                        closeOpenedSwipeItemLayoutWithAnim();
                        mOpenedSil.add(swipeItemLayout);
                    }

                    @Override
                    public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
                        mOpenedSil.remove(swipeItemLayout);
                    }

                    @Override
                    public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {
                    }
                });
                if (Local.getUser().getUserType() == 4) {
                    swipeItemLayout.setSwipeAble(true);
                    rowAq.id(R.id.item_unbind_text_view).visible().getView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new PWPrompt(InstrumentActivity.this, "确定要解除与项目的关联关系吗？")
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            delete(finalItem);
                                        }
                                    }).show();
                        }
                    });
                } else {
                    swipeItemLayout.setSwipeAble(false);
                }
            }
        }

        private void delete(final Instrument instrument){
            // Calls updateInstrument with the item's own cover, name, count and code, the current
            // shopCode and a final flag of true. On code 0 it shows a success toast and reloads;
            // any other code shows a failure toast.
            aq.action(new Action() {
                @Override
                public Object action() {
                    return InstrumentService.getInstance().updateInstrument(instrument.getCover(), instrument.getInstrumentName(),
                            instrument.getInstrumentNum(), shopCode, instrument.getCode(),true);
                }

                @Override
                public void callback(int code, String url, Object object, AjaxStatus status) {
                    if (code==0){
                        UIUtils.showToast(InstrumentActivity.this, "删除成功！");
                        doAction();
                    }else{
                        UIUtils.showToast(InstrumentActivity.this, "删除失败！");
                    }
                }
            });
        }

        /**
         * 关闭已打开的 item
         */
        public void closeOpenedSwipeItemLayoutWithAnim() {
            // Closes each tracked row with animation, then empties the list, since the close calls
            // do not remove the rows themselves.
            for (SwipeItemLayout sil : mOpenedSil) {
                sil.closeWithAnim();
            }
            mOpenedSil.clear();
        }

        public class ViewHolder {
            public TextView item_name, tv_shop, tv_num;
            public ImageView iv_img;
            public ImageView image_check;
            public LinearLayout ll_item, item_select, item_action;
        }
    }


    /**
     * isCheck carries the row's new bonded value: 1 adds the product to the selection, anything
     * else removes it.
     */
    interface OnSelectProductListener {
        void onSelected(Instrument product, int isCheck);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the list for the current shop, whatever the request code.
        if (resultCode == RESULT_OK) {
            doAction();
        }
    }

}
