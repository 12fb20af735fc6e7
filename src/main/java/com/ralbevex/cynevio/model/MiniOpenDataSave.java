package com.ralbevex.cynevio.model;

import java.io.Serializable;

/**
 * 小程序进驻第四步提交的结果（/newapi/mini/b/addMiniOpenSource.jhtml 的 body，由 MiniService 用 Gson 读入）。调用方只看 head。
 */
public class MiniOpenDataSave extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;


}
