/*
 * Defines short integer codes for Android handler messages, plus GetMessage overloads that obtain
 * a Message from a given Handler and fill its what, arg1, arg2 and obj fields. The codes fall into
 * blocks by value: 0 to 255 bounded by JniMessageStart and JniMessageEnd, 1000 to 1999 and 2000 to
 * 2999 each bounded by start and stop markers, and a run from 4001 to 4062. No overload sends
 * anything. Each returns the filled Message, or null when the handler is null, and the caller must
 * dispatch it, for example with sendToTarget.
 */
package com.belrelor.android.Natives;

import android.os.Handler;
import android.os.Message;

public class AppMessage {
    /**
     * Every code is a short, while every GetMessage overload takes what as an int, so a code
     * widens without a cast when passed in.
     */
    public static final short JniMessageStart = 0;
    public static final short JniMessageEnd = 255;
    /**
     * The markers 1000 and 1999 bracket the codes 1001 to 1008, which leaves 1009 to 1998 free for
     * new codes inside the same block.
     */
    public static final short AppMessageUIMessageStart = 1000;
    public static final short AppMessageStartContent = 1001;
    public static final short AppMessageStopContent = 1002;
    public static final short AppMessageAppExit = 1003;
    public static final short AppMessageMouseKeyFocus = 1004;
    public static final short AppMessageExitUI = 1005;
    public static final short AppMessageCreateWaittingImage = 1006;
    public static final short AppMessageBackUp = 1007;
    public static final short AppMessageShowDshareTip = 1008;
    public static final short AppMessageUIMessageStop = 1999;

    /**
     * The second block follows the same pattern: 2001 and 2002 sit between the markers 2000 and
     * 2999.
     */
    public static final short AppMessageWorkMessageStart = 2000;
    public static final short AppMessageExitWork = 2001;
    public static final short AppMessageStartFlyScreenLsn = 2002;
    public static final short AppMessageWorkMessageStop = 2999;

    /**
     * From here the codes run one after another from 4001 with no stop marker. A code added at the
     * end would take 4063, and because the type is short the largest usable value is 32767.
     */
    public static final short LoginSuccess = 4001;
    public static final short ReLoginFailure = 4002;
    public static final short NotifyKickout = 4003;
    public static final short ST_BAN_PLAYVOC = 4004;
    public static final short Messagejoinnewmeeting = 4005;
    public static final short StartVoice = 4006;
    public static final short SendCNTS_CALLLOSTPACK = 4007;
    public static final short OpenCloseVoice = 4008;
    public static final short StopVoice = 4009;
    public static final short NotifyWebChat = 4010;
    public static final short CMD_LAYOUT = 4011;
    public static final short CMD_CLOSEEWB = 4012;
    public static final short CMD_LAYMENU = 4013;
    public static final short CMD_DECODE12LAYOUT0 = 4014;
    public static final short noEncoderCastVideo2 = 4015;
    public static final short noDecoderCastVideo1 = 4016;
    public static final short noDecoderCastVideo = 4017;
    public static final short changeEncodeSizeSmall = 4018;
    public static final short EnableCastVideo = 4019;
    public static final short DisableCastVideo = 4020;
    public static final short EnableAdminMode = 4021;
    public static final short DisableAdminMode = 4022;
    public static final short EnableSpeakFreeMode = 4023;
    public static final short DisableSpeakFreeMode = 4024;
    public static final short NotifyRoomList = 4025;
    public static final short NotifyRoomName = 4026;
    public static final short NOTIFY_VIDEO_CAST = 4027;
    public static final short NOTIFY_VIDEO_CAST_MCU_START  = 4028;
    public static final short NOTIFY_VIDEO_CAST_MCU_STOP = 4029;
    
    // online
    public static final short NOTIFY_USER_STATUSCHAGNE = 4030;
    public static final short NOTIFY_USER_OTHER_STATUS = 4031;
    public static final short NOTIFY_USER_LIST = 4032;
    public static final short NOTIFY_USER_LIST1 = 4033;
    public static final short NOTIFY_USER_LOGIN = 4034;
    public static final short NOTIFY_USER_LOGOUT = 4035;
    public static final short NOTIFY_SEND_FILE = 4036;
    public static final short OPEN_CLOSE_VIDEO = 4037;
    
