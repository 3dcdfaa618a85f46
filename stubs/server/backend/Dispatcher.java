/*
 * Stand-in for the meeting backend's request handling (see backend.BackendServer): answers each
 * call of the app from backend.State, in the shapes the app's parsers read.
 *
 * /mcu/...: the meeting server's stand-in (backend.MeetingServer).
 * /meetapi/dispatch?method=M&... (params in the query, as HttpHelper sends them; a form body works too)
 *  M (= string resource imm_api_method_M) | params                               | answer
 *  login                 | username ("org|name", phone, e-mail), password (plain/md5), [ismd5, clientId]
 *                        | return 200 loginInfo{userId,deptId,username,loginname,nickname,password,mailaddr,mphone,usernumber,orgnumber};
 *                        |   400 no such user, 405 wrong password, 406 disabled. password: plain, or MD5 (upper) when ismd5 was sent
 *  user_login_third_party| same as login, but 404 disabled (the account cancelled, as the login form reads it)
 *  room_info_third_party | cid (meeting serial or room number) | return 200 roomid, password; 400
 *  join_room_get         | userId, [mobiles]      | return 200 roomInfo[Room] (owned, member, invited by phone, public)
 *  join_room_search      | userId, searchValue    | return 200 roomInfo[Room] (visible rooms whose name/number/serial match)
 *  host_room_get         | userId                 | return 200 roomInfo[Room] (owned)
 *  room_join_verify_rt   | roomKey, roompass, [userId] | return 200 roomLoginMode, roomId, roomName, userRole, startTime, endTime
 *                        |   (the user is then in the room); 400 no room, 405 wrong password, 406 members only, 407 ended
 *  room_exists_course    | userId                 | return 200 (owns a scheduled room not yet ended) / 405
 *  room_create_fee       | userId, roomType, roomStd, roomUCount | return feeInfo{userId,userBalance,currentFee,price,priceUnit,afterFeeBalance}
 *  room_create           | userId, roomName, startTime, endTime, [roomType], roomStd, roomUCount, [roomSubject], roomInvites
 *                        |   (ids, names, phones or e-mails) | return 200 roomId, password; 400, 402 balance too low (personal users pay), 406 over limit
 *  room_edit_info        | userId, roompass, defRoomName | return 200 (the user's default room)
 *  room_info_user        | roomId, [courseId]     | return 200 userList[{name,username,userRole}]
 *  room_prem             | roomId                 | return 200 arr_user[{userId,nickname,username}] (members)
 *  remove_prem_room      | roomId, userId (list)  | return 200
 *  remove_create_room    | roomId, userId         | return 200; 400; 405 not the owner
 *  invite                | userId, roomId, attendees (ids/phones) | return 200; 400
 *  room_get_limits       | userId                 | return 200 freeUser,maxBandwidth,maxMcu,maxUser,maxVideo
 *  org_user_cancmt       | userId                 | return 200 canFlash,canMt,canSip,canSms,canMixScreen,mtLimitMode
 *  contacts_depart_root_get | userId              | return 200 rootDeptList[{id 0,name,deptInfoList,deptUserList},{id -200,..},{id -100,..}]
 *  contacts_depart_get   | userId, deptId         | return 200 deptInfoList[{id,name,grade,pid,orgId}], deptUserList[{id,nickname,username,truename,mail,mphone,orgId,deptId,contact}]
 *  find_user             | userId, username       | return 200 arr_user[{userId,nickname,truename,deptId,username}]; 400 no match
 *  contacts_org_edit     | uid, name, contact, [id] | return 200 rtId; 400 name taken
 *  contacts_org_remove   | ids                    | return 200
 *  contacts_get          | userId                 | return 200 contacts[{ID,NAME,GRADE,CONTACT_LIST[{ID,NAME,MPHONE,ORDER_INDEX,MEMO,IS_ONLINE}]}]
 *                        |   (the user's groups, then "Ungrouped", id 0; none when the user has no contacts)
 *  contact_edit          | name, mphone, id | userId, [groups] | return 200 rtId; 400
 *  contact_remove        | ids                    | return 200
 *  contact_groups        | contactId              | return 200 groupInfo[{gid,gname,ggrade}]
 *  contact_group_get     | userId                 | return 200 groupInfo[...]
 *  contact_group_edit    | [userId], gid (0 = new), name | return 200 rtId; 400 name taken
 *  contact_group_remove  | gid                    | return 200
 *  contacts_sync         | userId, contacts ({"contacts":[{name,mphone,group,memo}]}) | return 200
 *  user_get              | userId                 | return 200 userInfo{userId,username,nickname,password,mphone,email,balance,usernumber,roomInfo[{roomId,roomName,roomPass,roomRemark,isCourseRoom}]}
 *  user_edit             | userId, nickname, email, password | return 200
 *  verifycode_get        | mphone                 | return 200 verifycode (SMS code); 400 phone registered
 *  user_register_rt      | mphone, email, password | return 200 userId; 400 registered, 405 no code sent
 *  user_send_dynamic_pass| username               | return 200 userPass (md5), dynamicPass (SMS code), username; 400
 *  user_edit_pass        | username, pass         | return 200; 400; 405 no code sent
 *  user_fee_recharge     | userId, sid, pass      | return 200 balance; 400 no card, 405 void, 406 used, 407 wrong password
 *  user_fee_recharge_get | userId, startDate, endDate | return 200 rechargeInfo[{rechareType,rechareTime,rechareMoney,rechareBalance}]
 *  other                 |                        | return 404
 * /meetapi/getlogintype  -> {"code":200,"msg","data":"pwd"|"code"}
 * /meetapi/getsmscode    (form username, password md5) -> {"code":200,"msg","data":{tel,smscode,adm,countdown}}; 400; 401 wrong password
 * /acenter/dbcall.action?data={"method":N,...} -> 14116 ACTIVECENTERDBCALL{method,address (this server),extern_address};
 *   14157 ACTIVECENTERDBCALL{method,is_encry}; 14142 {url (upload),is_disable}; 14158 ACTIVECENTERDBCALL{method,url (snapshot)};
 *   14132 (location) ACTIVECENTERDBCALL{method,ret,vds_range}; 14015 {arrNvrUser[{nvr_uid,nvr_uname,nvr_nickname}]};
 *   14110 roomID -> ACTIVECENTERDBCALL{method,arr_mould: (text) {IA_ROOMNAME,IA_ROOMID,IA_START_VALID_TIME,
 *   IA_END_VALID_TIME,IA_MEETING_PERIOD (0 a permanent room, 1 a one-off),IA_R_PWD_NORMAL}};
 *   91016 body{roomID,AUTH_UID,AUTH_PASS,isClose} -> the user leaves the room (with isClose 1, the room's
 *   chair ends its meeting for all), ACTIVECENTERDBCALL{method,ret};
 *   ?cmdid=901&classid=R -> {"ret":"1"|"0"}; other -> ACTIVECENTERDBCALLERROR{res:-1}
 * /update/...?oem=P      -> "P|<version>|<notes>|<apk url>"     .../sendsms data=<json> -> "success"
 * /update/<apk>          -> the package of that version (seed "version": name a.b.c.N, N the version code)
 * /upload (multipart)    -> {"res":0,"msg","url"}                /files/N -> the uploaded bytes
 * /rcs_upload/fileapi/ (multipart: the meeting screen's photos) -> {"res":1,"msg","url"}
 * /rcs_upload/snapshot (multipart: the meeting screen's snapshots) -> {"code":200,"res":0,"msg","url"}
 * .../rec_upload/fileapi?data=<json> (multipart) -> ACTIVECENTERDBCALL{"body":{"res":0,"msg","url"}}, the file kept as for /upload
 * .../cugauth (uname, pass in Base64) -> ACTIVECENTERDBCALL{"res":0,"pass":Base64} | ACTIVECENTERDBCALLERROR{"res":1}
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static backend.State.*;

class Dispatcher {
    private final State s;
    /** The meeting server's stand-in, under /mcu/. */
    final MeetingServer meeting;

    Dispatcher(State state) {
        this.s = state;
        this.meeting = new MeetingServer(state);
    }

    /** {http status, reply text or bytes} */
    Object[] route(String path, Map<String, String> p, String own, byte[] body) {
        if (path.endsWith("/meetapi/dispatch")) return ok(dispatch(p.getOrDefault("method", ""), p).toJSONString());
        if (path.endsWith("/meetapi/getlogintype"))
            return ok(new JSONObject().fluentPut("code", 200).fluentPut("msg", "ok").fluentPut("data", s.seed.getString("loginType")).toJSONString());
        if (path.endsWith("/meetapi/getsmscode")) return ok(smsCode(p).toJSONString());
        if (path.endsWith("/acenter/dbcall.action")) return ok(dbcall(p, own));
        if (path.startsWith("/update/")) return update(path, p, own);
        if (path.endsWith("/sendsms")) {
            s.sms.add(new JSONObject().fluentPut("path", path).fluentPut("data", p.get("data")).fluentPut("time", now()));
            s.log("SMS sent: " + p.get("data"));
            return ok("success");
        }
        if (path.endsWith("/cugauth")) return ok(cugAuth(p));
        if (path.equals("/upload")) return ok(upload(body, own).toJSONString());
        if (path.equals("/rcs_upload/fileapi/")) return ok(upload(body, own).fluentPut("res", 1).toJSONString());
        if (path.equals("/rcs_upload/snapshot")) return ok(upload(body, own).fluentPut("code", 200).toJSONString());
        // the recorder's uploads (app.upload3.FileUploader adds this path to the upload address): kept
        // like any upload, answered in the dbcall form its parser reads
        if (path.endsWith("/rec_upload/fileapi"))
            return ok("ACTIVECENTERDBCALL" + new JSONObject().fluentPut("body", upload(body, own)).toJSONString());
        if (path.startsWith("/mcu/")) return meeting.route(path.substring(5), p, body);
        if (path.startsWith("/files/") && s.files.containsKey(toInt(path.substring(7))))
            return new Object[] {200, s.files.get(toInt(path.substring(7)))};
        return new Object[] {404, "not found"};
    }

    private static Object[] ok(String text) {
        return new Object[] {200, text};
    }

    private static JSONObject ret(int code) {
        return new JSONObject().fluentPut("return", code);
    }

    JSONObject dispatch(String method, Map<String, String> p) {
        int userId = toInt(p.get("userId"));
        JSONObject u = s.user(userId);
        switch (method) {
            case "login": return login(p, 406); // a disabled account: "not valid" to the main screen's login panel
            case "user_login_third_party": return login(p, 404); // "cancelled" to the login form (UserLoginActivity)
            case "room_info_third_party": {
                JSONObject r = s.roomByKey(str(p, "cid"));
                return r == null ? ret(400) : ret(200).fluentPut("roomid", r.getIntValue("id")).fluentPut("password", r.getString("password"));
            }
            case "join_room_get":
            case "join_room_search":
            case "host_room_get": return roomList(method, u, userId, p);
            case "room_join_verify_rt": return verify(p, userId);
            case "room_exists_course": {
                if (u == null) return ret(400);
                for (JSONObject r : all(s.rooms, "owner", userId))
                    if (r.getIntValue("permanent") == 0 && !ended(r)) return ret(200);
                return ret(405);
            }
            case "room_create_fee": {
                if (u == null) return ret(400);
                double price = price(p), fee = price * toInt(p.get("roomUCount")), balance = u.getDoubleValue("balance");
                return ret(200).fluentPut("feeInfo", new JSONObject().fluentPut("userId", userId).fluentPut("userBalance", balance)
                        .fluentPut("currentFee", fee).fluentPut("price", price).fluentPut("priceUnit", s.seed.getString("priceUnit"))
                        .fluentPut("afterFeeBalance", balance - fee));
            }
            case "room_create": return createRoom(u, p);
            case "room_edit_info": {
                if (u == null) return ret(400);
                JSONObject r = null;
                for (JSONObject o : all(s.rooms, "owner", userId)) if (o.getIntValue("isDefault") == 1) r = o;
                if (r == null) r = newRoom(u, str(p, "defRoomName"), 1, 10);
                r.fluentPut("isDefault", 1).fluentPut("name", str(p, "defRoomName")).fluentPut("password", str(p, "roompass"));
                return ret(200);
            }
            case "room_info_user": {
                JSONObject r = s.room(toInt(p.get("roomId")));
                JSONArray list = new JSONArray();
                if (r != null) {
                    List<Integer> ids = new ArrayList<>();
                    ids.add(r.getIntValue("owner"));
                    for (Object m : ints(r, "members")) ids.add(((Number) m).intValue());
                    for (int id : ids) {
                        JSONObject m = s.user(id);
                        if (m != null) list.add(new JSONObject().fluentPut("name", m.getString("nickname"))
                                .fluentPut("username", m.getString("loginname")).fluentPut("userRole", role(r, id)));
                    }
                }
                return ret(r == null ? 400 : 200).fluentPut("userList", list);
            }
            case "room_prem": {
                JSONObject r = s.room(toInt(p.get("roomId")));
                JSONArray list = new JSONArray();
                if (r != null) for (Object m : ints(r, "members")) {
                    JSONObject mu = s.user(((Number) m).intValue());
                    if (mu != null) list.add(new JSONObject().fluentPut("userId", mu.getIntValue("id"))
                            .fluentPut("nickname", mu.getString("nickname")).fluentPut("username", mu.getString("loginname")));
                }
                return ret(r == null ? 400 : 200).fluentPut("arr_user", list);
            }
            case "remove_prem_room": {
                JSONObject r = s.room(toInt(p.get("roomId")));
                if (r == null) return ret(400);
                for (String id : str(p, "userId").split("[,\\s]+")) remove(ints(r, "members"), toInt(id));
                return ret(200);
            }
            case "remove_create_room": {
                JSONObject r = s.room(toInt(p.get("roomId")));
                if (r == null) return ret(400);
                if (r.getIntValue("owner") != userId) return ret(405);
                s.rooms.remove(r);
                return ret(200);
            }
            case "invite": {
                JSONObject r = s.room(toInt(p.get("roomId")));
                if (r == null) return ret(400);
                addInvitees(r, str(p, "attendees"));
                return ret(200);
            }
            case "room_get_limits": return u == null ? ret(400) : ret(200).fluentPutAll(s.orgValue(u, "limits"));
            case "org_user_cancmt": return u == null ? ret(400) : ret(200).fluentPutAll(s.orgValue(u, "rights"));
            case "contacts_depart_root_get": return u == null ? ret(400) : orgRoot(u);
            case "contacts_depart_get": {
                if (u == null) return ret(400);
                int org = u.getIntValue("orgId"), dept = toInt(p.get("deptId"));
                return ret(200).fluentPut("deptInfoList", depts(org, dept)).fluentPut("deptUserList", deptUsers(org, dept));
            }
            case "find_user": {
                if (u == null) return ret(400);
                String q = str(p, "username").toLowerCase();
                JSONArray list = new JSONArray();
                for (JSONObject m : all(s.users, "orgId", u.getIntValue("orgId"))) {
                    String text = (m.getString("loginname") + " " + m.getString("nickname") + " " + m.getString("truename") + " " + m.getString("mphone")).toLowerCase();
                    if (text.contains(q)) list.add(new JSONObject().fluentPut("userId", m.getIntValue("id")).fluentPut("nickname", m.getString("nickname"))
                            .fluentPut("truename", m.getString("truename")).fluentPut("deptId", m.getIntValue("deptId")).fluentPut("username", m.getString("loginname")));
                }
                return list.isEmpty() ? ret(400) : ret(200).fluentPut("arr_user", list); // 400: no matching user
            }
            case "contacts_org_edit": {
                int uid = toInt(p.get("uid")), id = toInt(p.get("id"));
                for (JSONObject c : all(s.outer, "owner", uid))
                    if (c.getIntValue("id") != id && str(p, "name").equals(c.getString("name"))) return ret(400);
                JSONObject c = id > 0 ? find(s.outer, "id", id) : null;
                if (c == null) {
                    c = new JSONObject().fluentPut("id", nextId(s.outer)).fluentPut("owner", uid).fluentPut("kind", -200);
                    s.outer.add(c);
                }
                c.fluentPut("name", str(p, "name")).fluentPut("contact", str(p, "contact"));
                return ret(200).fluentPut("rtId", c.getIntValue("id"));
            }
            case "contacts_org_remove":
                for (String id : str(p, "ids").split("[,\\s]+")) s.outer.remove(find(s.outer, "id", toInt(id)));
                return ret(200);
            case "contacts_get": return u == null ? ret(400) : contacts(userId);
            case "contact_edit": {
                int id = toInt(p.get("id"));
                JSONObject c = id > 0 ? find(s.contacts, "id", id) : null;
                if (id > 0 && c == null || id <= 0 && u == null) return ret(400);
                if (c == null) {
                    c = new JSONObject().fluentPut("id", nextId(s.contacts)).fluentPut("owner", userId).fluentPut("memo", "");
                    s.contacts.add(c);
                }
                JSONArray gs = new JSONArray();
                for (String g : str(p, "groups").split("[,\\s]+")) if (toInt(g) > 0) gs.add(toInt(g));
                c.fluentPut("name", str(p, "name")).fluentPut("mphone", str(p, "mphone")).fluentPut("groups", gs);
                return ret(200).fluentPut("rtId", c.getIntValue("id"));
            }
            case "contact_remove":
                for (String id : str(p, "ids").split("[,\\s]+")) s.contacts.remove(find(s.contacts, "id", toInt(id)));
                return ret(200);
            case "contact_groups": {
                JSONObject c = find(s.contacts, "id", toInt(p.get("contactId")));
                if (c == null) return ret(400);
                JSONArray list = new JSONArray();
                for (Object g : ints(c, "groups")) {
                    JSONObject gr = find(s.groups, "id", g);
                    if (gr != null) list.add(group(gr));
                }
                return ret(200).fluentPut("groupInfo", list);
            }
            case "contact_group_get": {
                if (u == null) return ret(400);
                JSONArray list = new JSONArray();
                for (JSONObject g : all(s.groups, "owner", userId)) list.add(group(g));
                return ret(200).fluentPut("groupInfo", list);
            }
            case "contact_group_edit": {
                int gid = toInt(p.get("gid"));
                JSONObject g = gid > 0 ? find(s.groups, "id", gid) : null;
                if (gid > 0 && g == null || gid <= 0 && u == null) return ret(400);
                int owner = g != null ? g.getIntValue("owner") : userId;
                for (JSONObject o : all(s.groups, "owner", owner))
                    if (o.getIntValue("id") != gid && str(p, "name").equals(o.getString("name"))) return ret(400);
                if (g == null) {
                    g = new JSONObject().fluentPut("id", nextId(s.groups)).fluentPut("owner", owner).fluentPut("grade", 0);
                    s.groups.add(g);
                }
                g.put("name", str(p, "name"));
                return ret(200).fluentPut("rtId", g.getIntValue("id"));
            }
            case "contact_group_remove": {
                int gid = toInt(p.get("gid"));
                s.groups.remove(find(s.groups, "id", gid));
                for (JSONObject c : items(s.contacts)) remove(ints(c, "groups"), gid);
                return ret(200);
            }
            case "contacts_sync": {
                if (u == null) return ret(400);
                JSONArray list;
                try {
                    list = JSON.parseObject(str(p, "contacts")).getJSONArray("contacts");
                } catch (RuntimeException e) {
                    return ret(401);
                }
                for (JSONObject c : items(list == null ? new JSONArray() : list)) {
                    boolean known = false;
                    for (JSONObject o : all(s.contacts, "owner", userId)) known |= o.getString("mphone").equals(c.getString("mphone"));
                    if (!known) s.contacts.add(new JSONObject().fluentPut("id", nextId(s.contacts)).fluentPut("owner", userId)
                            .fluentPut("name", c.getString("name")).fluentPut("mphone", c.getString("mphone"))
                            .fluentPut("memo", c.getString("memo") == null ? "" : c.getString("memo")).fluentPut("groups", new JSONArray()));
                }
                return ret(200);
            }
            case "user_get": {
                if (u == null) return ret(400);
                JSONArray rooms = new JSONArray();
                for (JSONObject r : all(s.rooms, "owner", userId))
                    rooms.add(new JSONObject().fluentPut("roomId", r.getIntValue("id")).fluentPut("roomName", r.getString("name"))
                            .fluentPut("roomPass", r.getString("password")).fluentPut("roomRemark", r.getString("subject"))
                            .fluentPut("isCourseRoom", r.getIntValue("isDefault") == 1 ? 0 : 1));
                return ret(200).fluentPut("userInfo", new JSONObject().fluentPut("userId", userId).fluentPut("username", u.getString("loginname"))
                        .fluentPut("nickname", u.getString("nickname")).fluentPut("password", u.getString("password"))
                        .fluentPut("mphone", u.getString("mphone")).fluentPut("email", u.getString("email"))
                        .fluentPut("balance", u.getDoubleValue("balance")).fluentPut("usernumber", u.getString("usernumber")).fluentPut("roomInfo", rooms));
            }
            case "user_edit": {
                if (u == null) return ret(400);
                for (String k : new String[] {"nickname", "email", "password"})
                    if (p.containsKey(k) && !(k.equals("password") && p.get(k).isEmpty())) u.put(k, p.get(k));
                return ret(200);
            }
            case "verifycode_get": {
                String phone = str(p, "mphone");
                if (phone.isEmpty()) return ret(401);
                if (s.userByPhone(phone) != null) return ret(400);
                return ret(200).fluentPut("verifycode", s.issueCode("reg:" + phone, phone));
            }
            case "user_register_rt": {
                String phone = str(p, "mphone");
                if (phone.isEmpty() || s.userByPhone(phone) != null || s.userByLogin(phone) != null) return ret(400);
                if (!s.codeIssued("reg:" + phone)) return ret(405);
                s.codes.remove("reg:" + phone);
                int id = nextId(s.users);
                s.users.add(new JSONObject().fluentPut("id", id).fluentPut("loginname", phone).fluentPut("password", str(p, "password"))
                        .fluentPut("nickname", phone).fluentPut("truename", "").fluentPut("mphone", phone).fluentPut("email", str(p, "email"))
                        .fluentPut("orgId", 0).fluentPut("deptId", 0).fluentPut("balance", 0.0).fluentPut("usernumber", String.valueOf(id)));
                return ret(200).fluentPut("userId", id);
            }
            case "user_send_dynamic_pass": {
                JSONObject du = s.userByLogin(str(p, "username"));
                if (du == null) return ret(400);
                return ret(200).fluentPut("userPass", md5(du.getString("password")).toUpperCase())
                        .fluentPut("dynamicPass", s.issueCode("pw:" + du.getIntValue("id"), du.getString("mphone")))
                        .fluentPut("username", du.getString("loginname"));
            }
            case "user_edit_pass": {
                JSONObject du = s.userByLogin(str(p, "username"));
                if (du == null) return ret(400);
                if (!s.codeIssued("pw:" + du.getIntValue("id")) || str(p, "pass").isEmpty()) return ret(405);
                s.codes.remove("pw:" + du.getIntValue("id"));
                du.put("password", str(p, "pass"));
                return ret(200);
            }
            case "user_fee_recharge": {
                if (u == null) return ret(400);
                JSONObject card = find(s.cards, "sid", str(p, "sid"));
                if (card == null) return ret(400);
                if (!str(p, "pass").equals(card.getString("pass"))) return ret(407);
                if ("void".equals(card.getString("state"))) return ret(405);
                if ("used".equals(card.getString("state"))) return ret(406);
                double balance = u.getDoubleValue("balance") + card.getDoubleValue("amount");
                u.put("balance", balance);
                card.fluentPut("state", "used").fluentPut("userId", userId);
                record(userId, 1, card.getDoubleValue("amount"), balance);
                return ret(200).fluentPut("balance", balance);
            }
            case "user_fee_recharge_get": {
                if (u == null) return ret(400);
                String from = str(p, "startDate"), to = str(p, "endDate");
                JSONArray list = new JSONArray();
                for (JSONObject r : all(s.recharges, "userId", userId)) {
                    String day = r.getString("time").substring(0, 10);
                    if ((from.length() < 10 || day.compareTo(from.substring(0, 10)) >= 0) && (to.length() < 10 || day.compareTo(to.substring(0, 10)) <= 0))
                        list.add(new JSONObject().fluentPut("rechareType", r.getIntValue("type")).fluentPut("rechareTime", r.getString("time"))
                                .fluentPut("rechareMoney", r.getDoubleValue("money")).fluentPut("rechareBalance", r.getDoubleValue("balance")));
                }
                return ret(200).fluentPut("rechargeInfo", list);
            }
            default: return ret(404).fluentPut("msg", "unknown method " + method);
        }
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private JSONObject login(Map<String, String> p, int disabled) {
        JSONObject u = s.userByLogin(str(p, "username"));
        if (u == null) return ret(400);
        if (u.getBooleanValue("disabled")) return ret(disabled);
        if (!passwordOk(u, p.get("password"))) return ret(405);
        if (!str(p, "clientId").isEmpty()) u.put("clientId", str(p, "clientId"));
        JSONObject org = s.org(u.getIntValue("orgId"));
        String pw = p.containsKey("ismd5") ? md5(u.getString("password")).toUpperCase() : u.getString("password");
        return ret(200).fluentPut("loginInfo", new JSONObject().fluentPut("userId", u.getIntValue("id")).fluentPut("deptId", u.getIntValue("deptId"))
                .fluentPut("username", u.getString("loginname")).fluentPut("loginname", u.getString("loginname"))
                .fluentPut("nickname", u.getString("nickname")).fluentPut("password", pw).fluentPut("mailaddr", u.getString("email"))
                .fluentPut("mphone", u.getString("mphone")).fluentPut("usernumber", u.getString("usernumber"))
                .fluentPut("orgnumber", org == null ? "" : org.getString("number")));
    }

    private JSONObject roomList(String method, JSONObject u, int userId, Map<String, String> p) {
        if (u == null) return ret(400);
        String q = str(p, "searchValue").toLowerCase();
        List<String> mobiles = new ArrayList<>(List.of(str(p, "mobiles").split("[,;\\s]+")));
        mobiles.add(u.getString("mphone"));
        JSONArray list = new JSONArray();
        for (JSONObject r : items(s.rooms)) {
            int role = role(r, userId);
            boolean invited = false;
            for (Object m : ints(r, "invited")) invited |= mobiles.contains(String.valueOf(m)) && !String.valueOf(m).isEmpty();
            boolean show = method.equals("host_room_get") ? role == 1 : role > 0 || invited || r.getIntValue("public") == 1;
            if (method.equals("join_room_search"))
                show &= (r.getString("name") + " " + r.getIntValue("id") + " " + r.getString("cid")).toLowerCase().contains(q);
            if (show) list.add(roomInfo(r, role > 0 ? role : invited ? 2 : 0));
        }
        return ret(200).fluentPut("roomInfo", list);
    }

    /** A room in the Room form the lists carry; the password only for its owner and members. */
    private JSONObject roomInfo(JSONObject r, int role) {
        JSONObject owner = s.user(r.getIntValue("owner"));
        JSONArray online = ints(r, "online");
        int perm = r.getIntValue("permanent");
        return new JSONObject().fluentPut("roomId", r.getIntValue("id")).fluentPut("roomName", r.getString("name"))
                .fluentPut("roomPass", role > 0 ? r.getString("password") : "").fluentPut("startTime", r.getString("startTime"))
                .fluentPut("endTime", r.getString("endTime")).fluentPut("roomSubject", r.getString("subject"))
                .fluentPut("meetingSerial", r.getString("cid")).fluentPut("courseId", perm == 1 ? 0 : r.getIntValue("id"))
                .fluentPut("isPermRoom", perm).fluentPut("isPermanent", perm).fluentPut("userRole", role)
                .fluentPut("onlineUser", online.size()).fluentPut("hostStatus", has(online, r.getIntValue("owner")) ? 1 : 0)
                .fluentPut("hostName", owner == null ? "" : owner.getString("nickname")).fluentPut("hostPass", "")
                .fluentPut("isDefaultRoom", r.getIntValue("isDefault")).fluentPut("roomType", r.getIntValue("type"))
                .fluentPut("creatId", String.valueOf(r.getIntValue("owner"))).fluentPut("nTotalUser", r.getIntValue("maxUser"))
                .fluentPut("nTOnline", online.size()).fluentPut("isPublic", r.getIntValue("public"));
    }

    private JSONObject verify(Map<String, String> p, int userId) {
        JSONObject r = s.roomByKey(str(p, "roomKey"));
        if (r == null) return ret(400);
        int role = role(r, userId);
        String pw = r.getString("password");
        if (role != 1 && !pw.isEmpty() && !pw.equals(str(p, "roompass"))) return ret(405);
        if (r.getIntValue("loginMode") == 1 && role == 0) return ret(406);
        if (ended(r)) return ret(407);
        if (userId > 0 && !has(ints(r, "online"), userId)) ints(r, "online").add(userId);
        return ret(200).fluentPut("roomLoginMode", r.getIntValue("loginMode")).fluentPut("roomId", r.getIntValue("id"))
                .fluentPut("roomName", r.getString("name")).fluentPut("userRole", role)
                .fluentPut("startTime", r.getString("startTime")).fluentPut("endTime", r.getString("endTime"));
    }

    private double price(Map<String, String> p) {
        JSONObject prices = s.seed.getJSONObject("prices");
        return prices.containsKey(str(p, "roomStd")) ? prices.getDoubleValue(str(p, "roomStd")) : prices.getDoubleValue("384");
    }

    private JSONObject createRoom(JSONObject u, Map<String, String> p) {
        if (u == null) return ret(400);
        int count = toInt(p.get("roomUCount"));
        if (count > s.orgValue(u, "limits").getIntValue("maxUser")) return ret(406);
        if (u.getIntValue("orgId") == 0) {
            double fee = price(p) * count, balance = u.getDoubleValue("balance");
            if (balance < fee) return ret(402);
            u.put("balance", balance - fee);
            record(u.getIntValue("id"), 2, -fee, balance - fee);
        }
        JSONObject r = newRoom(u, str(p, "roomName"), 0, count);
        int type = toInt(p.get("roomType"));
        r.fluentPut("type", type > 0 ? type : 2).fluentPut("std", toInt(p.get("roomStd"))).fluentPut("subject", str(p, "roomSubject"))
                .fluentPut("startTime", str(p, "startTime")).fluentPut("endTime", str(p, "endTime"));
        addInvitees(r, str(p, "roomInvites"));
        return ret(200).fluentPut("roomId", r.getIntValue("id")).fluentPut("password", r.getString("password"));
    }

    private JSONObject newRoom(JSONObject owner, String name, int permanent, int maxUser) {
        int id = Math.max(nextId(s.rooms), 1000);
        JSONObject r = new JSONObject().fluentPut("id", id).fluentPut("cid", "80" + id).fluentPut("name", name)
                .fluentPut("owner", owner.getIntValue("id")).fluentPut("password", s.newRoomPassword())
                .fluentPut("members", new JSONArray()).fluentPut("invited", new JSONArray()).fluentPut("online", new JSONArray())
                .fluentPut("permanent", permanent).fluentPut("isDefault", 0).fluentPut("public", 0).fluentPut("loginMode", 2)
                .fluentPut("type", 2).fluentPut("std", 384).fluentPut("maxUser", maxUser)
                .fluentPut("startTime", "").fluentPut("endTime", "").fluentPut("subject", "");
        s.rooms.add(r);
        return r;
    }

    /** Ids, login names, phones or e-mails of users become members; other words are kept as invited addresses. */
    private void addInvitees(JSONObject r, String list) {
        for (String t : list.split("[,;\\s]+")) {
            if (t.isEmpty()) continue;
            JSONObject m = s.user(toInt(t));
            if (m == null) m = s.userByLogin(t);
            if (m == null) {
                if (!ints(r, "invited").contains(t)) ints(r, "invited").add(t);
            } else if (role(r, m.getIntValue("id")) == 0) {
                ints(r, "members").add(m.getIntValue("id"));
            }
        }
    }

    private void record(int userId, int type, double money, double balance) {
        s.recharges.add(new JSONObject().fluentPut("userId", userId).fluentPut("type", type).fluentPut("time", now())
                .fluentPut("money", money).fluentPut("balance", balance));
    }

    private JSONObject orgRoot(JSONObject u) {
        int org = u.getIntValue("orgId"), id = u.getIntValue("id");
        JSONObject o = s.org(org);
        JSONArray root = new JSONArray();
        root.add(new JSONObject().fluentPut("id", 0).fluentPut("name", o == null ? "" : o.getString("name"))
                .fluentPut("deptInfoList", depts(org, 0)).fluentPut("deptUserList", org == 0 ? new JSONArray() : deptUsers(org, 0)));
        for (int kind : new int[] {-200, -100}) {
            JSONArray list = new JSONArray();
            for (JSONObject c : all(s.outer, "owner", id))
                if (c.getIntValue("kind") == kind) list.add(new JSONObject().fluentPut("id", c.getIntValue("id")).fluentPut("nickname", c.getString("name"))
                        .fluentPut("truename", c.getString("name")).fluentPut("contact", c.getString("contact")).fluentPut("deptId", kind));
            root.add(new JSONObject().fluentPut("id", kind).fluentPut("deptUserList", list));
        }
        return ret(200).fluentPut("rootDeptList", root);
    }

    private JSONArray depts(int org, int parent) {
        JSONArray list = new JSONArray();
        for (JSONObject d : all(s.depts, "orgId", org))
            if (d.getIntValue("pid") == parent) list.add(new JSONObject().fluentPut("id", d.getIntValue("id")).fluentPut("name", d.getString("name"))
                    .fluentPut("grade", d.getIntValue("grade")).fluentPut("pid", parent).fluentPut("orgId", org));
        return list;
    }

    private JSONArray deptUsers(int org, int dept) {
        JSONArray list = new JSONArray();
        for (JSONObject m : all(s.users, "orgId", org))
            if (m.getIntValue("deptId") == dept) list.add(new JSONObject().fluentPut("id", m.getIntValue("id")).fluentPut("nickname", m.getString("nickname"))
                    .fluentPut("username", m.getString("loginname")).fluentPut("truename", m.getString("truename"))
                    .fluentPut("mail", m.getString("email")).fluentPut("mphone", m.getString("mphone")).fluentPut("orgId", org)
                    .fluentPut("deptId", dept).fluentPut("contact", String.valueOf(m.getIntValue("id"))));
        return list;
    }

    /** The user's contacts by group (each under its first group; "Ungrouped", id 0, last, for the rest). */
    private JSONObject contacts(int userId) {
        List<JSONObject> gs = all(s.groups, "owner", userId);
        gs.add(new JSONObject().fluentPut("id", 0).fluentPut("name", "Ungrouped").fluentPut("grade", 0));
        JSONArray out = new JSONArray();
        for (JSONObject g : gs) {
            JSONArray list = new JSONArray();
            for (JSONObject c : all(s.contacts, "owner", userId)) {
                JSONArray cg = ints(c, "groups");
                if ((cg.isEmpty() ? 0 : cg.getIntValue(0)) != g.getIntValue("id")) continue;
                JSONObject cu = s.userByPhone(c.getString("mphone"));
                boolean online = false;
                if (cu != null) for (JSONObject r : items(s.rooms)) online |= has(ints(r, "online"), cu.getIntValue("id"));
                list.add(new JSONObject().fluentPut("ID", c.getIntValue("id")).fluentPut("NAME", c.getString("name"))
                        .fluentPut("MPHONE", c.getString("mphone")).fluentPut("ORDER_INDEX", list.size())
                        .fluentPut("MEMO", c.getString("memo")).fluentPut("IS_ONLINE", online ? 1 : 0));
            }
            out.add(new JSONObject().fluentPut("ID", g.getIntValue("id")).fluentPut("NAME", g.getString("name"))
                    .fluentPut("GRADE", g.getIntValue("grade")).fluentPut("CONTACT_LIST", list));
        }
        // no contacts at all: no groups either (the app then offers to import the phone's)
        return ret(200).fluentPut("contacts", all(s.contacts, "owner", userId).isEmpty() ? new JSONArray() : out);
    }

    private static JSONObject group(JSONObject g) {
        return new JSONObject().fluentPut("gid", g.getIntValue("id")).fluentPut("gname", g.getString("name")).fluentPut("ggrade", g.getIntValue("grade"));
    }

    private JSONObject smsCode(Map<String, String> p) {
        JSONObject u = s.userByLogin(str(p, "username"));
        if (u == null) return new JSONObject().fluentPut("code", 400).fluentPut("msg", "no such user");
        if (!passwordOk(u, p.get("password"))) return new JSONObject().fluentPut("code", 401).fluentPut("msg", "rejected");
        String code = s.issueCode("login:" + u.getIntValue("id"), u.getString("mphone"));
        return new JSONObject().fluentPut("code", 200).fluentPut("msg", "ok").fluentPut("data", new JSONObject().fluentPut("tel", u.getString("mphone"))
                .fluentPut("smscode", code).fluentPut("adm", u.getBooleanValue("admin")).fluentPut("countdown", 60));
    }

    private String dbcall(Map<String, String> p, String own) {
        if (p.containsKey("cmdid")) // exit of a class by the old form: answers whether the room is known
            return new JSONObject().fluentPut("ret", s.room(toInt(p.get("classid"))) == null ? "0" : "1").toJSONString();
        JSONObject d;
        try {
            d = JSON.parseObject(str(p, "data"));
        } catch (RuntimeException e) {
            d = null;
        }
        int method = d == null ? 0 : d.getIntValue("method");
        JSONObject r = new JSONObject().fluentPut("method", method);
        switch (method) {
            case 14116: return "ACTIVECENTERDBCALL" + r.fluentPut("address", own).fluentPut("extern_address", "").toJSONString();
            case 14157: return "ACTIVECENTERDBCALL" + r.fluentPut("is_encry", s.seed.getIntValue("passwordEncrypted")).toJSONString();
            case 14142: return new JSONObject().fluentPut("url", own + "/upload").fluentPut("is_disable", s.seed.getIntValue("uploadDisabled")).toJSONString();
            case 14158: return "ACTIVECENTERDBCALL" + r.fluentPut("url", own + "/rcs_upload/snapshot").toJSONString();
            case 14132: {
                JSONObject u = s.user(d.getIntValue("userId"));
                if (u != null) u.fluentPut("longitude", d.getString("longitude")).fluentPut("latitude", d.getString("latitude"));
                return "ACTIVECENTERDBCALL" + r.fluentPut("ret", u == null ? 0 : 1).fluentPut("vds_range", s.seed.getIntValue("locationRange")).toJSONString();
            }
            case 14015: {
                JSONArray list = new JSONArray();
                for (JSONObject n : all(s.nvr, "roomId", d.getIntValue("roomID")))
                    list.add(new JSONObject().fluentPut("nvr_uid", n.getIntValue("nvr_uid")).fluentPut("nvr_uname", n.getString("nvr_uname"))
                            .fluentPut("nvr_nickname", n.getString("nvr_nickname")));
                return new JSONObject().fluentPut("arrNvrUser", list).toJSONString();
            }
            case 14110: { // the room's information (the meeting screen's CloseRoomTask): arr_mould, JSON in a string
                JSONObject room = s.room(d.getIntValue("roomID"));
                if (room == null) return "ACTIVECENTERDBCALLERROR" + new JSONObject().fluentPut("res", -1).toJSONString();
                return "ACTIVECENTERDBCALL" + r.fluentPut("arr_mould", new JSONObject().fluentPut("IA_ROOMNAME", room.getString("name"))
                        .fluentPut("IA_ROOMID", room.getIntValue("id")).fluentPut("IA_START_VALID_TIME", room.getString("startTime"))
                        .fluentPut("IA_END_VALID_TIME", room.getString("endTime")).fluentPut("IA_MEETING_PERIOD", room.getIntValue("permanent") == 1 ? 0 : 1)
                        .fluentPut("IA_R_PWD_NORMAL", room.getString("password")).toJSONString()).toJSONString();
            }
            case 91016: {
                JSONObject b = d.getJSONObject("body");
                JSONObject room = b == null ? null : s.room(b.getIntValue("roomID"));
                JSONObject u = b == null ? null : s.userByLogin(b.getString("AUTH_UID"));
                if (room == null || u == null || !passwordOk(u, b.getString("AUTH_PASS"))) return new JSONObject().fluentPut("ret", "0").toJSONString();
                remove(ints(room, "online"), u.getIntValue("id"));
                // isClose from the room's chair ends its meeting for everyone else in it
                if (b.getIntValue("isClose") == 1 && room.getIntValue("chair") == u.getIntValue("id"))
                    meeting.close(room.getIntValue("id"), u.getString("loginname"));
                return "ACTIVECENTERDBCALL" + r.fluentPut("ret", 1).toJSONString();
            }
            default: return "ACTIVECENTERDBCALLERROR" + new JSONObject().fluentPut("res", -1).toJSONString();
        }
    }

    /** The CUG account check (app.login.LoginTask): uname and pass in Base64. */
    private String cugAuth(Map<String, String> p) {
        JSONObject u;
        String pass;
        try {
            u = s.userByLogin(new String(Base64.getDecoder().decode(str(p, "uname")), StandardCharsets.UTF_8));
            pass = new String(Base64.getDecoder().decode(str(p, "pass")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            u = null;
            pass = null;
        }
        if (u == null || !passwordOk(u, pass)) return "ACTIVECENTERDBCALLERROR" + new JSONObject().fluentPut("res", 1).toJSONString();
        String b64 = Base64.getEncoder().encodeToString(u.getString("password").getBytes(StandardCharsets.UTF_8));
        return "ACTIVECENTERDBCALL" + new JSONObject().fluentPut("res", 0).fluentPut("pass", b64).toJSONString();
    }

    private Object[] update(String path, Map<String, String> p, String own) {
        JSONObject v = s.seed.getJSONObject("version");
        if (path.endsWith(".apk"))
            return path.equals("/update/" + v.getString("apk")) ? new Object[] {200, apk(v.getString("name"))} : new Object[] {404, "no package"};
        String product = p.containsKey("oem") ? p.get("oem") : "IA-ANDROID-PHONE";
        return ok(product + "|" + v.getString("name") + "|" + v.getString("notes") + "|" + own + "/update/" + v.getString("apk"));
    }

    /** The package of the version the seed names: no build can be made here, so a zip whose one entry names it. */
    private static byte[] apk(String version) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** Keeps the file part of a multipart upload. */
    private JSONObject upload(byte[] body, String own) {
        int id = s.files.size() + 1;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int at = all.indexOf("filename=\""), start = all.indexOf("\r\n\r\n", Math.max(at, 0)) + 4, end = all.lastIndexOf("\r\n--");
        String name = at < 0 ? "file" + id : all.substring(at + 10, all.indexOf('"', at + 10));
        byte[] data = at >= 0 && start >= 4 && end > start ? all.substring(start, end).getBytes(StandardCharsets.ISO_8859_1) : body;
        s.files.put(id, data);
        s.uploads.add(new JSONObject().fluentPut("id", id).fluentPut("name", name).fluentPut("size", data.length).fluentPut("time", now()));
        return new JSONObject().fluentPut("res", 0).fluentPut("msg", "ok").fluentPut("url", own + "/files/" + id);
    }
}
