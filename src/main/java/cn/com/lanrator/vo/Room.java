/*
 * Room record that can be passed between Android components as a Parcelable. writeToParcel writes
 * sixteen values in a fixed order, and CREATOR reads them back in that same order straight into
 * the sixteen-argument constructor, so all three sequences must stay aligned. serverip,
 * hostStatus, hostName, hostPass, isDefaultRoom, roomType, retunrCode and position are not
 * written, so after a round trip they hold their initializer defaults.
 */
package cn.com.lanrator.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class Room implements Parcelable{
	
	 

		// {
		//  "roomName":{room_id int 型 } ,
		//  "roomName":{roomName string 型 } ,
		//  "roomPass":{ string roomPass  型 },
		//  "startTime": { string 型，可选,早\午\晚\全天\时间戳} ,
		//  "endTime":{ string 型，可选} ,
		//  "roomSubject": { string 型，可选} ,
		//  "meetingSerial": { string 型，可选} ,
		//  "courseId": { int 型} ,
		//  "isPermRoom": { int 型} ,
		//  "isPermanent": { int 型} ,
		//  "userRole":{ int 型} ,
		//  "onlineUser": { int 型，可选} ,
		//   "hostStatus":{int 型，可选}, 
		//  "hostName"：{"..."},
		//  "hostPass": {"..."},
		// "isDefaultRoom" : {int},
		//"roomType":{int},
		// "nTotalUser":{int},
		// "nTOnline":{int}
	//creatId 创建id 如果 = userid 代表自己创建所以可以保存为默认房间
		//}
		public int roomId = 0;
		public String serverip = "";
		public String roomName = "";
		public String roomPass = "";
		public String startTime = "";
		public String endTime = "";
		public String roomSubject = "";
		public String meetingSerial = "";
		public int courseId = 0;
		public int isPermRoom = 0;
		public int isPermanent = 0;
		public int userRole = 2;//用户是普通用户
		public int onlineUser = -1;
		public int hostStatus = -1;
		public String hostName = "";
		public String hostPass = "";
		public int isDefaultRoom = 0;
		public int roomType = 0;
		public int retunrCode = 200;
		public String creatId = "0";//默认创建为0 代表大家都有权限进入的
		public int nTotalUser;
		public int nTOnline;
		public int isPublic = 0;//默认为0不公开，1公开
		/**
		 * Defaults to -1. It is not parcelled, so it resets after a round trip.
		 */
		public int position = -1;
		@Override
		public int describeContents() {
			// Returns 0 because no file descriptors are written.
			return 0;
		}
		
		
		
		 
		
		
		public int getPosition() {
			return position;
		}




		public void setPosition(int position) {
			this.position = position;
		}




		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Order is one int, seven strings (creatId through meetingSerial), then eight ints
			// (courseId through isPublic).
			dest.writeInt(roomId);
			dest.writeString(creatId);
			dest.writeString(roomName);
		
			dest.writeString(roomPass);
			dest.writeString(startTime);
			dest.writeString(endTime);
			dest.writeString(roomSubject);
			dest.writeString(meetingSerial);
			dest.writeInt(courseId);
			
			dest.writeInt(isPermRoom);
			dest.writeInt(isPermanent);
			dest.writeInt(userRole);
			dest.writeInt(onlineUser);
			dest.writeInt(nTotalUser);
			

			dest.writeInt(nTOnline);
			dest.writeInt(isPublic);
		}

		public static final Parcelable.Creator<Room> CREATOR = new Creator<Room>() {
			@Override
			public Room[] newArray(int size) {
				return new Room[size];
			}
			@Override
			public Room createFromParcel(Parcel in) {
				// Java evaluates arguments left to right, so these reads take values in write
				// order: one int, seven strings, then eight ints. Adding a field means changing
				// writeToParcel, this call and the constructor together.
				return new Room(in.readInt(), in.readString(), in.readString(), 
						in.readString(), in.readString(), in.readString(),
					in.readString() ,in.readString()
						, in.readInt(), in.readInt(),in.readInt()
						, in.readInt(), in.readInt(),in.readInt()
						,in.readInt(),in.readInt());
			}
	 
		};
		 
		/**
		 * Parameter order matches the parcel order, not the order in which the fields are
		 * declared.
		 */
		public Room(int roomId, String creatId,String roomName, String roomPass,
				String startTime, String endTime, String roomSubject,
				String meetingSerial, int courseId, int isPermRoom,
				int isPermanent, int userRole, int onlineUser,int totalUser,
				int tOnline,int isPublic) {
			super();
			this.roomId = roomId;
			this.creatId = creatId;
			this.roomName = roomName;
			this.roomPass = roomPass;
			this.startTime = startTime;
			this.endTime = endTime;
			this.roomSubject = roomSubject;
			this.meetingSerial = meetingSerial;
			this.courseId = courseId;
			this.isPermRoom = isPermRoom;
			this.isPermanent = isPermanent;
			this.userRole = userRole;
			this.onlineUser = onlineUser;
			this.nTotalUser = totalUser;
			this.nTOnline = tOnline;
			this.isPublic = isPublic;
		}
		/**
		 * Leaves every field at its initializer default, for example userRole 2 and onlineUser -1.
		 */
		public Room(){
			
		}


		/**
		 * Sets only id, name, password and start time; the other fields keep their defaults.
		 */
		public Room(int roomId, String roomName, String roomPass, String timeStr) {
		 
			this.roomId = roomId;
			this.roomName = roomName;
			this.roomPass = roomPass;
			this.startTime = timeStr;
		}

}
