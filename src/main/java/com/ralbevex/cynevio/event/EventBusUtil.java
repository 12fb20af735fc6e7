/*
 * Applies one StockEvent to a caller-owned list of selected ProductSku items, capped at ten, and
 * refreshes a confirm label's count. The constructor stores the opposite of the event's check flag
 * as the state to move to. For type 1, a stockWay of 1 toggles by hand and 2 adds from a product
 * code; type 2 removes by code.
 */
package com.ralbevex.cynevio.event;

import android.content.Context;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.ui.UIUtils;

import java.util.List;

public class EventBusUtil {

    protected List<ProductSku> list;
    protected StockEvent event;
    protected boolean isChecked;
    private int stockWay;
    private Context mContext;
    private TextView stockNext;

    public EventBusUtil(Context context, List<ProductSku> list, StockEvent event, TextView stockNext, int stockWay) {
        this.list = list;
        this.stockWay = stockWay;
        this.mContext = context;
        this.event = event;
        this.stockNext = stockNext;
        // An event that reports an item as checked means it should now be unchecked, and the
        // reverse.
        this.isChecked = !event.isCheck();
    }

    public void checkProduct() {
        if (event.getType() == 1) {
            if (stockWay == 1) {
                checkBySelf();
            } else if (stockWay == 2) {
                checkByCode();
            }
        } else if (event.getType() == 2) {
            remove(event.getStockBrandEntity().getProductCode());
        }
        // Runs for every event type, even when nothing changed; three selected items show
        // 确定(3/10).
        stockNext.setText("确定(" + list.size() + "/10)");
    }

    public void remove(String productCode) {
        // Walks from the end so that removing index i shifts only items already visited. Every
        // entry with the code is removed, not just the first.
        for (int i = list.size() - 1; i>=0; i--) {
            if (list.get(i).getProductCode().equals(productCode)) {
                list.remove(i);
            }
        }

    }

    public boolean validNum() {
        // Only additions are blocked at the cap; with ten items an uncheck still passes.
        if (list.size() >= 10) {
            if (isChecked) {//当选中的时候判断是否超过了10个,没有选中的时候索引
                UIUtils.showToast(mContext, "已经到达选择的最大个数");
                return false;
            }
        }
        return true;
    }

    /**
     * 自己勾选的
     */
    public void checkBySelf() {
        if (validNum()) {
            if (!isChecked) {
                for (ProductSku list : list) {
                    // Stops right after removing, since a for-each loop cannot go on over a list
                    // it has just changed.
                    if (list.getProductCode().equals(event.getStockBrandEntity().getProductCode())) {
                        this.list.remove(list);
                        break;
                    }
                }
                event.getCheckedTag().setImageResource(R.drawable.stock_unchecked);
            } else {

                ProductSku stockBrandEntity = event.getStockBrandEntity();
                for (ProductSku list : this.list) {
                    // A duplicate code leaves the list as it is but still marks the entity and its
                    // icon as checked.
                    if (stockBrandEntity.getProductCode().equals(list.getProductCode())) {//产品码相等
                        UIUtils.showToast(mContext, "已选择");
                        event.getStockBrandEntity().setCheck(isChecked);
                        event.getCheckedTag().setImageResource(R.drawable.stock_checked);
                        return;
                    }
                }
                list.add(event.getStockBrandEntity());
                event.getCheckedTag().setImageResource(R.drawable.stock_checked);
            }
            event.getStockBrandEntity().setCheck(isChecked);
        }

    }

    /**
     * 根据产品码的之情  所有的选择 都是自动的 不需要判断isChecked
     */
    public void checkByCode() {
        ProductSku stockBrandEntity = event.getStockBrandEntity();
        // Ignores isChecked: a code entry always tries to add, so the cap applies every time, and
        // no icon is touched.
        if (list.size() >= 10) {
            UIUtils.showToast(mContext, "已经到达选择的最大个数");
            return;
        }
        for (ProductSku entities : list) {
            if (stockBrandEntity.getProductCode().equals(entities.getProductCode())) {//产品码相等  不重复上货
                UIUtils.showToast(mContext, "已选择");
                return;
            }
        }
        list.add(event.getStockBrandEntity());
    }

}
