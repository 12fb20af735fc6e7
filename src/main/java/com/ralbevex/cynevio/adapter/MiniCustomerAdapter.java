/*
 * Binds a customer list to list rows in one of three styles chosen by adapterType: 1 and 3 use the
 * full row built by findNormalHolder and filled by setNormalViewData, while 2 uses a compact pick
 * row that marks selCustomer. setList flags the first customer of each pinyin value so only that
 * row shows a group header. The holder field is shared state: getView sets it and
 * setNormalViewData reads it straight after, so the two must stay in that order. isShowCheck
 * switches a row tap between toggling the customer's check flag, announced on EventBus, and
 * opening CustomerDetailActivity.
 */
package com.ralbevex.cynevio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.customer.CustomerDetailActivity;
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

/**
 * 讲分组好的客户到展示上 选择客户列表
 * 
 */
public class MiniCustomerAdapter extends BaseAdapter {
	private Context mContext;
	private AQ aq;
	private List<Customer> mList;
	private Customer selCustomer;
	/**
	 * ViewHolder of the row being bound right now; it is overwritten on every getView call and
	 * only valid for that call.
	 */
	private ViewHolder holder;
	private boolean isShowCheck;// 判断用户是否已经点击全选--区分开
	/**
	 * Read once when the adapter is created; it is empty when no user is logged in, and
	 * setShopCode can replace it.
	 */
	private String shopCode = Local.getUser() != null ? Local.getUser().getShopCode() : "";
	/**
	 * Only a starting value; setNormalViewData recomputes it on every bind.
	 */
	private int maxWidth = 300;
	private boolean isBirthday;// 是否为生日customerAc界面跳转过来的

	// 1--初始化为高的adapter 2-- 小的
	private int adapterType;

	/**
	 * With this constructor isBirthday stays false, so rows show the last visit line and only show
	 * the birthday icon on the customer's birthday.
	 */
	public MiniCustomerAdapter(Context context, int adapterType) {
		mContext = context;
		this.adapterType = adapterType;
		aq = new AQ(context);
	}

