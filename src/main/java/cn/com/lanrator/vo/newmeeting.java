package cn.com.lanrator.vo;

import java.io.Serializable;

/**
 * A meeting invitation handed between screens: server address, room id and who sent it.
 */
public class newmeeting implements Serializable {
	private static final long serialVersionUID = 1L;
	public String SrvIP1;
	public String RoomID1;
	public String from;
}
