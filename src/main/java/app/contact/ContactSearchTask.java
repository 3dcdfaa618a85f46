/*
 * Runs a user lookup off the main thread and hands the resulting contact list to a caller-supplied
 * callback on the main thread. The constructor captures the user id and name and reads the stored
 * department id from preferences. doInBackground builds a request whose parser receives the user
 * and department ids, sends it, and returns the contacts field, which the request callback
 * replaces. onPostExecute then passes that value to ContactCallback.
 */
package app.contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.parser2.SelfMarkedContactParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Request;
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.vo.OrgContact;

import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 联系人搜索任务类
 */
public class ContactSearchTask extends AsyncTask<Void, Void, ArrayList<OrgContact>> {

    private int userId = 0;
    private String username = "";
    private SharedPreferences prefs = null;

    /**
     * Starts as an empty list, so the task yields an empty list rather than null unless onResult
     * assigns something else.
     */
    private ArrayList<OrgContact> contacts = new ArrayList<OrgContact>();
    private Context context;
    private ContactCallback callback;
    private int deptId;
    
    
    public ContactSearchTask(Context ctx,int userId,String username , ContactCallback callback) {
        this.context = ctx;
        this.userId = userId;
        this.username = username;
        this.callback = callback;
        contacts.clear();
        prefs = PrefsHelper.getPreferences(ctx);
        // Falls back to department 0 when no deptId has been stored.
        deptId = PrefsHelper.getInt(prefs, "deptId", 0);
    }


    @Override
    protected ArrayList<OrgContact> doInBackground(Void... voids) {
        Request request = new Request();
        request.context = context;
        request.requestUrl = R.string.imm_api_method_find_user;
        request.jsonParser = new SelfMarkedContactParser(userId, deptId);

        TreeMap<String, String> requestMap = new TreeMap<String, String>();
        requestMap.put("userId", userId + "");
        requestMap.put("username", username);
        request.requestDataMap = requestMap;

        // 发送请求
        RequestSender requestSender = new RequestSender();
        // onResult overwrites the field with whatever the sender delivers, including null;
        // doInBackground returns the field as it stands once sendRequest returns.
        requestSender.sendRequest(request, new RequestSender.ResultCallback<ArrayList<OrgContact>>() {
            @Override
            public void onResult(ArrayList<OrgContact> orgContacts, int stateCode, String errorMsg) {
                contacts = orgContacts;
            }
        });
        return contacts;
    }


    @Override
    protected void onPostExecute(ArrayList<OrgContact> orgContacts) {
        super.onPostExecute(orgContacts);
        // With a null callback the loaded list is dropped without notice.
        if (callback != null)
            callback.onContactsLoaded(orgContacts);
    }

    public interface ContactCallback {
        void onContactsLoaded(ArrayList<OrgContact> contacts);
    }

}
