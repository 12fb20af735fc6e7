/*
 * Image picker grid: each ImageItem shows a thumbnail and a selected mark, and a tap toggles
 * selection while capping the total at nine. The constructor marks items whose imagePath appears
 * in the passed pics list. It splits that count into selectTotal, for matches in this grid, and
 * otherTotal, for pics with no match here; both count toward the cap. The same pics list is kept
 * as images and edited in place as items toggle, so the caller sees the selection through its own
 * list, and TextCallback receives the new total after each change. With type 99 a tap hands the
 * path to OnSingleListener instead of toggling.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.BitmapAjaxCallback;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.ImageItem;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Local;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChildImgNurseAdapter extends BaseArrayAdapter<ImageItem, ChildImgNurseAdapter.Holder> {

    /**
     * Target decode width of 128dp in pixels, computed once for all thumbnails.
     */
    private static final int imageWidth = Local.dip2px(128);
    private TextCallback textcallback = null;
    
    private OnSingleListener onSingleListener;
    public interface TextCallback {
        public void onListen(int count);
    }
    /**
     * Number of items in this grid currently selected; changed by taps.
     */
    private int selectTotal = 0;
    /**
     * Paths selected outside this grid; fixed after construction and added to selectTotal when
     * checking the limit.
     */
    private int otherTotal;
    /**
     * The same list object the caller passed as pics, not a copy, so edits here reach the caller.
     */
    public ArrayList<String> images;

    /**
     * 99：单选模式，点击图片直接回调
     */
    private int type;
    
    public ChildImgNurseAdapter(Context context, ArrayList<String> pics,
            List<ImageItem> photoList) {
        super(context, R.layout.item_image_grid, photoList);
        for (ImageItem photoItem : photoList) {
            String pathString = photoItem.imagePath;

            // Example: pics holds 5 paths and 3 match items here, so selectTotal is 3 and
            // otherTotal is 2; items sharing a path are each counted.
            if (pics.contains(pathString)) {
                selectTotal++;
                photoItem.isSelected = true;
            }
        }
        otherTotal = pics.size() - selectTotal;
        images = pics;
    }
    
    
    public void setType(int type){
        this.type = type;
    }
    
    @Override
    protected Holder initViewHolder(View convertView, Holder holder) {
        holder = new Holder();
        holder.iv = (ImageView) convertView.findViewById(R.id.image);
        holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
        holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
        return holder;
    }
    
    @Override
    protected View initView(final int position, final Holder holder, final ImageItem item,
            View convertView, ViewGroup parent) {

        // The thumbnail is preferred; if it is unset or its file is missing, the full image path
        // is used, and if that is missing too the plus icon is shown.
        String tbImgPath = "";
        if (TextUtils.isEmpty(item.thumbnailPath)) {
            tbImgPath = item.imagePath;

        } else {
            tbImgPath = item.thumbnailPath;
        }
        if (!new File(tbImgPath).exists()) {
            tbImgPath=item.imagePath;
        }
        if (!TextUtils.isEmpty(tbImgPath) && new File(tbImgPath).exists()) {
            // The callback is configured in an instance initializer with rotate(true) and the plus
            // icon as fallback; the loaded bitmap is kept in memory cache.
            aq.id(holder.iv).image(new File(tbImgPath), true, imageWidth,new BitmapAjaxCallback(){
                {
                    rotate(true).fallback(R.drawable.icon_plus);
                }
            });
        } else {
            holder.iv.setImageResource(R.drawable.icon_plus);
        }
        if (item.isSelected) {
            holder.selected.setImageResource(R.drawable.icon_data_select);
            holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
        } else {
            holder.selected.setImageResource(R.drawable.btn_toggle_off);
            holder.text.setBackgroundColor(Color.TRANSPARENT);
        }

        // The listener is re-attached on each bind, so it always acts on the item the recycled
        // view now shows.
        holder.iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String imagePath = item.imagePath;
                // Only an existing, non-empty file can be picked; otherwise a toast says the file
                // no longer exists.
                if (new File(imagePath).exists()&&new File(imagePath).length()>0) {
                    // In mode 99 setSingle must have been called first, since the listener is used
                    // without a null check.
                    if(type==99){
                        onSingleListener.OnSingle(imagePath);
                    }else{
                    // The total is taken before toggling, so callbacks report totalSelect ± 1;
                    // with otherTotal 2 and selectTotal 6, selecting reports 9.
                    int totalSelect = otherTotal + selectTotal;
                    if (totalSelect < 9) {
                        item.isSelected = !item.isSelected;
                        if (item.isSelected) {
                            holder.selected.setImageResource(R.drawable.icon_data_select);
                            holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
                            selectTotal++;
                            if (textcallback != null)
                                textcallback.onListen(totalSelect + 1);
                            // The path is added only if absent, so reselecting does not duplicate
                            // it in the caller's list.
                            if(!images.contains(imagePath)){
                                images.add(imagePath);
                            }
                        } else if (!item.isSelected) {
                            holder.selected.setImageResource(R.drawable.btn_toggle_off);
                            holder.text.setBackgroundColor(Color.TRANSPARENT);
                            selectTotal--;
                            if (textcallback != null)
                                textcallback.onListen(totalSelect - 1);
                            images.remove(imagePath);
                        }
                    } else if (totalSelect >= 9) {
                        if (item.isSelected) {
                            item.isSelected = !item.isSelected;
                            holder.selected.setImageResource(R.drawable.btn_toggle_off);
                            holder.text.setBackgroundColor(Color.TRANSPARENT);
                            selectTotal--;
                            if (textcallback != null)
                                textcallback.onListen(totalSelect - 1);
                            images.remove(imagePath);
                        } else {
                            UIUtils.showToast(getContext(), "最多选择9张图片");
                        }
                    }
                    }
                } else
                    UIUtils.showToast(getContext(), "文件已不存在");
            }
        });

        return convertView;
    }
    
    /**
     * Caches the grid cell's image, label and selection mark.
     */
    class Holder {
        private ImageView iv;
        private TextView text;
        private ImageView selected;
    }

    public void setSingle(OnSingleListener onSingleListener){
        this.onSingleListener=onSingleListener;
    }
    
    public void setTextCallback(TextCallback listener) {
        textcallback = listener;
    }
    
    public interface OnSingleListener{
        public void OnSingle(String path);
    }
}
