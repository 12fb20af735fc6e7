/*
 * Lets the user edit the price of a product passed in the "product" intent extra. When
 * "productType" is 1 only the single price field is used; any other value also shows and edits the
 * card price and card count. initViews fills the fields from the product. onRightClick validates
 * them, writes the parsed values back onto the same product object and calls doAction. doAction
 * sends the product through ProductService.updatePrice and, on status 0, returns RESULT_OK and
 * closes the form.
 */
package com.ralbevex.cynevio.activity.product;

import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Strings;

/**
 * 修改产品金额表单
 */
public class ProductPriceFormActivity extends BaseAc {

	/**
	 * Set only when the launching intent carries extras; onRightClick changes this object in place
	 * before it is sent.
	 */
	private Product product;
	private int productType;//0:服务，1：商品
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.product_price_form);
		setRightText("保存");
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			product = (Product) bundle.getSerializable("product");
			// Defaults to 0 when absent, so every value other than 1 takes the card branch below.
			productType = bundle.getInt("productType", 0);
			if(productType == 1){
				setTitle("修改产品价格");
				aq.id(R.id.product_price_form_price_text_view)
				.text(UIUtils.showRedStar("价格"));
				aq.id(R.id.product_price_form_price_edit_text).getEditText()
						.setHint("输入价格");
				// textMoneyByYuan formats the stored value for display; onRightClick reads the
				// edited text back with parseMoneyByFen, so the two conversions must stay paired.
				aq.id(R.id.product_price_form_price_edit_text)
						.text(Strings.textMoneyByYuan(product.getPrice()));
				
			}
			else{
				setTitle("修改项目价格");
				// The card count and card price rows are made visible only in this branch.
				aq.id(R.id.product_price_form_card_count_layout).visible();
				aq.id(R.id.product_price_form_card_price_layout).visible();
				aq.id(R.id.product_price_form_price_text_view)
						.text(UIUtils.showRedStar("单次价格"));
				aq.id(R.id.product_price_form_card_price_text_view)
						.text(UIUtils.showRedStar("办卡价格"));
				
				aq.id(R.id.product_price_form_card_count_text_view)
				.text(UIUtils.showRedStar("包含次数"));
				
				aq.id(R.id.product_price_form_price_edit_text)
						.text(Strings.textMoneyByYuan(product.getPrice()));
				aq.id(R.id.product_price_form_card_price_edit_text)
						.text(Strings.textMoneyByYuan(product.getAmount()));
				aq.id(R.id.product_price_form_card_count_edit_text)
				.text("" + product.getCardCount());
			}
		}
		setRightText("保存");
	}

	@Override
	public void onRightClick() {
		super.onRightClick();

		// The main price is required for both types; only the toast text differs.
		if (aq.id(R.id.product_price_form_price_edit_text)
				.getText().toString().trim().equals("")) {
			if(productType == 1){
				UIUtils.showToast(this, "价格不能为空");
			}
			else{
				UIUtils.showToast(this, "单次价格不能为空");	
			}
			return;
		}
		if(productType == 1){
			product.setPrice(Strings.parseMoneyByFen(aq
					.id(R.id.product_price_form_price_edit_text)
					.getText().toString()));
		}
		else{
			// In the card branch every check runs before any setter, so a rejected form leaves the
			// product unchanged.
			if (Strings.isNull(aq
					.id(R.id.product_price_form_card_price_edit_text)
					.getText().toString())) {
				
				UIUtils.showToast(this, "办卡价格不能为空");				
				return;
			}
			// A blank count and a count that parses to 0 are both rejected.
			if (Strings.isNull(aq
					.id(R.id.product_price_form_card_count_edit_text)
					.getText().toString())
					|| Strings.parseInt(
							aq.id(R.id.product_price_form_card_count_edit_text)
									.getText().toString()) == 0) {
				UIUtils.showToast(this, "包含次数不能为空或为0");
				return;
			}
			
			// The price, card price and card count are written together only after all three
			// inputs have passed.
			product.setPrice(Strings.parseMoneyByFen(aq
					.id(R.id.product_price_form_price_edit_text)
					.getText().toString()));
			
			product.setAmount(Strings.parseMoneyByFen(aq
					.id(R.id.product_price_form_card_price_edit_text)
					.getText().toString()));
			
			product.setCardCount(Strings.parseInteger(aq
					.id(R.id.product_price_form_card_count_edit_text)
					.getText().toString()));
		}

		doAction();
	}

	private void doAction() {
		// Callback status 0 is treated as success; any other status leaves the form open with the
		// edited values.
		aq.action(new Action<String>() {

			@Override
			public String action() {
				return ProductService.getInstance().updatePrice(product);
			}

			@Override
			public void callback(int status, String url, String object,
					AjaxStatus ajaxStatus) {
				if (status == 0) {
					UIUtils.showToast(ProductPriceFormActivity.this,
							"修改成功");
					// The caller gets RESULT_OK with no data and reloads its list.
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

}
