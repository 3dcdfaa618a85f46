/*
 * An app that embeds the meeting (not part of the app; an example of the SDK's public calls): it does
 * the embedding app's part and no more. It creates com.belrelor.android.Natives.IactiveJoinMeeting with
 * the app's context, calls initSdk, asks joinMeeting to join with a JSON request (a DXJoinMeetingParams:
 * userInfo, meetingOptions, meetingUIOptions, joinMeetingOptions), and sets the share, invite and exit
 * listeners, each printing what it receives. The listeners are set after joinMeeting: each setter
 * reaches the launcher that joinMeeting built. The device command `embed JSON` runs it.
 */
package device;

import android.content.Context;

import com.belrelor.android.Natives.IactiveJoinMeeting;

public class EmbeddingApp {

    public static void join(Context app, String request) {
        IactiveJoinMeeting sdk = new IactiveJoinMeeting(app);
        sdk.initSdk(app);
        sdk.joinMeeting(request);
        sdk.setOnMeetShareListener((activity, params) -> System.out.println("[embedding app] share: " + params));
        sdk.setOnMeetInviteListener((activity, params) -> System.out.println("[embedding app] invite: " + params));
        sdk.setOnMeetExitListener(() -> System.out.println("[embedding app] exit"));
    }
}
