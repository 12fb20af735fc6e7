/*
 * Lists Customer records in one of two layouts, chosen by the type passed to the constructor. Type
 * 1 shows a search result row with name, avatar, gender, VIP and birthday icons, last visit and
 * highlighted mobile or tag matches for the keys from setSearchKey. Tapping it toggles a check
 * flag and posts an EventBus event, or opens the customer detail screen, depending on
 * setShowCheck. Type 2 shows name, a possibly masked mobile, and a mark on the customer given to
 * setSelCustomer. setSearchKey, setShowCheck and setData each call notifyDataSetChanged.
 */
package com.ralbevex.cynevio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.customer.CustomerDetailActivity;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.event.CustomerEventEntity;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.CustomerRole;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

public class SearchCustomerAdapter extends BaseArrayAdapter<Customer, SearchCustomerAdapter.ViewHolder> {

    /**
     * Passed to every Strings match and highlight call; it starts as an empty array rather than
     * null.
     */
    private String[] searchKey = new String[]{};
    private boolean isShowCheck;//是否显示多选框
    private int adapterType;//判断界面显示类型

    /**
     * type chooses the branch in initView: 1 for the search and multi-select list, 2 for the
     * picker list. Any other value leaves rows exactly as inflated.
     */
    public SearchCustomerAdapter(Context c, int layoutId, int type) {
        super(c, layoutId);
        this.adapterType = type;

    }

    public void setSearchKey(String[] key) {
        this.searchKey = key;
        notifyDataSetChanged();
    }

    /**
     * Compared by getCode in type-2 rows to place the check mark; while it is null no row is
     * marked.
     */
    private Customer selCustomer;

    public Customer getSelCustomer() {
        return selCustomer;
    }

    public void setSelCustomer(Customer selCustomer) {
        this.selCustomer = selCustomer;
    }

    public boolean isShowCheck() {
        return isShowCheck;
    }

