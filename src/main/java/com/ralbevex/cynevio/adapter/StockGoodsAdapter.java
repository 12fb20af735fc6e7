/*
 * Lists product SKUs with their name, stock quantity and, when an average price is present, the
 * cost tied up in that stock. With type -1 the rows act as a stock overview, and a tap opens a
 * detail page for user type 4. With any other type each row shows a tick icon from the SKU's check
 * flag, and a tap is posted on the EventBus as a StockEvent. The adapter itself never changes the
 * check flag.
 */
package com.ralbevex.cynevio.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.stock.NewStockInfoDetailActivity;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.event.StockEvent;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.List;

public class StockGoodsAdapter extends BaseArrayAdapter<ProductSku,StockGoodsAdapter.ViewHolder>{
    /**
     * -1 selects the stock-overview behaviour in both holder setup and the click handler, and
     * every other value selects the tick-and-event behaviour.
     */
    private int type;
    public StockGoodsAdapter(Context c,int type) {
        super(c, R.layout.item_stock_goods_layout);
        this.type =type;
    }

    @Override
    public void setData(List<ProductSku> data) {
        // The caller's list is stored as given, not copied, and the view refreshes at once.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder mViewHolder) {
        ViewHolder holder=new ViewHolder();
        holder.itemRel = (RelativeLayout) aq.id(R.id.item_rel).getView();
        holder.goodsChecktagImageView = aq.id(R.id.item_stock_goods_checktag_image_view).getImageView();
        holder.goodsNameTextView = aq.id(R.id.item_stock_goods_name_text_view).getTextView();
        holder.goodsNumsTextView = aq.id(R.id.item_stock_goods_nums_text_view).getTextView();
        holder.goodsCostTextView = aq.id(R.id.item_stock_goods_cost_text_view).getTextView();
        // Visibility here is set once per holder. Outside type -1, the quantity and cost views
        // keep the layout's own visibility. In type -1, user types other than 4 and 1 also leave
        // the cost view at its layout default.
        if (type==-1){
            holder.goodsChecktagImageView.setVisibility(View.GONE);
            holder.goodsNumsTextView.setVisibility(View.VISIBLE);
            if (Local.getUser().getUserType().intValue()==4){//显示价格
                holder.goodsCostTextView.setVisibility(View.VISIBLE);
            }else if (Local.getUser().getUserType().intValue()==1) {//不显示价格
                holder.goodsCostTextView.setVisibility(View.GONE);
            }

        }
        return  holder;
    }

    class ViewHolder{
        RelativeLayout itemRel;
        ImageView goodsChecktagImageView;
        TextView goodsNameTextView;
        TextView goodsNumsTextView;
        TextView goodsCostTextView;
    }

    @Override
    protected View initView(final int position, final ViewHolder holder, final ProductSku item, View convertView, ViewGroup parent) {
        if(item.isCheck()){
            holder.goodsChecktagImageView.setImageResource(R.drawable.stock_checked);
        }else{
            holder.goodsChecktagImageView.setImageResource(R.drawable.stock_unchecked);
        }
        holder.goodsNumsTextView.setText("数量: "+item.getStockNumber());
        if(item.getAveragePrice()!=null){
            // Cost is average price times stock count, rounded half-up to 2 places: 12.345 × 3 =
            // 37.035 becomes 37.04. It is shown as a label plus a ¥ amount in two colours.
            BigDecimal shouXvTotalMoney = item.getAveragePrice().multiply(new BigDecimal(item.getStockNumber())).setScale(2, BigDecimal.ROUND_HALF_UP);
            UIUtils.textViewDifferenceColor(holder.goodsCostTextView,"占用成本  ","¥"+ Strings.textMoneyByYuan(shouXvTotalMoney),  getContext().getResources().getColor(R.color.text_color),  getContext().getResources().getColor(R.color.stock_red));
        }else{
            // Clearing the text keeps a recycled row from showing the previous SKU's cost.
            holder.goodsCostTextView.setText("");
        }
        holder.goodsNameTextView.setText(item.getProductName());
        // A new listener is installed on every bind, so the captured position, item and holder are
        // those of the row as currently bound.
        holder.itemRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //-1代表库存信息页面
                if(type==-1){
                    if (Local.getUser().getUserType().equals(4)) {
                        Bundle b = new Bundle();
                        b.putString("productCode",item.getProductCode());
                        GoPageUtil.goPage(getContext(), NewStockInfoDetailActivity.class, b);
                        // The context is cast to Activity for the transition, so with type -1 and
                        // user type 4 the adapter must be built with an Activity context. In type
                        // -1, a tap by any other user type does nothing.
                        UIUtils.anim2Left((Activity) getContext());
                    }
                }else{
                    // Nothing here flips the flag or the icon. The event carries the SKU together
                    // with its current check flag, the position and the tick image view.
                    EventBus.getDefault().post(new StockEvent(1,item,item.isCheck(),position,holder.goodsChecktagImageView));
                }
            }
        });
        return convertView;
    }

}
