/*
 * Handles broadcasts from the push SDK, acting on two actions: delivered message data and the
 * assigned client id. For message data, it sends a receipt and bumps a message counter kept in
 * shared preferences. It then parses the payload into a Message and either opens MessageActivity
 * at once or posts a status-bar notification. When a notification is posted, checkApplicationLive
 * decides its tap target: the message screen when a matching task is running, otherwise the
 * welcome screen. For a client id, LoginService uploads it on a new thread. The integer constants
 * give names to message type and sub-type codes.
 */
package com.ralbevex.cynevio.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWelcome;
import com.ralbevex.cynevio.model.Message;
import com.ralbevex.cynevio.service.LoginService;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.SharedPreferencesUtils;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

public class GetuiReceiver extends BroadcastReceiver {
	/**
	 * Fixed id for every posted notification, so each new message replaces the previous one in the
	 * status bar instead of stacking.
	 */
	public static final int MESSAGE_SYSTEM = 200;

	// APP消息9
	public static Integer TYPE_APP = 9;
	public static Integer SUB_TYPE_APP_UPDATE = 91;

	// 系统消息8
	public static Integer TYPE_SYSTEM = 8;
	public static Integer SUB_TYPE_SYSTEM_BIND = 811;
	public static Integer SUB_TYPE_SYSTEM_UNBIND = 812;
	// 解绑账号
	public static Integer SUB_TYPE_SYSTEM_UNBIND_SELF = 813;
	// 角色变更
	public static Integer SUB_TYPE_SYSTEM_CHANGE_ROLE = 814;
	// 审核结果
	public static Integer SUB_TYPE_SYSTEM_CHECKED = 815;
	// 用户未绑定
	public static Integer SUB_TYPE_SYSTEM_NO_BIND = 816;

	// 订单消息3
	public static Integer TYPE_ORDER = 3;
	public static Integer SUB_TYPE_DIANWU_BOOKING = 31;
	public static Integer SUB_TYPE_ORDER_ROOM_PREPARED = 32;
	public static Integer SUB_TYPE_ORDER_CANCELLED = 33;
	public static Integer SUB_TYPE_ORDER_FINISHED = 34;
	public static Integer TYPE_DIANWU_HUAKA = 35;

	// 提醒消息4
	public static Integer TYPE_REMIND = 4;
	public static Integer SUB_TYPE_REMIND_SYSTEM = 41;
	public static Integer SUB_TYPE_REMIND_BOOKING = 42;
	public static Integer SUB_TYPE_REMIND_HUIFANG = 43;
	public static Integer SUB_TYPE_REMIND_SHUYUAN = 44;
	public static Integer SUB_TYPE_REMIND_SHENGRI = 45;
	public static Integer SUB_TYPE_REMIND_JINGQI = 46;
	public static Integer SUB_TYPE_REMIND_SHIXIAOKA = 47;
	// 经营事项_订单
	public static Integer SUB_TYPE_SHOP_MATTER_ORDER = SUB_TYPE_DIANWU_BOOKING;
	public static Integer SUB_TYPE_SHOP_MATTER_ACCOUNT_CHARGE = 321;
	public static Integer SUB_TYPE_SHOP_MATTER_ACCOUNT_REPAY = 322;
	public static Integer SUB_TYPE_SHOP_MATTER_TRADE_PRODUCT = 331;
	/**
	 * Equals 35, the value of TYPE_DIANWU_HUAKA.
	 */
	public static Integer SUB_TYPE_SHOP_MATTER_TRADE_CONSUME_CARD = TYPE_DIANWU_HUAKA;
	public static Integer SUB_TYPE_SHOP_MATTER_CARD_RETURN = 341;
	public static Integer SUB_TYPE_SHOP_MATTER_RETURN = 342;

	/**
	 * 110 通知消息
	 */
	// 库存预警
	public static Integer SUB_TYPE_NOTIFICATION_KUCUNYUJING = 1101;
	// 有效期预警
	public static Integer SUB_TYPE_NOTIFICATION_YOUXIAOQI = 1103;
	// 调库消息
	public static Integer SUB_TYPE_NOTIFICATION_DIAOKU = 1102;

	// 家缘消息 5
	public static Integer TYPE_FEED = 5;
	public static Integer SUB_TYPE_FEED_AT = 51;
	public static Integer SUB_TYPE_FEED_COMMENT_AT = 52;
	public static Integer SUB_TYPE_FEED_FAVORITE = 53;

