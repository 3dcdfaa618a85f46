/*
 * Keeps the meeting's room, role and own-user state in static fields, decodes room-status and
 * user-status byte buffers from the conference layer, and turns each change into a numbered
 * message posted to ActiveMeeting7Activity.uiHandler. parseRoomStatus reads a type and a value and
 * hands them to onRoomStatus. parseUserStatus reads a user id, flag word and status byte. For the
 * current user it may reconfigure camera resolution or the recording encoder, then applies the
 * flags through onSetMyStatus. Outgoing changes go through changeStatus, which tells the native
 * layer first and then updates the local participant record. The constructor must run before use
 * because it resets the shared statics.
 */
package com.gallelor.android.ActiveMeeting7;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import cn.com.lanrator.utils.Logger;
import cn.com.lanrator.utils.MessageUtils;
import com.belrelor.android.Natives.ConfigInfo;
import com.belrelor.android.Natives.NativeFuncs;

public class MeetingStatusManager {
  /**
   * Single-bit masks, each a distinct power of two, tested against user flag words; onRoomStatus
   * also tests FLAG_RECORD, FLAG_MEDIA, FLAG_IMAGE, FLAG_SPEAKER and FLAG_SEND_IMAGE against
   * room-status types, where they set chat, lock and sharing state instead.
   */
  public static int FLAG_VOICE = 4;
  public static int FLAG_VIDEO = 8;
  public static int FLAG_SELF_VOICE = 32;
  public static int FLAG_SCREEN = 64;
  public static int FLAG_IMAGE = 128;
  public static int FLAG_MIC = 1024;
  public static int FLAG_HAND = 2048;
  public static int FLAG_SPEAKER = 4096;
  public static int FLAG_SEND_IMAGE = 8192;
  public static int FLAG_VIEW = 32768;
  public static int FLAG_STATUS = 536870912;
  public static int FLAG_CAMERA = 1048576;
  public static int FLAG_CAST = 8388608;
  public static int FLAG_RECORD = 4194304;
  public static int FLAG_MEDIA = 268435456;
  /**
   * These two codes are matched by equality, not as masks. Neither shares a bit with the masks
   * onRoomStatus tests later (20 = 0b10100, 39 = 0b100111), so these events never also set
   * publicChatOff, privateChatOff, hostOnlySharing, roomLocked or imageSendEnabled.
   */
  public static int ROOM_EVENT = 20;
  public static int HOST_EVENT = 39;
  private ActiveMeeting7Activity activity;
  /**
   * Wall-clock millis of the last encoder setup that passed the 2 s check in parseUserStatus; it
   * is an instance field, so a new manager starts again from 0.
   */
  public long lastEventTime = 0L;
  /**
   * These statics are shared by every instance; the constructor resets each field from here
   * through chatMode, but not the role and room-permission fields further down.
   */
  public static boolean selfVoiceRequested;
  public static boolean videoStarted;
  public static boolean speakerRequested;
  public static boolean hasStatusReceived;
  public static boolean micEnabled = true;
  /**
   * parseUserStatus compares incoming user ids with this value to find the local user's own
   * status, and changeStatus uses it to update the local participant record.
   */
  public static int currentUserId;
  /**
   * Read only through FLAG_CAMERA in isVideoActive and hasVideoFlag; while null both report no
   * video.
   */
  public static ParticipantManager.Participant userStatus;
  public static boolean isSpeaking;
  public static boolean isPresenter;
  public static boolean isSpeakerView;
  public static boolean isH265Camera;
  public static boolean voiceCasting;
  public static boolean handUp;
  public static boolean cameraOn;
  public static boolean publicChatOff;
  public static boolean privateChatOff;
  public static boolean hostOnlySharing;
  public static boolean imageSendEnabled = true;
  public static boolean roomLocked;
  public static boolean isAutoResize;
  public static boolean isNormalMode = true;
  /**
   * Set by onSetMyStatus when FLAG_STATUS arrives with a nonzero value; in this class only the
   * constructor clears it.
   */
  public static boolean hasPendingUpdate;
  public static int chatMode;
  /** This user is the room's assistant (user type 3). */
  public static boolean isModerator;
  /** Room state: class mode (the host controls speaking), free speaking, and what attendees may do. */
  public static boolean isClassMode;
  public static boolean isFreeSpeak = true;
  public static boolean canInvite = true;
  public static boolean canCallUp = true;
  /** 0: attendees may open any user's menu, 2: only their own. */
  public static int permissionLevel;

