/*
 * Lists stock apply records in one of two display modes, fixed at construction by type. During
 * binding, each record's apply items get their inventory item version copied onto their SKU. Mode
 * 1 shows the status after a fixed prefix, the first item's product name and the creator. Mode 2
 * shows the type name with the status or a placeholder, the apply code and the creator. Any other
 * type binds only the time.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.stock.ApplyItem;
import com.ralbevex.cynevio.entity.stock.StockApply;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Strings;

public class ApplyListAdapter extends
		BaseArrayAdapter<StockApply, ApplyListAdapter.ViewHolder> {
	/**
	 * Display mode: 1 or 2 select the branches in initView. It never changes, so the rows of one
	 * adapter always share one mode.
	 */
	private int type;

	public ApplyListAdapter(Context c, int resourceId,int type) {
		super(c, resourceId);
		this.type = type;
	}

	@Override
	protected ViewHolder initViewHolder(View view, ViewHolder temp) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.time = aq.id(R.id.item_stock_left_one_text_view).getTextView();
		viewHolder.types = aq.id(R.id.item_stock_right_one_text_view).getTextView();
		viewHolder.productName = aq.id(R.id.item_stock_left_two_text_view).getTextView();
		viewHolder.productNum = aq.id(R.id.item_stock_right_two_text_view).getTextView();
		viewHolder.proName = aq.id(R.id.pro_name).getTextView();
		viewHolder.peopleTv = aq.id(R.id.people_tv).getTextView();
		viewHolder.contentRel = (LinearLayout) aq.id(R.id.contentRel).getView();
		return viewHolder;
	}

	@Override
	protected View initView(int position, ViewHolder holder,
			StockApply item, View view, ViewGroup parent) {
		holder.time.setText(Strings.longToDateHHMM(item.getCreateTime(), false));
		// Mutates the model on every bind: for each apply item that has both a SKU and an
		// inventory item, the item's version is written onto the SKU, and null entries are
		// skipped.
		if(item.getInventoryApplyItemModels()!=null){
			for (ApplyItem entity : item.getInventoryApplyItemModels()) {
				if(entity==null||entity.getInventorySku()==null||entity.getInventoryItem()==null)continue;
				entity.getInventorySku().setVersion(entity.getInventoryItem().getVersion());
			}
		}
		// Mode 1 hides the count view and shows the content block; the prefix and the status go
		// into types in two colours through UIUtils.textViewDifferenceColor.
		if(type==1){
			holder.productNum.setVisibility(View.GONE);
			holder.contentRel.setVisibility(View.VISIBLE);
			UIUtils.textViewDifferenceColor(holder.types, "总店调回：", Strings.text(item.getStatusName()), getContext().getResources().getColor(R.color.text_color), getContext().getResources().getColor(R.color.stock_red));
			if(item.getInventoryApplyItemModels()!=null&&!item.getInventoryApplyItemModels().isEmpty()){
				// Only the first apply item is shown. A missing SKU shows an empty product name.
				String firstName = item.getInventoryApplyItemModels().get(0).getInventorySku()==null?"":Strings.text(item.getInventoryApplyItemModels().get(0).getInventorySku().getProductName());
				holder.productName.setText(firstName);
				holder.peopleTv.setText("操作人："+Strings.text(item.getCreateUserName()));
				holder.proName.setText(firstName);
			}else{
				holder.productName.setText("");
				holder.peopleTv.setText("");
				holder.proName.setText("");
			}
		}else if(type==2){
			// A status name that Strings.isNull treats as empty is replaced by placeholder text,
			// so the label never ends with a bare colon.
			if(Strings.isNull(item.getStatusName())){
				UIUtils.textViewDifferenceColor(holder.types, item.getTypeName()+"：", "暂无",getContext().getResources().getColor(R.color.text_color), getContext().getResources().getColor(R.color.stock_red));
			}else{
				UIUtils.textViewDifferenceColor(holder.types, item.getTypeName()+"：", Strings.text(item.getStatusName()),getContext().getResources().getColor(R.color.text_color), getContext().getResources().getColor(R.color.stock_red));
			}
				holder.productName.setText(Strings.text(item.getApplyCode()));
			// The creator line appears only when the record has at least one apply item.
			if(item.getInventoryApplyItemModels()!=null&&!item.getInventoryApplyItemModels().isEmpty()){
				holder.productNum.setText("操作人："+Strings.text(item.getCreateUserName()));
			}else{
				holder.productNum.setText("");
			}
		}

		return view;
	}

	class ViewHolder {
		TextView time;

		TextView types;

		TextView productName;

		TextView productNum;
		
		TextView proName;
		
		TextView peopleTv;
		
		LinearLayout contentRel;
	}

}
