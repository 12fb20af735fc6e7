/*
 * Shows a pull-to-refresh, paged list of shop-visit detail rows, filtered by type, date,
 * searchType and shopCode. newInstance stores these values in the arguments and onCreate reads
 * them back; initViews then wires the list, adapter and pull listener and loads the first page.
 * doAction is the only loader. onRefresh and setData reset page to 1 before calling it, while
 * onLoadMore calls it with the current page. A first-page result replaces the adapter's rows and
 * posts an AnalyzeEvent with three summary values. Later pages are appended, and requestSeq makes
 * sure only the newest response is applied.
 */
package com.ralbevex.cynevio.fragment.analyze;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.CustomerComeShopDetailAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.event.AnalyzeEvent;
import com.ralbevex.cynevio.model.CustomerComeShopDetailList;
import com.ralbevex.cynevio.service.AnalyzeService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullableListView;

import de.greenrobot.event.EventBus;

public class CustomerComeShopFragment extends BaseFragment implements PullToRefreshLayout.OnPullListener {
    private CustomerComeShopDetailAdapter mCustomerComeShopDetailAdapter;
    private PullableListView pullableListView;
    private PullToRefreshLayout refreshView;
    /**
     * The page the next request asks for. Page 1 means a fresh load, and a successful first page
     * moves it to 2.
     */
    private int page = 1;
    /**
     * Incremented for each request so that a callback can tell whether a newer request has started
     * since it was sent.
     */
    private int requestSeq;
    private String date;
    private String searchType;
    private String shopCode;
    /**
     * Replaces the date and search filters and reloads from the first page. It should run only
     * after initViews, because the response callback uses refreshView and the adapter.
     */
    public void setData(String date,String searchType){
        page = 1;
        this.date = date;
        this.searchType = searchType;
        doAction();
    }
    private static final String TYPE = "TYPE";
    private static final String DATE = "date";
    private static final String SEARCHTYPE = "searchType";
    private static final String SHOP_CODE = "shopCode";

    private String type;

    /**
     * Creates a new instance of this fragment with the given arguments.
     */
    public static CustomerComeShopFragment newInstance(String type,String date,String searchType,String shopCode) {
        CustomerComeShopFragment fragment = new CustomerComeShopFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        args.putString(DATE, date);
        args.putString(SEARCHTYPE, searchType);
        args.putString(SHOP_CODE, shopCode);
        fragment.setArguments(args);
        return fragment;
    }

    public CustomerComeShopFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all four filters stay null, and each request sends them as null until
        // setData supplies a date and searchType.
        if (getArguments() != null) {
            // The TYPE argument is kept in type and goes to the adapter and to every request.
            type = getArguments().getString(TYPE);
            date = getArguments().getString(DATE);
            searchType  = getArguments().getString(SEARCHTYPE);
            shopCode = getArguments().getString(SHOP_CODE);
        }
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        pullableListView  = (PullableListView)aq.id(R.id.share_group_list).getView();
        refreshView  = (PullToRefreshLayout)aq.id(R.id.refresh_view).getView();
        refreshView.setOnPullListener(this);
        mCustomerComeShopDetailAdapter = new CustomerComeShopDetailAdapter(getActivity(),type);
        pullableListView.setAdapter(mCustomerComeShopDetailAdapter);
        doAction();
        return v;
    }

    private void doAction() {
        // seq and reqPage are captured when the call is made, so the background request uses the
        // page as it was then. For example, if a load-more gets seq 3 and a refresh then gets seq
        // 4, the late reply for seq 3 is dropped.
        final int seq = ++requestSeq;
        final int reqPage = page;
        aq.action(new Action<CustomerComeShopDetailList>() {
            @Override
            public CustomerComeShopDetailList action() {
                return AnalyzeService.getInstance().shoppatronage(reqPage,date,searchType,type,shopCode);
            }
            @Override
            public void callback(int code, String url, CustomerComeShopDetailList object, AjaxStatus status) {
                // Only the newest request reaches the code below. page changes only in setData,
                // onRefresh or here, so at this point page still equals that request's reqPage.
                if (seq != requestSeq) {
                    return;
                }
                // Pull-up is turned back on for every current response, and turned off again only
                // when the first page comes back empty.
                refreshView.setPullUpEnable(true);
                if (code == 0 && object != null) {
                    if (page == 1) {
                        // Only first-page results post the summary values from getRentou, getRenci
                        // and getXinke, so listeners are updated on a fresh load and not on
                        // load-more.
                        AnalyzeEvent event = new AnalyzeEvent(object.getRentou(),object.getRenci(),object.getXinke());
                        EventBus.getDefault().post(event);
                        refreshView.refreshFinish(0);
                        mCustomerComeShopDetailAdapter.setData(object.getList());
                        if (object.getList() == null || object.getList().isEmpty()) {
                            refreshView.setPullUpEnable(false);
                            refreshView.setBackgroundResource(R.drawable.empty_list_bg);
                        } else {
                            // The next load-more asks for page 2, and each later non-empty page
                            // then increments page again.
                            page = 2;
                            refreshView.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f4f4")));
                        }
                    } else {
                        refreshView.loadmoreFinish(0);
                        // An empty later page shows a toast and leaves page unchanged, so the next
                        // pull-up asks for the same page again.
                        if (object.getList() == null || object.getList().isEmpty()) {
                            UIUtils.showToast(getActivity(),"没有更多了");
                        } else {
                            page++;
                            // The new rows are appended to the adapter's own list, and that list
                            // is passed back to setData to refresh the view. If the adapter holds
                            // no list, the new rows are not added.
                            if (null != mCustomerComeShopDetailAdapter.getData()) {
                                mCustomerComeShopDetailAdapter.getData().addAll(object.getList());
                            }
                            mCustomerComeShopDetailAdapter.setData(mCustomerComeShopDetailAdapter.getData());
                        }
                    }
                } else {
                    // On an error code or a null result, page is left unchanged, so the next pull
                    // repeats the same request.
                    if (page == 1) refreshView.refreshFinish(1);
                    else refreshView.loadmoreFinish(1);
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        doAction();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // page already points at the next page to fetch, set by the previous successful response.
        doAction();
    }

    @Override
    public int initInflateView() {
        return R.layout.fragment_customer_come_shop;
    }
}
