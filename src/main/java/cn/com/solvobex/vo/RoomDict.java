/*
 * Maps meeting room types and video standards to display names and int indices, with static
 * lookups in both directions that scan the constants in declaration order.
 */
package cn.com.solvobex.vo;

/**
 * 会议室相关基础数据字典
 *
 */
public enum RoomDict {
	TYPE_MEETING ("Video meeting", 2),
	TYPE_FLASH("Live meeting", 5),
	STD_SD("SD", 384), //标清
	STD_HD("HD", 768); //高清
	
	private String name;
	private int index;
	
	private RoomDict(String name, int index){
		this.name = name;
		this.index = index;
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
	
	/**
	 * 根据输入的索引获取索引对应的名称
	 * @param index
	 * @return
	 */
	public static String getName(int index){
		// Returns the name of the first constant whose index matches, or an empty string: 384
		// gives "SD", and 1 gives "".
		for (RoomDict c : RoomDict.values()) {
			if (c.getIndex() == index)
				return c.name;
		}
		return "";
	}
	
	/**
	 * 根据输入的名称获取名称对应的索引
	 * @param name
	 * @return
	 */
	public static int getValue(String name){
		// Exact, case-sensitive match: "HD" gives 768, while "hd" or null gives 0.
		for (RoomDict c : RoomDict.values()) {
			if (c.getName().equals(name))
				return c.index;
		}
		return 0;
	}
}
