/*
 * Shows picked image paths as grid cells, followed by an add tile until maxCount images are
 * present. Each getView inflates a fresh cell, sizes its image, and, when maxCount is 6, resizes
 * the owning GridView to fit the rows. Real images get a cancel button that reports their position
 * through onCancelListener.onCancelClick1. Every bind posts a UiEvent(true) on EventBus. setData
 * only swaps the list reference, so callers must call notifyDataSetChanged themselves.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.event.UiEvent;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.Local;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyMoreHandPicAdapter extends BaseAdapter {

    private Context context;
    private List<String> data;
    /**
     * Keeps the default maxCount of 3 and the default image width.
     */
    public MyMoreHandPicAdapter(Context context, GridView gridView){
        data = new ArrayList<>();
        this.context = context;
        this.mGridView = gridView;
    }
    private int maxCount = 3;
    /**
     * The explicit maxCount and imageWidth replace the field defaults, since field initializers
     * run before the constructor body.
     */
    public MyMoreHandPicAdapter(Context context, GridView gridView,int maxCount,int imageWidth){
        data = new ArrayList<>();
        this.context = context;
        this.mGridView = gridView;
        this.maxCount = maxCount;
        this.imageWidth = imageWidth;
    }
    /**
     * The list must be non-null because getCount and getView call size() on it.
     */
    public void setData( List<String> data){
        this.data = data;
    }
    private GridView mGridView;
    @Override
    public int getCount() {
        // Example with maxCount 3: two images give 3 cells (two plus the add tile), and three
        // images give 3 cells with no add tile. Images past maxCount are never shown.
        return data.size() < maxCount ? data.size() + 1 : maxCount;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the image count are the add tile, which has no item.
        if(position >= data.size()){
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }
    /**
     * Default cell width: screen width minus 70dp, split over three columns.
     */
    private int imageWidth = (Local.getWidthPx() - Local.dip2px(70))/3;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new cell.
        View view = LayoutInflater.from(context).inflate(R.layout.item_more_pic, null);
        RelativeLayout rl_container = (RelativeLayout) view.findViewById(R.id.shop_cover_container);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_grid_image);
        ImageView cancel = (ImageView) view.findViewById(R.id.cancel_pic);

        // Only above API 19 is the image forced into a square 10 px smaller than the cell width.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = imageWidth - 10;
            params.width = imageWidth - 10;
            imageView.setLayoutParams(params);
        }
        final int imageData = data.size();


        // Grid height covers the rows the cells occupy. Example: 4 images give 5 cells, ceil(5/3) =
        // 2 rows, so 2 * imageWidth plus dip2px(20) for the gaps.
        if (maxCount == 6){
            ViewGroup.LayoutParams params = mGridView.getLayoutParams();
            int row = (int) Math.ceil((getCount() / 3.0));
            if (row == 0){
                row = 1;
            }
            int h = row * imageWidth + Local.dip2px(20 * (row - 1));
            params.height = h;
            mGridView.setLayoutParams(params);

        }
        
        // Image cells load their path with default_cover as placeholder and show the cancel
        // button. The add tile loads an empty path with the add icon and hides the cancel button's
        // parent.
        if (position < imageData) {
            ((View) cancel.getParent()).setVisibility(View.VISIBLE);
            GlideUtil.loadImageWithSize(context,data.get(position), imageView,R.drawable.default_cover);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCancelListener != null){
                        onCancelListener.onCancelClick1(position);
                    }
                }
            });
            // The measurement only feeds the log line below.
            cancel.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            Log.i("adapter",cancel.getMeasuredHeight() + "---" + cancel.getMeasuredWidth());

        }else{
            GlideUtil.loadImageWithSize(context,"", imageView,R.drawable.icon_addpic_unfocused);
            ((View) cancel.getParent()).setVisibility(View.GONE);
        }
        // Posted on every bind, so subscribers get one event per cell per layout pass.
        EventBus.getDefault().post(new UiEvent(true));
        return rl_container;
    }

    private onCancelListener onCancelListener;

    /**
     * Only one listener is kept; setting null makes the cancel buttons do nothing.
     */
    public void setOnCancelClickListener(MyMoreHandPicAdapter.onCancelListener onCancelListener){
        this.onCancelListener = onCancelListener;
    }

    public interface onCancelListener{
        void onCancelClick1(int position);
    }
}
