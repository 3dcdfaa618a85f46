/*
 * Carries the settings of a meeting room being closed as 24 public fields and moves them across
 * Android Parcel boundaries. writeToParcel writes the fields in a fixed order of ints and Strings.
 * The protected Parcel constructor reads them back in that same order, and CREATOR is what Android
 * calls to rebuild an instance. Adding, removing or reordering a field means changing both methods
 * together, or every later value lands in the wrong field.
 */
package cn.com.lanrator.vo;

import android.os.Parcel;
import android.os.Parcelable;

//关闭房间参数
public class CallBackCloseRoom implements Parcelable {
	public int IA_ROOM_TYPE = 1; //	1自动创建会议  2手动创建会议
	public String IA_MEETING_SERIAL="";  //房间流水号
	public String IA_END_VALID_TIME="";  //会议生效结束时间 
	public String IA_START_VALID_TIME="";//会议生效开始时间 
	/**
	 * A user count kept as a String, so it travels through writeString/readString rather than as
	 * an int.
	 */
	public String IA_R_MAX_USER="";      //	最大用户数
	public int IA_R_IS_VALID=1;             // 1 有效  0无效
	public int IA_SPEECH_EXCITATION=0;	// 语音激励	0关闭   1 打开	是公用参数	
	public String IA_R_MULTICAST_IP="";	// 组播地址
	/**
	 * Starts as null rather than empty; Parcel.writeString accepts null and readString gives it
	 * back as null, so the unset state survives a round trip.
	 */
	public String IA_MEETING_DOCUMENT=null; // 会议资料加密地址
	public String IA_R_PWD_NORMAL="";// 普通与会密码
	public String IA_R_LAYOUTURL="";// pc客户版默认布局模板
	public String IA_R_PWD_CHAIR="";// 主席密码
	public int IA_R_APP_TEMPLATE=1;//	 pc客户版默认布局模板
	public int IA_MEETING_PERIOD=1;//0-周期性  1- 一次性会议
	public int IA_R_IS_TOL=1;//是否进行TOL 计算
	public int total_user=1;//普通与会人数 +观察人数
	public int IA_R_APP=1;//32普通模板，33 话简模板, 34 海旭，35 思源竖屏
	public int IA_ROOM_ORDER_INDEX=0;//顺序会议 才有的参数 
	public int IA_R_ONLINE_USER=1;//与会人数   
	public int IA_R_BANDWIDTH=0;//会议拥有带宽
	/**
	 * Also null by default, and it comes back through the Parcel still null.
	 */
	public String IA_R_PWD_RCVONLY=null;//观察者密码  服务返回 即为NULL
	public String IA_ROOMNAME="";// 房间名称
	public int IA_ROOMID=0;//房间id
	public int isPermRoom=0;
	
	/**
	 * Leaves every field at its declared default, e.g. room type 1 and room id 0.
	 */
	public CallBackCloseRoom() {
	}
	
 
	
	
	@Override
	public int describeContents() {
		// Zero tells Android the flattened object holds no file descriptors.
		return 0;
	}
	 @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.IA_ROOM_TYPE); 
        dest.writeString(this.IA_MEETING_SERIAL);
        dest.writeString(this.IA_END_VALID_TIME);
        dest.writeString(this.IA_START_VALID_TIME);
        dest.writeString(this.IA_R_MAX_USER);
        dest.writeInt(this.IA_R_IS_VALID);
        dest.writeInt(this.IA_SPEECH_EXCITATION);
        dest.writeString(this.IA_R_MULTICAST_IP);
        dest.writeString(this.IA_MEETING_DOCUMENT);
        dest.writeString(this.IA_R_PWD_NORMAL);
        dest.writeString(this.IA_R_LAYOUTURL);
        dest.writeString(this.IA_R_PWD_CHAIR);
        dest.writeInt(this.IA_R_APP_TEMPLATE);
        dest.writeInt(this.IA_MEETING_PERIOD);
        dest.writeInt(this.IA_R_IS_TOL);
        dest.writeInt(this.total_user);
        dest.writeInt(this.IA_R_APP);
    	dest.writeInt(this.IA_ROOM_ORDER_INDEX);
        dest.writeInt(this.IA_R_ONLINE_USER);
        dest.writeInt(this.IA_R_BANDWIDTH);
        dest.writeString(this.IA_R_PWD_RCVONLY);
        dest.writeString(this.IA_ROOMNAME);
        dest.writeInt(this.IA_ROOMID);
        dest.writeInt(this.isPermRoom);
    }

    /**
     * Protected, so outside code rebuilds instances through CREATOR; each read replaces the
     * declared default with whatever was written, null included.
     */
    protected CallBackCloseRoom(Parcel in) {
    	this.IA_ROOM_TYPE=in.readInt(); 
    	this.IA_MEETING_SERIAL=in.readString();
    	this.IA_END_VALID_TIME=in.readString();
    	this.IA_START_VALID_TIME=in.readString();
    	this.IA_R_MAX_USER=in.readString();
    	this.IA_R_IS_VALID=in.readInt();
    	this.IA_SPEECH_EXCITATION=in.readInt();
    	this.IA_R_MULTICAST_IP=in.readString();
    	this.IA_MEETING_DOCUMENT=in.readString();
    	this.IA_R_PWD_NORMAL=in.readString();
    	this.IA_R_LAYOUTURL=in.readString();
    	this.IA_R_PWD_CHAIR=in.readString();
    	this.IA_R_APP_TEMPLATE=in.readInt();
    	this.IA_MEETING_PERIOD=in.readInt();
    	this.IA_R_IS_TOL=in.readInt();
    	this.total_user=in.readInt();
    	this.IA_R_APP=in.readInt();
    	this.IA_ROOM_ORDER_INDEX=in.readInt();
    	this.IA_R_ONLINE_USER=in.readInt();
    	this.IA_R_BANDWIDTH=in.readInt();
    	this.IA_R_PWD_RCVONLY=in.readString();
    	this.IA_ROOMNAME=in.readString();
    	this.IA_ROOMID=in.readInt();
    	this.isPermRoom=in.readInt();
    }

    /**
     * Android looks this static field up by name when unparcelling; newArray only allocates,
     * leaving every slot null.
     */
    public static final Creator<CallBackCloseRoom> CREATOR = new Creator<CallBackCloseRoom>() {
        @Override
        public CallBackCloseRoom createFromParcel(Parcel in) {
            return new CallBackCloseRoom(in);
        }

        @Override
        public CallBackCloseRoom[] newArray(int size) {
            return new CallBackCloseRoom[size];
        }
    };
}
