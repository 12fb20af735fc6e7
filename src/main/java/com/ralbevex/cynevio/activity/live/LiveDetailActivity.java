/*
 * Shows one live session, fetched by the code from the intent, and lets the user watch it or buy
 * access. getData loads the session into item and then calls updateUi. updateUi fills the texts,
 * chooses between a single action button and the purchase buttons, and registers this activity as
 * their click listener. onClick then branches on item's status and paid state. Because clicks are
 * wired only inside updateUi, item is always set before onClick can run. A refresh CommonEvent,
 * for example after a purchase, runs getData again.
 */
package com.ralbevex.cynevio.activity.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.event.CommonEvent;
import com.ralbevex.cynevio.model.LiveComment;
import com.ralbevex.cynevio.model.LiveItemEntity;
import com.ralbevex.cynevio.service.LiveService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

/**
*直播详情
*/
public class LiveDetailActivity extends BaseAc implements View.OnClickListener {

    /**
     * Session code from the "code" extra; every service call here uses it.
     */
    private String code;

    /**
     * Last fetched session; it is replaced on each successful getData.
     */
    private LiveItemEntity item;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_live_detail);
        code = getIntent().getStringExtra("code");
        // Uses the "title" extra when it is non-empty, and otherwise falls back to the default
        // title.
        setTitle(TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "直播详情" : getIntent().getStringExtra("title"));
        getData();
        // Runs after setContentView, so the right view exists. It puts the share icon beside its
        // word.
        aq.id(R.id.tv_righticon).getTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_share_detail, 0, 0, 0);
    }

    @Override
    public void onRightClick() {
        // Requests the session's share info in the background, using the same code.
        aq.action(new Action<LiveItemEntity>() {

            @Override
            public LiveItemEntity action() {
                return LiveService.getInstance().getShareInfo(code);
            }

            @Override
            public void callback(int code, String url, LiveItemEntity object, AjaxStatus status) {

            }
        });
    }

    /**
     * 获取直播详情
     */
    private void getData() {
        aq.action(new Action<LiveItemEntity>() {
            @Override
            public LiveItemEntity action() {
                return LiveService.getInstance().getLiveDetail(code);
            }

            @Override
            public void callback(int code, String url, LiveItemEntity object, AjaxStatus status) {
                // Only a result code of 0 stores the entity and redraws; a failure keeps the
                // previous item and screen.
                if (code == 0) {
                    item = object;
                    updateUi(item);
                }
            }
        });
    }

    @Override
    public void onEventMainThread(CommonEvent event) {
        // Reloads only when the event asks for a refresh, so that price, paid state and status
        // stay current.
        if (event.isRefresh) {
            getData();
        }
    }

    /**
     * 找到要进入直播间的直播code
     */
    private void enterLive(final LiveItemEntity item) {
        // Inside action, code refers to the activity field; inside callback, the same name is the
        // result code parameter.
        aq.action(new Action<LiveComment>() {
            @Override
            public LiveComment action() {
                return LiveService.getInstance().getEnterLive(code);
            }

            @Override
            public void callback(int code, String url, LiveComment object, AjaxStatus status) {
                if (code == 0) {
                    // The stream link must be non-empty before anything is prepared for entering
                    // the room.
                    if (!Strings.isNull(object.getStreamLink())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", object.getStreamLink());
                        bundle.putString("code", item.getCode());
                    }
                }
            }
        }, false);
    }

    /**
     * 更新界面
     */
    private void updateUi(final LiveItemEntity item) {
        // The image loads with a placeholder drawable; every text is passed through Strings
        // helpers before display.
        GlideUtil.loadImageWithSize(this, item.getMenuImg(), aq.id(R.id.iv_live_image_live_detail).getImageView(), R.drawable.icon_clerk_bg);
        aq.id(R.id.tv_live_title_live_detail).text(Strings.text(item.getTitle()));
        aq.id(R.id.tv_live_person_name_live_detail).text(Strings.text(item.getTeacherName()));
        // The start is shown as a full date and time, and the end as a time only, joined by "-".
        aq.id(R.id.tv_live_time_live_detail).text(Strings.textDateTime(item.getLiveTime()) + "-" + Strings.textTime(item.getLiveTimeEnd()));
        aq.id(R.id.tv_live_content_live_detail).text(Strings.text(item.getIntroduction()));
        aq.id(R.id.tv_live_des_live_detail).getTextView().setText(Strings.text(item.getContent()));
        aq.id(R.id.tv_teacher_content_live_detail).text(Strings.text(item.getLecturerIntro()));
        aq.id(R.id.tv_live_people_num_live_detail).text(item.getAudiNum() + "人观看");
        // All three buttons get this activity as their listener on every redraw; setting it again
        // just replaces the old one.
        aq.id(R.id.tv_live_detail_operation).clicked(this);
        aq.id(R.id.tv_year_count_operation).clicked(this);
        aq.id(R.id.tv_one_count_operation).clicked(this);
        // isFree == 0 means free, so the price line shows the free label instead of an amount.
        if (item.getIsFree() == 0) {
            aq.id(R.id.tv_live_price_live_detail).getTextView().setText("免费");
        } else
            aq.id(R.id.tv_live_price_live_detail).getTextView().setText("¥" + Strings.textMoneyByYuan(item.getPrice()));
        // Free or already-paid sessions show the single action button; otherwise the purchase bar
        // replaces it.
        if (item.getIsFree() == 0 || item.isIsPaid()) {
            aq.id(R.id.tv_live_detail_operation).visible();
            aq.id(R.id.ll_count_operation).gone();
        } else {
            aq.id(R.id.tv_live_detail_operation).gone();
            aq.id(R.id.ll_count_operation).visible();
            // The annual option is hidden when getCanBeMultiplySubscribed returns 0.
            if (item.getCanBeMultiplySubscribed() == 0) {
                aq.id(R.id.tv_year_count_operation).gone();
            } else {
                aq.id(R.id.tv_year_count_operation).visible();
            }
            // Both price labels are set even when the year button is hidden, for example "订阅：¥" +
            // annual fare + "/年".
            aq.id(R.id.tv_year_count_operation).text("订阅：¥" + Strings.textMoneyByYuan(item.getAnnualFare()) + "/年");
            aq.id(R.id.tv_one_count_operation).text("购买：¥" + Strings.textMoneyByYuan(item.getPrice()) + "/次");
        }
        // Status decides the badge text, dot color, and action-button label and background; a
        // status other than these three leaves the previous texts in place.
        if (TextUtils.equals(item.getStatus(), "UNPERFORMED")) {
            aq.id(R.id.tv_live_status_live_detail).getTextView().setText("未开始");
            UIUtils.setDrawable(this, R.drawable.shape_point_red, aq.id(R.id.tv_live_status_live_detail).getTextView(), 1);
            aq.id(R.id.tv_live_detail_operation).text("直播未开始");
            aq.id(R.id.tv_live_detail_operation).getView().setBackgroundResource(R.color.normal_text_color);
        } else if (TextUtils.equals(item.getStatus(), "ONGOING")) {
            aq.id(R.id.tv_live_status_live_detail).getTextView().setText("直播中");
            UIUtils.setDrawable(this, R.drawable.shape_point_green, aq.id(R.id.tv_live_status_live_detail).getTextView(), 1);
            aq.id(R.id.tv_live_detail_operation).text("观看直播");
            aq.id(R.id.tv_live_detail_operation).getView().setBackgroundResource(R.color.red_analyze);
        } else if (TextUtils.equals(item.getStatus(), "FINISHED")) {
            aq.id(R.id.tv_live_status_live_detail).getTextView().setText("已结束");
            UIUtils.setDrawable(this, R.drawable.shape_point_white, aq.id(R.id.tv_live_status_live_detail).getTextView(), 1);
            aq.id(R.id.tv_live_detail_operation).text("直播已结束");
            aq.id(R.id.tv_live_detail_operation).getView().setBackgroundResource(R.color.normal_text_color);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_live_detail_operation:
                // "ONGOING" and "UNPERFORMED" share this branch; "FINISHED" and any other status
                // fall through to the ended toast.
                if (TextUtils.equals(item.getStatus(), "ONGOING") || TextUtils.equals(item.getStatus(), "UNPERFORMED")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", item);
                    // A session that is neither free nor paid does nothing here; its action button
                    // is hidden by updateUi in that case.
                    if (item.getIsFree() == 0 || item.isIsPaid()) {
                        if (TextUtils.equals(item.getStatus(), "ONGOING")) {
                            enterLive(item);
                        } else {
                            UIUtils.showToast(this, "该直播还未开始,换个频道吧~");
                        }
                    }
                } else {
                    UIUtils.showToast(this, "该直播已结束,换个频道吧~");
                }
                break;
            // The year and once buttons both open LivePayActivity with the whole entity under
            // "data" and a "type" of "YEAR" or "ONCE".
            case R.id.tv_year_count_operation:
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", item);
                bundle.putString("type", "YEAR");
                GoPageUtil.goPage(LiveDetailActivity.this, LivePayActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case R.id.tv_one_count_operation:
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("data", item);
                bundle1.putString("type", "ONCE");
                GoPageUtil.goPage(LiveDetailActivity.this, LivePayActivity.class, bundle1);
                UIUtils.anim2Left(this);
                break;
        }
    }
}
