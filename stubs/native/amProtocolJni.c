/*
 * Stand-in for libamProtocolJni_2.2.so, the client engine of the meeting server's protocol
 * (connect, rooms, users, audio/video, whiteboard), which can't be had. It defines the JNI
 * functions of com.belrelor.android.Natives.NativeFuncs that the built code calls, and answers
 * as the engine's network thread does: a moment later, from a thread of its own, through
 * NativeFuncs.callbackStatus(byte[] data, int length, int type) (ints little-endian),
 * OnJniStringCallBack(int cmd, String json) and callbackEWBData(byte[] data, int length, int flag).
 * The meeting server itself is played by the backend's stand-in (stubs/server/backend/MeetingServer):
 * this engine is its client over HTTP on loopback, at the server the app is set to. The host name
 * the system property device.host gives (read at load) is 127.0.0.1 for each of its lookups.
 * - nativeConnectServer(params, ...) checks the server the params name (srvip "host[:port]", else
 *   srvtcpport, else 11010): the login screen's probe opens a TCP connection to it; the meeting's
 *   connect, whose meeting server this stand-in plays, only resolves the host.
 *   Unreachable: type 1 [int errno].
 *   The login screen's probe (UserLoginStatusCls; its params carry no EncodeUserPwd) gets
 *   type 31 [update url][dbcall address of that server][int gkinno: whether the presence service
 *   is on, as the backend's /mcu/gkinno says, else 0].
 *   The meeting's connect (Login1Activity) gets type 1 [0], type 31 (the dbcall address: the
 *   server the probe checked) and type 12, a room list holding the room the params name
 *   (roomname, else the name the backend's stand-in gives at /mcu/room, else "Room <id>"), with
 *   what that meeting server knows of it: how many are in it, its users in all, whether its host is,
 *   and its password (which the app checks the room password it was given against).
 *   nativeDisconnectServer drops the pending answers.
 * - What a session then does goes to that meeting server as POST /mcu/<Native>?client=C&a=&b=&c=
 *   (the native's ints; its bytes or text as the body): nativeLoginRoom (the name from the
 *   connect's params, a line break, the room password it is given), nativeLogoutServer, nativeUserStatus, nativeChangeStatus, nativeCastVoice,
 *   nativeCastUserVideo/Voice, nativeOpenCloseVideo, nativeChangeClassStatus, nativeSetClassStatus,
 *   nativeChatText, nativeKickOutUser, nativeSendMtctrlJsonAck(Ex), nativeOpen/StopContentStream,
 *   nativeSimpleMC_PostMouldInfo, the whiteboard's nativeEWBData, nativeEWBDataToUser,
 *   nativeEWBRestoreLastData and nativeCGlobal_SendScreenEwbData; and the presence service's nativeLogin (its JSON names the
 *   server when no probe has), nativeLoginOut, nativeSendMsg, nativeAskUserOnlineStatus,
 *   nativeUpdateMyStatus(Ex), nativeSetAutoKickOutOld, nativeAskOfflineMsg (the messages the server
 *   kept for this account while it was logged in nowhere; the server may ignore some of the others).
 *   A refusal of nativeLoginRoom comes back in its reply and is called back before it returns.
 *   nativeLoginRoom and nativeLogin first get this engine a client id (/mcu/hello) and start
 *   a thread that long-polls /mcu/poll for the client's events, frames [int kind][int a][int b]
 *   [int len][len bytes]: kind 0 callbackStatus(bytes, len, type a), 1 OnJniStringCallBack(a, text),
 *   2 callbackEWBData(bytes, len, a). A server that no longer knows the client (410: a new run of
 *   the backend) gets a new hello. After nativeLogoutServer nothing of that meeting comes back.
 * - A document (nativeCGlobal_UploadFile_UploadOneFile) goes to the server in pieces, a page of one
 *   (nativeDownloadFile) comes into the documents' folder nativeSetFileDir named (a file offered,
 *   type 0, into DocReceive beside it; then type 9), each on a thread of its own.
 * No media is carried: nativeRawVoiceCaptured and nativeSendCmpVideo count what they are given
 * (audio bytes; frames and bytes per picture size), reported to the server at most once a second
 * (MediaSent; its answer, type 24, is called back, then type 68 [that request's round trip in ms]).
 * The picture helpers nativecameraYUV420To90Scale169, nativeNv21ToNv12 and nativeencodedatacopy
 * do their work; IAToken_Decode decodes a join token (its form is stated above the function); the
 * other natives return quietly (0, false, an empty byte[], a handle from a counter), but
 * nativeGetMsgId counts up and nativeGetValidIactiveUrl returns the url with its CONST_SERVER
 * placeholder replaced by the server.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <unistd.h>

#define FN(name) Java_com_belrelor_android_Natives_NativeFuncs_##name

#define DEFAULT_TCP_PORT 11010 /* MeetingInfo.servertcpport's default */
#define CONNECT_TIMEOUT_MS 3000
#define ANSWER_DELAY_MS 150
#define BANDWIDTH_KBPS 1024

static JavaVM *vm;
static jclass natives; /* NativeFuncs as the caller's class loader has it, a global ref */
static jmethodID callback_status, callback_string, callback_ewb;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int session;   /* bumped by each connect and disconnect: an older session's answers drop */
static int connected; /* the meeting's connect reached its server */
static char server[256];
static char probed[300]; /* host:port the login screen's probe checked: the dbcall server, and
                          * the meeting server (the backend's stand-in) this engine is a client of */
static int client;       /* this engine's id at that meeting server, 0 before /mcu/hello */
static int server_port;
static char user[256]; /* as the params carried it (GBK or UTF-8), so it decodes the same way */
static int room_id;
static jint msg_id = 0;
static jlong handles = 0;
/* what the session sent since its last report: audio bytes, and per picture size (up to 8)
 * {width, height, frames, bytes} */
static long sent_audio;
static long sent_video[8][4];
static int sizes;
static struct timeval reported;
static char doc_dir[1024]; /* the documents' folder (nativeSetFileDir), ending in '/' */

typedef struct { int type, len; char data[1024]; } Packet;

/* Answers of one request, sent in order once host:port (if port > 0) is found reachable. */
typedef struct { int session, port, meeting, count; char host[256]; Packet packets[3]; } Answer;

static jbyteArray empty_bytes(JNIEnv *env) {
    return (*env)->NewByteArray(env, 0);
}

/* Called under lock from a call made from Java: cls is NativeFuncs from the loader that bound
 * this library (Robolectric's sandbox), which FindClass on a native thread would not find. */
