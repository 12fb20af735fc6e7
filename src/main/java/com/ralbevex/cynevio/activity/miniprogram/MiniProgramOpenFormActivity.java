/*
 * Collects the data needed to open a mini program and submits it. The name, mobile, mini program
 * name, mail and mail password are typed in directly. The ID card, logo and license images and the
 * payout account come from child screens started for result with request codes 0 to 3.
 * onActivityResult stores the returned URLs and account fields, and it keeps imageBeanList with at
 * most one entry set per image kind by removing the previous beans before adding new ones. Submit
 * reads the text fields and checks the mobile number, then calls MiniService inside an Action; on
 * rCode 0 it opens the success page and finishes.
 */
package com.ralbevex.cynevio.activity.miniprogram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.MiniOpenDataSave;
import com.ralbevex.cynevio.service.MiniService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;

public class MiniProgramOpenFormActivity extends BaseAc implements View.OnClickListener {

	/** 名字 */
	private EditText name;
	/** 手机号 */
	private EditText mobile;
	/** 身份证 */
	private TextView itemIdCard;
	/** 小程序名称 */
	private EditText miniProgramName;
	/** Logo */
	private TextView logo;
	/** 邮箱 */
	private TextView itemMail;
	/** 邮箱密码 */
	private TextView mailPassword;
	/** 资质/执照 */
	private TextView itemLicense;
	/** 账户信息设置 */
	private TextView account;
	
	/**
	 * Text values are copied from the inputs only when submit is pressed; legalPerson and the two
	 * bank fields are filled from the account screen's result instead.
	 */
	private String myName,myMobile,myItemMail,myMailPassword,minisoftName,legalPerson,openBankName,openBankNo;
	/** 已上传的资料图片地址 */
	private String imageShenFenZheng, imageShenFenZheng1, imageYingYeZhiZhao, imageClientLogo, iconUrl;
	/**
	 * Stays 0 until an account result arrives, then becomes 1 or 2; a nonzero value also tells a
	 * first entry apart from a re-edit.
	 */
	private int openBankType;
	
