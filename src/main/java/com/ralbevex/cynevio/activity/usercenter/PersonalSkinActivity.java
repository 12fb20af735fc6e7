/*
 * Lets the user switch between a default skin color and a personal one, with a marker image
 * showing which is active. The starting mode comes from the "defaultColor" extra. Choosing default
 * sends that color to ThemeService and, on success, posts a SkinColorEvent. Choosing personal
 * opens ColorSelectedActivity, and the returned color is shown only on this screen.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.event.SkinColorEvent;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.service.ThemeService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;

import de.greenrobot.event.EventBus;

/**
 * 个性换肤
 *
 */
public class PersonalSkinActivity extends BaseAc implements View.OnClickListener {

    private static final int PICK_COLOR = 10000;
    private ImageView personalColor;
    private ImageView defaultColor;
    private ImageView defaultStatus;
    private ImageView selectStatus;
    /**
     * True while the personal color is the active choice; it gates saveColor and decides which
     * marker is shown.
     */
    private boolean isPersonal;
    private String defaultColorStr;
    private String pick_color;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_skin);
        findViewById(R.id.personal_color).setOnClickListener(this);
        findViewById(R.id.default_color_rel).setOnClickListener(this);
        personalColor = (ImageView) findViewById(R.id.personal_select_color);
        defaultColor = (ImageView) findViewById(R.id.default_color);
        defaultStatus = (ImageView) findViewById(R.id.default_status);
        selectStatus = (ImageView) findViewById(R.id.select_status);
        //默认颜色
        defaultColorStr = getIntent().getStringExtra("defaultColor");
        setTitle("个性换肤");


        //判断当前状态
        if ("#e53770".equals(defaultColorStr)) {
            isPersonal = false;
            defaultStatus.setVisibility(View.VISIBLE);
            selectStatus.setVisibility(View.INVISIBLE);
        } else {
            isPersonal = true;
            defaultStatus.setVisibility(View.INVISIBLE);
            selectStatus.setVisibility(View.VISIBLE);
            if (defaultColorStr != null) {
                try {
                    personalColor.setBackgroundDrawable(new ColorDrawable(Color.parseColor(defaultColorStr)));
                } catch (Exception e) {
                    UIUtils.showToast(this, "色值初始化错误");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.default_color_rel:
                // saveColor runs before isPersonal is cleared because it saves only while
                // isPersonal is still true. So tapping default while already in default mode sends
                // nothing.
                defaultColorStr = "#e53770";
                saveColor();
                isPersonal = false;
                break;
            case R.id.personal_color:
                Bundle bundle = new Bundle();
                bundle.putString("defaultColor", defaultColorStr);
                GoPageUtil.goPage(this, ColorSelectedActivity.class, bundle, PICK_COLOR);
                // The personal marker is shown only after a color comes back from the picker.
                break;
        }

        // The markers are refreshed from isPersonal after either tap; after a personal-color tap,
        // the flag stays unchanged until the picker returns.
        if (isPersonal) {
            defaultStatus.setVisibility(View.INVISIBLE);
            selectStatus.setVisibility(View.VISIBLE);
        } else {
            defaultStatus.setVisibility(View.VISIBLE);
            selectStatus.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * 保存换膚颜色
     */
    private void saveColor() {
        if (isPersonal) {
            aq.action(new Action<BaseModel>() {

                @Override
                public BaseModel action() {
                    return ThemeService.getInstance().switchTheme(defaultColorStr);
                }

                @Override
                public void callback(int method, String url, BaseModel object, AjaxStatus status) {
                    // The callback treats method 0 as success; it then shows a toast and posts a
                    // SkinColorEvent carrying the default color to EventBus subscribers.
                    if (method == 0) {
                        UIUtils.showToast(PersonalSkinActivity.this, "保存成功");
                        SkinColorEvent skinColorEvent = new SkinColorEvent();
                        skinColorEvent.setSkin("默认颜色");
                        skinColorEvent.setSelectedColor("#e53770");
                        EventBus.getDefault().post(skinColorEvent);
                    }
                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {

            switch (requestCode) {
                case PICK_COLOR:
                    // The picker returns the color without a leading #, so one is added before
                    // parsing. The value is kept in pick_color, and the swatch and marker change,
                    // but nothing is sent to the server here.
                    pick_color = data.getStringExtra("PICK_COLOR");
                    personalColor.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#" + pick_color)));
                    isPersonal = true;
                    defaultStatus.setVisibility(View.INVISIBLE);
                    selectStatus.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
