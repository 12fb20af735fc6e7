/*
 * Shows a pull-to-refresh list of coupons of type CouponType.TYPE_HONGBAO, filtered by the one
 * code passed to newInstance, and routes the adapter's button clicks to a receive list, an edit
 * form or a confirm-then-finish update. onCreate reads the arguments, initViews builds the adapter
 * and the pull listener, and loading waits until the views exist and the fragment is visible to
 * the user. Finishing a coupon writes its new status through CouponService and then asks the
 * hosting CouponTypeListActivity to refresh.
 */
package com.ralbevex.cynevio.fragment.cardCoupon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.activity.coupontype.CouponTypeFormActivity;
import com.ralbevex.cynevio.activity.coupontype.CouponTypeListActivity;
import com.ralbevex.cynevio.activity.coupontype.CouponTypeReceiveListActivity;
import com.ralbevex.cynevio.adapter.CouponTypeListAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Coupon;
import com.ralbevex.cynevio.service.CouponService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWConfirmOrCancel;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.CouponType;

import java.util.ArrayList;
import java.util.List;

public class CouponTypeListFragment extends BaseFragment implements CouponTypeListAdapter.OnClickedListener {

    //此为例表数据
    private List<String> list = new ArrayList<>();
    /**
     * Argument keys written by newInstance and read back by onCreate; both sides must use the same
     * strings.
     */
    private static final String ISUPDATE = "isUpdate";
    private static final String LIST= "list";
    /**
     * Copied from the arguments in onCreate and handed to the adapter's setIntoType when the views
     * are built.
     */
    private Boolean isUpdate;
    private CouponTypeListAdapter adapter;
    private ListView listView;
    /**
     * Created in initViews, so refreshData and setUserVisibleHint can only use it after initViews
     * has run.
     */
    private MyOnPullListener<Coupon> pullListener;

    public void refreshData() {
        pullListener.startLoad();

    }

