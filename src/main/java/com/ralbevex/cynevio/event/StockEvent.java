/*
 * Describes one stock selection action: an int type, the ProductSku it concerns, whether it was
 * checked, its position and the ImageView showing its check mark. EventBusUtil treats type 1 as a
 * check or add and type 2 as a removal. It reads isCheck and, on the hand-toggle path, checkedTag.
 */
package com.ralbevex.cynevio.event;

import android.widget.ImageView;

import com.ralbevex.cynevio.entity.stock.ProductSku;

public class StockEvent {
    private int type;
    private ProductSku mStockBrandEntity;
    private boolean isCheck;//是否被选中
    private ImageView checkedTag;//选中标记
    private int position;//位置

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Leaves isCheck false, position 0 and checkedTag null. EventBusUtil's type 2 path and
     * checkByCode never read checkedTag, while checkBySelf does.
     */
    public StockEvent(int type, ProductSku stockBrandEntity) {
        this.type = type;
        mStockBrandEntity = stockBrandEntity;
    }

    public StockEvent(int type, ProductSku stockBrandEntity, boolean isCheck, int position, ImageView checkedTag) {
        this.type = type;
        mStockBrandEntity = stockBrandEntity;
        this.isCheck = isCheck;
        this.position = position;
        this.checkedTag = checkedTag;

    }

    public ImageView getCheckedTag() {
        return checkedTag;
    }

    public void setCheckedTag(ImageView checkedTag) {
        this.checkedTag = checkedTag;
    }

    public ProductSku getStockBrandEntity() {
        return mStockBrandEntity;
    }

    public void setStockBrandEntity(ProductSku stockBrandEntity) {
        mStockBrandEntity = stockBrandEntity;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
