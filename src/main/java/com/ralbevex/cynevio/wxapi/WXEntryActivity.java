/*
 * Receives WeChat SDK callbacks for requests this app started, such as sharing or launching a mini
 * program. onCreate hands the launching intent to the SDK, which calls onResp; that shows any mini
 * program extra data as a toast, posts SHARE_SUC on the EventBus for any successful response, then
 * finishes.
 */
package com.ralbevex.cynevio.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.ralbevex.cynevio.entity.EventBusEntity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	          api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
	            api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {  
	    }


	@Override
	public void onResp(BaseResp resp) {
		// The cast is valid only for this command type, so it is checked first.
		if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData = launchMiniProResp.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
			Toast.makeText(this, extraData, Toast.LENGTH_LONG).show();
		}

		// Any response type with ERR_OK posts SHARE_SUC, including a successful mini program
		// launch.
		if(resp.errCode == BaseResp.ErrCode.ERR_OK) {
			EventBusEntity eventBusEntity=new EventBusEntity("SHARE_SUC");
			EventBus.getDefault().post(eventBusEntity);
		}

		// Finishes whatever the outcome, since the activity only exists to relay the response.
		finish();
	}
}
