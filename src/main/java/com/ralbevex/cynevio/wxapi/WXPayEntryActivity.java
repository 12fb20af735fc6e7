/*
 * Receives WeChat Pay results and routes them by what the payment was for, read from a locally
 * stored PAYFOR marker. When the marker is GENE it clears the marker and toasts failure, or on
 * success posts GENE_OPEN_SUC and opens the success screen; any other marker posts PAYFAIL or
 * SHOPCENTERSUCCESS on the EventBus. Every path finishes the activity.
 */
package com.ralbevex.cynevio.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.gene.OpenGeneSuccessAc;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.EventBusEntity;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends BaseAc implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    /**
     * Key under which the purpose of the pending payment is stored; GENE is the value that selects
     * the gene purchase path.
     */
    public static final String PAYFOR="PAYFOR";
    public static final String GENE="GENE";

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.pay_result);

    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so later getIntent() calls see the intent that brought the activity back, then
		// handed to the SDK again.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.e(TAG, "onPayFinish, errCode = " + resp.errCode);
		String payFor=Local.getRedPointStringData(PAYFOR);
		if(GENE.equals(payFor)){
			// Cleared before checking the outcome, so even a failed gene payment does not mark the
			// next payment as GENE.
			Local.saveRedPointStringData(PAYFOR,"");
			// Zero is success; any nonzero code, including a cancel, is treated as failure.
			if(resp.errCode!=0){
				UIUtils.showToast(this,"支付失败");
				finish();
			}else{
				UIUtils.showToast(this,"购买成功");
				EventBusEntity eventBusEntity=new EventBusEntity("GENE_OPEN_SUC");
				EventBus.getDefault().post(eventBusEntity);
				GoPageUtil.goPage(this,OpenGeneSuccessAc.class);
				finish();
			}
		}else{
			if(resp.errCode!=0){
				EventBusEntity eventBusEntity=new EventBusEntity("PAYFAIL");
				EventBus.getDefault().post(eventBusEntity);
				finish();
			}else{
				UIUtils.showToast(this,"购买成功");
				EventBusEntity eventBusEntity=new EventBusEntity("SHOPCENTERSUCCESS");
				EventBus.getDefault().post(eventBusEntity);
				finish();
			}
		}
	}
}
