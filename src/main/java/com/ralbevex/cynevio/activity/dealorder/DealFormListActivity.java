/*
 * Shows a paged list of claim records for one product's limited-time deal, with the product and an
 * optional title passed in the launch intent's extras. initViews sets the title, sets up the
 * XListView with pull-to-refresh and load-more, and attaches MyAdapter. It then creates a
 * PagedListListener whose doLoad fetches one page of Deal records from DealService by product
 * code. loadData starts the first fetch. MyAdapter binds each Deal's buyer, time, money, order and
 * pickup fields to a row, and a tap on the phone number starts a call to it.
 */
package com.ralbevex.cynevio.activity.dealorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Deal;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.DealService;
import com.ralbevex.cynevio.util.Strings;

/**
 * 限时优惠 >领取记录
 */
public class DealFormListActivity extends BaseAc {
    private XListView xListView;
    private MyAdapter adapter;
    /**
     * Comes from the "title" extra; when it is absent the fixed default title is used instead.
     */
    private String title;//标题类型
    private Product product;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.common_xlistview);
        Bundle bn = getIntent().getExtras();
        // With no extras at all the title falls back to the default and the whole list setup below
        // is skipped, so the screen stays empty.
        this.title = bn != null ? bn.getString("title") : null;
        if (this.title != null) {
            this.setTitle(this.title);
        } else {
            this.setTitle("限时优惠领取记录");
        }

        if (bn != null) {
            // Read once here and used by doLoad on every page request, so a bundle without a
            // "product" entry fails on the first load rather than here.
            product = (Product) bn.getSerializable("product");
            xListView = (XListView) aq.id(R.id.common_xlistview).getView();
            xListView.setPullRefreshEnable(true);
            xListView.setPullLoadEnable(true);

            adapter = new MyAdapter(this);
            xListView.setAdapter(adapter);

            // The listener is given aq, the list and the adapter, and is not kept in a field; its
            // doLoad is the only place this screen asks the service for data.
            new PagedListListener<Deal>(aq, xListView, adapter) {
                @Override
                protected BaseListModel<Deal> doLoad(int curPage, int pageSize) {
                    // Only curPage is sent; pageSize is not passed on, so the page size the
                    // service uses decides how many records come back per page.
                    return DealService.getInstance().getDealLogList(product.getCode(),
                            curPage);
                }
            };
            // The first page is fetched through the list's load-more path rather than by calling
            // the service directly.
            loadData();
        }
    }

    private void loadData() {
        xListView.startLoadMore();
    }

    /**
     * 限时优惠领取记录适配器
     */
    public class MyAdapter extends
            BaseArrayAdapter<Deal, MyAdapter.ViewHolder> {
        public MyAdapter(Context context) {
            super(context, R.layout.deal_order_list_item);
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
            // Each field is looked up once from the inflated row so initView can set text without
            // further findViewById calls.
            holder = new ViewHolder();
            holder.timeTextView = (TextView) convertView
                    .findViewById(R.id.deal_order_list_item_pay_time_text_view);//消费时间
            holder.nameTextView = (TextView) convertView
                    .findViewById(R.id.deal_order_list_item_customer_name_text_view);//顾客名字
            holder.mobileTextView = (TextView) convertView
                    .findViewById(R.id.deal_order_list_item_phone_number_text_view);//电话
            holder.moneyTextView = (TextView) convertView
                    .findViewById(R.id.deal_order_list_item_money_text_view);//金额
            holder.totalCountTextView = (TextView) convertView
                    .findViewById(R.id.deal_order_list_item_amount_text_view);//数量
            holder.orderNumTextView = (TextView) convertView
                    .findViewById(R.id.deal_order_list_item_order_number_text_view);//订单号
            holder.TotalAmountTextView = (TextView) convertView
                    .findViewById(R.id.deal_order_list_item_all_money_text_view);//总计
            holder.payMethodTextView = (TextView) convertView
                    .findViewById(R.id.deal_order_list_item_pay_type);//支付方式
            holder.numberTextView = (TextView) convertView
                    .findViewById(R.id.deal_order_list_item_number_text_view);//捡货码
            holder.couponMoneyTextView = (TextView) convertView
                    .findViewById(R.id.deal_order_list_item_coupon_money_text_view);//优惠卷
            holder.amountTextView = (TextView) convertView
                    .findViewById(R.id.deal_order_list_item_xiaoji_text_view);//小计
            // The phone number is shown in blue to mark it as tappable.
            holder.mobileTextView.setTextColor(Color.BLUE);
            holder.mobileTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read from the view's text at click time, so a recycled row
                    // dials the number it currently shows, not the one it showed when the listener
                    // was attached.
                    String phone = ((TextView) v).getText().toString();
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // on Android requires the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + phone));
                    aq.getContext().startActivity(intent);
                }
            });

            holder.UserTextView = (TextView) convertView
                    .findViewById(R.id.deal_order_list_item_clerk_name_text_view);//店员名称
            return holder;
        }

        @Override
        protected android.view.View initView(int position,
                                             ViewHolder holder, final Deal m, View convertView,
                                             ViewGroup parent) {
            holder.nameTextView.setText(Strings.text(Strings.text(m.getPayerName())));
            holder.timeTextView.setText(Strings.textDateTime(m.getPayDate()));

            holder.mobileTextView.setText(Strings.text(m.getPayerMobile()));
            holder.UserTextView.setText(Strings.text(m.getUserName()));
            // Money fields are shown as label, "¥", then the value formatted by textMoneyByYuan;
            // the same pattern is used for subtotal, coupon and total below.
            holder.moneyTextView.setText("金额:" + "¥" + Strings.textMoneyByYuan(m.getXsyhPrice()));
            holder.totalCountTextView.setText("数量" + Strings.text(m.getQuantity()));
            holder.amountTextView.setText("小计:" + "¥" + Strings.textMoneyByYuan(m.getAmount()));
            // Order code and pay method fall back to "--" when Strings.isNull reports them empty,
            // so the row never shows a blank for them.
            holder.orderNumTextView.setText(Strings.text(Strings.isNull(m.getOrderCode()) ? "--" : m.getOrderCode()));
            holder.payMethodTextView.setText("支付方式：" + Strings.text(Strings.isNull(m.getPayMethod()) ? "--" : m.getPayMethod()));
            holder.numberTextView.setText(Strings.text(m.getCollectNumber()));
            holder.couponMoneyTextView.setText("优惠券:" + "¥" + Strings.textMoneyByYuan(m.getCouponMoney()));
            holder.TotalAmountTextView.setText("总计:" + "¥" + Strings.textMoneyByYuan(m.getPayAmount()));
            aq.id(R.id.deal_order_list_item_number_text_view).getTextView().setBackgroundResource
                    (R.drawable.red_numbers_aquare_bg);

            // Returns the row view passed in; this method only fills in text and does not inflate
            // anything.
            return convertView;
        }

        /**
         * Holds the row's text views, filled once in initViewHolder and written on each bind in
         * initView.
         */
        public final class ViewHolder {
            private TextView timeTextView;
            private TextView nameTextView;
            private TextView mobileTextView;
            private TextView moneyTextView;
            private TextView totalCountTextView;
            private TextView orderNumTextView;
            private TextView TotalAmountTextView;
            private TextView payMethodTextView;
            private TextView numberTextView;
            private TextView couponMoneyTextView;
            private TextView amountTextView;
            private TextView UserTextView;
        }
    }
}
