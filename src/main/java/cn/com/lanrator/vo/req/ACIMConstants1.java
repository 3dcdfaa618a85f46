package cn.com.lanrator.vo.req;

/**
 * Request codes, handler what values and handler args are grouped in separate number ranges (5001,
 * 6001, 8001, 9001, 10001). Within a group the values must stay distinct, since a receiver tells
 * them apart only by the number.
 */
public class ACIMConstants1 {
	public static final String LiveUC_ServerIP = "control.videolink.example";									//主控MCU的服务器地址
	public static final String Active_McuIp_Master = "control.conference.example";						//主会场的主控MCU的服务器地址。
	public static final String Active_McuIp_MCU = "relay.conference.example";					   			//主会场的MCU的服务器地址。
	
	public static final int ACIM_UtpEx_Android_Phone = 53;

	public static final String Fragment_Type_IM = "FmtType_IMFragment";											// IM Fragment
	public static final String Fragment_Type_Meet = "FmtType_MeetFragment";										// Meet Fragment
	public static final String Fragment_Type_Work = "FmtType_WorkFragment";										// Work Fragment
	public static final String Fragment_Type_Contact = "FmtType_ContactFragment";								// Contact Fragment
	public static final String Fragment_Type_Mine = "FmtType_MineFragment";										// Mine Fragment
	public static final String HTTP_DBCALL_RES_HEAD_SUCCESS = "ACTIVECENTERDBCALL";					// 成功
	public static final String HTTP_DBCALL_RES_HEAD_ERROR = "ACTIVECENTERDBCALLERROR";				// 异常
	// Intent
	public static final int Intent_Request_Code_ImageSelector = 6001;									// 照片选择器
	public static final int Intent_Request_Code_Camera = 6002;									// 相机

	/**
	 * Extra keys are used as plain Intent extra names, so the sender and the receiver must both
	 * use the same constant.
	 */
	public static final String Intent_Int_Extra_Key = "Intent_Int_Extra_Key";									// Intent int 类型 Extra Key
	public static final String Intent_Int_Extra_Key_2 = "Intent_Int_Extra_Key_2";								// Intent int 类型 Extra Key 2
	public static final String Intent_Boolean_Extra_Key = "Intent_Boolean_Extra_Key";							// Intent Boolean 类型 Extra Key
	public static final String Intent_String_Extra_Key = "Intent_String_Extra_Key";								// Intent String 类型 Extra Key
	public static final int Intent_Request_Code = 5001;														// Intent Request Code	
	public static final int Intent_Request_Code_Parcelable_Object_Add = 5002;									// Intent Parcelable Object Add Request Code
	public static final int Intent_Request_Code_Parcelable_Object_Del = 5003;									// Intent Parcelable Object Del Request Code
	public static final String Intent_Parcelable_Object_Extra_Key = "Intent_Parcelable_Object_Extra_Key";		// Intent Parcelable Object 类型 Extra Key
	public static final String Intent_Parcelable_Object_Extra_Key_2 = "Intent_Parcelable_Object_Extra_Key_2";	// Intent Parcelable Object 类型 Extra Key 2	
	public static final String Intent_Serializable_Object_Extra_Key = "Intent_Serializable_Object_Extra_Key";	// Intent Serializable Object 类型 Extra Key
	public static final String Intent_Parcelable_ArrayList_Extra_Key = "Intent_Parcelable_ArrayList_Extra_Key";// Intent Parcelable ArrayList 类型 Extra Key
	// Handler
	public static final int Handler_What_ActiveAPI_FindFile = 8001;							//ActiveAPI 查询文件
	public static final int Handler_What_ActiveAPI_SaveFile = 8002;							//ActiveAPI 存储文件
		
	public static final int Handler_What_FileAPI_GetFileInfo = 9001;						//FileAPI 获取文件信息
	public static final int Handler_What_FileAPI_UploadFile = 9002;							//FileAPI 上传文件
	public static final int Handler_What_FileAPI_DeleteFile = 9003;							//FileAPI 删除文件
	public static final int Handler_What_FileAPI_CancelUpload = 9004;							//FileAPI 取消上传文件
	public static final int Handler_What_FileAPI_GetDiskSize = 9005;							//FileAPI 取磁盘容量大小信息
	/**
	 * PlayListActivity sends 9006 as a literal through sendEmptyMessage(9006), so changing this
	 * value means changing those calls too.
	 */
	public static final int Handler_What_file_upload = 9006;


	/**
	 * Each Arg1/Arg2 pair takes the next two numbers in sequence, starting at 10001.
	 */
	public static final int Handler_Arg1_1 = 10001;							//文件上传错误原因
	public static final int Handler_Arg2_1 = 10002;							//文件子GUID

	public static final int Handler_Arg1_2 = 10003;							//文件上传结果原因
	public static final int Handler_Arg2_2 = 10004;							// 成功 1 失败 0

	public static final int Handler_Arg1_3 = 10005;							//文件上传结果原因
	public static final int Handler_Arg2_3 = 10006;							//文件上传进度

	public static final int Handler_Arg1_4 = 10007;							//文件删除结果原因
	public static final int Handler_Arg2_4 = 10008;							// 成功 1 失败 0

	public static final int Handler_Arg1_5 = 10009;							//文件取消上传成功原因
	public static final int Handler_Arg2_5 = 10010;							// 成功 1 失败 0
	public static final int Handler_Arg1_6 = 10011;							//文件取消上传成功原因
	public static final int Handler_Arg2_6 = 10012;							// 成功 1 失败 0

}
