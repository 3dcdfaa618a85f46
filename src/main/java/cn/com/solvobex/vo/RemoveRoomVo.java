/*
 * Room deletion reply whose only field, recode, starts at zero.
 */
package cn.com.solvobex.vo;

/**
 * 删除会议室返回实体
 * 
 * 
 */
public class RemoveRoomVo {
	public int recode = 0;
}
