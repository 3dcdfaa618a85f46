/*
 * Receives the Tencent push SDK callbacks for registration, account, tag and attribute operations,
 * for shown and clicked notifications, and for pass-through text messages. Each override assembles
 * a readable description of its arguments in a local StringBuffer, labelled with the callback name
 * and a Chinese caption. No override reads or writes shared state, so the callbacks can arrive in
 * any order.
 */
package cn.com.solvobex.tencent;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 推送消息回调接收器
 */
public class TXMessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onDeleteAccountResult(Context context, int errorCode, String operateName) {
        // Only the operation name is appended, and errorCode is left out of the text.
        StringBuffer sb = new StringBuffer();
        sb.append("onDeleteAccountResult--删除账号回调：");
        sb.append(operateName.toString());
    }

    @Override
    public void onDeleteAttributeResult(Context context, int errorCode, String operateName) {
        StringBuffer sb = new StringBuffer();
        sb.append("onDeleteAttributeResult--透传消息：");
        sb.append(operateName.toString());
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        StringBuffer sb = new StringBuffer();
        sb.append("onDeleteTagResult--删除标签的回调：");
        sb.append(tagName.toString());
    }

    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult message) {
        // Collects the click details: message id, title, content, action type, push channel and
        // custom content payload.
        StringBuffer sb = new StringBuffer();
        sb.append("onNotificationClickedResult--通知点击回调");
        sb.append("--msgId: ");
        sb.append(message.getMsgId());
        sb.append(" ,title: ");
        sb.append(message.getTitle());
        sb.append(" ,content: ");
        sb.append(message.getContent());
        sb.append(" ,action: ");
        sb.append(message.getActionType());
        sb.append(" ,channelId: ");
        sb.append(message.getPushChannel());
        sb.append(" ,custemMsg: ");
        sb.append(message.getCustomContent());
    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult message) {
        // Uses the same fields as the click callback, but the action comes from
        // getNotificationActionType, and each label is concatenated with its value before it is
        // appended.
        StringBuffer sb = new StringBuffer();
        sb.append("onNotificationShowedResult--通知展示：");
        sb.append("msgId: " + message.getMsgId());
        sb.append(" ,title: " + message.getTitle());
        sb.append(" ,content: " + message.getContent());
        sb.append(" ,action: " + message.getNotificationActionType());
        sb.append(" ,channelId: " + message.getPushChannel());
        sb.append(" ,custemMsg: " + message.getCustomContent());
    }

    @Override
    public void onQueryTagsResult(Context context, int errorCode, String operateName, String data) {
        StringBuffer sb = new StringBuffer();
        sb.append("onQueryTagsResult--透传消息：");
        // Appends only the returned tag data; operateName and errorCode are not included.
        sb.append(data.toString());
    }

    @Override
    public void onRegisterResult(Context context, int code, XGPushRegisterResult message) {
        StringBuffer sb = new StringBuffer();
        sb.append("onRegisterResult--注册回调：");
        sb.append(code);
        sb.append(" ,info: ");
        sb.append("account: " + message.getAccount());
        sb.append(" ,identity: " + message.getFacilityIdentity());
        sb.append(" ,otherToken: " + message.getOtherPushToken());
        sb.append(" ,ticket: " + message.getTicket());
        sb.append(" ,channelId: " + message.getPushChannel());
        sb.append(" ,accessId: " + message.getAccessId());
        sb.append(" ,token: " + message.getToken());

    }

    @Override
    public void onSetAccountResult(Context context, int errorCode, String operateName) {
        // The account operation name is the only detail recorded.
        StringBuffer sb = new StringBuffer();
        sb.append("onSetAccountResult--设置账号回调：");
        sb.append(operateName.toString());
    }

    @Override
    public void onSetAttributeResult(Context context, int errorCode, String operateName) {
        StringBuffer sb = new StringBuffer();
        sb.append("onDeleteAccountResult--透传消息：");
        sb.append(operateName.toString());
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        StringBuffer sb = new StringBuffer();
        sb.append("onSetTagResult--设置标签回调：");
        sb.append(tagName.toString());
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Records the title, content, channel and custom payload; unlike the notification
        // callbacks, this text has no message id.
        StringBuffer sb = new StringBuffer();
        sb.append("onTextMessage--透传消息：");
        sb.append(" ,title: ");
        sb.append(message.getTitle());
        sb.append(" ,content: ");
        sb.append(message.getContent());
        sb.append(" ,channelId: ");
        sb.append(message.getPushChannel());
        sb.append(" ,custemMsg: ");
        sb.append(message.getCustomContent());
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        StringBuffer sb = new StringBuffer();
        // The numeric errorCode is the only detail of the unregister result.
        sb.append("onUnregisterResult--反注册回调：");
        sb.append(errorCode);
    }

}
