/*
 * Shows the detail of one bill. initViews reads a bill code and a finished flag from the launching
 * Intent. initView binds the views, uses the flag to choose between the payment section and the
 * cancellation section, then starts the fetch through BillService. The fetch callback stores the
 * result in bill and turns each order item into a SaveBill appended to products. It then fills the
 * header and section fields via initUI and refreshes the inner Adapter, which draws one row per
 * product with up to three staff entries.
 */
package com.ralbevex.cynevio.activity.bill;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.model.BillOder;
import com.ralbevex.cynevio.model.BillOrdersOrder;
import com.ralbevex.cynevio.model.FinalPrice;
import com.ralbevex.cynevio.model.SaveBill;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.BillService;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 账单详情
 * */
public class BillDetailActivity extends BaseAc {

    /**
     * Read from the "isFinish" Intent extra, default false. True shows the payment section and its
     * fields; false shows the cancellation section and its fields. It is set once at start, so
     * initView and initUI always take the same branch.
     */
    private boolean isFinish;
    private ImageView iv_finish;
    private TextView tv_finish;
    private RoundImageView riv_head;
    private TextView tv_name;
    private TextView tv_phone;
    private RecyclerView rv_list;

    private TextView tv_order_code;
    private TextView tv_order_time;
    private TextView tv_order_money;
    private TextView tv_order_people;
    private LinearLayout ll_cancel;
    private TextView tv_order_cancel_people;
    private TextView tv_order_cancel_time;

    private LinearLayout ll_pay;
    private TextView tv_pay_time;
    private TextView tv_pay_type;
    private TextView tv_pay_money;
    private TextView tv_discount_money;

