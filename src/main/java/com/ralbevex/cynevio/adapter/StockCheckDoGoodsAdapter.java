/*
 * Lists the products of one stock count, each with its book stock, and takes the counted quantity
 * typed for each. getView builds or reuses a row, binds a ProductSku to it, and records that
 * product on the quantity field's tag. The single text listener added when the row is built writes
 * each edit into whichever product the tag names at that moment. The edits live in the objects of
 * the list passed to setLists.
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
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘点时一个品牌下的商品：显示账面库存，输入实际数量（写进 ProductSku 的 quantity）
 */
public class StockCheckDoGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<ProductSku> lists = new ArrayList<>();

    public StockCheckDoGoodsAdapter(Context context) {
        this.context = context;
    }

    /**
     * 保留调用方的列表，输入的数量直接写在其中的对象上
     */
    public void setLists(List<ProductSku> lists) {
        // The caller's list is kept, not copied, so typed quantities land in its own objects. A
        // null list becomes an empty one.
        this.lists = lists == null ? new ArrayList<ProductSku>() : lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ProductSku getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stock_check_do_goods, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.productImage);
            holder.name = (TextView) convertView.findViewById(R.id.productName);
            holder.serialNum = (TextView) convertView.findViewById(R.id.productSellCode);
            holder.standard = (TextView) convertView.findViewById(R.id.productStandard);
            holder.stockNum = (TextView) convertView.findViewById(R.id.tv_stock_number);
            holder.quantity = (EditText) convertView.findViewById(R.id.edit_real_count);
            // Added only once, when the row is built. A reused row keeps this listener, so it
            // reads the product from the tag instead of holding one fixed product.
            holder.quantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 写到这一行当前绑定的商品上（行会被复用）
                    ProductSku item = (ProductSku) holder.quantity.getTag();
                    if (item != null) {
                        // Stores the trimmed text, so a cleared field sets an empty string rather
                        // than null.
                        item.setQuantity(s.toString().trim());
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductSku item = lists.get(position);
        // Clearing the tag before setText makes the listener skip the change that setText itself
        // fires. Otherwise, when a row moves from product A to product B, B's text would be
        // written into A.
        holder.quantity.setTag(null);
        holder.name.setText(Strings.text(item.getProductName()));
        holder.serialNum.setText("编号：" + Strings.text(item.getGoodsNumber()));
        holder.standard.setText("规格：" + Strings.text(item.getGoodsStandards()) + Strings.text(item.getGoodsStandardsUnit()));
        holder.stockNum.setText("账面库存：" + item.getStockNumber());
        GlideUtil.loadImageWithSize(context, item.getCover(), holder.image, R.drawable.default_card_icon, R.drawable.default_card_icon);
        // A null quantity shows an empty field.
        holder.quantity.setText(item.getQuantity() == null ? "" : item.getQuantity());
        // Set last, so only edits made after binding reach this product.
        holder.quantity.setTag(item);
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView name;
        TextView serialNum;
        TextView standard;
        TextView stockNum;
        EditText quantity;
    }
}
