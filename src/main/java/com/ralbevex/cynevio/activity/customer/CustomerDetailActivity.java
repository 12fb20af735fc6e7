/*
 * Shows one customer's profile screen and hands off to per-topic sub-screens. It starts from the
 * Customer in the launching intent and runs two background loads. One reloads the full profile
 * (replacing customer, its tags and the level colours); the other fetches account and card figures
 * into customerCard. Each load's callback redraws through initCustomerInfo, so the screen fills in
 * as each result arrives. The logged-in user's shop functions and key level decide which sections
 * show. Results from child screens, event-bus notices and the QR bind flow all refresh by calling
 * both loads again.
 */
package com.ralbevex.cynevio.activity.customer;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.activity.account.AccountMoneyLogActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerAccountCategoryActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerAccountListActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerCouponListActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerCourseCardActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerGoodsListActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerOrderListActivity;
import com.ralbevex.cynevio.activity.customer.customerCardInfo.CustomerProductOrderListActivity;
import com.ralbevex.cynevio.activity.intelligentinstrument.FitMainAC;
import com.ralbevex.cynevio.activity.rechargecard.RechargeCustomerCardListActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.CircleRoundBorderImageView;
import com.ralbevex.cynevio.component.qrview.QrActivity;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.CustomerRole;
import com.ralbevex.cynevio.model.PermissionEntity;
import com.ralbevex.cynevio.model.TagBean;
import com.ralbevex.cynevio.model.feedlist.FeedListType;
import com.ralbevex.cynevio.service.CustomerService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.flowlayout.FlowLayout;
import com.ralbevex.cynevio.ui.view.flowlayout.TagAdapter;
import com.ralbevex.cynevio.ui.view.flowlayout.TagFlowLayout;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.EventCommon;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;
import com.ralbevex.cynevio.util.UmengUtil;
import com.ralbevex.cynevio.util.type.AnalyzeType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each clickable section goes to this onClick; request codes sent with GoPageUtil.goPage come back
 * to onActivityResult.
 */
