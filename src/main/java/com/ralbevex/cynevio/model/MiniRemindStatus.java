package com.ralbevex.cynevio.model;

import java.io.Serializable;

/**
 * 首页小程序提醒开通进度（/PFVersion/remind/getRemindProcess 的 body，由 MiniService 用 Gson 读入）。调用方只看 head。
 */
public class MiniRemindStatus extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;


}
