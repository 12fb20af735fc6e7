/*
 * Shows a pushed message in a small window with no title bar. It fills a category title and a
 * subtitle from the message's type and subtype, and shows the message text. The OK button then
 * acts on the subtype: it can log out, approve a boss binding through FindBossService, send the
 * user to log in again, check for updates, or mark the message as read and close. The unread count
 * is kept in shared preferences under "huiduomei_msg_number". The OK action lowers it by one, and
 * the cancel-all button sets it to zero and exits the whole app. The back key is ignored, so the
 * window closes only through its buttons.
 */
package com.ralbevex.cynevio.receiver;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.MyApplication;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Message;
import com.ralbevex.cynevio.service.FindBossService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.EventCommon;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.SharedPreferencesUtils;
import com.ralbevex.cynevio.util.StackManager;
import com.ralbevex.cynevio.util.Tools;

import de.greenrobot.event.EventBus;

public class MessageActivity extends BaseAc{
	public StackManager mStackManager;
	/**
	 * These are fractions of the screen size used by setLayoutSize. A height fraction of 0 means
	 * the window wraps its content.
	 */
	private float widthBase = 0.000f;
	private float heightBase = 0.000f;
	private Message message;
	/**
	 * Unread count read from shared preferences. It is shown in the header and written back when a
	 * message is acknowledged.
	 */
	private int  number;
	private Integer type;
	private Integer subType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content view is set, so this call comes
        // before the base onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.message);
		// The window is 87.5% of the screen width. For example, a 1080 px screen gives (int)(1080
		// * 0.875) = 945 px. With height 0 the window wraps its content.
		widthBase = 0.875f;
		heightBase = 0.000f;
		setLayoutSize();
		number = SharedPreferencesUtils.getIntSharedPreferences("huiduomei_msg_number",this);
		
		// Registering with the application lets MyApplication.exit() finish this window along with
		// the other activities.
		MyApplication.getApp().addActivity(this);
		
		// Taps outside the window do not close it, so the user must press a button.
		setFinishOnTouchOutside(false);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The rest of this block and both click handlers read type, subType and message from
			// this extra.
			message = (Message) bundle.getSerializable("message");
			// 区分消息类型
			type = message.getType();
			subType = message.getSubType();
			// The count label appears only when there is at least one unread message. The
			// cancel-all button appears only at 10 or more, for example at 12 but not at 9.
			if(number > 0){
				aq.id(R.id.tv_nun).text("未读条数("+number+")");
				if(number>=10){
					aq.id(R.id.tv_all_cancel).visible();
				}
			}
			
