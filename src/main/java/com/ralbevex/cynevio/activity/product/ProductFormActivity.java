/*
 * Adds or edits a product through one form. open packs the product and productType into the
 * extras, and initViews either starts from an empty Product or copies the given one into the
 * fields. The brand and series rows open AcCommonBrandtype to pick a Category, and
 * onActivityResult writes the pick into product; a new brand clears the series. onRightClick
 * checks and copies each field into product, and doSave sends it through addGoods or updateGoods
 * by isAdd.
 */
package com.ralbevex.cynevio.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.common.AcCommonBrandtype;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Category;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;

/**
 * 添加 / 修改产品（仓库产品）。extras：productType（1 为产品），product（修改时的产品，不给则为添加）。
 * 品牌和系列用 AcCommonBrandtype 选；价格按元输入、按分保存。保存成功回 RESULT_OK。
 */
public class ProductFormActivity extends BaseAc {
    /**
     * Each constant serves as both the list type passed to AcCommonBrandtype and the request code,
     * which is how onActivityResult tells a brand pick from a series pick.
     */
    private static final int REQUEST_BRAND = 100;   // AcCommonBrandtype 的品牌类型
    private static final int REQUEST_SERIES = 116;  // AcCommonBrandtype 的产品系列类型

    /**
     * Edited in place by onActivityResult and onRightClick, then sent as it is by doSave.
     */
    private Product product;
    private boolean isAdd;
    private int productType;
    /**
     * The last chosen brand, null until one is picked here. openSeries then builds one holding
     * only the existing code.
     */
    private Category brand;
    /**
     * Defaults to on for a new product; for an edit, showProduct sets it from the status.
     */
    private boolean enabled = true;