static void remember(JNIEnv *env, jclass cls) {
    if (natives == NULL) {
        (*env)->GetJavaVM(env, &vm);
        natives = (*env)->NewGlobalRef(env, cls);
        callback_status = (*env)->GetStaticMethodID(env, cls, "callbackStatus", "([BII)V");
        callback_string = (*env)->GetStaticMethodID(env, cls, "OnJniStringCallBack", "(ILjava/lang/String;)V");
        callback_ewb = (*env)->GetStaticMethodID(env, cls, "callbackEWBData", "([BII)V");
    }
}

static Packet *packet(Answer *a, int type) {
    Packet *p = &a->packets[a->count++];
    p->type = type;
    p->len = 0;
    return p;
}

static void put_int(Packet *p, int v) {
    for (int i = 0; i < 4; i++) {
        p->data[p->len++] = (char) (v >> (8 * i));
    }
}

static void put_str(Packet *p, const char *s) {
    int n = (int) strlen(s);
    put_int(p, n);
    memcpy(p->data + p->len, s, n);
    p->len += n;
}

/* Copies the value of key (any case) in "&k=v&k=v" into out; returns 0 when absent. */
static int param(const char *params, const char *key, char *out, size_t size) {
    size_t klen = strlen(key);
    for (const char *p = params; p != NULL; p = strchr(p, '&')) {
        p += *p == '&';
        if (strncasecmp(p, key, klen) == 0 && p[klen] == '=') {
            size_t n = strcspn(p + klen + 1, "&");
            n = n < size ? n : size - 1;
            memcpy(out, p + klen + 1, n);
            out[n] = 0;
            return 1;
        }
    }
    out[0] = 0;
    return 0;
}

static char host_name[256]; /* -Ddevice.host: the name that stands for this machine (the backend's stand-in) */

jint JNI_OnLoad(JavaVM *jvm, void *reserved) {
    JNIEnv *env;
    if ((*jvm)->GetEnv(jvm, (void **) &env, JNI_VERSION_1_6) == JNI_OK) {
        jclass system = (*env)->FindClass(env, "java/lang/System");
        jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
        jstring name = (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "device.host"));
        if (name != NULL) {
            const char *c = (*env)->GetStringUTFChars(env, name, NULL);
            snprintf(host_name, sizeof host_name, "%s", c);
            (*env)->ReleaseStringUTFChars(env, name, c);
        }
    }
    return JNI_VERSION_1_6;
}

/* getaddrinfo, but the name of -Ddevice.host is 127.0.0.1: no lookup of it leaves the machine. */
static int lookup(const char *host, const char *service, const struct addrinfo *hints, struct addrinfo **res) {
    return getaddrinfo(host_name[0] && strcasecmp(host, host_name) == 0 ? "127.0.0.1" : host, service, hints, res);
}

/* 0 when host resolves, else the error number. */
static int resolve(const char *host) {
    struct addrinfo hints = {0}, *res;
    hints.ai_socktype = SOCK_STREAM;
    if (lookup(host, NULL, &hints, &res) != 0) {
        return EHOSTUNREACH;
    }
    freeaddrinfo(res);
    return 0;
}

/* 0 when a TCP connection to host:port opens in time, else the error number. */
static int tcp_connect(const char *host, int port) {
    struct addrinfo hints = {0}, *res;
    char service[16];
    int err = EHOSTUNREACH;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(service, sizeof service, "%d", port);
    if (lookup(host, service, &hints, &res) != 0) {
        return err;
    }
    for (struct addrinfo *a = res; a != NULL && err != 0; a = a->ai_next) {
        int fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol);
        if (fd < 0) {
            err = errno;
            continue;
        }
        fcntl(fd, F_SETFL, O_NONBLOCK);
        if (connect(fd, a->ai_addr, a->ai_addrlen) == 0) {
            err = 0;
        } else if (errno != EINPROGRESS) {
            err = errno;
        } else {
            struct pollfd pfd = {fd, POLLOUT, 0};
            socklen_t len = sizeof err;
            if (poll(&pfd, 1, CONNECT_TIMEOUT_MS) != 1 || getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len) != 0) {
                err = ETIMEDOUT;
            }
        }
        close(fd);
    }
    freeaddrinfo(res);
    return err;
}

/* One HTTP/1.0 request to "host:port", waiting up to wait_s seconds for the reply. Returns the
 * status (0 when there is no answer) and the reply's body, NUL-terminated, in *body (free it). */
static int http(const char *hostport, const char *method, const char *path, const char *data, int len, int wait_s,
                char **body, int *body_len) {
    char host[300], head[600];
    struct addrinfo hints = {0}, *res;
    struct timeval timeout = {wait_s, 0};
    int got = 0, size = 4096, n, status = 0;
    char *reply = malloc(size);
    *body = reply;
    *body_len = 0;
    reply[0] = 0;
    snprintf(host, sizeof host, "%s", hostport);
    char *colon = strchr(host, ':');
    if (colon == NULL) {
        return 0;
    }
    *colon = 0;
    hints.ai_socktype = SOCK_STREAM;
    if (lookup(host, colon + 1, &hints, &res) != 0) {
        return 0;
    }
    int fd = socket(res->ai_family, res->ai_socktype, res->ai_protocol);
    if (fd >= 0) {
        setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &timeout, sizeof timeout);
        setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &timeout, sizeof timeout);
        if (connect(fd, res->ai_addr, res->ai_addrlen) == 0) {
            snprintf(head, sizeof head, "%s %s HTTP/1.0\r\nHost: %s\r\nContent-Type: application/octet-stream\r\n"
                     "Content-Length: %d\r\n\r\n", method, path, hostport, len);
            send(fd, head, strlen(head), MSG_NOSIGNAL);
            if (len > 0) {
                send(fd, data, len, MSG_NOSIGNAL);
            }
            while ((n = recv(fd, reply + got, size - 1 - got, 0)) > 0) {
                got += n;
                if (got == size - 1) {
                    reply = realloc(reply, size *= 2);
                }
            }
        }
        close(fd);
    }
    freeaddrinfo(res);
    reply[got] = 0;
    char *start = strstr(reply, "\r\n\r\n");
    if (got > 12 && strncmp(reply, "HTTP/1.", 7) == 0 && start != NULL) {
        status = atoi(reply + 9);
        *body_len = got - (int) (start + 4 - reply);
        memmove(reply, start + 4, *body_len + 1);
    } else {
        reply[0] = 0;
    }
    *body = reply;
    return status;
}

/* What the meeting server knows of room id (GET http://hostport/mcu/room?id=N, "online total host
 * name\npassword"): how many are in it, its users in all, whether its host is in it (counts[0..2]),
 * its name and its password; or 0. */
