/*
 * Computes FrameLayout and LinearLayout parameters that size and place video surfaces, thumbnails,
 * side panels, icons and overlays on the meeting screen. Sizes come from the screen width and
 * height given to the constructor, plus live state read from the owning ActiveMeeting7Activity
 * when each getter runs (userStatus, surfaceList, conferenceConfig, bottomBar2, chatDialog and
 * static orientation flags). The constructor precomputes derived sizes such as thumbnail, half and
 * cell dimensions, and several getters reuse them; nothing in this class reassigns the screen size
 * afterwards. Many getters use LEFT|TOP gravity and position by margins, often fitting a 16:9 or
 * source-ratio box and centring it, and fall back to full screen or a 1x1 box when no video
 * information is set. Two static helpers combine a TextureView frame with a view drawn over it and
 * write the result as a JPEG.
 */
package com.gallelor.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.com.lanrator.vo.UserStatusCls;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Builds the layout parameters used to place video surfaces and overlay views in the meeting screen.
 */
public class VideoLayout {
	/**
	 * The constructor's Context cast to the activity; getters read its fields when called, so each
	 * result follows the activity's current state rather than a snapshot taken at construction.
	 */
	ActiveMeeting7Activity activity = null;
	public int screenWidth = 0;
	public int screenHeight = 0;
	/**
	 * Static, so all instances share it and the most recently constructed one sets it; it is 3% of
	 * the height, e.g. 32 for 1080, and getTopLeftMarginLayout uses it as both margins.
	 */
	public static int marginUnit = 0;
	/**
	 * Read only by getBottomStripRightLayout as its bottom margin; resetControlHeight sets it to
	 * 0.
	 */
	private int controlHeight = 0;
	public int thumbWidth = 0;
	public int thumbHeight = 0;
	public int halfWidth = 0;
	private int thirdWidth = 0;
	private int thirdHeight = 0;
	private int cellWidth = 0;
	private int cellHeight = 0;
	private int slotWidth = 0;
	private int slotHeight = 0;
	private int smallWidth = 0;
	private int smallHeight = 0;
	/**
	 * Pixel value of the imm_main_panal_dp_20 dimension, the unit for margins that depend on
	 * bottomBar2 and chatDialog.
	 */
	private int dpMargin = 0;
	