			// The type picks the category title in tv_title. Within a type, the subtype picks the
			// label in tv_tiele_name. A subtype with no match leaves that label as the layout set
			// it.
			if (type.equals(GetuiReceiver.TYPE_REMIND)) {
				aq.id(R.id.tv_title).text("工作消息");
				if (subType.equals(GetuiReceiver.SUB_TYPE_REMIND_BOOKING)) {
					aq.id(R.id.tv_tiele_name).text("预约提醒");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_REMIND_SHUYUAN)) {
					aq.id(R.id.tv_tiele_name).text("疏远挽救");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_REMIND_SHENGRI)) {
					aq.id(R.id.tv_tiele_name).text("生日提醒");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_REMIND_JINGQI)) {
					aq.id(R.id.tv_tiele_name).text("生理期回访");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_REMIND_SHIXIAOKA)) {
					aq.id(R.id.tv_tiele_name).text("时效卡提醒");
				}
			} else if (type.equals(GetuiReceiver.TYPE_ORDER)) {
                // Order messages also post EventCommon(2) on the default EventBus, so subscribers
                // elsewhere can react while this window is shown.
                EventBus.getDefault().post(new EventCommon(2));
                
				aq.id(R.id.tv_title).text("店务消息");
				if (subType.equals(GetuiReceiver.SUB_TYPE_SHOP_MATTER_ORDER)) {
					aq.id(R.id.tv_tiele_name).text("预约");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_SHOP_MATTER_ACCOUNT_CHARGE)) {
					aq.id(R.id.tv_tiele_name).text("充值");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_SHOP_MATTER_ACCOUNT_REPAY)) {
					aq.id(R.id.tv_tiele_name).text("还欠款");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_SHOP_MATTER_TRADE_PRODUCT)) {
					aq.id(R.id.tv_tiele_name).text("消费");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_SHOP_MATTER_TRADE_CONSUME_CARD)) {
					aq.id(R.id.tv_tiele_name).text("划疗程卡");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_SHOP_MATTER_CARD_RETURN)) {
					aq.id(R.id.tv_tiele_name).text("退疗程卡");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_SHOP_MATTER_RETURN)) {
					aq.id(R.id.tv_tiele_name).text("退款");
				}
			} else if (type.equals(GetuiReceiver.TYPE_DONGTAI)) {
				aq.id(R.id.tv_title).text("动态消息");
			} else if (type.equals(GetuiReceiver.TYPE_STOCK)) {
				aq.id(R.id.tv_title).text("库存消息");
				if (subType.equals(GetuiReceiver.SUB_TYPE_NOTIFICATION_KUCUNYUJING)) {
					aq.id(R.id.tv_tiele_name).text("库存预警");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_NOTIFICATION_YOUXIAOQI)) {
					aq.id(R.id.tv_tiele_name).text("有效期预警");
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_NOTIFICATION_DIAOKU)) {
					aq.id(R.id.tv_tiele_name).text("调库申请");
				}
			}else if (type.equals(GetuiReceiver.TYPE_LIVE)) {
				// Live messages, like unmatched types at the else branch, take their title from
				// the message itself rather than a fixed label.
				aq.id(R.id.tv_title).text(message.getTitle());
			}else if (type.equals(GetuiReceiver.TYPE_GONGGAO)) {
				aq.id(R.id.tv_title).text("公告消息");
			}else if (type.equals(GetuiReceiver.TYPE_MYB)) {
				aq.id(R.id.tv_title).text("惠多消息");
			}else if (type.equals(GetuiReceiver.TYPE_TZC)) {
				aq.id(R.id.tv_title).text("体脂测试结果");
			}else {
				aq.id(R.id.tv_title).text(message.getTitle());
			}
			
			 // Bind requests and app updates need a yes/no answer. They get a question suffix and
			 // show the divider and cancel button, which makes the window two buttons. All other
			 // subtypes keep the single OK button.
			 if (subType.equals(GetuiReceiver.SUB_TYPE_SYSTEM_BIND)||subType.equals(GetuiReceiver.SUB_TYPE_APP_UPDATE)) {
				String content = message.getContent();
				aq.id(R.id.message_content_text_view).text(content+"是否同意？");//设置消息内容
				aq.id(R.id.message_line_view).visible();
				aq.id(R.id.message_cancel_text_view).visible();
			} else {
				String content = message.getContent();
				aq.id(R.id.message_content_text_view).text(content);//设置消息内容
			}
		}
		aq.id(R.id.message_cancel_text_view).clicked(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				superOnBack();
			}
		});
		
	 	aq.id(R.id.message_ok_text_view).clicked(new View.OnClickListener() {
	 		@Override
	 		public void onClick(View v) {
	 			// The subtype alone decides what OK does. Only the final else branch changes the
	 			// unread count.
	 			if (subType.equals(GetuiReceiver.SUB_TYPE_SYSTEM_UNBIND)||subType.equals(GetuiReceiver.SUB_TYPE_SYSTEM_NO_BIND)) {//退出登录
	 				UIUtils.logout(MessageActivity.this);
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_SYSTEM_BIND)) {//绑定老板
					doCheckedAction();
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_SYSTEM_CHANGE_ROLE)) {//转换角色，重新登录
					UIUtils.reloginPay(MessageActivity.this);
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_SYSTEM_CHECKED)) {//商家审核通过
					UIUtils.reloginPay(MessageActivity.this);
				} else if (subType.equals(GetuiReceiver.SUB_TYPE_APP_UPDATE)) {//版本更新
					Tools.checkUpdate(aq, new OnEventListener<Object>() {
						@Override
						public void onEvent(View v, EventAction<Object> action) {
							// A null action from the update check means no newer version was
							// found, so the user is told the current version is the latest.
							if(action == null){
								UIUtils.showToast(MessageActivity.this, "当前版本已是最新");
							}
						}});
				} else {					
					// The message counts as read. The new count is saved only if it is zero or
					// more: a count of 0 becomes -1 and is not written, but the window still
					// closes.
					number --;
					if(number>=0){
						SharedPreferencesUtils.setSharedPreferences("huiduomei_msg_number", number, MessageActivity.this);
					}
					finish();
				}
			}
		}); 	
	 	
	 	aq.id(R.id.tv_all_cancel).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel-all resets the unread count to zero and then exits through MyApplication.
				// This closes every registered activity, not just this window.
				SharedPreferencesUtils.setSharedPreferences("huiduomei_msg_number", 0, MessageActivity.this);
				MyApplication.getApp().exit();
			}
		});
	}
	
	//同意绑定老板店铺
	private void doCheckedAction() {
		// aq.action runs action() for the request and then passes its result to callback. Here a
		// what value of 0 is treated as success.
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				// The binding request sends the message sender, the logged-in user's company code,
				// the message's shop code and the boss-agrees operation type.
				return FindBossService.getInstance().BindBossShop(message.getSender(), Local.getUser().getCompanyCode(), 
						message.getShopCode(),FindBossService.UPDATE_OPERTYPE_LAOBAN_TONGYI);
			}

			@Override
			public void callback(int what, String url, BaseModel model, AjaxStatus status) {
				// Success and failure both close the window through superOnBack. Only the toast
				// text differs.
				if (what == 0) {
					UIUtils.showToast(aq.getContext(), "用户绑定成功");
					superOnBack();
					
				} else {						
					UIUtils.showToast(aq.getContext(), "用户绑定失败");
					superOnBack();
				}
			}
		});
	}
	
	//屏蔽返回键
	@Override
	public void onBackPressed() {
		
	}
	
	private void setLayoutSize() {
		Window dialogWindow = getWindow();
		int width = Local.getWidthPx();
		int height = Local.getHeightPx();
		// The height is a fraction of the screen only when heightBase is positive. Otherwise it is
		// WRAP_CONTENT.
		dialogWindow.setLayout((int)(width * widthBase),
				heightBase>0?(int)(height * heightBase):WindowManager.LayoutParams.WRAP_CONTENT);		
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the window's input-method behaviour follow its
		// normal focusability instead of the inverted one.
		dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}
	
}
