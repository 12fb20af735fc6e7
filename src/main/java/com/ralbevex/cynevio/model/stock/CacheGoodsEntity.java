/*
 * Holds a snapshot of paged goods state: the loaded ProductSku list, the current page, a loadMore
 * flag and a total amount, all settable.
 */
package com.ralbevex.cynevio.model.stock;

import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.model.BaseModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CacheGoodsEntity extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private int curPage;
	private boolean loadMore;
	private List<ProductSku> goodsList;
	/**
	 * Stored as given; nothing here sums it from goodsList, so the two can disagree if only one is
	 * updated.
	 */
	private BigDecimal totalMoney;

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public boolean isLoadMore() {
		return loadMore;
	}

	public void setLoadMore(boolean loadMore) {
		this.loadMore = loadMore;
	}

	public List<ProductSku> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<ProductSku> goodsList) {
		this.goodsList = goodsList;
	}

	public BigDecimal getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(BigDecimal totalMoney) {
		this.totalMoney = totalMoney;
	}

	/**
	 * Leaves curPage at 0, loadMore false and both references null.
	 */
	public CacheGoodsEntity() {
	}

	/**
	 * The goods already loaded for one brand, with the page reached and whether more can load.
	 */
	public CacheGoodsEntity(BigDecimal totalMoney, List<ProductSku> goodsList, int curPage, boolean loadMore) {
		this.totalMoney = totalMoney;
		this.goodsList = goodsList;
		this.curPage = curPage;
		this.loadMore = loadMore;
	}
}
