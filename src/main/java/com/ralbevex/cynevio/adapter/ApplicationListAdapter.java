/*
 * Binds one permission item per grid cell: its icon, its name, a status icon chosen by the status
 * code and an optional count badge. The badge comes from the RedPoint set through setRedPoint.
 * Only four specific item codes each read their own counter from it. A click on the cell passes
 * the item's code to the OnMyListItemClickListener, which ApplicationGroupAdapterNew installs to
 * forward it further. initViewHolder saves the badge's original background so initView can restore
 * it on reused views.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.ApplicationPermissionInfoEntity;
import com.ralbevex.cynevio.model.RedPoint;
import com.ralbevex.cynevio.util.Strings;

public class ApplicationListAdapter extends
		BaseArrayAdapter<ApplicationPermissionInfoEntity.PermissionItem, ApplicationListAdapter.ViewHolder> {

	public ApplicationListAdapter(Context c) {
		super(c, R.layout.n_group_list_item);
	}

	/**
	 * Source of the badge counts; while null no badge is shown. setRedPoint does not redraw, so it
	 * must be set before the rows are bound.
	 */
	private RedPoint redPoint;

	public void setRedPoint(RedPoint redPoint) {
		this.redPoint = redPoint;
	}
	
	@Override
	protected View initView(int position, ViewHolder holder,
			final ApplicationPermissionInfoEntity.PermissionItem item, View view, ViewGroup parent) {
		aq.id(R.id.n_group_list_item_linear_layout).getView().setBackgroundResource(R.drawable.layout_selector);
		// Shows a badge only when a RedPoint is set and the counter that belongs to this item's
		// code is non-zero; any other code or a zero count hides it.
		if(redPoint!=null
				&&("GZ00HLRZ00".equals(item.getCode())&&redPoint.getNursingDiary().getNewNum()!=0
				|| "GZ00HF0000".equals(item.getCode())&&redPoint.getRevisitting().getNewNum()!=0
				|| "GZ00GZZJ00".equals(item.getCode())&&redPoint.getSummaries().getNewNum()!=0
				|| "GZ00FX0000".equals(item.getCode())&&redPoint.getShareNum()!=0)){
			// Restores the original badge background first, because a reused row may still carry
			// the over-99 background set below.
			aq.id(R.id.tag_count).getTextView().setBackgroundDrawable(holder.countBg);
			// Each branch shows its count as text; above 99 the text is capped to "99+" and the
			// background is switched to shape_red_circle_t, so 150 shows "99+" while 42 shows
			// "42".
			if("GZ00HLRZ00".equals(item.getCode())&&redPoint.getNursingDiary().getNewNum()!=0){
				aq.id(R.id.tag_count).getTextView().setVisibility(View.VISIBLE);
				aq.id(R.id.tag_count).getTextView().setText(Strings.text(redPoint.getNursingDiary().getNewNum()));
				if(redPoint.getNursingDiary().getNewNum()>99){
					aq.id(R.id.tag_count).getTextView().setText("99+");
					Drawable background = getContext().getResources().getDrawable(R.drawable.shape_red_circle_t);
					aq.id(R.id.tag_count).getTextView().setBackgroundDrawable(background);
				}
			}else if("GZ00HF0000".equals(item.getCode())&&redPoint.getRevisitting().getNewNum()!=0){
				aq.id(R.id.tag_count).getTextView().setVisibility(View.VISIBLE);
				aq.id(R.id.tag_count).getTextView().setText(Strings.text(redPoint.getRevisitting().getNewNum()));
				if(redPoint.getRevisitting().getNewNum()>99){
					aq.id(R.id.tag_count).getTextView().setText("99+");
					Drawable background = getContext().getResources().getDrawable(R.drawable.shape_red_circle_t);
					aq.id(R.id.tag_count).getTextView().setBackgroundDrawable(background);
				}
			}else if("GZ00GZZJ00".equals(item.getCode())&&redPoint.getSummaries().getNewNum()!=0){
				aq.id(R.id.tag_count).getTextView().setVisibility(View.VISIBLE);
				aq.id(R.id.tag_count).getTextView().setText(Strings.text(redPoint.getSummaries().getNewNum()));
				if(redPoint.getSummaries().getNewNum()>99){
					aq.id(R.id.tag_count).getTextView().setText("99+");
					Drawable background = getContext().getResources().getDrawable(R.drawable.shape_red_circle_t);
					aq.id(R.id.tag_count).getTextView().setBackgroundDrawable(background);
				}
			}else if("GZ00FX0000".equals(item.getCode())&&redPoint.getShareNum()!=0){
				aq.id(R.id.tag_count).getTextView().setVisibility(View.VISIBLE);
				aq.id(R.id.tag_count).getTextView().setText(Strings.text(redPoint.getShareNum()));
				if(redPoint.getShareNum()>99){
					aq.id(R.id.tag_count).getTextView().setText("99+");
					Drawable background = getContext().getResources().getDrawable(R.drawable.shape_red_circle_t);
					aq.id(R.id.tag_count).getTextView().setBackgroundDrawable(background);
				}
			}else {
				aq.id(R.id.tag_count).getTextView().setVisibility(View.GONE);
			}

		}else{
			// Hidden explicitly so a reused row does not keep a badge from an earlier item.
			aq.id(R.id.tag_count).getTextView().setVisibility(View.GONE);
		}
		holder.image.setImageResource(item.getResId());
		holder.text.setText(item.getName());
		// Status 1 and 2 pick the reduce and add icons and 3 the unselected icon; any other value
		// clears the image with resource 0.
		if(item.getStatus() ==1){
			holder.statusImg.setImageResource(R.drawable.icon_function_reduce);
		}else if(item.getStatus() ==2){
			holder.statusImg.setImageResource(R.drawable.icon_function_add);
		}else if(item.getStatus() ==3){
			//选
			holder.statusImg.setImageResource(R.drawable.icon_function_selected_false);
		}else{
			holder.statusImg.setImageResource(0);
		}
		
		// Forwards the code through clickListener, which must be set through
		// setListItemClickListener before the user taps.
		aq.id(R.id.group_list_item).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				clickListener.setOnItemClick(view, item.getCode());
			}
		});
		
		return view;
	}

	@Override
	protected ViewHolder initViewHolder(View view, ViewHolder temp) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.image = (ImageView) view.findViewById(R.id.group_list_item_img);
		viewHolder.text = (TextView) view.findViewById(R.id.group_list_item_text);
		viewHolder.statusImg = (ImageView) view.findViewById(R.id.n_group_list_item_right_img);
		// Captures the layout's own badge background once per holder so it can be reapplied on
		// every bind.
		viewHolder.countBg = view.findViewById(R.id.tag_count).getBackground();
		return viewHolder;
	}

	private OnMyListItemClickListener clickListener;
	
	public interface OnMyListItemClickListener {
		public void setOnItemClick(View view,String code);
	}

	public void setListItemClickListener(OnMyListItemClickListener onOderListItemClickListener) {
		this.clickListener = onOderListItemClickListener;
	}
	
	/**
	 * Views looked up once per inflated row, plus the badge's original background.
	 */
	public static final class ViewHolder {
		private ImageView image;
		private TextView text;
		private ImageView statusImg;
		private Drawable countBg;
	}
}
