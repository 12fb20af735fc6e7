/*
 * Binds FeedNew items to feed list rows whose layout depends on the FeedListType given at
 * construction. setData stores the list. For page 1 with items, it also records the first item's
 * fetch time in the red-point map kept per login name. initViewHolder looks each row's views up
 * once into a ViewHolder. initView then shows or hides sections by type, fills the header,
 * customer, summary table, text, image grid, location and tip, and wires click handlers. The
 * adapter itself handles the favorite and comment count clicks, reading the row position from the
 * clicked view's tag. A favorite click calls FeedListService through aq.action and copies the
 * returned thumb and reply data into the item.
 */
package com.ralbevex.cynevio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.feedlist.SharingActivity;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.component.CircleImageView;
import com.ralbevex.cynevio.entity.ImageInfo;
import com.ralbevex.cynevio.event.FavoEvent;
import com.ralbevex.cynevio.model.feedlist.FeedListType;
import com.ralbevex.cynevio.model.feedlist.FeedNew;
import com.ralbevex.cynevio.model.feedlist.Projects;
import com.ralbevex.cynevio.service.FeedListService;
import com.ralbevex.cynevio.ui.AutoStretchTextView;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.feed.FeedItemFavoCommen;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 列表通用适配器
 */
public class FeedListAdapter extends BaseArrayAdapter<FeedNew, FeedListAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Selects which sections each row shows and which red-point key setData writes. setData,
     * initView, createsView and the click handlers all call its getType(), so it has to be set
     * before data is bound.
     */
    private FeedListType feedListType;
    /**
     * Page number of the list last loaded. Only page 1 makes setData record a fetch time, so
     * callers set it through setPage before calling setData.
     */
    private int page;
    /**
     * Kept separately from the base adapter's context because the header-image click casts it to
     * Activity for the transition animation.
     */
    private Context context;

    /**
     * Leaves feedListType null. setData and initView both read feedListType.getType(), so rows can
     * only be bound once a type is available.
     */
    public FeedListAdapter(Context mContext) {
        super(mContext, R.layout.feedlist_item);
        context = mContext;
    }


    /**
     * The usual constructor: the given type decides every row's section visibility and the
     * red-point key used by setData.
     */
    public FeedListAdapter(Context mContext, FeedListType feedListType) {
        super(mContext, R.layout.feedlist_item);
        context = mContext;
        this.feedListType = feedListType;
    }

    /**
     * Must be called before setData for the same load, because setData checks page == 1 when
     * deciding whether to record the fetch date.
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Replaces the backing list and updates the stored red-point timestamps. The map is read and
     * written back on every call, even when nothing is added to it.
     */
    @Override
    public void setData(List<FeedNew> data) {
        this.data = data;
        // Parses the JSON string stored for the current login name into a key/value map, so
        // earlier timestamps for other feed types are kept when this one is updated.
        Map<String, String> map = JsonUtil.jsonToHashMap(Local.getRedPointStringData(Local.getLoginName()));

        // Only the first page carries the newest item, so only then is its header fetch date
        // formatted with seconds and stored under the key for this list's type. Types other than
        // the four listed leave the map unchanged.
        if (this.data != null && !this.data.isEmpty() && this.page == 1) {
            Logger.e("getFetchDate:" + this.data.get(0).getHead().getFetchDate());
            switch (feedListType.getType()) {
                case FeedListType.TYPE_SHARE:
                    map.put("GZ00FX0000", Strings.textDateTimeSecond(this.data.get(0).getHead().getFetchDate()));
                    break;
                case FeedListType.TYPE_RECORD:
                    map.put("GZ00HLRZ00", Strings.textDateTimeSecond(this.data.get(0).getHead().getFetchDate()));

                    break;
                case FeedListType.TYPE_VISIT:
                    map.put("GZ00HF0000", Strings.textDateTimeSecond(this.data.get(0).getHead().getFetchDate()));
                    break;
                case FeedListType.TYPE_SUMMARY:
                    map.put("GZ00GZZJ00", Strings.textDateTimeSecond(this.data.get(0).getHead().getFetchDate()));
                    break;
            }
        }
        // Writes the whole map back as JSON, even when the first-page branch did not run.
        Local.saveRedPointStringData(Local.getLoginName(), JsonUtil.toJson(map));
    }

    /**
     * Builds a fresh holder by finding every row view once. The incoming holder argument is not
     * used.
     */
    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.feedlist_layout_header = (LinearLayout) convertView.findViewById(R.id.feedlist_layout_header);
        viewHolder.feedlist_layout_customer = (LinearLayout) convertView.findViewById(R.id.feedlist_layout_customer);
        viewHolder.feedlist_layout_table = (LinearLayout) convertView.findViewById(R.id.feedlist_layout_table);
        viewHolder.feedlist_layout_common = (LinearLayout) convertView.findViewById(R.id.feedlist_layout_common);
        viewHolder.feedlist_layout_locationandtime = (LinearLayout) convertView.findViewById(R.id.feedlist_layout_locationandtime);
        viewHolder.ll_jiantou = (LinearLayout) convertView.findViewById(R.id.ll_jiantou);
        viewHolder.ll_xiangmu = (LinearLayout) convertView.findViewById(R.id.ll_xiangmu);
        viewHolder.feedlist_common_text = (AutoStretchTextView) convertView.findViewById(R.id.feedlist_common_text);
        viewHolder.feedlist_common_imagelist = (GridView) convertView.findViewById(R.id.feedlist_common_imagelist);
        viewHolder.feedlist_header_image = (CircleImageView) convertView.findViewById(R.id.feedlist_header_image);
        viewHolder.iv_share_area = (ImageView) convertView.findViewById(R.id.iv_share_area);
        viewHolder.icon_arrow_down = (ImageView) convertView.findViewById(R.id.icon_arrow_down);
        viewHolder.feedlist_header_name = (TextView) convertView.findViewById(R.id.feedlist_header_name);
        viewHolder.feedlist_header_title = (TextView) convertView.findViewById(R.id.feedlist_header_title);
        viewHolder.feedlist_header_shop = (TextView) convertView.findViewById(R.id.feedlist_header_shop);
        viewHolder.feedlist_customer_name = (TextView) convertView.findViewById(R.id.feedlist_customer_name);
        viewHolder.feedlist_customer_level = (TextView) convertView.findViewById(R.id.feedlist_customer_level);
        viewHolder.feedlist_customer_details = (TextView) convertView.findViewById(R.id.feedlist_customer_details);
        viewHolder.feedlist_cell_table_name11 = (TextView) convertView.findViewById(R.id.feedlist_cell_table_name11);
        viewHolder.feedlist_cell_table_name12 = (TextView) convertView.findViewById(R.id.feedlist_cell_table_name12);
        viewHolder.feedlist_cell_table_name13 = (TextView) convertView.findViewById(R.id.feedlist_cell_table_name13);
        viewHolder.feedlist_cell_table_name21 = (TextView) convertView.findViewById(R.id.feedlist_cell_table_name21);
        viewHolder.feedlist_cell_table_name22 = (TextView) convertView.findViewById(R.id.feedlist_cell_table_name22);
        viewHolder.feedlist_cell_table_name23 = (TextView) convertView.findViewById(R.id.feedlist_cell_table_name23);
        viewHolder.feedlist_cell_table_value11 = (TextView) convertView.findViewById(R.id.feedlist_cell_table_value11);
        viewHolder.feedlist_cell_table_value12 = (TextView) convertView.findViewById(R.id.feedlist_cell_table_value12);
        viewHolder.feedlist_cell_table_value13 = (TextView) convertView.findViewById(R.id.feedlist_cell_table_value13);
        viewHolder.feedlist_cell_table_value21 = (TextView) convertView.findViewById(R.id.feedlist_cell_table_value21);
        viewHolder.feedlist_cell_table_value22 = (TextView) convertView.findViewById(R.id.feedlist_cell_table_value22);
        viewHolder.feedlist_cell_table_value23 = (TextView) convertView.findViewById(R.id.feedlist_cell_table_value23);
        viewHolder.feedlist_location_time = (TextView) convertView.findViewById(R.id.feedlist_location_time);
        viewHolder.feedlist_location_address = (TextView) convertView.findViewById(R.id.feedlist_location_address);
        viewHolder.feedlist_location_lefttips = (TextView) convertView.findViewById(R.id.feedlist_location_lefttips);
        viewHolder.mFeedItemFavoCommen = (FeedItemFavoCommen) convertView.findViewById(R.id.comment_data);
        return viewHolder;
    }

    /**
     * Fills one row in a fixed order: section visibility by type, header fields, customer fields,
     * the summary table or plain text, the image grid, time, address, left tip and share button,
     * then the click listeners. Later steps can override visibility that the type switch set
     * earlier, for example the customer layout.
     */
    @Override
    protected View initView(final int position, final ViewHolder holder, final FeedNew item, View convertView, ViewGroup parent) {
        // The feed item is stored on the arrow view as its tag, so the item travels with the view.
        holder.icon_arrow_down.setTag(item);
        //根据类型分别设置集合体不同部分的显示和隐藏
        switch (feedListType.getType()) {
            // Share rows show header, customer, text and location, but no statistics table.
            case FeedListType.TYPE_SHARE:
                holder.feedlist_customer_details.setVisibility(View.GONE);
                holder.feedlist_layout_header.setVisibility(View.VISIBLE);
                holder.feedlist_layout_customer.setVisibility(View.VISIBLE);
                holder.feedlist_layout_table.setVisibility(View.GONE);
                holder.feedlist_layout_common.setVisibility(View.VISIBLE);
                holder.feedlist_layout_locationandtime.setVisibility(View.VISIBLE);
                break;
            case FeedListType.TYPE_VISIT:
                holder.feedlist_layout_header.setVisibility(View.VISIBLE);
                holder.feedlist_layout_customer.setVisibility(View.VISIBLE);
                holder.feedlist_layout_table.setVisibility(View.GONE);
                holder.feedlist_layout_common.setVisibility(View.VISIBLE);
                holder.feedlist_layout_locationandtime.setVisibility(View.VISIBLE);
                holder.feedlist_common_imagelist.setVisibility(View.GONE);
                holder.feedlist_location_address.setVisibility(View.GONE);
                // Both branches hide the customer details line. The remain text is only set as its
                // content when present.
                if (!Strings.isNull(item.getVisitRemain())) {
                    holder.feedlist_customer_details.setVisibility(View.GONE);
                    holder.feedlist_customer_details.setText(item.getVisitRemain());
                } else {
                    holder.feedlist_customer_details.setVisibility(View.GONE);


                }

                // When the first project has a name, the project list is rebuilt and starts
                // collapsed. isDown true means hidden with a down arrow, so every rebind resets
                // the row to collapsed.
                if (item.getProjects().size() > 0 && !Strings.isNull(item.getProjects().get(0).getProjectName())) {
                    item.setDown(true);
                    holder.ll_xiangmu.setVisibility(View.GONE);
                    holder.icon_arrow_down.setBackgroundResource(R.drawable.icon_arrow_down_grays);
                    holder.ll_jiantou.setVisibility(View.VISIBLE);
                    // Recycled rows may still hold another item's project views, so the list is
                    // cleared before one view per project is added.
                    holder.ll_xiangmu.removeAllViews();
                    for (int i = 0; i < item.getProjects().size(); i++) {
                        View xmView = createsView(getContext(), item.getProjects().get(i));
                        holder.ll_xiangmu.addView(xmView);
                    }

                } else {
                    holder.ll_jiantou.setVisibility(View.GONE);
                    holder.ll_xiangmu.setVisibility(View.GONE);
                }


                break;
            case FeedListType.TYPE_SUMMARY:
                holder.feedlist_customer_details.setVisibility(View.GONE);
                holder.feedlist_layout_header.setVisibility(View.VISIBLE);
                holder.feedlist_layout_customer.setVisibility(View.GONE);
                holder.feedlist_layout_table.setVisibility(View.VISIBLE);
                holder.feedlist_layout_common.setVisibility(View.VISIBLE);
                holder.feedlist_layout_locationandtime.setVisibility(View.VISIBLE);
                holder.feedlist_common_imagelist.setVisibility(View.GONE);
                break;
            case FeedListType.TYPE_RECORD:
                if (!Strings.isNull(item.getProjectName())) {
                    holder.feedlist_customer_details.setVisibility(View.GONE);
                    holder.feedlist_customer_details.setText(item.getProjectName());
                } else {
                    holder.feedlist_customer_details.setVisibility(View.GONE);


                }


                holder.feedlist_layout_header.setVisibility(View.VISIBLE);
                holder.feedlist_layout_customer.setVisibility(View.VISIBLE);
                holder.feedlist_layout_table.setVisibility(View.GONE);
                holder.feedlist_layout_common.setVisibility(View.VISIBLE);
                holder.feedlist_layout_locationandtime.setVisibility(View.VISIBLE);
                // Record rows null-check the project list before using it. When there is no list,
                // the arrow and project layouts keep whatever visibility the recycled row had.
                if (item != null && item.getProjects() != null) {
                    if (item.getProjects().size() > 0 && !Strings.isNull(item.getProjects().get(0).getProjectName())) {
                        item.setDown(true);
                        holder.ll_xiangmu.setVisibility(View.GONE);
                        holder.icon_arrow_down.setBackgroundResource(R.drawable.icon_arrow_down_grays);
                        holder.ll_jiantou.setVisibility(View.VISIBLE);
                        holder.ll_xiangmu.removeAllViews();
                        for (int i = 0; i < item.getProjects().size(); i++) {
                            View xmView = createsView(getContext(), item.getProjects().get(i));
                            holder.ll_xiangmu.addView(xmView);
                        }

                    } else {
                        holder.ll_jiantou.setVisibility(View.GONE);
                        holder.ll_xiangmu.setVisibility(View.GONE);
                    }
                }
                break;
        }

        // Loads the clerk's small avatar into the round header image, with the same raw resource
        // used as placeholder and error image.
        GlideUtil.loadImageWithSize(getContext(), Strings.getSmallAvatar(item.getClerkAvatar()), holder.feedlist_header_image, R.raw.manager01, R.raw.manager01);
        if (!Strings.isNull(item.getClerkName())) {
            holder.feedlist_header_name.setVisibility(View.VISIBLE);
            holder.feedlist_header_name.setText(item.getClerkName());
        } else {
            holder.feedlist_header_name.setVisibility(View.GONE);
        }
        if (!Strings.isNull(item.getClerkRoles())) {
            holder.feedlist_header_title.setVisibility(View.VISIBLE);
            holder.feedlist_header_title.setText(item.getClerkRoles());
        } else {
            holder.feedlist_header_title.setVisibility(View.GONE);
        }
        if (!Strings.isNull(item.getClerkShopName())) {
            holder.feedlist_header_shop.setVisibility(View.VISIBLE);
            holder.feedlist_header_shop.setText(item.getClerkShopName());
        } else {
            holder.feedlist_header_shop.setVisibility(View.GONE);
        }
        // Runs after the type switch, so a non-empty customer name shows the customer layout even
        // for summary rows, where the switch had hidden it. An empty name hides it for every type.
        if (!Strings.isNull(item.getCustomerName())) {
            holder.feedlist_layout_customer.setVisibility(View.VISIBLE);
            holder.feedlist_customer_name.setText(item.getCustomerName());
        } else {
            holder.feedlist_layout_customer.setVisibility(View.GONE);
        }
        // The level text is always visible. An empty customer type name falls back to the fixed
        // "未设置" label.
        if (!Strings.isNull(item.getCustomerTypeName())) {
            holder.feedlist_customer_level.setVisibility(View.VISIBLE);
            holder.feedlist_customer_level.setText(item.getCustomerTypeName());
        } else {
            holder.feedlist_customer_level.setVisibility(View.VISIBLE);
            holder.feedlist_customer_level.setText("未设置");
        }
        // Summary rows fill the 2x3 statistics table and build titled text. The cells name12 and
        // value12 are never written here, so they keep whatever text the layout or a recycled row
        // gave them.
        if (feedListType.getType() == FeedListType.TYPE_SUMMARY) {
            // Clerks whose roles contain 院长 or 店长 get headcount and new-customer counts in the
            // second row. Others get service count, nursing ratio as done/total (for example 3/5)
            // and visit count.
            if (!Strings.isNull(item.getClerkRoles())
                    && (item.getClerkRoles().contains("院长") || item.getClerkRoles().contains("店长"))) {
                holder.feedlist_cell_table_name11.setText("业绩");
                holder.feedlist_cell_table_name13.setText("耗卡");

                holder.feedlist_cell_table_name21.setText("人头数");
                holder.feedlist_cell_table_name22.setText("新客");
                holder.feedlist_cell_table_name23.setText("服务次数");

                holder.feedlist_cell_table_value11.setText(Strings.textMoneyByYuan(item.getScore()));
                holder.feedlist_cell_table_value13.setText(Strings.textMoneyByYuan(item.getHaoKa()));

                holder.feedlist_cell_table_value21.setText("" + item.getRenTouShu());
                holder.feedlist_cell_table_value22.setText("" + item.getXinKeShu());
                holder.feedlist_cell_table_value23.setText("" + item.getServeTimes());
            } else {
                holder.feedlist_cell_table_name11.setText("业绩");
                holder.feedlist_cell_table_name13.setText("耗卡");

                holder.feedlist_cell_table_name21.setText("服务次数");
                holder.feedlist_cell_table_name22.setText("护理日志");
                holder.feedlist_cell_table_name23.setText("回访");

                holder.feedlist_cell_table_value11.setText(Strings.textMoneyByYuan(item.getScore()));
                holder.feedlist_cell_table_value13.setText(Strings.textMoneyByYuan(item.getHaoKa()));

                holder.feedlist_cell_table_value21.setText("" + item.getServeTimes());
                holder.feedlist_cell_table_value22.setText(item.getNurseedTimes() + "/" + item.getNurseCount());
                holder.feedlist_cell_table_value23.setText("" + item.getVisitedCount());
            }
            // titles and contents are filled together, one entry per non-empty section. The title
            // wording depends on workType: 21, 22 and 23 pick the day, week or month labels.
            List<String> titles = new ArrayList<>();
            List<String> contents = new ArrayList<>();
            if (!Strings.isNull(item.getSummaryToday())) {
                switch (item.getWorkType()) {
                    case 21:
                        titles.add("今日总结");
                        break;
                    case 22:
                        titles.add("本周总结");
                        break;
                    case 23:
                        titles.add("本月总结");
                        break;
                }
                contents.add(item.getSummaryToday());
            }
            if (!Strings.isNull(item.getTomorrowPlan())) {
                switch (item.getWorkType()) {
                    case 21:
                        titles.add("明日计划");
                        break;
                    case 22:
                        titles.add("下周计划");
                        break;
                    case 23:
                        titles.add("下月计划");
                        break;
                }
                contents.add(item.getTomorrowPlan());
            }
            if (!Strings.isNull(item.getExperienceToday())) {
                titles.add("心得体会");
                contents.add(item.getExperienceToday());
            }
            // The summary text is shown even when all three sections are empty, in which case both
            // lists passed to setText are empty.
            holder.feedlist_common_text.setVisibility(View.VISIBLE);
            holder.feedlist_common_text.setFeedType(feedListType);
            holder.feedlist_common_text.setAtList(item.getAtList());
            holder.feedlist_common_text.setTopicList(item.getTopicList());
            holder.feedlist_common_text.setText(titles, contents, AutoStretchTextView.StretchStatus.CLOSE);
        } else {
            if (!Strings.isNull(item.getContent())) {
                holder.feedlist_common_text.setVisibility(View.VISIBLE);
                holder.feedlist_common_text.setFeedType(feedListType);
                holder.feedlist_common_text.setAtList(item.getAtList());
                holder.feedlist_common_text.setTopicList(item.getTopicList());
                holder.feedlist_common_text.setText(item.getContent(), AutoStretchTextView.StretchStatus.CLOSE);
            } else {
                holder.feedlist_common_text.setVisibility(View.GONE);
            }
        }
        //至少有一张图时 gridview 显示
        if (item.getAttachments() != null && item.getAttachments().size() > 0) {
            // A new grid adapter is built on each bind, with one ImageInfo per attachment URL.
            holder.feedlist_common_imagelist.setVisibility(View.VISIBLE);
            List<ImageInfo> list = new ArrayList<>();

            for (int i = 0; i < item.getAttachments().size(); i++) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setUrl(item.getAttachments().get(i).getPicUrl());
                list.add(imageInfo);
            }
            // Cell width is the screen width minus an 83dp margin, split into three columns. The
            // same width is passed to the grid adapter so its images match the columns.
            int width = (Local.getWidthPx() - Local.dip2px(90f - 7f)) / 3;
            FeedlistImageGridViewAdapter adapter = new FeedlistImageGridViewAdapter(aq.getContext(), width);

            ViewGroup.LayoutParams params = holder.feedlist_common_imagelist.getLayoutParams();

            holder.feedlist_common_imagelist.setAdapter(adapter);

            if (list.size() != 0) {
                // The row count is the image count divided by 3, rounded up. For example, with a
                // cell width of 277px and 4 images, ceil(4/3) = 2, so the height is 554px plus the
                // 6dp offset. This fixes the grid's height so it shows fully inside the list row.
                double d = Math.ceil((double) list.size() / 3);
                params.height = width * ((int) d) + Local.dip2px(6f);
                holder.feedlist_common_imagelist.setLayoutParams(params);
                adapter.setData(list);
                adapter.notifyDataSetChanged();
            }
        } else {
            holder.feedlist_common_imagelist.setVisibility(View.GONE);
        }


        // Shows the created-at string as given; the time is not reformatted here.
        if (!Strings.isNull(item.getCreatedAt())) {
            holder.feedlist_location_time.setVisibility(View.VISIBLE);
            holder.feedlist_location_time.setText(item.getCreatedAt());
        } else {
            holder.feedlist_location_time.setVisibility(View.GONE);

        }
        if (!Strings.isNull(item.getAddress())) {
            holder.feedlist_location_address.setVisibility(View.VISIBLE);
            holder.feedlist_location_address.setText(item.getAddress());
        } else {
            holder.feedlist_location_address.setVisibility(View.GONE);

        }
        // For summaries the left tip comes from workType: 21, 22 and 23 show the daily, weekly or
        // monthly label, and any other value hides it. Other types show the item's send type text
        // when present.
        if (feedListType.getType() == FeedListType.TYPE_SUMMARY) {
            switch (item.getWorkType()) {
                case 21:
                    holder.feedlist_location_lefttips.setVisibility(View.VISIBLE);
                    holder.feedlist_location_lefttips.setText("日总结");
                    break;
                case 22:
                    holder.feedlist_location_lefttips.setVisibility(View.VISIBLE);
                    holder.feedlist_location_lefttips.setText("周总结");
                    break;
                case 23:
                    holder.feedlist_location_lefttips.setVisibility(View.VISIBLE);
                    holder.feedlist_location_lefttips.setText("月总结");
                    break;
                default:
                    holder.feedlist_location_lefttips.setVisibility(View.GONE);
            }
        } else {
            if (!Strings.isNull(item.getSendType())) {
                holder.feedlist_location_lefttips.setVisibility(View.VISIBLE);
                holder.feedlist_location_lefttips.setText(item.getSendType());
            } else {
                holder.feedlist_location_lefttips.setVisibility(View.GONE);
            }
        }
        // The share button's parent is shown only when the logged-in user's clerk code equals the
        // item's clerk code, so only the author's own posts offer sharing.
        if (Local.getUser().getClerkCode().equals(item.getClerkCode())) {

            ((View) holder.iv_share_area.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) holder.iv_share_area.getParent()).setVisibility(View.GONE);
        }

        // Clicking the avatar opens the same feed type filtered to that clerk. A new listener is
        // set on each bind so it captures the current item.
        holder.feedlist_header_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only lists showing the whole range react. A list already in employee range
                // ignores the click.
                if (feedListType.getTypeRange() == FeedListType.TYPE_RANGE_ALL) {
                    FeedNew fn = new FeedNew();
                    fn.setClerkCode(item.getClerkCode());
                    fn.setClerkName(item.getClerkName());
                    FeedListType.toFeedListPage(context, feedListType.getType(), FeedListType.TYPE_RANGE_EMPLOPEE, fn);
                    // The cast requires the constructor's context to be an Activity.
                    UIUtils.anim2Up((Activity) context);
                }
            }
        });

        // Opens the sharing screen and passes the feed code and this list's type in the bundle.
        holder.iv_share_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Bundle bundle = new Bundle();
                bundle.putString("feedcode", item.getCode());
                bundle.putInt("feedtype", feedListType.getType());
                GoPageUtil.goPage(aq.getContext(), SharingActivity.class, bundle);


            }
        });

        // Toggles the project list. isDown is stored on the item, so the state stays with the data
        // until the next bind resets it to collapsed.
        holder.ll_jiantou.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //根据展开状态切换箭头样式和项目列表的显示
                if (item.isDown()) {
                    // Collapsed becomes expanded: the up arrow shows and the project list becomes
                    // visible.
                    item.setDown(false);
                    aq.id(holder.icon_arrow_down).background(R.drawable.icon_arrow_up_grays);
                    holder.ll_xiangmu.setVisibility(View.VISIBLE);
                } else {
                    item.setDown(true);
                    aq.id(holder.icon_arrow_down).background(R.drawable.icon_arrow_down_grays);
                    holder.ll_xiangmu.setVisibility(View.GONE);
                }

            }
        });


        // Hands the item and type to the favorite/comment bar so it can render counts for this
        // feed.
        holder.mFeedItemFavoCommen.setFeed(item);
        holder.mFeedItemFavoCommen.setFeedListType(feedListType);
        holder.mFeedItemFavoCommen.setType(feedListType.getType());
        // Both count views use this adapter as their listener. Their tag carries the row position,
        // which onClick uses to index data.
        holder.mFeedItemFavoCommen.getCommentCount().setOnClickListener(this);
        holder.mFeedItemFavoCommen.getCommentCount().setTag(position);


        holder.mFeedItemFavoCommen.getFavoriteCount().setOnClickListener(this);
        holder.mFeedItemFavoCommen.getFavoriteCount().setTag(position);

        return convertView;
    }


    /**
     * Caches one row's views so initView does not search the view tree again. Fields are assigned
     * only in initViewHolder.
     */
    public class ViewHolder {
        private LinearLayout feedlist_layout_header;
        private LinearLayout feedlist_layout_customer, feedlist_layout_table, feedlist_layout_common, feedlist_layout_locationandtime, ll_jiantou
                ,ll_xiangmu;
        private AutoStretchTextView feedlist_common_text;
        private GridView feedlist_common_imagelist;
        private CircleImageView feedlist_header_image;
        private ImageView iv_share_area, icon_arrow_down;
        private TextView feedlist_header_name, feedlist_header_title, feedlist_header_shop;
        private TextView feedlist_customer_name, feedlist_customer_level, feedlist_customer_details;
        private TextView feedlist_cell_table_name11, feedlist_cell_table_name12, feedlist_cell_table_name13,
                feedlist_cell_table_name21, feedlist_cell_table_name22, feedlist_cell_table_name23;
        private TextView feedlist_cell_table_value11, feedlist_cell_table_value12, feedlist_cell_table_value13,
                feedlist_cell_table_value21, feedlist_cell_table_value22, feedlist_cell_table_value23;
        private TextView feedlist_location_time, feedlist_location_address, feedlist_location_lefttips;
        FeedItemFavoCommen mFeedItemFavoCommen;
    }

    /**
     * Puts the given drawable on the left of the favorite count view, using the bounds of the
     * default favorite icon so the swapped icon keeps the same size.
     */
    public void setIcon(int resId) {
        Resources resources = aq.getContext().getResources();
        Drawable drawable = resources.getDrawable(resId);

        Drawable unfoDrawable = resources.getDrawable(R.drawable.icon_feed_favorite);
        // setCompoundDrawables needs explicit bounds. The default icon's minimum size supplies
        // them.
        unfoDrawable.setBounds(0, 0, unfoDrawable.getMinimumWidth(), unfoDrawable.getMinimumHeight());

        // The new drawable gets the default icon's size rather than its own. For example, a larger
        // image is drawn scaled into the same box.
        drawable.setBounds(0, 0, unfoDrawable.getMinimumWidth(), unfoDrawable.getMinimumHeight());
        TextView favoriteCount = (TextView) aq.id(R.id.favorite_count).getView();
        favoriteCount.setCompoundDrawables(drawable, null, null, null);
    }

    //设置赞和回复控件的点击事件
    @Override
    public void onClick(View v) {

        // The tag holds the row position set in initView. It is read before the switch so both
        // count views can use it.
        int pos = (int) (v.getTag());

        switch (v.getId()) {
            case R.id.favorite_count:
                // aq.action runs action() to call addReply for this feed's code and type with
                // empty strings, then passes the result to callback.
                aq.action(new Action<FeedNew>() {
                    @Override
                    public FeedNew action() {
                        return FeedListService.getInstance().addReply("",
                                feedListType.getType(), data.get(pos).code,
                                "");
                    }

                    @Override
                    public void callback(int method, String url, FeedNew feed,
                                         AjaxStatus status) {

                        // Only thumbs, replies and their counts are copied into the item. Then the
                        // list is redrawn to show the new values.
                        data.get(pos).setThumbs(feed.getThumbs());
                        data.get(pos).setReplies(feed.getReplies());
                        data.get(pos).setThumbNum(feed.getThumbNum());
                        data.get(pos).setReplyNum(feed.getReplyNum());
                        notifyDataSetChanged();
                    }
                });
                break;
            case R.id.comment_count:
                // Comment clicks are not handled here. The row position is posted on the default
                // EventBus as a FavoEvent for a subscriber to act on.
                EventBus.getDefault().post(new FavoEvent(pos));
                break;
        }
    }



    /**
     * Inflates one project row without a parent. The caller adds it to the item's project list.
     */
    private View createsView(Context context, Projects item) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fen_xiangmu, null);

        // Replaces the adapter's aq field with a query rooted at this new project view. Later uses
        // of aq in this adapter work from that object.
        aq = new AQ(view);

        TextView tvname = (TextView) view.findViewById(R.id.tv_name);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        // Visit rows show only the project name. Other rows also show the project time, formatted
        // to seconds from its millisecond value.
        if (feedListType.getType() == FeedListType.TYPE_VISIT) {
            tvname.setText(Strings.text((item.getProjectName())));
        } else {
            tvname.setText(Strings.text(item.getProjectName()));
            tvTime.setText(Strings.formatDateTimeSecond(new Date(item.getProjectTime())));
        }
        return view;
    }
}
