/*
 * Maps room types and video standards to display names and numeric codes, with linear lookups in
 * both directions.
 */
package cn.com.weldetix.vo;

public enum RoomDict {
	TYPE_MEETING("视频会议", 2),
	TYPE_FLASH("直播会议", 5),
	STD_SD("标清", 384),
	STD_HD("高清", 768);
	
	private String name;
	private int index;
	
	private RoomDict(String name, int index){
		this.name = name;
		this.index = index;
	}
	
	/**
	 * Scans in declaration order; the four codes are distinct, and an unknown code returns "".
	 */
	public static String getName(int index){
		for(RoomDict dict:RoomDict.values()){
			if(dict.getIndex()==index){
				return dict.name;
			}
		}
		return "";
	}
	
	/**
	 * Returns 0, which no constant uses, when no name matches.
	 */
	public static int getValue(String name){
		for(RoomDict dict:RoomDict.values()){
			if(dict.getName().equals(name)){
				return dict.index;
			}
		}
		return 0;
	}
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
}
