/*
 * Binds Subject items to rows of the item_subject_list layout. The base adapter calls
 * initViewHolder to collect a row's two text views, then calls initView for each position.
 * initView shows the subject content and shows or hides a marker label according to the item's
 * new-create flag.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Subject;

public class SubjectListAdapter extends BaseArrayAdapter<Subject, SubjectListAdapter.ViewHolder> {
	public static final class ViewHolder {
		private TextView tvName;
		private TextView newCreateTextView;
	}

	@Override
	protected ViewHolder initViewHolder(View v, ViewHolder holder) {
		ViewHolder vh = new ViewHolder();
		vh.tvName = aq.id(R.id.item_subject_list_name_text_view).getTextView();
		vh.newCreateTextView = aq.id(R.id.item_subject_list_new_create_text_view).getTextView();
		return vh;
	}

	@Override
	protected View initView(int position, ViewHolder vh, Subject item, View convertView, ViewGroup parent) {
		// Views are looked up through aq here rather than read from the holder's fields.
		aq.id(R.id.item_subject_list_name_text_view).getTextView().setText(item.getContent());
        if (item.isNewCreate()) {
            aq.id(R.id.item_subject_list_new_create_text_view).visible().getTextView().setText("新话题");
        }else {
            // Hiding the label in this branch stops a reused row from keeping a marker set for an
            // earlier item.
            aq.id(R.id.item_subject_list_new_create_text_view).gone();
        }
		return convertView;
	}
	
    public SubjectListAdapter(Context context) {
        super(context, R.layout.item_subject_list);
    }
}
