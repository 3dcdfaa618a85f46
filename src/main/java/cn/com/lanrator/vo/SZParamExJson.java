package cn.com.lanrator.vo;

/**
 * Field names follow the JSON keys, as in the video example, so renaming a field changes which key
 * it maps to.
 */
public class SZParamExJson {
	public static class Video
	{
		public int channel = 0 ;//分屏的通道（0~3）
		public int width ;
		public int height ;
		public int fps ;
		public int bandwidth ;
		public int device_pos = 1;//视频源设备选择，0为前置，1为后置
		public String codec = "";//视频编码格式H264;H263 默认为""
	}
	public static class Room_config
	{
	public int open_camera = 1;//本地camera是否开启，0为不开启，1为开启
	public int open_mic;//	本地mic是否开启，0为不开启，1为开启
	public int open_autolook = 0;//	自动看，0为不自动看，1为自动看
	public int layout; //布局模式(0为4格平分，1为七格画面）
	/**
	 * Stays null unless it is filled in.
	 */
	public Video video;/*接收远程视频参数
				example：
				"video":{
				"channel":0,
				"width":640,
				"height":480,
				"fps":15,
				"bandwidth":320000
				},*/
	public String rcv_protocol = "";//接收视频的协议类型，有UDP、FEC、ACL_GETS、ACL_MEET、ACL_ANY五种
	public String send_protocol = "";//发送视频的协议类型，有UDP、FEC、ACL_GETS、ACL_MEET、ACL_ANY五种
	public int rcv_server_video = 1;//接收服务器视频采用哪种流:0为高清，1为标清，缺省为1）
	public int speaker_status;//扬声器是否开启，0为不开启，1为开启
	public int isScreen = 0; //URL传入该值 用于PPT
	public String mode = "";//自定义模式，如“IA_INTERNAL”、“IA_EXTERNAL”（非必填）
	public int uiMode = 0;// 主屏界面ID（0为默认模式，1为更多视频模式，缺省为0）
	public int show_small_meeting;//小会议 URL传入，0为不显示，1为显示
	public int meet_type = 0; //会议窗口类型 0为可拖动 1为固定位置(大小可改变) 2为固定位置和大小
	public boolean m_PORTRAIT = false;//竖屏
	}
	
	/**
	 * Stays null until the config is parsed or set.
	 */
	public Room_config room_config;
	
	public String login_params ;
	
}