static int room_info(const char *hostport, int id, int counts[3], char *out, size_t size, char *pass, size_t psize) {
    char path[64], *body;
    int n, at = 0;
    snprintf(path, sizeof path, "/mcu/room?id=%d", id);
    int ok = http(hostport, "GET", path, NULL, 0, 1, &body, &n) == 200
            && sscanf(body, "%d %d %d %n", &counts[0], &counts[1], &counts[2], &at) == 3 && at > 0;
    if (ok) {
        char *line = strchr(body + at, '\n');
        snprintf(pass, psize, "%s", line != NULL ? line + 1 : "");
        if (line != NULL) *line = 0;
        snprintf(out, size, "%s", body + at);
    }
    free(body);
    return ok;
}

/* Whether the server at hostport runs the presence service (GET /mcu/gkinno), 0 when it can't say. */
static int gkinno(const char *hostport) {
    char *body;
    int n, on = http(hostport, "GET", "/mcu/gkinno", NULL, 0, 1, &body, &n) == 200 ? atoi(body) : 0;
    free(body);
    return on;
}

static int current(int s) {
    pthread_mutex_lock(&lock);
    int same = s == session;
    pthread_mutex_unlock(&lock);
    return same;
}

/* The engine's network thread: waits, checks the server, then calls back into Java. */
static void *answer(void *arg) {
    Answer *a = arg;
    JNIEnv *env;
    JavaVMAttachArgs args = {JNI_VERSION_1_6, "amProtocol", NULL};
    usleep(ANSWER_DELAY_MS * 1000);
    if (a->port > 0) {
        int err = a->meeting ? resolve(a->host) : tcp_connect(a->host, a->port);
        if (err != 0) {
            a->count = 0;
            put_int(packet(a, 1), err);
        } else if (!a->meeting) {
            char hostport[300];
            snprintf(hostport, sizeof hostport, "%s:%d", a->host, a->port);
            Packet *info = &a->packets[a->count - 1]; /* type 31: its last int says gkinno */
            info->len -= 4;
            put_int(info, gkinno(hostport));
        } else {
            pthread_mutex_lock(&lock);
            connected = a->session == session;
            pthread_mutex_unlock(&lock);
        }
    }
    if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, &args) == JNI_OK) {
        for (int i = 0; i < a->count && current(a->session); i++) {
            Packet *p = &a->packets[i];
            jbyteArray data = (*env)->NewByteArray(env, p->len);
            (*env)->SetByteArrayRegion(env, data, 0, p->len, (const jbyte *) p->data);
            (*env)->CallStaticVoidMethod(env, natives, callback_status, data, p->len, p->type);
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionDescribe(env);
            }
            (*env)->DeleteLocalRef(env, data);
        }
        (*vm)->DetachCurrentThread(vm);
    }
    free(a);
    return NULL;
}

static void send_answer(Answer *a) {
    pthread_t thread;
    if (pthread_create(&thread, NULL, answer, a) == 0) {
        pthread_detach(thread);
    } else {
        free(a);
    }
}

/* Hands the client's events (frames [kind][a][b][len][bytes]) to Java. */
static void deliver(JNIEnv *env, const char *data, int n) {
    for (int at = 0; at + 16 <= n;) {
        int f[4];
        for (int k = 0; k < 4; k++) {
            const unsigned char *p = (const unsigned char *) data + at + 4 * k;
            f[k] = p[0] | p[1] << 8 | p[2] << 16 | (int) ((unsigned) p[3] << 24);
        }
        at += 16;
        if (f[3] < 0 || at + f[3] > n) {
            break;
        }
        if (f[0] == 1) {
            char *text = malloc(f[3] + 1);
            memcpy(text, data + at, f[3]);
            text[f[3]] = 0;
            jstring s = (*env)->NewStringUTF(env, text);
            (*env)->CallStaticVoidMethod(env, natives, callback_string, f[1], s);
            (*env)->DeleteLocalRef(env, s);
            free(text);
        } else {
            jbyteArray bytes = (*env)->NewByteArray(env, f[3]);
            (*env)->SetByteArrayRegion(env, bytes, 0, f[3], (const jbyte *) data + at);
            (*env)->CallStaticVoidMethod(env, natives, f[0] == 2 ? callback_ewb : callback_status, bytes, f[3], f[1]);
            (*env)->DeleteLocalRef(env, bytes);
        }
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
        }
        at += f[3];
    }
}

/* The thread of client id: long-polls the meeting server for its events until the id is dropped. */
static void *poll_events(void *arg) {
    int id = (int) (intptr_t) arg;
    char path[64], hostport[300], *body;
    JNIEnv *env;
    JavaVMAttachArgs args = {JNI_VERSION_1_6, "amProtocolEvents", NULL};
    snprintf(path, sizeof path, "/mcu/poll?client=%d", id);
    if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, &args) != JNI_OK) {
        return NULL;
    }
    for (;;) {
        pthread_mutex_lock(&lock);
        int same = client == id;
        snprintf(hostport, sizeof hostport, "%s", probed);
        pthread_mutex_unlock(&lock);
        int n, status = same ? http(hostport, "GET", path, NULL, 0, 10, &body, &n) : 0;
        pthread_mutex_lock(&lock);
        same = client == id;
        if (status != 200 && same) {
            client = 0; /* the server forgot this client, or is gone: the next request says hello */
        }
        pthread_mutex_unlock(&lock);
        if (status == 200 && same) {
            deliver(env, body, n);
        }
        if (status != 0) {
            free(body);
        }
        if (status != 200 || !same) {
            break;
        }
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

/* This engine's client id at the meeting server; with hello, gets one (and starts its thread) if
 * it has none. 0 when the server can't be reached. */
static int client_id(int hello) {
    char hostport[300], *body;
    pthread_mutex_lock(&lock);
    int id = client, n;
    snprintf(hostport, sizeof hostport, "%s", probed);
    pthread_mutex_unlock(&lock);
    if (id != 0 || !hello || hostport[0] == 0) {
        return id;
    }
    if (http(hostport, "POST", "/mcu/hello", NULL, 0, 2, &body, &n) == 200) {
        id = atoi(body);
    }
    free(body);
    pthread_t thread;
    pthread_mutex_lock(&lock);
    if (id > 0 && client == 0) {
        client = id;
        if (pthread_create(&thread, NULL, poll_events, (void *) (intptr_t) id) == 0) {
            pthread_detach(thread);
        }
    }
    id = client;
    pthread_mutex_unlock(&lock);
    return id;
}

/* Tells the meeting server what the session did: POST /mcu/name?client=C&a=&b=&c= with data.
 * With hello, a first request gets a client id. Returns the HTTP status, 0 when not sent; with
 * reply, the reply's body (to free), which holds the server's immediate answer as frames. */
static int forward_reply(int hello, const char *name, long a, int b, int c, const char *data, int len, char **reply, int *reply_len) {
    char path[160], hostport[300], *body;
    for (int attempt = 0; attempt < 2; attempt++) {
        int id = client_id(hello), n;
        if (id == 0) {
            return 0;
        }
        pthread_mutex_lock(&lock);
        snprintf(hostport, sizeof hostport, "%s", probed);
        pthread_mutex_unlock(&lock);
        snprintf(path, sizeof path, "/mcu/%s?client=%d&a=%ld&b=%d&c=%d", name, id, a, b, c);
        int status = http(hostport, "POST", path, data, len, 2, &body, &n);
        if (status != 410 && reply != NULL) {
            *reply = body;
            *reply_len = n;
            return status;
        }
        free(body);
        if (status != 410) {
            return status;
        }
        pthread_mutex_lock(&lock);
        if (client == id) {
            client = 0; /* a new server (a new run of the backend) does not know it: say hello again */
        }
        pthread_mutex_unlock(&lock);
    }
    return 410;
}

static int forward(int hello, const char *name, int a, int b, int c, const char *data, int len) {
    return forward_reply(hello, name, a, b, c, data, len, NULL, NULL);
}

/* forward() with a Java byte[] (the first len bytes; all of it when len < 0) or String as data. */
static int forward_bytes(JNIEnv *env, jclass cls, int hello, const char *name, int a, int b, int c, jbyteArray data, int len) {
    pthread_mutex_lock(&lock);
    remember(env, cls);
    pthread_mutex_unlock(&lock);
    jsize n = data != NULL ? (*env)->GetArrayLength(env, data) : 0;
    n = len >= 0 && len < n ? len : n;
    char *bytes = malloc((size_t) n + 1);
    if (n > 0) {
        (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *) bytes);
    }
    int status = forward(hello, name, a, b, c, bytes, n);
    free(bytes);
    return status;
}

