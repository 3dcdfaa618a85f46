/*
 * Carries one file's upload details and progress, and passes part of them between Android
 * components as a Parcel. writeToParcel and the protected Parcel constructor handle the same
 * fields in the same order, and the CREATOR uses that constructor to rebuild instances. Fields
 * outside that order, such as filepath, file, the sizes, times and upload_status, come back with
 * their field defaults.
 */
package cn.com.lanrator.vo.req;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;

public class IMChatUploadFileVo1 implements Parcelable {
	public int res = 0;
	public int req = 0;
	public String msg = "";
	public int file_type = 0;   // 1:img 2:all
	public String filename = ""; // server save name
	public String filetruename = ""; // local save name
	public String guid = "";   
	public String size = "";
	public String md5 = "";
	public String time_s = "";  //screen record time. second
	public String filepath = "";
	public String thumbnail_url = "";
	public String url = "";
	public int sender = 0; // sender uid
	public int destType = 0;
	public String destID = "";
	public String startPos = "";//文件指针
	public File file = null;
	public long FileSumSize = 0;//文件大小
	public long FileSizesuccess = 0;//文件已上传成功大小
	public String m_strStartTime = "";
	public String m_strEndTime = "";
	public String m_strcurTime = "";

	public String m_strcurTimeStamp = "";
	public String m_strStartTimeStamp = "";
	public String m_strEndTimeStamp = "";


	public String m_ConferenceName = "";
	public String m_CourseName = "";
	//record video parameters
	public String m_fileGUID = "";
	public int upload_status = 0; //0x00  初始化， 0x02  正在上传 0x03 上传完成 0x04 上传失败
	public int m_CurIndex = 0; //current video index of sys recording

	public int m_imgtype = 2; //0:隐藏  1:IOS上传完成后自动删除现场图象记录

	public ArrayList<IMChatUploadFileVo1> m_ArrayListUploadFilevo = null;
	public IMChatUploadFileVo1() {
		
	}

	
	/**
	 * Android finds this static CREATOR by name when unparcelling; createFromParcel hands the
	 * Parcel to the protected constructor.
	 */
	public static final Creator<IMChatUploadFileVo1> CREATOR = new Creator<IMChatUploadFileVo1>() {
		@Override
		public IMChatUploadFileVo1 createFromParcel(Parcel in) {
			return new IMChatUploadFileVo1(in);
		}

		@Override
		public IMChatUploadFileVo1[] newArray(int size) {
			return new IMChatUploadFileVo1[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the read order in the Parcel constructor; adding, removing or
		// moving a field on one side only shifts every later value read.
		dest.writeInt(this.res);
		dest.writeInt(this.req);
		dest.writeString(this.msg);
		dest.writeInt(this.file_type);
		dest.writeString(this.filename);
		dest.writeString(this.filetruename);

		dest.writeString(this.guid);
		dest.writeString(this.size);
		dest.writeString(this.md5);
		dest.writeString(this.time_s);
		dest.writeString(this.thumbnail_url);
		
		dest.writeString(this.url);
		dest.writeInt(this.sender);	
		dest.writeInt(this.destType);
		dest.writeString(this.destID);
		dest.writeString(this.startPos);
		
	}

	/**
	 * Field initializers run before these reads, so fields not read here keep their declared
	 * defaults, for example m_imgtype stays 2.
	 */
	protected IMChatUploadFileVo1(Parcel in) {
		this.res = in.readInt();
		this.req = in.readInt();
		this.msg = in.readString();
		this.file_type = in.readInt();
		this.filename = in.readString();		
		this.filetruename = in.readString();

		this.guid = in.readString();
		this.size = in.readString();
		this.md5 = in.readString();
		this.time_s = in.readString();
		this.thumbnail_url = in.readString();
		
		this.url = in.readString();		
		this.sender = in.readInt();
		this.destType = in.readInt();
		this.destID = in.readString();
		this.startPos = in.readString();
	}	
}
