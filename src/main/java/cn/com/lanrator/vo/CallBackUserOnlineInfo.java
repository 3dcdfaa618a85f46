/*
 * Holds one online-info message about a user and a room, and flattens it into an Android Parcel.
 * writeToParcel and the protected Parcel constructor must handle the twelve fields in the same
 * order. CREATOR calls that constructor when Android rebuilds the object. The four action
 * constants are plain Strings equal to their own names, and the class itself never uses them.
 */
package cn.com.lanrator.vo;

import android.os.Parcel;
import android.os.Parcelable;

//广播用户在线信息参数
public class CallBackUserOnlineInfo implements Parcelable {
    public static final String Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT="Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMT";
    public static final String Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMTkickout="Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMTkickout";
    public static final String Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMTRefresh="Imm_LocalBroadCast_Action_OnlineInfo_Msg_InviteMTRefresh";
    public static final String Imm_LocalBroadCast_Action_OnlineInfo_Mykickout="Imm_LocalBroadCast_Action_OnlineInfo_Mykickout";

    /**
     * Defaults to -1, unlike the other ints, which start at 0.
     */
    public int m_src_uid=-1;
    public String m_nick_name ="";//昵称
    public String m_msgType ="";//消息类型
    public String  m_strCallID="";  //会议号
    public int  m_roomID=0;  //会议ID
    public String  m_roomName="";  //会议名称
    public String  m_startTime=""; //开始时间
    public String  m_endTime=""; //结束时间
    public int m_offlinemsg=0; //offlinemsg=1
    /**
     * The room details stay one unparsed String in the key=value&key=value form shown; this class
     * never splits it.
     */
    public String  m_roomInfo=""; //roomInfo=1 room_id=22&room_name=4200&start_type=1&ret_type=5 专用邀请与会
    public String  m_strmsg_time=""; //消息时间
    public String  m_roomPass=""; //会议密码

    public CallBackUserOnlineInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // There are 12 fields in the order int, three Strings, int, three Strings, int, three
        // Strings; the Parcel constructor must mirror this exactly.
        dest.writeInt(this.m_src_uid);
        dest.writeString(this.m_nick_name);
        dest.writeString(this.m_msgType);
        dest.writeString(this.m_strCallID);
        dest.writeInt(this.m_roomID);
        dest.writeString(this.m_roomName);
        dest.writeString(this.m_startTime);
        dest.writeString(this.m_endTime);
        dest.writeInt(this.m_offlinemsg);
        dest.writeString(this.m_roomInfo);
        dest.writeString(this.m_strmsg_time);
        dest.writeString(this.m_roomPass);
    }

    protected CallBackUserOnlineInfo(Parcel in) {
        // Each read must match the type at the same position in writeToParcel; reading an int
        // where a String was written shifts every later field.
        this.m_src_uid=in.readInt();
        this.m_nick_name=in.readString();
        this.m_msgType=in.readString();
        this.m_strCallID=in.readString();
        this.m_roomID=in.readInt();
        this.m_roomName=in.readString();
        this.m_startTime=in.readString();
        this.m_endTime=in.readString();
        this.m_offlinemsg=in.readInt();
        this.m_roomInfo=in.readString();
        this.m_strmsg_time=in.readString();
        this.m_roomPass=in.readString();
   
    }

    public static final Creator<CallBackUserOnlineInfo> CREATOR = new Creator<CallBackUserOnlineInfo>() {
        @Override
        public CallBackUserOnlineInfo createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which is what fills the fields from the
            // Parcel.
            return new CallBackUserOnlineInfo(in);
        }

        @Override
        public CallBackUserOnlineInfo[] newArray(int size) {
            // Allocates an array of nulls; no objects are created.
            return new CallBackUserOnlineInfo[size];
        }
    };
}
