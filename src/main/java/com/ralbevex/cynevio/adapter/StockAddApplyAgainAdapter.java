/*
 * Holds the ProductSku lines of a repeated stock-in request, grouping them under brand headers and
 * letting the user edit a quantity for each line or delete it. setData marks the first item of
 * each brand name to show the header, then notifies the view. getView binds each row and writes
 * typed quantities back into its sku. A delete removes the line from the list, posts StockEvent(2,
 * item) on EventBus and runs setData again to recompute headers.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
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
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.event.StockEvent;
import com.ralbevex.cynevio.util.Strings;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 再次申请入库的适配器
 *
 */
public class StockAddApplyAgainAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, and getData returns that same list, so a delete here
     * changes the caller's list too.
     */
    private List<ProductSku> data;
    private Context mContext;

    public StockAddApplyAgainAdapter(Context context) {
        this.mContext = context;
    }

    public List<ProductSku> getData() {
        return data;
    }

    /**
     * data must be non-null, since the loop below walks it directly.
     */
    public void setData(List<ProductSku> data) {
        this.data = data;

        // 去除重复项
        Map<String, ProductSku> maps = new HashMap<String, ProductSku>();

        for (ProductSku item : data) {
            // 先初始化 之前要不要划分
            item.setShowHead(false);
            // The first item of each brand name in list order wins, and later ones are skipped. A
            // HashMap accepts a null key, so items with no brand also share one header. Brands A,
            // B, A give headers on items 0 and 1 only.
            if (maps.containsKey(item.getProductBrandName())) {
                continue;
            } else {
                maps.put(item.getProductBrandName(), item);
            }
        }

        // 更新之前要不要划分
        for (ProductSku item : maps.values()) {
            item.setShowHead(true);
        }

        // Called last, after all header flags are final, so the redraw sees the new grouping.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never called before setData.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads rows straight from data, and other
        // callers must use getData.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ProductSku itemEntity = data.get(position);
        OutViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, and its holder is cached in the tag for reuse.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_out_layout, null);
            holder = new OutViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OutViewHolder) convertView.getTag();
        }
        holder.stock_num.setText("数量: " + itemEntity.getStockNumber());
        holder.stockName.setText(itemEntity.getProductName());

        // The header block and its line are shown or hidden together, and the brand text is set
        // only when the row is a header.
        if (itemEntity.isShowHead()) {
            holder.stockSureTitleRel.setVisibility(View.VISIBLE);
            holder.stockLine.setVisibility(View.VISIBLE);
            holder.stockBrandName.setText(Strings.text(itemEntity.getProductBrandName()));
        } else {
            holder.stockSureTitleRel.setVisibility(View.GONE);
            holder.stockLine.setVisibility(View.GONE);
        }


        // 输入框的 tag 记录当前条目，输入变化时写回该条目的数量
        final OutViewHolder outViewHolder = holder;
        // The tag holds the sku this row shows now, and the watcher reads it when text changes, so
        // edits always go to the current item.
        holder.numEdit.setTag(itemEntity);
        holder.numEdit.clearFocus();
        // The old watcher is removed before the new text is set, otherwise setText for this item
        // would write into the sku the recycled row held before.
        holder.numEdit.removeTextChangedListener(holder.numWatcher);
        holder.numWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ProductSku sku = (ProductSku) outViewHolder.numEdit.getTag();
                sku.setQuantity(s.toString());
            }
        };
        holder.numEdit.addTextChangedListener(holder.numWatcher);
        // TextUtils.isEmpty covers both null and "". The new watcher is already attached, so an
        // empty quantity is written back as "" when setText("") runs.
        if (!TextUtils.isEmpty(itemEntity.getQuantity())) {
            holder.numEdit.setText(itemEntity.getQuantity());
        } else {
            holder.numEdit.setText("");
        }


        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured at bind time. Removing it and then calling setData
                // recomputes the headers and refreshes the list.
                getData().remove(position);
                // Type 2 events carry the removed sku to EventBus subscribers.
                EventBus.getDefault().post(new StockEvent(2, itemEntity));
                setData(getData());
            }
        });
        return convertView;

    }

    class OutViewHolder {
        TextView stockName;
        EditText numEdit;
        /**
         * The current watcher is kept here so the next bind can detach it before attaching its
         * own.
         */
        TextWatcher numWatcher;
        ImageView delete;
        TextView stockBrandName;
        TextView stock_num;
        TextView itemNumsHint;
        RelativeLayout stockSureTitleRel;

        TextView stockLine;

        public OutViewHolder(View v) {
            stock_num = (TextView) v.findViewById(R.id.item_number_text_view);
            stockName = (TextView) v.findViewById(R.id.item_name_text_view);
            itemNumsHint = (TextView) v.findViewById(R.id.item_nums_hint);
            numEdit = (EditText) v.findViewById(R.id.item_nums_text_view);
            delete = (ImageView) v.findViewById(R.id.item_delete_image_view);
            stockSureTitleRel = (RelativeLayout) v.findViewById(R.id.head_rel);
            stockLine = (TextView) v.findViewById(R.id.line_top);
            stockBrandName = (TextView) v.findViewById(R.id.stock_brand_name_text_view);
        }
    }
}
