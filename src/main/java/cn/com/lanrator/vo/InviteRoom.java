package cn.com.lanrator.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * InviteRoom.java 邀请会议对象.(会议信息)
 */
public class InviteRoom  implements Parcelable{

    /**
     * requestCode is not parcelled, so an instance rebuilt through CREATOR always has it at 0.
     */
    public int requestCode;//代表requestCode==0 服务器返回结果，2回调呼叫结果,3 自动查询 调qtimer查询meetlistcontent;(面板调用),1为面板呼叫。
    //邀请房间信息对象
    public int roomId=0; // 房间id

    public String roomName=""; // 房间名称

    public String roomPass=""; //房间密码

    public String startTime=""; // 会议开始时间
    public String endTime=""; // 会议结束时间

    public String roomSubject="";  // 会议主题

    public int courseId=0 ; // 文
    public String hostName="";
    /**
     * No default, so it starts at 0.
     */
    public int isFlashLive;

    /**
	 *  * 构造函数
	 * @param roomId 会议id
	 * @param roomName 会议名称
	 * @param roomPass 会议密码
	 * @param startTime  开始时间
	 * @param endTime 结束时间
	 * @param roomSubject 会议主题
	 * @param courseId 幻灯片ID
	 * @param hostName 主持人
	 * @param isFlashLive 是否直播
	 */
	public InviteRoom(int roomId, String roomName, String roomPass, String startTime, String endTime, String roomSubject, int courseId, String hostName,int isFlashLive) {
		// Arguments are stored as given, so a null passed in replaces the "" defaults.
		super();
		this.roomId=roomId; // 房间id
	    this.roomName = roomName; // 房间名称

	    this.roomPass = roomPass; //房间密码

	    this.startTime = startTime; // 会议开始时间

	    this.endTime = endTime; // 会议结束时间

	    this.roomSubject = roomSubject;  // 会议主题

	    this.courseId = courseId ; // 文

	    this.hostName = hostName;

	    this.isFlashLive = isFlashLive;
	}
	public InviteRoom() {
		super();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	 @Override
	    public void writeToParcel(Parcel dest, int flags) {
	        // The order is int, five Strings, int, String, int; it must match the argument order
	        // of the constructor that createFromParcel calls.
	        dest.writeInt(this.roomId);
	        dest.writeString(this.roomName);
	        dest.writeString(this.roomPass);
	        dest.writeString(this.startTime);
	        dest.writeString(this.endTime);
	        dest.writeString(this.roomSubject);
	        dest.writeInt(this.courseId);
	        dest.writeString(this.hostName);
	        dest.writeInt(this.isFlashLive);
	    }

	    public static final Creator<InviteRoom> CREATOR = new Creator<InviteRoom>() {

	        @Override
	        public InviteRoom createFromParcel(Parcel in) {
	            // Java evaluates arguments left to right, so the reads happen in the same order
	            // writeToParcel wrote them.
	            return new InviteRoom(in.readInt(),in.readString(),in.readString(),in.readString(),in.readString(),in.readString(),in.readInt(),in.readString(),in.readInt());
	        }

	        @Override
	        public InviteRoom[] newArray(int size) {
	            return new InviteRoom[size];
	        }
	    };
}
