/*
 * Binds a list of product SKUs for a stock transfer form, one row each with an optional brand
 * header, name, specification, store stock and an editable transfer quantity. setData seeds every
 * SKU's quantity from its shop stock, then markHeads picks the header rows and refreshes the list.
 * getView tags each quantity field with its SKU so that a TextWatcher writes typed text back into
 * that SKU. The list returned by getData therefore carries the edited quantities, and the delete
 * icon removes a row from it and re-runs markHeads.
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
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调拨单
 */
public class TransferStoreAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until setData is called; getCount then reports zero rows, so no row is bound while it
     * is null.
     */
    private List<ProductSku> data;
    /*标记新增调拨单*/
    private int flag = 0;
    public TransferStoreAdapter(Context context){
        this.mContext = context;
    }

    public List<ProductSku> getData() {
        return data;
    }

    /**
     * The list is kept as given, not copied, so typed quantities and deletions show up in the
     * caller's list; it must be non-null or the loop throws. Any quantity the SKUs already held is
     * replaced, e.g. a shop stock of 5 gives the quantity "5".
     */
    public void setData(List<ProductSku> data) {
        this.data = data;
        for (ProductSku skuq: data){
            skuq.setQuantity(skuq.getShopStockNum()+"");
        }
        markHeads();
    }

    /** Recomputes which rows show a brand header and refreshes the list. */
    private void markHeads() {
        // Keyed by brand name, keeping only the first SKU met for each brand because later ones
        // fail containsKey; a null brand name is a valid HashMap key, so SKUs without a brand
        // share one header.
        Map<String,ProductSku> map = new HashMap<>();
        for (ProductSku sku:data){
            // Every flag is cleared first, so after a deletion the next SKU of the same brand can
            // take over the header.
            sku.setShowHead(false);
            if(!map.containsKey(sku.getProductBrandName())){
                map.put(sku.getProductBrandName(),sku);
            }
        }

        // A row shows a header when it is its brand's first SKU. For
        // example, with brands A, A, B and names p, q, r, rows 0 and 2 show a header.
        for (ProductSku sku : map.values()) {
            sku.setShowHead(true);
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed by position: getItem gives null and getItemId gives 0 for every
        // position, and getView reads data directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The item is fetched before any view work, so position must lie inside data.
        final ProductSku item = data.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_transfer_store,
                    parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //将商品信息绑定到输入框上
        holder.transferNum.setTag(item);
        // Store stock is shown from getStockNumber, while setData seeded the quantity from
        // getShopStockNum.
        holder.storeRemainNum.setText("本店存量：" + item.getStockNumber());
        if(item.isShowHead()){
            holder.headTitle.setVisibility(View.VISIBLE);
        }else {
            holder.headTitle.setVisibility(View.GONE);
        }
        holder.brandName.setText(item.getProductBrandName());
        holder.productName.setText(item.getProductName());
        holder.productSpecification.setText(Strings.text(item.getGoodsStandards()) + Strings.text(item
                .getGoodsStandardsUnit()));

        // Drops focus before the recycled field is filled for a possibly different SKU.
        holder.transferNum.clearFocus();
        // The watcher attached on the previous bind of this recycled view is removed first, so
        // this setText does not fire it.
        if (holder.watcher != null) {
            holder.transferNum.removeTextChangedListener(holder.watcher);
        }
        holder.transferNum.setText(Strings.text(item.getQuantity()));
        final ViewHolder finalHolder = holder;
        // A fresh watcher is made on every bind and kept in the holder, so the next bind of this
        // view can detach it.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The SKU is read from the field's tag at edit time, which is the SKU of the row
                // last bound to this view.
                ProductSku sku = (ProductSku) finalHolder.transferNum.getTag();
                // Trimmed text is stored as is; an empty field stores an empty string, and nothing
                // here checks that it is a number.
                sku.setQuantity(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.transferNum.addTextChangedListener(holder.watcher);
        // The click listener is replaced on each bind, so it always holds the position of the row
        // this view currently shows.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when this view was bound, then rebuilds the
                // headers; the quantities typed before stay.
                getData().remove(position);
                markHeads();
            }
        });
        return convertView;
    }

    /**
     * Caches a row's views after one findViewById pass per inflated row, plus the watcher
     * currently attached to its quantity field.
     */
    class ViewHolder {

        private TextView productName;
        private TextView productSpecification;
        private TextView storeRemainNum;
        private EditText transferNum;
        private ImageView deleteIcon;
        private RelativeLayout headTitle;
        private TextView brandName;
        private TextWatcher watcher;

        public ViewHolder(View view) {
            productName = (TextView) view.findViewById(R.id.transfer_store_product_name_text_view);
            productSpecification = (TextView) view.findViewById(R.id
                    .transfer_store_product_specification);
            storeRemainNum = (TextView) view.findViewById(R.id.transfer_shop_remain_number_tv);
            transferNum = (EditText) view.findViewById(R.id.transfer_num_et);
            deleteIcon = (ImageView) view.findViewById(R.id.transfer_store_delete_image_view);
            headTitle = (RelativeLayout) view.findViewById(R.id.item_transfer_store_head_rel);
            brandName = (TextView) view.findViewById(R.id.stock_transfer_brand_name_text_view);
        }
    }

}
