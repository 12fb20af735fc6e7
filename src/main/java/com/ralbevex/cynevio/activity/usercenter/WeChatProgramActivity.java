/*
 * Lets the user open the mini program's sub-setting screens and toggle two settings that are
 * stored on the server. On creation it wires the click handlers, adjusts the items for the current
 * key level, and loads the current defaults through SettingService to set both toggle images and
 * their boolean flags. Each toggle tap flips its flag first, then sends the new value in a
 * background action. If the request fails, the flag is flipped back so it keeps matching the
 * image. A skin color event only updates the stored theme color.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.activity.deal.DealListActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.event.SkinColorEvent;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.DefaultSeting;
import com.ralbevex.cynevio.service.SettingService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

public class WeChatProgramActivity extends BaseAc implements View.OnClickListener {

    /**
     * Toggle image for the balance visibility setting; its picture is swapped between the true and
     * false handle drawables.
     */
    private ImageView totalSwitch;
    private ImageView recordSwitch;
    /**
     * Mirrors the value last confirmed by the server or loaded at start; onClick flips it before
     * the request and the failure callback restores it.
     */
    private boolean isTotalSwitch = false;
    private boolean isRecordSwitch = false;
    private static final int SWITCH_COLOR = 20001;
    /**
     * Theme color taken from the loaded defaults, then replaced by each SkinColorEvent that
     * arrives.
     */
    private String defaultColor;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mini_program_setting);
        setTitle("小程序设置");
        initItem();
        findViewById(R.id.fendianshezhi).setOnClickListener(this);
        findViewById(R.id.product_setting).setOnClickListener(this);
        findViewById(R.id.project_setting).setOnClickListener(this);
        findViewById(R.id.gexing_skin).setOnClickListener(this);
        findViewById(R.id.red_setting).setOnClickListener(this);
        findViewById(R.id.xianshi_setting).setOnClickListener(this);
        findViewById(R.id.pintuan_setting).setOnClickListener(this);
        totalSwitch = (ImageView) findViewById(R.id.total_money);
        totalSwitch.setOnClickListener(this);
        recordSwitch = (ImageView) findViewById(R.id.account_record);
        recordSwitch.setOnClickListener(this);
        // Defaults load in the background. Until the callback succeeds, both flags stay false and
        // the images keep whatever the layout set.
        aq.action(new Action<DefaultSeting>() {
            @Override
            public DefaultSeting action() {
                return SettingService.getInstance().getDefault();
            }

            @Override
            public void callback(int rc, String url, DefaultSeting object, AjaxStatus status) {
                if (rc == 0) {
                    String company_OPTIONS_TYPE_ACCOUNT = object.getCOMPANY_OPTIONS_TYPE_ACCOUNT();
                    String mainpage_BALANCE_VISIBLE = object.getMAINPAGE_BALANCE_VISIBLE();
                    String shop_BG_THEME = object.getSHOP_BG_THEME();
                    defaultColor = shop_BG_THEME;
                    // Only the exact string "true" turns the record switch on, while the total
                    // switch below checks for "1"; any other value, including null, means off.
                    if ("true".equals(company_OPTIONS_TYPE_ACCOUNT)) {
                        recordSwitch.setImageResource(R.drawable.btn_handle_true);
                        isRecordSwitch = true;
                    } else {
                        recordSwitch.setImageResource(R.drawable.btn_handle_false);
                        isRecordSwitch = false;
                    }
                    if ("1".equals(mainpage_BALANCE_VISIBLE)) {
                        totalSwitch.setImageResource(R.drawable.btn_handle_true);
                        isTotalSwitch = true;
                    } else {
                        totalSwitch.setImageResource(R.drawable.btn_handle_false);
                        isTotalSwitch = false;
                    }
                }
            }
        });

    }

    /**
     * The key level is read again for each comparison. P1 only gets the alternate icons, while P0
     * and PF get the icons and also have most items hidden.
     */
    private void initItem() {
        if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("P1") || Local.getKeySLevel().equals("PF")) {
            aq.id(R.id.group_list_item_img).image(R.drawable.icon_shop_edit_s);
            aq.id(R.id.item_img).image(R.drawable.icon_product_edit_s);
            aq.id(R.id.item_img1).image(R.drawable.icon_project_edit_s);
            aq.id(R.id.item_img3).image(R.drawable.icon_skin_seting_s);
            aq.id(R.id.item_img4).image(R.drawable.icon_redbag_setting_s);
            aq.id(R.id.item_img5).image(R.drawable.icon_deal_list_s);
            aq.id(R.id.item_img6).image(R.drawable.icon_total_setting_s);
            aq.id(R.id.item_img7).image(R.drawable.icon_record_setting_s);
        }
        if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("PF")) {
            aq.id(R.id.product_setting).gone();
            aq.id(R.id.gexing_skin).gone();
            aq.id(R.id.item_active_ly).gone();
            aq.id(R.id.red_setting).gone();
            aq.id(R.id.xianshi_setting).gone();
            aq.id(R.id.total_setting).gone();
            aq.id(R.id.total_money_note).gone();
            aq.id(R.id.item_privacy).gone();
            aq.id(R.id.account_setting).gone();
            aq.id(R.id.total_money_note2).gone();
            // The cast assumes account_setting is a RelativeLayout inside a LinearLayout; any
            // other layout would throw ClassCastException. Its top margin is set to 0.5 dp
            // converted to pixels.
            View view1 = aq.id(R.id.account_setting).getView();
            RelativeLayout rl1 = (RelativeLayout) view1;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl1.getLayoutParams();
            layoutParams.setMargins(0, Local.dip2px(new Float(0.5)), 0, 0);
            rl1.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onRightClick() {
        Bundle bundle = new Bundle();
        // Opens the in-app web view with type 101 on the FAQ page; Strings.ToBeDemonstrationH5New
        // builds the full URL from the relative path.
        bundle.putInt("type", 101);
        bundle.putString("url", Strings.ToBeDemonstrationH5New("/static/minipro/faq.html"));
        GoPageUtil.goPage(WeChatProgramActivity.this, AcWebView.class, bundle);
        UIUtils.anim2Left(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The product, project, gexing_skin and pintuan items all open WeChatProductActivity
            // and differ only in the "type" extra (SECTION2, SECTION1, SECTION3, SECTION4).
            case R.id.product_setting:
                Bundle bundle2 = new Bundle();
                bundle2.putString("type", "SECTION2");
                GoPageUtil.goPage(WeChatProgramActivity.this, WeChatProductActivity.class, bundle2);
                UIUtils.anim2Left(this);
                break;
            case R.id.project_setting:
                Bundle bundle = new Bundle();
                bundle.putString("type", "SECTION1");
                GoPageUtil.goPage(WeChatProgramActivity.this, WeChatProductActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case R.id.fendianshezhi:
                GoPageUtil.goPage(WeChatProgramActivity.this, WeChatBannerActivity.class);
                UIUtils.anim2Left(this);
                break;
            case R.id.red_setting:
                GoPageUtil.goPage(WeChatProgramActivity.this, HuiActivity.class);
                UIUtils.anim2Left(this);
                break;
            case R.id.gexing_skin:
                Bundle b = new Bundle();
                b.putString("type", "SECTION3");
                GoPageUtil.goPage(WeChatProgramActivity.this, WeChatProductActivity.class, b);
                UIUtils.anim2Left(this);
                break;
            case R.id.xianshi_setting:
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("isUpdate", true);
                GoPageUtil.goPage(WeChatProgramActivity.this, DealListActivity.class, bundle1);
                UIUtils.anim2Left(this);
                break;
            // The flag is flipped before the request so switchTotal sends the new value; for
            // example, a flag going from false to true sends "1".
            case R.id.total_money:
                isTotalSwitch = !isTotalSwitch;
                switchTotal();
                break;
            case R.id.account_record:
                isRecordSwitch = !isRecordSwitch;
                switchAccountRecord();
                break;
            case R.id.pintuan_setting: {
                Bundle b1 = new Bundle();
                b1.putString("type", "SECTION4");
                GoPageUtil.goPage(WeChatProgramActivity.this, WeChatProductActivity.class, b1);
                UIUtils.anim2Left(this);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Runs on the main thread for posted SkinColorEvents; it only records the selected color and
     * updates no view.
     */
    public void onEventMainThread(SkinColorEvent event) {
        event.getSkin();
        defaultColor=event.getSelectedColor();
    }

    private void switchTotal() {

        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // Sends "1" for on and "0" for off, the same encoding the load reads back from
                // MAINPAGE_BALANCE_VISIBLE.
                return SettingService.getInstance().switchTotal(isTotalSwitch ? "1" : "0");
            }

            @Override
            public void callback(int rc, String url, BaseModel object, AjaxStatus status) {
                if (rc == 0) {
                    if (isTotalSwitch) {
                        totalSwitch.setImageResource(R.drawable.btn_handle_true);
                    } else {
                        totalSwitch.setImageResource(R.drawable.btn_handle_false);
                    }
                    UIUtils.showToast(WeChatProgramActivity.this, "设置成功");
                } else {
                    // On failure the flag is reverted and the image is left untouched, so both
                    // still show the old state and no toast appears.
                    isTotalSwitch = !isTotalSwitch;
                }
            }
        });
    }

    private void switchAccountRecord() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // Passes the flag as a boolean, whereas switchTotal sends a string.
                return SettingService.getInstance().updateAccount(isRecordSwitch);
            }

            @Override
            public void callback(int rc, String url, BaseModel object, AjaxStatus status) {
                if (rc == 0) {
                    if (isRecordSwitch) {
                        recordSwitch.setImageResource(R.drawable.btn_handle_true);
                    } else {
                        recordSwitch.setImageResource(R.drawable.btn_handle_false);
                    }
                    UIUtils.showToast(WeChatProgramActivity.this, "设置成功");
                } else {
                    // Same rollback as in switchTotal: the flag returns to the value the unchanged
                    // image still shows.
                    isRecordSwitch = !isRecordSwitch;
                }
            }
        });
    }
}
