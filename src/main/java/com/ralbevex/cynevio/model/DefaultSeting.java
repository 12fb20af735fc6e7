/*
 * Holds three string settings taken from a server reply and builds them from that reply's JSON.
 * getFromJson reads the head first. Only when the text is non-empty per Strings.isNull does it map
 * the body onto a new instance through JsonUtil.fromJson. On empty input it returns a blank
 * instance that carries just the head.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

public class DefaultSeting  extends BaseModel{
	private String MAINPAGE_BALANCE_VISIBLE;
	private String SHOP_BG_THEME;
	private String COMPANY_OPTIONS_TYPE_ACCOUNT;
	public String getMAINPAGE_BALANCE_VISIBLE() {
		return MAINPAGE_BALANCE_VISIBLE;
	}
	public void setMAINPAGE_BALANCE_VISIBLE(String mAINPAGE_BALANCE_VISIBLE) {
		MAINPAGE_BALANCE_VISIBLE = mAINPAGE_BALANCE_VISIBLE;
	}
	public String getSHOP_BG_THEME() {
		return SHOP_BG_THEME;
	}
	public void setSHOP_BG_THEME(String sHOP_BG_THEME) {
		SHOP_BG_THEME = sHOP_BG_THEME;
	}
	public String getCOMPANY_OPTIONS_TYPE_ACCOUNT() {
		return COMPANY_OPTIONS_TYPE_ACCOUNT;
	}
	public void setCOMPANY_OPTIONS_TYPE_ACCOUNT(String cOMPANY_OPTIONS_TYPE_ACCOUNT) {
		COMPANY_OPTIONS_TYPE_ACCOUNT = cOMPANY_OPTIONS_TYPE_ACCOUNT;
	}
	
	
	public static DefaultSeting getFromJson(String json) {
		DefaultSeting vo = new DefaultSeting();
		Head head = getHead(json);
		if (!Strings.isNull(json)) {
			String body = getBody(json);
			// The parsed object replaces the blank one made above, so its fields come only from
			// the body.
			vo = JsonUtil.fromJson(body, DefaultSeting.class);
			vo.setHead(head);
		}else {
			vo.setHead(head);
		}
		return vo;
	}

}