static int forward_text(JNIEnv *env, jclass cls, int hello, const char *name, int a, int b, int c, jstring text) {
    pthread_mutex_lock(&lock);
    remember(env, cls);
    pthread_mutex_unlock(&lock);
    const char *s = text != NULL ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    int status = forward(hello, name, a, b, c, s, s != NULL ? (int) strlen(s) : 0);
    if (s != NULL) {
        (*env)->ReleaseStringUTFChars(env, text, s);
    }
    return status;
}

static long ms_since(struct timeval *t) {
    struct timeval now;
    gettimeofday(&now, NULL);
    return (now.tv_sec - t->tv_sec) * 1000L + (now.tv_usec - t->tv_usec) / 1000;
}

/* At most once a second, tells the meeting server what the session sent since the last report
 * (POST /mcu/MediaSent?a=audio bytes&b=milliseconds, body lines "width height frames bytes");
 * its answer (type 24, the figures it measured) is called back, then type 68 [this request's
 * round trip in ms]. */
static void report(JNIEnv *env, jclass cls) {
    char body[8 * 64] = "", *reply = NULL;
    pthread_mutex_lock(&lock);
    long since = ms_since(&reported), audio = sent_audio;
    int due = client != 0 && since >= 1000;
    if (due) {
        for (int i = 0; i < sizes; i++) {
            snprintf(body + strlen(body), 64, "%ld %ld %ld %ld\n", sent_video[i][0], sent_video[i][1], sent_video[i][2], sent_video[i][3]);
        }
        sent_audio = 0;
        memset(sent_video, 0, sizeof sent_video);
        sizes = 0;
        gettimeofday(&reported, NULL);
    }
    pthread_mutex_unlock(&lock);
    if (!due) {
        return;
    }
    struct timeval start;
    gettimeofday(&start, NULL);
    int n = 0;
    if (forward_reply(0, "MediaSent", audio, (int) since, 0, body, (int) strlen(body), &reply, &n) == 200) {
        char delay[20] = {0, 0, 0, 0, 68, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0}; /* a frame: kind 0, type 68, 4 bytes */
        int rtt = (int) ms_since(&start);
        for (int k = 0; k < 4; k++) {
            delay[16 + k] = (char) (rtt >> (8 * k));
        }
        deliver(env, reply, n);
        deliver(env, delay, 20);
    }
    free(reply);
}

typedef struct { char path[1024], name[512]; int type; } Transfer;

static void start_thread(void *(*run)(void *), void *arg) {
    pthread_t thread;
    if (pthread_create(&thread, NULL, run, arg) == 0) {
        pthread_detach(thread);
    } else {
        free(arg);
    }
}

/* Sends the file to the meeting server in pieces: POST /mcu/UploadFile?a=offset&b=size&c=type,
 * body [int length][path][int length][name][the piece]; a file that can't be read as one empty
 * piece of an empty file. */
static void *upload(void *arg) {
    Transfer *t = arg;
    enum { PIECE = 64 * 1024 };
    int pn = (int) strlen(t->path), nn = (int) strlen(t->name), head = 8 + pn + nn;
    char *body = malloc(head + PIECE);
    memcpy(body, &pn, 4); /* the engine's ints are little-endian, as this machine's */
    memcpy(body + 4, t->path, pn);
    memcpy(body + 4 + pn, &nn, 4);
    memcpy(body + 8 + pn, t->name, nn);
    FILE *f = fopen(t->path, "rb");
    long size = 0, at = 0;
    if (f != NULL && fseek(f, 0, SEEK_END) == 0) {
        size = ftell(f);
        rewind(f);
    }
    do {
        int n = f != NULL && size > 0 ? (int) fread(body + head, 1, PIECE, f) : 0;
        if (forward(0, "UploadFile", (int) at, (int) size, t->type, body, head + n) != 200 || (n == 0 && size > 0)) {
            break;
        }
        at += n;
    } while (at < size);
    if (f != NULL) {
        fclose(f);
    }
    free(body);
    free(t);
    return NULL;
}

/* GET /mcu/DownloadFile?client=C (body: the name): the page (or file), written to the documents'
 * folder (a file offered: DocReceive beside it) under the name's last part; then type 9 [int
 * length][name][byte type]. */
