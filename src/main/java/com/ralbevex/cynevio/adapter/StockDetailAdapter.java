/*
 * Binds the items of one stock-in or stock-out record, with type 101 reading the in-item list and
 * 102 the out-item list. The row layout depends on the logged-in user's type and, for user type 4
 * stock-in, on inType. setDatas swaps the record and resets brand grouping, getCount sizes the
 * list from that record, and each bind reads its row from the record by position. Rows are grouped
 * under brand headers that only the first-bound row of each brand shows. initViewHolder and
 * initView branch on the same conditions, so each bind touches only the holder fields its branch
 * looked up.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.stock.StockInAndOutDetailEntity;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.HashMap;
import java.util.Map;

public class StockDetailAdapter extends BaseArrayAdapter<StockInAndOutDetailEntity,StockDetailAdapter.ViewHolder> {
    /**
     * 101 selects the in-item list and 102 the out-item list. Any other value gives a count of 0,
     * so nothing is bound.
     */
    private int type;

    /**
     * Maps a brand name to the first position bound for that brand, and only that row shows the
     * brand header. HashMap accepts a null key, so rows with no brand share one entry. Entries are
     * cleared whenever setDatas replaces the entity.
     */
    private Map<String, Integer> mMap;

    private StockInAndOutDetailEntity mEntity;
    /**
     * Null when the adapter is built with the three-argument constructor. The constant-first
     * equals checks then fail without throwing, so user type 4 stock-in rows get the layout with
     * date, amount and price fields.
     */
    private String inType;

    /**
     * resourceId must name a layout that holds the view ids looked up by the initViewHolder branch
     * matching this type and the user's type.
     */
    public StockDetailAdapter(Context c, int resourceId, int type) {
        super(c, resourceId);
        this.type = type;
        mMap=new HashMap<>();
    }

    public StockDetailAdapter(Context c, int resourceId,  int type,String inType) {
        super(c, resourceId);
        this.type = type;
        this.inType = inType;
        mMap=new HashMap<>();
    }

    /**
     * The entity is kept even when its list is null; the list is still refreshed, and getCount
     * then returns 0.
     */
    public void setDatas(StockInAndOutDetailEntity newData) {
        mEntity = newData;
        // Clearing before the notify means the rebinding that follows records brand headers
        // against the new record's positions only.
        mMap.clear();
        notifyDataSetChanged();
    }

    /**
     * The count comes from mEntity and its list for the current type, so rows appear only after
     * setDatas. A null record, or a null list for that type, gives 0.
     */
    @Override
    public int getCount() {
        if (type == 102) {
            if (mEntity == null) {
                return 0;
            } else {
                if (mEntity.getOutItemList() != null) {
                    return mEntity.getOutItemList().size();
                } else {
                    return 0;
                }
            }
        } else if (type == 101) {
            if (mEntity == null) {
                return 0;
            } else {
                if (mEntity.getInItemList() != null) {
                    return mEntity.getInItemList().size();
                }
            }
        }
        return 0;
    }

    /**
     * 适配器item
     */
    class ViewHolder{
        TextView itemNo;      //商品序号
        TextView itemName;     //商品名称
        TextView itemNumber;   //商品型号
        TextView itemNums;     //商品数量
        TextView goodsSpecification;//商品规格
        TextView itemHint;     //商品不一样的提示文字
        RelativeLayout brandRel;  //品牌
        TextView brandName;    //品牌的名字的

        /**
         * The fields from here on are filled only for user type 4 stock-in with an inType other
         * than IN_TYPE_DIAOKURUKU, and the fields above serve the other layouts. A field that its
         * branch does not look up stays null.
         */
        TextView stockBrandName;
        TextView goodsName;
        TextView dateEdit;

        EditText numEdit;
        EditText moneyEdit;
        RelativeLayout stockSureTitleRel;
        TextView stockNum;
        TextView stockMoneyHint;
        TextView stockLine;
        ImageView delete;
        TextView guigeTv;
        TextView bianhaoTv;

    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder mViewHolder) {
        // Visibility set here is fixed once per holder. That covers the hidden row number, delete
        // icon, stock count and price hint, and the shown spec and number lines. Per-row
        // visibility is reset in initView on every bind.
        ViewHolder holder=new ViewHolder();
        if (type == 101) {
            // getUserType() is compared with equals against 4 and 1. On a stock-in list, any other
            // user type gets a holder with every field null, and initView's matching branches then
            // leave the row untouched.
            if (Local.getUser().getUserType().equals(4)) {
                if ("IN_TYPE_DIAOKURUKU".equals(inType)) {
                    holder.itemNo = aq.id(R.id.item_num_text_view).getTextView();
                    holder.itemNo.setVisibility(View.GONE);
                    holder.itemName = aq.id(R.id.item_name_text_view).getTextView();
                    holder.itemNumber = aq.id(R.id.item_number_text_view).getTextView();
                    holder.itemNums = aq.id(R.id.item_nums_text_view).getTextView();
                    holder.itemHint = aq.id(R.id.item_nums_hint).getTextView();
                    holder.brandRel = (RelativeLayout) aq.id(R.id.brand_rel).getView();
                    holder.brandName = aq.id(R.id.stock_brand_name_text_view).getTextView();
                } else {
                        // stock_brand_name_text_view is the same view id used as brandName in the
                        // other layouts; here it is stored as stockBrandName.
                        holder.stockBrandName = aq.id(R.id.stock_brand_name_text_view).getTextView();
                        holder.goodsName = aq.id(R.id.goods_name_text_view).getTextView();
                        holder.dateEdit = aq.id(R.id.stock_in_date_edit).getTextView();
                        holder.numEdit = aq.id(R.id.stock_in_num_edit).getEditText();
                        holder.moneyEdit = aq.id(R.id.stock_in_money_edit).getEditText();
                        holder.stockLine = (TextView) aq.id(R.id.stock_line).getView();
                        holder.delete = aq.id(R.id.stock_delete_image_view).getImageView();
                        holder.delete.setVisibility(View.GONE);
                        holder.stockSureTitleRel = (RelativeLayout) aq.id(R.id.stock_sure_title_rel).getView();
                        holder.stockNum = aq.id(R.id.stock_num).getTextView();
                        holder.stockNum.setVisibility(View.GONE);
                        holder.stockMoneyHint = (TextView) aq.id(R.id.stock_money_hint).getView();
                        holder.stockMoneyHint.setVisibility(View.GONE);
                        holder.guigeTv = aq.id(R.id.stock_sure_goods_guige).getTextView();
                        holder.bianhaoTv = aq.id(R.id.stock_sure_goods_number).getTextView();
                        holder.guigeTv.setVisibility(View.VISIBLE);
                        holder.bianhaoTv.setVisibility(View.VISIBLE);
                }
            } else if (Local.getUser().getUserType().equals(1)) {
                holder.itemNo = aq.id(R.id.item_num_text_view).getTextView();
                holder.itemNo.setVisibility(View.GONE);
                holder.itemName = aq.id(R.id.item_name_text_view).getTextView();
                holder.itemNumber = aq.id(R.id.item_number_text_view).getTextView();
                holder.itemNums = aq.id(R.id.item_nums_text_view).getTextView();
                holder.itemHint = aq.id(R.id.item_nums_hint).getTextView();
                holder.brandRel = (RelativeLayout) aq.id(R.id.brand_rel).getView();
                holder.brandName = aq.id(R.id.stock_brand_name_text_view).getTextView();
                holder.goodsSpecification = aq.id(R.id.item_ask_goods_specification).getTextView();
            }
        } else if (type == 102) {
            holder.itemNo = aq.id(R.id.item_num_text_view).getTextView();
            holder.itemNo.setVisibility(View.GONE);
            holder.itemName = aq.id(R.id.item_name_text_view).getTextView();
            holder.itemNumber = aq.id(R.id.item_number_text_view).getTextView();
            holder.itemNums = aq.id(R.id.item_nums_text_view).getTextView();
            holder.itemHint = aq.id(R.id.item_nums_hint).getTextView();
            holder.brandRel = (RelativeLayout) aq.id(R.id.brand_rel).getView();
            holder.brandName = aq.id(R.id.stock_brand_name_text_view).getTextView();
        }
        return holder;
    }

    @Override
    protected View initView(final int position, ViewHolder holder, StockInAndOutDetailEntity item, View convertView, ViewGroup parent) {

        // Every branch reads its row from mEntity's in or out list at this position, the same list
        // whose size getCount reported.
        if (type == 101) {
            if (Local.getUser().getUserType().equals(4)) {
                if ("IN_TYPE_DIAOKURUKU".equals(inType)) {
                    // For brands A, A, B bound top to bottom, the map becomes {A:0, B:2}.
                    // containsValue then shows headers on rows 0 and 2 and hides the header on row
                    // 1.
                    if (!mMap.containsKey(mEntity.getInItemList().get(position).getProductBrandName())) {
                        mMap.put(mEntity.getInItemList().get(position).getProductBrandName(), position);
                    }
                    // Visibility is set in both branches because a recycled row may still carry
                    // the header state of the row it showed before.
                    if (mMap.containsValue(position)) {
                        holder.brandRel.setVisibility(View.VISIBLE);
                    } else {
                        holder.brandRel.setVisibility(View.GONE);
                    }
                    holder.brandName.setText(Strings.text(mEntity.getInItemList().get(position).getProductBrandName()));
                    holder.itemName.setText(Strings.text(mEntity.getInItemList().get(position).getProductName()));
                    // The model line is hidden on every bind. The quantity goes to itemNums, and
                    // itemHint labels it as the stock-in quantity.
                    holder.itemNumber.setVisibility(View.GONE);
                    holder.itemNums.setText(Strings.text(mEntity.getInItemList().get(position).getQuantity()));
                    holder.itemHint.setText("入库数量");

                } else {
                        if (!mMap.containsKey(mEntity.getInItemList().get(position).getProductBrandName())) {
                            mMap.put(mEntity.getInItemList().get(position).getProductBrandName(), position);
                        }
                        if (mMap.containsValue(position)) {
                            holder.stockSureTitleRel.setVisibility(View.VISIBLE);
                        } else {
                            holder.stockSureTitleRel.setVisibility(View.GONE);
                        }
                        holder.stockBrandName.setText(Strings.text(mEntity.getInItemList().get(position).getProductBrandName()));
                        holder.goodsName.setText(Strings.text(mEntity.getInItemList().get(position).getProductName()));
                        // Strings.longToDate turns the production time into date text. The edit
                        // fields below are only filled: one with the quantity, the other with a
                        // ¥-prefixed unit price from Strings.textMoneyByYuan.
                        holder.dateEdit.setText(Strings.longToDate(mEntity.getInItemList().get(position).getProductionTime()));
                        holder.numEdit.setText(Strings.text(mEntity.getInItemList().get(position).getQuantity()));
                        holder.moneyEdit.setText(Strings.text("¥ "+Strings.textMoneyByYuan(mEntity.getInItemList().get(position).getSinglePrice())));
                        // Spec and unit are joined with no separator, so a spec of 500 with unit
                        // ml shows as 500ml.
                        holder.guigeTv.setText(Strings.text(mEntity.getInItemList().get(position).getGoodsStandards())
                                +Strings.text(mEntity.getInItemList().get(position).getGoodsStandardsUnit()));
                        holder.bianhaoTv.setText("编号："+Strings.text(mEntity.getInItemList().get(position).getGoodsNumber()));
                }
            } else if (Local.getUser().getUserType().equals(1)) {
                if (!mMap.containsKey(mEntity.getInItemList().get(position).getProductBrandName())) {
                    mMap.put(mEntity.getInItemList().get(position).getProductBrandName(), position);
                }
                if (mMap.containsValue(position)) {
                    holder.brandRel.setVisibility(View.VISIBLE);
                } else {
                    holder.brandRel.setVisibility(View.GONE);
                }
                holder.brandName.setText(Strings.text(mEntity.getInItemList().get(position).getProductBrandName()));
                holder.itemName.setText(Strings.text(mEntity.getInItemList().get(position).getProductName()));
                holder.itemNumber.setVisibility(View.GONE);
                // Only user type 1 rows show the spec line, and their holder is the only one that
                // looks up goodsSpecification.
                holder.goodsSpecification.setVisibility(View.VISIBLE);
                holder.goodsSpecification.setText(Strings.text(mEntity.getInItemList().get(position).getGoodsStandards())
                        +Strings.text(mEntity.getInItemList().get(position).getGoodsStandardsUnit()));
                holder.itemNums.setText(Strings.text(mEntity.getInItemList().get(position).getQuantity()));
                holder.itemHint.setText("入库数量");
            }
        } else if(type == 102) {

            // Stock-out rows use the same first-bound brand header rule over the out-item list,
            // and their quantity is labelled as the stock-out quantity.
            if (!mMap.containsKey(mEntity.getOutItemList().get(position).getProductBrandName())) {
                mMap.put(mEntity.getOutItemList().get(position).getProductBrandName(), position);
            }
            if (mMap.containsValue(position)) {
                holder.brandRel.setVisibility(View.VISIBLE);
            } else {
                holder.brandRel.setVisibility(View.GONE);
            }
            holder.brandName.setText(Strings.text(mEntity.getOutItemList().get(position).getProductBrandName()));
            holder.itemName.setText(Strings.text(mEntity.getOutItemList().get(position).getProductName()));
            holder.itemNumber.setVisibility(View.GONE);
            holder.itemNums.setText(Strings.text(mEntity.getOutItemList().get(position).getQuantity()));
            holder.itemHint.setText("出库数量");
        }
        return convertView;
    }
}
