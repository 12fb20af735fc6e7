/*
 * Models a selectable customer source for ISelObject lists, built from JSON objects whose display
 * name sits under "objName". The single and list parsers both split the response into head and
 * body first. Both return null for empty input or for a body that fails to parse.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.entity.ISelObject;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerFrom extends BaseModel implements ISelObject{
    private Integer id;
    private String code;
    private String name;

    @Override
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The label shown for selection is the name, which getFromJSONObject reads from "objName", not
     * "name".
     */
    @Override
    public String getLabel() {
        return this.name;
    }



    public static CustomerFrom getFromJSONObject(JSONObject jsonObject){
        CustomerFrom model = new CustomerFrom();
        model.setId(Strings.getInt(jsonObject, "id") );
        model.setCode(Strings.getString(jsonObject, "code"));
        model.setName(Strings.getString(jsonObject, "objName"));
        model.setErrMsg(Strings.getString(jsonObject, "errMsg"));
        return model;
    }


    public static CustomerFrom getFromJson(String jsonString){
        if(!Strings.isNull(jsonString)){
            Head head=CustomerFrom.getHead(jsonString);
            String body=CustomerFrom.getBody(jsonString);
            CustomerFrom model;
            try {
                // A body that is not a JSON object makes the whole call return null, and the head
                // is discarded.
                model = getFromJSONObject(new JSONObject(body));
            } catch (JSONException e) {
                return null;
            }
            // A null head leaves the model's head untouched.
            if(head!=null)model.head = head;
            return model;
        }
        return null;
    }

    public static BaseListModel<CustomerFrom> getListFromJson(String jsonString){
        if(!Strings.isNull(jsonString)){
            Head head=CustomerFrom.getHead(jsonString);
            String body=CustomerFrom.getBody(jsonString);
            List<CustomerFrom> lists=new ArrayList<>();
            JSONArray jsonArray=null;
            try {
                jsonArray = new JSONArray(body);
                for(int i=0;i<jsonArray.length();i++){
                    lists.add(getFromJSONObject(jsonArray.getJSONObject(i)));
                }
            } catch (JSONException e) {
                // Unlike the CustomerComment list parser, one bad element drops everything: a body
                // whose third entry is not an object returns null instead of a two-item list.
                return null;
            }
            BaseListModel<CustomerFrom> result = new BaseListModel<>();
            result.setHead(head);
            result.setLists(lists);
            return result;

        }
        return null;
    }
}
