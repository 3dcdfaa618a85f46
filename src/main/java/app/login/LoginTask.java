/*
 * Logs a user in off the main thread. The stored username and password are Base64-encoded and
 * posted as form fields to the given URL through HttpHelper, with a UserInfoParser reading the
 * reply. The parsed user info, or null on any failure, goes to the callback on the UI thread.
 * Construct with all values, then call execute(); the arguments passed to execute are ignored.
 */
package app.login;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import app.parser.UserInfoParser;

import app.listener.UserInfoCallback;

import cn.com.lanrator.utils.HttpHelper;
import cn.com.lanrator.vo.CugUserInfoVo;
import cn.com.lanrator.vo.Request;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

public class LoginTask extends AsyncTask<String, Void, CugUserInfoVo> {
    private Context context;
    private String url = "";
    private String username = "";
    private String password = "";
    private UserInfoCallback callback;

    public LoginTask(Context context, String strurl,
                     String username, String password,
                     UserInfoCallback callback) {
        this.context = context;
        this.url = strurl;
        this.username = username;
        this.password = password;
        this.callback = callback;
    }

    @Override
    protected CugUserInfoVo doInBackground(String... arg0) {
        try {
            // 用户名和密码做Base64编码
            String unencryptedUsernameStr = username;
            String unencryptedPassWordStr = password;
            // 编码用户名
            byte[] encryptedDatas=unencryptedUsernameStr.getBytes("utf-8");
            // Flag 2 is Base64.NO_WRAP, so the result has no line breaks; for example "abc"
            // becomes "YWJj".
            StringBuffer buffer = new StringBuffer(Base64.encodeToString(encryptedDatas, 2));
            String usernameStr = buffer.toString();
            // 编码密码
            encryptedDatas=unencryptedPassWordStr.getBytes("utf-8");
            buffer = new StringBuffer(Base64.encodeToString(encryptedDatas, 2));
            String passwordStr = buffer.toString();

            Request request = new Request();
            request.context = context;
            request.jsonParser = new UserInfoParser();
            request.mStrRequestUrl = url;

            TreeMap<String, String> treeMap = new TreeMap<String, String>();
            treeMap.put("uname",usernameStr);
            treeMap.put("pass", passwordStr);
            request.requestDataMap = treeMap;
            CugUserInfoVo vo = (CugUserInfoVo) HttpHelper.postToUrl(request, "utf-8");
            return vo;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so the callback receives null rather than a partial
        // result.
        return null;
    }

    @Override
    protected void onPostExecute(CugUserInfoVo vo) {
        super.onPostExecute(vo);
        // onPostExecute runs on the main thread; without a callback the result is dropped.
        if(callback!=null){
            callback.onUserInfo(vo);
        }
    }
}
