/*
 * Stand-in for libamProtocolJni_2.2.so, the native client of the meeting server's protocol
 * (connect, login, rooms, audio/video, whiteboard), which is not available. It defines the JNI
 * functions of com.belrelor.android.Natives.NativeFuncs that the built code calls, so the Java side
 * loads and runs. Nothing is sent anywhere: calls return quietly (0, false, or an empty byte[]),
 * except nativeGetMsgId, which counts up, and nativeGetValidIactiveUrl, which returns the url with
 * its CONST_SERVER placeholder replaced by the server.
 */
#include <jni.h>
#include <string.h>
#include <stdlib.h>

#define FN(name) Java_com_belrelor_android_Natives_NativeFuncs_##name

static jint msg_id = 0;

static jbyteArray empty_bytes(JNIEnv *env) {
    return (*env)->NewByteArray(env, 0);
}

JNIEXPORT void JNICALL FN(nativeAndroidSDKINT)(JNIEnv *env, jclass cls, jboolean isOverGBSDK) {
}

JNIEXPORT void JNICALL FN(nativeCreate)(JNIEnv *env, jclass cls, jstring temePath) {
}

JNIEXPORT void JNICALL FN(nativeLogin)(JNIEnv *env, jclass cls, jbyteArray acc, jbyteArray pwd, jint rid) {
}

