/*
 * Collects app-wide constants as static final literals: handler message codes, intent extras keys
 * and request codes, tab type tags, server reply prefixes and fixed hosts. Because the compiler
 * inlines these values into callers, a changed value reaches only code rebuilt against it. All int
 * values here are distinct, so any of them can share one switch without a clash.
 */
package cn.com.solvobex.vo;

public class ACIMConstants {
	public static final int ACIM_UtpEx_Android_Phone = 53;
	
	/**
	 * Message codes are grouped by range: 8001 and up for the ActiveAPI calls, and 9001 to 9006
	 * for the FileAPI and upload calls.
	 */
	public static final int Handler_What_ActiveAPI_FindFile = 8001;
	public static final int Handler_What_ActiveAPI_SaveFile = 8002;
	
	public static final int Handler_What_FileAPI_GetFileInfo = 9001;
	public static final int Handler_What_FileAPI_UploadFile = 9002;
	public static final int Handler_What_FileAPI_DeleteFile = 9003;
	public static final int Handler_What_FileAPI_CancelUpload = 9004;
	public static final int Handler_What_FileAPI_GetDiskSize = 9005;
	
	public static final int Handler_What_file_upload = 9006;
	/**
	 * Argument codes run from 10001 to 10012, alternating Arg1 and Arg2 for the pairs 1 to 6, so
	 * Arg1_n is 9999 + 2n and Arg2_n is 10000 + 2n; for n = 3 that gives 10005 and 10006.
	 */
	public static final int Handler_Arg1_1 = 10001;
	public static final int Handler_Arg2_1 = 10002;
	public static final int Handler_Arg1_2 = 10003;
	public static final int Handler_Arg2_2 = 10004;
	public static final int Handler_Arg1_3 = 10005;
	public static final int Handler_Arg2_3 = 10006;
	public static final int Handler_Arg1_4 = 10007;
	public static final int Handler_Arg2_4 = 10008;
	public static final int Handler_Arg1_5 = 10009;
	public static final int Handler_Arg2_5 = 10010;
	public static final int Handler_Arg1_6 = 10011;
	public static final int Handler_Arg2_6 = 10012;
	
	/**
	 * Each extras key is a string equal to its own constant name, so sender and receiver must use
	 * the same constant for the value to be found.
	 */
	public static final String Intent_String_Extra_Key = "Intent_String_Extra_Key";               //string类型
	public static final String Intent_Int_Extra_Key = "Intent_Int_Extra_Key";                     //int类型
	public static final String Intent_Int_Extra_Key_2 = "Intent_Int_Extra_Key_2";                 //int类型2
	public static final String Intent_Boolean_Extra_Key = "Intent_Boolean_Extra_Key";             //boolean类型
	public static final String Intent_Parcelable_Object_Extra_Key = "Intent_Parcelable_Object_Extra_Key";       //Parcelable对象类型
	public static final String Intent_Parcelable_ArrayList_Extra_Key = "Intent_Parcelable_ArrayList_Extra_Key"; //Parcelable对象ArrayList类型
	public static final String Intent_Parcelable_Object_Extra_Key_2 = "Intent_Parcelable_Object_Extra_Key_2";       //Parcelable对象类型2
	public static final String Intent_Serializable_Object_Extra_Key = "Intent_Serializable_Object_Extra_Key";       //Serializable对象类型
	
	public static final int    Intent_Request_Code = 5001;
	public static final int    Intent_Request_Code_Parcelable_Object_Add = 5002;
	public static final int    Intent_Request_Code_Parcelable_Object_Del = 5003;
	
	public static final String Fragment_Type_Contact = "FmtType_ContactFragment";        //通讯录
	public static final String Fragment_Type_IM = "FmtType_IMFragment";                  //消息列表
	public static final String Fragment_Type_Meet = "FmtType_MeetFragment";              //最近会议
	public static final String Fragment_Type_Work = "FmtType_WorkFragment";              //工作圈
	public static final String Fragment_Type_Mine = "FmtType_MineFragment";              //“我”
	
	/**
	 * The error prefix begins with the success prefix, so a prefix test for success also matches
	 * an error reply unless the error prefix is checked first.
	 */
	public static final String HTTP_DBCALL_RES_HEAD_SUCCESS = "ACTIVECENTERDBCALL";                                 //web接口正确返回的第一部分
	public static final String HTTP_DBCALL_RES_HEAD_ERROR = "ACTIVECENTERDBCALLERROR";                               //web接口错误返回的第一部分
	public static final String LiveUC_ServerIP = "master.broadcast.example";
	
	public static final String Active_McuIp_MCU = "mcu.meeting.example";
	public static final String Active_McuIp_Master = "master.meeting.example";
	
	/**
	 * 拍照
	 */
	public static final int Intent_Request_Code_Camera = 6002;
	
	/**
	 * 图片选择
	 */
	public static final int    Intent_Request_Code_ImageSelector = 6001;
}
