/*
 * Lets the user choose a reminder's unit, lead time and time of day from wheel pop-ups, builds a
 * readable description and an offset in seconds, and returns detail, id and second as an OK result
 * when the right-hand text is tapped. The reminder kind comes from the "type" intent extra and
 * decides which rows show, whether the unit is fixed, and the sign of the offset. Each row click
 * records in types which row opened the shared wheel, and onEvent reads that field to apply the
 * pick, so the two must stay paired. Picking a different unit clears every later choice.
 */
package com.ralbevex.cynevio.activity.notification;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.ItemModel;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWStringWheel;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.ParamProductType;

public class CustomSettingActivity extends BaseAc implements
        OnEventListener<Integer>, View.OnClickListener {
    private String type;
    private TextView tv_unit;
    private TextView tv_time;
    private TextView tv_time_point;
    /**
     * One wheel is rebuilt on every row click. onEvent indexes this instance's list, so the event
     * must come from the wheel created last.
     */
    private PWStringWheel shopSpinner;
    /**
     * Holds "unit", "time" or "time_point". Any other value falls into the time-of-day branch of
     * onEvent.
     */
    private String types;
    /**
     * Raw name of the chosen lead-time item, with "0" meaning the same day. It is parsed as an int
     * to compute second.
     */
    private String time;
    /**
     * Offset in seconds derived from time and unit. It is negative for SHUYUAN and 0 until a lead
     * time is picked.
     */
    private int second;
    private String detail;
    /**
     * Id of the chosen time-of-day item. It stays 0 for kinds whose time-of-day row is hidden.
     */
    private int id;
    /**
     * Unit name. It is pinned to "天" for SHENGRI and JINGQI, and otherwise set from the unit
     * wheel.
     */
    private String unit;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_custom_setting);
        type = getIntent().getStringExtra("type");
        setTitle("自定义设置");
        setRightText("保存");
        initView();
    }

    private void initView() {
        // These three kinds hide the time-of-day row, so their detail comes only from the
        // lead-time pick.
        if (type.equals("YUYUE") || type.equals("SHUYUAN")
                || type.equals("SHIXIAOKA")){
            aq.id(R.id.ll_time_point).gone();
        }
        // For SHENGRI and JINGQI the unit row gets no click listener, so "天" cannot be changed.
        if(type.equals("SHENGRI") || type.equals("JINGQI")){
            aq.id(R.id.tv_unit).text("天");
            unit = "天";
        }else{
            aq.id(R.id.ll_unit).clicked(this);
        }
        tv_unit = aq.id(R.id.tv_unit).getTextView();
        tv_time = aq.id(R.id.tv_time).getTextView();
        tv_time_point = aq.id(R.id.tv_time_point).getTextView();
        aq.id(R.id.ll_time).clicked(this);
        aq.id(R.id.ll_time_point).clicked(this);
    }

    @Override
    public void onClick(View v) {
        // types is set before the checks below. A click rejected with a toast still changes it,
        // but it shows no wheel.
        switch (v.getId()) {
            case R.id.ll_unit:
                types = "unit";
                // A down arrow marks the open wheel, and onEvent swaps in an up arrow after a
                // pick. setBounds is needed because setCompoundDrawables draws nothing without
                // bounds.
                Drawable drawable = getResources().getDrawable(R.drawable.btn_arraw_down);
                drawable.setBounds(0, 0,
                        drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_unit.setCompoundDrawables(null, null, drawable, null);
                shopSpinner = new PWStringWheel(this, ParamProductType.getUnitList1());
                shopSpinner.setOnOKListener(this);
                shopSpinner.show(v);
                break;
            case R.id.ll_time:
                types = "time";
                // The lead-time list depends on the unit label, so a unit must be chosen first.
                if(Strings.isNull(tv_unit.getText().toString())){
                    UIUtils.showToast(this, "请选择单位");
                    return ;
                }
                Drawable drawable1 = getResources().getDrawable(R.drawable.btn_arraw_down);
                drawable1.setBounds(0, 0,
                        drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                tv_time.setCompoundDrawables(null, null, drawable1, null);
                // Minutes use getTimeList and hours use getTimeList1. The fixed-day kinds use
                // getTimeList2, and any other unit uses getTimeList3.
                if(tv_unit.getText().toString().equals("分钟")){
                    shopSpinner = new PWStringWheel(this, ParamProductType.getTimeList());
                    shopSpinner.setOnOKListener(this);
                    shopSpinner.show(v);
                }else if(tv_unit.getText().toString().equals("小时")){
                    shopSpinner = new PWStringWheel(this, ParamProductType.getTimeList1());
                    shopSpinner.setOnOKListener(this);
                    shopSpinner.show(v);
                }else if(type.equals("SHENGRI") || type.equals("JINGQI")){
                    shopSpinner = new PWStringWheel(this, ParamProductType.getTimeList2());
                    shopSpinner.setOnOKListener(this);
                    shopSpinner.show(v);
                }else{
                    shopSpinner = new PWStringWheel(this, ParamProductType.getTimeList3());
                    shopSpinner.setOnOKListener(this);
                    shopSpinner.show(v);
                }
                break;
            case R.id.ll_time_point:
                types = "time_point";
                // A time of day needs both a unit and a lead time, because its description is
                // built from the lead time.
                if(Strings.isNull(tv_unit.getText().toString())){
                    UIUtils.showToast(this, "请选择单位");
                    return ;
                }
                if(Strings.isNull(tv_time.getText().toString())){
                    UIUtils.showToast(this, "请选择时间");
                    return ;
                }
                Drawable drawable2 = getResources().getDrawable(R.drawable.btn_arraw_down);
                drawable2.setBounds(0, 0,
                        drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                tv_time_point.setCompoundDrawables(null, null, drawable2, null);

                shopSpinner = new PWStringWheel(this, ParamProductType.getTimeList4());
                shopSpinner.setOnOKListener(this);
                shopSpinner.show(v);
                break;
        }
    }

    /**
     * Values are returned as they stand. Unpicked fields go back as null or 0 under the keys
     * "detail", "id" and "second".
     */
    @Override
    public void onRightClick() {
        super.onRightClick();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("detail", detail);
        bundle.putInt("id", id);
        bundle.putInt("second", second);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    public void onEvent(View view, EventAction<Integer> event) {
        // event.obj is the position of the picked row in the wheel's item list.
        ItemModel item = shopSpinner.getShops().get(
                event.obj.intValue());
        if(types.equals("unit")){
            // Choosing a unit different from the current one clears the lead-time, time-of-day and
            // description labels and resets time, detail, second and id. The first pick, or the
            // same unit again, keeps them.
            if (!Strings.isNull(unit)) {
                if (!unit.equals(item.getName())) {
                    aq.id(R.id.tv_time).text("");
                    aq.id(R.id.tv_time_point).text("");
                    aq.id(R.id.tv_time_detail).text("");
                    time = null;
                    detail = null;
                    second = 0;
                    id = 0;
                }
            }
            aq.id(R.id.tv_unit).text(item.getName());
            unit = item.getName();
            Drawable drawable = getResources().getDrawable(R.drawable.btn_arraw_up);
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(), drawable.getMinimumHeight());
            aq.id(R.id.tv_unit).getTextView().setCompoundDrawables(null, null, drawable, null);
        }else if (types.equals("time")) {
            // A new lead time clears only the time-of-day label. id keeps its earlier value, and
            // for SHENGRI and JINGQI detail does too.
            if (!Strings.isNull(time)) {
                if (!time.equals(item.getName())) {
                    aq.id(R.id.tv_time_point).text("");
                }
            }
            // "0" is displayed as "当天", but time keeps "0", so the parse and the description below
            // still see the number.
            if(item.getName().equals("0")){
                aq.id(R.id.tv_time).text("当天");
            }else {
                aq.id(R.id.tv_time).text(item.getName());
            }
            time = item.getName();
            int i = Integer.parseInt(time);
            Drawable drawable = getResources().getDrawable(R.drawable.btn_arraw_up);
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(), drawable.getMinimumHeight());
            aq.id(R.id.tv_time).getTextView().setCompoundDrawables(null, null, drawable, null);
            // For example, YUYUE with time "30" and unit "分钟" gives "提前30分钟提醒". SHENGRI and JINGQI
            // get no description here, and theirs comes from the time-of-day pick.
            if(type.equals("YUYUE") || type.equals("SHIXIAOKA")) {
                aq.id(R.id.tv_time_detail).text("提前" + time + unit + "提醒");
                detail = "提前" + time + unit + "提醒";
            }else if(type.equals("SHUYUAN")){
                aq.id(R.id.tv_time_detail).text("超过" + time + unit + "未到店提醒");
                detail = "超过" + time + unit + "未到店提醒";
            }
            // Minutes are multiplied by 60, hours by 3600, and any other unit by 86400, with
            // SHUYUAN negated. For example, YUYUE at 30 minutes gives 1800, SHUYUAN at 2 hours
            // gives 2*60*-60 = -7200, and SHENGRI at 3 days gives 259200.
            if(unit.equals("分钟")){
                if (type.equals("SHUYUAN")) {
                    second = i * -60;
                } else {
                    second = i * 60;
                }
            }else if(unit.equals("小时")){
                if (type.equals("SHUYUAN")) {
                    second = i * 60 * -60;
                } else {
                    second = i * 60 * 60;
                }
            }else if(type.equals("SHUYUAN")){
                second = i * 24 * 60 * -60;
            } else {
                second = i * 24 * 60 * 60;
            }
        } else {
            // The time-of-day pick is applied only once a lead time exists, and otherwise the
            // selection is ignored. It overwrites detail and always writes the unit as "天". For
            // example, time "3" with item name X gives "提前3天X提醒", and time "0" gives "按当天X提醒".
            if (!Strings.isNull(time)) {
                String name = item.getName();
                id = item.getId();
                if(time.equals("0")){
                    aq.id(R.id.tv_time_detail).text("按当天" + name + "提醒");
                    detail = "按当天" + name + "提醒";
                }else{
                    aq.id(R.id.tv_time_detail).text("提前" + time + "天" + name + "提醒");
                    detail = "提前" + time + "天" + name + "提醒";
                }
                aq.id(R.id.tv_time_point).text(name);
                Drawable drawable5 = getResources().getDrawable(R.drawable.btn_arraw_up);
                drawable5.setBounds(0, 0,
                        drawable5.getMinimumWidth(), drawable5.getMinimumHeight());
                tv_time_point.setCompoundDrawables(null, null, drawable5, null);
            }
        }
    }
}