    /**
     * 打开产品表单
     *
     * @param product 修改时的产品，添加传 null
     */
    public static void open(Activity ac, Product product, int productType, int requestCode) {
        Bundle bundle = new Bundle();
        // Leaving out the product extra is what puts initViews in add mode.
        if (product != null) {
            bundle.putSerializable("product", product);
        }
        bundle.putInt("productType", productType);
        GoPageUtil.goPage(ac, ProductFormActivity.class, bundle, requestCode);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_product_form);
        // Without the extra, productType defaults to 1.
        productType = getIntent().getIntExtra("productType", 1);
        product = (Product) getIntent().getSerializableExtra("product");
        isAdd = product == null;
        if (isAdd) {
            product = new Product();
            setTitle("添加产品");
        } else {
            setTitle("修改产品");
            // Runs before showEnabled, so the switch image reflects the loaded status.
            showProduct();
        }
        setRightText("保存");
        showEnabled();
        aq.id(R.id.tv_product_brand).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcCommonBrandtype.open(ProductFormActivity.this, "选择品牌", "添加", null,
                        product.getCategoryId(), REQUEST_BRAND, REQUEST_BRAND);
                UIUtils.anim2Left(ProductFormActivity.this);
            }
        });
        aq.id(R.id.tv_product_series).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSeries();
            }
        });
        aq.id(R.id.iv_product_enable).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enabled = !enabled;
                showEnabled();
            }
        });
    }

    private void showProduct() {
        aq.id(R.id.et_product_name).text(Strings.text(product.getName()));
        // categoryName is preferred, with goodsTypeName as the fallback when it is empty.
        String brandName = !Strings.isNull(product.getCategoryName()) ? product.getCategoryName() : product.getGoodsTypeName();
        aq.id(R.id.tv_product_brand).text(Strings.text(brandName));
        aq.id(R.id.tv_product_series).text(Strings.text(product.getGoodsTypeXLName()));
        aq.id(R.id.et_goods_num).text(Strings.text(product.getGoods_num()));
        // A spec of 0 leaves the field empty. Otherwise the double goes through its string form to
        // BigDecimal, so 2.0 shows as 2 and 2.5 as 2.5.
        if (product.getSpec_name() != 0) {
            aq.id(R.id.et_spec).text(new BigDecimal(String.valueOf(product.getSpec_name())).stripTrailingZeros().toPlainString());
        }
        aq.id(R.id.et_spec_unit).text(Strings.text(product.getSpec_name_unit()));
        aq.id(R.id.et_unit).text(Strings.text(product.getUnit_name()));
        aq.id(R.id.et_price).text(Strings.textMoneyByYuan(product.getPrice(), ""));
        aq.id(R.id.et_origin_price).text(Strings.textMoneyByYuan(product.getOriginPrice(), ""));
        aq.id(R.id.et_barcode).text(Strings.text(product.getBarcode()));
        // A null warning number shows as empty text.
        aq.id(R.id.et_warning_num).text(product.getWarningNum() == null ? "" : String.valueOf(product.getWarningNum()));
        aq.id(R.id.et_description).text(Strings.text(product.getDescription()));
        // A missing status counts as enabled, as NORMAL does; any other status shows as disabled.
        enabled = product.getStatus() == null || "NORMAL".equals(product.getStatus());
    }

    private void showEnabled() {
        aq.id(R.id.iv_product_enable).image(enabled ? R.drawable.btn_handle_true : R.drawable.btn_handle_false);
    }

    /** 系列按品牌查，要先选品牌 */
    private void openSeries() {
        // The series list is requested by brand code, so without a code there is nothing to ask
        // for.
        if (Strings.isNull(product.getCategoryCode())) {
            UIUtils.showToast(this, "请先选择品牌");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", "选择系列");
        bundle.putInt("type", REQUEST_SERIES);
        bundle.putString("code", product.getCategoryCode());
        // When editing without picking a brand here, brand is null. A Category carrying just the
        // existing code is built so the picker still receives a brand object.
        if (brand == null) {
            brand = new Category();
            brand.setCode(product.getCategoryCode());
        }
        bundle.putSerializable("brand", brand);
        GoPageUtil.goPage(this, AcCommonBrandtype.class, bundle, REQUEST_SERIES);
        UIUtils.anim2Left(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data leave the form unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Object sel = AcCommonBrandtype.getData(data);
        // Any result that is not a Category, null included, is ignored.
        if (!(sel instanceof Category)) {
            return;
        }
        Category category = (Category) sel;
        if (requestCode == REQUEST_BRAND) {
            brand = category;
            // Id, code and label are all stored. The label goes into both categoryName and
            // goodsTypeName, which showProduct reads in that order.
            product.setCategoryId(category.getId());
            product.setCategoryCode(category.getCode());
            product.setCategoryName(category.getLabel());
            product.setGoodsTypeName(category.getLabel());
            aq.id(R.id.tv_product_brand).text(Strings.text(category.getLabel()));
            // 换了品牌，原来的系列作废
            product.setGoodsTypeXLCode(null);
            product.setGoodsTypeXLName(null);
            aq.id(R.id.tv_product_series).text("");
        } else if (requestCode == REQUEST_SERIES) {
            product.setGoodsTypeXLCode(category.getCode());
            product.setGoodsTypeXLName(category.getLabel());
            aq.id(R.id.tv_product_series).text(Strings.text(category.getLabel()));
        }
    }

    /**
     * Returns a field's text with surrounding spaces removed; every form value is read through
     * here.
     */
    private String text(int id) {
        return aq.id(id).getText().toString().trim();
    }

    @Override
    public void onRightClick() {
        String name = text(R.id.et_product_name);
        if (Strings.isNull(name)) {
            UIUtils.showToast(this, "请输入产品名称");
            return;
        }
        // categoryCode comes only from a brand pick or from the product being edited.
        if (Strings.isNull(product.getCategoryCode())) {
            UIUtils.showToast(this, "请选择品牌");
            return;
        }
        String price = text(R.id.et_price);
        // An empty field and a null result from parseMoneyByFen both stop the save with the same
        // toast.
        if (Strings.isNull(price) || Strings.parseMoneyByFen(price, null) == null) {
            UIUtils.showToast(this, "请输入正确的价格");
            return;
        }
        // Fields are set on product one by one. If a later check fails, the earlier fields stay
        // set, and the next save sets them again from the form.
        product.setName(name);
        product.setPrice(Strings.parseMoneyByFen(price, null));
        // The original price is optional; whatever parseMoneyByFen returns for it, null included,
        // is stored.
        product.setOriginPrice(Strings.parseMoneyByFen(text(R.id.et_origin_price), null));
        product.setGoods_num(text(R.id.et_goods_num));
        try {
            // An empty spec is saved as 0, which showProduct later shows as an empty field.
            product.setSpec_name(Strings.isNull(text(R.id.et_spec)) ? 0 : Double.parseDouble(text(R.id.et_spec)));
        } catch (NumberFormatException e) {
            UIUtils.showToast(this, "请输入正确的规格");
            return;
        }
        product.setSpec_name_unit(text(R.id.et_spec_unit));
        product.setUnit_name(text(R.id.et_unit));
        product.setBarcode(text(R.id.et_barcode));
        try {
            // An empty warning field is saved as null, and a non-integer stops the save with a
            // toast.
            product.setWarningNum(Strings.isNull(text(R.id.et_warning_num)) ? null : Integer.valueOf(text(R.id.et_warning_num)));
        } catch (NumberFormatException e) {
            UIUtils.showToast(this, "请输入正确的预警数量");
            return;
        }
        product.setDescription(text(R.id.et_description));
        // enabled maps to NORMAL and disabled to LOCKED; showProduct treats any status other than
        // NORMAL as disabled.
        product.setStatus(enabled ? "NORMAL" : "LOCKED");
        // The owner is set only when adding, to the logged-in user's company; an edited product
        // keeps the owner it arrived with.
        if (isAdd) {
            product.setBelongToPartyType("COMPANY");
            product.setBelongToPartyCode(Local.getUser().getCompanyCode());
        }
        doSave();
    }

    private void doSave() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return isAdd ? ProductService.getInstance().addGoods(product)
                        : ProductService.getInstance().updateGoods(product);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    UIUtils.showToast(ProductFormActivity.this, "保存成功");
                    Intent intent = new Intent();
                    // The result carries productType as read from the extras, 1 if it was absent.
                    intent.putExtra("productType", productType);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
