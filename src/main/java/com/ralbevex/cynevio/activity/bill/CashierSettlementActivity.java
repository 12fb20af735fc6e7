/*
 * Runs the cashier checkout screen for one existing order. It loads the order named by the "code"
 * extra, turns each order item into a SaveBill line shown in the list, and loads the available
 * payment channels. The "isPay" extra picks the mode. In pay mode the order's own QR link is drawn
 * at once and only cancel or finish are offered. Otherwise the cashier picks scan, cash or a
 * channel, and a VIP lookup for "customerCode" decides whether the channel option shows. Pressing
 * finish submits through confirmOrder: cash and channel then record one account entry through
 * biiPay and close, while scan fetches a bill QR through getApplet; the fields type, channelType,
 * bill and products carry the state shared between these steps.
 */
package com.ralbevex.cynevio.activity.bill;

import android.graphics.Bitmap;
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
import com.androidquery.callback.AjaxStatus;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.ClearEditText;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.BillAccount;
import com.ralbevex.cynevio.model.BillOder;
import com.ralbevex.cynevio.model.BillProduct;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.FinalPrice;
import com.ralbevex.cynevio.model.ItemModel;
import com.ralbevex.cynevio.model.Material;
import com.ralbevex.cynevio.model.SaveBill;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.BillService;
import com.ralbevex.cynevio.service.CustomerService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.ui.pop.PWStringWheel;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Acts as its own click listener for every clickable view and as the listener for channel picks
 * from the wheel popup, so both routes feed the shared payment state below.
 */
public class CashierSettlementActivity extends BaseAc implements OnEventListener<Integer>, View.OnClickListener {
    private RecyclerView rv_list;
    private TextView tv_hd_num;
    private TextView tv_cut_money;
    private ImageView iv_circle;
    private TextView tv_pay_money;
    private TextView tv_count_money;
    private TextView tv_channel;
    private TextView tv_channel_check;
    private LinearLayout ll_scan;
    private ImageView iv_scan;
    private TextView tv_scan;
    private LinearLayout ll_cash;
    private ImageView iv_cash;
    private TextView tv_cash;
    private LinearLayout ll_code;
    private ImageView iv_code;//二维码
    private ImageView iv_channel;
    private LinearLayout ll_channel_a;
    private ClearEditText et_price;
    private LinearLayout ll_channel;
    private LinearLayout ll_channel_check;
    private TextView tv_finish;
    private LinearLayout ll_btn;
    private TextView tv_cancel;
    private TextView tv_finish1;

    private Adapter adapter;

    private PWStringWheel pwStringWheel;

    private boolean isUsed = false;
    /**
     * Read once from the intent in initViews; true shows the order QR and the cancel and finish
     * buttons, and skips the VIP lookup.
     */
    private boolean isPay=false;
    /**
     * Chosen payment method, set only in onClick: 1 for scan, 2 for cash, 3 for a payment channel;
     * 0 means none chosen yet and blocks the finish button.
     */
    private int type = 0;//支付方式
    /**
     * Order code from the intent, used only to load the order; later calls use bill.getCode() from
     * the loaded order instead.
     */
    private String code;
    private String customerCode;

    /**
     * Order lines built from the loaded order; the adapter, the VIP check and confirmOrder all
     * read this same list. It is only appended to, and getOrdersOrder runs once from initView, so
     * it holds each item once.
     */
    private List<SaveBill> products = new ArrayList<>();
    /**
     * Stays empty until getChannels receives a non-empty list; while empty, the channel picker has
     * nothing to show.
     */
    private List<BillProduct> channels = new ArrayList<>();
    /**
     * Starts as an empty order and is replaced by the server response; for channel payment its
     * gross is overwritten with the typed amount before submitting.
     */
    private BillOder bill = new BillOder();