static void *download(void *arg) {
    Transfer *t = arg;
    char file[1600], *reply = NULL, *base = t->name;
    for (char *p = t->name; *p; p++) {
        base = *p == '/' || *p == '\\' ? p + 1 : base;
    }
    int n = 0;
    if (forward_reply(0, "DownloadFile", t->type, 0, 0, t->name, (int) strlen(t->name), &reply, &n) == 200 && n > 0) {
        pthread_mutex_lock(&lock);
        /* a file offered (type 0, not a page) goes to the received documents beside that folder */
        snprintf(file, sizeof file, "%s%s%s", doc_dir, t->type == 0 ? "../DocReceive/" : "", base);
        pthread_mutex_unlock(&lock);
        for (char *p = strchr(file + 1, '/'); p != NULL; p = strchr(p + 1, '/')) { /* its folders */
            *p = 0;
            mkdir(file, 0755);
            *p = '/';
        }
        FILE *f = fopen(file, "wb");
        int written = f != NULL && fwrite(reply, 1, n, f) == (size_t) n;
        JNIEnv *env;
        JavaVMAttachArgs args = {JNI_VERSION_1_6, "amProtocolDownload", NULL};
        if (f != NULL && fclose(f) == 0 && written && (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, &args) == JNI_OK) {
            int len = (int) strlen(t->name), size = 5 + len;
            char *done = calloc(1, 16 + size);
            done[4] = 9;
            memcpy(done + 12, &size, 4);
            memcpy(done + 16, &len, 4);
            memcpy(done + 20, t->name, len);
            done[20 + len] = (char) t->type;
            deliver(env, done, 16 + size);
            free(done);
            (*vm)->DetachCurrentThread(vm);
        }
    }
    free(reply);
    free(t);
    return NULL;
}

JNIEXPORT void JNICALL FN(nativeAndroidSDKINT)(JNIEnv *env, jclass cls, jboolean isOverGBSDK) {
}

JNIEXPORT void JNICALL FN(nativeCreate)(JNIEnv *env, jclass cls, jstring temePath) {
}

JNIEXPORT void JNICALL FN(nativeLogin)(JNIEnv *env, jclass cls, jbyteArray acc, jbyteArray pwd, jint rid) {
    /* the presence login: pwd is the app's JSON {"user","pass","server" (host:port)} */
    jsize n = pwd != NULL ? (*env)->GetArrayLength(env, pwd) : 0;
    char *json = calloc(1, (size_t) n + 1), *at;
    if (n > 0) {
        (*env)->GetByteArrayRegion(env, pwd, 0, n, (jbyte *) json);
    }
    pthread_mutex_lock(&lock);
    if (probed[0] == 0 && (at = strstr(json, "\"server\":\"")) != NULL && strchr(at + 10, ':') != NULL
            && strchr(at + 10, '"') > strchr(at + 10, ':')) { /* no probe yet: the server it names */
        snprintf(probed, sizeof probed, "%.*s", (int) (strchr(at + 10, '"') - (at + 10)), at + 10);
    }
    pthread_mutex_unlock(&lock);
    free(json);
    forward_bytes(env, cls, 1, "Login", rid, 0, 0, pwd, -1);
}

JNIEXPORT void JNICALL FN(nativeLoginOut)(JNIEnv *env, jclass cls) {
    forward_bytes(env, cls, 0, "LoginOut", 0, 0, 0, NULL, 0);
}

JNIEXPORT void JNICALL FN(nativeUpdateMyStatus)(JNIEnv *env, jclass cls, jint cmd, jboolean status, jint value) {
    forward_bytes(env, cls, 0, "UpdateMyStatus", cmd, status, value, NULL, 0);
}

JNIEXPORT void JNICALL FN(nativeKickOutUser)(JNIEnv *env, jclass cls, jstring account) {
    forward_text(env, cls, 0, "KickOutUser", 0, 0, 0, account);
}

JNIEXPORT void JNICALL FN(nativeAskUserDetails)(JNIEnv *env, jclass cls, jint uid) {
}

JNIEXPORT void JNICALL FN(nativeAskUserOnlineStatus)(JNIEnv *env, jclass cls, jstring acc) {
    forward_text(env, cls, 0, "AskUserOnlineStatus", 0, 0, 0, acc);
}

JNIEXPORT void JNICALL FN(nativeChangeClassStatus)(JNIEnv *env, jclass cls, jint oldcid, jboolean status) {
    forward_bytes(env, cls, 0, "ChangeClassStatus", oldcid, status, 0, NULL, 0);
}

JNIEXPORT jint JNICALL FN(nativeLoginRoom)(JNIEnv *env, jclass cls, jint rid, jbyteArray pwd, jint isVideo) {
    char name[512];
    pthread_mutex_lock(&lock);
    remember(env, cls);
    int ok = connected;
    room_id = rid;
    snprintf(name, sizeof name, "%s\n", user);
    pthread_mutex_unlock(&lock);
    int at = (int) strlen(name), len = pwd != NULL ? (*env)->GetArrayLength(env, pwd) : 0; /* "name\npassword" */
    if (len > (int) sizeof name - at - 1) len = (int) sizeof name - at - 1;
    if (len > 0) (*env)->GetByteArrayRegion(env, pwd, 0, len, (jbyte *) name + at);
    name[at + len] = 0;
    /* the server answers through the client's events: type 2, entered, and type 3 for each one in
     * the room; or at once, before this returns, type 1 [code] when it refuses; a wrong password
     * is refused by the reply's status, and this returns non-zero */
    char *reply = NULL;
    int n = 0, status = ok ? forward_reply(1, "LoginRoom", rid, isVideo, 0, name, (int) strlen(name), &reply, &n) : 0;
    if (status == 200) {
        deliver(env, reply, n);
    }
    free(reply);
    return status == 200 ? 0 : -1;
}

JNIEXPORT void JNICALL FN(nativeAskOfflineMsg)(JNIEnv *env, jclass cls, jint uid) {
    forward_bytes(env, cls, 0, "AskOfflineMsg", uid, 0, 0, NULL, 0);
}

JNIEXPORT void JNICALL FN(nativeCastUserVideo)(JNIEnv *env, jclass cls, jint index, jint uid, jboolean status) {
    /* called as (user id, channel, on) */
    forward_bytes(env, cls, 0, "CastUserVideo", index, uid, status, NULL, 0);
}

JNIEXPORT void JNICALL FN(nativeCastUserVoice)(JNIEnv *env, jclass cls, jint cid, jboolean status) {
    forward_bytes(env, cls, 0, "CastUserVoice", cid, status, 0, NULL, 0);
}

JNIEXPORT jint JNICALL FN(nativeOpenCloseVideo)(JNIEnv *env, jclass cls, jint uid, jint flag) {
    /* the server answers type 13, a stream started or stopped, with no frames in it */
    forward_bytes(env, cls, 0, "OpenCloseVideo", uid, flag, 0, NULL, 0);
    return 0;
}

