/*
 * Builds a checkout cart for one customer and either creates a new order from it or edits an
 * existing order. The "isCreate" intent extra picks the mode. In create mode the customer comes
 * from the intent, member status is loaded, and a save button is shown. In view mode an order code
 * comes from the intent, the order is fetched and turned into cart rows, and cancel and finish
 * buttons are shown. The products list is the single cart shared by the adapter, the click
 * handlers and onActivityResult, and pos records which row opened a picker. Each request is
 * wrapped in an Action whose action() calls a service and whose callback acts only when rc is 0.
 */
package com.ralbevex.cynevio.activity.bill;

import android.content.Intent;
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
import com.google.gson.Gson;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.product.MaterialActivity;
import com.ralbevex.cynevio.activity.stock.SelectOperatorActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.BillOder;
import com.ralbevex.cynevio.model.BillProduct;
import com.ralbevex.cynevio.model.BillUsers;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.SaveBill;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.BillService;
import com.ralbevex.cynevio.service.CustomerService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 收银台
 */
public class BillActivity
        extends BaseAc
        implements View.OnClickListener
{
    /**
     * Each of these three buttons opens the same product picker, passing a different "type" value.
     */
    private LinearLayout llAddCard, llAddTreatmentCard, llAddProduct;

    private RecyclerView rvRefresh;

    private Adapter adapter;

    private RoundImageView rivHead;

    /**
     * tvSave is used in create mode only; tv_cancel and tv_finish sit inside ll_btn and are used
     * in view mode only.
     */
    private TextView tvName, tvPhone, tvSave, tv_cancel, tv_finish;

    private LinearLayout ll_btn;

    /**
     * Starts as an empty Customer from the constructor. In create mode it is replaced by the
     * intent extra; in view mode its fields are filled from the fetched order.
     */
    private Customer customer;

    private boolean isCreate;

    /**
     * The cart. The adapter renders this list directly, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private List<SaveBill> products = new ArrayList<>();
    /**
     * Request code shared by all three add buttons, so onActivityResult handles every picked item
     * the same way regardless of its type.
     */
    private static final int REQUEST_AT_CODE = 10000;

    private static final int SELECTED_FINISH = 10001;
    /**
     * Request code for the staff picker opened from a row.
     */
    private static final int REQUEST_AT = 10002;
    /**
     * Request code for the material picker opened from a row.
     */
    private static final int REQUEST_MATERIAL = 10003;

    /**
     * Index of the row that last opened a staff or material picker. onActivityResult writes that
     * picker's result back into this row.
     */
    private int pos = 0;

    //是否是会员
    private boolean isVip = false;
    /**
     * Order code used to fetch, cancel and update an order. It stays empty in create mode.
     */
    private String code;

    /**
     * Gives both fields non-null defaults, so view mode has a Customer to fill and create mode has
     * a code string.
     */
    public BillActivity()
    {
        customer = new Customer();
        code = "";
    }

    /**
     * Reads the mode before initView runs, because initView uses isCreate to pick both the visible
     * buttons and how data is loaded.
     */
    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_bill);
        setTitle(getString(R.string.bill_title));
        isCreate = getIntent().getBooleanExtra("isCreate", false);
        if (isCreate)
        {
            //新建订单
            customer = (Customer) getIntent().getSerializableExtra("customer");
        }
        else
        {
            //查看订单
            code = getIntent().getStringExtra("code");
        }

        initView();

    }


    /**
     * Binds the views, shows the buttons for the current mode, attaches the adapter and listeners,
     * and then starts the load for that mode.
     */
    private void initView()
    {
        rivHead = findViewById(R.id.riv_head);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        llAddCard = findViewById(R.id.ll_add_card);
        llAddTreatmentCard = findViewById(R.id.ll_add_treatment_card);
        llAddProduct = findViewById(R.id.ll_add_product);
        rvRefresh = findViewById(R.id.rv_refresh);
        tvSave = findViewById(R.id.tv_save);
        ll_btn = findViewById(R.id.ll_btn);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_finish = findViewById(R.id.tv_finish);
        if (isCreate)
        {
            tvSave.setVisibility(View.VISIBLE);
            ll_btn.setVisibility(View.GONE);
        }
        else
        {
            tvSave.setVisibility(View.GONE);
            ll_btn.setVisibility(View.VISIBLE);
        }
        adapter = new Adapter();
        LinearLayoutManager manager0 = new LinearLayoutManager(this);
        rvRefresh.setLayoutManager(manager0);
        rvRefresh.setAdapter(adapter);
        // Turns off nested scrolling so the list does not handle nested scroll gestures itself.
        rvRefresh.setNestedScrollingEnabled(false);

        //初始化监听
        llAddCard.setOnClickListener(this);
        llAddProduct.setOnClickListener(this);
        llAddTreatmentCard.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        // In create mode the customer is already known, so the header fills at once. In view mode
        // initData runs only after the order fetch has filled in customer.
        if (isCreate)
        {
            initData();
        }
        else
        {
            getOrdersOrder();
        }

    }

    /**
     * 数据初始化
     *
     */
    private void initData()
    {
        // Falls back to a bundled image when the customer has no avatar.
        if (!Strings.isNull(customer.getAvatar()))
        {
            aq.id(rivHead).image(customer.getAvatar());
        }
        else
        {
            aq.id(rivHead).image(R.raw.manager01);
        }

        tvName.setText(Strings.text(customer.getCustomerName()));

        // Hides the phone row instead of showing an empty value.
        if (!Strings.isNull(customer.getMobile()))
        {
            tvPhone.setText(Strings.text(customer.getMobile()));
        }
        else
        {
            tvPhone.setVisibility(View.GONE);
        }

        getVipInfo();

    }

    /**
     * Sets isVip, which onActivityResult reads to choose each new row's price. Because isVip
     * starts false, any row added before this callback arrives gets the non-member price.
     */
    private void getVipInfo()
    {
        aq.action(new Action<Customer>()
        {

            @Override
            public Customer action()
            {
                return CustomerService.getInstance().getVipInfo(customer.getCode());
            }

            @Override
            public void callback(int rc,
                                 String url,
                                 Customer object,
                                 AjaxStatus status)
            {
                if (rc == 0)
                {
                    // An isVip value of 1 marks a member. Any other value clears the flag.
                    if (object.getIsVip() == 1)
                    {
                        // 1 是会员
                        isVip = true;
                    }
                    else
                    {
                        // 0 不是会员
                        isVip = false;
                    }
                }
            }
        });

    }


    /**
     * 获取账单详情
     */
    private void getOrdersOrder()
    {

        aq.action(new Action<BillOder>()
        {

            @Override
            public BillOder action()
            {
                return BillService.getInstance().getOrdersOrder(code);
            }

            @Override
            public void callback(int rc,
                                 String url,
                                 BillOder billOder,
                                 AjaxStatus status)
            {
                if (rc == 0)
                {
                    if (null != billOder)
                    {
                        customer.setAvatar(billOder.getCustomer_avatar());
                        customer.setCustomerName(billOder.getCustomer_name());
                        customer.setMobile(billOder.getMobile());
                        customer.setCode(billOder.getCustomer_code());

                        if (null != billOder.getOrderItemViewList() && billOder.getOrderItemViewList().size() > 0)
                        {
                            for (int i = 0; i < billOder.getOrderItemViewList().size(); i++)
                            {
                                SaveBill bill = new SaveBill();
                                // Only SERVICE items keep their times count in additional2. For
                                // example, times 5 gives "5". Every other type stores "0".
                                if (billOder.getOrderItemViewList().get(i).getGoods_meta_type().equals("SERVICE"))
                                {
                                    bill.setAdditional2(billOder.getOrderItemViewList().get(i).getTimes() + "");
                                }
                                else
                                {
                                    bill.setAdditional2("0");
                                }

                                bill.setGoodsMetaType(billOder.getOrderItemViewList().get(i).getGoods_meta_type());
                                // The clerk code comes from the logged-in user, not from the order
                                // item.
                                bill.setClerkCode(Local.getUser().getClerkCode());
                                bill.setGoodsCategoryCode(billOder.getOrderItemViewList().get(i).getGoods_category_code());
                                bill.setGoodsName(billOder.getOrderItemViewList().get(i).getGoods_name());
                                bill.setGoodsCode(billOder.getOrderItemViewList().get(i).getGoods_code());
                                bill.setIsGift(billOder.getOrderItemViewList().get(i).getIs_gift());
                                bill.setOriginPrice(new BigDecimal(billOder.getOrderItemViewList().get(i).getOrigin_price()));
                                bill.setPrice(new BigDecimal(billOder.getOrderItemViewList().get(i).getPrice()));
                                bill.setQuantity(billOder.getOrderItemViewList().get(i).getQuantity());
                                bill.setCourseDuration(billOder.getOrderItemViewList().get(i).getCourse_duration());
                                bill.setCover(billOder.getOrderItemViewList().get(i).getGoods_cover());
                                // 设置封面
                                bill.setGoodsCover(billOder.getOrderItemViewList().get(i).getGoods_cover());

                                bill.setRelateMaterialList(billOder.getOrderItemViewList().get(i).getRelateMaterialList());

                                // Additional1 holds the staff list as a JSON array. It is parsed
                                // back into User objects here, which reverses the Gson
                                // serialization done before saving.
                                bill.setUsers(JSONObject.parseArray(billOder.getOrderItemViewList().get(i).getAdditional1(), User.class));

                                products.add(bill);
                            }
                        }

                        // Runs after customer has been filled, so the header and the member lookup
                        // use the order's customer.
                        initData();

                        adapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    /**
     * 添加收银台订单
     *
     * @param items
     */
    private void addOrder(final List<SaveBill> items)
    {
        aq.action(new Action<BillProduct>()
        {

            @Override
            public BillProduct action()
            {
                return BillService.getInstance().addOrder(customer.getCode(), items);
            }

            @Override
            public void callback(int rc,
                                 String url,
                                 BillProduct bills,
                                 AjaxStatus status)
            {
                if (rc == 0)
                {

                    if (!Strings.isNull(bills.getCode()))
                    {


                        for (int i = 0; i < products.size(); i++)
                        {
                            products.get(i).setOrderCode(bills.getCode());
                            if (null != products.get(i).getUsers() && products.get(i).getUsers().size() > 0)
                            {
                                List<BillUsers> list = new ArrayList<>();

                                for (int j = 0; j < products.get(i).getUsers().size(); j++)
                                {
                                    // Copies avatar, name and clerk code from each selected User
                                    // into a BillUsers entry, with ratio left blank.
                                    BillUsers users = new BillUsers();
                                    users.setAvatar(products.get(i).getUsers().get(j).getAvatar());
                                    users.setName(products.get(i).getUsers().get(j).getName());
                                    users.setRatio("");
                                    users.setClerkCode(products.get(i).getUsers().get(j).getClerkCode());
                                    list.add(users);
                                }

                                Gson gson = new Gson();
                                // Produces a JSON array with one entry per selected staff member.
                                // Rows with no staff get an empty string instead.
                                String s = gson.toJson(list);

                                products.get(i).setAdditional1(s);
                            }
                            else
                            {
                                products.get(i).setAdditional1("");
                            }

                        }
                        // Starts the item sync only after the order exists, because every row now
                        // needs its order code.
                        addSyncOrderitem();
                    }
                }
            }
        });
    }

    /**
     * 单个消耗
     *
     */
    private void addSyncOrderitem()
    {
        aq.action(new Action<BaseModel>()
        {
            @Override
            public BaseModel action()
            {
                return BillService.getInstance().addSyncOrderitem(products);
            }

            @Override
            public void callback(int i,
                                 String s,
                                 BaseModel baseModel,
                                 AjaxStatus ajaxStatus)
            {
                if (i == 0)
                {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });


    }

    /**
     * 购物车结账
     *
     */
    private void updateOrdersOrder()
    {
        aq.action(new Action<BaseModel>()
        {

            @Override
            public BaseModel action()
            {
                return BillService.getInstance().updateOrdersOrder(code, products);
            }

            @Override
            public void callback(int rc,
                                 String url,
                                 BaseModel baseModel,
                                 AjaxStatus status)
            {
                if (rc == 0)
                {
                    finish();
                }
            }
        });
    }


    /**
     * 取消订单
     *
     */
    private void deleted()
    {
        aq.action(new Action<BaseModel>()
        {
            @Override
            public BaseModel action()
            {
                return BillService.getInstance().orderCancel(code);
            }

            @Override
            public void callback(int i,
                                 String s,
                                 BaseModel baseModel,
                                 AjaxStatus ajaxStatus)
            {
                if (i == 0)
                {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The three add cases differ only in the "type" value. Each passes the customer code
            // with an "MC_" prefix; for example, code "C1" becomes "MC_C1".
            case R.id.ll_add_card:
                //添加卡

                Bundle bundle1 = new Bundle();
                bundle1.putString("type", "SERVICE");
                bundle1.putString("objMemberCardCode", "MC_" + customer.getCode());
                GoPageUtil.goPage(BillActivity.this, BillCheckProductActivity.class, bundle1, REQUEST_AT_CODE);

                break;
            case R.id.ll_add_product:
                //添加产品

                Bundle bundle2 = new Bundle();
                bundle2.putString("type", "PRODUCT");
                bundle2.putString("objMemberCardCode", "MC_" + customer.getCode());
                GoPageUtil.goPage(BillActivity.this, BillCheckProductActivity.class, bundle2, REQUEST_AT_CODE);

                break;
            case R.id.ll_add_treatment_card:
                //添加疗程卡

                Bundle bundle3 = new Bundle();
                bundle3.putString("type", "COURSECARD");
                bundle3.putString("objMemberCardCode", "MC_" + customer.getCode());
                GoPageUtil.goPage(BillActivity.this, BillCheckProductActivity.class, bundle3, REQUEST_AT_CODE);

                break;
            case R.id.tv_cancel:
                deleted();
                break;
            // Prepares the rows the same way as the addOrder callback, but uses the existing order
            // code rather than a newly returned one.
            case R.id.tv_finish:
                for (int i = 0; i < products.size(); i++)
                {
                    products.get(i).setOrderCode(code);
                    if (null != products.get(i).getUsers() && products.get(i).getUsers().size() > 0)
                    {
                        List<BillUsers> list = new ArrayList<>();

                        for (int j = 0; j < products.get(i).getUsers().size(); j++)
                        {
                            BillUsers users = new BillUsers();
                            users.setAvatar(products.get(i).getUsers().get(j).getAvatar());
                            users.setName(products.get(i).getUsers().get(j).getName());
                            users.setRatio("");
                            users.setClerkCode(products.get(i).getUsers().get(j).getClerkCode());
                            list.add(users);
                        }

                        Gson gson = new Gson();
                        String s = gson.toJson(list);

                        products.get(i).setAdditional1(s);
                    }
                    else
                    {
                        products.get(i).setAdditional1("");
                    }

                }
                updateOrdersOrder();
                break;
            // Sends only the fields the create call takes: additional2, goods code, gift flag,
            // quantity, type and price. The price is sent as finallyPrice.
            case R.id.tv_save:

                List<SaveBill> itemList = new ArrayList<>();
                for (int i = 0; i < products.size(); i++)
                {
                    SaveBill bill = new SaveBill();
                    bill.setAdditional2(products.get(i).getAdditional2());
                    bill.setGoodsCode(products.get(i).getGoodsCode());
                    bill.setIsGift(products.get(i).getIsGift());
                    bill.setQuantity(products.get(i).getQuantity());
                    bill.setGoodsMetaType(products.get(i).getGoodsMetaType());
                    bill.setFinallyPrice(products.get(i).getPrice());
                    itemList.add(bill);
                }

                addOrder(itemList);
                break;
            default:
                break;
        }
    }


    /**
     * Dispatches on request code. Each branch changes products and then rebinds the whole list.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AT_CODE && resultCode == RESULT_OK)
        {
            // 添加至购物车
            Bundle extras = data.getExtras();
            // Without extras there is no picked item, so nothing is added.
            if (extras != null)
            {
                BillProduct billProduct = (BillProduct) extras.getSerializable("billProduct");
                SaveBill bill = new SaveBill();

                // As in getOrdersOrder, only SERVICE rows carry their times count in additional2.
                if (billProduct.getPurchaseType().equals("SERVICE"))
                {
                    bill.setAdditional2(billProduct.getTimes() + "");
                }
                else
                {
                    bill.setAdditional2("0");
                }

                // Members always get getPrice. Non-members get a market price by type: SERVICE
                // uses the service market price, COURSE uses the course market price, and any
                // other type uses originPrice.
                if (isVip)
                {
                    bill.setPrice(billProduct.getPrice());
                }
                else
                {
                    if (billProduct.getPurchaseType().equals("SERVICE"))
                    {
                        bill.setPrice(billProduct.getServiceMarketPrice());
                    }
                    else if (billProduct.getPurchaseType().equals("COURSE"))
                    {
                        bill.setPrice(billProduct.getCourseMarketPrice());
                    }
                    else
                    {
                        bill.setPrice(billProduct.getOriginPrice());
                    }
                }


                bill.setGoodsMetaType(billProduct.getPurchaseType());
                bill.setClerkCode(Local.getUser().getClerkCode());
                bill.setGoodsCategoryCode(billProduct.getGoodsCategoryCode());
                bill.setGoodsName(billProduct.getObjName());
                bill.setGoodsCode(billProduct.getCode());
                // New rows start as non-gift with quantity 1. The row's plus and minus buttons
                // change the quantity afterwards.
                bill.setIsGift(0);
                bill.setOriginPrice(billProduct.getOriginPrice());
                bill.setQuantity(1);
                bill.setCourseDuration(billProduct.getCourseDuration());
                bill.setCover(billProduct.getCover());
                bill.setGoodsCover(billProduct.getCover());

                products.add(bill);

                adapter.notifyDataSetChanged();
            }
        }
        else if (requestCode == REQUEST_AT && resultCode == RESULT_OK)
        {
            // 员工业绩分配
            ArrayList<User> list = (ArrayList<User>) data.getSerializableExtra("SELECTED_RESULT");

            // Replaces the staff list of the row stored in pos with the picker's selection.
            products.get(pos).setUsers(list);

            adapter.notifyDataSetChanged();
        }
        else if (requestCode == REQUEST_MATERIAL && resultCode == RESULT_OK)
        {
            //物料耗材

            ArrayList list = (ArrayList) data.getSerializableExtra("SELECTED_PRODUCT");

            // Replaces the material list of the row stored in pos with the picker's selection.
            products.get(pos).setRelateMaterialList(list);

            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Renders products one row per item. Each row's listeners capture the position at bind time.
     * Removals and quantity changes call notifyDataSetChanged, which rebinds every row so those
     * captured positions match the list again.
     */
    class Adapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType)
        {
            View view = LayoutInflater.from(BillActivity.this).inflate(R.layout.item_bill, parent, false);
            return new NormalHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     final int position)
        {
            NormalHolder holders = (NormalHolder) holder;

            // Sets the row's type label. Only SERVICE rows show the staff and material sections
            // and their divider lines.
            if (products.get(position).getGoodsMetaType().equals("SERVICE"))
            {
                holders.tv_name.setText("单次卡");
                holders.line.setVisibility(View.VISIBLE);
                holders.line1.setVisibility(View.VISIBLE);
                holders.ll_staff.setVisibility(View.VISIBLE);
                holders.ll_material.setVisibility(View.VISIBLE);
            }
            else if (products.get(position).getGoodsMetaType().equals("COURSE"))
            {
                holders.tv_name.setText("疗程卡");
                holders.line.setVisibility(View.GONE);
                holders.line1.setVisibility(View.GONE);

                holders.ll_staff.setVisibility(View.GONE);
                holders.ll_material.setVisibility(View.GONE);
            }
            else
            {
                holders.tv_name.setText("产品");
                holders.line.setVisibility(View.GONE);
                holders.line1.setVisibility(View.GONE);

                holders.ll_staff.setVisibility(View.GONE);
                holders.ll_material.setVisibility(View.GONE);
            }

            //设置图片

            if (!Strings.isNull(products.get(position).getCover()))
            {
                aq.id(holders.riv_head).image(products.get(position).getCover());
            }
            else
            {
                aq.id(holders.riv_head).image(R.drawable.default_card_icon);
            }

            // Every type except PRODUCT shows its course duration with a minutes suffix.
            if (products.get(position).getGoodsMetaType().equals("PRODUCT"))
            {
                //产品
                holders.tv_product_time.setVisibility(View.GONE);
                holders.tv_product_line.setVisibility(View.GONE);
            }
            else
            {
                holders.tv_product_time.setVisibility(View.VISIBLE);
                holders.tv_product_line.setVisibility(View.VISIBLE);

                holders.tv_product_time.setText(Strings.text(products.get(position).getCourseDuration()) + "分钟");
            }


            holders.tv_product_name.setText(Strings.text(products.get(position).getGoodsName()));
            holders.tv_product_money.setText("¥" + Strings.textMoneyByYuan(products.get(position).getPrice()));
            holders.tv_num.setText(Strings.text(products.get(position).getQuantity()));


            // Joins the non-empty staff names, each followed by a comma. For example, names A and
            // B give "A,B,".
            if (null != products.get(position).getUsers() && products.get(position).getUsers().size() > 0)
            {
                StringBuffer s = new StringBuffer();
                for (int i = 0; i < products.get(position).getUsers().size(); i++)
                {
                    if (!Strings.isNull(products.get(position).getUsers().get(i).getName()))
                    {
                        s.append(products.get(position).getUsers().get(i).getName() + ",");
                    }

                }
                holders.tv_staff.setText(s);
            }
            else
            {
                holders.tv_staff.setText("");
            }

            // Shows a fixed marker text whenever the row has any material, and blank otherwise.
            if (null != products.get(position).getRelateMaterialList() && products.get(position).getRelateMaterialList().size() > 0)
            {
                holders.tv_material.setText("已领取");
            }
            else
            {
                holders.tv_material.setText("");
            }


            holders.iv_bill_delete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Removes the row. The following full refresh rebinds the remaining rows so
                    // their captured positions shift down.
                    products.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });

            holders.iv_cut.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Quantity cannot go below 1. Removing a row is done with the delete button
                    // instead.
                    if (products.get(position).getQuantity() <= 1)
                    {
                        return;
                    }

                    products.get(position).setQuantity(products.get(position).getQuantity() - 1);
                    adapter.notifyDataSetChanged();
                }
            });

            holders.iv_add.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // No upper limit is applied to the quantity.
                    products.get(position).setQuantity(products.get(position).getQuantity() + 1);
                    adapter.notifyDataSetChanged();
                }
            });

            holders.tv_staff.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //重置标识

                    pos = position;

                    List<User> list = new ArrayList<>();

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SELECTED_RESULT", (Serializable) list);
                    GoPageUtil.goPage(BillActivity.this, SelectOperatorActivity.class, bundle, REQUEST_AT);
                    UIUtils.anim2Left(BillActivity.this);
                }
            });


            holders.tv_material.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Stores the row index and opens the material picker with the row's goods
                    // code. The row's current materials are passed in only when it already has
                    // some.
                    pos = position;
                    new ArrayList<>();
                    Bundle bundle = new Bundle();

                    if (null != products.get(position).getRelateMaterialList() && products.get(position).getRelateMaterialList().size() > 0)
                    {
                        bundle.putSerializable("SELECTED_PRODUCT", (Serializable) products.get(position).getRelateMaterialList());
                    }

                    bundle.putBoolean("isCheck", true);
                    bundle.putString("code", products.get(position).getGoodsCode());

                    GoPageUtil.goPage(BillActivity.this, MaterialActivity.class, bundle, REQUEST_MATERIAL);
                    UIUtils.anim2Left(BillActivity.this);
                }
            });


        }

        /**
         * The row count follows the cart size directly.
         */
        @Override
        public int getItemCount()
        {
            return products.size();
        }


        /**
         * Holds the views of one cart row. onBindViewHolder sets their text, visibility and
         * listeners on every bind.
         */
        public class NormalHolder
                extends RecyclerView.ViewHolder
        {
            public TextView tv_product_name, tv_product_money, tv_product_time, tv_name,
                    tv_num, tv_staff, tv_material, tv_product_line;

            public ImageView iv_bill_delete, iv_cut, iv_add;

            public RoundImageView riv_head;

            public View line, line1;

            public LinearLayout ll_staff, ll_material;

            public NormalHolder(View itemView)
            {
                super(itemView);
                tv_product_name = (TextView) itemView.findViewById(R.id.tv_product_name);
                tv_product_money = (TextView) itemView.findViewById(R.id.tv_product_money);
                tv_product_time = (TextView) itemView.findViewById(R.id.tv_product_time);
                iv_bill_delete = (ImageView) itemView.findViewById(R.id.iv_bill_delete);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                riv_head = (RoundImageView) itemView.findViewById(R.id.riv_head);
                iv_cut = (ImageView) itemView.findViewById(R.id.iv_cut);
                tv_num = (TextView) itemView.findViewById(R.id.tv_num);
                iv_add = (ImageView) itemView.findViewById(R.id.iv_add);
                tv_staff = (TextView) itemView.findViewById(R.id.tv_staff);
                tv_material = (TextView) itemView.findViewById(R.id.tv_material);
                tv_product_line = (TextView) itemView.findViewById(R.id.tv_product_line);

                line = itemView.findViewById(R.id.line);
                line1 = itemView.findViewById(R.id.line1);

                ll_staff = (LinearLayout) itemView.findViewById(R.id.ll_staff);
                ll_material = (LinearLayout) itemView.findViewById(R.id.ll_material);
            }
        }
    }

}