    /**
     * Code of the channel picked in the wheel; it is required before a channel payment can be
     * submitted, and biiPay sends it as the pay method.
     */
    private String channelType;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cashier_settlement);
        // Extras must be read before initView, since it chooses the layout mode from isPay and
        // starts the loads that use code and customerCode.
        isPay = getIntent().getBooleanExtra("isPay", false);
        code = getIntent().getStringExtra("code");
        customerCode = getIntent().getStringExtra("customerCode");
        setTitle("收银结账");
        initView();
    }

    private void initView() {
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        tv_hd_num = (TextView) findViewById(R.id.tv_hd_num);
        tv_cut_money = (TextView) findViewById(R.id.tv_cut_money);
        iv_circle = (ImageView) findViewById(R.id.iv_circle);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        tv_count_money = (TextView) findViewById(R.id.tv_count_money);
        tv_channel = (TextView) findViewById(R.id.tv_channel);
        tv_channel_check = (TextView) findViewById(R.id.tv_channel_check);
        ll_scan = (LinearLayout) findViewById(R.id.ll_scan);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        tv_scan = (TextView) findViewById(R.id.tv_scan);
        ll_cash = (LinearLayout) findViewById(R.id.ll_cash);
        iv_cash = (ImageView) findViewById(R.id.iv_cash);
        tv_cash = (TextView) findViewById(R.id.tv_cash);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        iv_channel = (ImageView) findViewById(R.id.iv_channel);
        ll_channel_a = (LinearLayout) findViewById(R.id.ll_channel_a);

        et_price = (ClearEditText) findViewById(R.id.et_price);
        ll_channel = (LinearLayout) findViewById(R.id.ll_channel);
        ll_channel_check = (LinearLayout) findViewById(R.id.ll_channel_check);
        tv_finish = (TextView) findViewById(R.id.tv_finish);

        ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_finish1 = (TextView) findViewById(R.id.tv_finish1);

        adapter = new Adapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_list.setLayoutManager(manager);
        rv_list.setAdapter(adapter);
        // Nested scrolling is turned off so the list scrolls together with the surrounding page.
        rv_list.setNestedScrollingEnabled(false);

        // Pay mode only marks the scan tab as selected and hides cash and the plain finish button;
        // it does not set type, since the buttons shown here only cancel or close.
        if (isPay) {
            ll_btn.setVisibility(View.VISIBLE);
            ll_code.setVisibility(View.VISIBLE);
            ll_cash.setVisibility(View.GONE);
            tv_finish.setVisibility(View.GONE);
            ll_scan.setBackground(getResources().getDrawable(R.drawable.bg_scan));
            aq.id(iv_scan).image(R.drawable.icon_scan_codes_clicl);
            tv_scan.setTextColor(getResources().getColor(R.color.bill_tab_select));
        } else {
            ll_btn.setVisibility(View.GONE);
            ll_code.setVisibility(View.GONE);
            ll_cash.setVisibility(View.VISIBLE);
            tv_finish.setVisibility(View.VISIBLE);
        }

        iv_circle.setOnClickListener(this);
        ll_scan.setOnClickListener(this);
        ll_cash.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_finish1.setOnClickListener(this);
        ll_channel_check.setOnClickListener(this);
        ll_channel.setOnClickListener(this);

        // Both loads start together and may finish in any order. Only the order load feeds the
        // list and the VIP check, and the VIP lookup reads products, so getOrdersOrder starts that
        // lookup from its own callback once the lines exist.
        getOrdersOrder();
        getChannels();

    }

    //支付渠道
    private void getChannels() {
        aq.action(new Action<BaseListModel<BillProduct>>() {
            @Override
            public BaseListModel<BillProduct> action() {
                return BillService.getInstance().getChannels();
            }

            @Override
            public void callback(int what, String url, BaseListModel<BillProduct> billProductBaseListModel, AjaxStatus status) {
                // A null or empty list leaves the previous channels in place rather than clearing
                // them.
                if (what == 0 && billProductBaseListModel.getLists() != null && billProductBaseListModel.getLists().size() > 0) {
                    channels = billProductBaseListModel.getLists();
                }
            }
        });
    }

    //获取订单
    private void getOrdersOrder() {
        aq.action(new Action<BillOder>() {
            @Override
            public BillOder action() {
                return BillService.getInstance().getOrdersOrder(code);
            }

            @Override
            public void callback(int what, String url, BillOder billOder, AjaxStatus status) {
                // Only a what of 0 with a non-null order is handled; otherwise the list stays
                // empty and no amounts are shown.
                if (what == 0 && billOder != null) {
                    bill = billOder;
                    if (billOder.getOrderItemViewList() != null && billOder.getOrderItemViewList().size() > 0) {
                        for (int i = 0; i < billOder.getOrderItemViewList().size(); i++) {
                            SaveBill saveBill = new SaveBill();
                            // Course cards carry their times count in additional2, e.g. times 10
                            // gives "10"; every other item type gets "0".
                            if (billOder.getOrderItemViewList().get(i).getGoods_meta_type().equals("COURSECARD")) {
                                saveBill.setAdditional2(billOder.getOrderItemViewList().get(i).getTimes() + "");
                            } else {
                                saveBill.setAdditional2("0");
                            }
                            saveBill.setGoodsMetaType(billOder.getOrderItemViewList().get(i).getGoods_meta_type());
                            // Every line is stamped with the logged-in clerk's code from Local, so
                            // a user must be present when the order arrives.
                            saveBill.setClerkCode(Local.getUser().getClerkCode());
                            saveBill.setGoodsCategory(billOder.getOrderItemViewList().get(i).getGoods_category_code());
                            saveBill.setGoodsName(billOder.getOrderItemViewList().get(i).getGoods_name());
                            saveBill.setGoodsCode(billOder.getOrderItemViewList().get(i).getGoods_code());
                            saveBill.setIsGift(billOder.getOrderItemViewList().get(i).getIs_gift());
                            saveBill.setOriginPrice(new BigDecimal(billOder.getOrderItemViewList().get(i).getOrigin_price()));
                            saveBill.setPrice(new BigDecimal(billOder.getOrderItemViewList().get(i).getPrice()));
                            saveBill.setQuantity(billOder.getOrderItemViewList().get(i).getQuantity());
                            saveBill.setCourseDuration(billOder.getOrderItemViewList().get(i).getCourse_duration());
                            saveBill.setCover(billOder.getOrderItemViewList().get(i).getGoods_cover());
                            saveBill.setGoodsCover(billOder.getOrderItemViewList().get(i).getGoods_cover());
                            // additional1 holds a JSON array of users; it is parsed into User
                            // objects and also kept as raw text.
                            saveBill.setUsers(JSONObject.parseArray(billOder.getOrderItemViewList().get(i).getAdditional1(), User.class));
                            saveBill.setAdditional1(billOder.getOrderItemViewList().get(i).getAdditional1());

                            saveBill.setRelateMaterialList(billOder.getOrderItemViewList().get(i).getRelateMaterialList());

                            // The final price is the item's current price, wrapped with fixed meta
                            // type and source values.
                            FinalPrice pp = new FinalPrice();
                            pp.setFinalPrice(billOder.getOrderItemViewList().get(i).getPrice());
                            pp.setPriceMetaType(2);
                            pp.setSourceId(0);
                            saveBill.setFinalPrice(pp);

                            // Related materials are copied into new Material objects, mapping each
                            // snake_case getter onto the field the save model uses; the good
                            // avatar goes into additional1.
                            if (billOder.getOrderItemViewList().get(i).getRelateMaterialList() != null && billOder.getOrderItemViewList().get(i).getRelateMaterialList().size() > 0) {
                                List<Material> list = new ArrayList<>();
                                for (Material material : billOder.getOrderItemViewList().get(i).getRelateMaterialList()) {
                                    Material m = new Material();
                                    m.setGoodsCode(material.getGood_code());
                                    m.setGoodsNameR(material.getGood_name());
                                    m.setGoodsStandardsUnit(material.getGoods_standards_unit());
                                    m.setRealUseGoodsStandardsStr(material.getReal_use_goods_standards());
                                    m.setGoodsStandardsStr(material.getUse_goods_standards());
                                    m.setAdditional1(material.getGood_avatar());
                                    list.add(m);
                                }
                                saveBill.setMaterials(list);
                            }
                            products.add(saveBill);
                        }
                    }
                    // Both labels show the same order gross; a channel payment later replaces the
                    // gross in confirmOrder, but these labels are not updated again.
                    tv_pay_money.setText("¥" + Strings.textMoneyByYuan(new BigDecimal(billOder.getGross())));
                    tv_count_money.setText("¥" + Strings.textMoneyByYuan(new BigDecimal(billOder.getGross())));

                    // Pay mode draws the order's QR link right away; otherwise the VIP lookup
                    // decides whether the channel option appears. A failed encode only logs the
                    // stack trace, leaving the image empty.
                    if (isPay) {
                        try {
                            iv_code.setImageBitmap(Create2DCode(billOder.getOrderQrurl()));
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    } else {
                        getVipInfo();
                    }

                    // Refresh once after all lines are added, so the list shows every item in a
                    // single pass.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    //获取是否开通vip
    private void getVipInfo() {
        aq.action(new Action<Customer>() {
            @Override
            public Customer action() {
                return CustomerService.getInstance().getVipInfo(customerCode);
            }

            @Override
            public void callback(int what, String url, Customer object, AjaxStatus status) {
                // The channel tab shows only for a non-VIP customer whose order has at most one
                // line. A VIP, or a non-VIP order with two lines, hides both the channel tab and
                // its amount panel. Nothing changes when what is not 0.
                if (what == 0) {
                    if (object.getIsVip() == 1) {
                        ll_channel.setVisibility(View.GONE);
                        ll_channel_a.setVisibility(View.GONE);
                    } else {
                        if (products.size() > 1) {
                            ll_channel.setVisibility(View.GONE);
                            ll_channel_a.setVisibility(View.GONE);
                        } else {
                            ll_channel.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    //支付
    private void confirmOrder() {
        // For channel payment the typed amount replaces the bill gross, converted with
        // parseMoneyByFen and cut to its int value. Both the submitted total and the later pay
        // record then use what was typed.
        if (type == 3) {
            bill.setGross(Strings.parseMoneyByFen(et_price.getText().toString()).intValue());
        }
        // An empty account list goes to the confirm call; for cash and channel, the payment
        // account is sent afterwards by biiPay.
        List<BillAccount> list = new ArrayList<>();
        aq.action(new Action<BillOder>() {
            @Override
            public BillOder action() {
                return BillService.getInstance().confirmOrder(products, bill.getGross(), bill.getCode(), list);
            }

            @Override
            public void callback(int what, String url, BillOder billOder, AjaxStatus status) {
                if (what == 0) {
                    // Cash and channel go on to record the payment against the code returned by
                    // confirm, skipping it if that code is empty; scan instead requests a QR for
                    // the customer to pay.
                    if (type == 2 || type == 3) {
                        if (!Strings.isNull(billOder.getCode())) {
                            biiPay(billOder.getCode());
                        }
                    } else {
                        getApplet();
                    }
                }
            }
        });
    }


    //获取二维码
    private void getApplet() {
        aq.action(new Action<BillOder>() {
            @Override
            public BillOder action() {
                // Uses the loaded bill's code and gross, not the code returned by confirm.
                return BillService.getInstance().qrCodeOrde(bill.getCode(), bill.getGross());
            }

            @Override
            public void callback(int what, String url, BillOder billOder, AjaxStatus status) {
                if (what == 0) {//小程序二维码
                    // Only a non-empty QR string switches the screen to the code view with cancel
                    // and finish buttons and hides the cash option.
                    if (!Strings.isNull(billOder.getBillQRCode())) {
                        ll_code.setVisibility(View.VISIBLE);
                        ll_btn.setVisibility(View.VISIBLE);
                        ll_cash.setVisibility(View.GONE);
                        tv_finish.setVisibility(View.GONE);

                        try {
                            iv_code.setImageBitmap(Create2DCode(billOder.getBillQRCode()));
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /**
     * 支付完成接口
     */
    private void biiPay(String billCode) {
        // Records exactly one account entry for the whole gross, with an empty account code. The
        // pay method is the chosen channel code for type 3 and CASH otherwise; only cash and
        // channel payments reach this method.
        List<BillAccount> billAccounts = new ArrayList<>();
        BillAccount accounts = new BillAccount();
        accounts.setAccountCode("");
        accounts.setAmount(bill.getGross());
        if (type == 3) {
            accounts.setPayMethod(channelType);
        } else {
            accounts.setPayMethod("CASH");
        }
        billAccounts.add(accounts);
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return BillService.getInstance().biiPay(billCode, billAccounts);
            }

            @Override
            public void callback(int what, String url, BaseModel baseModel, AjaxStatus status) {
                // The screen closes only when the pay record call returns 0; otherwise it stays
                // open.
                if (what == 0) {
                    finish();
                }
            }
        });
    }


    //订单取消
    private void orderCancel() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // Cancels by the loaded order's code and closes the screen only on a 0 result.
                return BillService.getInstance().orderCancel(bill.getCode());
            }

            @Override
            public void callback(int what, String url, BaseModel baseModel, AjaxStatus status) {
                if (what == 0) {
                    finish();
                }
            }
        });
    }


    /**
     * Shows one row per entry in products with name, price and quantity; it holds no data of its
     * own.
     */
    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public Adapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CashierSettlementActivity.this).inflate(R.layout.item_cashier, parent, false);
            return new NormalHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            NormalHolder normalHolder = (NormalHolder) holder;
            normalHolder.tv_name.setText(Strings.text(products.get(position).getGoodsName()));
            // Price here is the SaveBill price copied from the order item, not its FinalPrice.
            normalHolder.tv_money.setText("¥" + Strings.textMoneyByYuan(products.get(position).getPrice()));
            normalHolder.tv_num.setText("*" + Strings.text(products.get(position).getQuantity()));
        }

        @Override
        public int getItemCount() {
            return products.size();
        }


        public class NormalHolder extends RecyclerView.ViewHolder {
            public TextView tv_name;
            public TextView tv_num;
            public TextView tv_money;

            public NormalHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_num = (TextView) itemView.findViewById(R.id.tv_num);
                tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The three tab cases share one pattern: set type, then give the chosen tab the bg_scan
        // background, selected icon and bill_tab_select colour, while the other two get bg_cash,
        // plain icons and form_name.
        switch (v.getId()) {
            case R.id.ll_cash://现金
                // Cash hides the QR panel and the channel amount panel.
                type = 2;
                ll_code.setVisibility(View.GONE);
                ll_channel_a.setVisibility(View.GONE);
                ll_scan.setBackground(getResources().getDrawable(R.drawable.bg_cash));
                aq.id(iv_scan).image(R.drawable.icon_scan_codes);
                tv_scan.setTextColor(getResources().getColor(R.color.form_name));
                ll_cash.setBackground(getResources().getDrawable(R.drawable.bg_scan));
                aq.id(iv_cash).image(R.drawable.icon_cash_click);
                tv_cash.setTextColor(getResources().getColor(R.color.bill_tab_select));
                ll_channel.setBackground(getResources().getDrawable(R.drawable.bg_cash));
                aq.id(iv_channel).image(R.drawable.icon_channel);
                tv_channel.setTextColor(getResources().getColor(R.color.form_name));

                break;
            case R.id.ll_scan://扫码
                // Scan hides only the channel amount panel.
                type = 1;
                ll_channel_a.setVisibility(View.GONE);
                ll_scan.setBackground(getResources().getDrawable(R.drawable.bg_scan));
                aq.id(iv_scan).image(R.drawable.icon_scan_codes_clicl);
                tv_scan.setTextColor(getResources().getColor(R.color.bill_tab_select));
                ll_cash.setBackground(getResources().getDrawable(R.drawable.bg_cash));
                aq.id(iv_cash).image(R.drawable.icon_cash);
                tv_cash.setTextColor(getResources().getColor(R.color.form_name));
                ll_channel.setBackground(getResources().getDrawable(R.drawable.bg_cash));
                aq.id(iv_channel).image(R.drawable.icon_channel);
                tv_channel.setTextColor(getResources().getColor(R.color.form_name));
                break;
            case R.id.ll_channel://支付渠道
                // Channel shows the amount panel, where the cashier picks a channel and types the
                // received sum.
                type = 3;
                ll_code.setVisibility(View.GONE);
                ll_channel_a.setVisibility(View.VISIBLE);
                ll_scan.setBackground(getResources().getDrawable(R.drawable.bg_cash));
                aq.id(iv_scan).image(R.drawable.icon_scan_codes);
                tv_scan.setTextColor(getResources().getColor(R.color.form_name));
                ll_cash.setBackground(getResources().getDrawable(R.drawable.bg_cash));
                aq.id(iv_cash).image(R.drawable.icon_cash);
                tv_cash.setTextColor(getResources().getColor(R.color.form_name));
                ll_channel.setBackground(getResources().getDrawable(R.drawable.bg_scan));
                aq.id(iv_channel).image(R.drawable.icon_channel_select);
                tv_channel.setTextColor(getResources().getColor(R.color.bill_tab_select));
                break;
            case R.id.ll_channel_check:
                // Builds the wheel rows from the loaded channels, showing the name and using the
                // channel type as the code; the wheel keeps this list, which onEvent indexes.
                List<ItemModel> shop = new ArrayList<>();
                for (int i = 0; i < channels.size(); i++) {
                    ItemModel model = new ItemModel();
                    model.setName(channels.get(i).getChannelName());
                    model.setCode(channels.get(i).getChannelType());
                    shop.add(model);
                }

                pwStringWheel = new PWStringWheel(this, shop);
                pwStringWheel.setOnOKListener(CashierSettlementActivity.this);
                pwStringWheel.show(v);
                break;
            case R.id.tv_finish:
                // Checks run in order: a method must be chosen, then for channel payment a channel
                // and an amount; each failing check shows a toast and stops. Channel payment also
                // asks for confirmation of receipt before confirmOrder, while cash and scan submit
                // at once.
                if (type <= 0) {
                    UIUtils.showToast(this, "选择支付方式");
                    return;
                }
                if (type == 3) {
                    if (Strings.isNull(channelType)) {
                        UIUtils.showToast(this, "选择支付渠道");
                        return;
                    }
                    if (Strings.isNull(et_price.getText().toString())) {
                        UIUtils.showToast(this, "请输入金额");
                        return;
                    }
                    new PWPrompt(CashierSettlementActivity.this, "确认", "确定收到款项?").setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmOrder();
                        }
                    }).show();
                } else {
                    confirmOrder();
                }
                break;
            case R.id.tv_cancel:
                // Cancel waits for the server result before closing, whereas tv_finish1 closes at
                // once.
                orderCancel();
                break;
            case R.id.tv_finish1:
                finish();
                break;
        }
    }

    @Override
    public void onEvent(View v, EventAction<Integer> action) {
        // action.obj is the picked row index into the list built in the ll_channel_check case,
        // e.g. index 1 selects the second channel. Its name is shown and its code becomes
        // channelType. The wheel must have been created by that click before this fires.
        ItemModel itemModel = pwStringWheel.getShops().get(action.obj);
        tv_channel_check.setText(itemModel.getName());
        channelType = itemModel.getCode();
    }


    /**
     * 生成二维码
     */
    public static Bitmap Create2DCode(String content) throws WriterException {
        // Encodes content as a UTF-8 QR with high error correction and a one-module quiet zone,
        // sized to half the screen width both ways, e.g. a 1080 px wide screen asks for 540 by
        // 540.
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);  //设置二维码边框（白框）大小
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix bitMatrix = new MultiFormatWriter().encode(content,
                BarcodeFormat.QR_CODE, Local.getWidthPx() / 2, Local.getWidthPx() / 2, hints);
        //创建图片对象
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        // Row-major layout: module (x, y) goes to index y * width + x, so in a 540-wide matrix the
        // module (3, 2) lands at 1083.
        int[] pixels = new int[width * height];  //二维矩阵转为一维像素数组（一直横着排）
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * width + x] = 0x00000000; //0x00000000黑色

                } else {
                    pixels[y * width + x] = 0x0fffffff;   //0x0fffffff 白色
                }
            }
        }
        // RGB_565 has no alpha channel, so only the colour bits count: 0x00000000 shows black and
        // 0x0fffffff shows white despite their alpha bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
