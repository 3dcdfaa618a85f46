/*
 * Each test gives a parser a JSON string and checks the fields of what comes back. Most cases are
 * refusals or empty answers, where the parsers differ: some return null, some return an object
 * that carries only the code, and one throws.
 */
package app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.lanrator.vo.LoginUserInfo;
import cn.com.lanrator.vo.RoomVo;

/** The answers login, quick join, room members and uploads rest on: their error branches. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    @Test
    public void loginAnswers() throws Exception {
        LoginUserInfoParser parser = new LoginUserInfoParser();
        // Empty input gives null, not an object.
        assertNull(parser.parse(""));
        // A refused login still gives an object carrying the return code, with userId left at 0.
        LoginUserInfo refused = parser.parse("{\"return\":405}");
        assertEquals(405, refused.requestCode);
        assertEquals(0, refused.userId);
        LoginUserInfo ok = parser.parse("{\"return\":200,\"loginInfo\":{\"userId\":7,\"deptId\":0,"
                + "\"username\":\"a\",\"loginname\":\"a\",\"nickname\":\"A\",\"password\":\"p\","
                + "\"mailaddr\":\"\",\"mphone\":\"\"}}");
        assertEquals(7, ok.userId);
        // A key absent from loginInfo, here orgnumber, stays null rather than becoming "".
        assertNull(ok.orgnumber);
    }

    /**
     * A 200 answer without loginInfo throws rather than returning an object.
     */
    @Test(expected = JSONException.class)
    public void loginOkWithoutTheUserIsMalformed() throws Exception {
        new LoginUserInfoParser().parse("{\"return\":200}");
    }

    @Test
    public void roomByNumber() throws Exception {
        RoomParser parser = new RoomParser();
        // An unknown room number gives an object with the code 400 and roomId left at 0.
        RoomVo unknown = parser.parse("{\"return\":400}");
        assertEquals(400, unknown.resCode);
        assertEquals(0, unknown.roomId);
        // The JSON keys roomid and password land in roomId and roomPwd.
        RoomVo room = parser.parse("{\"return\":200,\"roomid\":1276,\"password\":\"x\"}");
        assertEquals(1276, room.roomId);
        assertEquals("x", room.roomPwd);
    }

    @Test
    public void roomUsersRefusedWithoutAList() throws Exception {
        // A refused member list gives null, not an empty list.
        assertNull(new app.parser2.RoomUserListParser().parse("{\"return\":404}"));
    }

    @Test
    public void uploadReplyKeepsTheFileAddress() throws Exception {
        assertEquals("http://h/files/1", new app.upload.PublicResultParser()
                .parse("{\"res\":0,\"msg\":\"ok\",\"url\":\"http://h/files/1\"}").url);
    }

    @Test
    public void loginTypeSwitch() throws Exception {
        app.auth.parser.LoginTypeParser parser = new app.auth.parser.LoginTypeParser();
        // null input gives null.
        assertNull(parser.parse(null));
        // data becomes name.
        assertEquals("code", parser.parse("{\"code\":200,\"msg\":\"\",\"data\":\"code\"}").name);
        // Without data, name is "", not null.
        assertEquals("", parser.parse("{\"code\":500}").name);
    }
}
