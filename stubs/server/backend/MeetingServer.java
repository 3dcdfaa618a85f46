/*
 * Stand-in for the meeting server (the MCU that the engine libamProtocolJni_2.2.so talks to) and
 * its presence service, which can't be had: the server side of the engine's stand-in
 * (stubs/native/amProtocolJni.c). It keeps the rooms' meetings in memory: who is in each room, each
 * one's status flags (microphone, camera, hand, chair), the chat, the whiteboard data, the
 * servers' commands answered, and whether a room is open; and who is logged in to the presence
 * service. It answers under /mcu/ (backend.Dispatcher routes there), locked by backend.State.
 *
 * The engine's stand-in is its client (one "client" an app process):
 *   /mcu/hello                       -> a client id (text)
 *   /mcu/poll?client=C               -> the client's waiting events (waits up to 5 s for one); 410 when
 *                                       the client is unknown. Events are frames, ints little-endian:
 *                                       [int kind][int a][int b][int len][len bytes]; kind 0:
 *                                       callbackStatus(bytes, len, a = packet type), kind 1:
 *                                       OnJniStringCallBack(a, text), kind 2: callbackEWBData(bytes, len, a)
 *   /mcu/<Native>?client=C&a=&b=&c=  (body: the native's bytes or text) what the session sent
 *                                       through nativeNative(...); the events it causes go to the
 *                                       clients concerned. Natives it does not know are ignored.
 *                                       LoginRoom (body: name, a line break, the room password)
 *                                       is 403 when the password is not the room's; its reply holds
 *                                       its refusal (frames), if any;
 *                                       MediaSent's (what the session sent in the last moment) its
 *                                       network figures (type 24); DownloadFile's a document's page.
 *   /mcu/gkinno                      -> 1 when the seed turns the presence service on ("gkinno")
 *   /mcu/room?id=N                   -> the room list's line of room N: "online total host name" (how
 *                                       many are in it, its users in all, 1 when its owner is in it),
 *                                       then a line with its password
 * The packets are those the app's handler reads (ActiveMeeting7Activity.handleNativeMessage):
 * 2 entered [id, layout, bandwidth], 3 a participant [id, flags, 0, 0, type, channel, name, sequence,
 * short, extra], 4 left [id], 5 room status [flag, value], 10 user status [id, flag, byte value],
 * 1 [code] (refused before entering; inside the meeting: the meeting ends for this session),
 * 13 a stream [decode index, start, source id, channel], 22 a file offered, 40 a server command
 * [source id][JSON {"cmd":...}], 1490 a layout template (JSON), 36 the streams to receive (the
 * layouts), 24 network figures, 161 a document's upload progress; callbackEWBData 0x8 whiteboard
 * data ([int 0] a piece, [int 2] the whole board), 0xa0 an upload's end. Presence answers go by
 * OnJniStringCallBack: 1 login {"code"}, 2 a message {src_uid, nick_name, offline_msg, msgcallback},
 * 5 a user's status {uid, online}. A message for a user logged in nowhere is kept (seed "messages")
 * and handed over, offline_msg 1 with its msg_time, when that user's session asks (AskOfflineMsg).
 * Who is told what: a change a session made to its own status (nativeChangeStatus, nativeCastVoice,
 * which the app applies itself) goes to the others; what the server decides (nativeUserStatus, the
 * chair's casts, a raised hand's HAND bit, muting everyone) goes to the whole room, the user
 * concerned included; a session that has left hears nothing more of the room. The seed names a
 * room's chair ("chair": a user id), who enters as type 1; "nvr" entries are NVR proxies that answer
 * the app's nvrproxy-* presence messages from their "monitors" tree.
 * At room login a session gets the room's layout templates, its streams and the whiteboard so far.
 * A sharer hears its own content stream start and stop (decode index -1). The room keeps its
 * documents (an uploaded picture becomes a JPG page; what the JDK can't read can't be converted),
 * the whiteboard's pieces, and what is drawn on the shared screen.
 * A presence login of an account logged in elsewhere takes over (the older session gets cmd 6 {uid,
 * kickout}) unless the session turned that off (nativeSetAutoKickOutOld 0, which the app sends after
 * each login): then it is answered code 2. The place the app reports with its status
 * (nativeUpdateMyStatusEx {longitude, latitude}) is kept on its user, as dbcall 14132 keeps it.
 *
 * The meeting server's operator console (what its own console would send), for a person or a test:
 *   /mcu/console?op=OP&room=R&...    -> "ok", or the room's state as JSON for op=state
 *   join&user=NAME      a participant played by the console joins room R   (leave&user=NAME: leaves)
 *   hand|mic|camera&user=NAME&value=0|1   that participant's raised hand / microphone / camera
 *   chat&user=NAME&text=T[&to=ID]         that participant says T to everyone (or to user id ID)
 *   sign | vote&title=T&options=A,B | layout | file&name=F | assist[&mode=1|2] | share&user=NAME&value=0|1[&channel=C]
 *                       a sign-in confirmation (110), a vote (114), the room's layout templates
 *                       (type 1490; a 2x2 grid when none was set) and a layout request (104), the file
 *                       F to accept (from NAME, if named): the request's body (application/octet-stream),
 *                       kept in the room, or the room's document F as uploaded; remote assistance asked by
 *                       NAME (301; mode 2 without the drawing board, 1 with it), NAME's screen share
 *                       (channel 100, or C: 110 a camera's content) on (1) or off (0)
 *   watch&user=NAME&of=OTHER&value=0|1    NAME receives OTHER's video (OTHER's session is asked to send it)
 *   photo&value=1&time=S | photo&value=2  a photo to take and upload in S seconds / a snapshot to upload (122)
 *   invite&user=NAME&to=USER   NAME (a backend user) invites USER to room R: USER's presence sessions
 *                       get the invitation, as from NAME's app
 *   lock&value=0|1      closes (1) or opens the room to newcomers   close  ends the meeting for all
 *   login&user=NAME[&value=0]  NAME logs in to the presence service elsewhere (a session the console
 *                       plays), taking over the older session (value=0: not): the code it got (0, 2)
 *   presence&user=NAME  {online, latitude, longitude}: NAME logged in anywhere, the place last reported
 *   state               {people:[{id,name,flags,type,audioSent,videoSent:{WxH:{frames,bytes}}}], chat:[...],
 *                       acks:[...], moulds:[...], locked, documents:[{id,name,from,pages}], board: pieces, marks: strokes}
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static backend.State.*;

class MeetingServer {
    /** The app's status flags (MeetingStatusManager). */
    static final int VOICE = 4, VIDEO = 8, SELF_VOICE = 32, MIC = 1024, HAND = 2048, CAST = 8388608;
    /** Room status codes: 20 the host controls speaking, 39 attendees may speak. */
    static final int ROOM_EVENT = 20, HOST_EVENT = 39;
    /** Refusals (type 1 before entering): 41 the room is closed to newcomers. */
    static final int LOCKED = 41, ENDED = 0;
    static final int SHARE_CHANNEL = 100, BANDWIDTH = 1024;

    /** An engine (an app process), or a participant the console plays (its events are dropped). */
    static class Client {
        final int id;
        final boolean console;
        ByteArrayOutputStream events = new ByteArrayOutputStream();
        /** Presence: the backend's user logged in here, 0 none. */
        int presence;
        /** Presence: a login of this session takes over from the account's older one (SetAutoKickOutOld). */
        boolean kickOld = true;
        /** The meeting: the room entered, this participant's id, name, flags and type (1 the chair). */
        Room room;
        int uid, flags, type;
        String name = "";
        /** The videos this session receives: participant id to decode index (0-2). */
        final Map<Integer, Integer> videos = new HashMap<>();
        /** What the session reported it sent: audio bytes, and per picture size "WxH" {frames, bytes}. */
        long audioSent;
        final JSONObject videoSent = new JSONObject(new java.util.TreeMap<>());
        /** The document being uploaded, as received so far. */
        ByteArrayOutputStream upload = new ByteArrayOutputStream();

        Client(int id, boolean console) {
            this.id = id;
            this.console = console;
        }
    }

    /** A room's meeting. Documents and whiteboard pages belong here as well. */
    static class Room {
        final int id;
        final Map<Integer, Client> people = new LinkedHashMap<>();
        final JSONArray chat = new JSONArray(), acks = new JSONArray();
        /** Whiteboard data as it was sent, in order, and what was drawn on the shared screen. */
        final List<byte[]> board = new ArrayList<>(), marks = new ArrayList<>();
        boolean locked;
        /** The layout templates (the app's MouldInfo JSON) by mould id. */
        final Map<Integer, JSONObject> moulds = new LinkedHashMap<>();
        /** Room status: the host controls speaking (ROOM_EVENT), attendees may speak (HOST_EVENT). */
        int hostControls, maySpeak = 1;
        /** The documents uploaded {id, name, from, pages}; their pages (JPG) by name "id_pages_page.jpg", the
         *  documents as sent and the files given to the console (op file) by theirs. */
        final JSONArray documents = new JSONArray();
        final Map<String, byte[]> pages = new HashMap<>();

        Room(int id) {
            this.id = id;
        }
    }

    private final State s;
    private final Map<Integer, Client> clients = new HashMap<>();
    private final Map<Integer, Room> rooms = new HashMap<>();
    private int nextClient = 1000 * (1 + new Random().nextInt(100000)), nextUid = 100;

    MeetingServer(State state) {
        this.s = state;
    }

    /** {http status, reply}; op is the path after /mcu/. */
    Object[] route(String op, Map<String, String> p, byte[] body) {
        if (op.equals("hello")) {
            Client c = new Client(++nextClient, false);
            clients.put(c.id, c);
            return new Object[] {200, String.valueOf(c.id)};
        }
        if (op.equals("gkinno")) return new Object[] {200, String.valueOf(s.seed.getIntValue("gkinno"))};
        if (op.equals("room")) return room(toInt(p.get("id")));
        if (op.equals("console")) return console(p, body);
        Client c = clients.get(toInt(p.get("client")));
        if (c == null) return new Object[] {410, "no such client"};
        if (op.equals("poll")) return new Object[] {200, poll(c)};
        int a = toInt(p.get("a")), b = toInt(p.get("b")), v = toInt(p.get("c"));
        String text = new String(body, StandardCharsets.UTF_8);
        switch (op) {
            case "Login": login(c, JSON.parseObject(text)); break;
            case "LoginOut": c.presence = 0; break;
            case "SetAutoKickOutOld": c.kickOld = a != 0; break;
            case "UpdateMyStatusEx": place(c, JSON.parseObject(text)); break;
            case "SendMsg": sendMsg(c, JSON.parseObject(text)); break;
            case "AskOfflineMsg": offline(c); break;
            case "AskUserOnlineStatus": online(c, JSON.parseObject(text)); break;
            case "LoginRoom": { // "name\npassword": the room's password, or none for a room without one
                String[] np = text.split("\n", 2);
                JSONObject seedRoom = s.room(a);
                if (seedRoom != null && seedRoom.getString("password") != null
                        && !seedRoom.getString("password").equals(np.length > 1 ? np[1] : "")) return new Object[] {403, "wrong room password"};
                return new Object[] {200, enter(c, a, np[0])};
            }
            case "MediaSent": return new Object[] {200, sent(c, Long.parseLong(p.get("a")), b, text)};
            case "DownloadFile": { // a page or a file the room keeps, by its name's last part
                byte[] page = c.room == null ? null : c.room.pages.get(text.substring(Math.max(text.lastIndexOf('/'), text.lastIndexOf('\\')) + 1));
                return page == null ? new Object[] {404, "no such page"} : new Object[] {200, page};
            }
            case "LogoutServer": leave(c); c.flags = 0; break;
            case "ChangeStatus":
            case "CastVoice": // the session's own flag, which it has set already: the others are told
                status(c, a, b, c);
                if (a == VOICE) status(c, MIC, b, null);
                break;
            default: if (c.room != null) meeting(c, op, a, b, v, text, body);
        }
        return new Object[] {200, ""};
    }

    /** What a participant in a meeting sent. */
    private void meeting(Client c, String op, int a, int b, int v, String text, byte[] body) {
        Room r = c.room;
        switch (op) {
            case "UserStatus": { // a participant's flag, set by the server for the whole room
                Client t = person(r, a);
                if (t == null) break;
                status(t, b, v, null);
                if (b == SELF_VOICE || b == HAND) status(t, b == HAND ? SELF_VOICE : HAND, v, null);
                break;
            }
            case "CastUserVoice": {
                Client t = person(r, a);
                if (t != null) { status(t, VOICE, b, null); status(t, MIC, b, null); }
                break;
            }
            case "CastUserVideo": {
                Client t = person(r, a);
                if (t != null) status(t, CAST, v, null);
                break;
            }
            case "ChangeClassStatus": // 20 / 39 with a value; muting everyone mutes all but the chair
                if (a == ROOM_EVENT) r.hostControls = b;
                if (a == HOST_EVENT) r.maySpeak = b;
                send(r, null, 0, 5, new Packet().i(a).i(b).bytes());
                if (a == HOST_EVENT && b == 0)
                    for (Client t : new ArrayList<>(r.people.values()))
                        if (t.type != 1 && (t.flags & VOICE) != 0) { status(t, VOICE, 0, null); status(t, MIC, 0, null); }
                break;
            case "SetClassStatus": // chat and sharing rights: bits of a set, bits of b cleared
                for (int bit = 1; bit != 0; bit <<= 1)
                    if (((a | b) & bit) != 0) send(r, null, 0, 5, new Packet().i(bit).i((a & bit) != 0 ? 1 : 0).bytes());
                break;
            case "ChatText": chat(c, b != 0 ? a : 0, text); break;
            case "KickOutUser":
                for (Object id : JSON.parseArray(text)) {
                    Client t = person(r, ((Number) id).intValue());
                    if (t != null) { leave(t); send(t, 0, 1, new Packet().i(ENDED).bytes()); }
                }
                break;
            case "SendMtctrlJsonAck": // the session's answer to a server command
            case "SendMtctrlJsonAckEx": { // to a participant (b: its id) as a server command
                r.acks.add(new JSONObject().fluentPut("from", c.uid).fluentPut("to", a).fluentPut("json", text));
                Client t = op.endsWith("Ex") ? person(r, a) : null;
                if (t != null) send(t, 0, 40, new Packet().i(c.uid).raw(body).bytes());
                break;
            }
            case "SimpleMC_PostMouldInfo": { // a layout set in LayoutArrangementDialog: kept, and passed on
                JSONObject mould = JSON.parseObject(text);
                r.moulds.put(mould.getIntValue("mouldid"), mould);
                send(r, c, 0, 1490, body);
                send(r, null, 0, 36, streams(r));
                break;
            }
            case "OpenCloseVideo": { // opens (or, when open, closes) a's video b for this session
                Client t = person(r, a);
                if (t == null) break;
                Integer index = c.videos.remove(a);
                if (index == null) {
                    for (index = 0; c.videos.containsValue(index); index++) ;
                    if (index > 2 || (t.flags & CAST) == 0) break;
                    c.videos.put(a, index);
                }
                send(c, 0, 13, new Packet().i(index).i(c.videos.containsKey(a) ? 1 : 0).i(a).i(b).bytes());
                watched(t);
                break;
            }
            case "UploadFile": upload(c, a, b, body); break;
            case "OpenContentStream":
            case "StopContentStream":
                share(c, op.startsWith("Open") ? 1 : 0, SHARE_CHANNEL);
                break;
            case "EWBData":
            case "EWBDataToUser": { // a piece of the whiteboard: kept, and passed on as whiteboard data (0x8) of type 0
                r.board.add(body);
                Client t = op.endsWith("ToUser") ? person(r, a) : null;
                for (Client o : r.people.values()) if (o != c && (t == null || o == t)) send(o, 2, 8, new Packet().i(0).raw(body).bytes());
                break;
            }
            case "EWBRestoreLastData": { // a whole board for participant a, as whiteboard data of type 2
                Client t = person(r, a);
                if (t != null) send(t, 2, 8, new Packet().i(2).raw(body).bytes());
                break;
            }
            case "CGlobal_SendScreenEwbData": // what is drawn on the shared screen (screen a): kept, and passed on
                r.marks.add(body);
                for (Client o : r.people.values()) if (o != c) send(o, 2, a, body);
                break;
            default:
        }
    }

    /**
     * Presence login: the json the app sends (user, pass, server); answered {"code":0} or 1. With the
     * account logged in elsewhere, a session that takes over (kickOld) gets 0 and the older session
     * is kicked out (cmd 6 {uid, kickout}); one that does not gets 2 and stays logged out.
     */
    private int login(Client c, JSONObject j) {
        JSONObject u = s.userByLogin(j == null ? null : j.getString("user"));
        boolean ok = u != null && passwordOk(u, j.getString("pass")) && !u.getBooleanValue("disabled");
        int id = ok ? u.getIntValue("id") : 0, code = ok ? 0 : 1;
        for (Client o : clients.values())
            if (id != 0 && o != c && o.presence == id) {
                if (!c.kickOld) code = 2;
                else { o.presence = 0; text(o, 6, new JSONObject().fluentPut("uid", id).fluentPut("kickout", 1)); }
            }
        c.presence = code == 0 ? id : 0;
        text(c, 1, new JSONObject().fluentPut("code", code));
        return code;
    }

    /** The place a session reports with its status ({longitude, latitude}): kept on its user, as dbcall 14132 keeps it. */
    private void place(Client c, JSONObject j) {
        JSONObject u = s.user(c.presence);
        if (u != null && j != null && j.containsKey("latitude"))
            u.fluentPut("longitude", j.getString("longitude")).fluentPut("latitude", j.getString("latitude"));
    }

    /**
     * A presence message to the users in arrUserId (backend user ids): the invitation among them. A
     * user logged in nowhere gets it kept (seed "messages": {to, from, time, msgcallback}) till asked.
     */
    private void sendMsg(Client c, JSONObject j) {
        JSONObject me = s.user(c.presence);
        if (me == null || j == null || j.getJSONArray("arrUserId") == null) return;
        JSONObject msg = new JSONObject().fluentPut("src_uid", c.presence).fluentPut("nick_name", me.getString("nickname"))
                .fluentPut("offline_msg", 0).fluentPut("msgcallback", j.get("msgcallback"));
        for (Object id : j.getJSONArray("arrUserId")) {
            int to = toInt(String.valueOf(id));
            boolean online = false;
            JSONObject proxy = find(s.nvr, "nvr_uid", to);
            if (proxy != null) nvr(c, proxy, j.getJSONObject("msgcallback"));
            for (Client o : clients.values()) {
                online |= o.presence == to;
                if (o.presence == to && o != c) text(o, 2, msg);
            }
            if (!online && proxy == null && s.user(to) != null)
                s.list("messages").add(new JSONObject().fluentPut("to", to).fluentPut("from", c.presence)
                        .fluentPut("time", now()).fluentPut("msgcallback", j.get("msgcallback")));
        }
    }

    /** The messages kept for c's user (nativeAskOfflineMsg after its login), as offline ones; then gone. */
    private void offline(Client c) {
        if (c.presence == 0) return;
        for (JSONObject m : all(s.list("messages"), "to", c.presence)) {
            JSONObject from = s.user(m.getIntValue("from"));
            text(c, 2, new JSONObject().fluentPut("src_uid", m.getIntValue("from")).fluentPut("nick_name", from == null ? "" : from.getString("nickname"))
                    .fluentPut("offline_msg", 1).fluentPut("msg_time", m.getString("time")).fluentPut("msgcallback", m.get("msgcallback")));
            s.list("messages").remove(m);
        }
    }

    /** Presence status (cmd 5) of the users asked for: online while logged in; an NVR proxy always is. */
    private void online(Client c, JSONObject j) {
        if (j == null || j.getJSONArray("arrUserId") == null) return;
        for (Object id : j.getJSONArray("arrUserId")) {
            int uid = toInt(String.valueOf(id));
            boolean on = find(s.nvr, "nvr_uid", uid) != null;
            for (Client o : clients.values()) on |= o.presence == uid;
            text(c, 5, new JSONObject().fluentPut("reqNo", j.getIntValue("reqNo")).fluentPut("uid", uid)
                    .fluentPut("status", 0).fluentPut("online", on ? 1 : 0));
        }
    }

    /**
     * An NVR proxy of the seed ("nvr": nvr_uid, nvr_nickname, roomId, channels, monitors: a tree of
     * {id, name, type 1 department / 2 device / 4 channel, children}) answers the app's request.
     */
    private void nvr(Client c, JSONObject proxy, JSONObject callback) {
        String type = callback == null ? "" : callback.getString("msgType");
        JSONObject msg = callback == null ? null : callback.getJSONObject("msg");
        JSONObject ask = msg == null ? new JSONObject() : msg;
        int room = ask.containsKey("roomID") ? ask.getIntValue("roomID") : ask.getIntValue("roomId");
        JSONArray monitors = proxy.getJSONArray("monitors") == null ? new JSONArray() : proxy.getJSONArray("monitors");
        Object answer;
        switch (type) {
            case "nvrproxy-queryinroom-ask":
                answer = new JSONObject().fluentPut("roomID", room).fluentPut("res", proxy.getIntValue("inRoom") == room && room != 0 ? 1 : 0)
                        .fluentPut("needUserPass", 0);
                type = "nvrproxy-queryinroom-ack";
                break;
            case "inviteMT": // called into the room: it joins, with its channels
                proxy.put("inRoom", room);
                answer = new JSONObject().fluentPut("roomID", room).fluentPut("channel-size", proxy.getIntValue("channels"));
                type = "nvrproxy-info";
                break;
            case "nvrproxy-hangup":
                proxy.put("inRoom", 0);
                answer = new JSONObject().fluentPut("roomID", room);
                type = "nvrproxy-hangup-ack";
                break;
            case "nvrproxy-monitorinfo-ask": {
                JSONArray list = new JSONArray();
                for (JSONObject m : items(monitors))
                    list.add(counts(m, new JSONObject().fluentPut("monitor_sdk_id", m.getIntValue("monitor_sdk_id"))
                            .fluentPut("id", m.getString("id")).fluentPut("monitor_sdk_name", m.getString("name"))));
                answer = list;
                type = "nvrproxy-monitorinfo-ack";
                break;
            }
            case "nvrproxy-monitordepartment-ask": { // one page of a node's children of one type
                JSONObject node = null;
                for (JSONObject m : items(monitors))
                    if (m.getIntValue("monitor_sdk_id") == ask.getIntValue("monitor_sdk_id")) node = node(m, ask.getString("id"));
                JSONArray children = new JSONArray();
                int index = 0;
                if (node != null && node.getJSONArray("children") != null)
                    for (JSONObject child : items(node.getJSONArray("children")))
                        if (child.getIntValue("type") == ask.getIntValue("child_type") && index++ >= ask.getIntValue("index")
                                && children.size() < ask.getIntValue("size"))
                            children.add(counts(child, new JSONObject().fluentPut("name", child.getString("name"))
                                    .fluentPut("id", child.getString("id")).fluentPut("type", child.getIntValue("type"))));
                answer = new JSONObject().fluentPut("monitor_sdk_id", ask.getIntValue("monitor_sdk_id"))
                        .fluentPut("parent_id", ask.getString("id")).fluentPut("child_list", children);
                type = "nvrproxy-monitordepartment-ack";
                break;
            }
            case "nvrproxy-nvrchannel-config-ask":
                answer = new JSONObject().fluentPut("roomID", room).fluentPut("nvr_channel_config", new JSONArray());
                type = "nvrproxy-nvrchannel-config";
                break;
            default: return;
        }
        text(c, 2, new JSONObject().fluentPut("src_uid", proxy.getIntValue("nvr_uid")).fluentPut("nick_name", proxy.getString("nvr_nickname"))
                .fluentPut("offline_msg", 0).fluentPut("msgcallback", new JSONObject().fluentPut("msgApp", 1)
                        .fluentPut("msgType", type).fluentPut("msg", answer)));
    }

    /** The node of the tree with that id, or null. */
    private static JSONObject node(JSONObject tree, String id) {
        if (tree.getString("id").equals(id)) return tree;
        JSONArray children = tree.getJSONArray("children");
        if (children != null)
            for (JSONObject child : items(children)) {
                JSONObject n = node(child, id);
                if (n != null) return n;
            }
        return null;
    }

    /** Adds how many departments, devices and channels the node holds (dep_c, device_c, channel_c). */
    private static JSONObject counts(JSONObject node, JSONObject out) {
        int[] n = new int[5];
        if (node.getJSONArray("children") != null)
            for (JSONObject child : items(node.getJSONArray("children"))) n[child.getIntValue("type")]++;
        return out.fluentPut("dep_c", n[1]).fluentPut("device_c", n[2]).fluentPut("channel_c", n[4]);
    }

    /**
     * Enters room id (its password checked by the caller). A refusal (the room is
     * closed to newcomers) is the answer itself, a frame of type 1 [code]; else none (empty).
     */
    private byte[] enter(Client c, int id, String name) {
        leave(c);
        Room r = rooms.computeIfAbsent(id, Room::new);
        if (r.locked) {
            return new Packet().i(0).i(1).i(0).i(4).i(LOCKED).bytes();
        }
        JSONObject seedRoom = s.room(id), u = s.userByLogin(name);
        c.room = r;
        c.uid = ++nextUid;
        c.name = name;
        c.type = seedRoom != null && u != null && seedRoom.getIntValue("chair") == u.getIntValue("id") ? 1 : 0;
        send(c, 0, 2, new Packet().i(c.uid).i(0).i(BANDWIDTH).bytes());
        for (Client o : r.people.values()) {
            send(c, 0, 3, participant(o));
            send(o, 0, 3, participant(c));
        }
        r.people.put(c.uid, c);
        send(c, 0, 3, participant(c));
        send(c, 0, 5, new Packet().i(ROOM_EVENT).i(r.hostControls).bytes());
        send(c, 0, 5, new Packet().i(HOST_EVENT).i(r.maySpeak).bytes());
        for (JSONObject mould : moulds(r)) send(c, 0, 1490, mould.toJSONString().getBytes(StandardCharsets.UTF_8));
        send(c, 0, 36, streams(r));
        if (!r.board.isEmpty()) { // the board so far, restored: whiteboard data of type 2 [count][length, piece]...
            Packet all = new Packet().i(2).i(r.board.size());
            for (byte[] piece : r.board) all.i(piece.length).raw(piece);
            send(c, 2, 8, all.bytes());
        }
        for (Client o : r.people.values()) { // who broadcasts video, as a status (the app opens it then)
            if (o != c && (o.flags & CAST) != 0) send(c, 0, 10, new Packet().i(o.uid).i(CAST).b(1).bytes());
            if (o != c && (c.flags & CAST) != 0) send(o, 0, 10, new Packet().i(c.uid).i(CAST).b(1).bytes());
        }
        s.log("meeting: " + name + " (" + c.uid + ") entered room " + id);
        return new byte[0];
    }

    /**
     * What the session sent in the last ms milliseconds (audio bytes, and lines "width height frames
     * bytes"), added to its counts; answered with its network figures, type 24: no loss (nothing is
     * lost on the way here), the audio it sent in bits a second, none received (no media is carried).
     */
    private byte[] sent(Client c, long audio, int ms, String lines) {
        c.audioSent += audio;
        for (String line : lines.split("\n")) {
            String[] f = line.trim().split(" ");
            if (f.length < 4) continue;
            JSONObject size = c.videoSent.getJSONObject(f[0] + "x" + f[1]);
            if (size == null) c.videoSent.put(f[0] + "x" + f[1], size = new JSONObject().fluentPut("frames", 0L).fluentPut("bytes", 0L));
            size.put("frames", size.getLongValue("frames") + Long.parseLong(f[2]));
            size.put("bytes", size.getLongValue("bytes") + Long.parseLong(f[3]));
        }
        byte[] figures = new Packet().i(0).i(0).i(0).i(0).i(0).i(0).i((int) (audio * 8000L / Math.max(1, ms))).i(0).i(0).bytes();
        return new Packet().i(0).i(24).i(0).i(figures.length).raw(figures).bytes();
    }

    /**
     * A piece of a document c uploads (body [int length][path][int length][name][the piece], at
     * offset of size bytes): its progress goes back as type 161 [path][0, page 0, percent, 0, 0,
     * status 2]. Once whole, it is converted to pages (a picture the JDK reads becomes one JPG page;
     * another file, or an empty one, can't be converted) and the room keeps it; c hears the end as
     * callbackEWBData 0xa0 [path][first page's name][0][code: 0, or 1 not converted][url].
     */
    private void upload(Client c, int offset, int size, byte[] body) {
        java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(body).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        byte[] path = new byte[in.getInt()];
        in.get(path);
        byte[] name = new byte[in.getInt()];
        in.get(name);
        if (offset == 0) c.upload.reset();
        c.upload.write(body, in.position(), in.remaining());
        int got = c.upload.size();
        send(c, 0, 161, new Packet().i(path.length).raw(path).i(0).i(0).i(size == 0 ? 100 : (int) (got * 100L / size)).i(0).i(0).i(2).bytes());
        if (got < size) return;
        Room r = c.room;
        r.pages.put(new String(name, StandardCharsets.UTF_8), c.upload.toByteArray()); // as sent: a file to offer
        int id = 1000 * r.id + r.documents.size() + 1;
        String page = id + "_1_1.jpg";
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        try {
            java.awt.image.BufferedImage image = size == 0 ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(c.upload.toByteArray()));
            java.awt.image.BufferedImage rgb = image == null ? null : new java.awt.image.BufferedImage(image.getWidth(), image.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
            if (rgb != null) rgb.createGraphics().drawImage(image, 0, 0, null);
            if (rgb == null || !javax.imageio.ImageIO.write(rgb, "jpg", jpg)) jpg.reset();
        } catch (java.io.IOException e) {
            jpg.reset();
        }
        c.upload.reset();
        if (jpg.size() > 0) { // converted: page 1 of 1
            send(c, 0, 161, new Packet().i(path.length).raw(path).i(0).i(1).i(1).i(0).i(0).i(5).bytes());
            r.pages.put(page, jpg.toByteArray());
            r.documents.add(new JSONObject().fluentPut("id", id).fluentPut("name", new String(name, StandardCharsets.UTF_8))
                    .fluentPut("from", c.name).fluentPut("pages", 1));
        }
        byte[] src = ("doc_download/" + page).getBytes(StandardCharsets.UTF_8);
        send(c, 2, 0xa0, new Packet().i(path.length).raw(path).i(src.length).raw(src).i(0).i(jpg.size() > 0 ? 0 : 1).i(0).bytes());
        s.log("meeting: " + c.name + " uploaded " + new String(name, StandardCharsets.UTF_8) + (jpg.size() > 0 ? " as " + page : ", not converted"));
    }

    /** Leaves the room it is in, if any: the others see it go. */
    private void leave(Client c) {
        Room r = c.room;
        if (r == null) return;
        r.people.remove(c.uid);
        for (Client o : r.people.values()) o.videos.remove(c.uid);
        c.room = null;
        for (int uid : c.videos.keySet()) if (person(r, uid) != null) watched(person(r, uid));
        c.videos.clear();
        send(r, null, 0, 4, new Packet().i(c.uid).bytes());
        s.log("meeting: " + c.name + " (" + c.uid + ") left room " + r.id);
    }

    /** Ends room id's meeting: each one in it is out, and told so (type 1) but the closer, who leaves. */
    void close(int id, String closer) {
        Room r = rooms.remove(id);
        if (r == null) return;
        for (Client c : r.people.values()) {
            c.room = null;
            if (!c.name.equalsIgnoreCase(closer)) send(c, 0, 1, new Packet().i(ENDED).bytes());
        }
        s.log("meeting: room " + id + " closed");
    }

    /** Sets t's flag to value and tells the room (but not skip). */
    private void status(Client t, int flag, int value, Client skip) {
        t.flags = value != 0 ? t.flags | flag : t.flags & ~flag;
        send(t.room, skip, 0, 10, new Packet().i(t.uid).i(flag).b(value).bytes());
    }

    /** t sends video (flag VIDEO, which asks its session to) while someone in the room receives it. */
    private void watched(Client t) {
        boolean on = false;
        for (Client o : t.room.people.values()) on |= o.videos.containsKey(t.uid);
        if (on != ((t.flags & VIDEO) != 0)) status(t, VIDEO, on ? 1 : 0, null);
    }

    /** A chat line from c to everyone (to 0) or to one participant, as server command 125. */
    private void chat(Client c, int to, String html) {
        // the app sends "<a href=..>name</a>text<br>", a private line with "&nbsp;==>&nbsp;to:&nbsp;",
        // names and text HTML-escaped
        String line = html.replaceAll("<a [^>]*>[^<]*</a>", "").replaceFirst("^&nbsp;==>&nbsp;.*?:&nbsp;", "").replace("<br>", "")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
        JSONObject cmd = new JSONObject().fluentPut("cmd", "125").fluentPut("body", new JSONObject()
                .fluentPut("user_name", c.name).fluentPut("user_text", line).fluentPut("private", to != 0 ? 1 : 0));
        c.room.chat.add(new JSONObject().fluentPut("from", c.name).fluentPut("to", to).fluentPut("text", line));
        for (Client o : c.room.people.values())
            if (o != c && (to == 0 || o.uid == to)) send(o, 0, 40, new Packet().i(c.uid).raw(cmd.toJSONString().getBytes(StandardCharsets.UTF_8)).bytes());
    }

    /**
     * c's screen share (a content stream on channel 100) starts or stops for the others, and for c
     * as its echo (decode index -1: c decodes none of its own).
     */
    private void share(Client c, int on, int channel) {
        send(c.room, c, 0, 13, new Packet().i(0).i(on).i(c.uid).i(channel).bytes());
        send(c, 0, 13, new Packet().i(-1).i(on).i(c.uid).i(channel).bytes());
    }

    private static String str(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    /**
     * The room list's line for room id (the engine's stand-in asks for it at the meeting's connect),
     * "online total host name": how many are in it, its users in all (owner and members), 1 when its
     * owner is in it (else 0), and its name; then a line with its password; 404 for a room the backend
     * does not hold.
     */
    private Object[] room(int id) {
        JSONObject seedRoom = s.room(id);
        if (seedRoom == null) return new Object[] {404, "no such room"};
        Room r = rooms.computeIfAbsent(id, Room::new);
        int host = 0;
        for (Client o : r.people.values()) {
            JSONObject u = s.userByLogin(o.name);
            if (u != null && u.getIntValue("id") == seedRoom.getIntValue("owner")) host = 1;
        }
        return new Object[] {200, r.people.size() + " " + (1 + ints(seedRoom, "members").size()) + " " + host + " " + seedRoom.getString("name")
                + "\n" + seedRoom.getString("password")};
    }

    private Object[] console(Map<String, String> p, byte[] body) {
        String op = str(p, "op");
        Room r = rooms.computeIfAbsent(toInt(p.get("room")), Room::new);
        Client who = null;
        for (Client o : r.people.values()) if (o.console && o.name.equals(str(p, "user"))) who = o;
        int value = toInt(p.get("value"));
        switch (op) {
            case "join":
                if (who == null) {
                    who = new Client(++nextClient, true);
                    clients.put(who.id, who);
                    enter(who, r.id, str(p, "user"));
                }
                break;
            case "leave": if (who != null) leave(who); break;
            case "hand": if (who != null) { status(who, SELF_VOICE, value, null); status(who, HAND, value, null); } break;
            case "mic": if (who != null) { status(who, VOICE, value, null); status(who, MIC, value, null); } break;
            case "camera": if (who != null) status(who, CAST, value, null); break;
            case "chat":
                if (who != null) chat(who, toInt(p.get("to")), str(p, "text"));
                break;
            case "share": if (who != null) share(who, value, p.containsKey("channel") ? toInt(p.get("channel")) : SHARE_CHANNEL); break;
            case "photo": // a photo (type 1, after time seconds) or a snapshot (type 2) to upload
                command(r, who, new JSONObject().fluentPut("cmd", "122").fluentPut("type", value).fluentPut("count_down_time", 1000 * toInt(p.get("time"))));
                break;
            case "watch": { // NAME receives (1) or no longer receives (0) the video of participant OF
                Client t = null;
                for (Client o : r.people.values()) if (o.name.equals(str(p, "of"))) t = o;
                if (who == null || t == null) return new Object[] {400, "no such participant"};
                if (value != 0) who.videos.put(t.uid, who.videos.size()); else who.videos.remove(t.uid);
                watched(t);
                break;
            }
            case "sign": command(r, who, new JSONObject().fluentPut("cmd", "110")); break;
            case "layout": { // the room's layout templates (type 1490), then the layout request
                for (JSONObject mould : moulds(r)) send(r, who, 0, 1490, mould.toJSONString().getBytes(StandardCharsets.UTF_8));
                command(r, who, new JSONObject().fluentPut("cmd", "104"));
                break;
            }
            case "vote": {
                JSONArray options = new JSONArray();
                options.addAll(java.util.Arrays.asList(str(p, "options").split(",")));
                command(r, who, new JSONObject().fluentPut("cmd", "114").fluentPut("start", 1).fluentPut("id", r.acks.size() + 1)
                        .fluentPut("caption", str(p, "title")).fluentPut("multiple", 0).fluentPut("option", options));
                break;
            }
            case "assist": // NAME asks for remote assistance (mode 2: without the drawing board, 1: with it)
                command(r, who, new JSONObject().fluentPut("cmd", "301").fluentPut("body", new JSONObject().fluentPut("res", 0)
                        .fluentPut("mode", p.containsKey("mode") ? toInt(p.get("mode")) : 2)));
                break;
            case "file": { // the file given (the request's body), kept in the room, or the room's document of that name
                if (body.length > 0) r.pages.put(str(p, "name"), body);
                byte[] file = r.pages.get(str(p, "name")), name = str(p, "name").getBytes(StandardCharsets.UTF_8);
                if (file == null) return new Object[] {400, "no such file"};
                send(r, who, 0, 22, new Packet().i(who == null ? 0 : who.uid).i(0).i(name.length).raw(name).i(file.length).b(0).bytes());
                break;
            }
            case "invite": { // NAME invites user TO to room R, as the app does (members, then a presence message)
                JSONObject from = s.userByLogin(str(p, "user")), to = s.userByLogin(str(p, "to")), seedRoom = s.room(r.id);
                if (from == null || to == null || seedRoom == null) return new Object[] {400, "no such user or room"};
                if (role(seedRoom, to.getIntValue("id")) == 0) ints(seedRoom, "members").add(to.getIntValue("id"));
                Client inviter = new Client(0, true);
                inviter.presence = from.getIntValue("id");
                sendMsg(inviter, new JSONObject().fluentPut("arrUserId", new JSONArray().fluentAdd(to.getIntValue("id")))
                        .fluentPut("msgcallback", new JSONObject().fluentPut("msgType", "inviteMT").fluentPut("msg", new JSONObject()
                                .fluentPut("Call-ID", from.getIntValue("id") + "_" + r.id).fluentPut("roomID", r.id)
                                .fluentPut("roomName", seedRoom.getString("name")).fluentPut("roomInfo", seedRoom.getString("subject"))
                                .fluentPut("startTime", seedRoom.getString("startTime")).fluentPut("endTime", seedRoom.getString("endTime"))
                                .fluentPut("roomPass", seedRoom.getString("password")))));
                break;
            }
            case "login": { // NAME logs in elsewhere (a session the console plays), taking over unless value=0
                JSONObject u = s.userByLogin(str(p, "user"));
                if (u == null) return new Object[] {400, "no such user"};
                Client other = new Client(++nextClient, true);
                other.kickOld = !"0".equals(p.get("value"));
                clients.put(other.id, other);
                return new Object[] {200, String.valueOf(login(other, new JSONObject().fluentPut("user", u.getString("loginname"))
                        .fluentPut("pass", u.getString("password"))))};
            }
            case "presence": { // whether NAME is logged in somewhere, and the place last reported
                JSONObject u = s.userByLogin(str(p, "user"));
                if (u == null) return new Object[] {400, "no such user"};
                boolean on = false;
                for (Client o : clients.values()) on |= o.presence == u.getIntValue("id");
                return new Object[] {200, new JSONObject().fluentPut("online", on).fluentPut("latitude", u.getString("latitude"))
                        .fluentPut("longitude", u.getString("longitude")).toJSONString()};
            }
            case "lock": r.locked = value != 0; break;
            case "close": close(r.id, ""); break;
            case "state": {
                JSONArray people = new JSONArray();
                for (Client o : r.people.values())
                    people.add(new JSONObject().fluentPut("id", o.uid).fluentPut("name", o.name).fluentPut("flags", o.flags).fluentPut("type", o.type)
                            .fluentPut("audioSent", o.audioSent).fluentPut("videoSent", o.videoSent));
                return new Object[] {200, new JSONObject().fluentPut("people", people).fluentPut("chat", r.chat)
                        .fluentPut("acks", r.acks).fluentPut("moulds", r.moulds.values()).fluentPut("locked", r.locked)
                        .fluentPut("documents", r.documents).fluentPut("board", r.board.size()).fluentPut("marks", r.marks.size()).toJSONString()};
            }
            default: return new Object[] {404, "no such op: " + op};
        }
        return new Object[] {200, "ok"};
    }

    /** The room's layout templates; a 2x2 grid of those in the room when none was set. */
    private static java.util.Collection<JSONObject> moulds(Room r) {
        if (r.moulds.isEmpty()) {
            JSONArray ids = new JSONArray();
            for (Client o : r.people.values()) ids.add(o.uid);
            r.moulds.put(0, new JSONObject().fluentPut("mouldid", 0).fluentPut("mouldname", "Grid").fluentPut("mouldType", 0)
                    .fluentPut("width", 1280).fluentPut("height", 720).fluentPut("fps", 25).fluentPut("auto", 1)
                    .fluentPut("autoVCount", 4).fluentPut("arr_UID", ids).fluentPut("arr_exclude_loop_uid", new JSONArray())
                    .fluentPut("arr_stream", new JSONArray()).fluentPut("arr_videoRect", new JSONArray()));
        }
        return r.moulds.values();
    }

    /**
     * Type 36, the streams a participant may receive: the room's layouts, each as a stream of its
     * size [id, width, height, fps, codec 0 (H.264)], after the one received (the first).
     */
    private static byte[] streams(Room r) {
        Packet p = new Packet().i(moulds(r).iterator().next().getIntValue("mouldid")).i(r.moulds.size());
        for (JSONObject m : r.moulds.values())
            p.i(m.getIntValue("mouldid")).i(m.getIntValue("width")).i(m.getIntValue("height")).i(m.getIntValue("fps")).i(0);
        return p.bytes();
    }

    /** A server command to everyone in the room; from the console participant, when one is named. */
    private void command(Room r, Client from, JSONObject cmd) {
        send(r, from, 0, 40, new Packet().i(from == null ? 0 : from.uid).raw(cmd.toJSONString().getBytes(StandardCharsets.UTF_8)).bytes());
    }

    /** The participant with meeting id uid in room r, or null. */
    private static Client person(Room r, int uid) {
        return r == null ? null : r.people.get(uid);
    }

    /** Packet type 3 for c: id, flags, two ints, type, channel 0 (a phone), name, sequence, a short, no extra text. */
    private static byte[] participant(Client c) {
        byte[] name = c.name.getBytes(StandardCharsets.UTF_8);
        return new Packet().i(c.uid).i(c.flags).i(0).i(0).i(c.type).i(0).i(name.length).raw(name).i(1).b(0).b(0).i(0).bytes();
    }

    private void text(Client c, int cmd, JSONObject json) {
        byte[] t = json.toJSONString().getBytes(StandardCharsets.UTF_8);
        send(c, 1, cmd, t);
    }

    /** A packet to everyone in room r but skip. */
    private void send(Room r, Client skip, int kind, int a, byte[] data) {
        if (r != null) for (Client o : r.people.values()) if (o != skip) send(o, kind, a, data);
    }

    /** Queues a frame for c (a console participant's are dropped) and wakes its poll. */
    private void send(Client c, int kind, int a, byte[] data) {
        if (c.console) return;
        c.events.writeBytes(new Packet().i(kind).i(a).i(0).i(data.length).raw(data).bytes());
        s.notifyAll();
    }

    /** The client's events, waiting up to 5 s for some (the caller holds the State lock). */
    private byte[] poll(Client c) {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (c.events.size() == 0 && System.currentTimeMillis() < end && clients.get(c.id) == c)
                s.wait(Math.max(1, end - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        byte[] out = c.events.toByteArray();
        c.events.reset();
        return out;
    }

    /** Little-endian packet builder. */
    static class Packet {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Packet i(int v) {
            for (int k = 0; k < 4; k++) out.write(v >> (8 * k));
            return this;
        }

        Packet b(int v) {
            out.write(v);
            return this;
        }

        Packet raw(byte[] data) {
            out.writeBytes(data);
            return this;
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
