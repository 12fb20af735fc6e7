/*
 * Declares no fields of its own; getShareModel fills it from the body object and attaches the
 * head.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;

/**
 * 分享跳转链接（/newapi/redbao/erweimashares.jhtml 的 body）。
 */
public class ShareUrl extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;



	public static ShareUrl getShareModel(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		String body = getBody(json);
		ShareUrl model = null;
		// Body text that does not start with "{", or a null parse, still yields a model, so only
		// empty input returns null.
		if (!Strings.isNull(body) && body.trim().startsWith("{")) {
			model = JsonUtil.fromJson(body, ShareUrl.class);
		}
		if (model == null) {
			model = new ShareUrl();
		}
		model.setHead(getHead(json));
		return model;
	}
}
