package cn.com.lanrator.vo;

public class JoinRoomParameter {
  /**
   * All fields are static, so the values are shared across the process and persist between joins
   * until overwritten.
   */
  public static String m_cid_room="";
  public static String m_cid_roompass="";
 
  
  public static boolean m_cidmuteMic=true;//话筒
  
  public static boolean m_cidspeakerStatus=true;//音箱
  
  public static int m_cidcameraId=1;// 默认1 0为后置 1为前置
  
  public static boolean m_isSpeak_Meeting=false;//是否自由发言 相应的默认闭麦0 
}
