/*
 * Holds string key constants for settings such as the meeting API host, DBCall address parts, MCU
 * ip and port and the app version type. Because they are static final Strings, the compiler
 * inlines them into their callers.
 */
package cn.com.lanrator.vo;

public class SpKey {
	
	public final static String IM_Sp_Meet_Api_Host_key = "meet_mng_api_host"; //会议管理API地址
	public final static String IM_Sp_MeetManager_Protocol = "acim_meetmng_protocol";
	public final static String IM_Sp_IA_SglDev_App_Type = "acim_app_sgdev_type";
	public final static String IM_Sp_DBCall_Url = "dbcall";//DBCall地址
	public final static String IM_Sp_DBCall_Host = "imm_dbcall_host";
	public final static String IM_Sp_DBCall_SrcData = "strDBCALLAddress";
	public final static String IM_Sp_DBCall_Path = "imm_dbcall_path";
	public final static String IM_Sp_Mcu_Ip = "mcu_ip";
	public final static String IM_Sp_Mcu_Port = "mcu_port";
	public final static String IM_Sp_App_Version_Type = "iactive_phone_version_type";
}
