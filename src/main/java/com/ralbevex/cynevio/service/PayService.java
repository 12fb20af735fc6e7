/*
 * Sends fund-order and app-payment requests to the server through one shared instance. insertUp
 * builds a top-up fund order for the logged-in clerk, who is both owner and payer. It packs
 * package details into an XML string under "additional4" and parses the reply into a Pay.
 * getAppPayArguments returns the server's raw response text unparsed.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.Pay;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.HashMap;

public class PayService extends BaseDao<String> {
    /**
     * Eagerly created singleton returned by getInstance().
     */
    private static PayService instance = new PayService();

    public static PayService getInstance() {
        return instance;
    }

    public Pay insertUp(BigDecimal money, String paymentType, int yearCount, int count) {
        HashMap map = new HashMap();
        map.put("amount", money);
        map.put("currencyCode", "RMB");
        map.put("fundOrderType", "SJJLB");
        map.put("payeeAccountCode", "MYB001");//充值（收款方账户） 就时MYB001
        map.put("receiveAccountCode", "MYB002");//充值账户 收款账户  就时MYB002
        // One payment type string fills both the payer account type and the pay method.
        map.put("payerAccountType", paymentType);
        map.put("payMethod", paymentType);
        map.put("businessSubject", "BS2002");
        map.put("belongToPartyType", "CLERK");
        map.put("payerPartyType", "CLERK");
        map.put("belongToPartyCode", Local.getUser().getClerkCode());
        map.put("payerPartyCode", Local.getUser().getClerkCode());
        HashMap extra = new HashMap();
        extra.put("buyType", "PAY00001");//交易名称
        extra.put("year", yearCount);//对应有多少年套餐
        extra.put("count", count);//现支付多少份
        // The extra fields are turned into XML under a root element named "xml" by
        // Strings.mapToXmlString, then sent as a single string value.
        String xml = Strings.mapToXmlString(extra, "xml");
        map.put("additional4", xml);//额外xml
        return Pay.getFromJSONObject(doPost("/fundOrder/add", map));
    }

    public String getAppPayArguments(String orderCode, BigDecimal amount, String notifyUrl) {
        HashMap map = new HashMap();
        map.put("orderCode", orderCode);
        // The amount goes as text via String.valueOf, which keeps the BigDecimal scale, so 9.90 is
        // sent as "9.90".
        map.put("amount", String.valueOf(amount));
        map.put("notifyUrl", notifyUrl);
        return doPost("/newapi/mall/appPayArguments/get.jhtml", map);
    }
}