    /**
     * Hiding the boxes clears every customer's flag first, so reopening multi-select starts with
     * nothing checked. Showing them keeps the existing flags. The data null check covers calls
     * made before setData.
     */
    public void setShowCheck(boolean isShowCheck) {

        if (!isShowCheck && this.data != null) {//如果不显示多选框，将全部设置为false
            for (Customer customer : data) {
                customer.setCheck(false);
            }
        }

        this.isShowCheck = isShowCheck;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list appear at the next
     * notify.
     */
    @Override
    public void setData(List<Customer> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    protected View initView(int position, final ViewHolder holder, final Customer item,
                            View convertView, ViewGroup parent) {
        // Type 1: the visit-time block is always hidden, and the check column follows isShowCheck.
        if (adapterType == 1) {
            holder.comeTime.setVisibility(View.GONE);
            if (isShowCheck) {

                holder.linAuto.setVisibility(View.VISIBLE);
            } else {
                holder.linAuto.setVisibility(View.GONE);
            }
            holder.headText.setVisibility(View.GONE);

            // A new listener is set on every bind and captures this row's item and holder, so a
            // recycled row acts on the customer it currently shows.
            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In multi-select mode a tap flips both the flag and the toggle image, then
                    // posts event code 3 with the item. Otherwise the customer goes to the detail
                    // screen under the key "customer". The context is cast to Activity for the
                    // slide animation, so the adapter must be built with an Activity context.
                    if (isShowCheck) {
                        if (item.isCheck()) {
                            holder.tbAuto.setBackgroundResource(R.drawable.btn_toggle_off);
                            item.setCheck(false);
                        } else {
                            holder.tbAuto.setBackgroundResource(R.drawable.btn_toggle_on);
                            item.setCheck(true);
                        }
                        EventBus.getDefault().post(new CustomerEventEntity(item, 3));
                    } else {
                        Bundle b = new Bundle();
                        b.putSerializable("customer", item);
                        GoPageUtil.goPage(getContext(), CustomerDetailActivity.class, b);
                        UIUtils.anim2Left((Activity) getContext());
                    }
                }
            });

            // The toggle image is restored from the flag on each bind, because a recycled view may
            // show another customer's state.
            if (item.isCheck()) {
                holder.tbAuto.setBackgroundResource(R.drawable.btn_toggle_on);
            } else {
                holder.tbAuto.setBackgroundResource(R.drawable.btn_toggle_off);
            }
            // Each matcher runs only on a non-empty field. The tag loop stops at the first
            // matching tag, so when tags A and B both match, only A is shown.
            boolean isMobile = false;
            boolean isName = false;
            boolean isTag = false;
            String tagName = "";
            if (!Strings.isNull(item.getCustomerName())) {
                isName = Strings.isMatcherSearchContent(item.getCustomerName(), searchKey);
            }
            if (!Strings.isNull(item.getMobile())) {
                isMobile = Strings.isMatcherSearchContent(item.getMobile(), searchKey);
            }
            if (item.getTagBeanList() != null) {
                for (int i = 0; i < item.getTagBeanList().size(); i++) {
                    if (Strings.isMatcherSearchContent(item.getTagBeanList().get(i).getTagName(), searchKey)) {
                        isTag = true;
                        tagName = item.getTagBeanList().get(i).getTagName();
                        break;
                    }
                }
            }

            // A matching name is shown through the highlighted span builder; otherwise the name is
            // shown as plain text.
            if (isName) {
                SpannableStringBuilder searchName = Strings.matcherSearchContent(item.getCustomerName(), searchKey);
                holder.nameText.setText(searchName);
            } else {
                holder.nameText.setText(item.getCustomerName());
            }

            // The extra search line appears only for a mobile or tag match, and each sub-line is
            // shown only for its own match. For example, a match on the mobile alone shows the
            // mobile sub-line and hides the tag sub-line.
            if (isMobile || isTag) {
                holder.search.setVisibility(View.VISIBLE);
                if (isMobile) {
                    SpannableStringBuilder searchMobile = Strings.matcherSearchContent(item.getMobile(), searchKey);
                    holder.searchMobile.setText(searchMobile);
                    holder.searchMobileLinear.setVisibility(View.VISIBLE);
                } else {
                    holder.searchMobileLinear.setVisibility(View.GONE);
                }
                if (isTag) {
                    SpannableStringBuilder searchTag = Strings.matcherSearchContent(tagName, searchKey);
                    holder.searchTag.setText(searchTag);
                    holder.searchTagLinear.setVisibility(View.VISIBLE);
                } else {
                    holder.searchTagLinear.setVisibility(View.GONE);
                }
            } else {
                holder.search.setVisibility(View.GONE);
            }

            // Gender 1 gets the male icon, and every other value gets the female icon.
            if (item.getGender().intValue() == 1) {
                holder.gender.setImageResource(R.drawable.icon_sex_man);
            } else {
                holder.gender.setImageResource(R.drawable.icon_sex_women);
            }
            if (item.getLevel() == 0) {
                holder.levelText.setVisibility(View.GONE);
            } else {
                holder.levelText.setVisibility(View.GONE);
            }
            // Levels 0 to 4 map to 未设定, A类, B类, C类 and AA类; any other level leaves the label
            // empty.
            String levelText = "";
            int level = item.getLevel();
            switch (level) {
                case 0:
                    levelText = "未设定";
                    break;
                case 1:
                    levelText = "A类";
                    break;
                case 2:
                    levelText = "B类";
                    break;
                case 3:
                    levelText = "C类";
                    break;
                case 4:
                    levelText = "AA类";
                    break;
                default:
                    break;
            }
            holder.levelText.setText(levelText);
            if (!Strings.isNull(item.getOwnerName())) {
                aq.id(R.id.item_boss_customer_relation).visible();
                holder.ownerNameText.setText(item.getOwnerName());
            } else {
                aq.id(R.id.item_boss_customer_relation).gone();
                holder.ownerNameText.setText("未分配");
            }
            aq.id(R.id.item_boss_customer_relation).gone();
            holder.ownerNameText.setVisibility(View.GONE);
            // The small avatar address is loaded when present, with tip_avatar as the fallback;
            // without one, the local tip_avatar drawable is shown directly.
            String avatar = Strings.getSmallAvatar(item.getAvatar());
            if (!Strings.isNull(avatar)) {
                aq.id(holder.img).image(avatar, false, true, holder.img.getWidth(), R.drawable.tip_avatar);
            } else {
                aq.id(holder.img).image(R.drawable.tip_avatar);
            }

            //判断当前是否是用户的生日，如果是返回生日图标
            if (item.getBirthday() != null) {
                // Birthday and today are each formatted and parsed back through Strings, so only
                // the parts kept by formatDate are compared. An exact match shows the birthday
                // icon.
                Date birthday = item.getBirthday();
                String birthDate = Strings.formatDate(birthday);
                Date date = new Date();
                String nowDate = Strings.formatDate(date);
                if (Strings.parseDate(birthDate).compareTo(Strings.parseDate(nowDate)) == 0) {
                    holder.birthday.setVisibility(View.VISIBLE);
                } else {
                    holder.birthday.setVisibility(View.GONE);
                }
            } else {
                holder.birthday.setVisibility(View.GONE);
            }

            // isVip 1 shows the VIP badge; any other value hides it.
            if (item.getIsVip() == 1) {
                holder.iv_vip.setVisibility(View.VISIBLE);
            } else {
                holder.iv_vip.setVisibility(View.GONE);
            }

            if (item.getLastTradeDate() == null
                    && Strings.isNull(item.getLastTradeDate() + "")) {
                holder.lastTime.setText("客户还未到店");
                holder.timeIcon.setVisibility(View.GONE);
            } else {
                holder.lastTime.setText("上次到店时间："
                        + Strings.textDate(item.getLastTradeDate()));
                holder.timeIcon.setVisibility(View.VISIBLE);
            }
            if (CustomerRole.getRoleMobile()) {
                holder.callCustomer.setVisibility(View.GONE);
            } else {
                holder.callCustomer.setVisibility(View.GONE);
            }
            // ACTION_DIAL only opens the dialer with the number filled in and places no call. An
            // empty mobile does nothing, and any exception while starting it shows the "no phone
            // support" alert.
            holder.callCustomer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 启动拨号器
                    try {
                        String number = item.getMobile();
                        if (TextUtils.isEmpty(number)) {
                            return;
                        }
                        number = "tel:" + number;
                        Uri uri = Uri.parse(number);
                        Intent it = new Intent(Intent.ACTION_DIAL, uri);
                        getContext().startActivity(it);
                    } catch (Exception e) {
                        UIUtils.alert(getContext(), "此设备不支持电话功能");
                    }
                }
            });
        } else if (adapterType == 2) {
            // Type 2: picker row with the header hidden, name, mobile and selection mark.
            holder.chooseHeadText.setVisibility(View.GONE);
            holder.nameTexts.setText(Strings.text(item.getCustomerName()));
            String mobile = Strings.text(item.getMobile());
            // 隐藏电话号码
            if (!Strings.isNull(mobile)) {
                // Without the mobile role, only the first three characters stay, followed by eight
                // asterisks: 12345678901 becomes 123********.
                if (!CustomerRole.getRoleMobile()) {
                    mobile = mobile.substring(0, 3) + "********";
                }
            }
            holder.mobileTexts.setText(mobile);
            // Selection is matched by code rather than by object identity, so a customer reloaded
            // from a fresh list still shows as selected. INVISIBLE rather than GONE keeps the
            // mark's space, so row content doesn't shift.
            if (selCustomer != null
                    && item.getCode().equals(selCustomer.getCode())) {
                holder.checkedText.setVisibility(View.VISIBLE);
            } else {
                holder.checkedText.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Holds the views of both layout types. Fields belonging to the layout not in use are still
     * looked up, and findViewById returns null for them.
     */
    public static class ViewHolder {
        public LinearLayout root;
        public TextView nameText;
        public TextView mobileText;
        public ImageView gender;
        public TextView ownerNameText;
        public ImageView img;
        public ImageView tbAuto;
        public LinearLayout linAuto;
        public TextView levelText;
        public ImageView birthday;
        public TextView lastTime;
        private ImageView timeIcon;
        public ImageView iv_vip;
        public ImageView callCustomer;
        public TextView headText;
        public TextView nameTexts;
        public TextView mobileTexts;
        public ImageView checkedText;
        public TextView chooseHeadText;
        public LinearLayout comeTime;
        public LinearLayout search;
        public LinearLayout searchMobileLinear;
        public LinearLayout searchTagLinear;
        public TextView searchMobile;
        public TextView searchTag;
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        // Every lookup runs whatever the adapter type; initView then uses only the views its
        // branch needs.
        holder = new ViewHolder();
        holder.root = (LinearLayout) convertView.findViewById(R.id.customer_list_linear_layout);
        holder.nameText = (TextView) convertView
                .findViewById(R.id.item_boss_customer_name);
        holder.mobileText = (TextView) convertView
                .findViewById(R.id.item_boss_customer_mobile);
        holder.gender = (ImageView) convertView
                .findViewById(R.id.item_boss_customer_gender);
        holder.ownerNameText = (TextView) convertView
                .findViewById(R.id.item_boss_customer_owner_name);
        holder.img = (ImageView) convertView.findViewById(R.id.img);
        holder.tbAuto = (ImageView) convertView.findViewById(R.id.tb_auto_check);
        holder.linAuto = (LinearLayout) convertView.findViewById(R.id.lin_auto_check);
        holder.levelText = (TextView) convertView.findViewById(R.id.item_boss_customer_level);
        holder.birthday = (ImageView) convertView.findViewById(R.id.item_boss_customer_birthday);
        holder.lastTime = (TextView) convertView.findViewById(R.id.item_boss_customer_last_time);
        holder.timeIcon = (ImageView) convertView.findViewById(R.id.item_boss_customer_last_time_image_view);
        holder.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
        holder.callCustomer = (ImageView) convertView.findViewById(R.id.item_boss_customer_call_mobile);
        holder.headText = (TextView) convertView.findViewById(R.id.head_text);
        holder.nameTexts = (TextView) convertView
                .findViewById(R.id.item_shop_customer_name);
        holder.mobileTexts = (TextView) convertView
                .findViewById(R.id.item_shop_customer_mobile);
        holder.checkedText = (ImageView) convertView
                .findViewById(R.id.item_checked);
        holder.chooseHeadText = (TextView) convertView
                .findViewById(R.id.choose_head_text);
        holder.comeTime = (LinearLayout) convertView.findViewById(R.id.come_shop_time);
        holder.search = (LinearLayout) convertView.findViewById(R.id.search);
        holder.searchMobileLinear = (LinearLayout) convertView.findViewById(R.id.search_by_mobile);
        holder.searchTagLinear = (LinearLayout) convertView.findViewById(R.id.search_by_tag);
        holder.searchTag = (TextView) convertView.findViewById(R.id.search_tag);
        holder.searchMobile = (TextView) convertView.findViewById(R.id.search_mobile);
        return holder;
    }

}
