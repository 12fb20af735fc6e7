/*
 * Lets the user edit, for each product of one brand and series, either a manual fee (手工费) or an
 * integral value (积分) plus a gift value; the headWork extra picks which. initViews reads the
 * intent extras, onResume fetches the product list into products, and the adapter binds each
 * product to a row whose two EditTexts write parsed input straight back into that product. Saving
 * copies only code, value and gift value from every product into sProducts and posts them with
 * type SHOUGONGFEI or JIFEN. The screen closes on success. Loading runs on every resume, so server
 * data replaces any unsaved edits whenever the screen comes back.
 */
package com.ralbevex.cynevio.activity.headintegral;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.HeadIntegralService;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>手工费设置：设置品牌项目下商品的手工费，积分设置：设置品牌系列下商品的积分价值</p>
 */
public class HeadWorkIntegralPriceActivity extends BaseAc {

    private XListView xList;
    //商品的集合
    private List<Product> products = new ArrayList<>();

    private HeadIntegralListAdapter adapter;
    private String brandName;
    private String brandCode;
    private String typeName;
    private String typeCode;
    /**
     * When true, the product query also passes this flag; the settings screen sets it, with an
     * empty typeCode, only for its 默认系列 row.
     */
    private boolean onlyCategory;
    // 手工费设置跳转进来的
    private boolean headWork;
    //type=”SHOUGONGFEI”手工费
    //type=”JIFEN” 积分
    private List<Product> sProducts = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_head_integral_price);
        // A missing headWork or onlyCategory extra reads as false, which selects integral mode and
        // the brand-plus-series query.
        headWork = getIntent().getBooleanExtra("headWork", false);
        brandName = getIntent().getStringExtra("BrandName");
        brandCode = getIntent().getStringExtra("BrandCode");
        typeName = getIntent().getStringExtra("typeName");
        typeCode = getIntent().getStringExtra("typeCode");
        onlyCategory = getIntent().getBooleanExtra("onlyCategory", false);
        if (headWork) {
            setTitle("手工费设置");
        } else {
            setTitle("积分设置");
        }
        aq.id(R.id.tv_name).text(brandName + "·" + typeName);
        xList = (XListView) aq.id(R.id.head_detail_listView).getListView();
        // The adapter is created here but attached to the list only after the first successful
        // load.
        adapter = new HeadIntegralListAdapter(this);
    }

    /**
     * 获取商品集合
     */
    private void doLoadProductList() {
        // action() runs the service call and callback() receives its result. Only state 0 with a
        // non-null model touches the list, so a failed load leaves the rows already shown.
        aq.action(new Action<BaseListModel<Product>>() {
            @Override
            public BaseListModel<Product> action() {
                // 默认系列时只按品牌查询
                if (onlyCategory) {
                    return ProductService.getInstance().getListCardByCategory(brandCode, typeCode, onlyCategory);
                } else {
                    return ProductService.getInstance().getListCardByCategory(brandCode, typeCode);
                }

            }

            @Override
            public void callback(final int state, String url, final BaseListModel<Product> object, AjaxStatus status) {
                //  解析结果
                if (state == 0 && object != null) {
                    products.clear();
                    // A null list becomes an empty one so getCount() can always call size(); the
                    // adapter reads this field on every call, so reassigning it is enough for
                    // notifyDataSetChanged to show the new rows.
                    products = object.getLists() == null ? new ArrayList<Product>() : object.getLists();
                    // The save label appears only when there is something to save; an empty result
                    // clears it.
                    if (products.size() > 0) {
                        setRightText("保存");
                    } else {
                        setRightText("");
                    }
                    xList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // The whole list arrives in one request, so pull-up paging is turned off.
                    xList.setPullLoadEnable(false);

                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in initViews means that returning to this screen refetches
        // products and discards values typed but not saved.
        doLoadProductList();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Cleared first so that repeated taps on save do not send duplicates.
        sProducts.clear();
        for (int i = 0; i < products.size(); i++) {
            // Each payload item is a fresh Product carrying only code, value and gift value. Which
            // stored pair is copied depends on the mode; for example, in 手工费 mode sgfValue becomes
            // value and sgfGiftValue becomes giftValue.
            Product product = new Product();
            product.setCode(products.get(i).getCode());
            if (headWork) {
                product.setValue(products.get(i).getSgfValue());
                product.setGiftValue(products.get(i).getSgfGiftValue());
            } else {
                product.setValue(products.get(i).getJfValue());
                product.setGiftValue(products.get(i).getJfGiftValue());
            }
            sProducts.add(product);
        }
        if (headWork) {
            // The type string tells the service which pair the values belong to.
            updata("SHOUGONGFEI");
        } else {
            updata("JIFEN");
        }
    }

    private void updata(final String type) {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // type=”SHOUGONGFEI”  手工费
                // type=”JIFEN”    积分
                return HeadIntegralService.getInstance().updateCardsgoodsList(sProducts, type);
            }

            @Override
            public void callback(int state, String url, BaseModel object, AjaxStatus status) {
                if (state == 0) {
                    // Only a successful update closes the screen; on failure the user stays, and
                    // the edits remain in products.
                    finish();
                }
            }
        });
    }




    /**
     * Binds products to rows and keeps each row's EditTexts wired to whichever product that row
     * currently shows.
     */
    public class HeadIntegralListAdapter extends BaseAdapter {
        private Context mContext;

        public HeadIntegralListAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return products.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Product product = products.get(position);
            final ViewHolder holder;
            // Recorded because the text watchers below must be added only once per inflated view;
            // a recycled view already carries its watchers.
            final boolean fresh = convertView == null;
            if (convertView == null) {
                holder = new ViewHolder();
                if (headWork) {
                    // headWork is assigned only in initViews, so every view, including recycled
                    // ones, uses the layout for the current mode.
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_head_price, null);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_integral_price, null);
                }


                holder.item_product_group_name = (TextView) convertView.findViewById(R.id.item_product_group_name);
                //办卡价格 & 优惠价格 标签
                holder.lable_card_price = (TextView) convertView.findViewById(R.id.lable_card_price);
                //单次价格 & 市场价格 标签
                holder.label_price = (TextView) convertView.findViewById(R.id.label_price);
                //卡类型
                holder.item_product_service_two_type = (ImageView) convertView.findViewById(R.id.item_product_service_two_type);
                // 开启，禁用
                holder.item_disabled = (TextView) convertView.findViewById(R.id.item_disabled);
                //商品价格
                holder.item_product_group_price = (TextView) convertView.findViewById(R.id.item_product_group_price);
                //办卡价格 & 市场价格
                holder.item_product_group_card_price = (TextView) convertView.findViewById(R.id.item_product_group_card_price);
                //手工费 & 积分
                holder.ed_price = (EditText) convertView.findViewById(R.id.ed_price1);
                //赠送价格
                holder.ed_price_give = (EditText) convertView.findViewById(R.id.ed_price2);
                //商品次数
                holder.item_product_group_card_ci = (TextView) convertView.findViewById(R.id.item_product_group_card_ci);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Tags are updated on every bind and must be set before the texts below. The watcher
            // on a recycled view finds its product through the tag, so setting the text first
            // would write this row's value into the product the view showed before.
            holder.ed_price.setTag(product);
            holder.ed_price_give.setTag(product);

            // Only the four period types MONTH, QUARTER, HALFYEAR and YEAR set a badge image; a
            // null type hides the badge.
            if (product.getThrLevType() != null) {
                if (product.getThrLevType().equals("MONTH")) {
                    aq.id(holder.item_product_service_two_type).visible().image(R.drawable.aging_month_card);
                } else if (product.getThrLevType().equals("QUARTER")) {
                    aq.id(holder.item_product_service_two_type).visible().image(R.drawable.aging_quarter_card);
                } else if (product.getThrLevType().equals("HALFYEAR")) {
                    aq.id(holder.item_product_service_two_type).visible().image(R.drawable.aging_half_year_card);
                } else if (product.getThrLevType().equals("YEAR")) {
                    aq.id(holder.item_product_service_two_type).visible().image(R.drawable.aging_year_card);
                }
            } else {
                aq.id(holder.item_product_service_two_type).gone();
            }
            // 名称
            holder.item_product_group_name.setText(Strings.text(product.getName()));
            //商品状态
            if (product.getStatus() != null) {
                if (product.getStatus().equals("NORMAL") || product.getStatus().equals("IN_DELIVERING")) {
                    // 启用
                    aq.id(holder.item_disabled).visible();
                    aq.id(holder.item_disabled).text("已启用");
                } else {
                    // 禁用
                    aq.id(holder.item_disabled).visible();
                    aq.id(holder.item_disabled).text("已禁用");
                }
            } else {
                aq.id(holder.item_disabled).gone();
            }
            // 商品价格
            aq.id(holder.item_product_group_price).text(Strings.textMoneyByYuan(product.getPrice())+"元");
            if (product.getTwoLevType() != null) {
                if (product.getTwoLevType().equals(Card.TWO_LEV_TYPE_CIKA)) {
                    // 办卡价格
                    aq.id(holder.lable_card_price).text("办卡价格:");
                    // 单次价格
                    aq.id(holder.label_price).text("单次价格:");
                } else if (product.getTwoLevType().equals(Card.TWO_LEV_TYPE_SHIXIAOKA)) {
                    // 优惠价格
                    aq.id(holder.lable_card_price).text("优惠价格:");
                    // 市场价格
                    aq.id(holder.label_price).text("市场价格:");
                }
            }
            String isCount ;
            // The count text shows the card count when unlimited is null or false, and 无限 when it
            // is true, which displays as 无限次.
            if (product.getUnlimited() == null) {
                isCount = Strings.text(product.getCardCount());
            } else if (product.getUnlimited().equals(true)) {
                isCount = "无限";
            } else if (product.getUnlimited().equals(false)) {
                isCount = Strings.text(product.getCardCount());
            } else{
                isCount = Strings.text(product.getCardCount());
            }

            //商品信息，卡的价格&商品的服务次数
            aq.id(holder.item_product_group_card_price).text(Strings.textMoneyByYuan(product.getAmount())+"元");
            aq.id(holder.item_product_group_card_ci).text(isCount+"次");

            // 手工费 values go through the yuan formatter and the fen parser, while 积分 values are
            // shown as plain text and parsed with parseMoney.
            if (headWork){
                //赋值手工费的值 Sgf
                aq.id(holder.ed_price).text(Strings.textMoneyByYuan(product.getSgfValue()));
                // Value and gift value are refreshed from the stored mode-specific pair on each
                // bind, so they mirror what the row displays.
                product.setValue(Strings.parseMoney(""+product.getSgfValue()));
                aq.id(holder.ed_price_give).text(Strings.textMoneyByYuan(product.getSgfGiftValue()));
                product.setGiftValue(Strings.parseMoney(""+product.getSgfGiftValue()));
            }else{
                //赋值积分的值 Jf
                aq.id(holder.ed_price).text(Strings.text(product.getJfValue()));
                product.setValue(Strings.parseMoney(""+product.getJfValue()));
                aq.id(holder.ed_price_give).text(Strings.text(product.getJfGiftValue()));
                product.setGiftValue(Strings.parseMoney(""+product.getJfGiftValue()));
            }
            // Clearing focus on rebind keeps a reused field from staying focused while it shows a
            // different product.
            holder.ed_price.clearFocus();
            holder.ed_price_give.clearFocus();
            if (fresh) holder.ed_price.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty input is ignored, so clearing a field keeps the product's last value
                    // instead of resetting it.
                    if (s.length() > 0) {
                        Product tag = (Product) holder.ed_price.getTag();
                        if(headWork){  // 手工费
                            // Both value and the mode-specific field are set, because save reads
                            // the mode-specific field and value mirrors it.
                            tag.setValue(Strings.parseMoneyByFen(s.toString()));
                            tag.setSgfValue(Strings.parseMoneyByFen(s.toString()));
                        }else{  // 积分
                            tag.setValue(Strings.parseMoney(s.toString()));
                            tag.setJfValue(Strings.parseMoney(s.toString()));
                        }
                    }
                }
            });
            if (fresh) holder.ed_price_give.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same rules as the first watcher, applied to the gift value and its
                    // mode-specific gift field.
                    if (s.length() > 0) {
                        Product tag = (Product) holder.ed_price_give.getTag();
                        if(headWork){ // 手工费
                            tag.setGiftValue(Strings.parseMoneyByFen(s.toString()));
                            tag.setSgfGiftValue(Strings.parseMoneyByFen(s.toString()));
                        }else{ // 积分
                            tag.setGiftValue(Strings.parseMoney(s.toString()));
                            tag.setJfGiftValue(Strings.parseMoney(s.toString()));
                        }
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            //商品的名称
            private TextView item_product_group_name;
            //办卡价格 & 优惠价格 标签
            private TextView lable_card_price;
            //单次价格 & 市场价格 标签
            private TextView label_price;
            //卡类型
            private ImageView item_product_service_two_type;
            // 开启，禁用
            private TextView item_disabled;
            //商品价格
            private TextView item_product_group_price;
            //办卡价格 & 市场价格
            private TextView item_product_group_card_price;
            // 商品的服务次数
            private TextView item_product_group_card_ci;
            //手工费 & 积分
            private EditText ed_price;
            //赠送价格
            private EditText ed_price_give;
        }
    }
}
