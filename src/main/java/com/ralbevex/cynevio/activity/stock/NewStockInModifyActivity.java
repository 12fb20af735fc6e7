/*
 * Edits the quantity and unit price of one stock-in item, received as a serialized InItemListBean
 * under "listItem", for the inventory named by the "inventoryCode" extra. initView shows the
 * item's current details read-only. initData attaches text watchers that copy the typed quantity
 * and price into correctQuantity and correctSinglePrice. The right title button, labelled 保存,
 * calls updata, which posts both fields through StockService.updateMoaify and finishes on result
 * code 0.
 */
package com.ralbevex.cynevio.activity.stock;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.stock.StockInAndOutDetailEntity;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.util.CashierInputFilter;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;

/**
 * 修改
 */
public class NewStockInModifyActivity extends  BaseAc {
    /**
     * 传递过来的数据
     */
    private StockInAndOutDetailEntity.InItemListBean itemList;
    /**
     * 传递过来的仓库code
     */
    private String inventoryCode;

    /**
     * 修改数量
     */
    private int correctQuantity;
    /**
     * 修改价格
     */
    private BigDecimal correctSinglePrice;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_in_modify);

        itemList = (StockInAndOutDetailEntity.InItemListBean)getIntent().getExtras().getSerializable("listItem");
        inventoryCode = getIntent().getStringExtra("inventoryCode");
        setTitle("修改");
        setRightText("保存");

        // Both fields are populated only by the watchers added in initData, so they keep their
        // defaults until the user types.
        initView();
        initData();

    }

    private void initView() {
        GlideUtil.loadImageWithSize(NewStockInModifyActivity.this, itemList.getCover(), aq.id(R.id.productImage).getImageView(), R.drawable.default_card_icon, R.drawable.default_card_icon);
        aq.id(R.id.productName).text(Strings.text(itemList.getProductName()));
        aq.id(R.id.productUnit).text("单位："+Strings.text(itemList.getGoodsUnit()) );
        aq.id(R.id.productStandard).text("规格：" + Strings.text(itemList.getGoodsStandards()) +Strings.text(itemList.getGoodsStandardsUnit()));
        aq.id(R.id.productSellCode).text("编号："+Strings.text(itemList.getGoodsNumber()));
        aq.id(R.id.tv_stock_produce_date).text(Strings.longToDate(itemList.getProductionTime()));
//        入库数量
        aq.id(R.id.tv_in_num).text(Strings.text(itemList.getRealInQuality()));
        aq.id(R.id.tv_in_price).text(Strings.text("¥ "+Strings.textMoneyByYuan(itemList.getSinglePrice())));
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        updata();

    }

    private void updata() {
        // Both inputs must be non-empty per Strings.isNull, otherwise saving silently does
        // nothing. The values posted are the fields the watchers last set, not a fresh parse of
        // the current text.
        if (Strings.isNull(aq.id(R.id.et_stock_in_count).getEditText().getText().toString())){
            return;
        }
        if (Strings.isNull(aq.id(R.id.et_real_stock_in_price).getEditText().getText().toString())){
            return;
        }
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return StockService.getInstance().updateMoaify(inventoryCode,itemList.getInItemCode(),correctQuantity,correctSinglePrice);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                // Other codes leave the screen open, and no result is set for the caller either
                // way.
                if (code == 0){
                    finish();
                }
            }
        });
    }

    private void initData() {
        aq.id(R.id.et_stock_in_count).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text that is not an int, such as more than 10 digits, keeps the last parsed
                // quantity.
                if (editable.length() > 0){
                    Integer quantity = Strings.parseInteger(editable.toString());
                    if (quantity != null) {
                        correctQuantity = quantity;
                    }
                }
            }
        });
        // CashierInputFilter is set on the price field before its watcher, so the watcher sees the
        // text only after the filter has run.
        InputFilter[] filters = { new CashierInputFilter() };
        aq.id(R.id.et_real_stock_in_price).getEditText().setFilters(filters);
        aq.id(R.id.et_real_stock_in_price).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only non-empty text updates the price, so clearing the field keeps the last
                // parsed value. Strings.parseMoneyByFen produces the BigDecimal that updata posts.
                if (editable.length() > 0){
                    correctSinglePrice = Strings.parseMoneyByFen(editable.toString());
                }
            }
        });
    }
}
