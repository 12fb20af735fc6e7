/*
 * Edits a Customer received under "customer" as one group of six list rows, and hands it back
 * under "item" with RESULT_OK when the right-hand save text is tapped. Rows 0 and 1 are text
 * fields that write into the customer as the user types. Rows 2 and 3 are read-only; row 4 opens a
 * date picker, and row 5 loads channels and opens a single-choice screen whose pick returns
 * through onActivityResult. onActivityResult also handles a scanned QR result by binding that
 * account to the customer's party. The one customer object is shared and changed in place by rows,
 * callbacks and commit alike.
 */
package com.ralbevex.cynevio.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.common.AcCommonSingleSel;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.qrview.QrActivity;
import com.ralbevex.cynevio.entity.ISelObject;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.CustomerFrom;
import com.ralbevex.cynevio.service.CustomerFromService;
import com.ralbevex.cynevio.service.CustomerService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户信息activity
 */
public class CustomerVipActivity extends BaseAc {

	/**
	 * Both constants serve as request codes: QR_REQUEST for the scanner, RESULT_REFRESH for the
	 * channel selector.
	 */
	private static final int QR_REQUEST = 102;
	private static final int RESULT_REFRESH = 101;
	/**
	 * Mutated in place by every editable row, so commit returns the already-edited object.
	 */
	private Customer customer;
	private MyAdapter adapter;
	
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("会员信息");
		setRightText("保存");
		Bundle b = this.getIntent().getExtras();
		
