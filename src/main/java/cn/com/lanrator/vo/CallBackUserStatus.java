/*
 * Carries a user's status update (request number, uid, names, presence and video flags) across an
 * Android Parcel. The fields are written as int, int, String, String, int, int and read back by
 * the protected constructor in that same order.
 */
package cn.com.lanrator.vo;

import android.os.Parcel;
import android.os.Parcelable;

//广播用户状态参数
public class CallBackUserStatus implements Parcelable {
    /**
     * Unlike the other action constants here, the value uses dots where its name uses underscores.
     */
    public static final String Imm_LocalBroadCast_Action_OnlineInfo_UserStatus="Imm.LocalBroadCast.Action.OnlineInfo.UserStatus";
    public  int  m_reqNo=0;  //代表服务器返回数据
    public  int m_uid=0;//用户ID 自己为做判断处理  0 为挂断  1 为呼叫
    public  String  m_idName="";  //标识昵称
    public  String  m_nickName="";  //昵称
    public  int  m_status=0; //0出席，1缺席  （应该改为离开的状态）
    public  int  m_online=0; //0代表没有视频 1代表有视频

    public CallBackUserStatus() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.m_reqNo);
        dest.writeInt(this.m_uid);
        dest.writeString(this.m_idName);
        dest.writeString(this.m_nickName);
        dest.writeInt(this.m_status);
        dest.writeInt(this.m_online);
    }

    /**
     * Reordering any read without changing writeToParcel puts values in the wrong fields, e.g.
     * m_status into m_uid.
     */
    protected CallBackUserStatus(Parcel in) {
        this.m_reqNo=in.readInt();
        this.m_uid=in.readInt();
        this.m_idName=in.readString();
        this.m_nickName=in.readString();
        this.m_status=in.readInt();
        this.m_online=in.readInt();
    }

    public static final Creator<CallBackUserStatus> CREATOR = new Creator<CallBackUserStatus>() {
        @Override
        public CallBackUserStatus createFromParcel(Parcel in) {
            return new CallBackUserStatus(in);
        }

        @Override
        public CallBackUserStatus[] newArray(int size) {
            return new CallBackUserStatus[size];
        }
    };
}
