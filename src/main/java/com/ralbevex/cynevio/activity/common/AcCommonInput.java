/*
 * Edits one line of text and returns it trimmed to the caller. open passes a title, the starting
 * content and a type code. initViews sets the keyboard and length limit from that type. The right
 * button checks the input and, if it passes, sends it back under "data" with RESULT_OK.
 */
package com.ralbevex.cynevio.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

/**
 * 点击编辑输入信息界面
 */
public class AcCommonInput extends BaseAc {
	/**
	 * Type codes passed to open. TYPE_NORMAL, or any value without a case below, leaves the field
	 * as the layout defines it.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_DECIMAL = 1;
	public static final int TYPE_MOBILE = 2;
	public static final int TYPE_PHONE = 3;
	public static final int TYPE_NUMBER = 4;
	
	private int type = TYPE_NORMAL;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_input_public);//加载布局
		
		Bundle bundle = getIntent().getExtras();
		// Without extras the field keeps its layout settings and type stays TYPE_NORMAL, so only
		// the empty check applies when the input is submitted.
		if (bundle != null) {
			String title = bundle.getString("title");
			String content=bundle.getString("content");
			// An absent "type" reads as 0, which is TYPE_NORMAL.
			type=bundle.getInt("type");
			switch (type) {
			case TYPE_DECIMAL:
				aq.id(R.id.edit_public).getEditText().setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
				// Decimal and mobile input are capped at 11 characters; the phone and number types
				// get no cap here.
				aq.id(R.id.edit_public).getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
				break;
			case TYPE_MOBILE:
				aq.id(R.id.edit_public).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
				aq.id(R.id.edit_public).getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
				break;
			case TYPE_PHONE:
				aq.id(R.id.edit_public).getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			case TYPE_NUMBER:
				aq.id(R.id.edit_public).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			}
			setTitle(title);
			setRightText("完成");
			aq.id(R.id.edit_public).text(Strings.textString(content));
		}
	
	}
	@Override
	public void onRightClick() {
		super.onRightClick();
		goBackMain();
	}
	/**
	 * @Title :goBackMain(void) 
	 * @Description: 携带值返回主界面
	 */
	private void goBackMain() {
		// The text is trimmed first, so input of only spaces counts as empty; for example "  ab "
		// comes back as "ab".
		String input=aq.id(R.id.edit_public).getText().toString().trim();
		if (Strings.isNull(input) ) {
			UIUtils.showToast(AcCommonInput.this,"请输入信息");
		}
		else{
			// Only the mobile type gets a further check. If it fails, a toast shows and the screen
			// stays open with no result set.
			if (type==TYPE_MOBILE) {
				if(!Strings.isMobileNO(input)){
					UIUtils.showToast(AcCommonInput.this,"不是正确的手机号!");
					return;
				}
			}
			Intent intent = new Intent();
		    Bundle bu = new Bundle();
		    bu.putString("data", input);
		    intent.putExtras(bu);
			setResult(RESULT_OK, intent);
			onBackPressed();
		}
	}


	public static void open(Activity ac,String title,String content,int type, int requestCode){
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("content", content);
		bundle.putInt("type", type);
		GoPageUtil.goPage(ac, AcCommonInput.class,bundle, requestCode);
	}

	public static String getData(Intent data){
		if(data != null){
			return  data.getStringExtra("data");
		}
		return null;
	}
	
}