		// Without extras no customer is read and no adapter is attached, since every row reads
		// fields of customer.
		if(b!= null ){
			customer = (Customer)b.getSerializable("customer");
			adapter = new MyAdapter(this);
			AQuery aqList = this.aq.id(R.id.group_list);
			aqList.adapter(adapter);
		}
	}

	@Override
	public void onRightClick() {
		this.commit();
	}

	// 提交
	private void commit(){
		// Edits were already applied to customer as they happened, so commit just packs it under
		// "item"; setResult must come before onBackPressed so the result is set when the activity
		// closes.
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putSerializable("item", customer);
		intent.putExtras(b);
		CustomerVipActivity.this.setResult(RESULT_OK, intent);
		this.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for both request codes.
		if(resultCode != RESULT_OK){
			return;
		}
		
		Bundle b = null;
		if(data != null){
			b = data.getExtras();
		}
		
		switch (requestCode) {
		case QR_REQUEST:
			if(b != null){
				String result = b.getString("result");
				try {
					// The scan result must be a JSON object containing LoginAccountCode; text that
					// is not JSON and JSON without that key both give the same "扫描信息有误" toast.
					final JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.has("LoginAccountCode")){
						// Binds the scanned account to this customer's party with "BANGDING". On
						// success the activity closes with RESULT_OK but no extras, unlike commit.
						aq.action(new Action() {
							@Override
							public Object action() {
								return CustomerService.getInstance().changeProfile(
										Strings.getString(jsonObject, "LoginAccountCode"), customer.getBelongToPartyCode(), "BANGDING");
							}
							@Override
							public void callback(int ret, String m, Object data, AjaxStatus status) {
								if(ret == 0){
									UIUtils.showToast(CustomerVipActivity.this,"绑定成功");
									CustomerVipActivity.this.setResult(RESULT_OK);
									CustomerVipActivity.this.finish();
								}
							}
						});
					}else{
						UIUtils.showToast(this, "扫描信息有误");
					}
					
				} catch (JSONException e) {
					UIUtils.showToast(this, "扫描信息有误");
					e.printStackTrace();
				}
			}
			break;
		case RESULT_REFRESH:	// 选择回调	
			// 统一渠道选择回调
			if(b!=null){
				// Copies the chosen item's code and label into the customer's channel fields, then
				// redraws so row 5 shows the new name.
				ISelObject sel = AcCommonSingleSel.getData(data);
				customer.setChannelCode(sel.getCode());
				customer.setChannelName(sel.getLabel());
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		
	}

	// 加载渠道数据
	private void doLoadChannelData() {
		// Fetches the channel list on every tap of row 5; on success it opens the selector with
		// the current channel preselected, or none when the code is empty, and on failure nothing
		// happens.
		aq.action(new Action<BaseListModel<CustomerFrom>>() {
			@Override
			public BaseListModel<CustomerFrom> action() {
				return CustomerFromService.getInstance().getList();
			}

			@Override
			public void callback(int url, String object, BaseListModel<CustomerFrom> s, AjaxStatus status) {
				if (url == 0 && s != null) {
					// 打开
					AcCommonSingleSel.open(CustomerVipActivity.this, "选择渠道", s.getLists(),
							Strings.isNull(customer.getChannelCode())? null : customer.getChannelCode(), RESULT_REFRESH);
				}
			}
		});
	}
	
	/**
	 * One group (getGroupCount returns 1) with six child rows; the header of group 0 is hidden.
	 */
	private class MyAdapter extends BaseGroupListAdapter<String>{

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		protected View initGroupView(int groupPosition, boolean isExpand,
				View View, ViewGroup parent) {
			if(groupPosition == 0){
				this.setGroupTextGone();
			}
			return View;
		}
		
		
		// 带文本的
		private void setContentText(String title,String content){
			AQuery text = aq.id(R.id.item_name);
			text.text(title);
			AQuery content_text = aq.id(R.id.item_content);
			content_text.text(content);
		}
		
		// 编辑状态，可写入的
		private void setEditTexts(String name,String content){
			// Unlike setContentText, the second argument becomes the EditText's hint, leaving its
			// text for the caller to fill.
			AQuery text = aq.id(R.id.item_name);
			text.text(name);
			AQuery content_text = aq.id(R.id.item_content);
			content_text.getEditText().setHint(content);
		}
		
		// 会员账号绑定/解绑
		private void setLineCient(View view){
			// Chooses the row by whether the customer already has a login account: none gives a
			// scan-to-bind row, otherwise the bound mobile with an unbind button.
			if(Strings.isNull(customer.getLoginAccountCode())){
				view = this.getView(R.layout.customer_init_mobile,null);
				// 设置默认图片
				AQuery icon_image = aq.id(R.id.icon_image);
				icon_image.getImageView().setImageResource(R.drawable.icon_qr);
				// 显示
				AQuery content_text = aq.id(R.id.content_text);
				content_text.getTextView().setText("扫描绑定会员");
				
				View.OnClickListener scan = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(Local.getUser().getUserType() == 1){
							 // Binding needs user type 1 and a role name string containing
							 // "DIANZHANG" or "QIANTAI" (a substring check via indexOf); anyone
							 // else gets a toast.
							 if(Local.getUser().getRoleNames().indexOf("DIANZHANG")==-1 && Local.getUser().getRoleNames().indexOf("QIANTAI")==-1){
								 // 没有店长权限
								 UIUtils.showToast(context, "只有店长和接待可以绑定");
							 }else{
								GoPageUtil.goPage(CustomerVipActivity.this, QrActivity.class, QR_REQUEST); 
							 }
						}else{
							UIUtils.showToast(context, "只有店长和接待可以绑定");
						}
					}
				};
				view.setOnClickListener(scan);
			}else{
				view = this.getView(R.layout.swipe_layout, null);
				AQuery item_binded = aq.id(R.id.item_mobile_text_view);
				item_binded.getTextView().setText(Strings.text(customer.getMobile()));
				AQuery item_unbind = aq.id(R.id.item_unbind_text_view);
				item_unbind.getView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(Local.getUser().getUserType() == 1){
							 if(Local.getUser().getRoleNames().indexOf("DIANZHANG")==-1 && Local.getUser().getRoleNames().indexOf("QIANTAI")==-1){
								 // 没有店长权限
								 UIUtils.showToast(context, "只有店长和接待可以解绑");
							 }else{
								 aq.action(new Action() {
									@Override
									public Object action() {
										// Unbinds with "JIEBANG"; on success the activity closes
										// with RESULT_OK and no extras, as after binding.
										return CustomerService.getInstance().changeProfile(customer.getLoginAccountCode(), customer.getBelongToPartyCode(), "JIEBANG");
									}
									@Override
									public void callback(int ret, String m, Object data, AjaxStatus status) {
										if(ret == 0){
											UIUtils.showToast(context, "解绑成功");
											CustomerVipActivity.this.setResult(RESULT_OK);
											CustomerVipActivity.this.finish();
										}
									}
								});
							 }
						}else{
							UIUtils.showToast(context, "只有店长和接待可以解绑");
						}
					}
				});
			}
		}
		
		
		@Override
		public int getChildrenCount(int groupPosition) {
			// Only group 0 has rows (six of them); any other group reports none.
			int count = 0;
			switch (groupPosition) {
			case 0:
				count = 6;
				break;
			}
			return count;
		}
		

		@Override
		public View getChildView(int section, int position, boolean isLast,
				View view, ViewGroup parent) {
			// Positions 0 and 1 are editable cells; positions 2 to 5 use the selection layout.
			if(position < 2){
				view = this.getView(R.layout.item_common_edit_cell,null);
			}else{
				view = this.getView(R.layout.item_common_sel, null);
			}
			switch (position) {
			case 0:
				this.setEditTexts("会员编码", "请输入会员编码");
				AQuery editTextView = aq.id(R.id.item_content);
				EditText text = editTextView.getEditText();
				// Each change is written straight into customer, and text that Strings.isNull
				// treats as empty is stored as null rather than as an empty string.
				text.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						if(Strings.isNull(s.toString())){
							customer.setFileNumber(null);
						}else{
							customer.setFileNumber(s.toString());
						}
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						
					}
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				// The watcher is already attached when the stored value is put into the field, so
				// filling it writes that same value back into customer.
				if(customer != null){
					AQuery content = aq.id(R.id.item_content);
					content.text(Strings.text(customer.getFileNumber()));
				}
				break;
			case 1:
				this.setEditTexts("介绍人", "请输入介绍人");
				AQuery editTextSponsor = aq.id(R.id.item_content);
				EditText textSponsor = editTextSponsor.getEditText();
				textSponsor.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						if(Strings.isNull(s.toString())){
							customer.setSponsor(null);
						}else{
							customer.setSponsor(s.toString());
						}
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						
					}
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				if(customer != null){
					AQuery content = aq.id(R.id.item_content);
					content.text(Strings.text(customer.getSponsor()));
				}
				break;
			case 2:
				// 负责技师
				this.setContentText("负责技师", Strings.text(customer.getOwnerName()));
				// 设置另外的按钮不显示
				AQuery action = aq.id(R.id.item_action);
				action.gone();
				break;
			case 3:
				// 档案来源
				action = aq.id(R.id.item_action);
				action.gone();
				// A customer with no shop name shows the logged-in user's company name as the
				// source.
				if(customer.getShopName() != null){
					this.setContentText("档案来源", Strings.text(customer.getShopName()));
				}else{
					this.setContentText("档案来源", Strings.text(Local.getUser().getCompanyName()));
				}
				break;
			case 4:
				// 入店时间
				this.setContentText("入店时间", Strings.textDate(customer.getArriveDay()));
				// 显示另外的按钮
				action = aq.id(R.id.item_action);
				action.visible();
				AQuery itemAll = aq.id(R.id.item_all);
				itemAll.clicked(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// The picker starts from the current arrive day, or null when there is no
						// customer; on selection the date is stored and the list redrawn so row 4
						// shows it through Strings.textDate.
						final PWSelDate pw = new PWSelDate(CustomerVipActivity.this, 
								customer == null ? null : customer.getArriveDay(),0);
						pw.setOnEventListener(new OnEventListener<Object>(){
							@Override
							public void onEvent(View sender, EventAction<Object> action) {
								// 选择
								customer.setArriveDay(pw.getDate());
								adapter.notifyDataSetChanged();
							}	
						}).show(v);
					}
				}); 
				break;
			case 5:
				// 来源渠道
				this.setContentText("来源渠道", Strings.text(customer.getChannelName()));
				// 设置另外的按钮
				action = aq.id(R.id.item_action);
				action.visible();
				AQuery itemAllClick = aq.id(R.id.item_all);
				// Nothing is cached: each tap starts a new channel list request.
				itemAllClick.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 选择渠道
						doLoadChannelData();
					}
				}); 
				break;
			}
			return view;
		}

		@Override
		public int getGroupCount() {
			return 1;
		}
		
	}
	
}