    /**
     * Rows for the list, one SaveBill per order item. Filled only in the fetch callback, and read
     * by Adapter both for its item count and for each bound row.
     */
    private List<SaveBill> products = new ArrayList<>();
    private Adapter adapter;
    /**
     * Starts as an empty BillOder and is replaced by the fetched result before initUI reads it.
     */
    private BillOder bill = new BillOder();
    /**
     * Bill code from the "code" Intent extra, passed unchanged to the fetch. action() reads it
     * through BillDetailActivity.this, which keeps it apart from the int code that callback
     * receives as a status.
     */
    private String code;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views. The extras must be read before
        // initView too, since it branches on isFinish and ends by fetching with code.
        setContentView(R.layout.activity_bill_detail);
        setTitle("收银结账");
        isFinish = getIntent().getBooleanExtra("isFinish", false);
        code = getIntent().getStringExtra("code");
        initView();
    }

    private void initView() {
        iv_finish = findViewById(R.id.iv_finish);
        tv_finish = findViewById(R.id.tv_finish);
        riv_head = findViewById(R.id.riv_head);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        rv_list = findViewById(R.id.rv_list);

        tv_order_code = findViewById(R.id.tv_order_code);
        tv_order_time = findViewById(R.id.tv_order_time);
        tv_order_money = findViewById(R.id.tv_order_money);
        tv_order_people = findViewById(R.id.tv_order_people);
        ll_cancel = findViewById(R.id.ll_cancel);
        tv_order_cancel_people = findViewById(R.id.tv_order_cancel_people);
        tv_order_cancel_time = findViewById(R.id.tv_order_cancel_time);

        ll_pay = findViewById(R.id.ll_pay);
        tv_pay_time = findViewById(R.id.tv_pay_time);
        tv_pay_type = findViewById(R.id.tv_pay_type);
        tv_pay_money = findViewById(R.id.tv_pay_money);
        tv_discount_money = findViewById(R.id.tv_discount_money);

        // Picks the icon and label text, and which of the two sections is visible. ll_cancel and
        // ll_pay are always set opposite each other.
        if (isFinish) {
            aq.id(iv_finish).image(R.drawable.icon_finish);
            tv_finish.setText(getResources().getString(R.string.bill_finish));
            ll_cancel.setVisibility(View.GONE);
            ll_pay.setVisibility(View.VISIBLE);
        } else {
            aq.id(iv_finish).image(R.drawable.icon_cancellation);
            tv_finish.setText(getResources().getString(R.string.bill_cancel));
            ll_cancel.setVisibility(View.VISIBLE);
            ll_pay.setVisibility(View.GONE);
        }

        // The adapter is attached while products is still empty, so the list has zero rows until
        // the callback notifies it. Nested scrolling is turned off so the list does not scroll on
        // its own.
        adapter = new Adapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_list.setLayoutManager(manager);
        rv_list.setAdapter(adapter);
        rv_list.setNestedScrollingEnabled(false);
        // Started last, after the adapter exists, because the callback calls
        // adapter.notifyDataSetChanged.
        getOrdersOrder();
    }

    /**
     * Fetches the bill by code and converts it for display. action() returns the BillService
     * result, and callback receives it together with a status code.
     */
    private void getOrdersOrder() {
        aq.action(new Action<BillOder>() {

            @Override
            public BillOder action() {
                return BillService.getInstance().getOrdersOrder(BillDetailActivity.this.code);
            }

            @Override
            public void callback(int code, String url, BillOder result, AjaxStatus status) {
                // A nonzero code or a null result leaves the screen with its initial, unfilled
                // views and no rows.
                if (code == 0 && result != null) {
                    bill = result;
                    if (result.getOrderItemViewList() != null && result.getOrderItemViewList().size() > 0) {
                        for (int i = 0; i < result.getOrderItemViewList().size(); i++) {
                            SaveBill s = new SaveBill();
                            // Only items whose meta type is "SERVICE" store their times count as
                            // text in additional2; for example, times 3 gives "3". Every other
                            // type gets "0".
                            if (result.getOrderItemViewList().get(i).getGoods_meta_type().equals("SERVICE")) {
                                s.setAdditional2(result.getOrderItemViewList().get(i).getTimes() + "");
                            } else {
                                s.setAdditional2("0");
                            }
                            s.setGoodsMetaType(result.getOrderItemViewList().get(i).getGoods_meta_type());
                            // Each row is tagged with the clerk code of the locally stored user,
                            // not with a value from the fetched item.
                            s.setClerkCode(Local.getUser().getClerkCode());
                            s.setGoodsCategoryCode(result.getOrderItemViewList().get(i).getGoods_category_code());
                            s.setGoodsName(result.getOrderItemViewList().get(i).getGoods_name());
                            s.setGoodsCode(result.getOrderItemViewList().get(i).getGoods_code());
                            s.setIsGift(result.getOrderItemViewList().get(i).getIs_gift());
                            s.setOriginPrice(new BigDecimal(result.getOrderItemViewList().get(i).getOrigin_price()));
                            s.setPrice(new BigDecimal(result.getOrderItemViewList().get(i).getPrice()));
                            s.setQuantity(result.getOrderItemViewList().get(i).getQuantity());
                            s.setCourseDuration(result.getOrderItemViewList().get(i).getCourse_duration());
                            s.setCover(result.getOrderItemViewList().get(i).getGoods_cover());
                            s.setGoodsCover(result.getOrderItemViewList().get(i).getGoods_cover());
                            // additional1 is parsed as a JSON array of User objects, which supply
                            // the staff avatars and names the adapter shows. The raw string is
                            // also kept alongside it.
                            s.setUsers(JSONObject.parseArray(result.getOrderItemViewList().get(i).getAdditional1(), User.class));
                            s.setAdditional1(result.getOrderItemViewList().get(i).getAdditional1());

                            // The item's price is also wrapped as the row's FinalPrice, with a
                            // fixed meta type and source id.
                            FinalPrice f = new FinalPrice();
                            f.setFinalPrice(result.getOrderItemViewList().get(i).getPrice());
                            f.setPriceMetaType(2);
                            f.setSourceId(0);
                            s.setFinalPrice(f);
                            products.add(s);
                        }
                    }
                    // Header and section text are filled only after all rows are built; then the
                    // list is told its whole data set changed.
                    initUI();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Fills the customer header, the order details and the one section chosen by isFinish, all
     * from bill. Called only from the fetch callback, after bill has been set.
     */
    private void initUI() {
        // A non-empty avatar value is loaded as an image through aq; otherwise a bundled raw
        // placeholder image is used.
        if (!Strings.isNull(bill.getCustomer_avatar())) {
            aq.id(riv_head).image(bill.getCustomer_avatar());
        } else {
            aq.id(riv_head).image(R.raw.manager01);
        }
        tv_name.setText(Strings.text(bill.getCustomer_name()));
        tv_phone.setText(Strings.text(bill.getMobile()));
        tv_order_code.setText(Strings.text(bill.getCode()));
        // The created time is parsed as a UTC date string and shown to the second. The pay date
        // and end date below use the same pattern.
        tv_order_time.setText(Strings.textDateTimeSecond(Strings.parseUTCDate1(bill.getCreated_at())));
        // Gross is parsed into a BigDecimal and shown twice, as the order amount and as the pay
        // amount.
        tv_order_money.setText(Strings.textMoneyByYuan(new BigDecimal(bill.getGross())));
        tv_pay_money.setText(Strings.textMoneyByYuan(new BigDecimal(bill.getGross())));
        tv_order_people.setText(Strings.text(bill.getClerk_name()));

        if (isFinish) {
            // Only this branch reads getPaymentInfo, so payment info is needed only when isFinish
            // is true.
            tv_pay_time.setText(Strings.textDateTimeSecond(Strings.parseUTCDate1(bill.getPaymentInfo().getPay_date())));
            // Maps each known payment type code to a fixed label by exact string match. Any other
            // code falls through to a generic label.
            if (bill.getPaymentInfo().getPayment_type().equals("CASH")) {
                tv_pay_type.setText("现金支付");
            } else if (bill.getPaymentInfo().getPayment_type().equals("DJZ_WECHAT")) {
                tv_pay_type.setText("扫码微信支付");
            } else if (bill.getPaymentInfo().getPayment_type().equals("DJZ_ALIPAY")) {
                tv_pay_type.setText("扫码支付宝支付");
            } else if (bill.getPaymentInfo().getPayment_type().equals("MINI_ALIPAY")) {
                tv_pay_type.setText("支付宝小程序支付");
            } else if (bill.getPaymentInfo().getPayment_type().equals("MINI_WECHAT")) {
                tv_pay_type.setText("微信小程序支付");
            } else if (bill.getPaymentInfo().getPayment_type().equals("DAZHONGDIANPING")) {
                tv_pay_type.setText("大众点评");
            } else if (bill.getPaymentInfo().getPayment_type().equals("MEITUAN")) {
                tv_pay_type.setText("美团");
            } else if (bill.getPaymentInfo().getPayment_type().equals("ELEME")) {
                tv_pay_type.setText("饿了么");
            } else {
                tv_pay_type.setText("其他方式支付");
            }
        } else {
            // The cancellation branch shows the cancelling clerk's name, and the bill's end date
            // as the cancel time.
            tv_order_cancel_people.setText(Strings.text(bill.getCancelClerkName()));
            tv_order_cancel_time.setText(Strings.textDateTimeSecond(Strings.parseUTCDate1(bill.getEnd_date())));
        }
    }

    /**
     * Binds products to item_bill_detail rows. It reads the activity's products list directly, so
     * it must be notified whenever that list changes.
     */
    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BillDetailActivity.this).inflate(R.layout.item_bill_detail, parent, false);
            return new NormalHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final NormalHolder normalHolder = (NormalHolder) holder;
            // Name and price come from the SaveBill built in the callback; the price is the
            // BigDecimal made from the item's price.
            normalHolder.tv_name.setText(Strings.text(products.get(position).getGoodsName()));
            normalHolder.tv_money.setText(Strings.textMoneyByYuan(products.get(position).getPrice()));
            // "PRODUCT" rows hide the duration text and its separator. Every other type shows the
            // course duration followed by a minutes suffix; for example, 45 gives "45分钟".
            if (products.get(position).getGoodsMetaType().equals("PRODUCT")) {
                normalHolder.tv_num.setVisibility(View.GONE);
                normalHolder.tv_product_line.setVisibility(View.GONE);
            } else {
                normalHolder.tv_num.setVisibility(View.VISIBLE);
                normalHolder.tv_product_line.setVisibility(View.VISIBLE);
                normalHolder.tv_num.setText(Strings.text(Integer.valueOf(products.get(position).getCourseDuration())) + "分钟");
            }

            // The staff area is shown only when the row has at least one user, and the count
            // chooses how many of the three fixed slots are visible. One user shows slot one; two
            // show slots one and two; three or more show all three slots, filled from the first
            // three users.
            if (products.get(position).getUsers() != null && products.get(position).getUsers().size() > 0) {
                normalHolder.ll_staff.setVisibility(View.VISIBLE);
                // Every slot's visibility is set in each case, including hiding the unused ones,
                // because holders are recycled and may still show a previous row's staff.
                if (products.get(position).getUsers().size() == 1) {
                    normalHolder.ll_staff_one.setVisibility(View.VISIBLE);
                    normalHolder.ll_staff_two.setVisibility(View.GONE);
                    normalHolder.ll_staff_three.setVisibility(View.GONE);

                    // Each slot's avatar falls back to the placeholder when empty, the same rule
                    // the header uses.
                    if (!Strings.isNull(products.get(position).getUsers().get(0).getAvatar())) {
                        aq.id(normalHolder.riv_head_one).image(products.get(position).getUsers().get(0).getAvatar());
                    } else {
                        aq.id(normalHolder.riv_head_one).image(R.raw.manager01);
                    }
                    normalHolder.tv_staff_name_one.setText(Strings.text(products.get(position).getUsers().get(0).getName()));
                } else if (products.get(position).getUsers().size() == 2) {
                    normalHolder.ll_staff_one.setVisibility(View.VISIBLE);
                    normalHolder.ll_staff_two.setVisibility(View.VISIBLE);
                    normalHolder.ll_staff_three.setVisibility(View.GONE);

                    if (!Strings.isNull(products.get(position).getUsers().get(0).getAvatar())) {
                        aq.id(normalHolder.riv_head_one).image(products.get(position).getUsers().get(0).getAvatar());
                    } else {
                        aq.id(normalHolder.riv_head_one).image(R.raw.manager01);
                    }
                    if (!Strings.isNull(products.get(position).getUsers().get(1).getAvatar())) {
                        aq.id(normalHolder.riv_head_two).image(products.get(position).getUsers().get(1).getAvatar());
                    } else {
                        aq.id(normalHolder.riv_head_two).image(R.raw.manager01);
                    }
                    normalHolder.tv_staff_name_one.setText(Strings.text(products.get(position).getUsers().get(0).getName()));
                    normalHolder.tv_staff_name_two.setText(Strings.text(products.get(position).getUsers().get(1).getName()));
                } else {
                    normalHolder.ll_staff_one.setVisibility(View.VISIBLE);
                    normalHolder.ll_staff_two.setVisibility(View.VISIBLE);
                    normalHolder.ll_staff_three.setVisibility(View.VISIBLE);

                    if (!Strings.isNull(products.get(position).getUsers().get(0).getAvatar())) {
                        aq.id(normalHolder.riv_head_one).image(products.get(position).getUsers().get(0).getAvatar());
                    } else {
                        aq.id(normalHolder.riv_head_one).image(R.raw.manager01);
                    }
                    if (!Strings.isNull(products.get(position).getUsers().get(1).getAvatar())) {
                        aq.id(normalHolder.riv_head_two).image(products.get(position).getUsers().get(1).getAvatar());
                    } else {
                        aq.id(normalHolder.riv_head_two).image(R.raw.manager01);
                    }
                    if (!Strings.isNull(products.get(position).getUsers().get(2).getAvatar())) {
                        aq.id(normalHolder.riv_head_three).image(products.get(position).getUsers().get(2).getAvatar());
                    } else {
                        aq.id(normalHolder.riv_head_three).image(R.raw.manager01);
                    }
                    normalHolder.tv_staff_name_one.setText(Strings.text(products.get(position).getUsers().get(0).getName()));
                    normalHolder.tv_staff_name_two.setText(Strings.text(products.get(position).getUsers().get(1).getName()));
                    normalHolder.tv_staff_name_three.setText(Strings.text(products.get(position).getUsers().get(2).getName()));
                }
            } else {
                // With no users, only the outer staff area is hidden; the slots inside keep their
                // last state but are not visible.
                normalHolder.ll_staff.setVisibility(View.GONE);
            }


            // The divider is hidden only on the last row; with 3 products, that is position 2. It
            // is set in both branches because recycled holders may have been hidden before.
            if (position == products.size() - 1) {
                normalHolder.line.setVisibility(View.GONE);
            } else {
                normalHolder.line.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        /**
         * Holds the views of one row, looked up once when the holder is created so that binding
         * does not search the view tree again.
         */
        public class NormalHolder extends RecyclerView.ViewHolder {

            public TextView tv_name;
            public TextView tv_num;
            public TextView tv_money;
            public LinearLayout ll_staff;
            public LinearLayout ll_staff_one;
            public RoundImageView riv_head_one;
            public TextView tv_staff_name_one;
            public TextView tv_staff_post_one;
            public LinearLayout ll_staff_two;
            public RoundImageView riv_head_two;
            public TextView tv_staff_name_two;
            public TextView tv_staff_post_two;
            public LinearLayout ll_staff_three;
            public RoundImageView riv_head_three;
            public TextView tv_staff_name_three;
            public TextView tv_staff_post_three;
            public TextView tv_product_line;
            public View line;

            public NormalHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_num = itemView.findViewById(R.id.tv_num);
                tv_money = itemView.findViewById(R.id.tv_money);
                ll_staff = itemView.findViewById(R.id.ll_staff);
                ll_staff_one = itemView.findViewById(R.id.ll_staff_one);
                riv_head_one = itemView.findViewById(R.id.riv_head_one);
                tv_staff_name_one = itemView.findViewById(R.id.tv_staff_name_one);
                tv_staff_post_one = itemView.findViewById(R.id.tv_staff_post_one);
                ll_staff_two = itemView.findViewById(R.id.ll_staff_two);
                riv_head_two = itemView.findViewById(R.id.riv_head_two);
                tv_staff_name_two = itemView.findViewById(R.id.tv_staff_name_two);
                tv_staff_post_two = itemView.findViewById(R.id.tv_staff_post_two);
                ll_staff_three = itemView.findViewById(R.id.ll_staff_three);
                riv_head_three = itemView.findViewById(R.id.riv_head_three);
                tv_staff_name_three = itemView.findViewById(R.id.tv_staff_name_three);
                tv_staff_post_three = itemView.findViewById(R.id.tv_staff_post_three);
                tv_product_line = itemView.findViewById(R.id.tv_product_line);
                line = itemView.findViewById(R.id.line);
            }
        }
    }
}