	/**
	 * Passing isBirthday true shows the birthday icon on every full row and, with adapterType 3,
	 * shows birthday dates instead of the last visit line.
	 */
	public MiniCustomerAdapter(Context context, int adapterType,
			boolean isBirthday) {
		mContext = context;
		this.adapterType = adapterType;
		this.isBirthday = isBirthday;
		aq = new AQ(context);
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
	 * The list must be non-null because it is iterated directly. The showHead flag is written onto
	 * the Customer objects themselves. Example: pinyins A, A, B give true, false, true, so headers
	 * appear at rows 0 and 2.
	 */
	public void setList(List<Customer> list) {
		mList = list;
		Map<String, Customer> map = new HashMap<String, Customer>();
		for (Customer c : mList) {
			c.setShowHead(false);
			if (map.containsKey(c.getPinYin()))
				continue;
			c.setShowHead(true);
			map.put(c.getPinYin(), c);
		}
		notifyDataSetChanged();
	}

	public boolean isShowCheck() {
		return isShowCheck;
	}

	/**
	 * Leaving check mode clears every customer's flag, so check mode always restarts with nothing
	 * checked; turning it on keeps existing flags.
	 */
	public void setShowCheck(boolean isShowCheck) {
		if (isShowCheck == false) {
			if (getList() != null) {
				for (Customer model : getList()) {
					model.setCheck(false);
				}
			}
		}
		this.isShowCheck = isShowCheck;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A list that was never set yields zero rows, so the list can be attached before setList
		// runs.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Types 1 and 3 fill only the full-row fields, and type 2 fills only nameTexts, mobileTexts,
	 * checkedText and chooseHeadText; the other fields stay null for that type.
	 */
	public static class ViewHolder {
		public ImageView img;// 图片
		public ImageView gender;// 性别
		ImageView birthday;// 生日提醒
		LinearLayout root;
		TextView headText;
		TextView nameText, mobileText, levelText, ownerNameText, lastTime;
		TextView nameTexts, mobileTexts, chooseHeadText;
		ImageView tbAuto, relation, timeIcon, callCustomer, checkedText;
		LinearLayout linAuto, ll_width;

	}

	private static class TopViewHolder {
		public LinearLayout customerType;// 老客复购

		public LinearLayout birthday;// 生日提醒
		public LinearLayout customerTag;// 流失预期

		public LinearLayout warnFile;// 老客到期
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// adapterType is fixed per adapter, so a recycled convertView's tag always holds the
		// holder kind this branch expects; values other than 1 to 3 bind nothing.
		if (adapterType == 1) { // 用户列表
			if (convertView == null) {
				convertView = findNormalHolder();
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			setNormalViewData(position);
		} else if (adapterType == 2) { // 选择客户
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_sel_customer, null);
				holder = new ViewHolder();
				holder.nameTexts = (TextView) convertView
						.findViewById(R.id.item_shop_customer_name);
				holder.mobileTexts = (TextView) convertView
						.findViewById(R.id.item_shop_customer_mobile);
				holder.checkedText = (ImageView) convertView
						.findViewById(R.id.item_checked);
				holder.chooseHeadText = (TextView) convertView
						.findViewById(R.id.choose_head_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Customer model = mList.get(position);
			// 加分组名 如果在存类表里边说明没被添加过，添加过则不显示
			if (mList.get(position).isShowHead()) {
				holder.chooseHeadText.setVisibility(View.VISIBLE);
				holder.chooseHeadText.setText(model.getPinYin());
			} else {
				holder.chooseHeadText.setVisibility(View.GONE);
			}
			holder.nameTexts.setText(Strings.text(model.getCustomerName()));
			String mobile = Strings.text(model.getMobile());
			// Without the mobile permission only the first three characters are kept, for example
			// 13812345678 becomes 138********.
			if (!Strings.isNull(mobile) && !CustomerRole.getRoleMobile()) {
				String sub = mobile.substring(0, 3);
				mobile = sub + "********";
			}
			holder.mobileTexts.setText(mobile);
			// Rows match on customer code. INVISIBLE rather than GONE keeps the check mark's
			// space, so text does not shift between rows; with no selection no row is marked.
			if (selCustomer != null) {
				if (model.getCode().equals(selCustomer.getCode())) {
					holder.checkedText.setVisibility(View.VISIBLE);
				} else {
					holder.checkedText.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.checkedText.setVisibility(View.INVISIBLE);
			}
		} else if (adapterType == 3) { // 生日列表
			if (convertView == null) {
				convertView = findNormalHolder();
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			setNormalViewData(position);
		}
		return convertView;
	}

	/**
	 * 通用练习人列表样式加载
	 * 
	 * @param position
	 */
	private void setNormalViewData(final int position) {
		// Every view is set on every bind because rows are recycled, so each branch resets what a
		// previous customer may have left.
		final Customer customer = mList.get(position);
		if (mList.get(position).isShowHead()) {
			holder.headText.setVisibility(View.VISIBLE);
			holder.headText.setText(customer.getPinYin());
		} else {
			holder.headText.setVisibility(View.GONE);
		}

		// 是否显示全选
		if (isShowCheck) {
			// 显示全选
			holder.linAuto.setVisibility(View.VISIBLE);
		} else {
			// 不显示全选
			holder.linAuto.setVisibility(View.GONE);
		}

		// 选择框点击事件
		holder.root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// position and customer are captured at bind time. Outside check mode the detail
				// page gets the customer as a Serializable under "customer". The cast in anim2Left
				// means mContext must be an Activity.
				if (isShowCheck) {
					if (mList.get(position).isCheck()) {
						mList.get(position).setCheck(false);
					} else {
						mList.get(position).setCheck(true);
					}
					notifyDataSetChanged();
					// The posted customer is the same object just flipped, so subscribers see its
					// new isCheck value with type 1.
					EventBus.getDefault().post(
							new CustomerEventEntity(customer, 1));

				} else {

					Bundle bundle = new Bundle();
					bundle.putSerializable("customer", customer);

					GoPageUtil.goPage(mContext, CustomerDetailActivity.class,
							bundle);
					// 添加动画
					UIUtils.anim2Left((Activity) mContext);
				}
			}
		});

		// 是否选中
		if (mList.get(position).isCheck()) {
			// The toggle image mirrors isCheck on every bind, so a recycled row never shows
			// another customer's state.
			holder.tbAuto.setBackgroundResource(R.drawable.btn_toggle_on);
		} else {
			holder.tbAuto.setBackgroundResource(R.drawable.btn_toggle_off);
		}

		holder.nameText.setText(Strings.text(customer.getCustomerName()));
		holder.mobileText.setText(Strings.text(customer.getMobile()));
		// Only gender 1 gets the male icon; any other value, including an unset one, gets the
		// female icon.
		if (customer.getGender() == 1) {
			holder.gender.setImageResource(R.drawable.icon_sex_man);
		} else {
			holder.gender.setImageResource(R.drawable.icon_sex_women);
		}

		// 级别
		if (customer.getLevel() == 0) {
			holder.levelText.setVisibility(View.GONE);
		} else {
			holder.levelText.setVisibility(View.GONE);
		}

		String customerGrade;
		// Maps level 0 to 4 to a grade label, for example 4 gives "AA类"; any other level gives an
		// empty label.
		switch (customer.getLevel()) {
		case 0:
			customerGrade = "未设定";
			break;
		case 1:
			customerGrade = "A类";
			break;
		case 2:
			customerGrade = "B类";
			break;
		case 3:
			customerGrade = "C类";
			break;
		case 4:
			customerGrade = "AA类";
			break;
		default:
			customerGrade = "";
			break;
		}
		holder.levelText.setText(customerGrade);

		// 归属人
		if (!Strings.isNull(customer.getOwnerName())) {
			// The owner icon and text are cleared when there is no owner name, so a recycled row
			// does not keep the previous owner.
			holder.relation.setVisibility(View.VISIBLE);
			holder.ownerNameText.setText(customer.getOwnerName());
		} else {
			holder.relation.setVisibility(View.GONE);
			holder.ownerNameText.setText("");
		}

		// Uses the small avatar variant of the URL and falls back to tip_avatar when there is no
		// URL.
		String url = Strings.getSmallAvatar(customer.getAvatar());
		if (!Strings.isNull(url)) {
			aq.id(holder.img)
					.image(url, false, true, holder.img.getWidth(),
							R.drawable.tip_avatar);
		} else {
			aq.id(holder.img).image(R.drawable.tip_avatar);
		}

		// Compares month and day of month only, using Date's local-time getters, so the year is
		// ignored. Example: a birthday of 14 May in any year shows the icon on 14 May.
		if (customer.getBirthday() != null
				&& customer.getBirthday().getMonth() == new Date().getMonth()
				&& customer.getBirthday().getDate() == new Date().getDate()) {
			// 生日提醒
			holder.birthday.setVisibility(View.VISIBLE);
		} else {
			holder.birthday.setVisibility(View.GONE);
		}

		// This overrides the check above, so every row on the birthday screen shows the icon.
		if (isBirthday) {
			// 生日提醒
			holder.birthday.setVisibility(View.VISIBLE);
		}

		// On the birthday list, birthdayType 1 labels the date as solar and any other value as
		// lunar, and the clock icon is hidden.
		if (adapterType == 3 && isBirthday) { // 生日
			holder.timeIcon.setVisibility(View.GONE);
			if (customer.getBirthdayType() == 1) { // 阳历
				if (customer.getBirthday() != null
						|| !Strings.isNull("" + customer.getBirthday())) {
					holder.lastTime.setText("阳历生日："
							+ Strings.textDate(customer.getBirthday()));
				} else {
					holder.lastTime.setText("阳历生日：--");
				}
			} else { // 农历
				if (customer.getBirthday() != null
						|| !Strings.isNull("" + customer.getBirthday())) {
					holder.lastTime.setText("农历生日："
							+ Strings.textDate(customer.getBirthday()));
				} else {
					holder.lastTime.setText("农历生日：--");
				}
			}
		} else {
			// 上次到店时间
			if (customer.getLastTradeDate() != null
					|| !Strings.isNull("" + customer.getLastTradeDate())) {
				// The non-birthday line shows the last trade date with the clock icon; the else
				// branch shows the not-yet-visited text and hides the icon.
				holder.lastTime.setText("上次到店时间："
						+ Strings.textDate(customer.getLastTradeDate()));
				holder.timeIcon.setVisibility(View.VISIBLE);
			} else {
				holder.lastTime.setText("客户还未到店");
				holder.timeIcon.setVisibility(View.GONE);
			}
		}

		// 是否能打电话
		if (CustomerRole.getRoleMobile()) {
			holder.callCustomer.setVisibility(View.INVISIBLE);
		} else {
			holder.callCustomer.setVisibility(View.INVISIBLE);
		}

		// 打电话
		holder.callCustomer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is read from mList at click time. ACTION_DIAL only opens the dialer,
				// and any exception, such as no app to handle it, shows an alert instead.
				try {
					String mobile = mList.get(position).getMobile();
					if (!TextUtils.isEmpty(mobile)) {
						Uri uri = Uri.parse("tel:" + mobile);
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						mContext.startActivity(intent);
					}
				} catch (Exception ex) {
					UIUtils.alert(mContext, "此设备不支持电话功能");
				}
			}
		});

