/*
 * Form for opening gene testing. getData prefills address, name and mobile from the clerk and
 * company info. The button checks the agreement box and the fields, then calls openGene. On
 * success it stores a PAYFOR marker and hands the pay info to SignParse. onEventMainThread closes
 * the screen when the success event arrives.
 */
package com.ralbevex.cynevio.activity.gene;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.wxapi.SignParse;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.EventBusEntity;
import com.ralbevex.cynevio.model.GeneClerckInfo;
import com.ralbevex.cynevio.model.GenePayInfo;
import com.ralbevex.cynevio.service.GeneService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

public class GeneOpenAC extends BaseAc implements android.view.View.OnClickListener {

	private ImageView gene_open_des_image;
	private TextView rule_text;
	private EditText address,name,mobile;
	private GeneClerckInfo mGeneClerckInfo;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gene_open_ac);
		setTitle("开通基因检测");
		// initView must run first because getData's callback writes into the EditText fields it
		// assigns.
		initView();
		getData();
	}

	private void getData() {
		aq.action(new Action<GeneClerckInfo>() {
			@Override
			public GeneClerckInfo action() {
				return  GeneService.getInstance().getClerckInfo();
			}

			@Override
			public void callback(int code, String url, GeneClerckInfo object, AjaxStatus status) {
				// The saved info is kept only for a non-null result with code 0. The company and
				// clerk parts are checked separately, so one can prefill without the other.
				if (code == 0 && object != null) {
					GeneOpenAC.this.mGeneClerckInfo = object;

					if(object.getCompany() != null){
						address.setText(Strings.text(object.getCompany().getAddress()));

					}
					if(object.getClerk() != null) {
						mobile.setText(Strings.text(object.getClerk().getMobile()));
						name.setText(Strings.text(object.getClerk().getObjName()));
					}
				}
			}
		});
	}

    private void initView() {
        gene_open_des_image = aq.id(R.id.gene_open_des_image).getImageView();
        rule_text = aq.id(R.id.rule_text).getTextView();
        // The button is kept only as a View to attach this activity as its click listener.
        View btn_open = aq.id(R.id.btn_action).getTextView();
        btn_open.setOnClickListener(GeneOpenAC.this);
        // The banner height follows the screen width at a ratio of 1 to 2.2796. For example, width
        // 1080 gives 473.77, which is truncated to 473.
        int width = getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((double)width / 2.2796));
		gene_open_des_image.setLayoutParams(params);

		// Html.fromHtml gives the agreement text two colours; the click listener below opens the
		// agreement page.
		rule_text.setText(Html.fromHtml("<font color= '#666666'>我已阅读</font><font color= '#ff545b'>《瑞丰基因检测服务协议》</font>"));
		rule_text.setOnClickListener(GeneOpenAC.this);

		address = aq.id(R.id.address).getEditText();
		mobile = aq.id(R.id.mobile).getEditText();
		name = aq.id(R.id.name).getEditText();
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_action:
				// The checks run in order: agreement box, address, name, then mobile format. The
				// first failure shows one toast and stops, so at most one message appears per tap.
				if (!aq.id(R.id.check_rule).getCheckBox().isChecked()) {
					UIUtils.showToast(this, "请阅读瑞丰基因检测服务协议");
					return;
				}
				if (Strings.isNull(address.getText().toString())) {
					UIUtils.showToast(this, "请输入收货地址");
					return;
				}
				if (Strings.isNull(name.getText().toString())) {
					UIUtils.showToast(this, "请输入收货人");
					return;
				}
				// The mobile must pass Strings.isMobileNO, not just be non-empty.
				if (!Strings.isMobileNO(mobile.getText().toString())) {
					UIUtils.showToast(this, "请输入正确得收货人电话");
					return;
				}
				getPayMSG();
				break;

			case R.id.rule_text:
				AcWebView.openByGet(this, Strings.ToBeDemonstrationH5New("/bgene/open_gene_agreement.html"),
						101);
				break;
		}
	}



	private void getPayMSG(){
		aq.action(new Action<GenePayInfo>() {
			@Override
			public GenePayInfo action() {
				// The three fields are read when the action runs, so they hold the values that
				// passed validation.
				return  GeneService.getInstance().openGene(address.getText().toString(),name.getText().toString(),mobile.getText().toString());
			}

			@Override
			public void callback(int code, String url, GenePayInfo object, AjaxStatus status) {
				if(code ==0){
					// The "GENE" marker is saved under PAYFOR before payment starts.
					Local.saveRedPointStringData("PAYFOR", "GENE");
					// The server's pay info is handed to SignParse along with this activity.
					SignParse.parseContent(GeneOpenAC.this,object.getPayInfo());
				}
			}
		});
	}

	public void onEventMainThread(EventBusEntity event) {
		// Only the status GENE_OPEN_SUC closes the screen; every other status is ignored.
		if("GENE_OPEN_SUC".equals(event.getStatus())){
			finish();
		}
	}

}