JNIEXPORT void JNICALL FN(nativeLoginOut)(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL FN(nativeUpdateMyStatus)(JNIEnv *env, jclass cls, jint cmd, jboolean status, jint value) {
}

JNIEXPORT void JNICALL FN(nativeKickOutUser)(JNIEnv *env, jclass cls, jstring account) {
}

JNIEXPORT void JNICALL FN(nativeAskUserDetails)(JNIEnv *env, jclass cls, jint uid) {
}

JNIEXPORT void JNICALL FN(nativeAskUserOnlineStatus)(JNIEnv *env, jclass cls, jstring acc) {
}

JNIEXPORT void JNICALL FN(nativeChangeClassStatus)(JNIEnv *env, jclass cls, jint oldcid, jboolean status) {
}

JNIEXPORT jint JNICALL FN(nativeLoginRoom)(JNIEnv *env, jclass cls, jint rid, jbyteArray pwd, jint isVideo) {
    return 0;
}

JNIEXPORT void JNICALL FN(nativeAskOfflineMsg)(JNIEnv *env, jclass cls, jint uid) {
}

JNIEXPORT void JNICALL FN(nativeCastUserVideo)(JNIEnv *env, jclass cls, jint index, jint uid, jboolean status) {
}

JNIEXPORT void JNICALL FN(nativeCastUserVoice)(JNIEnv *env, jclass cls, jint cid, jboolean status) {
}

JNIEXPORT jint JNICALL FN(nativeOpenCloseVideo)(JNIEnv *env, jclass cls, jint uid, jint flag) {
    return 0;
}

JNIEXPORT void JNICALL FN(nativeUserStatus)(JNIEnv *env, jclass cls, jint cmd, jint uid, jboolean nOnline) {
}

JNIEXPORT void JNICALL FN(nativeChangeProtocol)(JNIEnv *env, jclass cls, jint uid, jint protocol) {
}

JNIEXPORT void JNICALL FN(nativeDisconnectServer)(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL FN(nativeRawVoiceCaptured)(JNIEnv *env, jclass cls, jbyteArray data, jint size) {
}

JNIEXPORT void JNICALL FN(nativeSetNickNameBitmap)(JNIEnv *env, jclass cls, jbyteArray bitmap, jint w, jint h) {
}

JNIEXPORT void JNICALL FN(nativeAddUserSubscribe)(JNIEnv *env, jclass cls, jstring userID_Array) {
}

JNIEXPORT void JNICALL FN(nativeConnectServer)(JNIEnv *env, jclass cls, jbyteArray ip, jint port, jint loginType) {
}

JNIEXPORT void JNICALL FN(nativeSendMsg)(JNIEnv *env, jclass cls, jstring msg) {
}

JNIEXPORT void JNICALL FN(nativeChatText)(JNIEnv *env, jclass cls, jbyteArray text, jint color, jint senderID, jboolean nick) {
}

JNIEXPORT void JNICALL FN(nativeUpdateMyStatusEx)(JNIEnv *env, jclass cls, jint cmd, jboolean status, jint value, jbyteArray data) {
}

JNIEXPORT void JNICALL FN(nativeSetVideoBuffer)(JNIEnv *env, jclass cls, jbyteArray buf, jint width, jint height, jint pixeFormat) {
}

JNIEXPORT void JNICALL FN(nativeClearVideoItem)(JNIEnv *env, jclass cls, jint uid) {
}

JNIEXPORT void JNICALL FN(nativeLogoutServer)(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL FN(nativeEnableAEC)(JNIEnv *env, jclass cls, jint enable, jint AECchangeFlag, jint delay_ms) {
}

JNIEXPORT void JNICALL FN(nativeCloseCamera)(JNIEnv *env, jclass cls, jint acceptOrNot) {
}

JNIEXPORT void JNICALL FN(nativeOpenCamera)(JNIEnv *env, jclass cls, jint src, jint cameraFlag, jstring texturid, jint format, jint width, jint height, jint fps) {
}

JNIEXPORT jlong JNICALL FN(nativeCompressBegin)(JNIEnv *env, jclass cls, jint format, jint quality, jint width, jint height, jint bitrate, jint fps, jbyteArray photoName, jboolean isGBSDK) {
    return 0;
}

JNIEXPORT jint JNICALL FN(nativeCompressEnd)(JNIEnv *env, jclass cls, jlong video) {
    return 0;
}

JNIEXPORT void JNICALL FN(nativeInitGlobal)(JNIEnv *env, jclass cls, jint app_br_mode_from_online) {
}

JNIEXPORT void JNICALL FN(nativeSetAudioAlgorithm)(JNIEnv *env, jclass cls, jint alg) {
}

JNIEXPORT void JNICALL FN(nativeSetDrawMode)(JNIEnv *env, jclass cls, jint drawMode) {
}

JNIEXPORT void JNICALL FN(nativeNv21ToYv12)(JNIEnv *env, jclass cls, jbyteArray img_data, jint width, jint heght) {
}

JNIEXPORT void JNICALL FN(nativeNv21ToNv12)(JNIEnv *env, jclass cls, jbyteArray img_data, jint width, jint heght) {
}

JNIEXPORT void JNICALL FN(nativeSetIPVersion)(JNIEnv *env, jclass cls, jbyteArray o, jbyteArray oV) {
}

JNIEXPORT void JNICALL FN(nativeSendMtctrlJsonAck)(JNIEnv *env, jclass cls, jstring json, jint lenth) {
}

JNIEXPORT void JNICALL FN(nativeSetOsdText)(JNIEnv *env, jclass cls, jstring osdText) {
}

JNIEXPORT void JNICALL FN(nativeSetClassStatus)(JNIEnv *env, jclass cls, jint iId, jint nStatus) {
}

JNIEXPORT void JNICALL FN(nativeRequestKeyFrame)(JNIEnv *env, jclass cls, jlong handle, jint isSmallVideo) {
}

JNIEXPORT void JNICALL FN(nativeChangeStatus)(JNIEnv *env, jclass cls, jint iId, jint index) {
}

JNIEXPORT jint JNICALL FN(nativeOpenContentStream)(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT void JNICALL FN(nativeStopContentStream)(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL FN(nativeSetAutoKickOutOld)(JNIEnv *env, jclass cls, jint iIsAutoKickOut) {
}

JNIEXPORT jint JNICALL FN(nativeSendCmpVideo)(JNIEnv *env, jclass cls, jint cid, jint uid, jbyteArray data, jint iLen, jint flag_package, jint video_key_flag) {
    return 0;
}

JNIEXPORT jboolean JNICALL FN(nativeSimpleMC_1PostMouldInfo)(JNIEnv *env, jclass cls, jstring terminalMouldJson) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL FN(nativeSetSmartNetBWCtrl)(JNIEnv *env, jclass cls, jboolean isSmartNetBWCtrl, jboolean isH265Hard) {
}

JNIEXPORT jint JNICALL FN(nativeEWBRestoreLastData)(JNIEnv *env, jclass cls, jbyteArray capData, jint capDataLen, jint startPos) {
    return 0;
}

JNIEXPORT jint JNICALL FN(nativeCallUserPhone)(JNIEnv *env, jclass cls, jbyteArray _userPhoneNumber, jbyteArray optionalMsg) {
    return 0;
}

JNIEXPORT void JNICALL FN(nativeSetMasterInfo)(JNIEnv *env, jclass cls, jstring text) {
}

JNIEXPORT void JNICALL FN(nativeCastVoice)(JNIEnv *env, jclass cls, jint vc_isOpen, jint vc_self_cam) {
}

JNIEXPORT jint JNICALL FN(IAToken_1Decode)(JNIEnv *env, jclass cls, jbyteArray pcJsonString, jint iOutMaxLen, jbyteArray pcTokenResult, jint iTokenLen) {
    return 0;
}

JNIEXPORT jint JNICALL FN(nativeSetFileDir)(JNIEnv *env, jclass cls, jbyteArray root_path1, jbyteArray root_path2) {
    return 0;
}

JNIEXPORT void JNICALL FN(nativeSendMtctrlJsonAckEx)(JNIEnv *env, jclass cls, jbyteArray jsonChars, jint cbLen) {
}

JNIEXPORT void JNICALL FN(nativeAddNvrProxyUser)(JNIEnv *env, jclass cls, jint channelSize, jint uid) {
}

JNIEXPORT void JNICALL FN(nativeSetNvrChannelConfig)(JNIEnv *env, jclass cls, jint index, jstring jsonChars) {
}

JNIEXPORT jbyteArray JNICALL FN(nativeGetNvrChannelConfig)(JNIEnv *env, jclass cls, jint flag) {
    return empty_bytes(env);
}

JNIEXPORT jbyteArray JNICALL FN(nativeGetValidIactiveUrl)(JNIEnv *env, jclass cls, jstring server, jbyteArray url) {
    static const char PLACEHOLDER[] = "CONST_SERVER";
    if (url == NULL) {
        return empty_bytes(env);
    }
    jsize len = (*env)->GetArrayLength(env, url);
    const char *srv = server != NULL ? (*env)->GetStringUTFChars(env, server, NULL) : NULL;
    size_t srvlen = srv != NULL ? strlen(srv) : 0;
    char *in = malloc((size_t) len + 1);
    (*env)->GetByteArrayRegion(env, url, 0, len, (jbyte *) in);
    in[len] = 0;
    size_t plen = sizeof(PLACEHOLDER) - 1, n = 0;
    for (const char *p = strstr(in, PLACEHOLDER); p != NULL; p = strstr(p + plen, PLACEHOLDER)) {
        n++;
    }
    char *out = malloc((size_t) len + n * srvlen + 1), *o = out;
    for (const char *p = in; *p;) {
        if (srv != NULL && strncmp(p, PLACEHOLDER, plen) == 0) {
            memcpy(o, srv, srvlen);
            o += srvlen;
            p += plen;
        } else {
            *o++ = *p++;
        }
    }
    jbyteArray result = (*env)->NewByteArray(env, (jsize) (o - out));
    (*env)->SetByteArrayRegion(env, result, 0, (jsize) (o - out), (const jbyte *) out);
    free(in);
    free(out);
    if (srv != NULL) {
        (*env)->ReleaseStringUTFChars(env, server, srv);
    }
    return result;
}

JNIEXPORT jint JNICALL FN(nativeViewNvrChannel)(JNIEnv *env, jclass cls, jint hNvr, jint port, jstring account, jint flag, jstring url) {
    return 0;
}

JNIEXPORT jint JNICALL FN(nativeStopViewNvrChannel)(JNIEnv *env, jclass cls, jint hNvr, jint port, jstring account) {
    return 0;
}

JNIEXPORT void JNICALL FN(nativeCGlobal_1UploadFile_1UploadOneFile)(JNIEnv *env, jclass cls, jbyteArray filePath, jint itype, jbyteArray addiInfo) {
}

JNIEXPORT void JNICALL FN(nativeCGlobal_1SendScreenEwbData)(JNIEnv *env, jclass cls, jint screenId, jbyteArray capData, jint capDataLen) {
}

JNIEXPORT void JNICALL FN(nativeSetCGlobal_1RecallSpeaker)(JNIEnv *env, jclass cls, jint spearKerId) {
}

JNIEXPORT void JNICALL FN(nativeSetCGlobal_1SetCanH265)(JNIEnv *env, jclass cls, jboolean isCanH265) {
}

JNIEXPORT void JNICALL FN(nativeCGlobal_1SimpleMtctrlStop)(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL FN(nativeSetDeviceType)(JNIEnv *env, jclass cls, jint type) {
}

JNIEXPORT jint JNICALL FN(nativeGetMsgId)(JNIEnv *env, jclass cls) {
    return ++msg_id;
}

JNIEXPORT void JNICALL FN(nativeDownloadFile)(JNIEnv *env, jclass cls, jbyteArray url, jint type) {
}

JNIEXPORT void JNICALL FN(nativeIAJniCacheBuffer_1Attach)(JNIEnv *env, jclass cls, jobject buffer, jint index) {
}

JNIEXPORT void JNICALL FN(nativeIAJniCacheBuffer_1Release)(JNIEnv *env, jclass cls, jint index) {
}

JNIEXPORT void JNICALL FN(nativeIAJniCacheVideoBuffer_1Attach)(JNIEnv *env, jclass cls, jobject buffer, jint index) {
}

JNIEXPORT void JNICALL FN(nativeIAJniCacheVideoBuffer_1Release)(JNIEnv *env, jclass cls, jint index) {
}

JNIEXPORT void JNICALL FN(nativeNv21ToNv12NG)(JNIEnv *env, jclass cls, jbyteArray src, jbyteArray dst, jint width, jint height, jint stride, jint sliceHeight, jint rotation) {
}

JNIEXPORT void JNICALL FN(nativeYUV420To270)(JNIEnv *env, jclass cls, jbyteArray src, jbyteArray dst, jint width, jint height) {
}

JNIEXPORT void JNICALL FN(nativeYUV420To90)(JNIEnv *env, jclass cls, jbyteArray src, jbyteArray dst, jint width, jint height) {
}

JNIEXPORT void JNICALL FN(nativeYYYYuvuvNV12)(JNIEnv *env, jclass cls, jbyteArray src, jbyteArray dst, jint width, jint height) {
}

JNIEXPORT jbyteArray JNICALL FN(nativecameraYUV420To90Scale169)(JNIEnv *env, jclass cls, jbyteArray data, jint width, jint height, jint outWidth, jint outHeight) {
    return empty_bytes(env);
}

JNIEXPORT void JNICALL FN(nativeencodedatacopy)(JNIEnv *env, jclass cls, jbyteArray src, jint srcLen, jbyteArray dst, jint dstOffset, jint flag) {
}