		// 设置名字过长省略号
		maxWidth = Local.getWidthPx();
		// Name width cap: screen width minus 93dp, times 3/5, minus 16dp if the birthday icon
		// shows and 35dp if the level shows. Example at 3 px per dp on a 1080 px screen: (1080 -
		// 279) * 3 / 5 = 480, minus 48 = 432. The checks read visibilities set above, so this must
		// run after them.
		maxWidth = maxWidth - Local.dip2px(93);
		maxWidth = maxWidth * 3 / 5;
		// 有生日
		if (holder.birthday.getVisibility() == View.VISIBLE) {
			maxWidth = maxWidth - Local.dip2px(16);
		}
		// 有级别
		if (holder.levelText.getVisibility() == View.VISIBLE) {
			maxWidth = maxWidth - Local.dip2px(35);
		}
		// A non-positive result leaves the name view's previous max width in place.
		if (maxWidth > 0) {
			holder.nameText.setMaxWidth(maxWidth);
		}

	}

	@SuppressLint("InflateParams")
	private View findNormalHolder() {
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_all_customer, null);
		holder = new ViewHolder();

		// 分组item
		holder.root = (LinearLayout) convertView
				.findViewById(R.id.customer_list_linear_layout);
		// 客户信息
		holder.nameText = (TextView) convertView
				.findViewById(R.id.item_boss_customer_name);
		holder.mobileText = (TextView) convertView
				.findViewById(R.id.item_boss_customer_mobile);
		holder.gender = (ImageView) convertView
				.findViewById(R.id.item_boss_customer_gender);
		holder.ownerNameText = (TextView) convertView
				.findViewById(R.id.item_boss_customer_owner_name);
		holder.relation = (ImageView) convertView
				.findViewById(R.id.item_boss_customer_relation);
		holder.img = (ImageView) convertView.findViewById(R.id.img);
		holder.timeIcon = (ImageView) convertView
				.findViewById(R.id.item_boss_customer_last_time_image_view);

		// 全选
		holder.tbAuto = (ImageView) convertView.findViewById(R.id.tb_auto_check);
		holder.linAuto = (LinearLayout) convertView
				.findViewById(R.id.lin_auto_check);

		holder.levelText = (TextView) convertView
				.findViewById(R.id.item_boss_customer_level);
		holder.birthday = (ImageView) convertView
				.findViewById(R.id.item_boss_customer_birthday);
		holder.lastTime = (TextView) convertView
				.findViewById(R.id.item_boss_customer_last_time);
		holder.callCustomer = (ImageView) convertView
				.findViewById(R.id.item_boss_customer_call_mobile);

		// 头部信息
		holder.headText = (TextView) convertView.findViewById(R.id.head_text);
		holder.ll_width = (LinearLayout) convertView
				.findViewById(R.id.ll_width);
		convertView.setTag(holder);
		return convertView;
	}
}
