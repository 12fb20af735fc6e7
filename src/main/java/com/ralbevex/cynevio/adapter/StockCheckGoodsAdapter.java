/*
 * Shows product SKUs as rows with a name, a number line and a spec line, plus a tick icon on each
 * row whose product code appears in a separately supplied selection list. The selection list is
 * read only while a row is bound, so after setSelectProductSku the caller has to trigger a rebind
 * before the icons change. A tap on a row is passed, with that row's SKU, to the listener set
 * through setListItemClickListener, and the adapter keeps no selection state of its own.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class StockCheckGoodsAdapter extends BaseArrayAdapter<ProductSku,StockCheckGoodsAdapter.ViewHolder> {
    private OnMyListItemClickListener clickListener;
    /**
     * Starts empty, so every row shows unchecked until a selection is supplied. The list passed in
     * is kept by reference and scanned on every bind.
     */
    private List<ProductSku> selectProductSku = new ArrayList<>();

    public StockCheckGoodsAdapter(Context c) {
        super(c, R.layout.item_stock_goods_layout);
    }

    public void setSelectProductSku(List<ProductSku> selectProductSku) {
        this.selectProductSku = selectProductSku;
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder mViewHolder) {
        ViewHolder holder = new ViewHolder();
        holder.itemRel = (RelativeLayout) aq.id(R.id.item_rel).getView();
        holder.goodsCheckTagImageView = aq.id(R.id.item_stock_goods_checktag_image_view).getImageView();
        holder.goodsNameTextView = aq.id(R.id.item_stock_goods_name_text_view).getTextView();
        holder.goodsSerialNum = aq.id(R.id.item_stock_goods_serial_num).getTextView();
        holder.guige = aq.id(R.id.item_goods_guige_tv).getTextView();
        return holder;
    }

    /**
     * Matches by product code, not by object identity, scanning the whole selection once per bound
     * row. If the selection holds SKUs with codes A and C, rows A and C show checked and row B
     * does not.
     */
    private boolean checkIsSelect(ProductSku item, List<ProductSku> productSkus) {
        for (int i = 0; i < productSkus.size(); i++) {
            if (item.getProductCode().equals(productSkus.get(i).getProductCode())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected View initView(int position, ViewHolder holder, final ProductSku item, View convertView, ViewGroup parent) {
        holder.goodsNameTextView.setText(Strings.text(item.getProductName()));
        holder.goodsSerialNum.setVisibility(View.VISIBLE);
        holder.goodsSerialNum.setText("编号："+Strings.text(item.getGoodsNumber()));
        holder.guige.setVisibility(View.VISIBLE);
        holder.guige.setText(Strings.text(item.getGoodsStandards())+Strings.text(item.getGoodsStandardsUnit()));
        if (checkIsSelect(item,selectProductSku)){
            holder.goodsCheckTagImageView.setImageResource(R.drawable.stock_checked);
        }else {
            holder.goodsCheckTagImageView.setImageResource(R.drawable.stock_unchecked);
        }

        // The listener is installed again on every bind, so a recycled row reports the SKU of its
        // latest bind. The null check runs at tap time, so a listener set after binding still
        // receives taps.
        aq.id(R.id.item_rel).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.setOnItemClick(item);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        RelativeLayout itemRel;
        ImageView goodsCheckTagImageView;
        TextView goodsNameTextView;
        TextView goodsSerialNum;
        TextView guige;
    }

    public void setListItemClickListener(OnMyListItemClickListener onCardDetailListItemClickListener) {
        this.clickListener = onCardDetailListItemClickListener;
    }

    public interface OnMyListItemClickListener {
        void setOnItemClick(ProductSku entity);
    }

}
