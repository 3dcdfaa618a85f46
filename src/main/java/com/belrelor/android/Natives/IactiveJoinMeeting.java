/*
 * Turns a JSON join request into a launched meeting. joinMeeting parses the request with Gson into
 * the static m_dxJoinMeetingParams and then takes one of two paths. If userInfo carries a
 * non-empty ctoken, the native layer decodes it and the connection fields are read from the
 * result. Otherwise the userInfo fields are used directly, after checking the ones each mode
 * needs. Both paths end in GoStartMeeting, which fills a MeetingInfo and hands it to a fresh
 * MeetingLauncher; the listener setters only reach a launcher that an earlier GoStartMeeting
 * created, so they take effect only when called after a join.
 */
package com.belrelor.android.Natives;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.com.lanrator.utils.MeetingCallbacks;
import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.DXJoinMeetingParams;
import cn.com.lanrator.vo.MeetingInfo;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class IactiveJoinMeeting {
    Context mContext = null;
    /**
     * Static, so the value from the last token carrying a "tm" key is kept across instances; a
     * token without that key leaves the earlier value in place.
     */
    public static String m_startMeetingtimer = new String("");
    private SharedPreferences sp;
    /**
     * Stays null until the first GoStartMeeting call that passes the server check, and is replaced
     * by a new launcher on each such call, so listeners set on an earlier launcher do not carry
     * over.
     */
    private MeetingLauncher startMeeting;
    /**
     * Shared across instances: joinMeeting overwrites it on every call, with null when parsing
     * fails, and GoStartMeeting writes the room id and password into its meetingOptions.
     */
    public static DXJoinMeetingParams m_dxJoinMeetingParams = null;

    public IactiveJoinMeeting(Context con) {
        mContext = con;
    }

    /**
     * mJoinType goes into m_bMD5 unchanged; callers pass "1" from a token unless the token's "pt"
     * entry overrides it, and "0" for direct joins.
     */
    public void GoStartMeeting(String serverip, String username, String userpass, int roomid, String roompass, int anonymous,
            String nickName, String mJoinType) {
        // An empty server address shows the error toast and returns before a launcher is made, so
        // startMeeting keeps whatever an earlier call left in it.
        if (ToastUtils.isEmpty(serverip)) {
            Toast.makeText(mContext, R.string.imm_token_error, Toast.LENGTH_SHORT).show();
            return;
        } else {
            startMeeting = new MeetingLauncher();
            MeetingCallbacks callbacks = new MeetingCallbacks();
            startMeeting.setCallbacks(callbacks);
        }

        MeetingInfo mtinfo = new MeetingInfo();
        // The head label and serverUTF8 flag are chosen by exact host match, so any other address,
        // including the same host in different case, takes the second branch.
        if (serverip.equals("main.conference.example")) {
            mtinfo.head = "liveuc";
            mtinfo.serverUTF8 = 1;
        } else {
            mtinfo.head = "activemeeting";
            mtinfo.serverUTF8 = 0;
        }
        // "user@domain" logins are sent as "domain|user"
        if (serverip.equals("main.conference.example") && username.contains("@")) {
            String loginTokenStrings[] = username.split("@");
            // Only a name with exactly one '@' is rewritten: "user@dept" splits into two parts and
            // becomes "dept|user", while "a@b@c" splits into three and is left as is.
            if (loginTokenStrings != null && loginTokenStrings.length == 2) {
                username = loginTokenStrings[1] + "|" + loginTokenStrings[0];
            }
        }
        mtinfo.roomId = roomid;
        mtinfo.m_bMD5 = mJoinType;
        mtinfo.roompass = roompass;
        mtinfo.isAnonymous = anonymous;
        mtinfo.username = username;
        mtinfo.userpass = userpass;
        mtinfo.srvIP = serverip;
        // the meeting screen's share and invite hand on the room id and password from meetingOptions
        if (m_dxJoinMeetingParams != null) {
            // meetingOptions may be absent from the parsed JSON, so it is created before the room
            // id is written into it as text.
            if (m_dxJoinMeetingParams.meetingOptions == null)
                m_dxJoinMeetingParams.meetingOptions = new DXJoinMeetingParams.DXParserMeetingOptions();
            m_dxJoinMeetingParams.meetingOptions.cid = String.valueOf(roomid);
            m_dxJoinMeetingParams.meetingOptions.meetPasswd = roompass;
        }
        // An empty nickname leaves MeetingInfo's nickname at its default.
        if (ToastUtils.isNotEmpty(nickName)) {
            mtinfo.nickname = nickName;
        }
        // Any exception from the launcher becomes the same error toast instead of propagating to
        // the caller.
        try {
            startMeeting.startMeeting(mContext, mtinfo);
        } catch (Exception e) {
            Toast.makeText(mContext, R.string.imm_token_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Most failures end in the same error toast, but a token that decodes to nothing returns
     * silently.
     */
    public void joinMeeting(String params) {
        boolean IsMtgToken = false;

        Gson gson = new Gson();
        try {
            // Parse errors are mapped to null, so the static field never keeps the previous
            // request after a failed parse.
            m_dxJoinMeetingParams = gson.fromJson(params, DXJoinMeetingParams.class);
        } catch (JsonParseException e) {
            m_dxJoinMeetingParams = null;
        }
        if (m_dxJoinMeetingParams != null) {
            byte[] result = new byte[1024];
            int tokenlength = 0;
            String mMtgServer = "";
            long mMtgRoomID = 0;
            String mMtgPasswp = "";
            String mMtgRoomPass = "";
            String mMtgUser = "";
            String mJoinType = "1";
            int anonymous = 0;
            // A ctoken that is null or empty sends the request down the direct userInfo path
            // below.
            if (m_dxJoinMeetingParams.userInfo != null && m_dxJoinMeetingParams.userInfo.ctoken != null
                    && !m_dxJoinMeetingParams.userInfo.ctoken.equals("")) {
                IsMtgToken = true;
            }
            if (IsMtgToken) {
                // The decoder writes into the 1024-byte buffer and returns the number of bytes
                // written; zero or a negative result ends the join with no message.
                tokenlength = NativeFuncs.IAToken_Decode(m_dxJoinMeetingParams.userInfo.ctoken.getBytes(),
                        m_dxJoinMeetingParams.userInfo.ctoken.getBytes().length, result, 1024);
                if (tokenlength <= 0) {
                    return;
                } else {
                    // the decoded token is a list of key=value pairs joined by '&'
                    String tokenParams = new String(result, 0, tokenlength);
                    if (tokenParams.length() <= 0)
                        return;
                    ActiveMeeting7Activity.splitString(tokenParams, "&");
                    String prarms[] = tokenParams.split("&");
                    for (String param : prarms) {
                        // Keys match case-insensitively and unknown keys are ignored. An item
                        // without '=', or with an empty value such as "un=", splits into one part
                        // and is skipped, and a value that contains '=' keeps only the text before
                        // that '='. For "rid=1234&an=1" the room id becomes 1234 and anonymous
                        // becomes 1, which also sets userInfo.anonymous to true.
                        String docItem[] = param.split("=");
                        if (docItem.length > 1) {
                            if (docItem[0].compareToIgnoreCase("un") == 0) {
                                m_dxJoinMeetingParams.userInfo.username = docItem[1];
                                mMtgUser = docItem[1];
                            } else if (docItem[0].compareToIgnoreCase("tm") == 0) {
                                m_startMeetingtimer = docItem[1];
                            } else if (docItem[0].compareToIgnoreCase("pw") == 0) {
                                m_dxJoinMeetingParams.userInfo.userpass = docItem[1];
                                mMtgPasswp = docItem[1];
                            } else if (docItem[0].compareToIgnoreCase("rid") == 0) {
                                mMtgRoomID = Integer.parseInt(docItem[1]);
                            } else if (docItem[0].compareToIgnoreCase("rpw") == 0) {
                                if (m_dxJoinMeetingParams.meetingOptions == null)
                                    m_dxJoinMeetingParams.meetingOptions = new DXJoinMeetingParams.DXParserMeetingOptions();
                                m_dxJoinMeetingParams.meetingOptions.meetPasswd = docItem[1];
                                mMtgRoomPass = docItem[1];
                            } else if (docItem[0].compareToIgnoreCase("ip") == 0) {
                                mMtgServer = docItem[1];
                            } else if (docItem[0].compareToIgnoreCase("an") == 0) {
                                anonymous = Integer.parseInt(docItem[1]);
                                m_dxJoinMeetingParams.userInfo.anonymous = (anonymous == 1 ? true : false);
                            } else if (docItem[0].compareToIgnoreCase("pt") == 0) {
                                mJoinType = docItem[1];
                            }
                        }
                    }
                    // Fields the token did not supply reach GoStartMeeting as empty strings or
                    // zero, and an empty "ip" stops the join there with the error toast.
                    GoStartMeeting(mMtgServer, mMtgUser, mMtgPasswp, (int) mMtgRoomID, mMtgRoomPass, anonymous,
                            m_dxJoinMeetingParams.userInfo.nickName, mJoinType);
                    return;
                }
            }
            if (m_dxJoinMeetingParams.userInfo != null) {
                // Anonymous joins need a server, a room password and a positive room id; username
                // and password pass through unchecked.
                if (m_dxJoinMeetingParams.userInfo.anonymous) {
                    if (ToastUtils.isNotEmpty(m_dxJoinMeetingParams.userInfo.serverip)
                            && ToastUtils.isNotEmpty(m_dxJoinMeetingParams.userInfo.roompass)
                            && m_dxJoinMeetingParams.userInfo.roomid > 0) {
                        GoStartMeeting(m_dxJoinMeetingParams.userInfo.serverip, m_dxJoinMeetingParams.userInfo.username,
                                m_dxJoinMeetingParams.userInfo.userpass, m_dxJoinMeetingParams.userInfo.roomid,
                                m_dxJoinMeetingParams.userInfo.roompass, 1, m_dxJoinMeetingParams.userInfo.nickName,
                                "0");
                    } else {
                        Toast.makeText(mContext, R.string.imm_token_error, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Named-user joins need server, username and password, while room id and room
                    // password pass through unchecked, even when zero or empty.
                    if (ToastUtils.isNotEmpty(m_dxJoinMeetingParams.userInfo.serverip)
                            && ToastUtils.isNotEmpty(m_dxJoinMeetingParams.userInfo.username)
                            && ToastUtils.isNotEmpty(m_dxJoinMeetingParams.userInfo.userpass)) {
                        GoStartMeeting(m_dxJoinMeetingParams.userInfo.serverip, m_dxJoinMeetingParams.userInfo.username,
                                m_dxJoinMeetingParams.userInfo.userpass, m_dxJoinMeetingParams.userInfo.roomid,
                                m_dxJoinMeetingParams.userInfo.roompass, 0, m_dxJoinMeetingParams.userInfo.nickName,
                                "0");
                    } else {
                        Toast.makeText(mContext, R.string.imm_token_error, Toast.LENGTH_SHORT).show();
                    }

                }
            } else {
                Toast.makeText(mContext, R.string.imm_token_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, R.string.imm_token_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Initializes the native layer, then stores a true flag through PrefsHelper.setFromAboveIntent
     * in the preferences for the constructor's context.
     */
    public void  initSdk(Context context) {
        NativeFuncs.init();
        sp = PrefsHelper.getPreferences(mContext);
        PrefsHelper.setFromAboveIntent(sp, true);
    }

    /**
     * Each of these setters ignores a null listener and does nothing before GoStartMeeting has
     * created a launcher.
     */
    public void setOnMeetShareListener(MeetingCallbacks.ShareListener onShare) {
        if (onShare != null) {
            if (startMeeting != null) {
                startMeeting.setImmOnMeetShareListener(onShare);
            }
        }
    }

    public void setOnMeetInviteListener(MeetingCallbacks.InviteListener onInvite) {
        if (onInvite != null) {
            if (startMeeting != null) {
                startMeeting.setImmOnMeetInviteListener(onInvite);
            }
        }
    }

    public void setOnMeetExitListener(MeetingCallbacks.ExitListener onExit) {
        if (onExit != null) {
            if (startMeeting != null) {
                startMeeting.setImmOnMeetExitListener(onExit);
            }
        }
    }
}