  /** The host or the assistant. */
  public static boolean isAdmin() {
    return isPresenter || isModerator;
  }

  /**
   * Speaking or presenting counts as active before userStatus is consulted; otherwise the camera
   * bit decides, e.g. flags 1048580 (camera plus voice) gives true.
   */
  public static boolean isVideoActive() {
    if (isSpeaking) return true;
    if (isPresenter) return true;
    if (userStatus == null) return false;
    return (userStatus.flags & FLAG_CAMERA) != 0;
  }

  /**
   * Same camera-bit test as isVideoActive without the speaking and presenter shortcuts.
   */
  public static boolean hasVideoFlag() {
    if (userStatus == null) return false;
    return (userStatus.flags & FLAG_CAMERA) != 0;
  }

  /**
   * The context must be an ActiveMeeting7Activity; any other Context makes the cast throw.
   */
  public MeetingStatusManager(Context context) {
    isH265Camera = false;
    isNormalMode = true;
    isAutoResize = false;
    roomLocked = false;
    imageSendEnabled = true;
    hasPendingUpdate = false;
    this.activity = ((ActiveMeeting7Activity)context);
    chatMode = 0;
    voiceCasting = false;
    handUp = false;
    cameraOn = false;
    publicChatOff = false;
    privateChatOff = false;
    hostOnlySharing = false;
    selfVoiceRequested = false;
    videoStarted = false;
    speakerRequested = false;
    hasStatusReceived = false;
    micEnabled = true;
    currentUserId = 0;
    userStatus = null;
    isSpeaking = false;
    isPresenter = false;
    isSpeakerView = false;
    isH265Camera = false;
  }

