/*
 * Carries a room-removal notice (call id, room id, status) across a Parcel, written as String,
 * int, String and read back in the same order by the public Parcel constructor.
 */
package cn.com.lanrator.vo;

import android.os.Parcel;
import android.os.Parcelable;

//房间移除用户参数
public class CallBackRoomRemoveUser implements Parcelable {
	/**
	 * A constant whose value is its own name; this class never reads it.
	 */
	public static final String ImmRrmoveRoomLocalBroadcastReceivedCallBackRoomRemoveUser="ImmRrmoveRoomLocalBroadcastReceivedCallBackRoomRemoveUser";
	public String m_strCallID="";//呼叫ID
    public int m_roomID=0;//房间ID
    /**
     * No default, so it is null until set, and the Parcel carries that null through.
     */
    public String m_status;  // 0广播删除;1自动删除
	
	public CallBackRoomRemoveUser() {
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	 @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_strCallID); 
        dest.writeInt(this.m_roomID);
        dest.writeString(this.m_status);
    }

    public CallBackRoomRemoveUser(Parcel in) {
    	this.m_strCallID=in.readString(); 
    	this.m_roomID=in.readInt();
    	this.m_status=in.readString();
    }

    public static final Creator<CallBackRoomRemoveUser> CREATOR = new Creator<CallBackRoomRemoveUser>() {
        @Override
        public CallBackRoomRemoveUser createFromParcel(Parcel in) {
            return new CallBackRoomRemoveUser(in);
        }

        @Override
        public CallBackRoomRemoveUser[] newArray(int size) {
            return new CallBackRoomRemoveUser[size];
        }
    };
}
