/*
 * Parses a list of holiday dates from a service response. getFromJson splits off the head and body
 * and passes the body to analyseBody, which turns each array element's date string into a Date.
 * The head is attached afterwards when present.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HolidaySettingModel extends BaseModel {
    private ArrayList<Date> dates;

    public HolidaySettingModel() {
    }

    public ArrayList<Date> getDates() {
        return dates;
    }

    public void setDates(ArrayList<Date> dates) {
        this.dates = dates;
    }

    public static HolidaySettingModel getFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);

            HolidaySettingModel model = analyseBody(body);
            if (model == null)
                return null;
            if (head != null)
                model.setHead(head);

            return model;
        }
        return null;
    }

    /**
     * Always returns a model. If the body is not an array or any date fails to parse, the catch
     * leaves dates unset, so callers see null dates instead of a partial list.
     */
    private static HolidaySettingModel analyseBody(String data) {
        HolidaySettingModel model = new HolidaySettingModel();

        ArrayList<Date> dates;
        try {
            JSONArray array = new JSONArray(data);
            // The pattern has no zone, so strings are read in the default time zone.
            // DateFormat.parse need not consume the whole string, so text after the seconds is
            // ignored.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            dates = new ArrayList<>();
            JSONObject obj;
            String date;
            for (int i = 0; i < array.length(); i++) {
                obj = array.optJSONObject(i);
                // optString gives an empty string when the key is missing, which makes parse throw
                // and drops every date.
                date = obj.optString("date");
                dates.add(sdf.parse(date));
            }
            model.setDates(dates);
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }

        return model;
    }
}