JNIEXPORT void JNICALL FN(nativeUserStatus)(JNIEnv *env, jclass cls, jint cmd, jint uid, jboolean nOnline) {
    /* called as (user id, flag, on) */
    forward_bytes(env, cls, 0, "UserStatus", cmd, uid, nOnline, NULL, 0);
}

JNIEXPORT void JNICALL FN(nativeChangeProtocol)(JNIEnv *env, jclass cls, jint uid, jint protocol) {
}

JNIEXPORT void JNICALL FN(nativeDisconnectServer)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    session++;
    connected = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(nativeRawVoiceCaptured)(JNIEnv *env, jclass cls, jbyteArray data, jint size) {
    pthread_mutex_lock(&lock);
    sent_audio += size > 0 ? size : 0;
    pthread_mutex_unlock(&lock);
    report(env, cls);
}

JNIEXPORT void JNICALL FN(nativeSetNickNameBitmap)(JNIEnv *env, jclass cls, jbyteArray bitmap, jint w, jint h) {
}

JNIEXPORT void JNICALL FN(nativeAddUserSubscribe)(JNIEnv *env, jclass cls, jstring userID_Array) {
}

JNIEXPORT void JNICALL FN(nativeConnectServer)(JNIEnv *env, jclass cls, jbyteArray ip, jint port, jint loginType) {
    jsize n = ip != NULL ? (*env)->GetArrayLength(env, ip) : 0;
    char *params = malloc((size_t) n + 1), value[256], url[320];
    Answer *a = calloc(1, sizeof *a);
    if (n > 0) {
        (*env)->GetByteArrayRegion(env, ip, 0, n, (jbyte *) params);
    }
    params[n] = 0;
    param(params, "srvip", a->host, sizeof a->host);
    char *colon = strchr(a->host, ':');
    if (colon != NULL) {
        *colon = 0;
        a->port = atoi(colon + 1);
    }
    if (a->port <= 0 && param(params, "srvtcpport", value, sizeof value)) {
        a->port = atoi(value);
    }
    a->port = a->port > 0 ? a->port : DEFAULT_TCP_PORT;
    pthread_mutex_lock(&lock);
    remember(env, cls);
    a->session = ++session;
    connected = 0;
    snprintf(server, sizeof server, "%s", a->host);
    server_port = a->port;
    a->meeting = param(params, "encodeuserpwd", value, sizeof value);
    if (!a->meeting) {
        snprintf(probed, sizeof probed, "%s:%d", server, server_port);
    }
    /* the app fills CONST_SERVER / CONST_PORT from its setting; the meeting's connect, which names
     * no port of the backend, is given the server the probe checked */
    if (colon != NULL) {
        snprintf(url, sizeof url, "http://%s:%d/acenter/dbcall.action", server, server_port);
    } else if (a->meeting && probed[0] != 0) {
        snprintf(url, sizeof url, "http://%s/acenter/dbcall.action", probed);
    } else {
        snprintf(url, sizeof url, "http://%s:CONST_PORT/acenter/dbcall.action", server);
    }
    if (a->meeting) {
        put_int(packet(a, 1), 0);
    }
    Packet *info = packet(a, 31);
    put_str(info, "http://CONST_SERVER/update/version.txt?oem=");
    put_str(info, url);
    put_int(info, a->meeting && probed[0] != 0 ? gkinno(probed) : 0); /* the probe's: once it connects */
    if (a->meeting) {
        param(params, "username", value, sizeof value);
        char *bar = strrchr(value, '|'); /* "enterprise|name" */
        snprintf(user, sizeof user, "%s", bar != NULL ? bar + 1 : value);
        param(params, "roomid", value, sizeof value);
        room_id = atoi(value);
        int named = param(params, "roomname", value, sizeof value) && value[0] != 0, counts[3] = {0, 0, 0};
        char known[256], pass[128] = "";
        if (probed[0] != 0 && room_info(probed, room_id, counts, known, sizeof known, pass, sizeof pass) && !named && known[0] != 0) {
            snprintf(value, sizeof value, "%s", known);
            named = 1;
        }
        if (!named) {
            snprintf(value, sizeof value, "Room %d", room_id);
        }
        /* count; per room: id, users online, users in all, host online, name, password, 2 ints */
        Packet *list = packet(a, 12);
        put_int(list, room_id != 0 || named);
        if (room_id != 0 || named) {
            put_int(list, room_id);
            put_int(list, counts[0]);
            put_int(list, counts[1]);
            put_int(list, counts[2]);
            put_str(list, value);
            put_str(list, pass);
            put_int(list, 0);
            put_int(list, 0);
        }
    }
    pthread_mutex_unlock(&lock);
    free(params);
    send_answer(a);
}

JNIEXPORT void JNICALL FN(nativeSendMsg)(JNIEnv *env, jclass cls, jstring msg) {
    forward_text(env, cls, 0, "SendMsg", 0, 0, 0, msg);
}

JNIEXPORT void JNICALL FN(nativeChatText)(JNIEnv *env, jclass cls, jbyteArray text, jint color, jint senderID, jboolean nick) {
    /* called as (text, its length, recipient id, to one recipient) */
    forward_bytes(env, cls, 0, "ChatText", senderID, nick, 0, text, color);
}

JNIEXPORT void JNICALL FN(nativeUpdateMyStatusEx)(JNIEnv *env, jclass cls, jint cmd, jboolean status, jint value, jbyteArray data) {
    forward_bytes(env, cls, 0, "UpdateMyStatusEx", cmd, status, value, data, -1);
}

JNIEXPORT void JNICALL FN(nativeSetVideoBuffer)(JNIEnv *env, jclass cls, jbyteArray buf, jint width, jint height, jint pixeFormat) {
}

JNIEXPORT void JNICALL FN(nativeClearVideoItem)(JNIEnv *env, jclass cls, jint uid) {
}

JNIEXPORT void JNICALL FN(nativeLogoutServer)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    connected = 0;
    pthread_mutex_unlock(&lock);
    forward_bytes(env, cls, 0, "LogoutServer", 0, 0, 0, NULL, 0);
}

JNIEXPORT void JNICALL FN(nativeEnableAEC)(JNIEnv *env, jclass cls, jint enable, jint AECchangeFlag, jint delay_ms) {
}

JNIEXPORT void JNICALL FN(nativeCloseCamera)(JNIEnv *env, jclass cls, jint acceptOrNot) {
}

JNIEXPORT void JNICALL FN(nativeOpenCamera)(JNIEnv *env, jclass cls, jint src, jint cameraFlag, jstring texturid, jint format, jint width, jint height, jint fps) {
}

