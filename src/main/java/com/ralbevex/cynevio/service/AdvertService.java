/*
 * Singleton service that fetches the advert for one placement code. It posts the logged-in user's
 * clerk code and the code as type, then parses the reply into an AdvertModel.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.AdvertModel;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;
import java.util.Map;

public class AdvertService extends BaseDao{

	private static final AdvertService INSTANCE = new AdvertService();
    
    public static final AdvertService getInstance() {
    	return INSTANCE;
    }
    
    /**
     * 广告
     */
	@SuppressWarnings("unchecked")
	public AdvertModel getAdvert(String code){
		Map<String, Object> params = new HashMap<>();
		// Local.getUser() must return a logged-in user here, because its clerk code goes into the
		// request.
		params.put("clerkCode",Local.getUser().getClerkCode());
		params.put("type",code);
		return AdvertModel.getFromJson(doPost("/platform/adsLocation/get",params));
	}
}