    //系统音量更改
    public static final short AudioParamsChanged = 4038;
    public static final short Notify_ChangeAudioAlgorithm = 4039; //音量算法变化
    public static final short PlayVolumeData = 4040; //播放音量数据
    public static final short JsonParser = 4041; //json解析
    public static final short SetnativeOpenCloseVideo = 4042;//通知所有人我是否开启摄像头
    public static final short SetcallbackScrData = 4043;//辅流数据回调
    public static final short SetRequestKeyFrame = 4044; //进入会议后通知所有端请求关键帧
    public static final short MessageSETPAOMADENG = 4045; //收到CMD_SETPAOMADENG设置滚动字幕与透明度
    public static final short SetcallbackVideoData = 4046; //主流数据回调
    public static final short SETCNTS_BandwidthChangedisUpStream = 4047;
    public static final short SETCNTS_BandwidthChanged = 4048;//带宽改变
    public static final short ST_HANDUP_MSG = 4049; //处理主席举手消息
    public static final short SETCNTS_CombineStreamInfo = 4050; //混流信息相应处理
    public static final short bIsAdmin = 4051; //修改管理员消息
    public static final short GetnativeRequestKeyFrame = 4052; //最大码率修改后的强制关掉视频流再打开主动请求关键帧
    public static final short CNTS_VideoCast11 = 4053;
    public static final short NOTIFY_USER_LIST2 = 4054;
    public static final short MessageCMD_CNTS_PRO_MASTER_LIST = 4055; //cmd_cnts_pro_master_list-直播主持人列表信息
    public static final short MessageUpdateUserList = 4056;
    public static final short MessageEnableRec = 4057;
    public static final short MessageDisableRec = 4058;
    public static final short MessageSetOpenRecorder = 4059;
    public static final short MessageOSD = 4060;
    public static final short AppMessagem_strCNT_LiveUpdateUrl = 4061;
    public static final short AppMessagem_notpowermeeting = 4062;
    
    /**
     * These recorder codes take 1 to 3, which falls inside the 0 to 255 range bounded by
     * JniMessageStart and JniMessageEnd.
     */
    public static final short AndroidRecorderJni_StartContent = 1;
    public static final short AndroidRecorderJni_StopContent = 2;
    public static final short AndroidRecorderJni_MouseKeyFocus = 3;

    /**
     * Obtaining through the handler takes a Message from the platform's recycled pool and sets its
     * target to that handler, so calling sendToTarget on the result delivers it there.
     */
    public static Message GetMessage(Handler handler, int what, int arg1) {
        if (null == handler)
            return null;
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        return msg;
    }

    /**
     * Works like the overload above but also carries a second integer in arg2, so two ints travel
     * without any obj allocation.
     */
    public static Message GetMessage(Handler handler, int what, int arg1, int arg2) {
        if (null == handler)
            return null;
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        return msg;
    }

    /**
     * The caller's array is copied into a new array of the same length before it is stored in obj,
     * so later writes to the caller's slots do not change what the receiver reads. The String
     * elements themselves are shared, and a String cannot change.
     */
    public static Message GetMessage(Handler handler, int what, final String[] str) {
        if (null == handler)
            return null;
        Message msg = handler.obtainMessage();
        String[] str_obj = new String[str.length];
        System.arraycopy(str, 0, str_obj, 0, str.length);
        msg.what = what;
        msg.obj = str_obj;
        return msg;
    }

    /**
     * A null str leaves obj null. Otherwise obj gets a new String with the same characters, which
     * is a different object from the argument.
     */
    public static Message GetMessage(Handler handler, int what, final String str) {
        if (null == handler)
            return null;
        Message msg = handler.obtainMessage();
        String str_obj = null;
        if (null != str) {
            str_obj = new String(str);
        }
        msg.what = what;
        msg.obj = str_obj;
        return msg;
    }

    /**
     * Carries only the code. arg1, arg2 and obj keep the reset values 0 and null that an obtained
     * message starts with.
     */
    public static Message GetMessage(Handler handler, int what) {
        if (null == handler)
            return null;
        Message msg = handler.obtainMessage();
        msg.what = what;

        return msg;
    }

    /**
     * This is the only overload that sets all three payload fields at once. obj is stored as
     * given, with no copy, so the receiver sees any later changes the caller makes to it.
     */
    public static Message GetMessage(Handler handler, int what, Object obj, int arg1, int arg2) {
        if (null == handler)
            return null;
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;

        return msg;
    }

    /**
     * Stores obj by reference, like the five-argument overload, and leaves arg1 and arg2 at 0.
     */
    public static Message GetMessage(Handler handler, int what, Object obj) {
        if (null == handler)
            return null;
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;

        return msg;
    }

    /**
     * Message.obtain with a Runnable sets the message's callback. When the handler dispatches the
     * message, the runnable runs in place of handleMessage, and what stays 0.
     */
    public static Message GetMessage(Handler handler, Runnable r) {
        if (null == handler)
            return null;
        return Message.obtain(handler, r);
    }
}
