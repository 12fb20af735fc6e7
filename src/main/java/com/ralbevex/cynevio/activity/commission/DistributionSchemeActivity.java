/*
 * Sets one pair of commission values and applies it to every shop passed in the intent, either for
 * a category property (isKey) or for a product. In product mode the header shows prices taken from
 * the product itself when several shops are given. For a single shop it fetches that shop's prices
 * and any stored commission, which pre-fills the inputs. Save builds one CategoryProperties per
 * shop from the two input fields and sends them with setCommissionBath in key mode or
 * addOrUpdateCommission otherwise.
 */
package com.ralbevex.cynevio.activity.commission;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.CategoryProperties;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.ShopSettingPrice;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.service.ScoreService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DistributionSchemeActivity extends BaseAc {
    private TextView tv_name,tv_member_money,tv_money,tv_save;
    private List<Shop> shops=new ArrayList<>();
    /**
     * Read from the intent only in key mode; otherwise they stay empty.
     */
    private String categoryPropertiesCode="",categoryPropertiesName="";
    private boolean isKey;
    private String jobType="";
    /**
     * Replaced from the intent only in product mode; in key mode it stays a new, empty Product.
     */
    private Product product=new Product();
    private EditText et_member_price,et_price;
    private LinearLayout ll_price;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_distribution_scheme);
        shops= (List<Shop>) getIntent().getSerializableExtra("shop");
        isKey=getIntent().getBooleanExtra("isKey",false);
        jobType=getIntent().getStringExtra("jobType");
        if(isKey){
            categoryPropertiesCode=getIntent().getStringExtra("categoryPropertiesCode");
            categoryPropertiesName=getIntent().getStringExtra("categoryPropertiesName");
        }else{
            product= (Product) getIntent().getSerializableExtra("product");
        }
        setTitle("提成设置");
        initView();
    }

    private void initView() {
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_member_money= (TextView) findViewById(R.id.tv_member_money);
        tv_money= (TextView) findViewById(R.id.tv_money);
        tv_save= (TextView) findViewById(R.id.tv_save);
        et_member_price= (EditText) findViewById(R.id.et_member_price);
        et_price= (EditText) findViewById(R.id.et_price);
        ll_price= (LinearLayout) findViewById(R.id.ll_price);
        if(isKey){
            // Key mode has no product, so the price section is hidden and the name comes from the
            // category property.
            ll_price.setVisibility(View.GONE);
            tv_name.setText(categoryPropertiesName);
        }else{
            ll_price.setVisibility(View.VISIBLE);
            tv_name.setText(product.getName());
            // Several shops show the product's own prices; a single shop requests its
            // shop-specific price and its stored commission.
            if(shops.size()>1){
                tv_member_money.setText(Strings.textMoneyByYuan(product.getPrice()));
                tv_money.setText(Strings.textMoneyByYuan(product.getServiceMarketprice()));

            }else{
                getShopCard();
                getCommission();
            }
        }
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new list on each tap, so repeated taps never resend rows from earlier
                // attempts.
                List<CategoryProperties> categoryPropertiesList=new ArrayList<>();

                // Each shop gets its own row with the same commission values. Example: three shops
                // with the member field "5" and the price field empty give three rows, each with
                // the parsed "5" and a commission of 0.
                for(int m=0;m<shops.size();m++){
                    CategoryProperties categoryProperties=new CategoryProperties();
                    categoryProperties.setShopCode(shops.get(m).getShopCode());
                    // The mode decides which key the row carries: the category property code or
                    // the product's code.
                    if(isKey){
                        categoryProperties.setCategoryPropertiesCode(categoryPropertiesCode);
                    }else{
                        categoryProperties.setCoursecardCode(product.getCode());
                    }

                    categoryProperties. setJobType(jobType);
                    // An empty input is sent as a BigDecimal zero instead of being parsed.
                    if(Strings.isNull(et_member_price.getText().toString())){
                        categoryProperties.setCommissionProportionMember(new BigDecimal(0));
                    }else{
                        categoryProperties.setCommissionProportionMember(Strings.parseMoneyByFen(et_member_price.getText().toString()));
                    }
                    if(Strings.isNull(et_price.getText().toString())) {
                        categoryProperties.setCommissionProportion(new BigDecimal(0));
                    }else{
                        categoryProperties.setCommissionProportion(Strings.parseMoneyByFen(et_price. getText().toString()));
                    }
                    categoryPropertiesList.add(categoryProperties);
                }
               addOrUpdateCommission(categoryPropertiesList);
            }
        });
    }

    /**
     * Pre-fills both inputs from the first stored entry for the job type, the first shop and the
     * product; a non-zero status or an empty result leaves the fields as they are.
     */
    private void getCommission() {
        aq.action(new Action<BaseListModel<CategoryProperties>>() {
            @Override
            public BaseListModel<CategoryProperties> action() {
                return ScoreService.getInstance().getCommission(jobType,shops.get(0).getCode(),product.getCode());
            }

            @Override
            public void callback(int i, String s, BaseListModel<CategoryProperties> listModel, AjaxStatus ajaxStatus) {
                if(i==0&&listModel!=null&&listModel.getLists()!=null&&listModel.getLists().size()>0){
                    et_member_price.setText(Strings.textMoneyByYuan(listModel.getLists().get(0).getCommissionProportionMember()));
                    et_price.setText(Strings.textMoneyByYuan(listModel.getLists().get(0).getCommissionProportion()));
                }

            }
        });
    }
    /**
     * Replaces the header prices with the first shop's settings for this product when the request
     * succeeds with a result.
     */
    private void getShopCard() {
        aq.action(new Action<ShopSettingPrice>() {
            @Override
            public ShopSettingPrice action() {
                return ProductService.getInstance().getShopcousecardByShopCodeAndCoursecardCode(product.getCode(), shops.get(0).getCode());
            }

            @Override
            public void callback(int i, String s, ShopSettingPrice shopSettingPrice, AjaxStatus ajaxStatus) {
                if(i==0&&shopSettingPrice!=null){
                    tv_member_money.setText(Strings.textMoneyByYuan(shopSettingPrice.getPrice()));
                    tv_money.setText(Strings.textMoneyByYuan(shopSettingPrice.getServiceMarketPrice()));
                }
            }
        });
    }
    /**
     * 添加员工提成信息
     */
  private void addOrUpdateCommission(final List<CategoryProperties> commissions) {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // Key mode uses the batch endpoint and product mode uses the same endpoint as the
                // per-employee screen, both with the per-shop rows.
                if(isKey){
                    return  ScoreService.getInstance().setCommissionBath(commissions);
                }else {
                    return ScoreService.getInstance().addOrUpdateCommission(commissions);

                }
            }

            @Override
            public void callback(int i, String s, BaseModel baseModel, AjaxStatus ajaxStatus) {
                // Only status 0 closes the screen with RESULT_OK; any other status leaves the
                // inputs in place so the user can try again.
                if(i==0){
                    UIUtils.showToast(DistributionSchemeActivity.this,"设置成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }



}
