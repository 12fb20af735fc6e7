/*
 * Lists the receive records of one coupon in a pull-to-refresh XListView. A PagedListListener
 * fetches each page from CardService.getReceiveList, using the coupon's parent type and code. Row
 * clicks come back from CouponListOfTypeAdapter through onItemClick and send a status update. On
 * success only that row's status changes in place, with no reload of the list.
 */
package com.ralbevex.cynevio.activity.coupontype;

import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.CouponListOfTypeAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.model.Coupon;
import com.ralbevex.cynevio.service.CardService;


public class CouponTypeReceiveListActivity extends BaseAc implements CouponListOfTypeAdapter.OnItemClickListener{

    private CouponListOfTypeAdapter adapter;
    private XListView xListView;
    private Coupon coupon;
    private int type;
    public static final int RECEIVE_LIST_ONE = 1;

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.common_xlistview);
        setTitle("红包领取记录");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getInt("type", 0);
            // A "coupon" extra is required, because doLoad dereferences it for every page and
            // would fail if it were null.
            coupon = (Coupon) extras.getSerializable("coupon");
        }
        
        xListView = (XListView) aq.id(R.id.common_xlistview).getView();
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        adapter = new CouponListOfTypeAdapter(this);
        adapter.setOnItemClickListener(CouponTypeReceiveListActivity.this);
        xListView.setAdapter(adapter);

        // The listener decides curPage and perPage and merges each returned page into the adapter,
        // so doLoad only has to fetch.
        new PagedListListener<Card>(aq, xListView, adapter) {
            @Override
            protected BaseListModel<Card> doLoad(int curPage, int perPage) {

                // Row positions passed to doUpdateStatusAction index into the adapter.
                return CardService.getInstance().getReceiveList(coupon.getParentType(),coupon.getCode(), curPage, perPage);
            }

        };
        
        // The first page is requested by starting a load-more on the list, not a pull refresh.
        loadData();

    }
    
    
    /**
     * 更新状态
     */
    private void doUpdateStatusAction(final String code, final String statusType,final Integer position) {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return CardService.getInstance().updateCardStatus(code, statusType);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                // Here code is the callback's integer result, which hides the string parameter of
                // the same name. A result of 0 counts as success.
                if (code == 0) {
                    // The row keeps statusType as its related customer status, so the list shows
                    // the new state without another fetch.
                    adapter.getItem(position).setRelatedCustomerStatus(statusType);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    
    
    @Override
    public void onItemClick(String code, String status, Integer position) {
        doUpdateStatusAction(code,status,position);
        
    }

    private void loadData() {
        xListView.startLoadMore();
    }

}
