/*
 * Serializable holder for a beautician's specialty tags as TagBean objects, an introduction text
 * and a list of MorePic entries. Unlike Specialty, it holds tags and pictures as model objects
 * rather than as plain strings.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;
import java.util.List;

public class SpecialtyTag extends BaseModel implements Serializable {
	//美容师的特长标签
	private List<TagBean> tagBeanList;
	//美容师的个性(也就是常说的签名)
	private String intrduction;
	//美容师的多图列表
	private List<MorePic> morePicList;
	
	public List<TagBean> getTagBeanList() {
		return tagBeanList;
	}
	public void setTagBeanList(List<TagBean> tagBeanList) {
		this.tagBeanList = tagBeanList;
	}
	public List<MorePic> getMorePicList() {
		return morePicList;
	}
	public void setMorePicList(List<MorePic> morePicList) {
		this.morePicList = morePicList;
	}
	public String getIntrduction() {
		return intrduction;
	}
	public void setIntrduction(String intrduction) {
		this.intrduction = intrduction;
	}
	
}
