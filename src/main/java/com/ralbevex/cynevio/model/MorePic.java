package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品、卡项、员工相册的一张图片。
 */
public class MorePic extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String cover;
	private Integer sort;
	private Integer isPrimary;
	private String photo;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public void setIsPrimary(Integer isPrimary) {
		this.isPrimary = isPrimary;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * A JSON array of MorePic; an empty list for empty or non-array text.
	 */
	public static List<MorePic> getListFromArray(String array) {
		if (Strings.isNull(array) || !array.trim().startsWith("[")) {
			return new ArrayList<MorePic>();
		}
		List<MorePic> list = JsonUtil.getListFromJSON(array, MorePic[].class);
		return list == null ? new ArrayList<MorePic>() : list;
	}

	/**
	 * The picture list of a product or card: a JSON array of MorePic.
	 */
	public static List<MorePic> getListFromJson(String array) {
		return getListFromArray(array);
	}
}
