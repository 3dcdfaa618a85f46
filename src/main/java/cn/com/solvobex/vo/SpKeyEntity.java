/*
 * Names the SharedPreferences keys the app stores its settings under, plus nested field names for
 * locally saved joined rooms. Each constant is only a key string, and the code that writes a value
 * and the code that reads it must use the same constant. Changing a value here makes data stored
 * under the old key unreachable, since preferences are looked up by exact string.
 */
package cn.com.solvobex.vo;

/**
 * SharePreference存储的键常量信息类
 * 
 * 
 */
public class SpKeyEntity {
	public static final String Sp_Key_AutoLogin = "AutologinIn";
	public static final String Sp_Key_UserId = "userId";
	public static final String Sp_Key_UserType = "userType";
	public static final String Sp_Key_EnterpriseName = "enterprisename";
	public static final String Sp_Key_UserName = "username";
	public static final String Sp_Key_LoginName = "loginname";
	public static final String Sp_Key_Nickname = "nickname";
	public static final String Sp_Key_Email = "email";
	public static final String Sp_Key_Phone = "mphone";
	public static final String Sp_Key_UserNumber = "usernumber";
	public static final String Sp_Key_OrgLoginName = "orgloginname";
	public static final String Sp_Key_OrgNumber = "orgnumber";
	public static final String Sp_Key_UserPass = "password";
	public static final String Sp_Key_McuIP = "mcu_ip";
	public static final String Sp_Key_McuPort = "mcu_port";
	public static final String Sp_Key_InvitedRooms = "invited_room";
	public static final String Sp_Key_IsSaveInvitedRooms = "is_save_invited_room";
	public static final String Sp_Key_InviteMeetMyRoomStartTime = "inviteMTMyRoomstartTime";
	public static final String Sp_Key_Iactive_Phone_Version_Type = "iactive_phone_version_type";
	public static final String Sp_Key_Local_JoinMeet = "local_joinmeet_list";
	public static final String Sp_Key_Api_Host = "meet_mng_api_host";
	/**
	 * Several values differ from their constant names, such as the manager IP and port keys, so
	 * search for the constant rather than the stored string.
	 */
	public static final String Sp_Key_MeetManagerIP = "join_et_server1";
	public static final String Sp_Key_MeetManagerPort = "join_et_server1_port";
	public static final String Sp_Key_NoMeetMng_Uname = "no_meetmng_uname";
	public static final String Sp_Key_NoMeetMng_Upass = "no_meetmng_upass";
	public static final String Sp_Key_File_Trans_Url = "acim_file_trans_url"; //文件传输
	public static final String Sp_Key_Download_File_Url = "acim_download_file_url"; //文件下载
	public static final String Sp_Key_IsFirstUseApp = "isFirst";
	public static final String Sp_Key_Save_MCU_List = "acim_list_mcu";
	
	public static final String Sp_Key_GKMsg_Auto_Response = "gk_msg_call_auto_response";             //是否开启自动回复
	public static final String Sp_Key_GKMsg_Play_Music    = "gk_msg_call_play_music";                //是否播放音乐
	
	/**
	 * Field names for a locally saved joined room: name, start and end time, password, cid and id.
	 */
	public static class LocalJoinRoomObj {
		public static final String Room_Name = "room_name";
		public static final String Room_STime = "room_stime";
		public static final String Room_ETime = "room_etime";
		public static final String Room_Pwd = "room_pwd";
		public static final String Room_Cid = "room_cid";
		public static final String Room_Id = "room_id";
	}
}
