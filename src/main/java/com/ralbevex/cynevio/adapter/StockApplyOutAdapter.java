/*
 * Shows a list of ApplyItem rows, each with a product name, an optional stock count and an
 * editable quantity field, under brand header rows. getView reuses rows through OutViewHolder and
 * records in mMap the first position bound for each brand name, then shows a header only at a
 * recorded position. A TextWatcher on the quantity field writes what is typed into both the row's
 * ProductSku and the ApplyItem in data, so getData returns the edited quantities. The type and
 * flag values pick the quantity label, whether the field is disabled, and whether it starts from
 * the real or the requested quantity.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.entity.stock.ApplyItem;
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockApplyOutAdapter extends BaseAdapter {

    private Context context;
    private int resourceId;
    private List<ApplyItem> data;
    /**
     * The value 103 forces the outbound label whatever flag is.
     */
    private int type;

    /**
     * Maps a brand name to the single position that shows its header; it is filled while rows are
     * bound and emptied by setData.
     */
    private Map<String, Integer> mMap;

    /**
     * When true, the field starts from getRealQuantity, and unless type is 103 it gets the inbound
     * label and is disabled.
     */
    private boolean flag;

    public StockApplyOutAdapter(Context context, int layoutId, List<ApplyItem> list, int type, boolean flag) {
        this.flag = flag;
        this.context = context;
        resourceId = layoutId;
        data = list;
        this.type = type;

        mMap = new HashMap<>();
    }

    /**
     * Replaces the list reference, clears the brand-header map so its positions come from binds of
     * the new list, and redraws.
     */
    public void setData(List<ApplyItem> list) {
        data = list;
        mMap.clear();
        notifyDataSetChanged();
    }

    public List<ApplyItem> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        OutViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resourceId, parent, false);

            holder = new OutViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OutViewHolder) convertView.getTag();
        }

        final ProductSku sku = data.get(position).getInventorySku();

        // Positions are recorded in bind order, so a brand's header goes to whichever of its rows
        // is bound first, which is the topmost one when binding starts at the top of the list.
        if (!mMap.containsKey(sku.getProductBrandName())) {
            mMap.put(sku.getProductBrandName(), position);
        }

        // containsValue scans every entry; for brands A, A, B at positions 0, 1, 2 bound in order
        // the map is {A:0, B:2}, so headers show at 0 and 2 and are hidden at 1.
        if (mMap.containsValue(position)) {
            holder.stockSureTitleRel.setVisibility(View.VISIBLE);
            holder.stockLine.setVisibility(View.VISIBLE);
        } else {
            holder.stockSureTitleRel.setVisibility(View.GONE);
            holder.stockLine.setVisibility(View.GONE);
        }

        holder.stockCompanyNum.setVisibility(View.GONE);

        holder.stockBrandName.setText(Strings.text(sku.getProductBrandName()));
        holder.stockName.setText(Strings.text(sku.getProductName()));

        // The stock line is written only when an inventory item exists; otherwise it is cleared so
        // no text is left over from the recycled view.
        if (data.get(position) != null) {
            if (data.get(position).getInventoryItem() != null) {
                holder.stock_num.setText("库存数量: " + Strings.text(data.get(position).getInventoryItem().getStockNumber()));
            } else {
                holder.stock_num.setText("");
            }
        }

        // Type 103 always gets the outbound label; for any other type, flag chooses between the
        // inbound label with a disabled field and the outbound label.
        if (103 == type) {
            holder.itemNumsHint.setText("出库数量");
        } else {
            if (flag) {
                holder.itemNumsHint.setText("入库数量");
                holder.numEdit.setEnabled(false);
            } else {
                holder.itemNumsHint.setText("出库数量");
            }
        }

        holder.delete.setVisibility(View.GONE);

        // The watcher reads the SKU from this tag, so it always updates the SKU of the row's
        // latest bind.
        holder.numEdit.setTag(sku);

        holder.numEdit.setHint("");

        final OutViewHolder finalHolder = holder;
        // The recycled EditText still carries the previous bind's watcher, which captured another
        // position; removing it first stops typing here from writing into that row's ApplyItem.
        if (holder.numWatcher != null) {
            holder.numEdit.removeTextChangedListener(holder.numWatcher);
        }
        holder.numWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                ProductSku p = (ProductSku) finalHolder.numEdit.getTag();
                // The SKU keeps the trimmed text as a string, while the ApplyItem gets the parsed
                // int below.
                p.setQuantity(s.toString().trim());

                // Empty or blank text stores 0; other text goes through Integer.parseInt after
                // trimming, so " 12 " stores 12.
                if (!s.toString().trim().equals("")) {
                    data.get(position).setQuantity(Integer.parseInt(s.toString().trim()));
                } else {

                    data.get(position).setQuantity(0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // The watcher is attached before the setText calls below, so filling the field also runs
        // onTextChanged; with flag set and a real quantity of 5, the item's quantity becomes 5.
        holder.numEdit.addTextChangedListener(holder.numWatcher);

        if (flag) {
            ApplyItem applyItem = data.get(position);

            holder.numEdit.setText(applyItem.getRealQuantity() + "");
        } else {
            holder.numEdit.setText(data.get(position).getQuantity() + "");
        }

        return convertView;
    }

    /**
     * Caches the row's child views, along with the watcher now attached to numEdit so the next
     * bind can detach it.
     */
    class OutViewHolder {
        TextView stock_num;
        TextView stockName;
        TextView itemNumsHint;
        EditText numEdit;
        ImageView delete;
        RelativeLayout stockSureTitleRel;
        TextView stockLine;
        TextView stockBrandName;
        TextView stockCompanyNum;
        TextWatcher numWatcher;

        public OutViewHolder(View view) {

            stock_num = (TextView) view.findViewById(R.id.item_number_text_view);
            stockName = (TextView) view.findViewById(R.id.item_name_text_view);
            itemNumsHint = (TextView) view.findViewById(R.id.item_nums_hint);
            numEdit = (EditText) view.findViewById(R.id.item_nums_text_view);
            delete = (ImageView) view.findViewById(R.id.item_delete_image_view);
            stockSureTitleRel = (RelativeLayout) view.findViewById(R.id.head_rel);
            stockLine = (TextView) view.findViewById(R.id.line_top);
            stockBrandName = (TextView) view.findViewById(R.id.stock_brand_name_text_view);
            stockCompanyNum = (TextView) view.findViewById(R.id.item_company_goods_number_tv);
        }
    }
}
