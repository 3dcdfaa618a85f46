/*
 * Stand-in for libamProtocolJni_2.2.so, the client engine of the meeting server's protocol
 * (connect, rooms, users, audio/video, whiteboard), which can't be had. It defines the JNI
 * functions of com.belrelor.android.Natives.NativeFuncs that the built code calls, and answers
 * as the engine's network thread does: a moment later, from a thread of its own, through
 * NativeFuncs.callbackStatus(byte[] data, int length, int type), ints little-endian.
 * - nativeConnectServer(params, ...) checks the server the params name (srvip "host[:port]", else
 *   srvtcpport, else 11010): the login screen's probe opens a TCP connection to it; the meeting's
 *   connect, whose meeting server this stand-in plays, only resolves the host.
 *   Unreachable: type 1 [int errno].
 *   The login screen's probe (UserLoginStatusCls; its params carry no EncodeUserPwd) gets
 *   type 31 [update url][dbcall address of that server][int gkinno 1: a presence service].
 *   The meeting's connect (Login1Activity) gets type 1 [0], type 31 (the dbcall address: the
 *   server the probe checked) and type 12, a room list holding the room the params name
 *   (roomname, else the name the backend's stand-in gives at /mcu/roomname, else "Room <id>").
 * - nativeLoginRoom: type 2 [own user id, layout 0, bandwidth] and type 3, the user entering.
 * - nativeLogoutServer: type 4 [own user id]. nativeDisconnectServer drops pending answers.
 * - The presence service (gkinno 1), as one server side with the backend's stand-in, which keeps
 *   the messages for users until they log in (see the block "presence" below): nativeLogin,
 *   nativeLoginOut, nativeSendMsg, nativeAskOfflineMsg; answers through OnJniStringCallBack.
 * No media is carried: the other natives return quietly (0, false, an empty byte[], a handle
 * from a counter), but nativeGetMsgId counts up and nativeGetValidIactiveUrl returns the url
 * with its CONST_SERVER placeholder replaced by the server.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define FN(name) Java_com_belrelor_android_Natives_NativeFuncs_##name

#define DEFAULT_TCP_PORT 11010 /* MeetingInfo.servertcpport's default */
#define CONNECT_TIMEOUT_MS 3000
#define ANSWER_DELAY_MS 150
#define BANDWIDTH_KBPS 1024

static JavaVM *vm;
static jclass natives; /* NativeFuncs as the caller's class loader has it, a global ref */
static jmethodID callback_status;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int session;   /* bumped by each connect and disconnect: an older session's answers drop */
static int connected; /* the meeting's connect reached its server */
static char server[256];
static char probed[300]; /* host:port the login screen's probe checked: the dbcall server */
static int server_port;
static char user[256]; /* as the params carried it (GBK or UTF-8), so it decodes the same way */
static int room_id, my_user_id, next_user_id = 1000;
static jint msg_id = 0;
static jlong handles = 0;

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

/* 0 when host resolves, else the error number. */
static int resolve(const char *host) {
    struct addrinfo hints = {0}, *res;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, NULL, &hints, &res) != 0) {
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
    if (getaddrinfo(host, service, &hints, &res) != 0) {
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

/* The name of room id as the backend keeps it (GET http://hostport/mcu/roomname?id=N), or 0. */
static int room_name(const char *hostport, int id, char *out, size_t size) {
    char host[300], request[400], reply[2048];
    struct addrinfo hints = {0}, *res;
    struct timeval timeout = {1, 0};
    int got = 0, n;
    snprintf(host, sizeof host, "%s", hostport);
    char *colon = strchr(host, ':');
    if (colon == NULL) {
        return 0;
    }
    *colon = 0;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, colon + 1, &hints, &res) != 0) {
        return 0;
    }
    int fd = socket(res->ai_family, res->ai_socktype, res->ai_protocol);
    if (fd >= 0) {
        setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &timeout, sizeof timeout);
        setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &timeout, sizeof timeout);
        if (connect(fd, res->ai_addr, res->ai_addrlen) == 0) {
            snprintf(request, sizeof request, "GET /mcu/roomname?id=%d HTTP/1.0\r\nHost: %s\r\n\r\n", id, hostport);
            send(fd, request, strlen(request), 0);
            while (got < (int) sizeof reply - 1 && (n = recv(fd, reply + got, sizeof reply - 1 - got, 0)) > 0) {
                got += n;
            }
        }
        close(fd);
    }
    freeaddrinfo(res);
    reply[got > 0 ? got : 0] = 0;
    char *body = strstr(reply, "\r\n\r\n");
    if (strncmp(reply, "HTTP/1.", 7) != 0 || strncmp(reply + 9, "200", 3) != 0 || body == NULL || body[4] == 0) {
        return 0;
    }
    snprintf(out, size, "%s", body + 4);
    return 1;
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
        } else if (a->meeting) {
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

/* ---- presence: the account logged in to the presence service (its id as the backend's stand-in
 * knows it: GET /mcu/login?name=N answers "id nickname"); nativeSendMsg hands a message to the
 * backend for the users of its arrUserId (GET /mcu/send?from=ID&msg=JSON), and nativeAskOfflineMsg
 * fetches those kept for this account (GET /mcu/offline?id=ID: one JSON a line). Each answer
 * reaches Java from a thread of its own through NativeFuncs.OnJniStringCallBack(type, text):
 * type 1 the login's result {"code":0} (1: no such account), type 2 a message. */
static int presence_id;
static jmethodID string_callback;

typedef struct { int kind; char *path; } Presence; /* kind 1 login, 2 messages, 3 send */

static char *url_encoded(const char *s) {
    char *out = malloc(strlen(s) * 3 + 1), *o = out;
    for (; *s; s++) {
        unsigned char c = (unsigned char) *s;
        if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || strchr("-_.~", c)) {
            *o++ = (char) c;
        } else {
            o += sprintf(o, "%%%02X", c);
        }
    }
    *o = 0;
    return out;
}

