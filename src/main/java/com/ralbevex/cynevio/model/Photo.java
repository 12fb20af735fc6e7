/*
 * Builds a Photo from the reply head and a urls list parsed with org.json. The list is set even
 * when parsing fails partway or the body has neither form, so getUrls on a parsed Photo is never
 * null.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传文件（/upload）的回复：已存文件的 urls。
 */
public class Photo extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<String> urls;

	public List<String> getUrls() {
		return urls;
	}

	public void setUrls(List<String> urls) {
		this.urls = urls;
	}

	/**
	 * Reply of an upload: the "body" holds the stored files' urls, either as an array of urls or
	 * as an object with "urls".
	 */
	public static Photo getFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		Photo photo = new Photo();
		photo.setHead(getHead(json));
		String body = getBody(json);
		// Created before parsing so that if a later element fails to read, the urls already added
		// are kept.
		List<String> urls = new ArrayList<String>();
		try {
			if (!Strings.isNull(body) && body.trim().startsWith("[")) {
				JSONArray ja = new JSONArray(body);
				for (int i = 0; i < ja.length(); i++) {
					urls.add(ja.getString(i));
				}
			} else if (!Strings.isNull(body) && body.trim().startsWith("{")) {
				// Strings.getArray may give null here, which is checked; with no "urls" key, the
				// list stays empty.
				JSONArray ja = Strings.getArray(new JSONObject(body), "urls");
				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						urls.add(ja.getString(i));
					}
				}
			}
		} catch (JSONException e) {
			// The error is logged and not rethrown, so the caller gets whatever urls were read
			// before the failure.
			Logger.e("Photo", e.toString());
		}
		photo.setUrls(urls);
		return photo;
	}
}
