/*
 * Lets the user edit per-shop prices and two on/off flags, in one of two modes picked by the
 * "isProduct" extra, and hands the edited list back to the caller. With "isCreate", getShop's
 * callback builds one ShopSettingPrice per shop, copying the passed Product's prices into each.
 * Otherwise the caller's list is kept and only its shop names are refreshed from the server's shop
 * list. The adapter binds each entry into EditTexts and writes every edit straight back into the
 * shared shopSettingPrices list. onRightClick checks every entry and returns the list under
 * ServiceCardFormActivity.SHOP_SETTING with RESULT_OK.
 */
package com.ralbevex.cynevio.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.ShopSettingPrice;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * initViews is the entry point; it reads the intent, sets up the list and then starts the shop
 * request, so the rows appear only once that request returns.
 */
public class ShopSettingPriceActivity extends BaseAc {

    private RecyclerView rv_shop;

    /**
     * The adapter reads shopSettingPrices directly, so any change made to that list outside the
     * adapter needs notifyDataSetChanged before it shows.
     */
    private ShopSettingAdapter shopSettingAdapter;

    //是否为产品
    private boolean isProduct = false;
    //是否初始化
    private boolean isCreate = false;
    //分店设置集合
    private List<ShopSettingPrice> shopSettingPrices = new ArrayList<>();
    //产品详情
    private Product product = new Product();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_setting_price);

        // isProduct chooses the fields: product mode uses originPrice and price, while the other
        // mode uses price, serviceMarketPrice, amount and courseMarketPrice, both in binding and
        // in validation.
        isProduct = getIntent().getBooleanExtra("isProduct", false);
        isCreate = getIntent().getBooleanExtra("isCreate", false);
        // In create mode the Product is the template for every shop and the list starts as the
        // empty ArrayList from the field initializer; in edit mode the list field is replaced by
        // the caller's list and product stays the empty default.
        if (isCreate) {
            product = (Product) getIntent().getSerializableExtra("product");
        } else {
            shopSettingPrices = (List<ShopSettingPrice>) getIntent().getSerializableExtra(ServiceCardFormActivity.SHOP_SETTING);
        }

        setTitle("分店设置");
        setRightText("保存");
        // initView must run after setContentView, because its findViewById needs the inflated
        // layout.
        initView();
    }

    private void initView() {
        rv_shop = findViewById(R.id.rv_shop);

        shopSettingAdapter = new ShopSettingAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_shop.setLayoutManager(manager);
        rv_shop.setAdapter(shopSettingAdapter);
        rv_shop.setNestedScrollingEnabled(false);

        // The request starts only after the adapter is attached, because its callback calls
        // shopSettingAdapter.notifyDataSetChanged.
        getShop();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();

        // Validation stops at the first entry with a missing value and shows a toast naming that
        // shop, so nothing is returned until every entry passes. Null and zero both count as
        // missing; compareTo is used instead of equals because BigDecimal equals checks scale, so
        // 0.00 would not equal ZERO but compareTo gives 0 for it.
        if (shopSettingPrices != null && shopSettingPrices.size() > 0) {
            for (ShopSettingPrice shopSettingPrice : shopSettingPrices) {
                if (isProduct) {
                    // Product mode checks originPrice first, then price, so an entry lacking both
                    // reports only originPrice.
                    if (shopSettingPrice.getOriginPrice() == null || shopSettingPrice.getOriginPrice().compareTo(BigDecimal.ZERO) == 0) {
                        UIUtils.showToast(this, "请填写'" + shopSettingPrice.getShopName() + "'的非会员价");
                        return;
                    }
                    if (shopSettingPrice.getPrice() == null || shopSettingPrice.getPrice().compareTo(BigDecimal.ZERO) == 0) {
                        UIUtils.showToast(this, "请填写'" + shopSettingPrice.getShopName() + "'的会员价格");
                        return;
                    }
                } else {
                    // The other mode checks price, serviceMarketPrice, amount and
                    // courseMarketPrice in that order and reports the first one missing.
                    if (shopSettingPrice.getPrice() == null || shopSettingPrice.getPrice().compareTo(BigDecimal.ZERO) == 0) {
                        UIUtils.showToast(this, "请填写'" + shopSettingPrice.getShopName() + "'的会员价格");
                        return;
                    }
                    if (shopSettingPrice.getServiceMarketPrice() == null || shopSettingPrice.getServiceMarketPrice().compareTo(BigDecimal.ZERO) == 0) {
                        UIUtils.showToast(this, "请填写'" + shopSettingPrice.getShopName() + "'的非会员价格");
                        return;
                    }
                    if (shopSettingPrice.getAmount() == null || shopSettingPrice.getAmount().compareTo(BigDecimal.ZERO) == 0) {
                        UIUtils.showToast(this, "请填写'" + shopSettingPrice.getShopName() + "'的疗程会员价格");
                        return;
                    }
                    if (shopSettingPrice.getCourseMarketPrice() == null || shopSettingPrice.getCourseMarketPrice().compareTo(BigDecimal.ZERO) == 0) {
                        UIUtils.showToast(this, "请填写'" + shopSettingPrice.getShopName() + "'的疗程非会员价格");
                        return;
                    }
                }
            }

            Intent intent = new Intent();
            // The cast to ArrayList selects the Serializable overload of putExtra; the list built
            // here is an ArrayList, and in edit mode this relies on the caller having passed one.
            intent.putExtra(ServiceCardFormActivity.SHOP_SETTING, (ArrayList) shopSettingPrices);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Reached when the list is empty, for example in create mode when the shop request
            // returned no shops or has not returned yet.
            UIUtils.showToast(this, "请设置分店价格");
        }
    }

    private void getShop() {
        // action() fetches every shop through ShopService, and callback receives that result
        // together with a code and the AjaxStatus.
        aq.action(new Action<BaseListModel<Shop>>() {
            @Override
            public BaseListModel<Shop> action() {
                return ShopService.getInstance().findAllList();
            }

            @Override
            public void callback(int code, String url, BaseListModel<Shop> object, AjaxStatus status) {
                // Only code 0 with a non-null result changes anything; any other outcome leaves
                // the list and the screen as they were.
                if (code == 0 && object != null) {
                    if (object.getLists() != null && object.getLists().size() > 0) {
                        // Create mode appends one entry per shop, in server order, and starts both
                        // flags at 1. Product mode copies price and originPrice, and the other
                        // mode copies price and amount and maps priceC to serviceMarketPrice and
                        // amountC to courseMarketPrice. For example, three shops give three
                        // entries with identical prices that the user can then edit one by one.
                        if (isCreate) {
                            for (int i = 0;i < object.getLists().size();i++) {
                                ShopSettingPrice shopSettingPrice = new ShopSettingPrice();
                                if (isProduct) {
                                    shopSettingPrice.setPrice(product.getPrice());
                                    shopSettingPrice.setOriginPrice(product.getOriginPrice());
                                    shopSettingPrice.setShopCode(object.getLists().get(i).getCode());
                                    shopSettingPrice.setShopName(object.getLists().get(i).getName());
                                    shopSettingPrice.setIsShow(1);
                                    shopSettingPrice.setSynClient(1);
                                } else {
                                    shopSettingPrice.setPrice(product.getPrice());
                                    shopSettingPrice.setAmount(product.getAmount());
                                    shopSettingPrice.setCourseMarketPrice(product.getAmountC());
                                    shopSettingPrice.setServiceMarketPrice(product.getPriceC());
                                    shopSettingPrice.setShopCode(object.getLists().get(i).getCode());
                                    shopSettingPrice.setShopName(object.getLists().get(i).getName());
                                    shopSettingPrice.setIsShow(1);
                                    shopSettingPrice.setSynClient(1);
                                }

                                shopSettingPrices.add(shopSettingPrice);
                            }
                        } else {
                            // Edit mode matches entries to shops by shopCode and only overwrites
                            // shopName. For example, with entries for codes A and C and a server
                            // list of A and B, only A's name is refreshed, C keeps its passed name
                            // and no entry is added for B.
                            if (shopSettingPrices != null && shopSettingPrices.size() > 0) {
                                for (int i = 0;i < object.getLists().size();i++) {
                                    for (int j = 0;j < shopSettingPrices.size();j++) {
                                        if (shopSettingPrices.get(j).getShopCode().equals(object.getLists().get(i).getCode())) {
                                            shopSettingPrices.get(j).setShopName(object.getLists().get(i).getName());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // This runs whenever the request succeeds, even when no shops came back, so
                    // the list is redrawn with whatever it holds.
                    shopSettingAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Rows are recycled, so each bind has to detach the previous row's watchers before it sets
     * text. Otherwise those setText calls would write this row's values into another entry.
     */
    class ShopSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view itself; passing parent
            // still lets the row's layout parameters apply.
            View view = LayoutInflater.from(ShopSettingPriceActivity.this)
                    .inflate(R.layout.item_shop_setting_price, parent, false);
            return new NormalHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            NormalHolder normalHolder = (NormalHolder) viewHolder;

            // Product mode hides the third and fourth inputs with their dividers and relabels the
            // first two. Nothing sets them visible again, which holds because isProduct is fixed
            // for the life of the activity and so every row shares one mode.
            if (isProduct) {
                normalHolder.line1.setVisibility(View.GONE);
                normalHolder.line2.setVisibility(View.GONE);
                normalHolder.ll_three.setVisibility(View.GONE);
                normalHolder.ll_four.setVisibility(View.GONE);

                normalHolder.tv_one.setText("非会员价");
                normalHolder.tv_two.setText("会员价格");
            }

            normalHolder.tv_name.setText(Strings.text(shopSettingPrices.get(position).getShopName()));

            // The tag holds the watcher attached at this holder's last bind; removing it here
            // keeps the setText calls below from firing it and writing into the entry at the old
            // position.
            if (normalHolder.et_one.getTag() instanceof TextWatcher) {
                normalHolder.et_one.removeTextChangedListener((TextWatcher) normalHolder.et_one.getTag());
            }
            if (normalHolder.et_two.getTag() instanceof TextWatcher) {
                normalHolder.et_two.removeTextChangedListener((TextWatcher) normalHolder.et_two.getTag());
            }
            if (normalHolder.et_three.getTag() instanceof TextWatcher) {
                normalHolder.et_three.removeTextChangedListener((TextWatcher) normalHolder.et_three.getTag());
            }
            if (normalHolder.et_four.getTag() instanceof TextWatcher) {
                normalHolder.et_four.removeTextChangedListener((TextWatcher) normalHolder.et_four.getTag());
            }

            // Product mode maps et_one to originPrice and et_two to price. The other mode maps
            // et_one to price, et_two to serviceMarketPrice, et_three to amount and et_four to
            // courseMarketPrice. A null or zero value shows an empty field, not a zero.
            if (isProduct) {
                if (shopSettingPrices.get(position).getOriginPrice() == null ||
                        shopSettingPrices.get(position).getOriginPrice().compareTo(BigDecimal.ZERO) == 0) {
                    normalHolder.et_one.setText("");
                } else {
                    normalHolder.et_one.setText(Strings.textMoneyByYuan(shopSettingPrices.get(position).getOriginPrice()));
                }
                if (shopSettingPrices.get(position).getPrice() == null ||
                        shopSettingPrices.get(position).getPrice().compareTo(BigDecimal.ZERO) == 0) {
                    normalHolder.et_two.setText("");
                } else {
                    normalHolder.et_two.setText(Strings.textMoneyByYuan(shopSettingPrices.get(position).getPrice()));
                }
            } else {
                if (shopSettingPrices.get(position).getPrice() == null ||
                        shopSettingPrices.get(position).getPrice().compareTo(BigDecimal.ZERO) == 0) {
                    normalHolder.et_one.setText("");
                } else {
                    normalHolder.et_one.setText(Strings.textMoneyByYuan(shopSettingPrices.get(position).getPrice()));
                }
                if (shopSettingPrices.get(position).getServiceMarketPrice() == null ||
                        shopSettingPrices.get(position).getServiceMarketPrice().compareTo(BigDecimal.ZERO) == 0) {
                    normalHolder.et_two.setText("");
                } else {
                    normalHolder.et_two.setText(Strings.textMoneyByYuan(shopSettingPrices.get(position).getServiceMarketPrice()));
                }
                if (shopSettingPrices.get(position).getAmount() == null ||
                        shopSettingPrices.get(position).getAmount().compareTo(BigDecimal.ZERO) == 0) {
                    normalHolder.et_three.setText("");
                } else {
                    normalHolder.et_three.setText(Strings.textMoneyByYuan(shopSettingPrices.get(position).getAmount()));
                }
                if (shopSettingPrices.get(position).getCourseMarketPrice() == null ||
                        shopSettingPrices.get(position).getCourseMarketPrice().compareTo(BigDecimal.ZERO) == 0) {
                    normalHolder.et_four.setText("");
                } else {
                    normalHolder.et_four.setText(Strings.textMoneyByYuan(shopSettingPrices.get(position).getCourseMarketPrice()));
                }
            }

            // A flag equal to 1 shows the "true" drawable, and any other value shows the "false"
            // one.
            if (shopSettingPrices.get(position).getIsShow() == 1) {
                aq.id(normalHolder.is_show).background(R.drawable.btn_handle_true);
            } else {
                aq.id(normalHolder.is_show).background(R.drawable.btn_handle_false);
            }

            if (shopSettingPrices.get(position).getSynClient() == 1) {
                aq.id(normalHolder.is_client).background(R.drawable.btn_handle_true);
            } else {
                aq.id(normalHolder.is_client).background(R.drawable.btn_handle_false);
            }

            // Each watcher captures the position of this bind and rewrites its field after every
            // text change, so the list always holds what is on screen. Empty text stores
            // Strings.parseMoneyByFen("0"), which onRightClick then rejects if it parses to zero.
            TextWatcher oneWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Field one is originPrice in product mode and price otherwise, matching the
                    // binding above.
                    if (isProduct) {
                        if (s != null && !TextUtils.isEmpty(s.toString())) {
                            shopSettingPrices.get(position).setOriginPrice(Strings.parseMoneyByFen(s.toString()));
                        } else {
                            shopSettingPrices.get(position).setOriginPrice(Strings.parseMoneyByFen("0"));
                        }
                    } else {
                        if (s != null && !TextUtils.isEmpty(s.toString())) {
                            shopSettingPrices.get(position).setPrice(Strings.parseMoneyByFen(s.toString()));
                        } else {
                            shopSettingPrices.get(position).setPrice(Strings.parseMoneyByFen("0"));
                        }
                    }
                }
            };

            TextWatcher twoWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Field two is price in product mode and serviceMarketPrice otherwise,
                    // matching the binding above.
                    if (isProduct) {
                        if (s != null && !TextUtils.isEmpty(s.toString())) {
                            shopSettingPrices.get(position).setPrice(Strings.parseMoneyByFen(s.toString()));
                        } else {
                            shopSettingPrices.get(position).setPrice(Strings.parseMoneyByFen("0"));
                        }
                    } else {
                        if (s != null && !TextUtils.isEmpty(s.toString())) {
                            shopSettingPrices.get(position).setServiceMarketPrice(Strings.parseMoneyByFen(s.toString()));
                        } else {
                            shopSettingPrices.get(position).setServiceMarketPrice(Strings.parseMoneyByFen("0"));
                        }
                    }
                }
            };

            TextWatcher threeWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Field three has no mode branch and always writes amount; in product mode its
                    // row is hidden.
                    if (s != null && !TextUtils.isEmpty(s.toString())) {
                        shopSettingPrices.get(position).setAmount(Strings.parseMoneyByFen(s.toString()));
                    } else {
                        shopSettingPrices.get(position).setAmount(Strings.parseMoneyByFen("0"));
                    }
                }
            };

            TextWatcher fourWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Field four always writes courseMarketPrice, the fourth value checked in
                    // onRightClick's non-product branch.
                    if (s != null && !TextUtils.isEmpty(s.toString())) {
                        shopSettingPrices.get(position).setCourseMarketPrice(Strings.parseMoneyByFen(s.toString()));
                    } else {
                        shopSettingPrices.get(position).setCourseMarketPrice(Strings.parseMoneyByFen("0"));
                    }
                }
            };

            // The watchers are attached only after every setText above, so binding itself never
            // writes back into the list.
            normalHolder.et_one.addTextChangedListener(oneWatcher);
            normalHolder.et_two.addTextChangedListener(twoWatcher);
            normalHolder.et_three.addTextChangedListener(threeWatcher);
            normalHolder.et_four.addTextChangedListener(fourWatcher);
            // Storing each watcher in its EditText's tag is what lets the next bind of this holder
            // find and remove it.
            normalHolder.et_one.setTag(oneWatcher);
            normalHolder.et_two.setTag(twoWatcher);
            normalHolder.et_three.setTag(threeWatcher);
            normalHolder.et_four.setTag(fourWatcher);

            // Toggling turns 1 into 0 and any other value into 1, then rebinds all visible rows,
            // which repeats the detach, fill and attach steps for each of them.
            normalHolder.is_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (shopSettingPrices.get(position).getIsShow() == 1) {
                        shopSettingPrices.get(position).setIsShow(0);
                    } else {
                        shopSettingPrices.get(position).setIsShow(1);
                    }

                    notifyDataSetChanged();
                }
            });

            // Same toggle as above, applied to the synClient flag behind is_client.
            normalHolder.is_client.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (shopSettingPrices.get(position).getSynClient() == 1) {
                        shopSettingPrices.get(position).setSynClient(0);
                    } else {
                        shopSettingPrices.get(position).setSynClient(1);
                    }

                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list, so in create mode it stays zero until
            // getShop's callback fills the list.
            return shopSettingPrices.size();
        }

        /**
         * Looks each row view up once when the row is inflated, so rebinding a recycled row does
         * not search the view tree again.
         */
        public class NormalHolder extends RecyclerView.ViewHolder {

            public TextView tv_name;
            public TextView tv_one;
            public EditText et_one;
            public TextView tv_two;
            public EditText et_two;
            public View line1;
            public LinearLayout ll_three;
            public EditText et_three;
            public View line2;
            public LinearLayout ll_four;
            public EditText et_four;
            public ImageView is_show;
            public ImageView is_client;

            public NormalHolder(View itemView) {
                super(itemView);

                tv_name = itemView.findViewById(R.id.tv_name);
                tv_one = itemView.findViewById(R.id.tv_one);
                et_one = itemView.findViewById(R.id.et_one);
                tv_two = itemView.findViewById(R.id.tv_two);
                et_two = itemView.findViewById(R.id.et_two);
                line1 = itemView.findViewById(R.id.line1);
                ll_three = itemView.findViewById(R.id.ll_three);
                et_three = itemView.findViewById(R.id.et_three);
                line2 = itemView.findViewById(R.id.line2);
                ll_four = itemView.findViewById(R.id.ll_four);
                et_four = itemView.findViewById(R.id.et_four);
                is_show = itemView.findViewById(R.id.is_show);
                is_client = itemView.findViewById(R.id.is_client);
            }
        }
    }

}
