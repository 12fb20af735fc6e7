package com.ralbevex.cynevio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.account.AcAccountDetail;
import com.ralbevex.cynevio.activity.account.RechargeDetailActivity;
import com.ralbevex.cynevio.activity.card.CreditCardDetailActivity;
import com.ralbevex.cynevio.activity.feed.AllOfFeedActivity;
import com.ralbevex.cynevio.activity.feed.NurseLogDetailActivity;
import com.ralbevex.cynevio.activity.feed.ShareDetailActivity;
import com.ralbevex.cynevio.activity.feed.VisitDetailActivity;
import com.ralbevex.cynevio.activity.feed.WorkSummaryDetailActivity;
import com.ralbevex.cynevio.activity.record.AcNurseLogForm;
import com.ralbevex.cynevio.activity.trade.AcConsumptionDetail;
import com.ralbevex.cynevio.activity.visit.AcVisitForm;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.ImageInfo;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.CustomerRole;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.model.FeedFavorite;
import com.ralbevex.cynevio.service.FeedService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.flowlayout.FlowLayout;
import com.ralbevex.cynevio.ui.view.flowlayout.TagAdapter;
import com.ralbevex.cynevio.ui.view.flowlayout.TagFlowLayout;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedAdapter extends BaseArrayAdapter<Feed, FeedAdapter.ViewHolder> {
    private int feedType;
    private Context context;
    /**
     * This stays 0 until setPage is called, so setData records no red point unless page 1 was set
     * first.
     */
    private int page;

    /**
     * With this constructor the feed type stays 0. setData then records no red point, and every
     * row shows its type name.
     */
    public FeedAdapter(Context c) {
        super(c, R.layout.item_share);
        this.context = c;

    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void setData(List<Feed> data) {
        // The red-point time is recorded only for a non-empty first page. It is the fetch date of
        // the first item, under a key chosen by this adapter's feed type. The map is saved back on
        // every call, even when nothing was put.
        this.data = data;

        //记录红点状态
        Map map = JsonUtil.jsonToHashMap(Local.getRedPointStringData(Local.getLoginName()));
        if (data != null && !data.isEmpty() && page == 1) {
            switch (feedType) {
                case Feed.FEED_NOTIFICATION:
                    //系统通知红点
                    map.put("GZ00TX0000", Strings.textDateTimeSecond(this.data.get(0).getHead().getFetchDate()));

                    break;
                case Feed.TYPE_MATTER:
                    //店务通知红点
                    map.put("GZ00DW0000", Strings.textDateTimeSecond(this.data.get(0).getHead().getFetchDate()));

                    break;
                case Feed.TYPE_ATTENDANCE:
                    map.put("GZ00KQ0000", Strings.textDateTimeSecond(this.data.get(0).getHead().getFetchDate()));
                    break;
            }
        }
        Local.saveRedPointStringData(Local.getLoginName(), JsonUtil.toJson(map));
    }

    public FeedAdapter(Context c, int type) {
        super(c, R.layout.item_share);
        this.context = c;
        this.feedType = type;
    }

    /**
     * Looks up each view once, so binding a row does not search the layout again.
     */
    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        holder = new ViewHolder();
        holder.avatar_image_view = (ImageView) convertView.findViewById(R.id.avatar_image_view);
        holder.name_text_view = (TextView) convertView.findViewById(R.id.name_text_view);
        holder.tag_text_view = (TextView) convertView.findViewById(R.id.tag_text_view);
        holder.shop_text_view = (TextView) convertView.findViewById(R.id.shop_text_view);
        holder.time_text_view = (TextView) convertView.findViewById(R.id.time_text_view);
        holder.location_text_view = (TextView) convertView.findViewById(R.id.location_text_view);
        holder.content_text_view = (TextView) convertView.findViewById(R.id.content_text_view);
        holder.customer_name_text_view = (TextView) convertView.findViewById(R.id.customer_name_text_view);
        holder.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
        holder.favorite_count = (TextView) convertView.findViewById(R.id.favorite_count);
        return holder;
    }


    @Override
    protected View initView(final int position, final ViewHolder holder, final Feed item, View convertView, final ViewGroup parent) {
        // System notifications (type 4) get no like and comment bar.
        if (item.getFeedType() == Feed.FEED_NOTIFICATION) {
            aq.id(R.id.favorite_common_linear_layout).gone();
        } else {
            aq.id(R.id.favorite_common_linear_layout).visible();
        }
        aq.id(R.id.favorite_count).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFavorite(item);
            }
        });

        aq.id(R.id.comment_count).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("feedCode", item.getCode());
                // The key is spelled "postion". Renaming it changes what the detail screen
                // receives. Request code 1 is passed to every detail screen.
                bundle.putInt("postion", position);
                bundle.putBoolean("show", true);
                if (item != null) {
                    // Types 4 and any type not listed here open nothing when the comment count is
                    // tapped.
                    if (Feed.TYPE_SHARE == item.getFeedType()) {//分享
                        GoPageUtil.goPage((Activity) aq.getContext(), ShareDetailActivity.class, bundle, 1);
                    } else if (Feed.TYPE_SUMMARY == item.getFeedType()) {
                        GoPageUtil.goPage((Activity) aq.getContext(), WorkSummaryDetailActivity.class, bundle, 1);
                    } else if (Feed.TYPE_VISIT == item.getFeedType() || Feed.TYPE_ATTENDANCE == item.getFeedType() || Feed.TYPE_MATTER == item.getFeedType()) {
                        GoPageUtil.goPage((Activity) aq.getContext(), VisitDetailActivity.class, bundle, 1);
                    } else if (Feed.TYPE_RECORD == item.getFeedType()) {
                        GoPageUtil.goPage((Activity) aq.getContext(), NurseLogDetailActivity.class, bundle, 1);
                    }
                }
            }
        });

        aq.id(R.id.avatar_image_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only share, summary, visit and nurse-log feeds (types 1, 2, 6, 7) open the
                // poster's own feed list.
                if (item != null && (item.getFeedType() == Feed.TYPE_SHARE || item.getFeedType() == Feed.TYPE_SUMMARY || item.getFeedType() == Feed.TYPE_RECORD || item.getFeedType() == Feed.TYPE_VISIT)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sourceCode", item.getSourcePartyCode());
                    bundle.putString("ofType", "AT");
                    bundle.putString("name", item.getUserName());
                    bundle.putInt("parentType", item.getFeedType());
                    GoPageUtil.goPage(aq.getContext(), AllOfFeedActivity.class, bundle);
                }
            }
        });

        // Lists built for one of these single types leave the per-row type label hidden. Other
        // lists show it for each item.
        if (feedType == Feed.TYPE_SHARE || feedType == Feed.TYPE_SUMMARY || feedType == Feed.TYPE_VISIT || feedType == Feed.TYPE_RECORD || feedType == Feed.TYPE_ATTENDANCE) {
            aq.id(R.id.feed_type_name).getView().setVisibility(View.GONE);
        } else {
            aq.id(R.id.feed_type_name).getView().setVisibility(View.VISIBLE);
            aq.id(R.id.feed_type_name).text(Feed.typeTansfer(item));
        }
        StringBuilder nameSb = new StringBuilder();
        // Made visible first because an earlier binding of this row may have hidden it.
        aq.id(R.id.tag_text_view).visible();
        if (!Strings.isNull(item.getClerkRoles())) {
            // Roles are matched as substrings and joined with commas. For example, a role string
            // holding both DIANZHANG and QIANTAI gives "店长,接待,", and the trailing comma is cut
            // below.
            if (item.getClerkRoles().contains("YUANZHANG")) {
                nameSb.append("院长,");
            }
            if (item.getClerkRoles().indexOf("DIANZHANG") != -1) {
                nameSb.append("店长,");
            }
            if (item.getClerkRoles().indexOf("QIANTAI") != -1) {
                nameSb.append("接待,");
            }
            if (item.getClerkRoles().indexOf("MEIRONGSHI") != -1) {
                nameSb.append("技师,");
            }
        } else {
            aq.id(R.id.tag_text_view).gone();
        }


        if (nameSb.length() > 0) {
            nameSb.deleteCharAt(nameSb.length() - 1);
        }
        aq.id(R.id.tag_text_view).text(nameSb);


        if (!Strings.isNull(item.getUserLargeAvatar())) {
            aq.id(holder.avatar_image_view).image(item.getUserLargeAvatar(), false, true, holder.avatar_image_view.getWidth(), R.raw.manager01);
        } else {
            aq.id(holder.avatar_image_view).image(R.raw.manager01);
        }


        updatePraised(item);
        holder.name_text_view.setText(item.getUserName());
        if (item.getShopName() != null && !item.getShopName().equals("")) {
            holder.shop_text_view.setVisibility(View.VISIBLE);
            holder.shop_text_view.setText(item.getShopName());
        } else {
            holder.shop_text_view.setVisibility(View.GONE);
        }
        aq.id(R.id.content_text_view).background(R.color.white);
        aq.id(R.id.content_container).clicked(null).clickable(false);
        holder.time_text_view.setText(Strings.getFriendlyTime(item.getCreatedAt()));

        // Types 3, 4, 6, 7 and 891 share a plain text body with no summary block or location. Only
        // type 7 shows tag groups.
        if (item.getFeedType() == Feed.TYPE_MATTER || item.getFeedType() == Feed.TYPE_RECORD || item.getFeedType() == Feed.TYPE_VISIT || item.getFeedType() == Feed.FEED_NOTIFICATION || item.getFeedType() == Feed.TYPE_ATTENDANCE) {
            if (item.getFeedType() == Feed.TYPE_RECORD) {
                aq.id(R.id.tag_container).visible();
                ;
                TagFlowLayout flow = (TagFlowLayout) aq.id(R.id.impression_flow).getView();

                if (item.getTags() == null || item.getTags().size() == 0) {
                    aq.id(R.id.impression_flow).gone();
                    aq.id(R.id.body_flow).gone();
                    aq.id(R.id.yinxiang_tag_container).gone();
                } else {
                    for (Feed.Tag tag : item.getTags()) {
                        // A group of this tag type triggers the tag display, but what is drawn is
                        // positional. The impression flow shows the first group's tags and the
                        // body flow the second group's, whichever group matched.
                        if ("TAGTYPE001".equals(tag.getTagType())) {
                            if (tag.getTags() != null && !tag.getTags().isEmpty()) {
                                aq.id(R.id.impression_flow).visible();
                                aq.id(R.id.body_flow).visible();
                                aq.id(R.id.yinxiang_tag_container).visible();
                                List<String> tes = new ArrayList<>();
                                // The adapter starts on an empty list, which setData replaces with
                                // the first group's tags.
                                TagAdapter<String> tagAdapter = new TagAdapter<String>(tes) {

                                    @Override
                                    public View getView(FlowLayout parent, int position, String tag) {
                                        TextView textView = (TextView) View.inflate(aq.getContext(), R.layout.item_tag_nurse, null);
                                        textView.setText(tag);
                                        textView.setTextSize(12);
                                        textView.setTextColor(aq.getContext().getResources().getColor(R.color.tag_impression_color));
                                        textView.setBackgroundResource(R.drawable.shape_tag_impression);
                                        textView.setPadding(10, 2, 10, 2);
                                        return textView;
                                    }
                                };
                                flow.setAdapter(tagAdapter);
                                if (item.getTags().get(0) != null) {
                                    if (item.getTags().get(0).getTags() != null) {
                                        tagAdapter.setData(item.getTags().get(0).getTags());
                                        tagAdapter.notifyDataChanged();
                                    }
                                } else {
                                    tagAdapter.setData(tes);
                                    tagAdapter.notifyDataChanged();
                                }

                                TagFlowLayout bodyFlow = (TagFlowLayout) aq.id(R.id.body_flow).getView();
                                // The body flow gets an adapter only when there are at least two
                                // tag groups. With one group it is hidden.
                                if (item.getTags().size() > 1) {
                                    TagAdapter<String> bodyAdapter = new TagAdapter<String>(tes) {

                                        @Override
                                        public View getView(FlowLayout parent, int position, String tag) {
                                            TextView textView = (TextView) View.inflate(aq.getContext(), R.layout.item_tag_nurse, null);
                                            textView.setText(tag);
                                            textView.setTextSize(12);

                                            textView.setTextColor(aq.getContext().getResources().getColor(R.color.tag_body_color));
                                            textView.setBackgroundResource(R.drawable.shape_tag_body);
                                            textView.setPadding(10, 2, 10, 2);
                                            return textView;
                                        }
                                    };
                                    if (item.getTags().get(1) != null && item.getTags().get(1).getTags() != null) {
                                        bodyFlow.setAdapter(bodyAdapter);
                                        bodyAdapter.setData(item.getTags().get(1).getTags());
                                        bodyAdapter.notifyDataChanged();
                                    } else {
                                        bodyFlow.setAdapter(bodyAdapter);
                                        bodyAdapter.setData(tes);
                                        bodyAdapter.notifyDataChanged();
                                    }


                                } else {
                                    aq.id(R.id.body_flow).gone();
                                }
                            } else {
                                aq.id(R.id.impression_flow).gone();
                                aq.id(R.id.body_flow).gone();
                                aq.id(R.id.yinxiang_tag_container).gone();
                            }

                        }
                    }
                }

            } else {
                aq.id(R.id.tag_container).gone();
            }


            aq.id(R.id.content_text_view).clickable(false).text(Strings.text(item.getMatter().getText()));


            if (item.getFeedType() == Feed.FEED_NOTIFICATION) {//提醒和系统通知
                // This runs after the avatar, name and tag label are bound, so for subtypes 42 to
                // 46 it overwrites them with the system-message icon and name. Moving it earlier
                // would let the normal binding win.
                setNotificationIcon(item);


                // Every subtype check below unboxes the Integer subtype, so types 3 and 4 need a
                // non-null subtype. Only the mobile role gets the follow-up link, and only for
                // subtypes 43 to 46.
                if (CustomerRole.getRoleMobile() && (item.getFeedSubType().equals(Feed.FEED_TYPE_NOTIFICATION_VISIT) || item.getFeedSubType().equals(Feed.FEED_TYPE_NOTIFICATION_ALIENATE) || item.getFeedSubType().equals(Feed.FEED_TYPE_NOTIFICATION_BIRTHDAY) || item.getFeedSubType().equals(Feed.FEED_TYPE_NOTIFICATION_JINGQI))) {
                    aq.id(R.id.content_text_view).text(Html.fromHtml("<font>" + Strings.text(item.getMatter().getText()) + "&nbsp&nbsp</font><font color='#4dc3fb'>去回访》</font>"));
                    // The whole content container becomes the tap target, not just the highlighted
                    // link text.
                    aq.id(R.id.content_container).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            Customer customer = new Customer();
                            customer.setAvatar(item.getClerkAvatar());
                            customer.setCode(item.getCustomerCode());
                            customer.setCustomerName(item.getCustomerName());
                            if (item.getCustomerType() != null) {
                                // The customer type must be a numeric string here, or
                                // Integer.valueOf throws when the row is tapped.
                                customer.setLevel(Integer.valueOf(item.getCustomerType()));
                            }
                            customer.setProjectName(item.getProjectName());
                            customer.setPhone(item.getCustomerMobile());
                            bundle.putSerializable("customer", customer);
                            GoPageUtil.goPage(getContext(), AcVisitForm.class, bundle);
                        }
                    });
                }
            }


            if (item.getFeedType() == Feed.TYPE_MATTER) {//店务和系统通知
                // The same bundle serves every link here: code comes from additional2 and type
                // from additional1. The card-detail case builds its own bundle and uses
                // additional1 as the code.
                if (item.getFeedSubType().equals(Feed.FEED_TYPE_SHOP_XIAOFEI) || item.getFeedSubType().equals(Feed.FEED_TYPE_SHOP_CHONGZHI) || item.getFeedSubType().equals(Feed.FEED_TYPE_SHOP_HUANQIANKUAI)
                        || item.getFeedSubType().equals(Feed.FEED_TYPE_SHOP_HUALIAOCHENGKA) || item.getFeedSubType().equals(Feed.FEED_TYPE_SHOP_MATTER_CARD_RETURN)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", item.getAdditional2());
                    bundle.putString("type", item.getAdditional1());
                    aq.id(R.id.content_text_view).text(Html.fromHtml("<font>" + Strings.text(item.getMatter().getText()) + "&nbsp&nbsp</font><font color='#4dc3fb'>详情》</font>"));
                    aq.id(R.id.content_container).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            switch (item.getFeedSubType()) {
                                case Feed.FEED_TYPE_SHOP_HUANQIANKUAI:
                                    GoPageUtil.goPage(getContext(), AcAccountDetail.class, bundle);//账户详情
                                    break;

                                case Feed.FEED_TYPE_SHOP_CHONGZHI:
                                    GoPageUtil.goPage(getContext(), RechargeDetailActivity.class, bundle);//充值记录
                                    break;
                                case Feed.FEED_TYPE_SHOP_XIAOFEI:
                                    GoPageUtil.goPage(getContext(), AcConsumptionDetail.class, bundle);//消费记录
                                    break;
                                case Feed.FEED_TYPE_SHOP_HUALIAOCHENGKA:
                                case Feed.FEED_TYPE_SHOP_MATTER_CARD_RETURN:
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putString("code", item.getAdditional1());
                                    GoPageUtil.goPage(aq.getContext(), CreditCardDetailActivity.class, bundle1);//卡详情
                                    break;
                            }
                        }
                    });
                } else if (item.getFeedSubType().equals(Feed.FEED_TYPE_SHOP_YUYUE)) {//写护理日志
                    aq.id(R.id.content_text_view).text(Html.fromHtml("<font>" + Strings.text(item.getMatter().getText()) + "&nbsp&nbsp</font><font color='#4dc3fb'>写护理日志》</font>"));
                    // The customer fields passed here include project code and time, which the
                    // nurse-log form receives. The screen then animates up.
                    aq.id(R.id.content_container).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle data = new Bundle();
                            Customer customer = new Customer();
                            customer.setCustomerName(item.getCustomerName());
                            customer.setCode(item.getCustomerCode());
                            customer.setProjectName(item.getProjectName());
                            customer.setProjectCode(item.getProjectCode());
                            customer.setProjectTime(item.getProjectTime());
                            data.putSerializable("customer", customer);
                            GoPageUtil.goPage(aq.getContext(), AcNurseLogForm.class, data);
                            UIUtils.anim2Up((Activity) aq.getContext());
                        }
                    });


                }


                // This is called after the avatar and user name are set, so the subtypes it lists
                // replace them. Other subtypes keep the poster's avatar and name.
                setMatterIcon(item);

            }




            // Types in this branch never show a location, even if one is present.
            aq.id(R.id.feed_form_ll_summary).gone();
            holder.location_text_view.setVisibility(View.GONE);
        } else if (item.getFeedType() == Feed.TYPE_SHARE) {
            aq.id(R.id.tag_container).gone();
            aq.id(R.id.feed_form_ll_summary).gone();

            aq.id(R.id.content_text_view).clickable(false).text(item.getShare() == null ? "" : item.getShare().getSpannableContent());


            // Location is shown only when the share carries one. Otherwise the view is hidden, so
            // a reused row does not keep an old address.
            if (item.getShare() != null && item.getShare().getLocation() != null) {
                holder.location_text_view.setVisibility(View.VISIBLE);
                holder.location_text_view.setText(Strings.text(Strings.text(item.getShare().getLocation().getAddress())));
            } else {
                holder.location_text_view.setVisibility(View.GONE);
            }


        } else if (item.getFeedType() == Feed.TYPE_SUMMARY) {
            aq.id(R.id.tag_container).gone();
            aq.id(R.id.feed_form_ll_summary).visible();
            if (item.getSummary() != null && item.getSummary().getLocation() != null) {
                holder.location_text_view.setVisibility(View.VISIBLE);
                holder.location_text_view.setText(Strings.text(Strings.text(item.getSummary().getLocation().getAddress())));
            } else {
                holder.location_text_view.setVisibility(View.GONE);
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();

            aq.id(R.id.content_text_view).background(R.color.white);
            // Order is thought, then plan, then summary, all in one text view.
            aq.id(R.id.content_text_view).clickable(false).text(item.getSummary() == null ? "" : builder.append(item.getSummary().getThoughtSpannable()).append(item.getSummary().getPlanSpannable()).append(item.getSummary().getSummarySpannable()));


            // 21 is daily, 22 is weekly and 23 is monthly. Any other subtype leaves the headings
            // as they were.
            if (item.getFeedSubType() == Feed.TYPE_SUMMARY_DAY) {
                aq.id(R.id.today_summary_type).getTextView().setText("今日工作总结");
                aq.id(R.id.tomorrow_summary_type).getTextView().setText("明日工作计划");
            } else if (item.getFeedSubType() == Feed.TYPE_SUMMARY_MONTH) {
                aq.id(R.id.today_summary_type).getTextView().setText("本月工作总结");
                aq.id(R.id.tomorrow_summary_type).getTextView().setText("下月工作计划");
            } else if (item.getFeedSubType() == Feed.TYPE_SUMMARY_WEEK) {
                aq.id(R.id.today_summary_type).getTextView().setText("本周工作总结");
                aq.id(R.id.tomorrow_summary_type).getTextView().setText("下周工作计划");
            }


            if (item.getPlanData() != null) {
                // The yesterday values fill the "today" views and the today values fill the
                // "tomorrow" views. An empty value shows "--".
                aq.id(R.id.today_yeji_text_view).text(Strings.isNull(item.getPlanData().getYesterdayScore()) ? "--" : item.getPlanData().getYesterdayScore());
                aq.id(R.id.today_haoka_edit_text).text(Strings.isNull(item.getPlanData().getYesterdayConsumption()) ? "--" : item.getPlanData().getYesterdayConsumption());
                aq.id(R.id.today_huifang_edit_text).text(Strings.isNull(item.getPlanData().getYesterdaySolicitude()) ? "--" : item.getPlanData().getYesterdaySolicitude());
                aq.id(R.id.today_huli_edit_text).text(Strings.isNull(item.getPlanData().getYesterdayNursing()) ? "--" : item.getPlanData().getYesterdayNursing());

                aq.id(R.id.tomorrow_yeji_edit_text).text(Strings.isNull(item.getPlanData().getTodayScore()) ? "--" : item.getPlanData().getTodayScore());
                aq.id(R.id.tomorrow_haoka_edit_text).text(Strings.isNull(item.getPlanData().getTodayConsumption()) ? "--" : item.getPlanData().getTodayConsumption());
                aq.id(R.id.tomorrow_huifang_edit_text).text(Strings.isNull(item.getPlanData().getTodaySolicitude()) ? "--" : item.getPlanData().getTodaySolicitude());
                aq.id(R.id.tomorrow_huli_edit_text).text(Strings.isNull(item.getPlanData().getTodayNursing()) ? "--" : item.getPlanData().getTodayNursing());

            }

        }

        // A zero count shows the word label instead of a number.
        if (item.getFeedCommentsCount() != null && item.getFeedCommentsCount().intValue() == 0) {
            holder.comment_count.setText("评论");
        } else {
            holder.comment_count.setText("" + item.getFeedCommentsCount());
        }
        if (item.getFeedFavoritesCount() != null && item.getFeedFavoritesCount().intValue() == 0) {
            holder.favorite_count.setText("赞");
        } else {
            holder.favorite_count.setText("" + item.getFeedFavoritesCount());
        }
        // The customer line appears only when the feed carries a non-empty customer code.
        if (item.getCustomerCode() == null || "".equals(item.getCustomerCode())) {
            aq.id(R.id.customer_name_container).gone();
        } else {
            aq.id(R.id.customer_name_container).visible();
            holder.customer_name_text_view.setText(Strings.text(item.getCustomerName()));
        }

        List<ImageInfo> covers = item.getCovers();
        int coverRow = covers == null ? 0 : (int) Math.ceil(covers.size() / 3.0);

        // Only the first cover is drawn, in its small version. The count shows the total, so 5
        // covers read "5+>".
        if (covers == null || covers.size() == 0) {
            aq.id(R.id.container).gone();
        } else {
            aq.id(R.id.container).visible();
            aq.id(R.id.image_view).image(Strings.getSmallAvatar(covers.get(0).getUrl()), false, true, aq.id(R.id.image_view).getImageView().getWidth(), R.drawable.icon_feed_defualt);
            aq.id(R.id.image_count).text(covers.size() + "+>");
        }
        return convertView;
    }

    /**
     * The icon follows the item's praised flag, so it changes after the list redraws.
     */
    private void updatePraised(Feed item) {
        if (item.getPraised()) {
            aq.id(R.id.favorite_count_image_view).image(R.drawable.icon_feed_favorite_check);
        } else {
            aq.id(R.id.favorite_count_image_view).image(R.drawable.icon_feed_favorite);
        }
    }

    private void doFavorite(final Feed feed) {
        aq.action(new Action<FeedFavorite>() {

            @Override
            public FeedFavorite action() {
                return FeedService.getInstance().insertFeedFavorite(feed.getCode());
            }

            @Override
            public void callback(int what, String method, FeedFavorite object, AjaxStatus status) {
                // Any success flips the liked state and moves the count by one, whatever object
                // comes back. For example, 3 not liked becomes 4 liked, and another success makes
                // it 3 again. The tapped item itself is updated, then the list redraws.
                if (what == 0) {
                    feed.setPraised(!feed.getPraised());
                    if (feed.getPraised()) {
                        feed.setFeedFavoritesCount(feed.getFeedFavoritesCount() + 1);
                    } else {
                        feed.setFeedFavoritesCount(feed.getFeedFavoritesCount() - 1);
                    }
                    notifyDataSetChanged();
                }
            }
        });

    }


    /**
     * The tag label is hidden first. Only the default case shows it again, even when the row has
     * no roles.
     */
    private void setNotificationIcon(Feed item) {
        aq.id(R.id.tag_text_view).gone();
        switch (item.getFeedSubType()) {
            case Feed.FEED_TYPE_NOTIFICATION_VISIT:
            case Feed.FEED_TYPE_NOTIFICATION_ALIENATE:
            case Feed.FEED_TYPE_NOTIFICATION_BIRTHDAY:
            case Feed.FEED_TYPE_NOTIFICATION_JINGQI:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_notification_system);
                aq.id(R.id.name_text_view).text("系统消息");
                aq.id(R.id.tag_text_view).gone();
                break;

            case Feed.FEED_TYPE_NOTIFICATION_ORDER:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_notification_system);
                aq.id(R.id.name_text_view).text("系统消息");
                aq.id(R.id.tag_text_view).gone();
                break;

            default:
                aq.id(R.id.tag_text_view).visible();
                break;
        }
    }


    /**
     * Subtypes that are not listed keep the avatar and name from the normal binding.
     */
    private void setMatterIcon(Feed item) {
        switch (item.getFeedSubType()) {
            case Feed.FEED_TYPE_SHOP_XIAOFEI:
            case Feed.FEED_TYPE_SHOP_HUALIAOCHENGKA:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_account_charge);
                aq.id(R.id.name_text_view).text("接待消息");
                break;
            case Feed.FEED_TYPE_SHOP_MATTER_CARD_RETURN:
            case Feed.FEED_TYPE_SHOP_CHONGZHI:
            case Feed.FEED_TYPE_SHOP_YUYUE:
            case Feed.FEED_TYPE_SHOP_HUANQIANKUAI:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_account_charge);
                aq.id(R.id.name_text_view).text("接待消息");
                break;
            case Feed.FEED_TYPE_NOTIFICATION_SYSTEM:
            case Feed.FEED_TYPE_NOTIFICATION_ORDER:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_notification_system);
                aq.id(R.id.name_text_view).text("系统消息");
                break;
            case Feed.FEED_TYPE_NOTIFICATION_VISIT:
            case Feed.FEED_TYPE_NOTIFICATION_ALIENATE:
            case Feed.FEED_TYPE_NOTIFICATION_BIRTHDAY:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_notification_system);
                aq.id(R.id.name_text_view).text("系统消息");
                break;
            default:
                break;
        }
    }

    /**
     * The given drawable is drawn on the left of the like count, sized to the minimum size of
     * icon_feed_favorite.
     */
    public void setIcon(int imgs) {
        Resources res = aq.getContext().getResources();
        Drawable mDrawableRight = res.getDrawable(imgs);
        Drawable mDrawableLeft = res.getDrawable(R.drawable.icon_feed_favorite);
        mDrawableLeft.setBounds(0, 0, mDrawableLeft.getMinimumWidth(), mDrawableLeft.getMinimumHeight());
        mDrawableRight.setBounds(0, 0, mDrawableLeft.getMinimumWidth(), mDrawableLeft.getMinimumHeight());
        ((TextView) aq.id(R.id.favorite_count).getView()).setCompoundDrawables(mDrawableRight, null, null, null);
    }


    /**
     * Filled once per inflated row by initViewHolder, so views can be reached without further
     * lookups.
     */
    public class ViewHolder {
        private ImageView avatar_image_view;
        private TextView customer_name_text_view;
        private TextView name_text_view;
        private TextView shop_text_view;
        private TextView time_text_view;
        private TextView location_text_view;
        private TextView content_text_view;
        private TextView tag_text_view;
        private TextView comment_count;
        private TextView favorite_count;
    }
}