	public static Integer TYPE_LIVE = 10;
	public static Integer TYPE_DONGTAI = 12;
	public static Integer TYPE_STOCK = 11;
	public static Integer TYPE_GONGGAO = 13;
	/**
	 * Equals 8, the same type code as TYPE_SYSTEM.
	 */
	public static Integer TYPE_MYB = TYPE_SYSTEM;
	public static Integer TYPE_TZC = 14;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		// The action code picks the branch; only message data and client id are handled, and every
		// other action falls through to the empty default.
		int action = bundle.getInt(PushConsts.CMD_ACTION);
		switch (action) {
		case PushConsts.GET_MSG_DATA:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			int count = SharedPreferencesUtils.getIntSharedPreferences("huiduomei_msg_number", context);
			count++;
			// The guard only skips the write when the incremented value is zero or below. Examples
			// are a stored -1 becoming 0, or Integer.MAX_VALUE wrapping to a negative number.
			if (count > 0)
				SharedPreferencesUtils.setSharedPreferences("huiduomei_msg_number", count, context);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {
				// Decodes the bytes with the platform default charset, which is UTF-8 on Android.
				// A null result from the parser drops the message without any notification.
				Message message = Message.getFromJson(new String(payload));
                if (message!=null){
                    // Only the case where Local.isAction is true and Local.isBackground is false
                    // opens the message screen directly. Both other cases post the same status-bar
                    // notification, built identically.
                    if(Local.isAction(context)){
                        if(Local.isBackground(context)){
                            // 系统服务，状态栏相关
                            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // 自定义Builder类，里面可设置一些最新的属性
                            Notification.Builder builder = new Notification.Builder(context);
                            // 设置小图标
                            builder.setSmallIcon(R.drawable.img_notification_logo);
                            // 设置状态栏显示的文字
                            builder.setTicker(Strings.text(message.getContent()));
                            // 设置标题内容
                            builder.setContentTitle(Strings.text(message.getTitle()));
                            // 设置通知显示的文本内容
                            builder.setContentText(Strings.text(message.getContent()));
                            // 设置时间
                            builder.setWhen(System.currentTimeMillis());
                            // 设置提示音等属性，使用默认的就可以了
                            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                            builder.setAutoCancel(true);
                            // 设置跳转意图，PendingIntent和Intent不同，是延迟执行的意图
                            Intent openIntent = null;
                            // Tapping leads to the message screen when checkApplicationLive finds
                            // a matching task; otherwise it leads to the welcome activity, with no
                            // message attached.
                            if(checkApplicationLive(context)){
                                openIntent = startIntent(context,message);
                            }else{
                                openIntent = startApplication(context);
                            }
                            // Request code 0 with FLAG_UPDATE_CURRENT reuses the pending intent
                            // for an equal target intent and replaces its extras. As a result, an
                            // updated notification opens the newest message.
                            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            builder.setContentIntent(contentIntent);
                            Notification notification = builder.build();
                            manager.notify(MESSAGE_SYSTEM, notification);
                        }else{
                            // 如果app运行在前台，就只有打开MessageActivity
                            gotoMessageActivity(context, message);
                        }
                    }else{
                        // 系统服务，状态栏相关
                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // 自定义Builder类，里面可设置一些最新的属性
                        Notification.Builder builder = new Notification.Builder(context);
                        // 设置小图标
                        builder.setSmallIcon(R.drawable.img_notification_logo);
                        // 设置状态栏显示的文字
                        builder.setTicker(Strings.text(message.getContent()));
                        // 设置标题内容
                        builder.setContentTitle(Strings.text(message.getTitle()));
                        // 设置通知显示的文本内容
                        builder.setContentText(Strings.text(message.getContent()));
                        // 设置时间
                        builder.setWhen(System.currentTimeMillis());
                        // 设置提示音等属性，使用默认的就可以了
                        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                        builder.setAutoCancel(true);
                        // 设置跳转意图，PendingIntent和Intent不同，是延迟执行的意图
                        Intent openIntent = null;
                        if(checkApplicationLive(context)){
                            openIntent = startIntent(context,message);
                        }else{
                            openIntent = startApplication(context);
                        }
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(contentIntent);
                        Notification notification = builder.build();
                        manager.notify(MESSAGE_SYSTEM, notification);
                    }
				}
			}

			break;
		case PushConsts.GET_CLIENTID:
			// 获取ClientID(CID)，上传到服务端与当前账号关联
			String cid = bundle.getString("clientid");
            // onReceive runs on the main thread, so the upload through LoginService is moved to a
            // new thread. The anonymous Runnable captures cid, which therefore has to stay
            // effectively final.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LoginService.getInstance().getui(cid);
                }
            }).start();
			break;
		default:
			break;
		}
	}
    /**
     * Scans up to 100 running tasks and returns true when one has both its top and base activity
     * in package "com.ralbevex.huiduomei".
     */
    private boolean checkApplicationLive(Context context){
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The scan is capped at 100 entries, listed most recent first.
        List<ActivityManager.RunningTaskInfo> taskInfos = manager.getRunningTasks(100);
        for(ActivityManager.RunningTaskInfo taskInfo : taskInfos){
            if(taskInfo.topActivity.getPackageName().equals("com.ralbevex.huiduomei") &&
                    taskInfo.baseActivity.getPackageName().equals("com.ralbevex.huiduomei")){
                // app仍在运行
                return true;
            }
        }
        return false;
    }
    // 跳转到MessageActivity中
    private void gotoMessageActivity(Context context, Message message){
        Intent intent = startIntent(context, message);
        // Used only by the direct-open branch of onReceive; the notification branches build the
        // same intent but leave starting it to the PendingIntent.
        context.startActivity(intent);
    }
    private Intent startIntent(Context context, Message message){
        Intent intent = new Intent(context, MessageActivity.class);
        // setFlags replaces any existing flags rather than adding to them. NEW_TASK is needed
        // because the context here is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // Message must implement Serializable for this call to compile.
        bundle.putSerializable("message", message);
        intent.putExtras(bundle);
        return intent;
    }
    private Intent startApplication(Context context){
        // Opens the welcome screen as a fresh starting point; unlike startIntent, no message data
        // is attached.
        Intent intent = new Intent(context, AcWelcome.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

	public static StringBuilder payloadData = new StringBuilder();

}
