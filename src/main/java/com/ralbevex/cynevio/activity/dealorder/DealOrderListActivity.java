/*
 * Shows a paged list of claim records for a coupon card passed in the launch intent as "coupon".
 * The adapter's check type and every service request both use the coupon's parent type. Pages come
 * from CardService through a PagedListListener, and loadData starts the first fetch. Without
 * extras the title is left unset and no list is built.
 */
package com.ralbevex.cynevio.activity.dealorder;

import android.os.Bundle;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.DealOrderListAdapter;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.model.Coupon;
import com.ralbevex.cynevio.service.CardService;

/**
 * 优惠卡 > 领取记录
 */
public class DealOrderListActivity extends BaseAc {
    private XListView xListView;//listview列表
    private DealOrderListAdapter adapter;
    private String title;//标题类型
    private Coupon coupon;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.common_xlistview);
        Bundle bn = getIntent().getExtras();
        this.title = bn != null ? bn.getString("title") : null;
        if (this.title != null) {
            this.setTitle(this.title);
        }

        if (bn != null) {
            coupon = (Coupon) bn.getSerializable("coupon");
            xListView = (XListView) aq.id(R.id.common_xlistview).getView();
            xListView.setPullRefreshEnable(true);
            xListView.setPullLoadEnable(true);

            adapter = new DealOrderListAdapter(this);
            // Set from the same parent type that doLoad sends to the service, so the rows are
            // shown in the mode that matches the records requested.
            adapter.setCheckType(coupon.getParentType());
            xListView.setAdapter(adapter);

            new PagedListListener<Card>(aq, xListView, adapter) {
                @Override
                protected BaseListModel<Card> doLoad(int curPage, int pageSize) {
                    // Unlike the deal claim list, both the page number and the page size are
                    // passed on to the service.
                    return CardService.getInstance().getReceiveList(coupon.getParentType(), coupon.getCode(), curPage, pageSize);
                }
            };
            loadData();
        }
    }

    private void loadData() {
        xListView.startLoadMore();
    }

}
