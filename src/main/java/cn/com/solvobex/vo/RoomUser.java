package cn.com.solvobex.vo;

/**
 * A member of a room, as listed by the room-user request.
 */
public class RoomUser {
	public int position;
	public String name;
	public String username = "";
	public int userRole;

	public void setPosition(int position) { this.position = position; }
	public void setName(String name) { this.name = name; }
	public void setUsername(String username) { this.username = username; }
	public void setUserRole(int userRole) { this.userRole = userRole; }
}
