/*
 * Shows a menu of account record categories for one customer, or for all customers when the intent
 * carries isAll=true, and opens the matching list screen with the same scope. initViews must run
 * first: it reads isAll and, in single-customer mode, the serialized customer that goPageRecord
 * forwards to the next screen.
 */
package com.ralbevex.cynevio.activity.customer.customerCardInfo;

import android.os.Bundle;
import android.view.View;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;

public class CustomerAccountCategoryActivity extends BaseAc{

	private Customer customer;
	private boolean isAll = false;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_customer_account_category);
		setTitle("账户记录");
		Bundle b = getIntent().getExtras();
		isAll = getIntent().getBooleanExtra("isAll", false);
		if(!isAll){
			aq.id(R.id.ll_account_category_hexiao).gone();
			customer = (Customer)b.getSerializable("customer");	
		}else {
			aq.id(R.id.tv_one).text("消费记录");
		}
	}
	
	public void goPageRecord(View view) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("isAll", isAll);
		if(!isAll){
			bundle.putSerializable("customer", customer);
		}
		switch (view.getId()) {
		case R.id.ll_account_category_huaka:
			GoPageUtil.goPage(this, CustomerHuaKaListActivity.class, bundle);
			break;
		case R.id.ll_account_category_get_money:
			GoPageUtil.goPage(this, CustomerAccountListActivity.class, bundle);
			break;
		case R.id.ll_account_category_hexiao:
			// The write-off entry reuses the account list screen with isWriteOff set; its row is
			// hidden in single-customer mode, so it is reached only when isAll is true.
			bundle.putSerializable("isWriteOff", true);
			GoPageUtil.goPage(this, CustomerAccountListActivity.class, bundle);
			break;
		default:
			break;
		}
		UIUtils.anim2Left(this);

	}
	
}
