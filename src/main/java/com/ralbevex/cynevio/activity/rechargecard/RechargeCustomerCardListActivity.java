/*
 * Shows one customer's recharge-card accounts as a list, with the customer's total balance in the
 * title area. The customer comes from the intent's "customer" extra. initViews builds the adapter
 * and a paged-list listener whose load fetches every record for that customer's code in one
 * request, then doAction starts loading from page 1. The nested adapter fills each row from a
 * RechargeObj. It treats the "TYPE_BALANCE" type as a balance top-up row with its own label, icon,
 * tips popup and click target, while every other type opens the account item's detail page.
 */
package com.ralbevex.cynevio.activity.rechargecard;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.account.AccountMoneyDetailActivity;
import com.ralbevex.cynevio.activity.account.AccountMoneyLogActivity;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.RechargeObj;
import com.ralbevex.cynevio.service.RechargeService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWTips;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

public class RechargeCustomerCardListActivity extends BaseAc {

    /**
     * Created together with pagedListListener, and only when the intent carries extras.
     */
    private MyAdapter adapter = null;
    private PagedListListener<RechargeObj> pagedListListener;
    private Customer customer;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.common_xlistview);
        setTitle("充值卡");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            customer = (Customer) bundle.getSerializable("customer");
            // The title area shows the customer's total money formatted in yuan, separate from the
            // list rows.
            aq.id(R.id.title_text_view).visible().text("总余额 "+ Strings.textMoneyByYuan(customer.getMoney()));
            adapter = new MyAdapter(this);
            pagedListListener = new PagedListListener<RechargeObj>(aq,
                    ((XListView)aq.id(R.id.common_xlistview).getListView()), adapter) {
                // curPage and perPage are ignored: the service gets only the customer code, and
                // pull-to-load-more is switched off on each load, so the whole list arrives as one
                // page.
                @Override
                protected BaseListModel<RechargeObj> doLoad(int curPage, int perPage) {
                    ((XListView) RechargeCustomerCardListActivity.this.aq.id(R.id.common_xlistview).getListView()).setPullLoadEnable(false);
                    return RechargeService.getInstance().getObjRechargeList(customer.getCode());
                }
            };
        }

        doAction();
    }

    private void doAction() {
        // Resetting to page 1 before startLoad makes each call reload the list from the start.
        pagedListListener.setCurPage(1);
        pagedListListener.startLoad();

    }

    class MyAdapter extends BaseArrayAdapter<RechargeObj,MyAdapter.ViewHolder> {

        public MyAdapter(Context c) {
            super(c, R.layout.recharge_list_item);
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
            // The holder passed in is not reused; a new one is filled from the row view on each
            // call.
            ViewHolder mHolder = new ViewHolder();
            mHolder.name = (TextView) convertView.findViewById(R.id.voucher_name_text_view);//名称
            mHolder.countMoney = (TextView) convertView.findViewById(R.id.voucher_count_money_text_view);//面额
            mHolder.remainderMoney = (TextView) convertView.findViewById(R.id.voucher_remainder_money_text_view);//剩余金额
            mHolder.cardDiscount = (TextView) convertView.findViewById(R.id.voucher_card_text_view);//卡折扣信息
            mHolder.time = (TextView) convertView.findViewById(R.id.voucher_time_text_view);//购买时间
            return mHolder;
        }

        /**设置折扣信息*/
        private void setDiscountValue(RechargeObj product) {

            // Discount parts follow the prefix, joined by " | ", and only values that are non-null
            // and above zero appear. Example: single 0, course card 8, product 9 gives "折扣：疗程卡… |
            // 产品…", while all three at zero leave just the prefix.
            StringBuilder builder = new StringBuilder("折扣：");

            if (product.getSingleDiscount() != null && product.getSingleDiscount().intValue() > 0){
                builder.append("单次" + (Tools.getDiscount(product.getSingleDiscount())));
            }

            if (product.getCourseCardDiscount() != null && product.getCourseCardDiscount().intValue() > 0){
                // A separator is needed only if the single-discount part was already appended,
                // which is found by searching the builder for its label.
                if (builder.indexOf("单次") != -1){
                    builder.append(" | ");
                }
                builder.append("疗程卡" + Tools.getDiscount(product.getCourseCardDiscount()));
            }

            if (product.getProductDiscount() != null && product.getProductDiscount().intValue() > 0){
                // The product part needs a separator if either earlier part was appended.
                if (builder.indexOf("单次") != -1 || builder.indexOf("疗程卡") != -1){
                    builder.append(" | ");
                }
                builder.append("产品" + Tools.getDiscount(product.getProductDiscount()));
            }
            aq.id(R.id.voucher_card_text_view).text(builder);
        }

        @Override
        protected View initView(final int position, final ViewHolder holder, final RechargeObj item, View convertView, ViewGroup parent) {
            // Balance top-up rows get a fixed label and hide the purchase time. Other rows make
            // the time visible again, since a row view may be shown again for a different item.
            if (item.getObjRechargeType().equals("TYPE_BALANCE")){
                holder.name.setText("余额充值");
                holder.time.setVisibility(View.GONE);
            }else{
                holder.time.setVisibility(View.VISIBLE);
                holder.name.setText(Strings.text(item.getObjName()));//标题
            }
            // The face value comes from getOriginAmount, while the remaining amount below comes
            // from getAccount.
            holder.countMoney.setText("面额：¥" + Strings.textMoneyByYuan(item.getOriginAmount()));
            holder.remainderMoney.setText(Strings.setMoneyString(item.getAccount()));//剩余金额
            setDiscountValue(item);
            holder.time.setText("购买时间：" + Strings.textDate(item.getCreateTime()));//购买时间
            // Status picks the corner badge: NORMAL or null hides it, and REFUND and USED show
            // their icons. Any other status leaves the badge as it was.
            if (item.getStatus() != null){
                if (item.getStatus().equals("NORMAL")){
                    aq.id(R.id.voucher_type_image_view).gone();
                }else if (item.getStatus().equals("REFUND")){
                    aq.id(R.id.voucher_type_image_view).visible().image(R.drawable.icon_card_refund);
                }else if (item.getStatus().equals("USED")){//使用完毕后显示已使用
                    aq.id(R.id.voucher_type_image_view).visible().image(R.drawable.icon_card_used);
                }
            }else{
                aq.id(R.id.voucher_type_image_view).gone();
            }
            // An image URL that Strings.isNull accepts is loaded. Otherwise the fallback drawable
            // depends on whether the row is a balance top-up.
            if (!Strings.isNull(item.getImgUrl())) {
                aq.id(R.id.image_cover_image_view).image(item.getImgUrl());
            }else{
                if (item.getObjRechargeType().equals("TYPE_BALANCE")){//余额充值图片
                    aq.id(R.id.image_cover_image_view).image(R.drawable.icon_balance);
                }else {
                    aq.id(R.id.image_cover_image_view).image(R.drawable.icon_card_default);
                }
            }

            aq.id(R.id.common_cell).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Balance rows open the money log with the customer, the balance as text and
                    // type 102. Other rows open the detail page keyed by the account item code.
                    if (item.getObjRechargeType().equals("TYPE_BALANCE")){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("customer",customer);
                        bundle.putString("balance",item.getAccount().toString());
                        bundle.putInt("type",102);//余额充值
                        GoPageUtil.goPage(RechargeCustomerCardListActivity.this,AccountMoneyLogActivity.class,bundle);
                        UIUtils.anim2Left(RechargeCustomerCardListActivity.this);
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("accountMoneyCode",item.getAccountItemCode());
                        GoPageUtil.goPage(RechargeCustomerCardListActivity.this,AccountMoneyDetailActivity.class,bundle);
                        UIUtils.anim2Left(RechargeCustomerCardListActivity.this);
                    }
                }
            });

            // This runs after the status block, so for balance rows the badge slot is replaced by
            // the tips icon. Tapping that icon pops up the recharge-card explanation anchored on
            // it.
            if (item.getObjRechargeType().equals("TYPE_BALANCE")){
                holder.name.setText("余额充值");
                holder.time.setVisibility(View.GONE);
                aq.id(R.id.voucher_type_image_view).visible().image(R.drawable.icon_tips);
                aq.id(R.id.voucher_type_image_view).getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PWTips pwTips = new PWTips(RechargeCustomerCardListActivity.this,RechargeCustomerCardListActivity.this.getResources().getString(R.string.tips_chongzhika));
                        pwTips.setTitle(RechargeCustomerCardListActivity.this.getResources().getString(R.string.tips_chongzhika_title),false);
                        pwTips.showPopupWindow(aq.id(R.id.voucher_type_image_view).getView());
                    }
                });
            }else{
                // Clearing the listener and clickability stops a reused row view that earlier
                // showed a balance item from still opening the tips popup.
                aq.id(R.id.voucher_type_image_view).getView().setOnClickListener(null);
                aq.id(R.id.voucher_type_image_view).getView().setClickable(false);
            }
            return convertView;
        }

        public class ViewHolder {
            private TextView name;//名称
            private TextView countMoney;//面额
            private TextView remainderMoney;//剩余金额
            private TextView cardDiscount;//卡折扣信息
            private TextView time;//购买时间
        }
    }
}