	/**
	 * Images sent on submit, each tagged with a type code: 1 for both ID card sides, 2 for the
	 * logo and 4 for the license.
	 */
	private ArrayList<ImageBean> imageBeanList = new ArrayList<>();
	/**
	 * These hold the beans currently in imageBeanList, so a re-upload can remove the old entries
	 * by identity before adding the new ones.
	 */
	ImageBean idCardFrontBean = null, idCardBackBean = null, logoBean = null, licenseBean = null;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mini_program_form);
		setTitle("提交开通资料");
		initView();
	}
	
	private void initView() {
		name = searchViewById(R.id.item_name);
		mobile = searchViewById(R.id.item_mobile);
		itemIdCard = searchViewById(R.id.item_id_card);
		miniProgramName = searchViewById(R.id.mini_program_name);
		logo = searchViewById(R.id.logo);
		itemMail = searchViewById(R.id.item_mail);
		mailPassword = searchViewById(R.id.mail_password);
		itemLicense = searchViewById(R.id.item_license);
		account = searchViewById(R.id.account);
		searchViewById(R.id.logo_container).setOnClickListener(this);
		searchViewById(R.id.id_card_container).setOnClickListener(this);
		searchViewById(R.id.license_container).setOnClickListener(this);
		searchViewById(R.id.account_container).setOnClickListener(this);
		searchViewById(R.id.submit).setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		// The back key only shows this prompt; the listener handed to it calls superOnBack, which
		// is what actually leaves the screen.
		new PWPrompt(this, "确定放弃本次编辑？", "取消", "确认")
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				superOnBack();
			}
		})
		.show();
	}
	
	@Override
	public void onClick(View v) {
		// The request code given to each picker matches the "type" it receives (0 ID card, 1 logo,
		// 2 license), and the account screen uses 3; onActivityResult switches on these codes.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
			case R.id.logo_container://logo
				bundle.putInt("type", 1);
				bundle.putString("imageClientLogo", imageClientLogo);
				GoPageUtil.goPage(this, DataPicUploadActivity.class, bundle, 1);
				break;
			case R.id.id_card_container://身份证
				bundle.putInt("type", 0);
				bundle.putString("imageShenFenZheng", imageShenFenZheng);
				bundle.putString("imageShenFenZheng1", imageShenFenZheng1);
				GoPageUtil.goPage(this, DataPicUploadActivity.class, bundle, 0);
				break;
			case R.id.license_container://营业执照
				bundle.putInt("type", 2);
				bundle.putString("imageYingYeZhiZhao", imageYingYeZhiZhao);
				GoPageUtil.goPage(this, DataPicUploadActivity.class, bundle, 2);
				break;
			case R.id.account_container://账户
				bundle.putInt("openBankType", openBankType);
				bundle.putString("legalPerson", legalPerson);
				bundle.putString("openBankName", openBankName);
				bundle.putString("openBankNo", openBankNo);
				GoPageUtil.goPage(this, GatheringAccountFormActivity.class, bundle, 3);
				break;
			case R.id.submit://提交
				initData();
				break;
		}
	}
	
	/**
	 * Only the mobile number is validated, first for emptiness and then for format; the other
	 * texts, images and account fields may still be empty or null when sent.
	 */
	private void initData() {
		myName = name.getText().toString().trim();
		myMobile = mobile.getText().toString().trim();
		minisoftName = miniProgramName.getText().toString().trim();
		myItemMail = itemMail.getText().toString().trim();
		myMailPassword = mailPassword.getText().toString().trim();
		
		if(Strings.isNull(myMobile)) {
			UIUtils.showToast(this, "请填写院长手机号");
			return;
		}
		if(!Strings.isMobileNO(myMobile)) {
			UIUtils.showToast(this, "请填写正确的手机号");
			return;
		}
		
		// action() performs the service call and callback receives its rCode; any code other than
		// 0 leaves the form open with its data, so the user can submit again.
		aq.action(new Action<MiniOpenDataSave>() {
			@Override
			public MiniOpenDataSave action() {
				return MiniService.getInstance().addMiniOpenSource(myName, myItemMail, myMailPassword, 
						iconUrl, imageBeanList, legalPerson, minisoftName, myMobile, openBankName, openBankNo, openBankType);
			}
			
			@Override
			public void callback(int rCode, String url, MiniOpenDataSave data, AjaxStatus status) {
				if(rCode==0) {
					GoPageUtil.goPage(MiniProgramOpenFormActivity.this, MiniProSubmitSucceedNotifyActivity.class);
					MiniProgramOpenFormActivity.this.finish();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without an Intent change nothing.
		if (resultCode == Activity.RESULT_OK && data != null) {
			Bundle extras = data.getExtras();
			switch (requestCode) {
			// 身份证照片回调
			case 0:
				// If an earlier pair exists, this is a re-upload: the old beans are removed so the
				// list holds one ID pair, and the flag chooses between a toast and setting the row
				// text.
				boolean idCardFlag = false;
				if(idCardFrontBean != null && idCardBackBean != null) {//如果之前已上传身份证，就要从列表中移除并标记为修改图片
					imageBeanList.remove(idCardFrontBean);
					imageBeanList.remove(idCardBackBean);
					idCardFlag = true;
				}
				ArrayList<String> urlList = extras.getStringArrayList("urlList");
				// The front side is expected at index 0 and the back side at index 1.
				if (urlList != null && urlList.size() > 0) {
					imageShenFenZheng = urlList.get(0);
					imageShenFenZheng1 = urlList.get(1);
					idCardFrontBean = new ImageBean(1, imageShenFenZheng);
					idCardBackBean = new ImageBean(1, imageShenFenZheng1);
					imageBeanList.add(idCardFrontBean);
					imageBeanList.add(idCardBackBean);
					if(idCardFlag) {
						UIUtils.showToast(this, "已重新上传身份证信息");
					}else {
						itemIdCard.setText("已上传");
					}
				}
				break;
			// Logo图片回调
			case 1:
				boolean logoFlag = false;
				if(logoBean != null) {
					imageBeanList.remove(logoBean);
					logoFlag = true;
				}
				ArrayList<String> urlList2 = extras.getStringArrayList("urlList");
				if (urlList2 != null && urlList2.size() > 0) {
					// The same URL goes to iconUrl, which is sent as the icon argument, and to
					// imageClientLogo, which is passed back to the picker.
					iconUrl = imageClientLogo = urlList2.get(0);
					logoBean = new ImageBean(2, iconUrl);
					imageBeanList.add(logoBean);
					if(logoFlag) {
						UIUtils.showToast(this, "已重新上传Logo");
					}else {
						logo.setText("已上传");
					}
				}
				break;
			// 营业执照图片回调
			case 2:
				boolean licenseFlag = false;
				if(licenseBean != null) {
					imageBeanList.remove(licenseBean);
					licenseFlag = true;
				}
				ArrayList<String> urlList1 = extras.getStringArrayList("urlList");
				if (urlList1 != null && urlList1.size() > 0) {
					imageYingYeZhiZhao = urlList1.get(0);
					licenseBean = new ImageBean(4, imageYingYeZhiZhao);
					imageBeanList.add(licenseBean);
					if(licenseFlag) {
						UIUtils.showToast(this, "已重新上传营业执照");
					}else {
						itemLicense.setText("已上传");
					}
				}
				break;
				// 收款账户回调
			case 3:
				// A result without "position" is ignored; the return also ends the whole method.
				String position = extras.getString("position");
				if(position == null) {
					return;
				}
				boolean accountFlag = false;
				// A type that is already 1 or 2 means the account was filled in before, so this
				// result counts as an edit.
				if(openBankType == 1 || openBankType == 2) {
					accountFlag = true;
				}
				// For example, position "0" gives type 1 and reads "name", "bank" and "card",
				// while "1" gives type 2, clears legalPerson and reads "bank2" and "account"; any
				// other position keeps the old values but still updates the row.
				if (position.equals("0")) {
					openBankType = 1;
					legalPerson = extras.getString("name");//法人
					openBankName = extras.getString("bank");
					openBankNo = extras.getString("card");//账户
				}else if(position.equals("1")) {
					openBankType = 2;
					legalPerson = null;
					openBankName = extras.getString("bank2");
					openBankNo = extras.getString("account");
				}
				if(accountFlag) {
					UIUtils.showToast(this, "信息已重新修改");
				}else {
					account.setText("已填写");
				}
				break;
			}
		}
	}
	
	/**
	 * Pairs an uploaded URL with its type code for the submit call; as a non-static inner class,
	 * each instance is bound to this activity.
	 */
	public class ImageBean{
		private int imgType;
		private String imgUrl;
		
		public ImageBean (int imgType, String imgUrl) {
			this.imgType = imgType;
			this.imgUrl = imgUrl;
		}
		
		public int getType() {
			return imgType;
		}
		public void setType(int type) {
			this.imgType = type;
		}
		public String getImgUrl() {
			return imgUrl;
		}
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
	}
	
}