/* The body of GET http://<the server the probe checked><path> when it answers 200 (to free), or 0. */
static char *backend_get(const char *path) {
    char host[300], *reply = NULL;
    struct addrinfo hints = {0}, *res;
    struct timeval timeout = {2, 0};
    size_t got = 0, size = 4096;
    ssize_t n;
    pthread_mutex_lock(&lock);
    snprintf(host, sizeof host, "%s", probed);
    pthread_mutex_unlock(&lock);
    char *colon = strchr(host, ':');
    if (colon == NULL) {
        return NULL;
    }
    *colon = 0;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, colon + 1, &hints, &res) != 0) {
        return NULL;
    }
    int fd = socket(res->ai_family, res->ai_socktype, res->ai_protocol);
    if (fd >= 0) {
        setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &timeout, sizeof timeout);
        setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &timeout, sizeof timeout);
        if (connect(fd, res->ai_addr, res->ai_addrlen) == 0) {
            char *request = malloc(strlen(path) + 64);
            sprintf(request, "GET %s HTTP/1.0\r\n\r\n", path);
            send(fd, request, strlen(request), 0);
            free(request);
            reply = malloc(size);
            while ((n = recv(fd, reply + got, size - 1 - got, 0)) > 0) {
                got += (size_t) n;
                if (got == size - 1) {
                    reply = realloc(reply, size *= 2);
                }
            }
            reply[got] = 0;
        }
        close(fd);
    }
    freeaddrinfo(res);
    char *body = reply != NULL ? strstr(reply, "\r\n\r\n") : NULL;
    if (body == NULL || strncmp(reply, "HTTP/1.", 7) != 0 || strncmp(reply + 9, "200", 3) != 0) {
        free(reply);
        return NULL;
    }
    memmove(reply, body + 4, strlen(body + 4) + 1);
    return reply;
}

static void deliver(JNIEnv *env, int type, const char *text) {
    jstring s = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticVoidMethod(env, natives, string_callback, type, s);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
    }
    (*env)->DeleteLocalRef(env, s);
}

static void *presence_run(void *arg) {
    Presence *q = arg;
    JNIEnv *env;
    JavaVMAttachArgs args = {JNI_VERSION_1_6, "amPresence", NULL};
    char *reply = backend_get(q->path);
    if (q->kind == 1) {
        pthread_mutex_lock(&lock);
        presence_id = reply != NULL ? atoi(reply) : 0;
        pthread_mutex_unlock(&lock);
    }
    if (q->kind != 3 && (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, &args) == JNI_OK) {
        if (q->kind == 1) {
            deliver(env, 1, reply != NULL && atoi(reply) > 0 ? "{\"code\":0}" : "{\"code\":1}");
        } else {
            for (char *line = reply; line != NULL && *line; ) {
                char *end = strchr(line, '\n');
                if (end != NULL) {
                    *end = 0;
                }
                if (*line) {
                    deliver(env, 2, line);
                }
                line = end != NULL ? end + 1 : NULL;
            }
        }
        (*vm)->DetachCurrentThread(vm);
    }
    free(reply);
    free(q->path);
    free(q);
    return NULL;
}

/* Called from Java: asks the backend on a thread of its own. */
static void presence_ask(JNIEnv *env, jclass cls, int kind, char *path) {
    pthread_t thread;
    Presence *q = malloc(sizeof *q);
    q->kind = kind;
    q->path = path;
    pthread_mutex_lock(&lock);
    remember(env, cls);
    if (string_callback == NULL) {
        string_callback = (*env)->GetStaticMethodID(env, cls, "OnJniStringCallBack", "(ILjava/lang/String;)V");
    }
    pthread_mutex_unlock(&lock);
    if (pthread_create(&thread, NULL, presence_run, q) == 0) {
        pthread_detach(thread);
    } else {
        free(path);
        free(q);
    }
}

