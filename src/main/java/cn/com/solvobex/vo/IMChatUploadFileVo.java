/*
 * Carries one file or text message being uploaded from the chat screen: the server reply (res,
 * req, msg), upload metadata, sender and target, local progress fields and an optional list of
 * further items. The no-argument constructor sets every string to empty, numbers to zero and the
 * file and list to null. As a Parcelable it is passed between components through writeToParcel and
 * the Parcel constructor, which together move only a subset of the fields.
 */
package cn.com.solvobex.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;

/**
 * IM聊天界面发送文件的信息对象
 *
 */
public class IMChatUploadFileVo implements Parcelable {
	//-------对于conf异步投递命令字的返回------//
	public int res;            //错误代码；0：成功，其他值表示有错误发生
	public int req;
	public String msg;         //描述文本信息
	
	//-------对于conf异步投递命令字的上传文件------//
	public int file_type;      //文件类型：0：文本，1：图片
	public String filename;    //对于文本消息，固定为chatmsg.txt；对于图片，则为实际图片文件名。
	public String filetruename;//对于文本消息，消息内容；对于图片，则为实际图片文件名。
	public String guid;        //UUID生成的唯一ID
	public String size;        //对于文本消息,则为消息内容的字节长度；对于图片，则为实际图片文件的大小。
	public String md5;         //文件内容的MD5值
	public String time_s;
	public String filepath;    //文件本地路径
	public String thumbnail_url;//缩略图片的路径
	public String url;         //文件服务器存储的相对路径
	//--------消息上传文件需要发送的标志------------//
	public int sender;         //消息发送人
	public int destType;       //目标类型
	public String destID;      //目标ID【发送所需】
	public String startPos;    //开始文件大小
	public File file;          //上传的文件对象
	//--------文件大小--------//
	public long FileSumSize;
	public long FileSizesuccess;
	
	/**
	 * 逻辑处理
	 */
	public String m_strStartTime;
	public String m_strEndTime;
	public String m_strcurTime;
	public String m_strcurTimeStamp;
	public String m_strStartTimeStamp;
	public String m_strEndTimeStamp; 
	public String m_ConferenceName;
	public String m_CourseName;
	public String m_fileGUID;
	
	public int upload_status; //上传状态：0--初始状态，1--正在上传
	public int m_CurIndex;
	
	public ArrayList<IMChatUploadFileVo> m_ArrayListUploadFilevo;
	public IMChatUploadFileVo(){
		this.res = 0;
		this.req = 0;
		this.msg = "";
		
		this.file_type = 0;
		this.filename = "";
		this.filetruename = "";
		this.guid = "";
		this.size = "";
		this.md5 = "";
		this.time_s = "";
		this.filepath = "";
		this.thumbnail_url = "";
		this.url = "";
		
		this.sender = 0;
		this.destType = 0;
		this.destID = "";
		this.startPos = "";
		this.file = null;
		this.FileSumSize = 0;
		this.FileSizesuccess = 0;
		
		this.m_strStartTime = "";
		this.m_strEndTime = "";
		this.m_strcurTime = "";
		this.m_strcurTimeStamp = "";
		this.m_strStartTimeStamp = "";
		this.m_strEndTimeStamp = ""; 
		this.m_ConferenceName = "";
		this.m_CourseName = "";
		
		this.m_fileGUID = "";
		this.upload_status = 0;
		this.m_CurIndex = 0;
		this.m_ArrayListUploadFilevo = null;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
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
		dest.writeString(this.url);
		dest.writeInt(this.sender);
		dest.writeInt(this.destType);
		dest.writeString(this.destID);
		dest.writeString(this.startPos);
	}
	
	/**
	 * CREATOR is the static field Android looks up to rebuild instances from a Parcel; it
	 * delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<IMChatUploadFileVo> CREATOR = new Parcelable.Creator<IMChatUploadFileVo>() {

		@Override
		public IMChatUploadFileVo createFromParcel(Parcel source) {
			return new IMChatUploadFileVo(source);
		}

		@Override
		public IMChatUploadFileVo[] newArray(int size) {
			return new IMChatUploadFileVo[size];
		}

	};
	
	/**
	 * Because this constructor does not call the no-argument one, fields left out of the parcel,
	 * such as filepath, thumbnail_url, file, both sizes, the m_ timing and name strings and
	 * upload_status, come back as null or zero rather than empty strings.
	 */
	protected IMChatUploadFileVo(Parcel in){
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
		this.url = in.readString();
		this.sender = in.readInt();
		this.destType = in.readInt();
		this.destID = in.readString();
		this.startPos = in.readString();
	}
}