  /**
   * type is matched against ROOM_EVENT and HOST_EVENT by equality and then against several bit
   * masks; each test runs on its own, and message 2026 is posted at the end of every call.
   */
  void onRoomStatus(int type, int value) {
    if (type == ROOM_EVENT) {
      hasStatusReceived = true;
      // Values other than 0 and 1 leave speakerRequested alone, though hasStatusReceived is still
      // set; 1047 (granted) or 1048 (revoked) is posted only when the state actually flips.
      if ((value == 0)||(value ==1)) {
        boolean flg = value != 0;
        if (speakerRequested != flg) {
          speakerRequested = flg;
          if (speakerRequested) {
            // Granting speech marks the activity's camera as on and lowers a raised hand before
            // the UI is told.
            ActiveMeeting7Activity.instance.isCameraOn=true;
            handUp = false;
            Message localMessage3 = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1047);
            ActiveMeeting7Activity.uiHandler.sendMessage(localMessage3);
          } else if (!speakerRequested) {
            Message localMessage4 = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1048);
            ActiveMeeting7Activity.uiHandler.sendMessage(localMessage4);
          }
        }
      }
    }
    // Any value other than 1 counts as mic disabled (value 2 disables it); 1049 or 1050 is posted
    // only when micEnabled changes.
    if ((type == HOST_EVENT)
            && (micEnabled != (value == 1))) {
      boolean flg = value == 1;
      micEnabled = flg;
      if (micEnabled) {
        Message localMessage3 = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1049);
        ActiveMeeting7Activity.uiHandler.sendMessage(localMessage3);
      }
      else {
        Message localMessage4 = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1050);
        ActiveMeeting7Activity.uiHandler.sendMessage(localMessage4);
      }

    }
    // value 1 sets and any other value clears; one type can carry several bits, e.g. 4194304 |
    // 4096 with value 1 sets publicChatOff and hostOnlySharing together.
    if ((FLAG_RECORD & type) != 0) {
      publicChatOff = (value == 1);
    }
    if ((FLAG_MEDIA & type) != 0) {
      privateChatOff = (value == 1);
    }
    if ((FLAG_IMAGE & type) != 0) {
      roomLocked = (value == 1);
    }
    if ((FLAG_SPEAKER & type) != 0) {
      hostOnlySharing = (value == 1);
    }
    // Inverted: value 1 disables image sending; 2041 is posted only when imageSendEnabled changes.
    if ((type & FLAG_SEND_IMAGE)!=0) {
      boolean viewflgg=true;
      if (value==1) viewflgg=false;
      if (viewflgg!=MeetingStatusManager.imageSendEnabled){
        MeetingStatusManager.imageSendEnabled =  viewflgg;

        ActiveMeeting7Activity.uiHandler.sendEmptyMessage(2041);
      }
      String mg = "OnSetRoomStatus bST_CLS_SENDIMAGE = bSet= "+value;
    }

    ActiveMeeting7Activity.uiHandler.sendEmptyMessage(2026);
  }
  /**
   * Layout: an int type at offset 0 and an int value at offset 4, each read through a 4-byte
   * scratch array; a buffer of exactly 4 bytes reads the type and returns before onRoomStatus
   * runs.
   */
  void parseRoomStatus(byte[] paramArrayOfByte,int BufLen) {
    if (BufLen < 4) return;
    byte[] arrayOfByte = new byte[4];
    System.arraycopy(paramArrayOfByte, 0, arrayOfByte, 0, 4);
    int type = ByteUtils.readInt(arrayOfByte);
    int size = 4;
    if (4 >= BufLen) return;
    System.arraycopy(paramArrayOfByte, size, arrayOfByte, 0, 4);
    int value = ByteUtils.readInt(arrayOfByte);
    this.onRoomStatus(type, value);
  }

  /**
   * Layout: user id int at 0, flag int at 4, status byte at 8; for the local user with video, a
   * channel id int at 9, width and height shorts at 13 and 15, then an optional prefix byte at 17
   * and a codec id int at 18.
   */
  void parseUserStatus(byte[] paramArrayOfByte,int BufLen) {
    if (BufLen < 4) return;
    byte[] arrayOfByte = new byte[4];
    System.arraycopy(paramArrayOfByte, 0, arrayOfByte, 0, 4);
    int userId = ByteUtils.readInt(arrayOfByte);
    int size = 4;
    System.arraycopy(paramArrayOfByte, size, arrayOfByte, 0, 4);
    int flag = ByteUtils.readInt(arrayOfByte);
    // A buffer of 8 bytes or fewer returns here, so no message is posted for it.
    if (8 >= BufLen) return;
    byte status = paramArrayOfByte[8];

      // Only the local user's status runs the encoder logic and onSetMyStatus; every user's status
      // reaches the 1045 and 1056 posts below unless an earlier branch returns.
      if (userId == currentUserId) {

          // Any exception here, including parseInt on a malformed cameraSize, is swallowed, and
          // onSetMyStatus still runs afterwards.
          try {

              // Resolution and encoder handling happen only in layout mode 1 with the video bit
              // set, and only while the camera is not switched.
              if ((ActiveMeeting7Activity.instance.layoutMode2 == 1) && ((flag & FLAG_VIDEO) != 0)) {

                  if ( ActiveMeeting7Activity.isCameraSwitched ==false) {
                      System.arraycopy(paramArrayOfByte, 9, arrayOfByte, 0, 4);
                      int channelId = ByteUtils.readInt(arrayOfByte);
                      int sz = 13;

                      int width = 0;
                      int height = 0;

                      // Width and height are read only when the buffer extends past byte 13;
                      // otherwise both stay 0 and sz stays 13, which also skips the codec read
                      // below.
                      if (sz < BufLen) {

                          System.arraycopy(paramArrayOfByte, 13, arrayOfByte, 0, 2);
                          width = (int) ByteUtils.readShort(arrayOfByte);

                          sz += 2;
                          System.arraycopy(paramArrayOfByte, 15, arrayOfByte, 0, 2);
                          height = (int) ByteUtils.readShort(arrayOfByte);

                          sz += 2;

                          // cameraSize has the form "width*height"; "1280*720" gives width1=1280 and
                          // height1=720.
                          String[] reslt = ActiveMeeting7Activity.splitString(activity.conferenceConfig.cameraSize, "*");
                          int width1 = Integer.parseInt(reslt[0]);
                          int height1 = Integer.parseInt(reslt[1]);
                          // With a camera helper and auto-resize on, the preview takes the smaller
                          // of the requested and configured widths: width 640 under "1280*720"
                          // selects 640, width 1920 selects 1280; the preview restarts only if
                          // selectResolution returns true.
                          if (activity.contentManager == null) {
                              if (activity.cameraHelper != null) {
                                  if ((width < width1) && isAutoResize) {// 如果设置了分辨率(不超过)自适应的话
                                      if (activity.cameraHelper.selectResolution(width))
                                          activity.cameraHelper.startPreview();
                                  }
                                  else if ((width >= width1) && (isAutoResize)) {
                                      if (activity.cameraHelper.selectResolution(width1))
                                          activity.cameraHelper.startPreview();
                                  }

                              } else if (channelId == 0) {
                                  // In this branch a return leaves parseUserStatus entirely, so
                                  // onSetMyStatus, 1045 and 1056 are skipped; status 0 only stops
                                  // recording.
                                  if (status == 0) {
                                      ConfigInfo.m_MediaCodecRecordGlSurfaceView.setRecording(false);
                                      return;
                                  }

                                  // Drops any pending 4020 before the encoder is examined.
                                  ActiveMeeting7Activity.uiHandler.removeMessages(4020);

                                  long now = System.currentTimeMillis();
                                  // skip re-configuring while a running encoder was set up less than 2 s ago
                                  if (((now - lastEventTime) < 2000)
                                          && ConfigInfo.m_MediaCodecRecordGlSurfaceView.encoderSize != null
                                          && ConfigInfo.m_MediaCodecRecordGlSurfaceView.encoder != null
                                          && ConfigInfo.m_MediaCodecRecordGlSurfaceView.encoder.codec != null
                                          && ConfigInfo.m_MediaCodecRecordGlSurfaceView.encoder.isRunning()) {
                                      ConfigInfo.m_MediaCodecRecordGlSurfaceView.setRecording(true);
                                      return;
                                  }
                                  // Updated only past the 2 s check, so a burst of events
                                  // reconfigures the encoder at most once per 2 s while it stays
                                  // running.
                                  lastEventTime = now;
                                  int bitrate = ActiveMeeting7Activity.instance.conferenceConfig.bitrate;
                                  int quality = ActiveMeeting7Activity.instance.conferenceConfig.quality;

                                  // No size in the buffer (width 0) falls back to the configured
                                  // camera size.
                                  if (width <= 0) { width = width1; height = height1; }
                                  // A running encoder already at the requested width is reused:
                                  // recording resumes and the method returns.
                                  if ((ConfigInfo.m_MediaCodecRecordGlSurfaceView.encoderSize != null &&
                                          ConfigInfo.m_MediaCodecRecordGlSurfaceView.encoder != null &&
                                          ConfigInfo.m_MediaCodecRecordGlSurfaceView.encoder.codec != null &&
                                          ConfigInfo.m_MediaCodecRecordGlSurfaceView.encoderSize.width == width &&
                                          ConfigInfo.m_MediaCodecRecordGlSurfaceView.encoder.isRunning()))
                                  {
                                      Log.e("UserStatus","USerStatus ============= width=" + width);
                                      ConfigInfo.m_MediaCodecRecordGlSurfaceView.setRecording(true);
                                      return;
                                  }
                                  else if (width <= width1)
                                  {
                                      // A width within the configured one is encoded as requested,
                                      // e.g. 640x360 under "1280*720"; the encoder is torn down
                                      // and rebuilt, and 4019 is rescheduled 300 ms later,
                                      // replacing any pending one.
                                      Log.e("UserStatus","USerStatus 0000 width <<<<<<<<<< width" + width+" width1=" + width1);
                                      ConfigInfo.m_MediaCodecRecordGlSurfaceView.stopEncoder();
                                      ConfigInfo.m_MediaCodecRecordGlSurfaceView.releaseEncoder();
                                      ConfigInfo.m_MediaCodecRecordGlSurfaceView.startEncoder(width, height, bitrate, quality);
                                      ActiveMeeting7Activity.uiHandler.removeMessages(4019);
                                      ActiveMeeting7Activity.uiHandler.sendEmptyMessageDelayed(4019, 300);
                                  }
                                  else  {
                                      // A wider request is clamped to the configured size, e.g.
                                      // 1920 under "1280*720" encodes 1280x720; an encoder already
                                      // running at that width is reused.
                                      Log.e("UserStatus","USerStatus 0000 width >>>>>>>> " + (width >= width1));
                                      if ((ConfigInfo.m_MediaCodecRecordGlSurfaceView.encoderSize != null
                                              && ConfigInfo.m_MediaCodecRecordGlSurfaceView.encoder != null
                                              && ConfigInfo.m_MediaCodecRecordGlSurfaceView.encoder.codec != null
                                              && ConfigInfo.m_MediaCodecRecordGlSurfaceView.encoderSize.width == width1
                                              && ConfigInfo.m_MediaCodecRecordGlSurfaceView.encoder.isRunning()))

                                      {
                                          ConfigInfo.m_MediaCodecRecordGlSurfaceView.setRecording(true);
                                          return;
                                      }
                                      else
                                      {
                                          // Recording is switched on before the encoder is rebuilt
                                          // at the configured size, and 4019 follows 300 ms later.
                                          ConfigInfo.m_MediaCodecRecordGlSurfaceView.setRecording(true);
                                          Log.e("UserStatus","USerStatus ======2222======= width=" + width+" width1=" + width1+" height1="+height1);
                                          ConfigInfo.m_MediaCodecRecordGlSurfaceView.stopEncoder();
                                          ConfigInfo.m_MediaCodecRecordGlSurfaceView.releaseEncoder();
                                          ConfigInfo.m_MediaCodecRecordGlSurfaceView.startEncoder(width1, height1, bitrate, quality);
                                          ActiveMeeting7Activity.uiHandler.removeMessages(4019);
                                          ActiveMeeting7Activity.uiHandler.sendEmptyMessageDelayed(4019, 300);
                                      }
                                  }
                              }
                          }

                      }

                      // The codec check runs only while isRunning is false and the buffer extends
                      // past the size fields, at offset 17.
                      if (!ActiveMeeting7Activity.isRunning) {
                          if (ActiveMeeting7Activity.h265Enabled &&
                                  (sz < BufLen) && ActiveMeeting7Activity.isH265Active) {
                              byte[] codecPrefixByte = new byte[1];
                              System.arraycopy(paramArrayOfByte, sz, codecPrefixByte, 0, 1);
                              sz += 1;
                              ByteUtils.readByte(codecPrefixByte);
                              byte[] codecIdBytes = new byte[4];
                              System.arraycopy(paramArrayOfByte, sz, codecIdBytes, 0, 4);
                              int codeid = ByteUtils.readInt(codecIdBytes);
                              // Codec id 10 turns isH265Camera on and any other id turns it off;
                              // work happens only when the flag flips.
                              if (codeid == 10) {
                                  if (isH265Camera == false) {
                                      isH265Camera = true;
                                      if (ActiveMeeting7Activity.isH265Active && ActiveMeeting7Activity.isH265Active) {
                                          if ((activity.cameraHelper != null && activity.cameraHelper.previewEnabled)
                                                  || activity.contentManager != null && activity.contentManager.isCompressing) {
                                              // On a flip with an active preview or compression,
                                              // pending 1044 and 1043 (the video stop and start
                                              // messages onSetMyStatus posts) are cleared and both
                                              // are re-sent after 1 s, so only one pair is ever
                                              // queued.
                                              ActiveMeeting7Activity.uiHandler.removeMessages(1044);
                                              ActiveMeeting7Activity.uiHandler.removeMessages(1043);
                                              Message msg = MessageUtils.obtainMessage(
                                                      ActiveMeeting7Activity.uiHandler, 1044);
                                              ActiveMeeting7Activity.uiHandler.sendMessageDelayed(msg, 1000);
                                              msg = MessageUtils.obtainMessage(
                                                      ActiveMeeting7Activity.uiHandler, 1043);
                                              ActiveMeeting7Activity.uiHandler.sendMessageDelayed(msg, 1000);
                                          }
                                      }

                                  }
                              } else {
                                  if (isH265Camera == true) {
                                      isH265Camera = false;
                                      if (ActiveMeeting7Activity.isH265Active && ActiveMeeting7Activity.isH265Active) {
                                          if ((activity.cameraHelper != null && activity.cameraHelper.previewEnabled)
                                                  || activity.contentManager != null && activity.contentManager.isCompressing) {
                                              ActiveMeeting7Activity.uiHandler.removeMessages(1044);
                                              ActiveMeeting7Activity.uiHandler.removeMessages(1043);
                                              Message msg = MessageUtils.obtainMessage(
                                                      ActiveMeeting7Activity.uiHandler, 1044);
                                              ActiveMeeting7Activity.uiHandler.sendMessageDelayed(msg, 1000);
                                              msg = MessageUtils.obtainMessage(
                                                      ActiveMeeting7Activity.uiHandler, 1043);
                                              ActiveMeeting7Activity.uiHandler.sendMessageDelayed(msg, 1000);
                                          }
                                      }

                                  }
                                  isH265Camera = false;
                              }
                              String tp = "ST_VIDEOCAST bH265Camera=" + isH265Camera + " codeid=" + codeid;
                          }
                      }
                  }
              }
          } catch (Exception e) {

          }

          // The status byte is applied as the value for every bit set in flag.
          onSetMyStatus(flag, status);
      }
          // Checked for every user, not only the local one.
          if ((FLAG_CAMERA & flag) != 0) {
              Message localMessage = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1045);
              ActiveMeeting7Activity.uiHandler.sendMessage(localMessage);
          }

    // Always posted last, carrying userId, flag and status for whatever user this status belongs
    // to.
    Message msg = MessageUtils.obtainMessageWithArgs(ActiveMeeting7Activity.uiHandler, 1056, Integer.valueOf(userId), flag, status);
    ActiveMeeting7Activity.uiHandler.sendMessage(msg);
  }

  /**
   * The native layer is told first; 1059 follows only when setParticipantFlag reports that the
   * local record changed.
   */
  public void changeStatus(int flags, int value) {
    NativeFuncs.nativeChangeStatus(flags, value);
    if (activity.userManager.setParticipantFlag(currentUserId,flags, value)) {
      Message localMessage = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1059);
      ActiveMeeting7Activity.uiHandler.sendMessage(localMessage);
    }
  }

  /**
   * paramInt 1 means casting; a repeat of the current state returns before any native call.
   * paramBoolean routes through changeStatus, otherwise through nativeCastVoice; both update the
   * FLAG_VOICE bit in the participant record.
   */
  void castVoice(int paramInt, boolean paramBoolean) {
    if (voiceCasting == (paramInt == 1)) return;
    voiceCasting = (paramInt == 1);
    if (paramBoolean) {
      changeStatus(FLAG_VOICE, paramInt);
      return;
    }
    NativeFuncs.nativeCastVoice(FLAG_VOICE, paramInt);
    if (activity.userManager.setParticipantFlag(currentUserId,FLAG_VOICE, paramInt)) {
      Message localMessage = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1059);
      ActiveMeeting7Activity.uiHandler.sendMessage(localMessage);
    }
  }

  /**
   * The request is recorded locally before it is sent, whatever the native call does.
   */
  void setSelfVoice(int paramInt) {
    selfVoiceRequested = (paramInt == 1);
    changeStatus(FLAG_SELF_VOICE, paramInt);
  }

  /**
   * Each bit in flags is handled independently with the same value.
   */
  void onSetMyStatus(int flags, int value) {
    // value 1 posts 1022 and any other value posts 1025; queued copies are removed first so at
    // most one of each is pending.
    if ((FLAG_VOICE & flags) != 0) {
      if (value == 1) {
        Message localMessage2 = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1022);
        ActiveMeeting7Activity.uiHandler.removeMessages(1022);
        ActiveMeeting7Activity.uiHandler.sendMessage(localMessage2);
      } else {
        Message localMessage1 = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1025);
        ActiveMeeting7Activity.uiHandler.removeMessages(1025);
        ActiveMeeting7Activity.uiHandler.sendMessage(localMessage1);
      }
    }
    // Inverted: value 0 means normal mode, and any nonzero value also sets hasPendingUpdate; 2005
    // is posted on every FLAG_STATUS update, changed or not.
    if ((FLAG_STATUS & flags) != 0) {
      boolean flg = value == 0;
      isNormalMode = flg;
      if( flg == false ) hasPendingUpdate = true;
      Message localMessage2 = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 2005);
      ActiveMeeting7Activity.uiHandler.sendMessage(localMessage2);
    }
    // Updates only the local flag; no message is posted.
    if ((FLAG_HAND & flags) != 0) {
      handUp = (value == 1);
    }
    if ((FLAG_MIC & flags) != 0) ;

    if ((FLAG_VIDEO & flags) != 0) {
      videoStarted = value == 1;
      Logger.logVerbose("UserStatus", "On Set My Status bStartVideo = " + videoStarted);
      // Without a camera helper or a preview processor, 1043 is delayed 200 ms.
      if (videoStarted) {
        if (activity.cameraHelper == null || activity.cameraHelper.previewProcessor == null) {
          Message msg2 = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1043);
          ActiveMeeting7Activity.uiHandler.sendMessageDelayed(msg2, 200);
        } else {
          Message msg2 = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1043);
          ActiveMeeting7Activity.uiHandler.sendMessage(msg2);

        }

      } else {
        // Video stop posts 1044 at once, with no delay in either case.
        Message localMessage4 = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1044);
        ActiveMeeting7Activity.uiHandler.sendMessage(localMessage4);
      }
    }
    // Only a change acts: turning on posts 2027 after 100 ms, turning off posts 1046 at once.
    if ((FLAG_CAMERA & flags) != 0) {
      boolean flg = value == 1;
      if (cameraOn != flg) {

        if (flg) {
          cameraOn = flg;
          ActiveMeeting7Activity.uiHandler.sendEmptyMessageDelayed(2027, 100);
        } else {
          cameraOn = flg;
          Message localMessage5 = MessageUtils.obtainMessage(ActiveMeeting7Activity.uiHandler, 1046);
          ActiveMeeting7Activity.uiHandler.sendMessage(localMessage5);
        }
      }
    }
    // Only the flag is updated; no message is posted.
    if ((FLAG_VIEW & flags) != 0) {
      boolean viewflg = (value == 1);
      isSpeakerView = viewflg;
    }
  }
  /**
   * Shows the camera icon only when camera is 1, restore is allowed and the stream is not
   * external; any other case shows the closed icon. Exceptions from the icon update are swallowed
   * before the status is sent.
   */
  public void setHaveCamera(int camera) {
    try {
      Log.e("SetHaveCamera", "SetHaveCamera m_ShowMyVideoCloseBtn=" + activity.canRestore+" control="+activity.videoControlImage);
      if ( activity != null &&  activity.videoControlImage != null ){
        if (camera==1&& activity.canRestore) {
          if( activity.cameraHelper != null &&  activity.cameraHelper.externalStream )
            activity.videoControlImage.setImageResource(R.drawable.imm_menu_camera_close);
          else
            activity.videoControlImage.setImageResource(R.drawable.imm_menu_camera);
        } else {
          activity.videoControlImage.setImageResource(R.drawable.imm_menu_camera_close);
        }
      }
    } catch (Exception ex) {}
    // The camera value is reported only when callState is neither 0 nor 4; in those two states 0
    // is sent instead, e.g. callState 4 with camera 1 reports 0.
    if (ActiveMeeting7Activity.callState != 4
            && ActiveMeeting7Activity.callState != 0) {
      changeStatus(FLAG_CAST,camera);
    } else {
      changeStatus(FLAG_CAST, 0);
    }
  }
}