JNIEXPORT jlong JNICALL FN(nativeCompressBegin)(JNIEnv *env, jclass cls, jint format, jint quality, jint width, jint height, jint bitrate, jint fps, jbyteArray photoName, jboolean isGBSDK) {
    return ++handles;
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
    /* in place: the chroma pairs VU become UV */
    if (img_data == NULL || (*env)->GetArrayLength(env, img_data) < width * heght * 3 / 2) {
        return;
    }
    jbyte *p = (*env)->GetByteArrayElements(env, img_data, NULL);
    for (jbyte *c = p + width * heght; c + 1 < p + width * heght * 3 / 2; c += 2) {
        jbyte v = c[0];
        c[0] = c[1];
        c[1] = v;
    }
    (*env)->ReleaseByteArrayElements(env, img_data, p, 0);
}

JNIEXPORT void JNICALL FN(nativeSetIPVersion)(JNIEnv *env, jclass cls, jbyteArray o, jbyteArray oV) {
}

JNIEXPORT void JNICALL FN(nativeSendMtctrlJsonAck)(JNIEnv *env, jclass cls, jstring json, jint lenth) {
    forward_text(env, cls, 0, "SendMtctrlJsonAck", lenth, 0, 0, json);
}

JNIEXPORT void JNICALL FN(nativeSetOsdText)(JNIEnv *env, jclass cls, jstring osdText) {
}

JNIEXPORT void JNICALL FN(nativeSetClassStatus)(JNIEnv *env, jclass cls, jint iId, jint nStatus) {
    forward_bytes(env, cls, 0, "SetClassStatus", iId, nStatus, 0, NULL, 0);
}

JNIEXPORT void JNICALL FN(nativeRequestKeyFrame)(JNIEnv *env, jclass cls, jlong handle, jint isSmallVideo) {
}

JNIEXPORT void JNICALL FN(nativeChangeStatus)(JNIEnv *env, jclass cls, jint iId, jint index) {
    forward_bytes(env, cls, 0, "ChangeStatus", iId, index, 0, NULL, 0);
}

JNIEXPORT jint JNICALL FN(nativeOpenContentStream)(JNIEnv *env, jclass cls) {
    forward_bytes(env, cls, 0, "OpenContentStream", 0, 0, 0, NULL, 0);
    return 0;
}

JNIEXPORT void JNICALL FN(nativeStopContentStream)(JNIEnv *env, jclass cls) {
    forward_bytes(env, cls, 0, "StopContentStream", 0, 0, 0, NULL, 0);
}

JNIEXPORT void JNICALL FN(nativeSetAutoKickOutOld)(JNIEnv *env, jclass cls, jint iIsAutoKickOut) {
    forward_bytes(env, cls, 0, "SetAutoKickOutOld", iIsAutoKickOut, 0, 0, NULL, 0);
}

JNIEXPORT jint JNICALL FN(nativeSendCmpVideo)(JNIEnv *env, jclass cls, jint cid, jint uid, jbyteArray data, jint iLen, jint flag_package, jint video_key_flag) {
    /* called as (width, height, the encoded frame, its length, codec, channel) */
    pthread_mutex_lock(&lock);
    int i = 0;
    while (i < sizes && (sent_video[i][0] != cid || sent_video[i][1] != uid)) {
        i++;
    }
    if (i < 8) {
        sizes += i == sizes;
        sent_video[i][0] = cid;
        sent_video[i][1] = uid;
        sent_video[i][2]++;
        sent_video[i][3] += iLen > 0 ? iLen : 0;
    }
    pthread_mutex_unlock(&lock);
    report(env, cls);
    return 0;
}

JNIEXPORT jboolean JNICALL FN(nativeSimpleMC_1PostMouldInfo)(JNIEnv *env, jclass cls, jstring terminalMouldJson) {
    return forward_text(env, cls, 0, "SimpleMC_PostMouldInfo", 0, 0, 0, terminalMouldJson) == 200;
}

JNIEXPORT void JNICALL FN(nativeSetSmartNetBWCtrl)(JNIEnv *env, jclass cls, jboolean isSmartNetBWCtrl, jboolean isH265Hard) {
}

JNIEXPORT jint JNICALL FN(nativeEWBRestoreLastData)(JNIEnv *env, jclass cls, jbyteArray capData, jint capDataLen, jint startPos) {
    /* called as (the whole board, its length, the participant it is for) */
    forward_bytes(env, cls, 0, "EWBRestoreLastData", startPos, 0, 0, capData, capDataLen);
    return 0;
}

JNIEXPORT jint JNICALL FN(nativeCallUserPhone)(JNIEnv *env, jclass cls, jbyteArray _userPhoneNumber, jbyteArray optionalMsg) {
    return 0;
}

JNIEXPORT void JNICALL FN(nativeSetMasterInfo)(JNIEnv *env, jclass cls, jstring text) {
}

JNIEXPORT void JNICALL FN(nativeCastVoice)(JNIEnv *env, jclass cls, jint vc_isOpen, jint vc_self_cam) {
    /* called as (flag, on) */
    forward_bytes(env, cls, 0, "CastVoice", vc_isOpen, vc_self_cam, 0, NULL, 0);
}

/*
 * A join token, called as (token bytes, their length, the result buffer, its size). The token's form
 * here: standard base64 (RFC 4648: A-Z a-z 0-9 + /, '=' padding to a multiple of 4, nothing else) of
 * the key=value list joined by '&' that the callers read: un (user), pw (password), rid (room id),
 * rpw (room password), ip (the server, host[:port]), an (1: anonymous), pt (private token), tm (time),
 * e.g. base64 of "un=alice&pw=alice123&rid=1276&rpw=123456&ip=127.0.0.1:18080&an=0&pt=0".
 * The list goes into the result buffer; returns its length, or 0 for a token not in that form or a
 * list that does not fit.
 */
