/*
 * Stores a user's id, channel and video rectangle in source coordinates. SetUserInfoPoint also
 * builds mRectTool, the same rectangle scaled to the current screen using the activity's layout
 * size and its last video width and height. ActiveMeeting7Activity.instance and its layoutHelper
 * must be set before that call.
 */
package cn.com.lanrator.vo;

import android.graphics.RectF;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.util.VideoLayout;

public class UserInfoPoint {
	public int m_userid = -1;
	public int m_userchannel = -1;
	
	/**
	 * Raw source coordinates. The setters change them without rebuilding mRectTool.
	 */
	int m_videox = -1;
	int m_videoy = -1;
	int m_videow = -1;
	int m_videoh = -1;
	
	public RectF mRectTool = null;
	public boolean m_isOpenUserinfo = false;
	
	// 将视频坐标按当前屏幕尺寸缩放
	public void SetUserInfoPoint(int userid,int userchannel,int videox,int videoy,int videow,int videoh){
		m_userid = userid;
		m_userchannel = userchannel;
		VideoLayout layout  = ActiveMeeting7Activity.instance.layoutHelper;
		int tempCurrentSizeWidth = layout.screenWidth;
		int tempCurrentSizeHeight = layout.screenHeight;
		m_videox = videox;
		m_videoy = videoy;
		m_videow = videow;
		m_videoh = videoh;
		int lastVideoWidth = ActiveMeeting7Activity.instance.lastVideoWidth;
		// Integer math multiplies before dividing. Example: videox 160, screenWidth 1080 and
		// lastVideoWidth 640 give 160*1080/640 = 270. lastVideoWidth and lastVideoHeight must be
		// non-zero, because integer division by zero throws.
		mRectTool = new RectF(m_videox * tempCurrentSizeWidth / lastVideoWidth,
				m_videoy * tempCurrentSizeHeight / ActiveMeeting7Activity.instance.lastVideoHeight,
				(m_videox + m_videow) * tempCurrentSizeWidth / lastVideoWidth,
				(m_videoy + m_videoh) * tempCurrentSizeHeight / ActiveMeeting7Activity.instance.lastVideoHeight);
	}
	
	

	public int getM_userchannel() {
		return m_userchannel;
	}

	public int getM_userid() {
		return m_userid;
	}

	public int getM_videoh() {
		return m_videoh;
	}

	public int getM_videow() {
		return m_videow;
	}

	public int getM_videox() {
		return m_videox;
	}

	public int getM_videoy() {
		return m_videoy;
	}

	public void setM_userchannel(int m_userchannel) {
		this.m_userchannel = m_userchannel;
	}

	public void setM_userid(int m_userid) {
		this.m_userid = m_userid;
	}

	public void setM_videoh(int m_videoh) {
		this.m_videoh = m_videoh;
	}

	public void setM_videow(int m_videow) {
		this.m_videow = m_videow;
	}

	public void setM_videox(int m_videox) {
		this.m_videox = m_videox;
	}

	public void setM_videoy(int m_videoy) {
		this.m_videoy = m_videoy;
	}

	 
 
}
