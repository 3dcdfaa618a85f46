package cn.com.lanrator.vo;

/**
 * Reply to a room request: return code, room id and room password.
 */
public class RoomVo {
	public int resCode;
	public int roomId;
	public String roomPwd;
	public String cid;
}
