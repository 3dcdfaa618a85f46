/*
 * Collects the parameters for joining a meeting, with defaults for server host, TCP port, user
 * type and MD5 flags. It is Serializable, so the whole set can travel as one object.
 */
package cn.com.lanrator.vo;

import java.io.Serializable;

//会议参数
public class MeetingInfo implements Serializable {
	 public int roomId;	 // 会议ID号
     /**
      * Same default host as master_ip0.
      */
     public String srvIP="master.meeting.example";
     public String roompass="";		 // 会议密码
     public String username="";
     public String userpass="";
     public int userType=2; //登陆的用户类型
     public int isAnonymous=1;// 是否匿名
     public  String nickname="";
     public  String enterprisename="imm";
     public  int sdk_mode=0;
     public  int serverUTF8=1;// 1 utf-8
     public String head="liveuc";
     public  int m_MCU_index=2;//mcu索引 默认
     public  boolean m_isUserCurInfo =false;//服务器返回用户自己的信息的成功后 返回true
     public  boolean m_islogout =false;//退出会议
     public  boolean m_speakopen =false;//是否打开语音
     public String servertcpport="11010";//servertcpport 默认11010端口 也需要信息服务传人
     public String meetingSerial=""; // 会议流水号
     public String m_bMD5="0";
     public String m_other_bMD5="0";
     public boolean m_isSpeak_Meeting=false;//是否自由发言 相应的默认闭麦0 
     /**
      * Starts true while m_isSpeak_Meeting starts false, matching the note that a meeting without
      * free speech keeps the mic muted.
      */
     public boolean m_cidmuteMic=true;//根据isSpeak=0禁音   m_cidmuteMic=false
     
     public String cug_host="";//cug回调地址
     public int m_src_uid=0;//用户自己uid
     public String master_ip0="master.meeting.example";
     public String master_ip1="master2.meeting.example";
     public String master_ip2="master3.meeting.example";
}
