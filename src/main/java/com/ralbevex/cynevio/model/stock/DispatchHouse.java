/*
 * Holds one stock transfer record and turns a paged server response into a list of such records.
 * Each record has a code, an opening-store name and a list of product lines. getListFromJson takes
 * the raw response and reads its head and body through BaseModel helpers. It then digs through
 * body.pageList.content to reach the record array and hands that array to JsonUtil for mapping.
 * The head and the mapped list are packed together into a BaseListModel for the caller.
 */
package com.ralbevex.cynevio.model.stock;

import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DispatchHouse extends BaseModel {
	// 调单号编码
	private String inventoryCode;
	// 开单店
	private String inventoryName;
	// 商品集合
	private List<ProductInDispatchHouse> inventory_sku;

	public String getInventoryCode() {
		return inventoryCode;
	}

	public void setInventoryCode(String inventoryCode) {
		this.inventoryCode = inventoryCode;
	}

	public String getInventoryName() {
		return inventoryName;
	}

	public void setInventoryName(String inventoryName) {
		this.inventoryName = inventoryName;
	}

	public List<ProductInDispatchHouse> getInventory_sku() {
		return inventory_sku;
	}

	public void setInventory_sku(List<ProductInDispatchHouse> inventory_sku) {
		this.inventory_sku = inventory_sku;
	}

	/**
	 * A non-static inner class, so every instance carries a reference to an enclosing
	 * DispatchHouse and must be created as outer.new ProductInDispatchHouse(). Quantities such as
	 * goodsNumber and stockNum are kept as strings, so callers must parse them before doing
	 * arithmetic.
	 */
	public class ProductInDispatchHouse {
		// 商品数量
		private String goodsNumber;
		// 商品单位
		private String goodsUnit;
		// 商品规格单位
		private String goodsStandardsUnit;
		// 调出方（仓库等等）
		private String inventoryName;
		// 商品编码
		private String productCode;
		// 商品名称
		private String productName;
		// 商品规格
		private String goodsStardards;
		// 商品图片
		private String goods_pic;
		// 库存数量
		private String stockNum;

		public String getGoodsNumber() {
			return goodsNumber;
		}

		public void setGoodsNumber(String goodsNumber) {
			this.goodsNumber = goodsNumber;
		}

		public String getGoodsUnit() {
			return goodsUnit;
		}

		public void setGoodsUnit(String goodsUnit) {
			this.goodsUnit = goodsUnit;
		}

		public String getGoodsStandardsUnit() {
			return goodsStandardsUnit;
		}

		public void setGoodsStandardsUnit(String goodsStandardsUnit) {
			this.goodsStandardsUnit = goodsStandardsUnit;
		}

		public String getInventoryName() {
			return inventoryName;
		}

		public void setInventoryName(String inventoryName) {
			this.inventoryName = inventoryName;
		}

		public String getProductCode() {
			return productCode;
		}

		public void setProductCode(String productCode) {
			this.productCode = productCode;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public String getGoodsStardards() {
			return goodsStardards;
		}

		public void setGoodsStardards(String goodsStardards) {
			this.goodsStardards = goodsStardards;
		}

		public String getGoods_pic() {
			return goods_pic;
		}

		public void setGoods_pic(String goods_pic) {
			this.goods_pic = goods_pic;
		}

		public String getStockNum() {
			return stockNum;
		}

		public void setStockNum(String stockNum) {
			this.stockNum = stockNum;
		}
	}

	/**
	 * 调库列表解析方式
	 */
	public static BaseListModel<DispatchHouse> getListFromJson(String json) {
		// When Strings.isNull flags the input, parsing is skipped and null is returned, the same
		// result a JSON error gives below.
		if (!Strings.isNull(json)) {
			// The head is read outside the try block, so the JSONException handler below does not
			// cover it.
			Head head = getHead(json);
			List<DispatchHouse> dispatchHouseList = null;
			try {
				JSONObject object = new JSONObject(getBody(json));
				// pageList is fetched as a string and parsed again as its own object, so a body
				// such as {"pageList":{"content":[...]}} yields the content array text passed on
				// below.
				String pageList = Strings.getString(object, "pageList");
				String content = Strings.getString(new JSONObject(pageList), "content");
				dispatchHouseList = JsonUtil.getListFromJSON(content, DispatchHouse[].class);
			} catch (JSONException e) {
				e.printStackTrace();
				// Any JSON error discards the already parsed head and returns null rather than a
				// model with an empty list.
				return null;
			}

			BaseListModel<DispatchHouse> listModel = new BaseListModel<DispatchHouse>();
			listModel.setHead(head);
			listModel.setLists(dispatchHouseList);
			return listModel;
		}
		return null;
	}
}
