/*
 * Collects an export email, its confirmation, the login password and optionally a shop, then asks
 * StatisticService to send the export to that email. A one-group list shows three edit rows. Each
 * row's NewTextWatcher copies the text into emailText, checkEmail or password as the user types.
 * The footer button runs checkText, which validates the fields in order and then calls doAction()
 * to send the request through aq.action. The shop comes from a PWShopWheel whose selection arrives
 * in onEvent as an index.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.GroupListView;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.StatisticService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.util.Strings;

public class ExportFileActivity extends BaseAc implements OnEventListener<Integer>{
	/**
	 * Tags telling NewTextWatcher which field to write; TYPE_EMAIL is also passed as the input
	 * type for both email rows, where 1 equals InputType.TYPE_CLASS_TEXT.
	 */
	private static final int TYPE_EMAIL = 1;
	private static final int TYPE_CHECK_EMAIL = 2;
	private static final int TYPE_PASSWORD = 3;
	/**
	 * Stays null until a shop is picked, and is sent to the export call as is.
	 */
	private Integer shopId;
	private GroupListView listView;
	private PWShopWheel shopSpinner;
	/**
	 * Fields start empty so checkText treats untouched rows as missing.
	 */
	private String emailText = "";
	private String checkEmail = "";
	private String password = "";
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.export_file);
		setTitle("文件导出");
		listView = (GroupListView)aq.id(R.id.group_list).getListView();
		View footerView = UIUtils.getFooterButton(this, "从手机发送到邮箱", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkText();
			}
		});
		listView.addFooterView(footerView);
		shopSpinner = new PWShopWheel(ExportFileActivity.this);
		shopSpinner.setOnOKListener(this);
		aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shopSpinner.show(v);
			}
		});
		MyAdapter adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
	
	}

	private void checkText() {
		if(Strings.isNull(emailText)){
			UIUtils.showToast(this, "邮箱不能为空");
			return;
		}
		if(!Strings.isEmail(emailText)){
			UIUtils.showToast(this, "请按正确格式填写的邮箱");
			return;
		}
		if(Strings.isNull(checkEmail)){
			UIUtils.showToast(this, "确认邮箱不能为空");
			return;
		}
		if(!checkEmail.equals(emailText)){
			UIUtils.showToast(this, "请确保两次邮箱一致");
			return;
		}
		if(Strings.isNull(password)){
			UIUtils.showToast(this, "登录密码不能为空");
			return;
		}
		doAction();
	}
	
	private void doAction() {
		aq.action(new Action() {
			@Override
			public Object action() {
				// The service call's return is discarded; callback decides success from what,
				// showing success and closing on 0, otherwise showing result's text.
				StatisticService.getInstance().exportFileIntoEmail(emailText, password, shopId);
				return null;
			}
			
			@Override
			public void callback(int what, String url, Object result, AjaxStatus status) {
				if(what == 0){
					UIUtils.showToast(ExportFileActivity.this,"已发送到你指定邮箱,请查收");
					finish();
					onBackPressed();
				}else{
					UIUtils.showToast(ExportFileActivity.this, result.toString());
				}
			}
		});
	}
	
	private class MyAdapter extends BaseGroupListAdapter<String> {
		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getChildView(int section, int row, boolean isLastChild,View convertView, ViewGroup parent) {
			View v = getView(R.layout.item_common_edit, null);
			// Row 0 is the email, row 1 the confirmation, and any other row (only row 2 given
			// three children) the password.
			if(row == 0){
				setText(v,"邮箱","请输入您要导出的邮箱",TYPE_EMAIL);
				aq.id(R.id.item_content).getEditText().addTextChangedListener(new NewTextWatcher(TYPE_EMAIL));
			}else if(row == 1){
				setText(v,"确认邮箱","请确认您要导出的邮箱",TYPE_EMAIL);
				aq.id(R.id.item_content).getEditText().addTextChangedListener(new NewTextWatcher(TYPE_CHECK_EMAIL));
			}else{
				// The password row passes the bare password variation through setText and then
				// overrides it with a text password input type.
				setText(v,"登录密码","请输入登陆惠多密码",InputType.TYPE_TEXT_VARIATION_PASSWORD);
				aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				aq.id(R.id.item_content).getEditText().addTextChangedListener(new NewTextWatcher(TYPE_PASSWORD));
			}
			return v;
		}

		/**
		 * Caps each field at 30 characters, then applies the given input type and hint to the
		 * row's edit box.
		 */
		private void setText(View view,String name,String hint,int type) {
			aq.id(R.id.item_name).text(name);
			aq.id(R.id.item_content).getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(30) });
			aq.id(R.id.item_content).getEditText().setInputType(type);
			aq.id(R.id.item_content).getEditText().setHint(hint);
		}
		
		@Override
		public int getGroupCount() {
			return 1;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 3;
		}
	}
	
	class NewTextWatcher implements TextWatcher {
        /**
         * mType selects which activity field the watcher overwrites.
         */
        private Integer mType;

        public NewTextWatcher(Integer type) {
            mType = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The current text is stored, so clearing a field stores an empty value.
            if (s != null) {
            	// Anything other than the two email tags falls to the password branch.
            	if(mType.intValue() == TYPE_EMAIL){
            		emailText = s.toString();
            	}else if(mType.intValue() == TYPE_CHECK_EMAIL){
            		checkEmail = s.toString();
            	}else{
            		password = s.toString();
            	}
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
	
	/**
	 * Overload distinct from the request-sending doAction(); it only records the shop id and shows
	 * its name.
	 */
	private void doAction(final Shop shop) {
		shopId = shop.getId();
		aq.id(R.id.common_tv_shop_name).text(shop.getName());
	}

	@Override
	public void onEvent(View v, EventAction<Integer> t) {
		// t.obj is the selected index into the wheel's shop list.
		doAction(shopSpinner.getShops().get(t.obj));
	}

}
