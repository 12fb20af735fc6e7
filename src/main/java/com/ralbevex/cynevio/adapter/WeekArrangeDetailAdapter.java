/*
 * Draws a weekly duty grid, one row per clerk with seven day cells, and records taps that change a
 * cell's duty. On bind each cell is tagged with its row position and a day number, then styled
 * from that day's duty type, with a missing day drawn as rest. A tap reads the duty currently
 * chosen in WeekArrangeActivity.settingModel, restyles the cell, writes the duty into the row
 * model, and stores the matching setting from settingData in a per-clerk update model. Those
 * update models collect in hashMap keyed by clerk code, which getHashMap hands out.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.arrangework.WeekArrangeActivity;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.ArrangeWorkSettingModel;
import com.ralbevex.cynevio.model.SingleBeautyWeekArrangeModel;
import com.ralbevex.cynevio.model.UpdateSBWeekArrangeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeekArrangeDetailAdapter extends BaseArrayAdapter<SingleBeautyWeekArrangeModel, WeekArrangeDetailAdapter
        .ViewHolder> implements View.OnClickListener {

    /**
     * The duty settings a tap can resolve to; getDutyType returns the first whose duty type equals
     * the chosen code.
     */
    private ArrayList<ArrangeWorkSettingModel> settingData;

    /**
     * The same list given to the base adapter; onClick indexes it with the row_num tag to find the
     * tapped clerk's model.
     */
    private List<SingleBeautyWeekArrangeModel> data;

    /**
     * One update model per clerk that has been tapped, holding only the days changed; nothing in
     * this class clears it, so entries add up over all taps.
     */
    private HashMap<String,UpdateSBWeekArrangeModel> hashMap = new HashMap<>();
    public WeekArrangeDetailAdapter(Context c, List<SingleBeautyWeekArrangeModel> data, ArrayList<ArrangeWorkSettingModel>
            settingData) {
        super(c, R.layout.item_week_arrange_detail,data);
        this.data = data;
        this.settingData = settingData;
    }

    /**
     * Returns the live map, so later taps keep changing what a caller already holds.
     */
    public HashMap<String, UpdateSBWeekArrangeModel> getHashMap() {
        return hashMap;
    }

    /**
     * Tags must be set on every bind because views are recycled: a cell's row_num and vertical_num
     * are what onClick uses to find the clerk and day. day1 is Sunday (7) and day2 to day7 are
     * Monday to Saturday (1 to 6).
     */
    @Override
    protected View initView(int position, final ViewHolder viewHolder, SingleBeautyWeekArrangeModel singleBeautyWeekArrangeModel, View view, ViewGroup viewGroup) {
        // For example, the first cell of row 3 gets row_num 3 and vertical_num 7, so a tap on it
        // edits data.get(3)'s Sunday.
        viewHolder.day1.setTag(R.id.row_num,position);
        viewHolder.day1.setTag(R.id.vertical_num,7);
        // The adapter itself handles clicks for all cells, telling them apart only by their tags.
        viewHolder.day1.setOnClickListener(this);

        viewHolder.day2.setTag(R.id.row_num,position);
        viewHolder.day2.setTag(R.id.vertical_num,1);
        viewHolder.day2.setOnClickListener(this);

        viewHolder.day3.setTag(R.id.row_num,position);
        viewHolder.day3.setTag(R.id.vertical_num,2);
        viewHolder.day3.setOnClickListener(this);

        viewHolder.day4.setTag(R.id.row_num,position);
        viewHolder.day4.setTag(R.id.vertical_num,3);
        viewHolder.day4.setOnClickListener(this);

        viewHolder.day5.setTag(R.id.row_num,position);
        viewHolder.day5.setTag(R.id.vertical_num,4);
        viewHolder.day5.setOnClickListener(this);

        viewHolder.day6.setTag(R.id.row_num,position);
        viewHolder.day6.setTag(R.id.vertical_num,5);
        viewHolder.day6.setOnClickListener(this);

        viewHolder.day7.setTag(R.id.row_num,position);
        viewHolder.day7.setTag(R.id.vertical_num,6);
        viewHolder.day7.setOnClickListener(this);

        // A null day model is drawn as rest and tagged QUANXIU; a non-null one is styled by its
        // duty type, which must be non-null.
        if(singleBeautyWeekArrangeModel.getMonday()!=null){
            String dutyType =singleBeautyWeekArrangeModel.getMonday().getDutyType();
            matchDutyType(viewHolder.day2, dutyType);
        }else{

            setTextViewStyle(viewHolder.day2,"休",getContext().getResources().getColor(R.color
                    .duty_rest_text), R.drawable.duty_rest_arrange_type_bg);
            viewHolder.day2.setTag(R.id.arrange_type,"QUANXIU");
        }
        if(singleBeautyWeekArrangeModel.getTuesday()!=null){
            String dutyType = singleBeautyWeekArrangeModel.getTuesday().getDutyType();
            matchDutyType(viewHolder.day3, dutyType);
        }else{
            setTextViewStyle(viewHolder.day3,"休",getContext().getResources().getColor(R.color
                    .duty_rest_text), R.drawable.duty_rest_arrange_type_bg);
            viewHolder.day3.setTag(R.id.arrange_type,"QUANXIU");
        }
        if(singleBeautyWeekArrangeModel.getWednesday()!=null){
            String dutyType = singleBeautyWeekArrangeModel.getWednesday().getDutyType();
            matchDutyType(viewHolder.day4, dutyType);
        }else{

            setTextViewStyle(viewHolder.day4,"休",getContext().getResources().getColor(R.color
                    .duty_rest_text), R.drawable.duty_rest_arrange_type_bg);
            viewHolder.day4.setTag(R.id.arrange_type,"QUANXIU");
        }
        if(singleBeautyWeekArrangeModel.getThursday()!=null){
            String dutyType = singleBeautyWeekArrangeModel.getThursday().getDutyType();
            matchDutyType(viewHolder.day5, dutyType);
        }else{
            setTextViewStyle(viewHolder.day5,"休",getContext().getResources().getColor(R.color
                    .duty_rest_text), R.drawable.duty_rest_arrange_type_bg);
            viewHolder.day5.setTag(R.id.arrange_type,"QUANXIU");
        }
        if(singleBeautyWeekArrangeModel.getFriday()!=null){
            String dutyType = singleBeautyWeekArrangeModel.getFriday().getDutyType();
            matchDutyType(viewHolder.day6, dutyType);
        }else{
            setTextViewStyle(viewHolder.day6,"休",getContext().getResources().getColor(R.color
                    .duty_rest_text), R.drawable.duty_rest_arrange_type_bg);
            viewHolder.day6.setTag(R.id.arrange_type,"QUANXIU");
        }
        if(singleBeautyWeekArrangeModel.getSaturday()!=null){
            String dutyType = singleBeautyWeekArrangeModel.getSaturday().getDutyType();
            matchDutyType(viewHolder.day7, dutyType);
        }else{
            setTextViewStyle(viewHolder.day7,"休",getContext().getResources().getColor(R.color
                    .duty_rest_text), R.drawable.duty_rest_arrange_type_bg);
            viewHolder.day7.setTag(R.id.arrange_type,"QUANXIU");
        }
        if(singleBeautyWeekArrangeModel.getSunday()!=null){
            String dutyType = singleBeautyWeekArrangeModel.getSunday().getDutyType();
            matchDutyType(viewHolder.day1, dutyType);
        }else{
            setTextViewStyle(viewHolder.day1,"休",getContext().getResources().getColor(R.color
                    .duty_rest_text), R.drawable.duty_rest_arrange_type_bg);
            viewHolder.day1.setTag(R.id.arrange_type,"QUANXIU");
        }

        return view;
    }

    /**
     * Maps the four known codes to a one-character label, a text colour and a background, and tags
     * the cell with the code. Any other code, QUANXIU among them, is drawn as rest without
     * changing the arrange_type tag. A null code throws NullPointerException, since switching on a
     * null String does.
     */
    private void matchDutyType(TextView textView, String dutyType) {
        switch (dutyType){
            case "WANBAN":
                setTextViewStyle(textView,"晚",getContext().getResources().getColor(R.color
                        .duty_evening_text), R.drawable.duty_evening_arrange_type_bg);
                textView.setTag(R.id.arrange_type,dutyType);
                break;
            case "ZAOBAN":
                setTextViewStyle(textView,"早",getContext().getResources().getColor(R.color
                        .duty_morning_text), R.drawable.duty_morning_arrange_type_bg);
                textView.setTag(R.id.arrange_type,dutyType);
                break;
            case "ZHONGBAN":
                setTextViewStyle(textView,"中",getContext().getResources().getColor(R.color
                        .duty_noon_text), R.drawable.duty_noon_arrange_type_bg);
                textView.setTag(R.id.arrange_type,dutyType);
                break;
            case "QUANBAN":
                setTextViewStyle(textView,"全",getContext().getResources().getColor(R.color
                        .duty_whole_text), R.drawable.duty_whole_arrange_type_bg);
                textView.setTag(R.id.arrange_type,dutyType);
                break;
            default:
                setTextViewStyle(textView,"休",getContext().getResources().getColor(R.color
                        .duty_rest_text), R.drawable.duty_rest_arrange_type_bg);
                break;

        }

    }

    /**
     * A new holder is built from the row's seven day cells.
     */
    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        final ViewHolder vHolder = new ViewHolder();
        vHolder.day1 = (TextView) view.findViewById(R.id.item_week_arrange_day1);
        vHolder.day2 = (TextView) view.findViewById(R.id.item_week_arrange_day2);
        vHolder.day3 = (TextView) view.findViewById(R.id.item_week_arrange_day3);
        vHolder.day4 = (TextView) view.findViewById(R.id.item_week_arrange_day4);
        vHolder.day5 = (TextView) view.findViewById(R.id.item_week_arrange_day5);
        vHolder.day6 = (TextView) view.findViewById(R.id.item_week_arrange_day6);
        vHolder.day7 = (TextView) view.findViewById(R.id.item_week_arrange_day7);
        return vHolder;
    }

    @Override
    public void onClick(View v) {
        TextView textView  = (TextView) v;
        // The chosen duty comes from a static field of the activity, which must be set before any
        // tap.
        String dutyType = WeekArrangeActivity.settingModel.getDutyType();

        // The cell is restyled at once, without waiting for a rebind of the row.
        changeTextView(textView,dutyType);
        Integer row = (Integer)v.getTag(R.id.row_num);
        Integer vertical = (Integer) v.getTag(R.id.vertical_num);
        SingleBeautyWeekArrangeModel arrangeModel = data.get(row);

        String clerkCode = arrangeModel.getClerkCode();
        UpdateSBWeekArrangeModel updateSBWeekArrangeModel = hashMap.get(clerkCode);

        // On a clerk's first tap a new update model is made; the put below stores it, and for
        // later taps it re-stores the same object.
        if(null==updateSBWeekArrangeModel){
            updateSBWeekArrangeModel = new UpdateSBWeekArrangeModel();
            updateSBWeekArrangeModel.setClerkCode(clerkCode);
        }
          // The tapped day's model in arrangeModel may be null (drawn as rest); it is made then,
          // so the new duty is stored and a later bind draws it.
          switch (vertical){
              case 1:
                  // getDutyType gives null when no setting has this code, and that null is what
                  // the update model then holds for the day.
                  updateSBWeekArrangeModel.setMonday(getDutyType( dutyType));
                  if (arrangeModel.getMonday() == null) arrangeModel.setMonday(new ArrangeWorkSettingModel());
                  arrangeModel.getMonday().setDutyType(dutyType);
                  break;
              case 2:
                  updateSBWeekArrangeModel.setTuesday(getDutyType(dutyType));
                  if (arrangeModel.getTuesday() == null) arrangeModel.setTuesday(new ArrangeWorkSettingModel());
                  arrangeModel.getTuesday().setDutyType(dutyType);
                  break;
              case 3:
                  updateSBWeekArrangeModel.setWednesday(getDutyType(dutyType));
                  if (arrangeModel.getWednesday() == null) arrangeModel.setWednesday(new ArrangeWorkSettingModel());
                  arrangeModel.getWednesday().setDutyType(dutyType);
                  break;
              case 4:
                  updateSBWeekArrangeModel.setThursday(getDutyType(dutyType));
                  if (arrangeModel.getThursday() == null) arrangeModel.setThursday(new ArrangeWorkSettingModel());
                  arrangeModel.getThursday().setDutyType(dutyType);
                  break;
              case 5:
                  updateSBWeekArrangeModel.setFriday(getDutyType(dutyType));
                  if (arrangeModel.getFriday() == null) arrangeModel.setFriday(new ArrangeWorkSettingModel());
                  arrangeModel.getFriday().setDutyType(dutyType);
                  break;
              case 6:
                  updateSBWeekArrangeModel.setSaturday(getDutyType(dutyType));
                  if (arrangeModel.getSaturday() == null) arrangeModel.setSaturday(new ArrangeWorkSettingModel());
                  arrangeModel.getSaturday().setDutyType(dutyType);
                  break;
              case 7:
                  updateSBWeekArrangeModel.setSunday(getDutyType(dutyType));
                  if (arrangeModel.getSunday() == null) arrangeModel.setSunday(new ArrangeWorkSettingModel());
                  arrangeModel.getSunday().setDutyType(dutyType);
                  break;
              // A vertical_num outside 1 to 7 changes no day, though the clerk's update model is
              // still stored.
              default:
                  break;

          }

        hashMap.put(clerkCode,updateSBWeekArrangeModel);
    }

    /**
     * Unlike matchDutyType, it handles QUANXIU explicitly, sets no tag, and leaves the cell as it
     * was for any unknown code; a null code throws.
     */
    private void changeTextView(TextView textView, String dutyType) {
        switch (dutyType){
            case "WANBAN":
                setTextViewStyle(textView,"晚",getContext().getResources().getColor(R.color
                        .duty_evening_text), R.drawable.duty_evening_arrange_type_bg);
                break;
            case "ZAOBAN":
                setTextViewStyle(textView,"早",getContext().getResources().getColor(R.color
                        .duty_morning_text), R.drawable.duty_morning_arrange_type_bg);
                break;
            case "ZHONGBAN":
                setTextViewStyle(textView,"中",getContext().getResources().getColor(R.color
                        .duty_noon_text), R.drawable.duty_noon_arrange_type_bg);
                break;
            case "QUANBAN":
                setTextViewStyle(textView,"全",getContext().getResources().getColor(R.color
                        .duty_whole_text), R.drawable.duty_whole_arrange_type_bg);
                break;
            case "QUANXIU":
                setTextViewStyle(textView,"休",getContext().getResources().getColor(R.color
                        .duty_rest_text), R.drawable.duty_rest_arrange_type_bg);
                break;
            default:
                break;

        }
    }

    /**
     * Sets label, text colour and background in one call; textColor is a resolved colour value,
     * backgroundDrawableRes a drawable resource id.
     */
    private void setTextViewStyle(TextView textView,String text,int textColor,int backgroundDrawableRes){
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setBackgroundResource(backgroundDrawableRes);
    }

    /**
     * Linear search over settingData returning the first match, or null when none matches; a null
     * code throws on the equals call.
     */
    private ArrangeWorkSettingModel getDutyType(String stringFromTextView) {

        ArrangeWorkSettingModel arrangeWorkSettingModel;
        for (int i = 0; i < settingData.size(); i++) {
            arrangeWorkSettingModel = settingData.get(i);
            if (stringFromTextView.equals((arrangeWorkSettingModel.getDutyType()))) {
                return arrangeWorkSettingModel;
            }
        }

        return null;
    }

    /**
     * Holds the seven day cells of one row, day1 being the Sunday cell.
     */
    public final static class ViewHolder {
        private TextView day1;
        private TextView day2;
        private TextView day3;
        private TextView day4;
        private TextView day5;
        private TextView day6;
        private TextView day7;
    }
}