	/**
	 * cx must be an ActiveMeeting7Activity or the cast throws ClassCastException. For w=1920,
	 * h=1080 the derived values are thumb 320x240, halfWidth 960, cell 960x540, third 640x480,
	 * slot 480x360 and small 360x270.
	 */
	public VideoLayout(int w,int h,Context cx){
		activity = (ActiveMeeting7Activity)cx;
		dpMargin = (int)activity.getResources().getDimension(R.dimen.imm_main_panal_dp_20);
		screenWidth = w;
		screenHeight = h;
		marginUnit = h*3/100;
		controlHeight = h/10;
		
		// control height is kept between 90 and 140
		controlHeight = screenHeight/7;
		if(controlHeight<90){
			controlHeight = 90;
		}if(controlHeight>140){
			controlHeight = 140;
		}
		thumbWidth = screenWidth/6;
		// Thumbnails keep 4:3 at a sixth of the width, so six fit across the screen.
		thumbHeight=thumbWidth*3/4;
		halfWidth = screenWidth/2;
		int halfHeight = halfWidth*9/16;
		
		thirdWidth = screenWidth/3;
		thirdHeight = thirdWidth*3/4;
		cellWidth = halfWidth;
		cellHeight = screenHeight/2;
		slotHeight = screenHeight/3;
		slotWidth = slotHeight*4/3;
		smallHeight = screenHeight/4;
		smallWidth = smallHeight*4/3;
		int shadowWidth = marginUnit/2/8;
		if(shadowWidth<1){
			shadowWidth = 1;
		}
	}
	/**
	 * Afterwards getBottomStripRightLayout sits 1 pixel above the bottom instead of
	 * controlHeight+1; nothing in this class restores the clamped value.
	 */
	public void resetControlHeight(){
		controlHeight = 0;
	}
	public FrameLayout.LayoutParams getMatchParentLayout(){
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}
	/**
	 * Letterboxes a width x height source in the screen; a width of 0 is treated as 720x1280. Wide
	 * or square sources try full width first and switch to full height if that would be too tall;
	 * portrait sources try full height first. On 1920x1080, 720x1280 gives 607x1080 at leftMargin
	 * 656, and 1280x720 gives 1920x1080 at margin 0.
	 */
	public FrameLayout.LayoutParams getAspectLayout(int width,int height){
		if(width == 0){
			width = 720;
			height = 1280;
		}
		FrameLayout.LayoutParams fp = null;
		if(width>=height){
			if(screenWidth*height/width<=screenHeight){
				fp = new FrameLayout.LayoutParams(screenWidth,screenWidth*height/width,Gravity.LEFT|Gravity.TOP);
				fp.topMargin = (screenHeight-screenWidth*height/width)/2;
			}else{
				fp = new FrameLayout.LayoutParams(screenHeight*width/height,screenHeight,Gravity.LEFT|Gravity.TOP);
				fp.leftMargin = (screenWidth-screenHeight*width/height)/2;
			}			
		}else{
			if(screenHeight*width/height<screenWidth){
				fp = new FrameLayout.LayoutParams(screenHeight*width/height,screenHeight,Gravity.LEFT|Gravity.TOP);
				fp.leftMargin = (screenWidth-screenHeight*width/height)/2;
			}else{
				fp = new FrameLayout.LayoutParams(screenWidth,screenWidth*height/width,Gravity.LEFT|Gravity.TOP);
				fp.topMargin = (screenHeight-screenWidth*height/width)/2;
			}			
		}
		return fp;
	}
	public FrameLayout.LayoutParams getSizedLayout(){
		return new FrameLayout.LayoutParams(this.screenWidth,this.screenHeight);
	}
	/**
	 * A 1x1 box at the right edge, vertically centred; getOffsetLayout returns it when no video
	 * width is known.
	 */
	public FrameLayout.LayoutParams getHiddenLayout(){
		return new FrameLayout.LayoutParams(1,1,Gravity.RIGHT|Gravity.CENTER_VERTICAL);
	}
	/**
	 * Portrait screen: full-width 16:9 band centred vertically, e.g. 1080x1920 gives 1080x607 at
	 * topMargin 656. Landscape: the whole screen, or with conferenceConfig.fixedAspect a
	 * full-height 16:9 box centred horizontally, e.g. 2400x1080 gives 1920x1080 at leftMargin 240.
	 */
	public FrameLayout.LayoutParams getFitScreenLayout(){
		FrameLayout.LayoutParams fp = null;
		if(screenWidth<screenHeight){
			fp=new FrameLayout.LayoutParams(screenWidth,screenWidth*9/16,Gravity.LEFT|Gravity.TOP);
			// The margin stays 0 when the box is taller than the screen, so an overflowing box is
			// pinned to the top rather than centred.
			if((screenHeight-screenWidth*9/16)>=0){
				fp.topMargin=(screenHeight-screenWidth*9/16)/2;
			}
		}else{
			if(!activity.conferenceConfig.fixedAspect){
				fp=new FrameLayout.LayoutParams(screenWidth,screenHeight,Gravity.LEFT|Gravity.TOP);
			}else{
				fp=new FrameLayout.LayoutParams(screenHeight*16/9,screenHeight,Gravity.LEFT|Gravity.TOP);
				if((screenWidth-screenHeight*16/9)>=0){
					fp.leftMargin = (screenWidth-screenHeight*16/9)/2;
				}					
			}
		}
		return fp;
	}
	public FrameLayout.LayoutParams getFullLayout(){
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(screenWidth,screenHeight,Gravity.LEFT|Gravity.TOP);		
		return fp;
	}
		/**
		 * Top-left cell of a 2x2 grid; getCellLeftEdgeLayout gives top-right, getCellTopLayout
		 * bottom-left, getCellRightEdgeLayout bottom-right, and getCellLeftHalfLayout a bottom
		 * cell centred horizontally.
		 */
		public FrameLayout.LayoutParams getCellLayout(){
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(cellWidth,cellHeight,Gravity.LEFT|Gravity.TOP);		
		return fp;
	}
	/**
	 * Left, centre and right variants share a halfWidth-wide 16:9 size at topMargin screenHeight/2
	 * and start at x=0, halfWidth/2 and halfWidth; on 1920x1080 each is 960x540, the centre one
	 * spanning 480 to 1440.
	 */
	public FrameLayout.LayoutParams getCellLeftLayout(){
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(halfWidth,halfWidth*9/16,Gravity.LEFT|Gravity.TOP);
		fp.leftMargin = 0;
		fp.topMargin = screenHeight/2;		
		return fp;
	}
	public FrameLayout.LayoutParams getCellCenterLayout(){
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(halfWidth,halfWidth*9/16,Gravity.LEFT|Gravity.TOP);
		fp.leftMargin = halfWidth/2;
		fp.topMargin = screenHeight/2;
		return fp;
	}
	public LinearLayout.LayoutParams getLinearMatchParentLayout(){
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}
	public FrameLayout.LayoutParams getFillLayout(){
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}
	public FrameLayout.LayoutParams getFullGravityLayout(){
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,Gravity.TOP);
		return fp;
	}
	public FrameLayout.LayoutParams getCellRightLayout(){
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(halfWidth,halfWidth*9/16,Gravity.LEFT|Gravity.TOP);
		fp.leftMargin = halfWidth;
		fp.topMargin = screenHeight/2;
		return fp;
	}
	
	public FrameLayout.LayoutParams getCellLeftHalfLayout(){
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(cellWidth,cellHeight,Gravity.LEFT|Gravity.TOP);
		fp.leftMargin = cellWidth/2;
		fp.topMargin = cellHeight;
		return fp;
	}
	/**
	 * Full screen when userStatus is null or its bset flag is false. Otherwise it wraps content at
	 * the right edge, vertically centred, and outside full-screen mode is pushed left by a third
	 * of a full-height 16:9 width, evaluated left to right: 1080*16=17280, /9=1920, /3=640.
	 */
	public FrameLayout.LayoutParams getRightPanelLayout(){
		UserStatusCls us = activity.userStatus;
		FrameLayout.LayoutParams fp = null;
		if(us==null||!us.bset){
			fp = new FrameLayout.LayoutParams(screenWidth,screenHeight,Gravity.LEFT|Gravity.TOP);			
		}else{
			fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			if(!ActiveMeeting7Activity.instance.isFullScreen) {
				fp.rightMargin = screenHeight*16/9/3;
			}
		}
		return fp;
	}
	/**
	 * With LEFT gravity, screenWidth minus that third (1280 on 1920x1080) is the x where the
	 * getRightThird* column begins.
	 */
	public FrameLayout.LayoutParams getLeftPanelLayout(){
		UserStatusCls us = activity.userStatus;
		FrameLayout.LayoutParams fp = null;
		if(us==null||!us.bset){
			fp = new FrameLayout.LayoutParams(screenWidth,screenHeight,Gravity.LEFT|Gravity.TOP);			
		}else{
			fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.LEFT|Gravity.CENTER_VERTICAL);
			if(!ActiveMeeting7Activity.instance.isFullScreen) {
				fp.leftMargin = screenWidth-screenHeight*16/9/3;
			}
		}
		return fp;
	}
	/**
	 * Keeps userStatus's ratio inside the screen: 640x480 on 1920x1080 would be 1440 tall at full
	 * width, so it becomes 1440x1080 at leftMargin 240.
	 */
	public FrameLayout.LayoutParams getFitLayout(){
		UserStatusCls us = activity.userStatus;
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(screenWidth,screenHeight,Gravity.LEFT|Gravity.TOP);
		if(us!=null && us.bset){
			if(screenWidth*us.height/us.width<=screenHeight){
				fp.width = screenWidth;
				fp.height = screenWidth*us.height/us.width;
				fp.topMargin = (screenHeight-fp.height)/2;
			}else{
				fp.width = screenHeight*us.width/us.height;
				fp.height = screenHeight;
				fp.leftMargin = (screenWidth-fp.width)/2;
			}			
		}
		return fp;
	}
	/**
	 * On a screen wider than 16:9 the band is taller than the screen and topMargin goes negative,
	 * e.g. 2400x1080 gives 2400x1350 at -135.
	 */
	public FrameLayout.LayoutParams getFullWidthLayout(){
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(screenWidth,screenWidth*9/16,Gravity.LEFT|Gravity.TOP);
		fp.leftMargin = 0;
			fp.topMargin = (screenHeight-screenWidth*9/16)/2;
		return fp;
	}
	/**
	 * Takes the first active stream in surfaceList from index 1 on whose channel isControlKey
	 * accepts in hands-free mode, or rejects otherwise; the two branches differ only in that test.
	 * No match gives a 1x1 box.
	 */
	public FrameLayout.LayoutParams getSecondaryPanelLayout(){
		final FrameLayout.LayoutParams fp;
		StreamStat ss=null;
		if(activity.isHandsFree){
			for(int i=1;i<activity.surfaceList.size();i++){
				if(activity.surfaceList.get(i).isActive() && activity.isControlKey(activity.surfaceList.get(i).getChannel())){
					ss = activity.surfaceList.get(i);
					break;
				}
			}
			if(ss==null){
				return new FrameLayout.LayoutParams(1,1,Gravity.LEFT|Gravity.TOP);
			}
			// Landscape stream on 1920x1080: width 672 (7/20), height 385 (5/14*9/16); topMargin
			// 1080-378-240-60=402, where 378 is 672*9/16; leftMargin 1248-60=1188, ending at 1860,
			// screenWidth/32 from the edge.
			if(ss.videoData.nWidth>=ss.videoData.nHeight){
				fp = new FrameLayout.LayoutParams(screenWidth*7/20, screenWidth*5/14*9/16, Gravity.LEFT|Gravity.TOP);
				fp.topMargin=screenHeight-screenWidth*7/20*9/16-screenWidth/8-screenWidth/32;
				fp.leftMargin=screenWidth*13/20-screenWidth/32;
			}else{
				// Portrait stream: upright 378x672 at topMargin 1080-672-120=288 and leftMargin
				// 1920-378-60=1482; both controlBar cases give the same topMargin.
				fp = new FrameLayout.LayoutParams(screenWidth*7/20*9/16, screenWidth*7/20, Gravity.LEFT|Gravity.TOP);
				if(activity.controlBar.getVisibility()==View.VISIBLE){
					fp.topMargin=screenHeight-screenWidth*7/20-screenWidth/16;
				}else{
					fp.topMargin=screenHeight-screenWidth*7/20-screenWidth/16;
				}		
				fp.leftMargin=screenWidth-screenWidth*7/20*9/16-screenWidth/32;				
			}
		}else{
			for(int i=1;i<activity.surfaceList.size();i++){
				if(activity.surfaceList.get(i).isActive() && !activity.isControlKey(activity.surfaceList.get(i).getChannel())){
					ss = activity.surfaceList.get(i);
					break;
				}
			}
			if(ss==null){
				return new FrameLayout.LayoutParams(1,1,Gravity.LEFT|Gravity.TOP);
			}
			if(ss.videoData.nWidth>=ss.videoData.nHeight){
				fp = new FrameLayout.LayoutParams(screenWidth*7/20, screenWidth*5/14*9/16, Gravity.LEFT|Gravity.TOP);
				fp.topMargin=screenHeight-screenWidth*7/20*9/16-screenWidth/8-screenWidth/32;
				fp.leftMargin=screenWidth*13/20-screenWidth/32;			
			}else{
				fp = new FrameLayout.LayoutParams(screenWidth*7/20*9/16, screenWidth*7/20, Gravity.LEFT|Gravity.TOP);
				if(activity.controlBar.getVisibility()==View.VISIBLE){
					fp.topMargin=screenHeight-screenWidth*7/20-screenWidth/16;
				}else{
					fp.topMargin=screenHeight-screenWidth*7/20-screenWidth/16;
				}		
				fp.leftMargin=screenWidth-screenWidth*7/20*9/16-screenWidth/32;				
			}
		}
		
		return fp;
	}
	/**
	 * Same stream choice as getSecondaryPanelLayout, but sized from screenHeight, so the tile
	 * scales with height.
	 */
	public FrameLayout.LayoutParams getFirstThumbLayout(){
		final FrameLayout.LayoutParams fp;
		StreamStat ss=null;
		if(activity.isHandsFree){
			for(int i=1;i<activity.surfaceList.size();i++){
				if(activity.surfaceList.get(i).isActive() && activity.isControlKey(activity.surfaceList.get(i).getChannel())){
					ss = activity.surfaceList.get(i);
					break;
				}
			}
			if(ss==null){
				return new FrameLayout.LayoutParams(1,1,Gravity.LEFT|Gravity.TOP);
			}
			// For 1920x1080: 432x243 at topMargin 1080-135-243-33=669 and leftMargin
			// 1920-432-33=1455. getSmallPanelLayout returns this box without checking streams.
			if(ss.videoData.nWidth>=ss.videoData.nHeight){
				fp = new FrameLayout.LayoutParams(screenHeight*2/5, screenHeight*2/5*9/16, Gravity.LEFT|Gravity.TOP);
				fp.topMargin=screenHeight-screenHeight/8-(screenHeight*2/5)*9/16-screenHeight/32;
				fp.leftMargin=screenWidth-screenHeight*2/5-screenHeight/32;
			}else{
				// Portrait stream: 243x432 at topMargin 1080-432-135-33=480 and leftMargin
				// 1920-243-33=1644.
				fp = new FrameLayout.LayoutParams(screenHeight*2/5*9/16, screenHeight*2/5, Gravity.LEFT|Gravity.TOP);
				fp.topMargin=screenHeight-(screenHeight*2/5)-screenHeight/8-screenHeight/32;
				fp.leftMargin=screenWidth-screenHeight*2/5*9/16-screenHeight/32;				
			}
		}else{
			for(int i=1;i<activity.surfaceList.size();i++){
				if(activity.surfaceList.get(i).isActive() && !activity.isControlKey(activity.surfaceList.get(i).getChannel())){
					ss = activity.surfaceList.get(i);
					break;
				}
			}
			if(ss==null){
				return new FrameLayout.LayoutParams(1,1,Gravity.LEFT|Gravity.TOP);
			}
			if(ss.videoData.nWidth>=ss.videoData.nHeight){
				fp = new FrameLayout.LayoutParams(screenHeight*2/5, screenHeight*2/5*9/16, Gravity.LEFT|Gravity.TOP);
				fp.topMargin=screenHeight-screenHeight/8-(screenHeight*2/5)*9/16-screenHeight/32;
				fp.leftMargin=screenWidth-screenHeight*2/5-screenHeight/32;
			}else{
				fp = new FrameLayout.LayoutParams(screenHeight*2/5*9/16, screenHeight*2/5, Gravity.LEFT|Gravity.TOP);
				fp.topMargin=screenHeight-(screenHeight*2/5)-screenHeight/8-screenHeight/32;
				fp.leftMargin=screenWidth-screenHeight*2/5*9/16-screenHeight/32;			
			}
		}
		
		return fp;
	}
	/**
	 * Bottom-row thumbnails have 2-pixel gaps: first at x=1, this at thumbWidth+2, third at
	 * 2*thumbWidth+4; on 1920x1080 that is x=1, 322 and 644, each 320x240 at topMargin 839.
	 */
	public FrameLayout.LayoutParams getBottomStripLeftLayout(){
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(thumbWidth,thumbHeight,Gravity.LEFT|Gravity.TOP);
		fp.topMargin = screenHeight-thumbHeight-1;
		fp.leftMargin = thumbWidth+2;
		return fp;
	}
	/**
	 * Anchored with BOTTOM gravity, its bottom edge controlHeight+1 above the screen bottom (141
	 * for 1080), 2 pixels shorter, at x=3*thumbWidth (960).
	 */
	public FrameLayout.LayoutParams getBottomStripRightLayout(){
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(thumbWidth,thumbHeight-2,Gravity.LEFT|Gravity.BOTTOM);
		fp.bottomMargin = controlHeight+1;
		fp.leftMargin = thumbWidth*3;
		return fp;
	}
	public FrameLayout.LayoutParams getBottomStripFirstLayout(){
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(thumbWidth,thumbHeight,Gravity.LEFT|Gravity.TOP);
		fp.topMargin = screenHeight-thumbHeight-1;
		fp.leftMargin = 1;
		return fp;
	}
	public FrameLayout.LayoutParams getBottomStripThirdLayout(){
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(thumbWidth,thumbHeight,Gravity.LEFT|Gravity.TOP);
		fp.topMargin = screenHeight-thumbHeight-1;
		fp.leftMargin = thumbWidth*2+4;
		return fp;
	}
	public FrameLayout.LayoutParams getCellTopLayout(){
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(cellWidth,cellHeight,Gravity.LEFT|Gravity.TOP);
		fp.topMargin = cellHeight;
		return fp;
	}
	public FrameLayout.LayoutParams getCellLeftEdgeLayout(){
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(cellWidth,cellHeight,Gravity.LEFT|Gravity.TOP);
		fp.leftMargin = cellWidth;
		return fp;
	}
	/**
	 * Outside full-screen mode and with hasShareView, it is lifted by screenWidth/3*9/16 (360 on a
	 * 1920 width), the height of the getThirdBottom* row.
	 */
	public FrameLayout.LayoutParams getBottomCenterLayout(boolean hasShareView){
		UserStatusCls us = activity.userStatus;
		FrameLayout.LayoutParams fp = null;
		if(us==null||!us.bset){
			fp = new FrameLayout.LayoutParams(screenWidth,screenHeight,Gravity.LEFT|Gravity.TOP);			
		}else{
			fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
			if(!ActiveMeeting7Activity.instance.isFullScreen && hasShareView) {
				fp.bottomMargin = screenWidth/3*9/16;
			}
		}
		return fp;
	}
	public FrameLayout.LayoutParams getTopLeftMarginLayout() {
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.LEFT|Gravity.TOP);
		fp.leftMargin = marginUnit;
		fp.topMargin = marginUnit;
		return fp;
	}
	/**
	 * isLocked gives a 16:9 box a quarter of the width tall: 853x480 at leftMargin 947, topMargin
	 * 240 on a 1920 width. Unlocked portrait uses an upright 480x853 at a fixed 120 px left of 3/4
	 * width; landscape uses 480x270 at (1373, 67), with screenHeight/16 insets.
	 */
	public FrameLayout.LayoutParams getSidebarLayout() {
		FrameLayout.LayoutParams fp;
		if(ActiveMeeting7Activity.isLocked){
			fp = new FrameLayout.LayoutParams(screenWidth/4*16/9, screenWidth/4,
					Gravity.LEFT|Gravity.TOP);		
			fp.leftMargin = screenWidth-screenWidth/4*16/9-screenWidth/16;
			fp.topMargin= screenWidth/8;
		}else{
			if(!ActiveMeeting7Activity.isLandscape){
				fp = new FrameLayout.LayoutParams(screenWidth/4, screenWidth/4*16/9,
						Gravity.LEFT|Gravity.TOP);		
				fp.leftMargin = screenWidth/4*3 - 120;
				fp.topMargin= screenWidth/8;
			}else{
				fp = new FrameLayout.LayoutParams(screenWidth/4, screenWidth/4*9/16,
						Gravity.LEFT|Gravity.TOP);		
				fp.leftMargin = screenWidth/4*3-screenHeight/16;
				fp.topMargin= screenHeight/16;
			}
		}
		
		return fp;
	}
	/**
	 * The 80-pixel top offset is raw pixels, not scaled by density.
	 */
	public FrameLayout.LayoutParams getTopBarLayout() {
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT|Gravity.TOP);
		fp.topMargin = 80;		
		fp.leftMargin = 0;
		return fp;
	}
	/**
	 * Places a width x height box at (left, top); bottomMargin is always 5.
	 */
	public FrameLayout.LayoutParams getMarginLayout(int left,int top,int width,int height) {
		FrameLayout.LayoutParams fp=new FrameLayout.LayoutParams(width,height,Gravity.LEFT|Gravity.TOP);
		fp.topMargin = top;
		fp.leftMargin = left;
		fp.bottomMargin = 5;
		return fp;
	}
	/**
	 * hw is the short side over the long side as a float, e.g. 1280x720 gives 0.5625. Strictly
	 * wider sources fill the width with height screenWidth*hw, centred (1920 wide gives 1080 tall
	 * at margin 0); equal sides take the portrait branch.
	 */
	public FrameLayout.LayoutParams getAspectFitLayout() {
		UserStatusCls us = activity.userStatus;
		FrameLayout.LayoutParams fp = null;
		if(us!=null && us.bset){
			float hw = 0;
			float maxwh = 0;
			float minwh = 0;
			if(us.width>us.height){
				maxwh = us.width;
				minwh = us.height;
			}else{
				maxwh = us.height;
				minwh = us.width;
			}
			hw = minwh/maxwh;
			if(us.width > us.height){
				fp = new FrameLayout.LayoutParams(screenWidth, (int)(screenWidth*hw),
						Gravity.LEFT|Gravity.TOP);
				fp.topMargin = (screenHeight-(int)(screenWidth*hw))/2;
			}else{
				// Hands-free keeps a full-width 16:9 band. Otherwise the screen is filled unless
				// screenHeight*hw exceeds the width: 720x1280 on 1080x2400 gives 1350>1080, so
				// 1080x1920 at topMargin 240; on 1920x1080 607.5<1920 gives full screen.
				if(activity.isHandsFree){
					fp = new FrameLayout.LayoutParams(screenWidth, screenWidth*9/16,
							Gravity.LEFT|Gravity.TOP);
					fp.topMargin = (screenHeight-screenWidth*9/16)/2;
				}else{
					if(screenHeight*hw>screenWidth){
						fp = new FrameLayout.LayoutParams(screenWidth, (int)(screenWidth/hw), Gravity.LEFT|Gravity.TOP);		
						fp.topMargin = (screenHeight-(int)(screenWidth/hw))/2;						
					}else{
						fp = new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.LEFT|Gravity.TOP);	
					}
				}
				
			}
		}else{
			fp = new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.LEFT|Gravity.TOP);			
		}
		return fp;
	}
	/**
	 * For sources with width no greater than height, the box keeps 9:16 within the height left
	 * after reserving screenWidth*9/16/3 at the bottom. On 1920x1080 the reserve is 360, leaving
	 * 720, so 405x720 at leftMargin 757. On 1080x2400 the reserve is 202 and 2198*9/16=1236 is at
	 * least 1080, so the early return gives 1080x2198.
	 */
	public FrameLayout.LayoutParams getAspectFitCropLayout() {
		UserStatusCls us = activity.userStatus;
		FrameLayout.LayoutParams fp = null;
		if(us!=null && us.bset){
			float hw = 0;
			float maxwh = 0;
			float minwh = 0;
			if(us.width>us.height){
				maxwh = us.width;
				minwh = us.height;
			}else{
				maxwh = us.height;
				minwh = us.width;
			}
			hw = minwh/maxwh;
			if(us.width > us.height){
				fp = new FrameLayout.LayoutParams(screenWidth, (int)(screenWidth*hw),
						Gravity.LEFT|Gravity.TOP);
				fp.topMargin = (screenHeight-(int)(screenWidth*hw))/2;
			}else{
				if((screenHeight-screenWidth*9/16/3)*9/16>=screenWidth){
					return new FrameLayout.LayoutParams(screenWidth, screenHeight-screenWidth*9/16/3, Gravity.LEFT|Gravity.TOP);
				}else{
					fp = new FrameLayout.LayoutParams((screenHeight-screenWidth*9/16/3)*9/16, screenHeight-screenWidth*9/16/3, Gravity.LEFT|Gravity.TOP);
					int leftMargin = (screenWidth-(screenHeight-screenWidth*9/16/3)*9/16)/2;
					if(leftMargin<0) {
						leftMargin = 0;
					}
					fp.leftMargin = leftMargin;					
				}
				
			}
		}else{
			fp = new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.LEFT|Gravity.TOP);			
		}
		return fp;
	}
	/**
	 * With fixedAspect and a set userStatus, a full-height 16:9 box centred horizontally:
	 * 2400x1080 gives 1920 at leftMargin 240, and 1440x1080 gives 1920 at -240, overflowing both
	 * sides.
	 */
	public FrameLayout.LayoutParams getWideFitLayout() {
		UserStatusCls us = activity.userStatus;
		FrameLayout.LayoutParams fp = null;
		if(us==null||!us.bset){
			fp = new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.LEFT|Gravity.TOP);
		}else if(!activity.conferenceConfig.fixedAspect){
			fp = new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.LEFT|Gravity.TOP);
		}else{
			fp = new FrameLayout.LayoutParams(screenHeight*16/9, screenHeight, Gravity.LEFT|Gravity.TOP);
			fp.leftMargin = (screenWidth-screenHeight*16/9)/2;
		}
		return fp;
	}
	/**
	 * Returns null when userStatus is null or bset is false, so callers must handle null;
	 * otherwise it fits like getFitLayout.
	 */
	public FrameLayout.LayoutParams getFitRemoteLayout() {
		UserStatusCls us = activity.userStatus;
		FrameLayout.LayoutParams fp = null;
		if(us!=null && us.bset){
			if(screenWidth*us.height/us.width<=screenHeight){
				fp = new FrameLayout.LayoutParams(screenWidth,screenWidth*activity.userStatus.height/activity.userStatus.width,Gravity.LEFT|Gravity.TOP);
				fp.topMargin = (screenHeight-screenWidth*activity.userStatus.height/activity.userStatus.width)/2;
				fp.leftMargin = 0;
			}else{
				fp = new FrameLayout.LayoutParams(activity.userStatus.width*screenHeight/activity.userStatus.height,screenHeight,Gravity.LEFT|Gravity.TOP);
				fp.topMargin = 0;
				fp.leftMargin = (screenWidth-activity.userStatus.width*screenHeight/activity.userStatus.height)/2;
			}
		}
		return fp;
	}
	public FrameLayout.LayoutParams getTopRightLayout() {
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, 
				Gravity.RIGHT|Gravity.TOP);
		// Any state except GONE, including INVISIBLE, takes the larger 4*dpMargin offset.
		if(activity.bottomBar2.getVisibility() ==  View.GONE) {
			fp.topMargin=dpMargin*2;
		}else {
			fp.topMargin=dpMargin*4;
		}
		fp.rightMargin = dpMargin/2;
		return fp;
	}
	/**
	 * The right margin is 1/40 of the shorter side (27 for 1080). The topMargin equals
	 * getBottomLeftSquareLayout's top (402 on 1920x1080), so the icon sits level with that tile;
	 * getRightIconBottomLayout builds identical params.
	 */
	public FrameLayout.LayoutParams getRightIconLayout() {
		int iconSize = (int)activity.getResources().getDimension(R.dimen.imm_main_panal_dp_30);
		int icon_marginRight = screenWidth>screenHeight?screenHeight/40:screenWidth/40;
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(iconSize,iconSize,Gravity.RIGHT|Gravity.TOP);
		fp.rightMargin = icon_marginRight;
		fp.topMargin=screenHeight-screenWidth*7/20*9/16-screenWidth/8-screenWidth/32;
		return fp;
	}
	public FrameLayout.LayoutParams getRightIconBottomLayout() {
		int iconSize = (int)activity.getResources().getDimension(R.dimen.imm_main_panal_dp_30);
		int icon_marginRight = screenWidth>screenHeight?screenHeight/40:screenWidth/40;
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(iconSize,iconSize,Gravity.RIGHT|Gravity.TOP);
		fp.rightMargin = icon_marginRight;
		fp.topMargin=screenHeight-screenWidth*7/20*9/16-screenWidth/8-screenWidth/32;
		return fp;
	}
	/**
	 * The topMargin equals getSmallPanelLayout's top (669 for 1080 high); getBottomRightIconLayout
	 * adds the same terms in another order and gives the same value.
	 */
	public FrameLayout.LayoutParams getTopRightIconLayout() {
		int iconSize = (int)activity.getResources().getDimension(R.dimen.imm_main_panal_dp_30);
		int icon_marginRight = screenWidth>screenHeight?screenHeight/40:screenWidth/40;
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(iconSize,iconSize,Gravity.RIGHT|Gravity.TOP);
		fp.rightMargin = icon_marginRight;
		fp.topMargin=screenHeight-screenHeight*2/5*9/16-screenHeight/8-screenHeight/32;
		return fp;
	}
	public FrameLayout.LayoutParams getBottomRightIconLayout() {
		int iconSize = (int)activity.getResources().getDimension(R.dimen.imm_main_panal_dp_30);
		int icon_marginRight = screenWidth>screenHeight?screenHeight/40:screenWidth/40;
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(iconSize,iconSize,Gravity.RIGHT|Gravity.TOP);
		fp.rightMargin = icon_marginRight;
		fp.topMargin=screenHeight-screenHeight/8-screenHeight*2/5*9/16-screenHeight/32;
		return fp;
	}
	/**
	 * adjwidth is a full-height 16:9 width (1920 for 1080). Three 640x360 tiles stack down the
	 * right edge at topMargin 0, 360 and 720, filling 1080 exactly.
	 */
	public FrameLayout.LayoutParams getRightThirdLayout() {
		int adjwidth = screenHeight*16/9;
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(adjwidth/3, adjwidth/3*9/16,
				Gravity.LEFT|Gravity.TOP);		
		fp.leftMargin = screenWidth-adjwidth/3;
		return fp;
	}
	public FrameLayout.LayoutParams getRightThirdTopLayout() {
		int adjwidth = screenHeight*16/9;
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(adjwidth/3, adjwidth/3*9/16,
				Gravity.LEFT|Gravity.TOP);		
		fp.leftMargin = screenWidth-adjwidth/3;
		fp.topMargin = adjwidth/3*9/16;
		return fp;
	}
	public FrameLayout.LayoutParams getRightThirdBottomLayout() {
		int adjwidth = screenHeight*16/9;
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(adjwidth/3, adjwidth/3*9/16,
				Gravity.LEFT|Gravity.TOP);		
		fp.leftMargin = screenWidth-adjwidth/3;
		fp.topMargin = adjwidth/3*9/16*2;
		return fp;
	}
	/**
	 * Same box as the landscape tile of getSecondaryPanelLayout except the height uses 7/20 (378
	 * rather than 385 on a 1920 width), with no stream check.
	 */
	public FrameLayout.LayoutParams getBottomLeftSquareLayout() {
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(screenWidth*7/20, screenWidth*7/20*9/16,
				Gravity.LEFT|Gravity.TOP);		
		fp.topMargin=screenHeight-screenWidth*7/20*9/16-screenWidth/8-screenWidth/32;
		fp.leftMargin=screenWidth*13/20-screenWidth/32;
		return fp;
	}
	public FrameLayout.LayoutParams getCellRightEdgeLayout() {
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(cellWidth,cellHeight,Gravity.LEFT|Gravity.TOP);
		fp.leftMargin = cellWidth;
		fp.topMargin = cellHeight;
		return fp;
	}
	/**
	 * Callers depend on index order: 0 full screen, 1 to 3 the bottom thumbnails left to right, 4
	 * the hidden 1x1 box, 5 the raised strip slot; each call builds new objects from the current
	 * controlHeight.
	 */
	public FrameLayout.LayoutParams[] getAllLayouts(){
		return new FrameLayout.LayoutParams[] {
				getFullLayout(),getBottomStripFirstLayout(),
				getBottomStripLeftLayout(),getBottomStripThirdLayout(),
				getHiddenLayout(),getBottomStripRightLayout()};
	}
	/**
	 * Ignores isHandsFree and takes the first active non-control-key stream from index 1. Portrait
	 * streams fill the screen when it is narrower than 16:9; otherwise they get a full-width 9:16
	 * box, e.g. 2400x1080 gives 2400x4266 at topMargin -1593.
	 */
	public FrameLayout.LayoutParams getPrimaryVideoLayout() {
		final FrameLayout.LayoutParams fp;
		StreamStat ss=null;
		for(int i=1;i<activity.surfaceList.size();i++){
			if(activity.surfaceList.get(i).isActive() && !activity.isControlKey(activity.surfaceList.get(i).getChannel())){
				ss = activity.surfaceList.get(i);
				break;
			}
		}
		if(ss==null){
			return new FrameLayout.LayoutParams(1,1,Gravity.LEFT|Gravity.TOP);
		}
		
			if(ss.videoData.nWidth>=ss.videoData.nHeight){
				fp = new FrameLayout.LayoutParams(screenWidth, screenWidth*9/16, Gravity.LEFT|Gravity.TOP);
				fp.leftMargin=0;
				fp.topMargin = (screenHeight-screenWidth*9/16)/2;
			}else{
				if(screenHeight*16/9>screenWidth){
					fp = new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.LEFT|Gravity.TOP);
					fp.topMargin = 0;
				}else {
					fp = new FrameLayout.LayoutParams(screenWidth, screenWidth*16/9, Gravity.LEFT|Gravity.TOP);
					fp.topMargin = (screenHeight-screenWidth*16/9)/2;
				}
			}		
		
		return fp;
	}
	/**
	 * The stream search decides only between a 1x1 box and a real one. With fixedAspect on a
	 * screen at least 16:9 wide, the result is a full-height 16:9 box centred horizontally;
	 * otherwise it is full screen.
	 */
	public FrameLayout.LayoutParams getPrimaryWideLayout() {
		final FrameLayout.LayoutParams fp;
		StreamStat ss=null;
		for(int i=1;i<activity.surfaceList.size();i++){
			if(activity.surfaceList.get(i).isActive() && !activity.isControlKey(activity.surfaceList.get(i).getChannel())){
				ss = activity.surfaceList.get(i);
				break;
			}
		}
		if(ss==null){
			return new FrameLayout.LayoutParams(1,1,Gravity.LEFT|Gravity.TOP);
		}
		if(!activity.conferenceConfig.fixedAspect){
			fp = new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.LEFT|Gravity.TOP);
		}else if(screenWidth-screenHeight*16/9>=0){
			fp = new FrameLayout.LayoutParams(screenHeight*16/9, screenHeight, Gravity.LEFT|Gravity.TOP);
			fp.leftMargin = (screenWidth-screenHeight*16/9)/2;
		}else{
			fp = new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.LEFT|Gravity.TOP);
		}
		return fp;
	}
	public FrameLayout.LayoutParams getTopLayout() {
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, 
				Gravity.LEFT | Gravity.TOP);
		return fp;
	}
	public FrameLayout.LayoutParams getFullBoundsLayout() {
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.LEFT|Gravity.TOP);		
		return fp;
	}
	/**
	 * Built without gravity, so FrameLayout's default placement applies; only topMargin centres
	 * the full-width 16:9 band.
	 */
	public FrameLayout.LayoutParams getCenteredAspectLayout() {
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(screenWidth,screenWidth*9/16);
		fp.topMargin = (screenHeight-screenWidth*9/16)/2;
		return fp;
	}
	/**
	 * A vertically centred halfWidth 16:9 tile at x=0; getRightHalfCellLayout uses x=halfWidth. On
	 * 1080x1920 each is 540x303 at topMargin 808.
	 */
	public FrameLayout.LayoutParams getLeftHalfCellLayout() {
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(halfWidth,halfWidth*9/16,Gravity.LEFT|Gravity.TOP);
		fp.leftMargin = 0;
		fp.topMargin = (screenHeight-halfWidth*9/16)/2;
		return fp;
	}
	public FrameLayout.LayoutParams getRightHalfCellLayout() {
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(halfWidth,halfWidth*9/16,Gravity.LEFT|Gravity.TOP);
		fp.leftMargin = halfWidth;
		fp.topMargin = (screenHeight-halfWidth*9/16)/2;
		return fp;
	}
	/**
	 * topMargin centres a block two tiles tall and puts this tile in its upper row: 540x303 at
	 * (1920-606)/2=657 on 1080x1920, or 0 on 1920x1080. getStackedRightLayout reads fp.leftMargin,
	 * equal to halfWidth, so both tiles share that top.
	 */
	public FrameLayout.LayoutParams getStackedLeftLayout() {
			
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(halfWidth,halfWidth*9/16,Gravity.LEFT|Gravity.TOP);
		fp.leftMargin = 0;
		fp.topMargin = (screenHeight-halfWidth*9/16*2)/2;
		
		return fp;
	}
	public FrameLayout.LayoutParams getStackedRightLayout() {		
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(halfWidth,halfWidth*9/16,Gravity.LEFT|Gravity.TOP);
		fp.leftMargin = halfWidth;
		fp.topMargin = (screenHeight-fp.leftMargin*9/16*2)/2;				
		return fp;
	}
	/**
	 * Wider sources get a 16:9 box in the width left of the getRightThird* column: on 1920x1080,
	 * 1280x720 at topMargin 180. Other sources get a full-height 9:16 box centred horizontally,
	 * 607x1080 at 656.
	 */
	public FrameLayout.LayoutParams getThirdPanelLayout() {
		UserStatusCls us = activity.userStatus;
		FrameLayout.LayoutParams fp = null;
		if(us==null||!us.bset){
			fp = new FrameLayout.LayoutParams(screenWidth,screenHeight,Gravity.LEFT|Gravity.TOP);			
		}else{
			if(us.width > us.height){
				int adjwidth = screenWidth-screenHeight*16/9/3;
				fp = new FrameLayout.LayoutParams(adjwidth, adjwidth*9/16, Gravity.LEFT|Gravity.TOP);
				fp.topMargin=(screenHeight-adjwidth*9/16)/2;
			}else{
				fp = new FrameLayout.LayoutParams(screenHeight*9/16, screenHeight, Gravity.LEFT|Gravity.TOP);
				fp.leftMargin=(screenWidth-screenHeight*9/16)/2;
			}
		}
	
		return fp;
	}
	public FrameLayout.LayoutParams getBottomBarLayout() {
		int middleWidth = screenWidth>screenHeight?screenHeight:screenWidth;
		int h = middleWidth/4;
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, 
					Gravity.LEFT | Gravity.BOTTOM);
	}
	/**
	 * dd adds extra lift while chatDialog is shown. With the bottom bar visible, portrait gives
	 * 4D+2D=6D and landscape 2D+D/2, where D is dpMargin. With the bar gone, portrait gives 2D+D
	 * and landscape D+D/2.
	 */
	public FrameLayout.LayoutParams getBottomButtonLayout() {
		FrameLayout.LayoutParams fp = null;
		int dd =0;
		if(ActiveMeeting7Activity.isLandscape) {
			if(activity.chatDialog!=null && activity.chatDialog.shown) {
				dd = dpMargin/2;
			}
			// Landscape box is a quarter of the width by two thirds of the height (480x720 on
			// 1920x1080); the portrait box below is half the width by a quarter of the height.
			fp = new FrameLayout.LayoutParams (screenWidth/4, screenHeight/3*2, Gravity.LEFT|Gravity.BOTTOM);
			if(activity.bottomBar2.getVisibility() == View.GONE) {
				fp.bottomMargin = dpMargin + dd;
			}else {
				// dd is positive only while chatDialog is shown; here it stays dpMargin/2, while
				// the portrait branch raises it to 2*dpMargin.
				if(dd>0) {
					dd = dpMargin/2;
				}
				fp.bottomMargin = dpMargin*2 + dd;
			}
		}else {
			if(activity.chatDialog!=null && activity.chatDialog.shown) {
				dd = dpMargin;
			}
			fp = new FrameLayout.LayoutParams (screenWidth/2, screenHeight/4, Gravity.LEFT|Gravity.BOTTOM);
			if(activity.bottomBar2.getVisibility() == View.GONE) {
				fp.bottomMargin = dpMargin*2 + dd;
			}else {
				if(dd>0) {
					dd = dpMargin*2;
				}
				fp.bottomMargin = dpMargin*4 + dd;
			}
		}
		return fp;
	}
	public FrameLayout.LayoutParams getBottomControlLayout(){
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM);
		
		// Both orientations give the same result: 0 with bottomBar2 GONE, 3*dpMargin otherwise.
		if(ActiveMeeting7Activity.isLandscape) {
			if(activity.bottomBar2.getVisibility() == View.GONE) {
				fp.bottomMargin = 0;
			}else {
				fp.bottomMargin = dpMargin*3;
			}
			
		}else {
			
			if(activity.bottomBar2.getVisibility() == View.GONE) {
				fp.bottomMargin = 0;
			}else {
				fp.bottomMargin = dpMargin*3;
			}
			
		}
		return fp;
	}
	public FrameLayout.LayoutParams getTopButtonLayout(){
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
		
		// Only VISIBLE counts here, while other getters test for GONE, so an INVISIBLE bottomBar2
		// gets the smaller dp_75 offset here but the larger margins elsewhere.
		if(activity.bottomBar2.getVisibility() == View.VISIBLE) {
			fp.topMargin = (int) activity.getResources().getDimension(R.dimen.imm_main_panal_dp_120);
		}else {
			fp.topMargin = (int) activity.getResources().getDimension(R.dimen.imm_main_panal_dp_75);
		}
		
		fp.rightMargin = (int) activity.getResources().getDimension(R.dimen.imm_main_panal_dp_16);
		return fp;
	}
	public FrameLayout.LayoutParams getBottomMarginLayout(){
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
		// 50 is raw pixels.
		fp.bottomMargin = 50;
		return fp;
	}
	public FrameLayout.LayoutParams getSmallPanelLayout(){
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(screenHeight*2/5, screenHeight*2/5*9/16,
				Gravity.LEFT|Gravity.TOP);
		fp.topMargin=screenHeight-screenHeight*2/5*9/16-screenHeight/8-screenHeight/32;
		fp.leftMargin=screenWidth-screenHeight*2/5-screenHeight/32;
		return fp;
	}
	/**
	 * Three third-width 16:9 tiles along the bottom at x=0, screenWidth/3 and 2*screenWidth/3; on
	 * 1920x1080 each is 640x360 at topMargin 720.
	 */
	public FrameLayout.LayoutParams getThirdBottomLeftLayout() {
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(screenWidth/3, screenWidth/3*9/16,
				Gravity.LEFT|Gravity.TOP);
		fp.leftMargin = 0;
		fp.topMargin = screenHeight-(screenWidth*9/16)/3;
		return fp;
	}
	public FrameLayout.LayoutParams getThirdBottomCenterLayout() {
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(screenWidth/3, screenWidth/3*9/16,
				Gravity.LEFT|Gravity.TOP);
		fp.leftMargin = screenWidth/3;
		fp.topMargin = screenHeight-(screenWidth*9/16)/3;
		return fp;
	}
	public FrameLayout.LayoutParams getThirdBottomRightLayout() {
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(screenWidth/3, screenWidth/3*9/16,
				Gravity.LEFT|Gravity.TOP);
		fp.leftMargin = screenWidth/3*2;
		fp.topMargin = screenHeight-(screenWidth*9/16)/3;
		return fp;
	}
	public FrameLayout.LayoutParams getBottomWideLayout(int cnt) {
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM);
		fp.leftMargin = 10;
		// 10, 20 and 200 are raw pixels, not density-scaled.
		if(activity.bottomBar2.getVisibility() ==  View.GONE) {
			fp.bottomMargin = 20;
		}else {
			fp.bottomMargin = 200;
		}
		
		return fp;
	}
	public FrameLayout.LayoutParams getTopWideLayout(int cnt) {
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
		
		return fp;
	}
	public FrameLayout.LayoutParams getSquareIconLayout() {
		int iconSize = (int)activity.getResources().getDimension(R.dimen.imm_main_panal_dp_25);
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(iconSize,iconSize,Gravity.RIGHT|Gravity.TOP);
		return fp;
	}
	/**
	 * Maps rectangle (x,y)-(r,b) from the last video's coordinate space onto a srcW x srcH view,
	 * then shifts it by (offX, offY). Video 1280x720 on a 1920x1080 view with rect
	 * (100,50)-(300,150) gives 300x150 at (150,75) before offsets.
	 */
	public FrameLayout.LayoutParams getOffsetLayout(int x, int y, int r, int b,int srcW,int srcH,int offX, int offY) {
		int videoWidth=ActiveMeeting7Activity.instance.lastVideoWidth;
		if(videoWidth==0) {
			return getHiddenLayout();
		}
		int left=x*srcW/videoWidth;
		int videoHeight=ActiveMeeting7Activity.instance.lastVideoHeight;
		int top=y*srcH/videoHeight;
		int width=(r-x)*srcW/videoWidth;
		int height=(b-y)*srcH/videoHeight;
		
		// A rectangle with r<x or b<y collapses to 0x0 at the offset point instead of passing
		// negative sizes, which LayoutParams reserves for MATCH_PARENT (-1) and WRAP_CONTENT (-2).
		if(width<0||height<0) {
			width=0;
			height=0;
			left=0;
			top=0;
		}
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(width,height,Gravity.LEFT|Gravity.TOP);
		fp.topMargin = top+offY;
		fp.leftMargin = left+offX;
		return fp;
	}
	
	/**
	 * The second argument is used as the box top: the label goes at x+iconSize/16 and
	 * top+height-17/16*iconSize. With a 32 px icon, a box at y=100 of height 200 puts it at
	 * (left+2, 266).
	 */
	public FrameLayout.LayoutParams getOverlayLayout(int leftMargin, int bottomMargin, int width, int height) {
		int iconSize = (int)activity.getResources().getDimension(R.dimen.imm_main_panal_dp_16);
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.LEFT|Gravity.TOP);
		fp.leftMargin=leftMargin+iconSize/16;
		fp.topMargin=bottomMargin+height-iconSize*17/16;
		return fp;
	}
	/**
	 * Scales like getOffsetLayout; the label spans the scaled rectangle width, its top 17/16 icon
	 * sizes above the scaled bottom. With video 1280x720, view 1920x1080, left 100, right 300,
	 * bottom 150 and icon 32: width 300, leftMargin 152+offX, topMargin 191+offY.
	 */
	public FrameLayout.LayoutParams getScaledOverlayLayout(int leftMargin, int topMargin,int rightMargin, int bottomMargin,int srcW,int srcH,int offX,int offY) {
		int iconSize = (int)activity.getResources().getDimension(R.dimen.imm_main_panal_dp_16);
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.LEFT|Gravity.TOP);
		int videoWidth = ActiveMeeting7Activity.instance.lastVideoWidth;
		int videoHeight = ActiveMeeting7Activity.instance.lastVideoHeight;
		if(videoWidth<1||videoHeight<1) {
			return new FrameLayout.LayoutParams(0,0,Gravity.LEFT|Gravity.TOP);
		}else {
			int nLabelWidth=(rightMargin-leftMargin)*srcW/videoWidth;
			int nLabelTop=topMargin*srcH/videoHeight;
			fp.leftMargin=leftMargin*srcW/videoWidth+iconSize/16+offX;
			fp.width = nLabelWidth;
			fp.topMargin=bottomMargin*srcH/videoHeight-iconSize*17/16+offY;
			return fp;
		}
	}
	
	public FrameLayout.LayoutParams getBottomCenterWrapLayout(){
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
	}
	public FrameLayout.LayoutParams getFullScreenLayout(){
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT,Gravity.LEFT|Gravity.TOP);
	}
	/**
	 * Index 1 puts the bar at the top, any other index at the bottom. Height is 1.3 times
	 * marqueeData.FontSize plus dp_12 plus 10, e.g. FontSize 40 gives 52 + dp_12 + 10; with no
	 * marqueeData it wraps content at the top.
	 */
	public FrameLayout.LayoutParams getSubtitleLayout(int index) {
		FrameLayout.LayoutParams fp = null;
		if(activity.marqueeData!=null) {
			if(index==1){
				fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						activity.marqueeData.FontSize*13/10+(int)activity.getResources().getDimension(R.dimen.imm_main_panal_dp_12)+10,
						Gravity.LEFT|Gravity.TOP);
			}else {
				 fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						 activity.marqueeData.FontSize*13/10+(int)activity.getResources().getDimension(R.dimen.imm_main_panal_dp_12)+10,
						Gravity.LEFT|Gravity.BOTTOM);
				if(activity.bottomBar2.getVisibility() == View.VISIBLE) {
					// the bottom bar height is measured once and cached
					if(measuredBottomHeight==-1) {
						// UNSPECIFIED specs measure bottomBar2 at its natural size, independent of
						// its parent, so this works even before layout.
						int w = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						int h = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						activity.bottomBar2.measure(w, h);
						measuredBottomHeight=activity.bottomBar2.getMeasuredHeight();
					}					
					fp.bottomMargin = measuredBottomHeight + 20;;
				}else {
					fp.bottomMargin = 0;
				}
			}
			
		}else {
			fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.LEFT|Gravity.TOP);
		}
		return fp;
	}
	/**
	 * -1 means not yet measured; only getSubtitleLayout assigns it and nothing resets it, so later
	 * height changes of bottomBar2 are not seen by this instance.
	 */
	int measuredBottomHeight=-1;
	/**
	 * Returns null if either view is null or writing fails; otherwise the absolute path of
	 * desFile, written as a JPEG at quality 100. The frame comes from TextureView.getBitmap and
	 * the overlay from captureView, so source must already be measured.
	 */
	public static String saveScreenshot(TextureView mTextureVideoFirst, View source,  WindowManager windowManager,String desFile){
	    Bitmap sourceBitmap =null;
	    if(mTextureVideoFirst==null||source==null){
	    	return null;
	    }
	    File file = new File(desFile);
	    sourceBitmap =  mTextureVideoFirst.getBitmap();
	    source.setDrawingCacheEnabled(true);
	    Bitmap backBitmap = captureView(source);
	    
	    
	    // The result takes the captured view's size; the video frame is placed relative to it.
	    Bitmap resultBitmap = Bitmap.createBitmap(backBitmap.getWidth(), backBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    
	    DisplayMetrics dm = new DisplayMetrics();
	    windowManager.getDefaultDisplay().getMetrics(dm);
	    
	    // the video frame is drawn aligned to the bottom-right, the captured view on top of it
	    Canvas canvas = new Canvas(resultBitmap);
	    canvas.drawBitmap(sourceBitmap, backBitmap.getWidth()-sourceBitmap.getWidth(), backBitmap.getHeight()-sourceBitmap.getHeight(), new Paint());
	    // Drawn second so the view covers the video; the frame shows only through its transparent
	    // pixels.
	    canvas.drawBitmap(backBitmap, 0,0, new Paint()); 
	    
	    canvas.save();
	    canvas.restore();
	    
		OutputStream fos =null;
		try {
			// A FileNotFoundException comes from opening the stream, so fos is still null then; on
			// IOException a close is attempted.
			fos = new FileOutputStream(file);
			resultBitmap.compress(Bitmap.CompressFormat.JPEG,100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException ce) {
					ce.printStackTrace();
				}
			}
			return null;
		}
		return file.getAbsolutePath();
	}
	/**
	 * Draws the view into a new ARGB_8888 bitmap of its measured size without measuring or laying
	 * it out. Bitmap.createBitmap throws IllegalArgumentException for a 0 width or height, so the
	 * view must already have a non-zero measured size.
	 */
	public static Bitmap captureView (View view) { 
        int width = view.getMeasuredWidth(); 
        int height = view.getMeasuredHeight(); 
        
        Bitmap screenshot = null; 
        screenshot = Bitmap.createBitmap(width , height, Bitmap.Config.ARGB_8888); 
        Canvas canvas = new Canvas(screenshot); 

        view.draw(canvas); 
        return screenshot; 
}
}
