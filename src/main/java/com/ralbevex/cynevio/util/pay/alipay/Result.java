/*
 * Splits the raw pay result on semicolons and reads the resultStatus and memo parts from their
 * key={value} form; getResult then turns known codes into fixed messages and falls back to memo.
 * Both fields start as "", so a null or partial result yields "".
 */
package com.ralbevex.cynevio.util.pay.alipay;

/**
 * 支付宝支付结果：解析 PayTask.pay 返回的 "resultStatus={9000};memo={...};result={...}"。
 * 9000 为支付成功。
 */
public class Result {
    private String resultStatus = "";
    private String memo = "";

    public Result(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            String item = part.trim();
            // Keys are matched by prefix after trimming; the result part and any other part are
            // skipped.
            if (item.startsWith("resultStatus")) {
                resultStatus = getValue(item, "resultStatus");
            } else if (item.startsWith("memo")) {
                memo = getValue(item, "memo");
            }
        }
    }

    /**
     * Takes the text between "key={" and the last "}" of that part, so "resultStatus={9000}" gives
     * "9000"; a part without a closing brace after the prefix gives "".
     */
    private static String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        if (start < 0) {
            return "";
        }
        start += prefix.length();
        int end = content.lastIndexOf("}");
        if (end < start) {
            return "";
        }
        return content.substring(start, end);
    }

    /**
     * 结果码，如 "9000"；没有时为空串。
     */
    public String getStatus() {
        return resultStatus;
    }

    /**
     * 结果说明：按结果码给出的提示，码未知时用支付宝返回的 memo。
     */
    public String getResult() {
        if ("9000".equals(resultStatus)) {
            return "支付成功";
        } else if ("8000".equals(resultStatus)) {
            return "支付结果确认中";
        } else if ("4000".equals(resultStatus)) {
            return "订单支付失败";
        } else if ("5000".equals(resultStatus)) {
            return "重复请求";
        } else if ("6001".equals(resultStatus)) {
            return "用户中途取消";
        } else if ("6002".equals(resultStatus)) {
            return "网络连接出错";
        } else if ("6004".equals(resultStatus)) {
            return "支付结果未知";
        }
        // An unknown or empty code falls back to memo, which is "" when the raw result had none.
        return memo;
    }
}
