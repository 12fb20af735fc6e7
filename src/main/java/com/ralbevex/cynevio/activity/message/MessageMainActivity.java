package com.ralbevex.cynevio.activity.message;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.MessageGroup;
import com.ralbevex.cynevio.service.FeedService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;
import java.util.Map;

/**
 * Message hub with one row per message category. A red dot on a row marks new items in that
 * category.
 */
public class MessageMainActivity extends BaseAc {


	private String partyType;
	private String partyCode;
	private String clerkType;


	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message_main);
		setTitle("消息");
		initView();
		initFeedListOfFeedType();
		getData();
	}

	/**
	 * The stock row is shown for user type 4 or for inventory keepers. The keeper check runs
	 * second, so a user who is both gets clerkType "KUGUAN". Everyone else gets an empty
	 * clerkType.
	 */
	private void initView() {
		//院长身份
		if (Local.getUser().getUserType()==4){
			aq.id(R.id.rl_message_main_stock).visible();
			clerkType="YUANZHANG";
		}else{
			aq.id(R.id.rl_message_main_stock).gone();
			clerkType="";
		}
		//是否是库管
		if (Local.getUser().isInventoryKeeper()){
			aq.id(R.id.rl_message_main_stock).visible();
			clerkType="KUGUAN";
		}
	}
	
	/**
	 * Opens the message list with a "flag" from 1 to 7 naming the category, after hiding that
	 * row's red dot. Dot numbers don't follow flag order: flag 3 clears red_point4 and flag 5
	 * clears red_point3. An unmatched view still opens the list with empty extras.
	 */
	public void goMessageList(View v){
		Bundle extras=new Bundle();
		switch (v.getId()) {
		case R.id.rl_message_main_dianwu:
			extras.putInt("flag", 1);
			extras.putInt("feedType", 4);
			aq.id(R.id.iv_message_main_red_point1).visibility(View.GONE);
			break;
		case R.id.rl_message_main_work:
			extras.putInt("flag", 2);
			aq.id(R.id.iv_message_main_red_point2).visibility(View.GONE);
			break;
		case R.id.rl_message_main_live:
			extras.putInt("flag", 3);
			aq.id(R.id.iv_message_main_red_point4).visibility(View.GONE);
			break;
		case R.id.rl_message_main_stock:
			extras.putInt("flag", 4);
			aq.id(R.id.iv_message_main_red_point5).visibility(View.GONE);
			break;
		case R.id.rl_message_main_dongtai:
			extras.putInt("flag",5);
			aq.id(R.id.iv_message_main_red_point3).visibility(View.GONE);
			break;
		case R.id.rl_message_main_natice:
			extras.putInt("flag", 6);
			aq.id(R.id.iv_message_main_red_point6).visibility(View.GONE);
			break;
		case R.id.rl_message_main_huiduomei:
			extras.putInt("flag", 7);
			aq.id(R.id.iv_message_main_red_point7).visibility(View.GONE);
			break;

		default:
			break;
		}
		GoPageUtil.goPage(this, MessageListActivity.class, extras);
		UIUtils.anim2Left(this);
	}
	/**
	 * User type 4 wins over the role check and queries at company level with an empty partyCode.
	 * Otherwise the shop code is used, as SHOP for role 1 or as CLERK for any other role.
	 */
	private void initFeedListOfFeedType() {
		if (Local.getUser().getUserType()==4){
			/** 公司类型的店务 */
			partyCode = "";
			partyType = "COMPANY";
		}else if (Local.getChageRole()==1) {
			/** 店长店务 */
			partyCode = Local.getUser().getShopCode();
			partyType = "SHOP";
		} else{
			/** 服务人员店务 */
			partyCode = Local.getUser().getShopCode();
			partyType = "CLERK";
		}
	}
/**
 * Turns a missing or null saved value into "" so each request argument is always a string.
 */
