/*
 * Fills each row of a live-session list from a LiveItemEntity. A row shows the cover image, title,
 * teacher, time range, introduction, price, a status label with a small colored dot, and the
 * audience count. initViewHolder looks up the eight views once, and initView binds them for each
 * item and returns the convertView.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.LiveItemEntity;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.Strings;

public class LiveListAdapter extends
		BaseArrayAdapter<LiveItemEntity, LiveListAdapter.ViewHolder> {

	public LiveListAdapter(Context c) {
		super(c, R.layout.item_live_list_adapter);
	}

	@Override
	protected ViewHolder initViewHolder(View v, ViewHolder holder) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.liveImage = aq.id(R.id.iv_live_image_live_list_adapter)
				.getImageView();
		viewHolder.liveTitle = aq.id(R.id.tv_live_title_live_list_adapter)
				.getTextView();
		viewHolder.livePersonName = aq.id(
				R.id.tv_live_person_name_live_list_adapter).getTextView();
		viewHolder.liveTime = aq.id(R.id.tv_live_time_live_list_adapter)
				.getTextView();
		viewHolder.liveContent = aq.id(R.id.tv_live_content_live_list_adapter)
				.getTextView();
		viewHolder.livePeopleNum = aq.id(
				R.id.tv_live_people_num_live_list_adapter).getTextView();
		viewHolder.livePrice = aq.id(R.id.tv_live_price_live_list_adapter)
				.getTextView();
		viewHolder.liveStatus = aq.id(R.id.tv_live_status_live_list_adapter)
				.getTextView();
		return viewHolder;
	}

	@Override
	protected View initView(int position, ViewHolder holder, LiveItemEntity item,
			View convertView, ViewGroup parent) {
		// Loads the menu image through GlideUtil, passing R.drawable.icon_clerk_bg as the fallback
		// resource.
		GlideUtil.loadImageWithSize(getContext(), item.getMenuImg(), holder.liveImage, R.drawable.icon_clerk_bg);
		holder.liveTitle.setText(Strings.text(item.getTitle()));
		holder.livePersonName.setText(Strings.text(item.getTeacherName()));
		// The start is formatted as date and time but the end as time only, joined by "-".
		holder.liveTime.setText(Strings.textDateTime(item.getLiveTime()) + "-" + Strings.textTime(item.getLiveTimeEnd()));
		holder.liveContent.setText(Strings.text(item.getIntroduction()));
		// An isFree value of 0 shows "免费" (free). Any other value shows a yuan sign followed by
		// the price formatted by Strings.textMoneyByYuan.
		if (item.getIsFree() == 0) {
			holder.livePrice.setText("免费");
		} else {
			holder.livePrice.setText("¥" + Strings.textMoneyByYuan(item.getPrice()));
		}
		// TextUtils.equals accepts a null status without throwing. A status other than these three
		// leaves the label and dot from the holder's previous binding.
		if (TextUtils.equals(item.getStatus(), "UNPERFORMED")) {
			holder.liveStatus.setText("未开始");
			UIUtils.setDrawable(getContext(), R.drawable.shape_point_red, holder.liveStatus, 1);//绘制文字左边小圆点
		} else if (TextUtils.equals(item.getStatus(), "ONGOING")) {
			holder.liveStatus.setText("直播中");
			UIUtils.setDrawable(getContext(), R.drawable.shape_point_green, holder.liveStatus, 1);//绘制文字左边小圆点
		} else if (TextUtils.equals(item.getStatus(), "FINISHED")) {
			holder.liveStatus.setText("已结束");
			UIUtils.setDrawable(getContext(), R.drawable.shape_point_white, holder.liveStatus, 1);//绘制文字左边小圆点
		}
		// The count is joined to its suffix before Strings.text is applied, so 12 viewers shows
		// "12人观看".
		holder.livePeopleNum.setText(Strings.text(item.getAudiNum() + "人观看"));

		return convertView;
	}

	class ViewHolder {
		ImageView liveImage;
		TextView liveTitle;
		TextView livePersonName;
		TextView liveTime;
		TextView liveContent;
		TextView livePeopleNum;
		TextView livePrice;
		TextView liveStatus;
	}
}
