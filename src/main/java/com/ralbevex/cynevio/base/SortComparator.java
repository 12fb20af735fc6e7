/*
 * Sorts items by a value the subclass extracts and keeps a separate ascending or descending flag
 * for each sortable column, chosen by type. The same type and flags drive setIcon, which shows the
 * marker for the current column and the arrow on its radio button.
 */
package com.ralbevex.cynevio.base;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.RadioButton;

import com.ralbevex.cynevio.R;

import java.util.Comparator;

public abstract class SortComparator<T> implements Comparator<T> {

	protected int type ;
	/**
	 * One flag per column, false meaning ascending; type must index into it, or isDesc and setDesc
	 * throw.
	 */
	protected boolean[] arrIsDesc;
	
	public SortComparator(int colums){
		arrIsDesc = new boolean[colums];
	}
	
	/**
	 * Resets to column 0 with every column ascending, keeping the column count.
	 */
	public void init(){
		type = 0;
		arrIsDesc = new boolean[arrIsDesc.length];
	}
	
	protected abstract Comparable getSortValue(T data);
	
	public boolean isDesc() {
		return arrIsDesc[type];
	}
	
	public void setDesc(boolean desc){
		arrIsDesc[type] = desc;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int compare(T lhs, T rhs) {
		int compare = 0;
		Comparable v1 = getSortValue(lhs);
		Comparable v2 = getSortValue(rhs);
		// Null values sort before non-null ones in ascending order and after them in descending
		// order, because the result is negated.
		if(v1==null && v2==null)
			compare = 0;
		else if(v1==null)
			compare = -1;
		else if(v2==null)
			compare = 1;
		else
			 compare = v1.compareTo(v2);
		
		// E.g. values 3 and 5 give a negative compare; with descending on it becomes positive, so
		// 5 sorts first.
		return isDesc()?-compare:compare;
	}
	
	/**
	 * imgIds and ids are indexed by column number; only the image at index type is visible.
	 */
	public void setIcon(AQ aq,int[] imgIds,int[] ids){
		for (int i = 0; i < imgIds.length; i++) {
			aq.id(imgIds[i]);
			if(this.type==i){
				aq.visible();
			}else
				aq.invisible();
		}
		
		setIcon(aq,ids);
	}
	
	public void setIcon(AQ aq,int[] ids){
		
		Resources res = aq.getContext().getResources();
		int desc = isDesc()?R.drawable.icon_sort_desc_current:R.drawable.icon_sort_asc_current;
		Drawable descDrawable = res.getDrawable(R.drawable.icon_sort_desc);
		Drawable currentDrawable = res.getDrawable(desc);
		descDrawable.setBounds(0, 0, descDrawable.getMinimumWidth(), descDrawable.getMinimumHeight());
		// Uses the plain arrow's size for both drawables, so every button's icon takes the same
		// space.
		currentDrawable.setBounds(0, 0, descDrawable.getMinimumWidth(), descDrawable.getMinimumHeight());
		
		for (int i = 0; i < ids.length; i++) {
			RadioButton text = (RadioButton) aq.id(ids[i]).getView();
			
			if(i!=type){
				text.setCompoundDrawables(null, null,descDrawable, null);
			}else{
				text.setCompoundDrawables(null, null,currentDrawable, null);
				text.setChecked(true);
			}
		}
	}
	
}
