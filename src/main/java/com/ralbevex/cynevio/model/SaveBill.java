/*
 * One line item of a cashier bill, kept as plain fields that callers fill through the setters.
 * Several fields, such as clerkCode, orderCode and finallyPrice, have only a setter and are never
 * read back in this class.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 收银开单提交的一项（orders/add 的 items、addSyncOrderitem 的 orderItemViewList），由 Gson 按字段名写出。
 */
public class SaveBill extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String additional2;
	private String clerkCode;
	/**
	 * originPrice, price and finallyPrice are three independent amounts. No method here derives
	 * one from another, so each must be set on its own.
	 */
	private BigDecimal originPrice;
	private BigDecimal price;
	private String orderCode;
	/**
	 * The list passed to setUsers is stored as given, not copied, so later changes to it show in
	 * this item. The same holds for both Material lists.
	 */
	private List<User> users;
	private String additional1;
	private String goodsCode;
	/**
	 * isGift, quantity and courseDuration are boxed Integers, so they stay null until set rather
	 * than defaulting to 0.
	 */
	private Integer isGift;
	private Integer quantity;
	private String goodsMetaType;
	private String goodsCategoryCode;
	private String goodsName;
	private Integer courseDuration;
	/**
	 * cover and goodsCover are separate fields, each with its own setter.
	 */
	private String cover;
	private String goodsCover;
	/**
	 * relateMaterialList and materials are two distinct lists; setting one leaves the other
	 * untouched.
	 */
	private List<Material> relateMaterialList;
	/**
	 * A FinalPrice object, held apart from the finallyPrice amount below.
	 */
	private FinalPrice finalPrice;
	private List<Material> materials;
	private BigDecimal finallyPrice;

	public String getAdditional2() {
		return additional2;
	}

	public void setAdditional2(String additional2) {
		this.additional2 = additional2;
	}

	public void setClerkCode(String clerkCode) {
		this.clerkCode = clerkCode;
	}

	public void setOriginPrice(BigDecimal originPrice) {
		this.originPrice = originPrice;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	public void setAdditional1(String additional1) {
		this.additional1 = additional1;
	}

	public String getGoodsCode() {
		return goodsCode;
	}

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}

	public Integer getIsGift() {
		return isGift;
	}

	public void setIsGift(Integer isGift) {
		this.isGift = isGift;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public String getGoodsMetaType() {
		return goodsMetaType;
	}

	public void setGoodsMetaType(String goodsMetaType) {
		this.goodsMetaType = goodsMetaType;
	}

	public void setGoodsCategoryCode(String goodsCategoryCode) {
		this.goodsCategoryCode = goodsCategoryCode;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public Integer getCourseDuration() {
		return courseDuration;
	}

	public void setCourseDuration(Integer courseDuration) {
		this.courseDuration = courseDuration;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setGoodsCover(String goodsCover) {
		this.goodsCover = goodsCover;
	}

	public List<Material> getRelateMaterialList() {
		return relateMaterialList;
	}

	public void setRelateMaterialList(List<Material> relateMaterialList) {
		this.relateMaterialList = relateMaterialList;
	}

	public void setFinalPrice(FinalPrice finalPrice) {
		this.finalPrice = finalPrice;
	}

	public void setMaterials(List<Material> materials) {
		this.materials = materials;
	}

	public void setFinallyPrice(BigDecimal finallyPrice) {
		this.finallyPrice = finallyPrice;
	}

	/**
	 * The goods' category code, as CashierSettlementActivity names it; the same field as
	 * setGoodsCategoryCode.
	 */
	public void setGoodsCategory(String goodsCategoryCode) {
		this.goodsCategoryCode = goodsCategoryCode;
	}
}
