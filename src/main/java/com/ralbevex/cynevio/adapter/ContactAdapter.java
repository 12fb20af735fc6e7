/*
 * Multi-select contact list in a side-grouped adapter: each row shows name and phone, and tapping
 * the row toggles its selection. Selection lives in two places that setItemSelected keeps in step:
 * each item's selected flag and the caller's selectedArray, which is shared and edited in place.
 * Phones listed in existedMobiles draw in a highlight colour. When selectedArray is empty, binding
 * clears each row's flag, so emptying the list from outside resets the checks once rows are
 * redrawn.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseSideGroupAdapter;
import com.ralbevex.cynevio.model.ContactsItem;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseSideGroupAdapter<ContactsItem, ContactAdapter.ViewHolder> {
    public List<ContactsItem> selectedArray;
    
    /**
     * Starts as an empty list so contains works before setExistedMobiles is called.
     */
    private List<String> existedMobiles = new ArrayList<String>();

    public ContactAdapter(Context context, List<ContactsItem> selectedArray) {
        super(context, R.layout.contacts_list_item_m);
        this.selectedArray = selectedArray;
    }

    public void setExistedMobiles(List<String> existedMobiles) {
        this.existedMobiles = existedMobiles;
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        holder = new ViewHolder();
        holder.alpha = (TextView)view.findViewById(R.id.alpha);
        holder.name = (TextView)view.findViewById(R.id.name);
        holder.number = (TextView)view.findViewById(R.id.number);
        holder.context = (RelativeLayout)view.findViewById(R.id.context);
        holder.rightFlag = (ToggleButton)view.findViewById(R.id.tb_auto_check);
        
        return holder;
    }

    @Override
    protected View initViews(final int position, final ViewHolder holder, final ContactsItem cv,
            View convertView, ViewGroup parent) {
        // Exact string match on the phone; both colours are set in each branch because rows are
        // recycled.
        if (existedMobiles.contains(cv.getPhone())) {
            holder.number.setTextColor(aq.getContext().getResources().getColor(R.color.all_color));
            holder.name.setTextColor(aq.getContext().getResources().getColor(R.color.all_color));
        } else {
            holder.number.setTextColor(aq.getContext().getResources().getColor(R.color.black));
            holder.name.setTextColor(aq.getContext().getResources().getColor(R.color.black));
        }
        holder.name.setText(Strings.text(cv.getName()));
        holder.number.setText(Strings.text(cv.getPhone()));
        // The letter header of this layout is always hidden in this adapter.
        holder.alpha.setVisibility(View.GONE);
        // The click toggles the item, then notifyDataSetChanged rebinds so every toggle button
        // reflects the flags.
        holder.context.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setItemSelected(position, !(cv.isSelected()));
                notifyDataSetChanged();
            }
        });
        // An empty shared list overrides any stale flag: the row is unchecked and the item's flag
        // cleared.
        if (selectedArray.size() == 0) {
            holder.rightFlag.setChecked(false);
            cv.setSelected(false);
        } else {
            holder.rightFlag.setChecked(cv.isSelected());
        }
        return convertView;
    }
    
    /**
     * position indexes the base adapter's wrapped entries; getEntity returns the contact. The
     * click passes the negated flag, so a contact is added only when its flag was false, avoiding
     * duplicates.
     */
    public void setItemSelected(int position, boolean isChecked) {
        ContactsItem item = getItem(position).getEntity();
        item.setSelected(isChecked);
        if (isChecked) {
            selectedArray.add(item);
        } else {
            selectedArray.remove(item);
        }
    }

    /**
     * Caches the row's header, name, number, clickable container and check toggle.
     */
    public static final class ViewHolder {
        TextView alpha;
        TextView name;
        TextView number;
        RelativeLayout context;
        ToggleButton rightFlag;
    }

}