    /**
     * Wraps the single code in a one-element list so onCreate can read it back as a list, e.g.
     * newInstance(true, "A") yields isUpdate true and list ["A"].
     */
    public static CouponTypeListFragment newInstance(boolean aBoolean,String strings) {
        CouponTypeListFragment couponTypeListFragment = new CouponTypeListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ISUPDATE, aBoolean);
        ArrayList<String> codes = new ArrayList<>();
        codes.add(strings);
        bundle.putStringArrayList(LIST,codes);
        couponTypeListFragment.setArguments(bundle);
        return couponTypeListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isUpdate = getArguments().getBoolean(ISUPDATE);
            // Replaces the empty default list; this list is the filter that doLoad passes to
            // findCouponList.
            list = getArguments().getStringArrayList(LIST);
        }
    }

    @Override
    protected View initViews(View inflateView, Bundle savedInstanceState) {
        adapter = new CouponTypeListAdapter(getActivity());
        adapter.setIntoType(isUpdate);
        adapter.setOnClickedListener(this);
        listView = aq.id(R.id.share_group_list).getListView();
        listView.setAdapter(adapter);
        initMyOnPullListener();
        // isPrepared and isVisible let whichever of initViews or setUserVisibleHint runs second
        // start the load, so a hint that arrives before the views exist still triggers a load once
        // they do.
        isPrepared = true;
        if (isVisible) {
            pullListener.startLoad();
        }
        return inflateView;
    }

    private boolean isVisible;
    private boolean isPrepared;

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        // A visible hint reloads only after initViews; each later true hint starts another load.
        if (isPrepared && isVisibleToUser) {
            pullListener.startLoad();
        }
    }


    private void initMyOnPullListener() {
        pullListener = new MyOnPullListener<Coupon>(aq, adapter, true) {
            @Override
            protected BaseListModel<Coupon> doLoad(int curPage, int perPage) {
                // Only curPage reaches the service, TYPE_HONGBAO is passed for both type
                // arguments, and perPage is not forwarded.
                return CouponService.getInstance().findCouponList(curPage, CouponType.TYPE_HONGBAO, CouponType.TYPE_HONGBAO , CouponTypeListFragment.this.list);
            }
        };
    }

    @Override
    public void clicked(CouponTypeListAdapter.ClickedType clickedType, final Coupon coupon) {
        Bundle bundle = new Bundle();
        // Each case fills the shared bundle with the coupon and the extras its target screen
        // reads.
        switch (clickedType) {
            case DETAIL_LIST:
                // Type 1 is the extra that CouponTypeReceiveListActivity receives for this detail
                // view.
                bundle.putInt("type", 1);
                bundle.putSerializable("coupon", coupon);
                GoPageUtil.goPage(getActivity(), CouponTypeReceiveListActivity.class, bundle);
                UIUtils.anim2Left(getActivity());
                break;
            case UPDATE:
                // A coupon with a related factory coupon code is blocked from editing, and only a
                // toast is shown.
                if(!Strings.isNull(coupon.getRelatedFactoryCouponCode())){
                    UIUtils.showToast(getActivity(),"厂家创建，没有权限修改");
                }else {
                    bundle.putSerializable("coupon", coupon);
                    // UPDATE sends type 102 with the coupon, while END below sends the coupon with
                    // no type extra; both pass the trailing argument 1 to goPage.
                    bundle.putInt("type", 102);
                    GoPageUtil.goPage(getActivity(), CouponTypeFormActivity.class, bundle, 1);
                    UIUtils.anim2Left((Activity) aq.getContext());}
                break;
            case END:
                if(!Strings.isNull(coupon.getRelatedFactoryCouponCode())){
                    UIUtils.showToast(getActivity(),"厂家创建，没有权限修改");
                }else {
                    bundle.putSerializable("coupon", coupon);
                    GoPageUtil.goPage((Activity) aq.getContext(), CouponTypeFormActivity.class, bundle, 1);
                    UIUtils.anim2Left((Activity) aq.getContext());}
                break;
            case FINISH:
                PWConfirmOrCancel confirmOrCancel = new PWConfirmOrCancel(getActivity());
                // The listener ignores which action fired, so any event from the popup finishes
                // the coupon.
                confirmOrCancel.setOnEventListener(new OnEventListener() {
                    @Override
                    public void onEvent(View view, EventAction action) {
                        doFinishCoupon(coupon);
                    }
                }).show();
        }
    }


    /**
     * Runs the status update through aq.action, then refreshes through the host activity only when
     * the callback code is 0, and casts the host to CouponTypeListActivity.
     */
    private void doFinishCoupon(final Coupon coupon) {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // The coupon object received from the adapter is modified in place before it is
                // sent.
                coupon.setStatus(CouponType.STATUS_DELIVER_END);
                return CouponService.getInstance().updateCoupon(coupon);
            }

            @Override
            public void callback(int code, String url, BaseModel item, AjaxStatus status) {
                if(code == 0){
                    ((CouponTypeListActivity)getActivity()).refreshData();
                }
            }
        });
    }

    private void doLoadShops(Coupon coupon) {
        Bundle bundle = new Bundle();
        UIUtils.showLoading(getActivity(), "");
        String str = "?companyCode=" + Local.getUser().getCompanyCode()
                + "&cardBrandCode=" + coupon.getCode()
                + "&clerkCode=" + Local.getUser().getClerkCode();
        bundle.putString("url", Strings.ToBeDemonstrationH5New(Config.REDBAG_PATH + str));
        bundle.putInt("type", 101);
        bundle.putString("title","红包详情");
        GoPageUtil.goPage(getActivity(), AcWebView.class, bundle);
        UIUtils.anim2Left(getActivity());
    }

    @Override
    public int initInflateView() {
        // The layout must contain R.id.share_group_list, which initViews looks up.
        return R.layout.refresh_list_view;
    }
}
