/*
 * Serializable contact-list entry combining server fields with flags used while listing and
 * selecting contacts.
 */
package cn.com.solvobex.vo;

import java.io.Serializable;

/**
 * 组织通讯录列表
 * 
 * 
 */
public class OrgContact implements Serializable {
	public int id;//ID特别申明: 个人版表示空间 
	public int grade;
	public int pid;
	public String name;
	public String truename;
	public String nickname;
	public String username;
	public String mphone;
	public String email;
	public int type;
	public int gk_online;
	public String contact;
	public int deptId;
	public int orgId;
	public int recode;
	
	//--------逻辑判断和处理---------//
	public boolean isDepartHead;   //是否为部门profile
	public boolean isSetUserHead;  //是否设置上用户头像或者为用户性别
	public boolean isChecked;      //是否被选中
	public boolean isItemTitle;    //是否为组织的首头标题
	public boolean isHasInviteUser;//是否用户已添加到邀请列表
	public boolean isMySelf;
	public int mySelfIndex;       //自己的索引
	
	/**
	 * id and mySelfIndex start at -1, so an unfilled entry, or a list without the current user,
	 * can be told apart from id or index zero; all flags start false.
	 */
	public OrgContact(){
		this.id = -1;
		this.gk_online = 0;
		this.isDepartHead = false;
		this.isSetUserHead = false;
		this.isChecked = false;
		this.isItemTitle = false;
		this.isHasInviteUser = false;
		this.isMySelf = false;
		this.mySelfIndex = -1;
	}
}
