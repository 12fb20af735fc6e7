/*
 * Adds, updates and lists instruments owned by shops, and reads the instrument count for a shop.
 * It also lists the company's shops and the instruments linked to a card code. Each instrument
 * request names a shop as owner with belongToPartyType SHOP and is posted through the inherited
 * doPost; only the shop list uses doGet. Add and update also record the user type and clerk code
 * from Local.getUser() as creator.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Instrument;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;
import java.util.Map;

public class InstrumentService extends BaseDao {
    private final static InstrumentService INSTANCE = new InstrumentService();

    public final static InstrumentService getInstance() {
        return INSTANCE;
    }

    /**
     * 添加仪器
     */
    public BaseModel addInstrument(String cover, String instrumentName, int instrumentNum, String code) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cover", cover);
        params.put("instrumentName", instrumentName);
        params.put("instrumentNum", instrumentNum);
        // The creator fields come from Local.getUser(), while the owning shop is the code argument
        // from the caller.
        params.put("createPartyType", Local.getUser().getUserType());
        params.put("createBy", Local.getUser().getClerkCode());
        params.put("belongToPartyType", "SHOP");
        params.put("belongToPartyCode", code);
        return BaseModel.getFormBaseModel(this.doPost("/company/instrument/add", params));
    }

    /**
     * 修改仪器
     */
    public BaseModel updateInstrument(String cover, String instrumentName, int instrumentNum, String shopCode, String instrumentCode, boolean status) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cover", cover);
        params.put("instrumentName", instrumentName);
        params.put("instrumentNum", instrumentNum);
        params.put("createPartyType", Local.getUser().getUserType());
        params.put("createBy", Local.getUser().getClerkCode());
        params.put("belongToPartyType", "SHOP");
        params.put("belongToPartyCode", shopCode);
        // shopCode is the owning shop and instrumentCode is the instrument being updated.
        params.put("code", instrumentCode);
        // status true sends DELETED and false sends NORMAL, so this one call both edits and
        // deletes.
        if (status) {
            params.put("status", "DELETED");
        } else {
            params.put("status", "NORMAL");
        }
        return BaseModel.getFormBaseModel(this.doPost("/company/instrument/update", params));
    }

    /**
     * 获取店铺内仪器
     */
    public BaseListModel<Instrument> getInstrumentList(String shopCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("belongToPartyCode", shopCode);
        params.put("belongToPartyType", "SHOP");
        // List results use Instrument.getFromJson, while getCount below uses getCountJson on the
        // same parameters.
        return Instrument.getFromJson(this.doPost("/company/instrument/listbypartycode", params));

    }

    /**
     * 仪器总数
     */
    public Instrument getCount(String shopCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("belongToPartyCode", shopCode);
        params.put("belongToPartyType", "SHOP");
        return Instrument.getCountJson(this.doPost("/company/instrument/findInstCount", params));

    }

    /**
     * 分店列表
     */
    public BaseListModel<Shop> findAllList(String category) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("status", "NORMAL");
        params.put("cardsCode", category);
        // Unlike the other calls here, this one is a GET. It is limited to NORMAL shops of the
        // current company and filtered by the category sent as cardsCode.
        return Shop.getListFromJson(doGet("/company/shop/list", params));
    }

    /**
     * 仪器类别列表
     */
    public BaseListModel<Instrument> getInstrumentIsSelectList(String shopCode, String category) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("belongToPartyCode", shopCode);
        // Sends the same parameters as getInstrumentList plus a cardsCode filter, but to the list
        // endpoint instead of listbypartycode.
        params.put("cardsCode", category);
        params.put("belongToPartyType", "SHOP");
        return Instrument.getFromJson(this.doPost("/company/instrument/list", params));

    }

    /**
     * 仪器绑定列表
     */
    public BaseListModel<Instrument> instisbonded(String mCommodityInfoCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the card code is sent; no shop or company is named, so the code alone filters the
        // result.
        params.put("cardsCode", mCommodityInfoCode);
        return Instrument.getFromJson(this.doPost("/cardBrand/courseCard/instisbonded", params));

    }

}
