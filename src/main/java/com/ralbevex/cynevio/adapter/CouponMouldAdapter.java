/*
 * Shows promotion templates as cells sized from the screen width, each with an image loaded
 * through PicassoUtis (a default icon serves as placeholder and error image), a name, a check
 * overlay when the item is checked, and a NEW badge. setData swaps the backing list and redraws
 * all rows. initView casts the context to ChooseCouponTypeActivity, so the adapter works only when
 * it is built with that activity as its context.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.coupontype.ChooseCouponTypeActivity;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.CouponMould;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.PicassoUtis;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

/*
推广券的adapter
 */
public class CouponMouldAdapter extends BaseArrayAdapter<CouponMould, CouponMouldAdapter.ViewHolder>{

    public CouponMouldAdapter(Context c) {
        super(c, R.layout.item_choose_coupon_type);
    }

    @Override
    public void setData(List<CouponMould> newData){
        // Keeps the caller's list reference instead of copying it, so later changes the caller
        // makes to that list appear at the next redraw.
        data = newData;
        notifyDataSetChanged();
    }

    /**
     * checkView and checkTagImage together form the check overlay. The mouldContent field is found
     * in initViewHolder but initView never fills it.
     */
    static class ViewHolder{
        RelativeLayout mRelativeLayout;
        ImageView mouldImage;//推广模版的图标
        TextView mouldName;//推广模版的名字
        TextView mouldContent;//推广模版的内容
        ImageView newImage;//NEW

        View checkView;
        ImageView checkTagImage;
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
        ViewHolder holder = new ViewHolder();
        // The views are looked up through aq rather than the view argument, so this relies on aq
        // being bound to the row view that is being set up.
        holder.mRelativeLayout = (RelativeLayout) aq.id(R.id.rl_choose_coupon_content).getView();
        holder.mouldImage = aq.id(R.id.im_coupon_mould).getImageView();
        holder.mouldName = aq.id(R.id.tv_coupon_name).getTextView();
        holder.mouldContent = aq.id(R.id.tv_coupon_content).getTextView();
        holder.newImage = aq.id(R.id.im_coupon_new).getImageView();
        holder.checkView = aq.id(R.id.view_coupon_check).getView();
        holder.checkTagImage = aq.id(R.id.im_coupon_check_tag).getImageView();


        return holder;
    }

    @Override
    protected View initView(int position, ViewHolder holder, CouponMould item, View convertView, ViewGroup parent) {
        //按屏幕宽度设置尺寸
        int width = ((ChooseCouponTypeActivity)getContext()).getWindowManager().getDefaultDisplay().getWidth();
        // Cell width is the screen width minus 40dp, divided by 3, and the height is the same
        // amount divided by 2, so each cell is 1.5 times as tall as it is wide. For example,
        // 1080px with 40dp = 120px gives 960/3 = 320px wide and 960/2 = 480px tall.
        LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams((width - UIUtils.dp2px(getContext(),40))/3, (width - UIUtils.dp2px(getContext(),40))/2);
        holder.mRelativeLayout.setLayoutParams(lp);

        //设置图片
        PicassoUtis.loadImageWithSize(getContext(), item.getImgUrl(), holder.mouldImage,R.drawable.icon_gene_normal,R.drawable.icon_gene_normal);

        //设置名字
        holder.mouldName.setText(Strings.text(item.getObjName()));

        //设置对勾
        if(item.isCheck()) {
            // The overlay view and the tag image are always switched together, so a reused cell
            // shows both or neither.
            holder.checkView.setVisibility(View.VISIBLE);
            holder.checkTagImage.setVisibility(View.VISIBLE);
        }else {
            holder.checkView.setVisibility(View.GONE);
            holder.checkTagImage.setVisibility(View.GONE);
        }

        //设置New的显示
        if(item.isIsNew()) {
            holder.newImage.setVisibility(View.VISIBLE);
        }
        else {
            holder.newImage.setVisibility(View.GONE);
        }

        // Returns the convertView it was given; only the holder's child views were changed.
        return convertView;
    }
}
