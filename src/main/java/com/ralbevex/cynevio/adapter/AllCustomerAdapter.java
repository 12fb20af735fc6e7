/*
 * Adapts a customer list for three list modes chosen by adapterType. Mode 1 puts a shortcut row
 * above the customer rows, mode 2 shows a pick list that marks one selected customer, and mode 3
 * shows customer rows only, optionally as a birthday list. setList stores the customers and flags
 * the first one for each pinyin key as a group head before refreshing. getView inflates or reuses
 * a row and stores its holder in a shared field, which setNormalViewData then reads, so the two
 * must run in that order for the same row. Row taps either toggle a check flag and post a
 * CustomerEventEntity, or open the customer's detail page.
 */
package com.ralbevex.cynevio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.customer.CustomerDetailActivity;
import com.ralbevex.cynevio.activity.customer.CustomerTagListActivity;
import com.ralbevex.cynevio.activity.customer.FileFilterActivity;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.event.CustomerEventEntity;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.CustomerRole;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllCustomerAdapter extends BaseAdapter {
	/**
	 * Serves two layouts: rows from item_all_customer fill the customer fields, while mode 2 rows
	 * from item_sel_customer fill only nameTexts, mobileTexts, checkedText and chooseHeadText.
	 */
	public static class ViewHolder {
		public ImageView gender;
		public ImageView img;
		public ImageView iv_vip;
		LinearLayout root;
		TextView headText,chooseHeadText;//字母
		LinearLayout linAuto;
		ImageView tbAuto;// 选中状态图标
		TextView nameText;// 姓名
		TextView mobileText,mobileTexts; // 电话号码
		ImageView relation;// 跟进/提醒小图标
		TextView ownerNameText; // 跟进/提醒姓名
		TextView levelText; // 客户级别
		TextView nameTexts;
		ImageView checkedText;
		ImageView timeIcon; // 上次到店icon
		TextView lastTime; // 上次到店时间
		LinearLayout ll_width;
		ImageView birthday,callCustomer;
	}

	/**
	 * Holds the four shortcut panels of the mode 1 top row.
	 */
	private static class TopViewHolder {
		public LinearLayout customerTag;
		public LinearLayout customerType;
		public LinearLayout warnFile;
		public LinearLayout birthday;

		public TopViewHolder() {

		}
	}

	/**
	 * Both holder fields are overwritten on every getView call and refer to the row being bound at
	 * that moment, not to any fixed row.
	 */
	private TopViewHolder topViewHolder;
	private AQ aq;
	private Context mContext;
	private List<Customer> mList;
	/**
	 * In mode 2, the row whose code equals this customer's code shows the check image.
	 */
	private Customer selCustomer;
	/**
	 * Falls back to an empty string when no user is stored; the top row forwards it to the filter
	 * page.
	 */
	private String shopCode;

	private boolean isShowCheck; // 是否显示选中框

	// 用来限定姓名控件的宽
	private int maxWidth = 300;
	private ViewHolder holder;

	/**
	 * getView handles the values 1, 2 and 3; for any other value it returns convertView as passed.
	 */
	private int adapterType;

	/**
	 * When set, every customer row shows the birthday icon, and in mode 3 the date line shows the
	 * birthday instead of the last visit.
	 */
	private boolean isBirthday;

	/**
	 * Each constructor reads the shop code once from the stored user; later changes reach the
	 * adapter only through setShopCode.
	 */
	public AllCustomerAdapter(Context mContext, int type) {
		super();
		if (Local.getUser() != null) {
			shopCode = Local.getUser().getShopCode();
		} else {
			shopCode = "";
		}
		this.mContext = mContext;
		adapterType = type;
		aq = new AQ(mContext);
	}

	/**
	 * This variant also sets type, which the top row passes to the filter page under the key type.
	 */
	public AllCustomerAdapter(Context context, int type, String type1) {
		if (Local.getUser() != null) {
			shopCode = Local.getUser().getShopCode();
		} else {
			shopCode = "";
		}
		this.mContext = context;
		adapterType = type;
		aq = new AQ(context);
		this.type = type1;
	}

	public AllCustomerAdapter(Context mContext, int type, boolean isBirthday) {
		super();
		if (Local.getUser() != null) {
			shopCode = Local.getUser().getShopCode();
		} else {
			shopCode = "";
		}
		this.mContext = mContext;
		 this.adapterType = type;
		 this.isBirthday = isBirthday;
		aq = new AQ(mContext);
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public Customer getSelCustomer() {
		return selCustomer;
	}

	public void setSelCustomer(Customer selCustomer) {
		this.selCustomer = selCustomer;
	}

	public List<Customer> getList() {
		return mList;
	}

	/**
	 * Grouping goes by pinyin key across the whole list, not by neighbours: for keys A, A, B, A
	 * only the first and third customers get a head. The list must not be null. Because HashMap
	 * accepts a null key, the first customer without pinyin also becomes a head.
	 */
	public void setList(List<Customer> list) {
		mList = list;
		Map<String, Customer> maps = new HashMap<>();
		for (Customer c : mList) {
			c.setShowHead(false);
			if (maps.containsKey(c.getPinYin())) {
				continue;
			}
			c.setShowHead(true);
			maps.put(c.getPinYin(), c);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// 多加一行最上面的布局
		if (this.adapterType == 1) {
			// Example: in mode 1 with 5 customers the count is 6, and with no list it is 1, so the
			// top row still shows; the other modes count customers only.
			return mList != null ? mList.size() + 1 : 1;
		} else {
			return mList == null ? 0 : mList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Always null, and getItemId always returns 0, so row data has to be read through
		// getList().
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public boolean isShowCheck() {
		return isShowCheck;
	}

	public void setShowCheck(boolean isShowCheck) {
		// Turning check mode off first clears the check flag on every customer, so no old
		// selection remains when it is turned on again.
		if (!isShowCheck && getList() != null) {
			for (Customer customer : getList()) {
				customer.setCheck(false);
			}
		}
		this.isShowCheck = isShowCheck;
		notifyDataSetChanged();
	}

	/**
	 * ListView needs view types in the range 0 to getViewTypeCount() - 1; these two fit the count
	 * of 2 returned for mode 1.
	 */
	private final int TOP_TYPE = 0;
	private final int NORMAL_TYPE = 1;

	private String type = null;

	@Override
	public int getViewTypeCount() {
		return this.adapterType == 1 ? 2 : super.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {

		if (this.adapterType == 1) {
			if (position == 0) {
				return TOP_TYPE;
			} else {
				return NORMAL_TYPE;
			}
		}

		return super.getItemViewType(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (adapterType == 1) {
			// 设置不同类型 这里才用通用布局
			int itemViewType = getItemViewType(position);

			// A new row is built for each view type; findNormalHolder also assigns the shared
			// holder field.
			if (convertView == null) {
				switch (itemViewType) {
					case TOP_TYPE:
						convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_customer_top, null);
						topViewHolder = new TopViewHolder();
						topViewHolder.customerTag = (LinearLayout) convertView.findViewById(R.id.customer_tag);
						topViewHolder.customerType = (LinearLayout) convertView.findViewById(R.id.customer_type);
						topViewHolder.warnFile = (LinearLayout) convertView.findViewById(R.id.warning_file);
						topViewHolder.birthday = (LinearLayout) convertView.findViewById(R.id.now_birthday);
						convertView.setTag(topViewHolder);
						break;

					case NORMAL_TYPE:
						convertView = findNormalHolder();
						break;

					default:
						break;
				}
			} else {
				// Mode 1 reports two view types, so a recycled view comes from the same type and
				// its tag is the matching holder class.
				switch (itemViewType) {
					case TOP_TYPE:
						topViewHolder = (TopViewHolder) convertView.getTag();
						break;

					case NORMAL_TYPE:
						holder = (ViewHolder) convertView.getTag();
						break;

					default:
						break;
				}
			}

			switch (itemViewType) {
				case TOP_TYPE:
					// Listeners are attached again on each bind. The three filter panels open the
					// same page and differ only in flag: 0 for birthday, 1 for warning, 2 for
					// customer type.
					topViewHolder.birthday.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle=new Bundle();
							bundle.putInt("flag",0);
							bundle.putString("shopCode", shopCode);
							bundle.putString("type", type);
							GoPageUtil.goPage(mContext, FileFilterActivity.class,bundle);
							// The cast requires the adapter's context to be an Activity; any other
							// context throws here.
							UIUtils.anim2Left((Activity) mContext);
						}
					});
					topViewHolder.warnFile.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle=new Bundle();
							bundle.putInt("flag",1);
							bundle.putString("shopCode", shopCode);
							bundle.putString("type", type);
							GoPageUtil.goPage(mContext, FileFilterActivity.class,bundle);
							UIUtils.anim2Left((Activity) mContext);
						}
					});
					topViewHolder.customerType.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle=new Bundle();
							bundle.putInt("flag", 2);
							bundle.putString("shopCode", shopCode);
							bundle.putString("type", type);
							GoPageUtil.goPage(mContext, FileFilterActivity.class,bundle);
							UIUtils.anim2Left((Activity) mContext);
						}
					});
					topViewHolder.customerTag.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							GoPageUtil.goPage(mContext, CustomerTagListActivity.class);
							UIUtils.anim2Left((Activity) mContext);
						}
					});
					break;

				case NORMAL_TYPE:
					// Row 0 is the top row, so positions shift by one: adapter position 3 shows
					// mList entry 2.
					setNormalViewData(position - 1);
					break;
				default:
					break;
			}
		}else if (adapterType == 2) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sel_customer, null);
				holder = new ViewHolder();
				holder.nameTexts = (TextView) convertView.findViewById(R.id.item_shop_customer_name);
				holder.mobileTexts = (TextView) convertView.findViewById(R.id.item_shop_customer_mobile);
				holder.checkedText = (ImageView) convertView.findViewById(R.id.item_checked);
				holder.chooseHeadText= (TextView) convertView.findViewById(R.id.choose_head_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Customer customer = mList.get(position);
			if(mList.get(position).isShowHead()){
				holder.chooseHeadText.setVisibility(View.VISIBLE);
				holder.chooseHeadText.setText(customer.getPinYin());
			}else{
				holder.chooseHeadText.setVisibility(View.GONE);
			}
			holder.nameTexts.setText(Strings.text(customer.getCustomerName()));

			String mobile = Strings.text(customer.getMobile());
			// Without the mobile role only the first three characters remain, e.g. 13812345678
			// becomes 138********; this relies on any number that passes the Strings.isNull test
			// having at least three characters, otherwise substring throws.
			if (!Strings.isNull(mobile) && !CustomerRole.getRoleMobile()) {
				mobile = mobile.substring(0, 3) + "********";
			}
			holder.mobileTexts.setText(mobile);
			// The selection is matched by code rather than by object identity, so a selCustomer
			// taken from another list instance still marks the right row.
			if (selCustomer != null && customer.getCode().equals(selCustomer.getCode())) {
				holder.checkedText.setVisibility(View.VISIBLE);
			} else {
				holder.checkedText.setVisibility(View.INVISIBLE);
			}
		} else if (adapterType == 3) {
			// Mode 3 has no top row, so the adapter position indexes mList directly.
			if (convertView == null) {
				convertView = findNormalHolder();
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 已到店/未到店
			setNormalViewData(position);
		}

		return convertView;
	}

	/**
	 * Reads the shared holder field, so it must be called right after getView has set holder for
	 * this row; position is an index into mList.
	 */
	private void setNormalViewData(final int position) {
		final Customer customer = mList.get(position);
		if(mList.get(position).isShowHead()){
			holder.headText.setVisibility(View.VISIBLE);
			holder.headText.setText(customer.getPinYin());
		}else{
			holder.headText.setVisibility(View.GONE);
		}
		if (isShowCheck) {
			holder.linAuto.setVisibility(View.VISIBLE);
		} else {
			holder.linAuto.setVisibility(View.GONE);
		}

		// The listener captures the index and reads mList when tapped. In check mode it flips the
		// customer's flag, redraws the list, and posts a CustomerEventEntity with code 1.
		// Otherwise it opens the detail page with the customer as a Serializable extra.
		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowCheck) { // 设置选中状态
					if (mList.get(position).isCheck()) {
						mList.get(position).setCheck(false);
					} else {
						mList.get(position).setCheck(true);
					}
					notifyDataSetChanged();
					EventBus.getDefault().post(new CustomerEventEntity(customer, 1));
				} else {

					Bundle bundle = new Bundle();
					bundle.putSerializable("customer", customer);
					GoPageUtil.goPage(mContext, CustomerDetailActivity.class, bundle);
					UIUtils.anim2Left((Activity) mContext);
				}
			}
		});
		// The toggle image is set on every bind, so a reused row shows this customer's state.
		if (mList.get(position).isCheck()) {
			holder.tbAuto.setBackgroundResource(R.drawable.btn_toggle_on);
		} else {
			holder.tbAuto.setBackgroundResource(R.drawable.btn_toggle_off);
		}
		// name
		holder.nameText.setText(Strings.text(customer.getCustomerName()));
		// 电话号码
		holder.mobileText.setText(Strings.text(customer.getMobile()));
		// 性别
		if (customer.getGender() == 1) {
			holder.gender.setImageResource(R.drawable.icon_sex_man);
		} else {
			holder.gender.setImageResource(R.drawable.icon_sex_women);
		}
		// 级别：0 未设定、1 A类、2 B类、3 C类、4 AA类

		if (customer.getLevel() == 0) { // 设置级别小图标

			holder.levelText.setVisibility(View.GONE);

		} else {

			holder.levelText.setVisibility(View.GONE);
		}
		String levelName = "";
		switch (customer.getLevel()) {
			case 0:
				levelName = "未设定";
				break;
			case 1:
				levelName = "A类";
				break;
			case 2:
				levelName = "B类";
				break;
			case 3:
				levelName = "C类";
				break;
			case 4:
				levelName = "AA类";
				break;
			default:
				levelName = "";
				break;
		}
		holder.levelText.setText(levelName);

		if (!Strings.isNull(customer.getOwnerName())) {
			// 跟进/提醒

			holder.relation.setVisibility(View.VISIBLE);
			holder.ownerNameText.setText(customer.getOwnerName());
		} else {


			// 跟进/提醒空
			holder.relation.setVisibility(View.GONE);
			holder.ownerNameText.setText("");
		}

		// The target width is the image view's current width, which is 0 before the view has been
		// laid out; when there is no avatar URL, the placeholder image is shown.
		String url = Strings.getSmallAvatar(customer.getAvatar());

		if (!Strings.isNull(url)) {
			aq.id(holder.img).image(url, false, true, holder.img.getWidth(), R.drawable.tip_avatar);
		} else {
			aq.id(holder.img).image(R.drawable.tip_avatar);
		}

		// Compares month and day of month in local time and ignores the year, so a birthday stored
		// as 14 March 1990 shows the icon on every 14 March.
		if (customer.getBirthday() != null && customer.getBirthday().getMonth() == new Date().getMonth()
				&& customer.getBirthday().getDate() == new Date().getDate()) {
			holder.birthday.setVisibility(View.VISIBLE);
		} else {
			holder.birthday.setVisibility(View.GONE);
		}
		// In birthday lists the icon shows for each customer, whatever the date check above
		// decided.
		if (isBirthday) {
			holder.birthday.setVisibility(View.VISIBLE);
		}

		if(customer.getIsVip()==1){
			holder.iv_vip.setVisibility(View.VISIBLE);
		}else{
			holder.iv_vip.setVisibility(View.GONE);
		}
		if (adapterType == 3 && isBirthday) {
			// 阳历生日
			holder.timeIcon.setVisibility(View.GONE);
			// birthdayType 1 labels the date as solar; any other value labels it as lunar.
			if (customer.getBirthdayType() == 1) {
				if (customer.getBirthday() == null && Strings.isNull(customer.getBirthday() + "")) {
					holder.lastTime.setText("阳历生日：--");
				} else {
					holder.lastTime.setText("阳历生日：" + Strings.textDate(customer.getBirthday()));
				}

			}
			// 农历生日
			else {
				if (customer.getBirthday() == null && Strings.isNull(customer.getBirthday() + "")) {
					holder.lastTime.setText("农历生日：--");
				} else {
					holder.lastTime.setText("农历生日：" + Strings.textDate(customer.getBirthday()));
				}
			}
		} else {
			// Outside birthday mode, the line shows the last visit date with its icon, or a
			// not-yet-visited text with the icon hidden.
			if (customer.getLastTradeDate() == null
					&& Strings.isNull(customer.getLastTradeDate() + "")) {
				holder.lastTime.setText("客户还未到店");
				holder.timeIcon.setVisibility(View.GONE);

			} else {
				holder.lastTime.setText("上次到店时间："+ Strings.textDate(customer.getLastTradeDate()));
				holder.timeIcon.setVisibility(View.VISIBLE);

			}
		}

		if (CustomerRole.getRoleMobile()) {
			holder.callCustomer.setVisibility(View.INVISIBLE);
		} else {
			holder.callCustomer.setVisibility(View.INVISIBLE);
		}

		// 客户电话
		holder.callCustomer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is read from mList at tap time, and an empty number does nothing.
				// ACTION_DIAL only opens the dialer with the number filled in. Any exception, such
				// as there being no app to handle it, shows an alert.
				try {
					String uri = mList.get(position).getMobile();

					if (TextUtils.isEmpty(uri)) {
						return;
					} else {
						uri = "tel:" + uri;
					}

					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));

					mContext.startActivity(intent);

				} catch (Exception e) {
					UIUtils.alert(mContext, "此设备不支持电话功能");
				}

			}
		});

		// 动态设置姓名合适的宽度
		maxWidth = (Local.getWidthPx() - Local.dip2px(93)) * 3 / 5;

		// 生日如果显示再减少一点
		if (holder.birthday.getVisibility() == View.VISIBLE) {// 显示生日
			// The base width is recalculated for every row: if Local.getWidthPx() gives 1080 and
			// Local.dip2px(93) gives 279, the base is (1080 - 279) * 3 / 5 = 480 px. A visible
			// birthday icon, whose visibility is settled above, takes a further dip2px(16) from
			// it.
			maxWidth -= Local.dip2px(16);
		}

		if (holder.levelText.getVisibility() == View.VISIBLE) { // 显示客户级别标签
			maxWidth -= Local.dip2px(35);
		}
		// Only a positive result is applied; otherwise the name keeps whatever max width the
		// reused row already had.
		if (maxWidth > 0) {
			holder.nameText.setMaxWidth(maxWidth);
		}

	}

	/**
	 * 加载普通条目布局并创建 holder
	 */
	private View findNormalHolder() {
		View convertView;
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_customer, null);

		// Assigns the shared holder field, which the caller's next setNormalViewData call reads,
		// and stores the holder as the view's tag for reuse.
		holder = new ViewHolder();

		holder.root = (LinearLayout) convertView.findViewById(R.id.customer_list_linear_layout);
		holder.nameText = (TextView) convertView.findViewById(R.id.item_boss_customer_name);
		holder.mobileText = (TextView) convertView.findViewById(R.id.item_boss_customer_mobile);
		holder.gender = (ImageView) convertView.findViewById(R.id.item_boss_customer_gender);
		holder.ownerNameText = (TextView) convertView.findViewById(R.id.item_boss_customer_owner_name);
		holder.relation = (ImageView) convertView.findViewById(R.id.item_boss_customer_relation);
		holder.img = (ImageView) convertView.findViewById(R.id.img);
		holder.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
		holder.timeIcon = (ImageView) convertView.findViewById(R.id.item_boss_customer_last_time_image_view);
		holder.tbAuto = (ImageView) convertView.findViewById(R.id.tb_auto_check);
		holder.linAuto = (LinearLayout) convertView.findViewById(R.id.lin_auto_check);
		holder.levelText = (TextView) convertView.findViewById(R.id.item_boss_customer_level);
		holder.birthday = (ImageView) convertView.findViewById(R.id.item_boss_customer_birthday);
		holder.lastTime = (TextView) convertView.findViewById(R.id.item_boss_customer_last_time);
		holder.callCustomer = (ImageView) convertView.findViewById(R.id.item_boss_customer_call_mobile);
		holder.headText= (TextView) convertView.findViewById(R.id.head_text);
		holder.ll_width = (LinearLayout) convertView.findViewById(R.id.ll_width);
		convertView.setTag(holder);
		return convertView;
	}

}