JNIEXPORT jint JNICALL FN(IAToken_1Decode)(JNIEnv *env, jclass cls, jbyteArray pcJsonString, jint iOutMaxLen, jbyteArray pcTokenResult, jint iTokenLen) {
    static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    if (pcJsonString == NULL || pcTokenResult == NULL || iOutMaxLen <= 0 || iOutMaxLen % 4 != 0
            || iOutMaxLen > (*env)->GetArrayLength(env, pcJsonString)) {
        return 0;
    }
    char *in = malloc(iOutMaxLen), *out = malloc(iOutMaxLen);
    (*env)->GetByteArrayRegion(env, pcJsonString, 0, iOutMaxLen, (jbyte *) in);
    int n = 0, bits = 0, ok = 1;
    unsigned acc = 0;
    for (int i = 0; i < iOutMaxLen && ok; i++) {
        const char *c = in[i] != 0 ? strchr(B64, in[i]) : NULL;
        if (in[i] == '=') {
            ok = i >= iOutMaxLen - 2 && (i == iOutMaxLen - 1 || in[i + 1] == '=');
            break;
        }
        if (c == NULL) {
            ok = 0;
            break;
        }
        acc = (acc << 6) | (unsigned) (c - B64);
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            out[n++] = (char) (acc >> bits);
        }
    }
    if (ok && n > 0 && n <= (*env)->GetArrayLength(env, pcTokenResult) && n <= iTokenLen) {
        (*env)->SetByteArrayRegion(env, pcTokenResult, 0, n, (jbyte *) out);
    } else {
        n = 0;
    }
    free(in);
    free(out);
    return n;
}

JNIEXPORT jint JNICALL FN(nativeSetFileDir)(JNIEnv *env, jclass cls, jbyteArray root_path1, jbyteArray root_path2) {
    /* the documents' folder: downloaded pages go there */
    jsize n = root_path1 != NULL ? (*env)->GetArrayLength(env, root_path1) : 0;
    pthread_mutex_lock(&lock);
    n = n < (jsize) sizeof doc_dir - 1 ? n : (jsize) sizeof doc_dir - 1;
    if (n > 0) {
        (*env)->GetByteArrayRegion(env, root_path1, 0, n, (jbyte *) doc_dir);
    }
    doc_dir[n] = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT void JNICALL FN(nativeSendMtctrlJsonAckEx)(JNIEnv *env, jclass cls, jbyteArray jsonChars, jint cbLen) {
    /* called as (JSON bytes, the participant it is for) */
    forward_bytes(env, cls, 0, "SendMtctrlJsonAckEx", cbLen, 0, 0, jsonChars, -1);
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
    /* the upload runs on a thread of its own; the server reports its progress (type 161) and its
     * end (callbackEWBData 0xa0) */
    Transfer *t = calloc(1, sizeof *t);
    jsize n = filePath != NULL ? (*env)->GetArrayLength(env, filePath) : 0, m = addiInfo != NULL ? (*env)->GetArrayLength(env, addiInfo) : 0;
    n = n < (jsize) sizeof t->path - 1 ? n : (jsize) sizeof t->path - 1;
    m = m < (jsize) sizeof t->name - 1 ? m : (jsize) sizeof t->name - 1;
    if (n > 0) {
        (*env)->GetByteArrayRegion(env, filePath, 0, n, (jbyte *) t->path);
    }
    if (m > 0) {
        (*env)->GetByteArrayRegion(env, addiInfo, 0, m, (jbyte *) t->name);
    }
    t->type = itype;
    pthread_mutex_lock(&lock);
    remember(env, cls);
    pthread_mutex_unlock(&lock);
    start_thread(upload, t);
}

JNIEXPORT void JNICALL FN(nativeCGlobal_1SendScreenEwbData)(JNIEnv *env, jclass cls, jint screenId, jbyteArray capData, jint capDataLen) {
    forward_bytes(env, cls, 0, "CGlobal_SendScreenEwbData", screenId, 0, 0, capData, capDataLen);
}

JNIEXPORT jint JNICALL FN(nativeEWBData)(JNIEnv *env, jclass cls, jbyteArray capData, jint capDataLen) {
    forward_bytes(env, cls, 0, "EWBData", 0, 0, 0, capData, capDataLen);
    return 0;
}

JNIEXPORT jint JNICALL FN(nativeEWBDataToUser)(JNIEnv *env, jclass cls, jbyteArray capData, jint capDataLen, jint uid, jint broadcast0) {
    forward_bytes(env, cls, 0, "EWBDataToUser", uid, broadcast0, 0, capData, capDataLen);
    return 0;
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
    /* a document's page by name, on a thread of its own: written to the documents' folder, then
     * type 9 [name][type] */
    Transfer *t = calloc(1, sizeof *t);
    jsize n = url != NULL ? (*env)->GetArrayLength(env, url) : 0;
    n = n < (jsize) sizeof t->name - 1 ? n : (jsize) sizeof t->name - 1;
    if (n > 0) {
        (*env)->GetByteArrayRegion(env, url, 0, n, (jbyte *) t->name);
    }
    t->type = type;
    pthread_mutex_lock(&lock);
    remember(env, cls);
    pthread_mutex_unlock(&lock);
    start_thread(download, t);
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
    /* called as (NV21 picture, its width, its height, the height wanted, camera id): the picture
     * turned upright (a quarter turn, the other way for the front camera 1), its width the
     * picture's height rounded up to 16, its rows scaled to the height wanted */
    int w = (height + 15) & ~15, h = outWidth, front = outHeight == 1;
    if (data == NULL || width <= 0 || height <= 0 || h <= 0 || (*env)->GetArrayLength(env, data) < width * height * 3 / 2) {
        return empty_bytes(env);
    }
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL), *out = calloc((size_t) w * h * 3 / 2, 1);
    for (int y = 0; y < h; y++) {
        int sx = front ? width - 1 - y * width / h : y * width / h;
        for (int x = 0; x < height; x++) {
            int sy = front ? x : height - 1 - x;
            out[y * w + x] = in[sy * width + sx];
            if ((x & 1) == 0 && (y & 1) == 0) { /* the VU pair of the 2x2 block */
                memcpy(out + w * h + (y / 2) * w + x, in + width * height + (sy / 2) * width + (sx & ~1), 2);
            }
        }
    }
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    jbyteArray result = (*env)->NewByteArray(env, w * h * 3 / 2);
    (*env)->SetByteArrayRegion(env, result, 0, w * h * 3 / 2, out);
    free(out);
    return result;
}

JNIEXPORT void JNICALL FN(nativeencodedatacopy)(JNIEnv *env, jclass cls, jbyteArray src, jint srcLen, jbyteArray dst, jint dstOffset, jint flag) {
    /* called as (from, its offset, to, its offset, how many bytes): a copy */
    if (src == NULL || dst == NULL || srcLen < 0 || dstOffset < 0 || flag <= 0
            || srcLen + flag > (*env)->GetArrayLength(env, src) || dstOffset + flag > (*env)->GetArrayLength(env, dst)) {
        return;
    }
    jbyte *from = (*env)->GetByteArrayElements(env, src, NULL);
    (*env)->SetByteArrayRegion(env, dst, dstOffset, flag, from + srcLen);
    (*env)->ReleaseByteArrayElements(env, src, from, JNI_ABORT);
}
