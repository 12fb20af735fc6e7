/*
 * Turns a JSON response into a list of per-staff analysis rows: getListFromJson takes the head and
 * body from the response with the inherited getHead and getBody, then hands a non-empty body to
 * JsonUtil to bind it onto an array of this class. The string fields are filled by that binding
 * and read back through the getters.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

public class BeauticianAnalyzeModel extends BaseModel {
    private String roleName;//员工身份
    private String name;//姓名
    private String kahao;//卡号
    private String yeji;//剩余项目
    private String haoka;//耗卡
    private String code;
    private String avatar;

    /**
     * Returns null only for null or empty input as judged by Strings.isNull; any other input
     * yields a model whose head is always set.
     */
    public static BaseListModel<BeauticianAnalyzeModel> getListFromJson(String json) {
        if (Strings.isNull(json)) {
            return null;
        } else {
            Head head = getHead(json);
            String bodyStr = getBody(json);
            BaseListModel<BeauticianAnalyzeModel> baseListModel = new BaseListModel<BeauticianAnalyzeModel>();
            // A body that equals exactly {"msg":"成功"} carries no rows, so it is treated like an
            // empty body and lists becomes null. The match is by exact string, so extra spaces or
            // extra keys in that message fall through to array parsing.
            if (!isEmptyBody(bodyStr)&&!"{\"msg\":\"成功\"}".equals(bodyStr)) {
                List<BeauticianAnalyzeModel> fromJSON = getListFromJSONObject(bodyStr);
                baseListModel.setLists(fromJSON);
            } else {
                baseListModel.setLists(null);
            }

            // The head is set after either branch, so callers can still read the response status
            // when lists is null.
            baseListModel.setHead(head);

            return baseListModel;
        }
    }



    /**
     * Binds the body as a JSON array of BeauticianAnalyzeModel through JsonUtil.getListFromJSON.
     */
    private static List<BeauticianAnalyzeModel> getListFromJSONObject(String bodyStr) {
        return JsonUtil.getListFromJSON(bodyStr, BeauticianAnalyzeModel[].class);
    }


    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKahao() {
        return kahao;
    }

    public void setKahao(String kahao) {
        this.kahao = kahao;
    }

    public String getYeji() {
        return yeji;
    }

    public void setYeji(String yeji) {
        this.yeji = yeji;
    }

    public String getHaoka() {
        return haoka;
    }

    public void setHaoka(String haoka) {
        this.haoka = haoka;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
