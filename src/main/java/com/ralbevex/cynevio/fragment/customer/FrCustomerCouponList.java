/*
 * Lists a customer's coupon cards page by page and, for one role, offers a button that opens a
 * form to send a coupon. initViews reads the customer from the arguments, sets up the button row,
 * wires taps to the coupon detail screen and builds a PagedListListener whose doLoad queries
 * CardService. The form is opened for a result under REFRESH_COUPON. When it returns RESULT_OK,
 * onActivityResult resets the listener to page 1 and reloads.
 */
package com.ralbevex.cynevio.fragment.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.coupon.AcCouponDetail;
import com.ralbevex.cynevio.activity.coupon.AcCouponForm;
import com.ralbevex.cynevio.adapter.CustomerCouponAdapter;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.service.CardService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.type.CardMetaType;
import com.ralbevex.cynevio.util.type.CouponType;

import java.util.ArrayList;
import java.util.List;

public class FrCustomerCouponList extends BaseFragment {

    private XListView listView = null;
    private PagedListListener<Card> listener = null;
    private CustomerCouponAdapter adapter;
    private String customerCode;
    private Customer customer;

    /**
     * Request code that links the form launch to the reload in onActivityResult.
     */
    private final static int REFRESH_COUPON = 10;

    @Override
    protected View initViews(View view, Bundle savedInstanceState) {

        // getArguments must be non-null here. A null customer gives an empty code instead of a
        // null one.
        customer = (Customer) getArguments().getSerializable("customer");
        customerCode = customer == null ? "" : customer.getCode();

        aq.id(R.id.common_xlistview_title).gone();

        // The send-coupon row is shown only when Local.getChageRole() returns 2.
        if (Local.getChageRole() != 2) {
            aq.id(R.id.common_xlistview_relative_layout).gone();

        } else {
            aq.id(R.id.common_xlistview_relative_layout).visible();
            aq.id(R.id.common_xlistview_text_view).text("送优惠券");
        }

        adapter = new CustomerCouponAdapter(getActivity());
        listView = (XListView) view.findViewById(R.id.common_xlistview);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Card card = (Card) parent.getItemAtPosition(position);

                if (card != null) {

                    Bundle bundle = new Bundle();
                    // The detail screen receives only the card code.
                    bundle.putString("cardCode", card.getCode());

                    GoPageUtil.goPage(getActivity(), AcCouponDetail.class, bundle);
                    // 动画
                    UIUtils.anim2Left(getActivity());
                }
            }
        });

        listener = new PagedListListener<Card>(aq, listView, adapter) {

            @Override
            protected BaseListModel<Card> doLoad(int start, int results) {

                // Each page request asks for exactly these two coupon types, within the coupon
                // card meta type, for this customer.
                List<Integer> couponTypeList = new ArrayList<Integer>();
                couponTypeList.add(CouponType.TYPE_QIANTAIZENGSONG);
                couponTypeList.add(CouponType.TYPE_HONGBAO);//红包


                return CardService.getInstance().findCustomerCouponAllList(
                        CardMetaType.CARD_TYPE_COUPON.shortValue(), couponTypeList, customerCode, start, results);
            }
        };

        aq.id(R.id.common_xlistview_text_view).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // The form receives the whole customer object, which may be null.
                bundle.putSerializable("customer", customer);

                // It is launched through the fragment so the result is delivered to this
                // fragment's onActivityResult.
                GoPageUtil.goPage(FrCustomerCouponList.this, AcCouponForm.class, bundle, REFRESH_COUPON);
                // 动画
                UIUtils.anim2Up(getActivity());
            }

        });

        doAction();

        return view;

    }

    private void doAction() {
        listView.startLoadMore();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed form leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REFRESH_COUPON:

                    // Resetting to page 1 before startLoad makes the reload start from the first
                    // page.
                    listener.setCurPage(1);
                    listener.startLoad();

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int initInflateView() {
        return R.layout.common_xlistview;
    }

}
