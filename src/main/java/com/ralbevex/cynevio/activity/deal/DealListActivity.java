/*
 * Lists the company's limited-time offers page by page and routes each item action. The isUpdate
 * extra decides whether the title-bar publish button appears and is passed to the adapter through
 * setIntoType. A PagedListListener loads each page from ProductService with a fixed set of
 * statuses, and onResume resets it to page 1 and starts a load. Item action codes are 0 edit, 1
 * usage records, 2 web preview and 3 confirm then end the offer, which marks it ended and
 * refreshes the list.
 */
package com.ralbevex.cynevio.activity.deal;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.activity.dealorder.DealFormListActivity;
import com.ralbevex.cynevio.adapter.DealListAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWConfirmOrCancel;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.CouponType;

import java.util.ArrayList;
import java.util.List;

/**
 * 限时优惠
 *
 */
public class DealListActivity extends BaseAc implements
        DealListAdapter.OnMyListItemClickListener {

    private XListView xListView;
    private DealListAdapter adapter;
    /**
     * Action code the adapter reports for edit; codes 1 to 3 are compared as literals in
     * setOnItemClick.
     */
    private static final int TYPE_EDIT = 0;
    private boolean isUpdate;

    @Override
    protected void initViews(final Bundle savedInstanceState) {
        setContentView(R.layout.common_xlistview);
        setTitle("限时优惠列表");
        Bundle bundle = getIntent().getExtras();
        // With no extras isUpdate stays false, so the publish button is not shown.
        if (bundle != null) {
            isUpdate = bundle.getBoolean("isUpdate");
        }
        if (isUpdate) {
            setRightText("发布限时优惠");
        }
        adapter = new DealListAdapter(this);
        adapter.setListItemClickListener(this);
        adapter.setIntoType(isUpdate);
        xListView = (XListView) aq.id(R.id.common_xlistview).getListView();
        xListView.setFocusable(false);
        xListView.setFocusableInTouchMode(false);
        xListView.setPullRefreshEnable(true);
        xListView.setDividerHeight(0);
        xListView.setPullLoadEnable(true);
        // The listener field is declared further down and assigned only here; onResume uses it, so
        // this setup must run first.
        listener = new PagedListListener<Product>(aq, xListView, adapter) {

            @Override
            protected BaseListModel<Product> doLoad(int curPage, int pageSize) {
                // Five statuses are sent, which keeps ended and paused offers in the list
                // alongside active ones. The company code comes from the logged-in user, and only
                // curPage is passed to the service.
                List<String> status = new ArrayList<String>();
                status.add(CouponType.STATUS_IN_DELIVERING);
                status.add(CouponType.STATUS_DELIVER_PAUSE);
                status.add(CouponType.STATUS_WAIT_DELIVER);
                status.add(CouponType.STATUS_DELIVER_END);
                status.add(CouponType.STATUS_AUDITED);
                return ProductService.getInstance().dealList("COMPANY", Local.getUser().getCompanyCode(), status, "XIANSHIYOUHUI", curPage);
            }

        };
    }

    private PagedListListener<Product> listener;

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen starts again from page 1, so changes made in the form or by
        // ending an offer show up.
        listener.setCurPage(1);
        xListView.startLoadMore();
    }

    @Override
    public void setOnItemClick(final Product product, int type) {
        // Any exception thrown by an action is printed and the tap has no further effect.
        try {
            Bundle bundle = new Bundle();
            if (type == TYPE_EDIT) {
                // Only offers with no related factory course card code can be edited; the rest get
                // a toast saying the factory created them and editing is not permitted.
                if (Strings.isNull(product.getRelatedFactoryCoursecardCode())) {
                    bundle.putSerializable("product", product);
                    GoPageUtil.goPage(this, DealFormActivity.class, bundle, 0);
                    UIUtils.anim2Up(this);
                } else {
                    UIUtils.showToast(this, "厂家创建，没有权限修改");
                }
            } else if (type == 1) {//使用记录
                bundle.putSerializable("product", product);
                GoPageUtil.goPage(this, DealFormListActivity.class, bundle);
                UIUtils.anim2Left(this);
            } else if (type == 2) {//预览页面
                UIUtils.showLoading(this, "");
                // The preview URL is the H5 base address, then "/myb-bhfive", then DEAL_PATH, then
                // "?code=" and the product code, so a code of X ends in "?code=X".
                bundle.putString("url", Config.NEW_NORMAL_H5_ADDRESS + "/myb-bhfive" + Config.DEAL_PATH + "?code=" + product.getCode());
                bundle.putInt("type", 101);
                GoPageUtil.goPage(this, AcWebView.class, bundle);
                UIUtils.anim2Left(this);
            } else if (type == 3) {
                // Ending an offer needs confirmation; only the dialog's event calls
                // doFinishCoupon.
                new PWConfirmOrCancel(this)
                        .setOnEventListener(new OnEventListener<Object>() {

                            @Override
                            public void onEvent(View sender, EventAction<Object> e) {
                                doFinishCoupon(product);
                            }
                        }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void doFinishCoupon(final Product product) {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                // The status is set on the item's own Product object before the update call, so
                // the local object reads as ended even if the server rejects it, until the refresh
                // replaces the list.
                product.setStatus(CouponType.STATUS_DELIVER_END);
                return ProductService.getInstance().update(product, "XIANSHIYOUHUI");
            }

            @Override
            public void callback(int rc, String msg, BaseModel result, AjaxStatus status) {
                // The list reloads on success and on failure, so a failed end shows the status the
                // server kept; the failure's message is shown by the action itself.
                xListView.forceRefresh();

            }
        });
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        GoPageUtil.goPage(this, DealFormActivity.class);
        UIUtils.anim2Up(this);
    }
}
