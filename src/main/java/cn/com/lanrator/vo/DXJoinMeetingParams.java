/*
 * Bundles what is needed to join a meeting into four static nested holders: user identity, meeting
 * number and password, UI style and language, and camera, microphone and speaker choices. The
 * outer class keeps one reference to each. All four stay null until a setter or a direct field
 * write fills them, so readers must check for null. Being static, the nested classes can be
 * created on their own and attached later.
 */
package cn.com.lanrator.vo;

public class DXJoinMeetingParams {
	/**
	 * Only nickName and nid have accessors; the other fields are read and written directly.
	 */
	public static class DXParserUserInfo {
		public String nid;//server 用户ID
	    public String ctoken;//server 用户口令ID
	    public String nickName;//昵称
	    public String username;//用户名称
	    public String userpass;//用户密码
	    /**
	     * Set independently of ctoken; nothing here keeps the two consistent.
	     */
	    public boolean mhaveCtoken;
	    public boolean anonymous;//是否匿名
	    public String serverip;
	    public String time;
	    public String memberUrl;
	    public String roompass;//房间密码
	    public int roomid;//房间id
	    public String getNickName() {
	        return nickName;
	    }
	    public String getNid() {
	        return nid;
	    }
	    public void setNickName(String nickName) {
	        this.nickName = nickName;
	    }
	    public void setNid(String nid) {
	        this.nid = nid;
	    }
	}
	//会议参数设置
	public static class DXParserMeetingOptions {
	    /**
	     * Both fields start empty, not null, unlike the Strings in the other holders.
	     */
	    public String cid = "";//会议号
	    public String meetPasswd = "";//会议密码
	    public String getCid() {
	        return cid;
	    }
	    /**
	     * Named for the meeting password but backed by meetPasswd.
	     */
	    public String getMeetingPassword() {
	        return meetPasswd;
	    }
	    public void setCid(String cid) {
	        this.cid = cid;
	    }
	    public void setMeetingPassword(String meetPasswd) {
	        this.meetPasswd = meetPasswd;
	    }
	}
	public static class DXParserMeetingUIOptions {
	    /**
	     * Package-private, so code outside this package reaches style and language only through
	     * the accessors.
	     */
	    String style;//主题设置 1:翻页模式；2：演讲模式；
	    String language;//语言设置  1:中文  2:English 3:日本語
	    public String getLanguage() {
	        return language;
	    }
	    public String getStyle() {
	        return style;
	    }
	    public void setLanguage(String language) {
	        this.language = language;
	    }
	    public void setStyle(String style) {
	        this.style = style;
	    }
	}
	/**
	 * Booleans default to false and device ids to null when nothing is set.
	 */
	public static class DXParserJoinMeetingOptions {
	    public String cameraId;//摄像头ID
	    public boolean openCamera;//是否开视频
	    public String micId;
	    public boolean muteMic;//是否开音频
	    public String speakerId;
	    public boolean speakerStatus;//是否开声音
	   
	    public String getCameraId() {
	        return cameraId;
	    }
	    public String getMicId() {
	        return micId;
	    }
	    /**
	     * Returns the raw muteMic flag with no inversion.
	     */
	    public boolean getMuteMic() {
	        return muteMic;
	    }
	    public boolean getOpenCamera() {
	        return openCamera;
	    }
	    public String getSpeakerId() {
	        return speakerId;
	    }
	    public boolean getSpeakerStatus() {
	        return speakerStatus;
	    }
	    public void setCameraId(String cameraId) {
	        this.cameraId = cameraId;
	    }
	    public void setMicId(String micId) {
	        this.micId = micId;
	    }
	    public void setMuteMic(boolean muteMic) {
	        this.muteMic = muteMic;
	    }
	    public void setOpenCamera(boolean openCamera) {
	        this.openCamera = openCamera;
	    }
	    public void setSpeakerId(String speakerId) {
	        this.speakerId = speakerId;
	    }
	    public void setSpeakerStatus(boolean speakerStatus) {
	        this.speakerStatus = speakerStatus;
	    }
	}
	/**
	 * Null until setM_DXParserUserInfo or a direct assignment supplies one; the same holds for the
	 * three fields below.
	 */
	public DXJoinMeetingParams.DXParserUserInfo userInfo = null;//用户信息
	public DXJoinMeetingParams.DXParserMeetingOptions meetingOptions = null;//会议参数设置
	public DXJoinMeetingParams.DXParserMeetingUIOptions meetingUIOptions = null;//主题设置
	public DXJoinMeetingParams.DXParserJoinMeetingOptions joinMeetingOptions = null;
	
	/**
	 * The getM_/setM_ accessors read and write the plain fields above, e.g.
	 * setM_DXParserMeetingOptions replaces meetingOptions.
	 */
	public DXParserJoinMeetingOptions getM_DXParserJoinMeetingOptions() {
	    return joinMeetingOptions;
	}
	public DXParserMeetingOptions getM_DXParserMeetingOptions() {
	    return meetingOptions;
	}
	public DXParserMeetingUIOptions getM_DXParserMeetingUIOptions() {
	    return meetingUIOptions;
	}
	public DXParserUserInfo getM_DXParserUserInfo() {
	    return userInfo;
	}
	public void setM_DXParserJoinMeetingOptions (DXParserJoinMeetingOptions m_DXParserJoinMeetingOptions) {
	    this.joinMeetingOptions = m_DXParserJoinMeetingOptions;
	}
	public void setM_DXParserMeetingOptions (DXParserMeetingOptions m_DXParserMeetingOptions) {
	    this.meetingOptions = m_DXParserMeetingOptions;
	}
	public void setM_DXParserMeetingUIOptions (DXParserMeetingUIOptions m_DXParserMeetingUIOptions) {
	    this.meetingUIOptions = m_DXParserMeetingUIOptions;
	}
	public void setM_DXParserUserInfo (DXParserUserInfo m_DXParserUserInfo) {
	    this.userInfo = m_DXParserUserInfo;
	}
}
