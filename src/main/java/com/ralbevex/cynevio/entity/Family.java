/*
 * Turns a response string into a BaseListModel of Family records, each with a shop name, shop
 * code, version type and a list of User clerks. getListFromJson splits the string with BaseModel's
 * getHead and getBody, reads the body as a JSON array and builds one Family per array element.
 */
package com.ralbevex.cynevio.entity;

import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家人列表
 *
 */
public class Family extends BaseModel {
    private String shopName;//店名
    private String shopCode;//店铺code
    private List<User> clerkList;
    private String versionType; //版本

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getVersionType() {
        return versionType;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public List<User> getClerkList() {
        return clerkList;
    }

    public void setClerkList(List<User> clerkList) {
        this.clerkList = clerkList;
    }

    /**
     * Returns null when Strings.isNull accepts the input; otherwise it returns a model carrying
     * the head, even when parsing the body fails.
     */
    public static BaseListModel<Family> getListFromJson(String str) {
        if (!Strings.isNull(str)) {
            Head head = getHead(str);
            String body = getBody(str);
            List<Family> familiesList = new ArrayList<Family>();
            try {
                JSONArray array = new JSONArray(body);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    Family f = new Family();
                    // Optional fields are set only when the key exists, so an absent key leaves
                    // the field null.
                    if (o.has("shopName")) {
                        f.setShopName(Strings.getString(o, "shopName"));
                    }
                    if (o.has("shopCode")) {
                        f.setShopCode(Strings.getString(o, "shopCode"));
                    }

                    if (o.has("versionType")) {
                        f.setVersionType(Strings.getString(o, "versionType"));
                    }
                    // When Strings.getString gives null for clerkList, an empty list is stored
                    // instead of null; otherwise the text is parsed again as a JSON array and each
                    // element converted by User.getFromJSONObject.
                    if (Strings.getString(o, "clerkList") == null) {
                        f.setClerkList(new ArrayList<User>());
                    } else {
                        JSONArray clerkListA = new JSONArray(Strings.getString(o, "clerkList"));
                        List<User> users = new ArrayList<>();
                        for (int j = 0; j < clerkListA.length(); j++) {
                            users.add(User.getFromJSONObject(clerkListA.getJSONObject(j)));
                        }
                        f.setClerkList(users);
                    }
                    familiesList.add(f);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseListModel<Family> baseListModel = new BaseListModel<Family>();
            baseListModel.setHead(head);
            baseListModel.setLists(familiesList);
            return baseListModel;
        }
        return null;
    }
}