static void presence_login(JNIEnv *env, jclass cls, jbyteArray acc) {
    jsize n = acc != NULL ? (*env)->GetArrayLength(env, acc) : 0;
    char *name = calloc((size_t) n + 1, 1);
    if (n > 0) {
        (*env)->GetByteArrayRegion(env, acc, 0, n, (jbyte *) name);
    }
    char *encoded = url_encoded(name), *path = malloc(strlen(encoded) + 32);
    sprintf(path, "/mcu/login?name=%s", encoded);
    free(encoded);
    free(name);
    presence_ask(env, cls, 1, path);
}

static void presence_logout(void) {
    pthread_mutex_lock(&lock);
    presence_id = 0;
    pthread_mutex_unlock(&lock);
}

static void presence_ask_offline(JNIEnv *env, jclass cls) {
    char *path = malloc(48);
    pthread_mutex_lock(&lock);
    int id = presence_id;
    pthread_mutex_unlock(&lock);
    sprintf(path, "/mcu/offline?id=%d", id);
    presence_ask(env, cls, 2, path);
}

static void presence_send(JNIEnv *env, jclass cls, jstring msg) {
    if (msg == NULL) {
        return;
    }
    const char *text = (*env)->GetStringUTFChars(env, msg, NULL);
    char *encoded = url_encoded(text), *path = malloc(strlen(encoded) + 48);
    (*env)->ReleaseStringUTFChars(env, msg, text);
    pthread_mutex_lock(&lock);
    int id = presence_id;
    pthread_mutex_unlock(&lock);
    sprintf(path, "/mcu/send?from=%d&msg=%s", id, encoded);
    free(encoded);
    presence_ask(env, cls, 3, path);
}

JNIEXPORT void JNICALL FN(nativeAndroidSDKINT)(JNIEnv *env, jclass cls, jboolean isOverGBSDK) {
}

JNIEXPORT void JNICALL FN(nativeCreate)(JNIEnv *env, jclass cls, jstring temePath) {
}

JNIEXPORT void JNICALL FN(nativeLogin)(JNIEnv *env, jclass cls, jbyteArray acc, jbyteArray pwd, jint rid) {
    presence_login(env, cls, acc);
}

JNIEXPORT void JNICALL FN(nativeLoginOut)(JNIEnv *env, jclass cls) {
    presence_logout();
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
    pthread_mutex_lock(&lock);
    remember(env, cls);
    if (!connected) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    Answer *a = calloc(1, sizeof *a);
    a->session = session;
    room_id = rid;
    my_user_id = ++next_user_id;
    Packet *entered = packet(a, 2);
    put_int(entered, my_user_id);
    put_int(entered, 0);
    put_int(entered, BANDWIDTH_KBPS);
    /* id, flags, two ints, type 0 (no video), channel, name, sequence, a short, extra text */
    Packet *joined = packet(a, 3);
    put_int(joined, my_user_id);
    for (int i = 0; i < 5; i++) {
        put_int(joined, 0);
    }
    put_str(joined, user);
    put_int(joined, 1);
    joined->len += 2;
    put_int(joined, 0);
    pthread_mutex_unlock(&lock);
    send_answer(a);
    return 0;
}

JNIEXPORT void JNICALL FN(nativeAskOfflineMsg)(JNIEnv *env, jclass cls, jint uid) {
    presence_ask_offline(env, cls);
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
    pthread_mutex_lock(&lock);
    session++;
    connected = 0;
    my_user_id = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(nativeRawVoiceCaptured)(JNIEnv *env, jclass cls, jbyteArray data, jint size) {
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
    my_user_id = 0;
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
    put_int(info, 1);
    if (a->meeting) {
        param(params, "username", value, sizeof value);
        char *bar = strrchr(value, '|'); /* "enterprise|name" */
        snprintf(user, sizeof user, "%s", bar != NULL ? bar + 1 : value);
        param(params, "roomid", value, sizeof value);
        room_id = atoi(value);
        int named = param(params, "roomname", value, sizeof value) && value[0] != 0;
        if (!named && probed[0] != 0) {
            named = room_name(probed, room_id, value, sizeof value);
        }
        if (!named) {
            snprintf(value, sizeof value, "Room %d", room_id);
        }
        /* count; per room: id, users online, users in all, terminals online, name, password, 2 ints */
        Packet *list = packet(a, 12);
        put_int(list, room_id != 0 || named);
        if (room_id != 0 || named) {
            put_int(list, room_id);
            put_int(list, 0);
            put_int(list, 0);
            put_int(list, 0);
            put_str(list, value);
            put_str(list, "");
            put_int(list, 0);
            put_int(list, 0);
        }
    }
    pthread_mutex_unlock(&lock);
    free(params);
    send_answer(a);
}

JNIEXPORT void JNICALL FN(nativeSendMsg)(JNIEnv *env, jclass cls, jstring msg) {
    presence_send(env, cls, msg);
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
    pthread_mutex_lock(&lock);
    remember(env, cls);
    if (connected && my_user_id != 0) {
        Answer *a = calloc(1, sizeof *a);
        a->session = session;
        put_int(packet(a, 4), my_user_id);
        send_answer(a);
    }
    connected = 0;
    my_user_id = 0;
    pthread_mutex_unlock(&lock);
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
