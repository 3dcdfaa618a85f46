/*
 * Logs the raw reply, then turns its arrNvrUser array into a list of NVRDBCALLUserInfo in array
 * order. Empty input or a missing or null arrNvrUser gives null, while an empty array gives an
 * empty list.
 */
package app.parser;

import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.NVRDBCALLUserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Nvr用户解析器
 */
public class NvrUserListParser extends JsonParser<ArrayList<NVRDBCALLUserInfo>> {
    @Override
    public ArrayList<NVRDBCALLUserInfo> parse(String json) throws JSONException {
        if (!ToastUtils.isEmpty(json)) {
            Logger.logInfo("NVRData", "ActiveMeeting NVRData=" + json);
            // Input that is not a JSON object throws JSONException to the caller.
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.isNull("arrNvrUser")) {
                ArrayList<NVRDBCALLUserInfo> nvrdbcallUserInfoArrayList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("arrNvrUser");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Every element must be an object or this throws; an element with none of the
                    // three keys still adds an entry with default fields.
                    JSONObject jsonArrayJSONObject = jsonArray.getJSONObject(i);
                    NVRDBCALLUserInfo nvrdbcallUserInfo = new NVRDBCALLUserInfo();
                    // Each key is optional and checked with has before reading.
                    if (jsonArrayJSONObject.has("nvr_uname")) {
                        nvrdbcallUserInfo.nvr_uname = jsonArrayJSONObject.getString("nvr_uname");
                    }
                    if (jsonArrayJSONObject.has("nvr_uid")) {
                        nvrdbcallUserInfo.nvr_uid = jsonArrayJSONObject.getInt("nvr_uid");
                    }
                    if (jsonArrayJSONObject.has("nvr_nickname")) {
                        nvrdbcallUserInfo.nvr_nickname = jsonArrayJSONObject.getString("nvr_nickname");
                    }
                    nvrdbcallUserInfoArrayList.add(nvrdbcallUserInfo);
                }
                return nvrdbcallUserInfoArrayList;
            }
        }
        return null;
    }
}