public class CustomerDetailActivity extends BaseAc implements OnClickListener {
	/**
	 * customer holds profile fields and is replaced by loadProfileDetail and by onActivityResult;
	 * customerCard holds money, coupon, score and binding data and stays null until the first
	 * loadCustomerData callback.
	 */
	private Customer customer, customerCard;
	private ImageView backImageView;
	private List<TagBean> tagList;
	/**
	 * Hex colour chosen by updateUi from the customer level; initCustomerInfo embeds it in the
	 * money and coupon markup.
	 */
	private String moneyColor;
	/**
	 * Used as the request code for screens that can edit the customer; a RESULT_OK reply reloads
	 * both data sets.
	 */
	public static final int RESULT_CODE = 101;
	/**
	 * Only checked in onActivityResult, where a RESULT_OK reply reloads both data sets.
	 */
	public static final int RESULT_TAG = 102;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// The layout must be set before any aq.id lookup below, or the views would not exist.
		setContentView(R.layout.activity_customerdetail_bottom_view);
		customer = (Customer) getIntent().getSerializableExtra("customer");
		backImageView = aq.id(R.id.back_image_view).getImageView();
		backImageView.setOnClickListener(this);
		// Listeners and permission visibility are applied before data arrives, so sections are
		// already shown or hidden when the callbacks fill in values.
		setListener();
		getPermission();
		loadCustomerData();
		loadProfileDetail();
		// initCustomerInfo reads tagList.size(), so the list must not be null whenever either load
		// callback runs; loadProfileDetail later replaces it with the server's tags.
		tagList = new ArrayList<TagBean>();
	}
	/**
	 * Shows or hides sections by walking the user's shop function codes; each matched code makes
	 * one view VISIBLE or GONE, and codes with no case are ignored.
	 */
	private void getPermission(){
		List<PermissionEntity> mList=Local.getUser().getShopFuncs();
		// For key levels P0, P1 and PF the full list is swapped for the reduced list from
		// setNewList, so only the few codes it keeps can change any view.
		if(Local.getKeySLevel().equals("P0")||Local.getKeySLevel().equals("P1")||Local.getKeySLevel().equals("PF"))
			mList=setNewList();//重新封装权限
		for (PermissionEntity entity:mList){
			switch (entity.getCode()){
				case "DAO1DC0000":
					aq.id(R.id.prodct_rel).getView().setVisibility(View.VISIBLE);
					break;
				case "DAO1CP0000":
					aq.id(R.id.prodct).getView().setVisibility(View.VISIBLE);
					break;
				case "DA01YHQ000":
					aq.id(R.id.coupon_ly).getView().setVisibility(View.VISIBLE);
					break;
				case "DA01QK0000":
					aq.id(R.id.debt_ly).getView().setVisibility(View.VISIBLE);
					break;
				case "DA01HLRZ00":
					aq.id(R.id.log_text).getView().setVisibility(View.VISIBLE);
					break;
				case "DA01GKHF00":
					aq.id(R.id.revisit_text).getView().setVisibility(View.VISIBLE);
					break;
				case "DA01JBZK00":
					aq.id(R.id.basic_rel).getView().setVisibility(View.GONE);//档案
					break;
				case "DA01HYXX00":
					aq.id(R.id.record_detail_vip_rel).getView().setVisibility(View.GONE);//会员档案
					break;
				case "JFJL000000":
                    // This section is hidden only when the user's score switch is on; otherwise
                    // the code leaves it as it was.
                    if(Local.getUser().isScoreSwitch()){
                        aq.id(R.id.integral_rel).getView().setVisibility(View.GONE);//积分
                    }
					break;
				case "DA01LCK000":
					aq.id(R.id.card_rel).getView().setVisibility(View.VISIBLE);//疗程卡
					break;
				case "DAO1TK0000":
					aq.id(R.id.card_set_rel).getView().setVisibility(View.GONE);//套卡
					break;
				case "DA01ZHJL00":
					aq.id(R.id.account_rel).getView().setVisibility(View.VISIBLE);//账户记录
					break;
				case "DA01DAFX00":
					aq.id(R.id.profile_rel).getView().setVisibility(View.GONE);//档案分析
					break;
				case "DA01JK0000":
					aq.id(R.id.health_rel).getView().setVisibility(View.GONE);//健康档案
					break;
				case "DA01YE0000":
					aq.id(R.id.balance_ly).getView().setVisibility(View.VISIBLE);//余额
					break;
			}
		}
		// Runs after the loop so these two entries end up hidden for these levels whatever the
		// permission codes set above.
		if(Local.getKeySLevel().equals("P0")||Local.getKeySLevel().equals("P1")||Local.getKeySLevel().equals("PF")){
			aq.id(R.id.log_text).getView().setVisibility(View.GONE);
			aq.id(R.id.revisit_text).getView().setVisibility(View.GONE);
		}
	}
	/**
	 * Builds the reduced permission list: only for key level P1 does it copy the entries whose
	 * codes match one of the three cases. For P0 and PF it returns an empty list, so getPermission
	 * changes no view for them.
	 */
	private List<PermissionEntity> setNewList(){
		List<PermissionEntity> mList=Local.getUser().getShopFuncs();
		List<PermissionEntity> integrationList=new ArrayList<>();
		if(Local.getKeySLevel().equals("P1")){
			for (PermissionEntity entity:mList){
				switch (entity.getCode()){
					case "DAO1CP0000":
						integrationList.add(entity);
						break;
					case "DA01ZHJL00":
						integrationList.add(entity);
						break;
					case "DA01LCK000":
						integrationList.add(entity);
						break;
				}
			}
		}
		return integrationList;
	}
	/**
	 * Fetches the full profile by customer code in the background and redraws when it returns.
	 */
	private void loadProfileDetail() {
		aq.action(new Action<Customer>() {

			@Override
			public Customer action() {
				return CustomerService.getInstance().get(customer.getCode());
			}

			@Override
			public void callback(int index, String url, Customer object, AjaxStatus status) {
				// Only a zero index is handled; any other index returns without touching the
				// screen.
				if(index != 0)return;
				customer = object;
				tagList = object.getTagBeanList();
				// updateUi must run before initCustomerInfo because it sets moneyColor, which
				// initCustomerInfo puts into the money and coupon markup.
				updateUi();
				initCustomerInfo();

			}
		});
	}

	/**
	 * Styles the header by customer level: each of levels 0 to 4 picks a badge, a gradient, a
	 * phone icon, bottom-button backgrounds and a colour. Level 0 hides the badge and leaves
	 * tag_background untouched. Levels outside 0 to 4 match no case and leave moneyColor at its
	 * previous value, which the parseColor calls below then reuse.
	 */
	private void updateUi() {
		CircleRoundBorderImageView border = (CircleRoundBorderImageView) aq.id(R.id.customer_avatar).getView();
		switch (customer.getLevel()) {
			case 0:
				aq.id(R.id.type_image).gone();
				moneyColor = "#6A6262";
				aq.id(R.id.gradual_change).background(R.drawable.shape_dangan_type_change_none);
				aq.id(R.id.telephone_call).image(R.drawable.dianhua);
				aq.id(R.id.log_text).background(R.drawable.shape_dangan_bottom_none);
				aq.id(R.id.revisit_text).background(R.drawable.shape_dangan_bottom_none);
				break;
			case 1:
				aq.id(R.id.type_image).visible();
				aq.id(R.id.type_image).background(R.drawable.dangan_type_a);
				moneyColor = "#9D53BF";
				aq.id(R.id.gradual_change).background(R.drawable.shape_dangan_type_change_a);
				aq.id(R.id.tag_background).background(R.drawable.shape_dangan_type_a);
				aq.id(R.id.telephone_call).image(R.drawable.dianhua_a);
				aq.id(R.id.log_text).background(R.drawable.shape_dangan_bottom_a);
				aq.id(R.id.revisit_text).background(R.drawable.shape_dangan_bottom_a);
				break;
			case 2:
				aq.id(R.id.type_image).visible();
				aq.id(R.id.type_image).background(R.drawable.dangan_type_b);
				moneyColor = "#527CBF";
				aq.id(R.id.gradual_change).background(R.drawable.shape_dangan_type_change_b);
				aq.id(R.id.tag_background).background(R.drawable.shape_dangan_type_b);
				aq.id(R.id.telephone_call).image(R.drawable.dianhua_b);
				aq.id(R.id.log_text).background(R.drawable.shape_dangan_bottom_b);
				aq.id(R.id.revisit_text).background(R.drawable.shape_dangan_bottom_b);
				break;
			case 3:
				aq.id(R.id.type_image).visible();
				aq.id(R.id.type_image).background(R.drawable.dangan_type_c);
				moneyColor = "#52BEBF";
				aq.id(R.id.gradual_change).background(R.drawable.shape_dangan_type_change_c);
				aq.id(R.id.tag_background).background(R.drawable.shape_dangan_type_c);
				aq.id(R.id.telephone_call).image(R.drawable.dianhua_c);
				aq.id(R.id.log_text).background(R.drawable.shape_dangan_bottom_c);
				aq.id(R.id.revisit_text).background(R.drawable.shape_dangan_bottom_c);
				break;
			case 4:
				aq.id(R.id.type_image).visible();
				aq.id(R.id.type_image).background(R.drawable.dangan_type_aa);
				moneyColor = "#fc4373";
				aq.id(R.id.gradual_change).background(R.drawable.shape_dangan_type_change_aa);
				aq.id(R.id.tag_background).background(R.drawable.shape_dangan_type_aa);
				aq.id(R.id.telephone_call).image(R.drawable.moblie_icon);
				aq.id(R.id.log_text).background(R.drawable.shape_dangan_bottom_aa);
				aq.id(R.id.revisit_text).background(R.drawable.shape_dangan_bottom_aa);
				break;
		}
		// The single colour picked above is applied to the avatar border, the edit text, the title
		// bar and both bottom-button labels so they all match.
		border.setBorderColor(Color.parseColor(moneyColor));
		aq.id(R.id.edit).textColor(Color.parseColor(moneyColor));
		aq.id(R.id.top_title).backgroundColor(Color.parseColor(moneyColor));
		aq.id(R.id.log_text_view).textColor(Color.parseColor(moneyColor));
		aq.id(R.id.revisit_text_view).textColor(Color.parseColor(moneyColor));
		// The equals call is made on the literal, so a null source is treated as any other
		// non-matching value and the badge is hidden.
		if ("wechat".equals(customer.getFromSource())) {
			aq.id(R.id.from_source).visibility(View.VISIBLE);
		} else {
			aq.id(R.id.from_source).visibility(View.GONE);
		}
	}


	/**
	 * Every section routes through the one onClick switch by view id; the phone button and the
	 * bind/unbind views get their own listeners in initCustomerInfo instead.
	 */
	private void setListener() {
		aq.id(R.id.health_rel).clicked(this);
		aq.id(R.id.basic_rel).clicked(this);
		aq.id(R.id.record_detail_vip_rel).clicked(this);
		aq.id(R.id.card_rel).clicked(this);
		aq.id(R.id.card_set_rel).clicked(this);
		aq.id(R.id.prodct_rel).clicked(this);
		aq.id(R.id.prodct).clicked(this);
		aq.id(R.id.account_rel).clicked(this);
		aq.id(R.id.profile_rel).clicked(this);
		aq.id(R.id.balance_ly).clicked(this);
		aq.id(R.id.debt_ly).clicked(this);
		aq.id(R.id.coupon_ly).clicked(this);
		aq.id(R.id.log_text).clicked(this);
		aq.id(R.id.revisit_text).clicked(this);
		aq.id(R.id.beautician_name).clicked(this);
		aq.id(R.id.customer_avatar).clicked(this);
		aq.id(R.id.infor).clicked(this);
		aq.id(R.id.tag_linear).clicked(this);
		aq.id(R.id.integral_rel).clicked(this);
		aq.id(R.id.tzc_rel).clicked(this);
	}


	/**
	 * Fetches the account and card figures for the current customer in the background;
	 * customerCard keeps its old value, or null, until this returns.
	 */
	private void loadCustomerData() {
		aq.action(new Action<Customer>() {
			@Override
			public Customer action() {
				return CustomerService.getInstance().getCustomerDetail(customer);
			}

			@Override
			public void callback(int index, String url, Customer object, AjaxStatus status) {
				if (index != 0) {
					return;
				}
				customerCard = object;
				initCustomerInfo();
			}
		});

	}

	/**
	 * Called from both load callbacks, so it runs with whichever data has arrived: the blocks that
	 * read customerCard are skipped while it is null, and the basic fields come from customer.
	 */
	private void initCustomerInfo() {
		String avatar = Strings.getSmallAvatar(customer.getAvatar());
		// The avatar is requested at the view's current width; before layout that width can be 0.
		aq.id(R.id.customer_avatar).image(avatar, false, true, aq.id(R.id.customer_avatar).getImageView().getWidth(), R.drawable.tip_avatar);
		aq.id(R.id.customer_name).text(Strings.text(customer.getCustomerName()));
		aq.id(R.id.beautician_avatar).image(customer.getClerkCover(), false, true, aq.id(R.id.beautician_avatar).getImageView().getWidth(), R.drawable.tip_avatar);
		if (customer.getIsVip() == 1) {
			aq.id(R.id.iv_vip).getImageView().setVisibility(View.VISIBLE);
			aq.id(R.id.tv_time).getTextView().setVisibility(View.VISIBLE);
			aq.id(R.id.tv_time).getTextView().setText(customer.getExpireDate());
		} else {
			aq.id(R.id.iv_vip).getImageView().setVisibility(View.GONE);
			aq.id(R.id.tv_time).getTextView().setVisibility(View.GONE);
		}
		if (customer.getGender() == 1) {
			aq.id(aq.id(R.id.iv_gender).getImageView()).image(R.drawable.icon_man);//男性
		} else {
			aq.id(aq.id(R.id.iv_gender).getImageView()).image(R.drawable.icon_woman);//女性
		}
			/*
			 *档案基本信息数据请求 
			 **/
		if (customerCard != null) {
			//账户余额
			aq.id(R.id.balance_text).text(Html.fromHtml("<font color='" + moneyColor + "'+>" + Strings.textMoneyByYuan(customerCard.getMoney()) + "</font>"));
			// The owed amount is formatted the same way as the balance: through textMoneyByYuan
			// and wrapped in a font tag carrying moneyColor.
			aq.id(R.id.debt_text).text(Html.fromHtml("<font color='" + moneyColor + "'+>" + Strings.textMoneyByYuan(customerCard.getOweMoney()) + "</font>"));
			aq.id(R.id.coupon_text).text(Html.fromHtml("<font color='" + moneyColor + "'+>" + customerCard.getCouponCount() + "张</font>"));
			aq.id(R.id.shop_name).text(Strings.text(customer.getShopName()==null?"--":customer.getShopName()));
			// When the card has no owner name, the fixed "unassigned" text is shown in its place.
			aq.id(R.id.beautician_name).text(Strings.text(Strings.isNull(customerCard.getOwnerName()) ? "未分配" : customerCard.getOwnerName()));
			if (Local.getKeySLevel().equals("P0")||Local.getKeySLevel().equals("P1")||Local.getKeySLevel().equals("PF")) {
				aq.id(R.id.health_rel).getView().setVisibility(View.GONE);
			} else {
				if (Strings.isNull(customerCard.getLoginAccountCode())) {
					aq.id(R.id.health_rel).getView().setVisibility(View.GONE);
				} else {
					aq.id(R.id.health_rel).getView().setVisibility(View.GONE);
				}
			}
			// getScore() is concatenated with an empty string first, so the isNull check runs on
			// its text form.
			if(!Strings.isNull(customerCard.getScore()+"")){
				aq.id(R.id.integral_statu).text(Strings.textMoneyByYuan(customerCard.getScore()));
			}
		}
		/*
		 * 档案基本信息
		 *  **/
		if (tagList.size() == 0) {
			aq.id(R.id.tag_linear).gone();
		} else {
			aq.id(R.id.tag_linear).visible();
		}
		// The tag flow is made non-clickable, disabled and unfocusable; the tag_linear click
		// handler is what opens the form.
		TagFlowLayout tagFlowLayout = (TagFlowLayout) aq.id(R.id.tag_flow).getView();
		tagFlowLayout.setClickable(false);
		tagFlowLayout.setEnabled(false);
		tagFlowLayout.setFocusable(false);
		tagFlowLayout.setAdapter(new TagAdapter<TagBean>(tagList) {
			@Override
			public View getView(FlowLayout parent, int position, TagBean o) {
				// A fresh TextView is inflated for each tag; setPadding below is in raw pixels,
				// not dp.
				final TextView textView = (TextView) View.inflate(CustomerDetailActivity.this, R.layout.item_tag_nurse, null);
				//设置数据
				textView.setText(o.getName());
				textView.setBackgroundResource(R.drawable.shape_tag_impression);
				textView.setPadding(12, 12, 12, 12);
				textView.setTextColor(getResources().getColor(R.color.tag_impression_color));
				return textView;
			}
		});
		// Users without the mobile role see a masked number and lose the call button. An
		// 11-or-more-character number keeps its first three characters and characters 8 to 10:
		// "13812345678" becomes "138*****678". Anything shorter becomes "*****". Characters past
		// the eleventh are dropped.
		String mobile = Strings.text(customer.getMobile());
		if (!Strings.isNull(mobile)) {
			if(!CustomerRole.getRoleMobile()) {
				mobile = mobile.length() >= 11 ? mobile.substring(0, 3) + "*****" + mobile.substring(8, 11) : "*****";
				aq.id(R.id.telephone_call).gone();
			}
		}
		// The listener below captures this final copy of the number, masked or not, at the time of
		// this call.
		final String finalMobile = mobile;
		aq.id(R.id.telephone_call).getView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in. Any exception, such
				// as no app handling tel: URIs, is turned into an alert that the device has no
				// phone support.
				try {
					if (!TextUtils.isEmpty(finalMobile)) {
						//Intent.ACTION_DIAL  android.intent.action.DIAL
						Uri telUri = Uri.parse("tel:" + finalMobile);
						Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
						startActivity(intent);
					}
				} catch (Exception e) {
					UIUtils.alert(CustomerDetailActivity.this, "此设备不支持电话功能");
				}
			}
		});
		// The same masked or plain value is shown as the number text.
		aq.id(R.id.customer_mobile).getTextView().setText(mobile);
		/*绑定状态*/
		if (customerCard != null) {
			// With no linked login account, the bind row is offered. It is hidden again for key
			// levels P0, P1 and PF, for any user type other than 1, and for type-1 users whose
			// role names contain either role string. indexOf matches substrings, so a role name
			// that merely contains the text also counts.
			if (Strings.isNull(customerCard.getLoginAccountCode())) {//1绑定客户B端账户
				aq.id(R.id.bind_vip_rel).visible();
				if (Local.getKeySLevel().equals("P0")||Local.getKeySLevel().equals("P1")||Local.getKeySLevel().equals("PF")) {
					aq.id(R.id.bind_vip_rel).gone();
				} else {
					if (Local.getUser().getUserType() == 1) {//是否绑定角色前台或者店长
						if (Local.getUser().getRoleNames().indexOf("DIANZHANG") != -1 || Local.getUser().getRoleNames().indexOf("QIANTAI") != -1) {
							aq.id(R.id.bind_vip_rel).gone();
						}
					}else{
						aq.id(R.id.bind_vip_rel).gone();
					}
				}
				// The unbind swipe row never shows while there is no linked account.
				aq.id(R.id.swipe_item_layout).gone();
				aq.id(R.id.bind_vip_rel).getView().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Opens the scanner with request code 105; onActivityResult reads the
						// scanned JSON and performs the bind.
						GoPageUtil.goPage(CustomerDetailActivity.this, QrActivity.class, 105);
					}
				});
			} else {
				// With a linked account, the unbind swipe row is shown under the same level,
				// user-type and role rules as the bind row, and the bind row is always hidden.
				aq.id(R.id.swipe_item_layout).visible();
				if (Local.getKeySLevel().equals("P0")||Local.getKeySLevel().equals("P1")||Local.getKeySLevel().equals("PF")) {
					aq.id(R.id.swipe_item_layout).gone();
				} else {
					if (Local.getUser().getUserType() == 1) {//是否绑定角色前台或者店长
						if (Local.getUser().getRoleNames().indexOf("DIANZHANG") != -1 || Local.getUser().getRoleNames().indexOf("QIANTAI") != -1) {
							aq.id(R.id.swipe_item_layout).gone();
						}
					}else{
						aq.id(R.id.swipe_item_layout).gone();
					}
				}
				//1绑定客户B端账户,解除绑定权限
				aq.id(R.id.bind_vip_rel).gone();
				aq.id(R.id.item_mobile_text_view).getTextView().setText(customerCard.getClientCMobile());
				aq.id(R.id.item_unbind_text_view).getView().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						aq.action(new Action<Object>() {
							@Override
							public Object action() {
								// Sends the linked login account code and party code with the
								// unbind action; on success both data sets reload so the screen
								// switches to the unbound state.
								return CustomerService.getInstance().changeProfile(customerCard.getLoginAccountCode(), customerCard.getBelongToPartyCode(), "JIEBANG");
							}

							@Override
							public void callback(int index, String url, Object object, AjaxStatus status) {
								if (index != 0) {
									return;
								}
								UIUtils.showToast(CustomerDetailActivity.this, "解绑成功");
								loadCustomerData();
								loadProfileDetail();
							}
						});
					}
				});

			}
		}
	}


	/*
 * 标签封装   
 *   
 **/
	private String setContext(int position) {
		// Produces the tag name followed by a space and its count, using 1 when times is null: a
		// tag "VIP" with no times gives "VIP 1".
		return tagList.get(position).getName() + " " + (tagList.get(position).getTimes() == null ? 1 : tagList.get(position).getTimes());
	}

	@Override
	public void onClick(View v) {
		// One Bundle is built per click. Some screens get the basic customer and others the
		// customerCard figures; the latter receive null if the card load has not finished.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
			case R.id.infor:
				bundle.putSerializable("customer", customer);
				GoPageUtil.goPage(this, CustomerFormActivity.class,bundle, RESULT_CODE);
				UIUtils.anim2Left(CustomerDetailActivity.this);
				break;
			case R.id.back_image_view:
				this.onBackPressed();
				break;
			case R.id.basic_rel://基本信息
				bundle.putSerializable("customer", customer);
				GoPageUtil.goPage(this, CustomerBaseInfoActivity.class, bundle, RESULT_CODE);
				UIUtils.anim2Left(CustomerDetailActivity.this);
				break;
			case R.id.customer_avatar:

				bundle.putSerializable("customer", customer);
				GoPageUtil.goPage(this, CustomerFormActivity.class, bundle, RESULT_CODE);
				UIUtils.anim2Left(CustomerDetailActivity.this);
				break;
			case R.id.balance_ly: // 余额
				MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_YuE);
				bundle.putSerializable("customer", customerCard);
				GoPageUtil.goPage(this, RechargeCustomerCardListActivity.class,bundle);
				UIUtils.anim2Left(CustomerDetailActivity.this);
				break;
			case R.id.debt_ly:
				MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_QianKuan);				
				bundle.putSerializable("customer", customerCard);
				bundle.putInt("type", 101);
				GoPageUtil.goPage(this, AccountMoneyLogActivity.class, bundle);

				UIUtils.anim2Left(CustomerDetailActivity.this);
				break;
			case R.id.record_detail_vip_rel://vip档案
				// Waits for card data, because the VIP screen needs the login account and party
				// codes copied from customerCard onto customer.
				if (customerCard == null) break;

				customer.setLoginAccountCode(customerCard.getLoginAccountCode());
				customer.setBelongToPartyCode(customerCard.getBelongToPartyCode());
				bundle.putSerializable("customer", customer);
				GoPageUtil.goPage(this, CustomerVipActivity.class,bundle,RESULT_CODE);
				UIUtils.anim2Left(CustomerDetailActivity.this);
				break;
			case R.id.card_rel://疗程卡
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_LiaoChengKa);
				bundle.putSerializable("customer", customerCard);
				GoPageUtil.goPage(this, CustomerCourseCardActivity.class,bundle);
				UIUtils.anim2Left(CustomerDetailActivity.this);
				break;
			case R.id.card_set_rel:
				MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_LiaoChengKa);
				bundle.putSerializable("customer", customerCard);
				GoPageUtil.goPage(this, CustomerGoodsListActivity.class,bundle);
				UIUtils.anim2Left(CustomerDetailActivity.this);
				break;
			case R.id.account_rel:	
				MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_ZhangHuJiLu);
				bundle.putSerializable("customer", customerCard);
				GoPageUtil.goPage(this, CustomerAccountCategoryActivity.class, bundle);
				UIUtils.anim2Left(CustomerDetailActivity.this);
				break;
			case R.id.coupon_ly:
				MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_YouHuiJuan);
				bundle.putSerializable("customer", customerCard);
				GoPageUtil.goPage(this, CustomerCouponListActivity.class, bundle);
				UIUtils.anim2Left(CustomerDetailActivity.this);
				break;
			case R.id.profile_rel://档案分析
				MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_DanAnFenXi);
				bundle.putString("title", "档案分析");
				// The web view gets a title, a page URL built from Config.ANALYZE_PATH, and the
				// JSON from getWebParams as its "json" extra.
				bundle.putString("url", Strings.ToBeDemonstrationH5New(Config.ANALYZE_PATH));
				bundle.putString("json", getWebParams());
				GoPageUtil.goPage(this, AcWebView.class, bundle);
				UIUtils.anim2Left(CustomerDetailActivity.this);
				break;
			case R.id.prodct_rel:
				MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_DanCi);
				bundle.putSerializable("customer",customerCard);//单次消费
				GoPageUtil.goPage(this,CustomerOrderListActivity.class,bundle);
				UIUtils.anim2Left(CustomerDetailActivity.this);
				break;
			case R.id.prodct:
				MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_ChanPin);
				// Only the customer code string is passed here, not a serialized customer.
				bundle.putString("customer",customer.getCode());//产品消费
				GoPageUtil.goPage(this,CustomerProductOrderListActivity.class,bundle);
				UIUtils.anim2Left(CustomerDetailActivity.this);
				break;
			case R.id.health_rel://健康档案
				// Does nothing until card data has loaded. After that it shows a toast if no login
				// account is linked, and otherwise opens the health screen with that account code.
				if (customerCard == null) break;
				MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_JianKang);
				if (Strings.isNull(customerCard.getLoginAccountCode())) {
					UIUtils.showToast(this, "还没有关联C端顾客，无法查看健康数据！");
				} else {
					bundle.putString("loginAccountCode", customerCard.getLoginAccountCode());
					GoPageUtil.goPage(this, CustomerHealthActivity.class, bundle);
					UIUtils.anim2Left(CustomerDetailActivity.this);
				}
				break;
			case R.id.log_text://护理
				MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_HuLiRiZhi);
				FeedListType.toFeedListPage(this,4,12,customerCard);
				UIUtils.anim2Up(CustomerDetailActivity.this);
				break;
			case R.id.revisit_text:

				MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_GuKeHuiFang);
				// Follow-up needs the same mobile role that unmasks the phone number; without it
				// only a toast is shown.
				if (CustomerRole.getRoleMobile()) {
					FeedListType.toFeedListPage(this, 2, 12, customerCard);
					UIUtils.anim2Up(CustomerDetailActivity.this);
				} else {
					UIUtils.showToast(this, "没有权限进行回访！");
				}
				break;
			case R.id.tag_linear:
				bundle.putSerializable("customer", customer);
				GoPageUtil.goPage(this, CustomerFormActivity.class,bundle, RESULT_CODE);
				UIUtils.anim2Left(CustomerDetailActivity.this);
				break;
			case R.id.integral_rel:
				MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_JiFenJiLu);
				bundle.putBoolean("isIntegral",true);
				bundle.putSerializable("customer",customerCard);
				GoPageUtil.goPage(this, CustomerAccountListActivity.class, bundle);
				UIUtils.anim2Left(CustomerDetailActivity.this);
				break;
			case R.id.tzc_rel:
				bundle.putSerializable("customer", customer);
				GoPageUtil.goPage(this, FitMainAC.class,bundle);
				UIUtils.anim2Left(CustomerDetailActivity.this);
				break;

		}
	}

	/**
	 * Builds the web view's JSON parameters starting from Tools.getH5HashMap(). It adds today's
	 * formatted date, the analysis type and the customer, shop and company codes, along with the
	 * fixed cat 1 and subType 0.
	 */
	private String getWebParams() {
		Map params = Tools.getH5HashMap();
		params.put("cat", 1);
		params.put("date", Strings.formatDate(new Date()));
		params.put("type", AnalyzeType.ANALYZE_CUSTOMER_FILE);
		params.put("customerCode", customer.getCode());
		params.put("shopCode", customer.getShopCode());
		params.put("companyCode", customer.getCompanyCode());
		params.put("subType", 0);
		return JsonUtil.toJson(params);
	}

	/**
	 * Any EventCommon received here reloads both data sets; the event's contents are not read.
	 */
	public void onEventMainThread(EventCommon event) {
		loadCustomerData();
		loadProfileDetail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10 refreshes only the profile, not the card figures.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			loadProfileDetail();
		} else if (requestCode == RESULT_CODE && resultCode == RESULT_OK) {
			// A missing Intent counts as mode 0. Mode 10000 closes this screen too; any other mode
			// takes the returned "item" customer, when present, and reloads.
			int selectMode = (data != null ? data.getIntExtra("data", 0) : 0);
			if (selectMode ==10000) {
				this.onBackPressed();
			} else {
				if (data != null) {
					customer = (Customer) data.getSerializableExtra("item");
				}

				loadCustomerData();
				loadProfileDetail();
			}
		} else if (requestCode == RESULT_TAG && resultCode == RESULT_OK) {
			loadCustomerData();
			loadProfileDetail();
		} else if(requestCode == 105 && resultCode == RESULT_OK){// 顾客扫描二维码
			// The scanner returns its text under "result", which must parse as a JSON object with
			// a LoginAccountCode key. Parse failures and a missing key both end in the same "scan
			// info wrong" toast.
			if (data != null && data.getExtras() != null) {
				String loginAccountCode = data.getExtras().getString("result");
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(loginAccountCode);
					if(jsonObject.has("LoginAccountCode")) {
						aq.action(new Action<Object>() {
							@Override
							public Object action() {
								// Binds the scanned account to this customer's party code from
								// customerCard; on success both loads rerun so the screen shows
								// the bound state.
								return CustomerService.getInstance().changeProfile(Strings.getString(jsonObject, "LoginAccountCode"), customerCard.getBelongToPartyCode(), "BANGDING");
							}

							@Override
							public void callback(int index, String url, Object object, AjaxStatus status) {
								if (index != 0) {
									return;
								}
								UIUtils.showToast(CustomerDetailActivity.this, "绑定成功");
								loadCustomerData();
								loadProfileDetail();
							}
						});
					} else {
						UIUtils.showToast(this, "扫描信息有误");
					}
				} catch (JSONException e) {
					UIUtils.showToast(this, "扫描信息有误");
					e.printStackTrace();
				}

			}
		}
	}
}