private String setDateString(Object date){
	String dateString ="";
	if (date!=null){
		dateString=date.toString();
	}
	return  dateString;
}
	/**
	 * The last fetch times are stored as JSON per login name, keyed by category code. They are
	 * read again in the callback, not shared with action(), so the map saved there is the newest
	 * copy.
	 */
	private void getData(){
		aq.action(new Action<MessageGroup>() {
			@Override
			public MessageGroup action() {
				Map<String ,Object> dataMap= JsonUtil.jsonToHashMap(Local.getRedPointStringData(Local.getLoginName()));
				return  FeedService.getInstance().findFeedGroup(partyType,partyCode,"NORMAL",
						setDateString(dataMap.get("GZ00TX0000")),
						setDateString(dataMap.get("GZ00DW0000")),
						setDateString(dataMap.get("GZ00CC0000")),
						clerkType,
						setDateString(dataMap.get("GZ00HD0000")),
						setDateString(dataMap.get("GZ00DT0000")),
						setDateString(dataMap.get("GZ00GG0000")),
						setDateString(dataMap.get("GZ0MYB0000")));
			}

			@Override
			public void callback(int url, String json, MessageGroup object, AjaxStatus status) {
				Map<String ,Object> dataMap= JsonUtil.jsonToHashMap(Local.getRedPointStringData(Local.getLoginName()));
				// All seven keys get the same server fetchDate and are saved before any row is
				// drawn. The next request then sends this fetch time for every category.
				dataMap.put("GZ00DW0000",Strings.textDateTimeSecond(object.getHead().getFetchDate()));
				dataMap.put("GZ00TX0000",Strings.textDateTimeSecond(object.getHead().getFetchDate()));
				dataMap.put("GZ00HD0000",Strings.textDateTimeSecond(object.getHead().getFetchDate()));

				dataMap.put("GZ00CC0000",Strings.textDateTimeSecond(object.getHead().getFetchDate()));
				dataMap.put("GZ00DT0000",Strings.textDateTimeSecond(object.getHead().getFetchDate()));
				dataMap.put("GZ00GG0000",Strings.textDateTimeSecond(object.getHead().getFetchDate()));
				dataMap.put("GZ0MYB0000",Strings.textDateTimeSecond(object.getHead().getFetchDate()));
				Local.saveRedPointStringData(Local.getLoginName(), JsonUtil.toJson(dataMap));
				List<MessageGroup.MessageItem> items = object.getMessageItems();
				// Item type picks the row: 3 dianwu, 4 work, 11 stock, 10 live (dot 4), 12 dongtai
				// (dot 3), 13 notice, 8 the last row (dot 7). Other types are ignored. Dots are
				// only switched on here; goMessageList switches them off.
				for (int i = 0; i < items.size(); i++) {
					MessageGroup.MessageItem item = items.get(i);
					if (item.getType() == 3) {
						String date = item.getDate();
						// Item dates must match "yyyy-MM-dd HH:mm:ss" to be parsed into a friendly
						// time.
						aq.id(R.id.tv_message_dianwu_time)
								.text(Strings.getFriendlyTime(Strings.parseDate(
										date, "yyyy-MM-dd HH:mm:ss")));
						if (item.getNum()>0){
							aq.id(R.id.iv_message_main_red_point1).visibility(View.VISIBLE);
						}
						aq.id(R.id.tv_message_main_content).text(
								Strings.text(item.getProfiles()));
					} else if (item.getType() == 4) {
						String date = items.get(i).getDate();
						aq.id(R.id.tv_message_work_time)
								.text(Strings.getFriendlyTime(Strings.parseDate(
										date, "yyyy-MM-dd HH:mm:ss")));
						if (item.getNum()>0){
							aq.id(R.id.iv_message_main_red_point2).visibility(View.VISIBLE);
						}
						aq.id(R.id.tv_message_main_content2).text(
								Strings.text(item.getProfiles()));
					} 
					else if (item.getType() == 11) {
						String date = items.get(i).getDate();
						aq.id(R.id.tv_message_stock_time)
								.text(Strings.getFriendlyTime(Strings.parseDate(
										date, "yyyy-MM-dd HH:mm:ss")));
						if (item.getNum()>0){
							aq.id(R.id.iv_message_main_red_point5).visibility(View.VISIBLE);
						}
						aq.id(R.id.tv_message_main_stock).text(
								Strings.text(item.getProfiles()));
					} else if (item.getType() == 10) {
						String date = items.get(i).getDate();
						aq.id(R.id.tv_message_work_time4)
								.text(Strings.getFriendlyTime(Strings.parseDate(
										date, "yyyy-MM-dd HH:mm:ss")));
						if (item.getNum()>0){
							aq.id(R.id.iv_message_main_red_point4).visibility(View.VISIBLE);
						}
						aq.id(R.id.tv_message_main_content4).text(
								Strings.text(item.getProfiles()));
					}
					else if (item.getType() == 12) {
						String date = items.get(i).getDate();
						aq.id(R.id.tv_message_work_time3)
								.text(Strings.getFriendlyTime(Strings.parseDate(
										date, "yyyy-MM-dd HH:mm:ss")));
						if (item.getNum()>0){
							aq.id(R.id.iv_message_main_red_point3).visibility(View.VISIBLE);
						}
						aq.id(R.id.tv_message_main_content3).text(
								Strings.text(item.getProfiles()));
					}
					else if (item.getType() == 13) {
						String date = items.get(i).getDate();
						aq.id(R.id.tv_message_work_time6)
								.text(Strings.getFriendlyTime(Strings.parseDate(
										date, "yyyy-MM-dd HH:mm:ss")));
						if (item.getNum()>0){
							aq.id(R.id.iv_message_main_red_point6).visibility(View.VISIBLE);
						}
						aq.id(R.id.tv_message_main_content6).text(
								Strings.text(item.getProfiles()));
					} 	else if (item.getType() == 8) {
						String date = items.get(i).getDate();
						aq.id(R.id.tv_message_work_time7)
								.text(Strings.getFriendlyTime(Strings.parseDate(
										date, "yyyy-MM-dd HH:mm:ss")));
						if (item.getNum()>0){
							aq.id(R.id.iv_message_main_red_point7).visibility(View.VISIBLE);
						}
						aq.id(R.id.tv_message_main_content7).text(
								Strings.text(item.getProfiles()));
					}
				}
			}
		});
	}

}
