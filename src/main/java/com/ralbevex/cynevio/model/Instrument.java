/*
 * Instrument records are built from responses made of a head and a body, and three static parsers
 * share the same first steps of reading both parts. getFromJson reads the body as a JSON array and
 * turns each element into an Instrument through getFromJSONObject. It then wraps the list and the
 * head in a BaseListModel. getCountJson and getBondedJson read the body as a single object instead
 * and fill one number each, count or isBonded, then attach the head.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Instrument extends BaseModel {

    public static final String SELECTED_PRODUCT = "SELECTED_PRODUCT";
    public static final String SELECTED_PRODUCT_W = "SELECTED_PRODUCT_W";

    /**
     * getFromJSONObject does not fill this field; it reads the "code" key into the separate code
     * field.
     */
    private String instrumentCode;
    private String cover;
    private String instrumentName;
    private int instrumentNum;
    private String createBy;
    private String belongToPartyCode;
    private String createPartyType;
    private String belongToPartyType;
    private String cardsCode;
    private String code;
    private String instrumentId;
    /**
     * Set for each list entry by getFromJSONObject, and on its own by getBondedJson, where every
     * other field keeps its default.
     */
    private int isBonded;
    /**
     * Only getCountJson sets this; list entries built by getFromJSONObject keep 0.
     */
    private int count;
    /**
     * None of the parsers here read this from JSON, so it stays 0 unless a caller sets it.
     */
    private int inUseInt;

    public int getInUseInt() {
        return inUseInt;
    }

    public void setInUseInt(int inUseInt) {
        this.inUseInt = inUseInt;
    }

    public String getInstrumentCode() {
        return instrumentCode;
    }

    public void setInstrumentCode(String instrumentCode) {
        this.instrumentCode = instrumentCode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCardsCode() {
        return cardsCode;
    }

    public void setCardsCode(String cardsCode) {
        this.cardsCode = cardsCode;
    }

    public String getInstrumentId() {
        return instrumentId;
    }

    public void setInstrumentId(String instrumentId) {
        this.instrumentId = instrumentId;
    }

    public int getIsBonded() {
        return isBonded;
    }

    public void setIsBonded(int isBonded) {
        this.isBonded = isBonded;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getInstrumentName() {
        return instrumentName;
    }

    public void setInstrumentName(String instrumentName) {
        this.instrumentName = instrumentName;
    }

    public int getInstrumentNum() {
        return instrumentNum;
    }

    public void setInstrumentNum(int instrumentNum) {
        this.instrumentNum = instrumentNum;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getBelongToPartyCode() {
        return belongToPartyCode;
    }

    public void setBelongToPartyCode(String belongToPartyCode) {
        this.belongToPartyCode = belongToPartyCode;
    }

    public String getCreatePartyType() {
        return createPartyType;
    }

    public void setCreatePartyType(String createPartyType) {
        this.createPartyType = createPartyType;
    }

    public String getBelongToPartyType() {
        return belongToPartyType;
    }

    public void setBelongToPartyType(String belongToPartyType) {
        this.belongToPartyType = belongToPartyType;
    }

    /**
     * Returns null when Strings.isNull flags the input. Otherwise it always returns a list model,
     * even when the body fails to parse.
     */
    public static BaseListModel<Instrument> getFromJson(String json) {
        if (Strings.isNull(json))
            return null;
        Head head = getHead(json);
        String body = getBody(json);
        List<Instrument> lists = new ArrayList<>();
        // A body that is not an array, or an element that is not an object, stops the loop; the
        // exception is printed, not thrown. Entries added before the failure stay, so a body of
        // [{...},{...},5] gives a list of two items.
        try {
            JSONArray jArray = new JSONArray(body);
            for (int i = 0; i < jArray.length(); i++) {
                lists.add(getFromJSONObject(jArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseListModel<Instrument> tt = new BaseListModel<Instrument>();
        tt.setHead(head);
        tt.setLists(lists);
        return tt;
    }

    /**
     * Each known key is copied into its setter through Strings.getString or Strings.getInt. What a
     * missing key gives depends on those helpers.
     */
    public static Instrument getFromJSONObject(JSONObject obj) {
        Instrument instrument = new Instrument();
        instrument.setCover(Strings.getString(obj, "cover"));
        instrument.setInstrumentName(Strings.getString(obj, "instrumentName"));
        instrument.setInstrumentNum(Strings.getInt(obj, "instrumentNum"));
        instrument.setCreateBy(Strings.getString(obj, "createBy"));
        instrument.setBelongToPartyCode(Strings.getString(obj, "belongToPartyCode"));
        instrument.setCreatePartyType(Strings.getString(obj, "createPartyType"));
        instrument.setBelongToPartyType(Strings.getString(obj, "belongToPartyType"));
        instrument.setCardsCode(Strings.getString(obj, "cardsCode"));
        instrument.setInstrumentId(Strings.getString(obj, "instrumentId"));
        instrument.setIsBonded(Strings.getInt(obj, "isBonded"));
        instrument.setCode(Strings.getString(obj, "code"));
        return instrument;
    }

    /**
     * Expects the body to be a JSON object: {"count":3} gives an Instrument whose getCount() is 3,
     * with every other field at its default. Null-like input and a body that is not an object both
     * return null, so callers cannot tell the two apart.
     */
    public static Instrument getCountJson(String json){
        if (Strings.isNull(json))
            return null;
        Head head = getHead(json);
        String body = getBody(json);
        Instrument instrument = new Instrument();
        try {
            JSONObject jsonObject = new JSONObject(body);
            instrument.setCount(Strings.getInt(jsonObject, "count"));
            instrument.setHead(head);
            return instrument;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Follows the same steps as getCountJson but reads "isBonded"; a body of {"isBonded":1} gives
     * getIsBonded() == 1, and a body that is not an object gives null.
     */
    public static Instrument getBondedJson(String json){
        if (Strings.isNull(json))
            return null;
        Head head = getHead(json);
        String body = getBody(json);
        Instrument instrument = new Instrument();
        try {
            JSONObject jsonObject = new JSONObject(body);
            instrument.setIsBonded(Strings.getInt(jsonObject, "isBonded"));
            instrument.setHead(head);
            return instrument;
        } catch (JSONException e) {
            return null;
        }
    }
}
