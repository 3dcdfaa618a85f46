/*
 * Receives meeting events decoded by MeetingMessageHandler: invites, room updates, login outcomes,
 * user status and kick-outs. onLoggedIn is also called after a failed login and after a logout.
 */
package app.meeting.core;

import cn.com.lanrator.vo.CallBackRoomRemoveUser;
import cn.com.lanrator.vo.CallBackUserOnlineInfo;
import cn.com.lanrator.vo.CallBackUserStatus;

public interface MeetingCallback {

    void onInvite(CallBackUserOnlineInfo currentUserInfo);

    void onRoomUserRemoved(CallBackRoomRemoveUser room);

    void onLoggedIn();

    void onUserStatus(CallBackUserStatus user);

    void onLoginPending();

    void onKickedOut();
}
