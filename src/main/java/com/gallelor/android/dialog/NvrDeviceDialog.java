/*
 * Shows the NVR devices in ActiveMeeting7Activity.instance.nvrUserList in an upper list, and the
 * channels being viewed (view nodes whose bView is set) in a lower list. The constructor binds the
 * device list. It then asks status for each device not yet marked isSendOnlineStatus and fills the
 * lower list from the rest. Device clicks open departments, invite the device, or confirm its
 * removal from the room; stop-button clicks on a viewed node stop that channel and send its
 * config. Both lists are rebuilt through a Handler made in the constructor, and both click
 * listeners share one 500 ms repeat-click guard.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.lanrator.adapter.NvrDeviceAdapter;
import cn.com.lanrator.adapter.NvrViewNodeAdapter;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.NVRDBCALLUserInfo;

import app.parser.NvrMessages;

import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * Serves as View.OnClickListener only for the exit button; list and row clicks go through the
 * listener fields below.
 */
public class NvrDeviceDialog extends Dialog implements android.view.View.OnClickListener {

    private ListView monitorListView = null;
    private ListView openDeviceListView = null;

    private NvrDeviceAdapter nvrAdapter = null;
    private Button exitButton = null;

    private Context context = null;

    private ArrayList<NVRDBCALLUserInfo.view_node> viewNodes = new ArrayList<>();

    /**
     * Created by the first refresh that runs; after that, refreshes replace or append its nodes
     * instead of building a new adapter.
     */
    private NvrViewNodeAdapter nvrViewAdapter = null;

    /**
     * Both times start at construction, so a list click less than 500 ms after the dialog is built
     * is dropped by the shared guard.
     */
    private long previousClickTime = (new Date()).getTime();
    private long lastClickTime = (new Date()).getTime();

    /**
     * Runnables posted here run on the looper of the thread that ran the constructor.
     */
    private UiHandler handler;


    public NvrDeviceDialog(final Context context, int themeResId, ArrayList<NVRDBCALLUserInfo> nvrUserList) {
        super(context, themeResId);

        this.context = context;
        super.setContentView(R.layout.imm_iactive_nvrdialog);

        // Must exist before the loop below, because refreshViewNodesFor posts to it.
        handler = new UiHandler();

        viewNodes.clear();
        exitButton = (Button) findViewById(R.id.nvr_exit_btn);
        exitButton.setOnClickListener(this);

        monitorListView = (ListView) findViewById(R.id.lv_nvr_monitor_device);
        openDeviceListView = (ListView) findViewById(R.id.lv_nvr_monitor_open_device);

        // The adapter is built over the activity's shared list, and the click listeners index that
        // same list by position.
        nvrAdapter = new NvrDeviceAdapter(context, ActiveMeeting7Activity.instance.nvrUserList);
        nvrAdapter.setOnUserListClickListener(this.userClickListener);
        monitorListView.setOnItemClickListener(this.itemClickListener);
        monitorListView.setAdapter(nvrAdapter);

        for (int index = 0; index < ActiveMeeting7Activity.instance.nvrUserList.size(); index++) {
            NVRDBCALLUserInfo userInfo = ActiveMeeting7Activity.instance.nvrUserList.get(index);
            // Devices not yet marked get online and in-room status requests; marked devices have
            // their viewed channels appended to the lower list.
            if (!userInfo.isSendOnlineStatus) {
                int roomID = -1;
                try {
                    // If roomId does not parse, the exception comes before either request, so that
                    // device gets neither request and the loop goes on.
                    roomID = Integer.parseInt(ActiveMeeting7Activity.roomId);
                    NvrMessages.askOnlineStatus(userInfo.nvr_uid);
                    NvrMessages.askInRoomStatus(roomID, userInfo);
                } catch (Exception ex) {

                }
            } else {
                this.refreshViewNodesFor(userInfo);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.nvr_exit_btn) {
            this.dismiss();
        }
    }

    /**
     * Replaces the activity's shared list with userInfos and binds a new adapter over it, so later
     * click positions index the new list. Nothing happens if the shared list or the current
     * adapter is null, and any exception is swallowed.
     */
    public void updateUserList(ArrayList<NVRDBCALLUserInfo> userInfos) {
        try {
            if (ActiveMeeting7Activity.instance.nvrUserList != null && nvrAdapter != null) {
                ActiveMeeting7Activity.instance.nvrUserList = userInfos;
                nvrAdapter = new NvrDeviceAdapter(context, userInfos);
                nvrAdapter.setOnUserListClickListener(this.userClickListener);
                monitorListView.setAdapter(nvrAdapter);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Rebuilds the lower list from every device and replaces the adapter's nodes. Example: device
     * A has nodes with bView true then false and device B has one with true, giving two nodes, A's
     * first.
     */
    public void refreshViewNodes() {
        handler.post(new Runnable() {
            public void run() {
                ArrayList<NVRDBCALLUserInfo.view_node> myViewNodeList = new ArrayList<>();
                for (int i = 0; i < ActiveMeeting7Activity.instance.nvrUserList.size(); i++) {
                    NVRDBCALLUserInfo userInfo = ActiveMeeting7Activity.instance.nvrUserList.get(i);
                    for (int j = 0; j < userInfo.arr_viewlist.size(); j++) {
                        if (userInfo.arr_viewlist.get(j).bView) {
                            myViewNodeList.add(userInfo.arr_viewlist.get(j));
                        }
                    }
                }

                // Reuses the adapter when one exists; otherwise creates it, binds it to the lower
                // list and attaches the stop-button listener.
                if (nvrViewAdapter != null) {
                    nvrViewAdapter.replaceNodes(myViewNodeList);
                } else {
                    nvrViewAdapter = new NvrViewNodeAdapter(context, myViewNodeList);
                    openDeviceListView.setAdapter(nvrViewAdapter);
                    nvrViewAdapter.setOnNVRViewNodeListClickListener(viewNodeClickListener);
                }
            }
        });
    }

    /**
     * Collects this one device's nodes with bView set and appends them to what the adapter holds,
     * where refreshViewNodes replaces. Returns at once on null. The scan runs later on the
     * handler's thread, so it reads arr_viewlist as it is at that time.
     */
    public void refreshViewNodesFor(final NVRDBCALLUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        handler.post(new Runnable() {
            public void run() {
                ArrayList<NVRDBCALLUserInfo.view_node> myViewNodeList = new ArrayList<>();
                for (int i = 0; i < userInfo.arr_viewlist.size(); i++) {
                    if (userInfo.arr_viewlist.get(i).bView) {
                        myViewNodeList.add(userInfo.arr_viewlist.get(i));
                    }
                }

                if (nvrViewAdapter != null) {
                    nvrViewAdapter.appendNodes(myViewNodeList);
                } else {
                    nvrViewAdapter = new NvrViewNodeAdapter(context, myViewNodeList);
                    openDeviceListView.setAdapter(nvrViewAdapter);
                    nvrViewAdapter.setOnNVRViewNodeListClickListener(viewNodeClickListener);
                }
            }
        });
    }

    /**
     * Acts only on a Button click of type ClickType_Button_StopChannel. It finds the device by
     * nvr_uid, stops the node in the model and in native code, sends that device's channel config,
     * and clears isStartView on the matching department node.
     */
    private NvrViewNodeAdapter.OnViewNodeClickListener viewNodeClickListener = new NvrViewNodeAdapter.OnViewNodeClickListener() {
        @Override
        public void onViewNodeItemClick(int type, int position, View view, NVRDBCALLUserInfo.view_node viewNode) {
            // Any negative type or position, or a null view or node, is ignored before the click
            // times are touched.
            if (type < 0 || position < 0 || view == null || viewNode == null) {
                return;
            }

            // Each click shifts lastClickTime into previousClickTime, so a click less than 500 ms
            // after any earlier click in either list is ignored. The ignored click still updates
            // the times, so a steady burst of fast clicks keeps being dropped.
            previousClickTime = lastClickTime;
            lastClickTime = System.currentTimeMillis();
            if ((lastClickTime - previousClickTime) < 500) {
                return;
            }

            if (view instanceof Button) {
                if (type == NvrViewNodeAdapter.ViewNodeClickType.ClickType_Button_StopChannel.ordinal()) {
                    for (int index = 0; index < ActiveMeeting7Activity.instance.nvrUserList.size(); index++) {
                        if (viewNode.nvr_uid == ActiveMeeting7Activity.instance.nvrUserList.get(index).nvr_uid) {
                            NVRDBCALLUserInfo userInfo = ActiveMeeting7Activity.instance.nvrUserList.get(index);
                            if (userInfo != null) {
                                userInfo.StopViewNode(viewNode.department_id,viewNode.id);

                                NativeFuncs.nativeStopViewNvrChannel(viewNode.nvr_uid, viewNode.department_id, viewNode.id);

                                saveChannelConfig(viewNode.nvr_uid);

                                NVRDBCALLUserInfo.Department rootDepartment = userInfo.getRootDepartment(viewNode.department_id);
                                if (rootDepartment != null) {
                                    NVRDBCALLUserInfo.Department_node department_node = rootDepartment.tree_map_department.get(viewNode.id);
                                    if (department_node != null) {
                                        department_node.isStartView = false;
                                    }
                                    // The loop stops only once a root department is found;
                                    // otherwise it keeps scanning for another device with the same
                                    // nvr_uid.
                                    break;
                                }
                            }
                        }
                    }

                    // Runs after the loop whether or not a device matched, rebuilding the lower
                    // list from all devices.
                    refreshViewNodes();
                }
            }
        }
    };

    /**
     * Opens a device from the upper list. If the device is online and in the room, it opens the
     * department dialog when departments exist and otherwise asks for monitor info. If it is
     * online but not in the room, one toast shows; if it is offline, another shows.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View view, int position, long index) {
            previousClickTime = lastClickTime;
            lastClickTime = System.currentTimeMillis();
            if ((lastClickTime - previousClickTime) < 500) {
                return;
            }

            // position indexes the shared list the adapter was built on.
            NVRDBCALLUserInfo nvr_user = ActiveMeeting7Activity.instance.nvrUserList.get(position);
            if ((nvr_user.m_online == 1) && (nvr_user.inroom == 1)) {
                if (nvr_user.arr_department.size() > 0) {
                    if (ActiveMeeting7Activity.instance != null) {
                        ActiveMeeting7Activity.instance.showDepartmentDialog(nvr_user);
                    }
                } else {
                    NvrMessages.askMonitorInfo(nvr_user.nvr_uid);
                }
            } else if (nvr_user.m_online == 1) {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(context, R.string.imm_nvr_isnot_inroom, 0).show();
            } else {
                Toast.makeText(context, R.string.imm_nvr_isnot_online, 0).show();
            }
        }
    };

    /**
     * Handles actions from inside a device row. For imm_nvrdevicecall the device is invited when
     * online and not in the room, or, when online and in the room, the user is asked to confirm
     * its removal. imm_nvrGroupData is accepted and does nothing.
     */
    NvrDeviceAdapter.OnUserClickListener userClickListener = new NvrDeviceAdapter.OnUserClickListener () {
        public void onUserItemClick(String action, int position, View view) {
            if (view == null) {
                return;
            }

            if (nvrAdapter == null) {
                return;
            }

            final NVRDBCALLUserInfo userInfo = ActiveMeeting7Activity.instance.nvrUserList.get(position);
            if (userInfo != null) {
                if (action.equals("imm_nvrdevicecall")) {
                    // Parsed outside any try, so roomId must be numeric or this click throws.
                    final int roomID = Integer.parseInt(ActiveMeeting7Activity.roomId);
                    if ((userInfo.m_online == 1) && (userInfo.inroom != 1)) {
                        // The verify dialog is used only when needUserPass is 1 and at least one
                        // monitor entry exists. Otherwise an invite with empty strings and 0 is
                        // sent directly, and a long toast shows (duration 1 is Toast.LENGTH_LONG).
                        if ((userInfo.needUserPass == 1) && (userInfo.arr_monitorlist != null) && (userInfo.arr_monitorlist.size() > 0)) {
                            new NvrUserVerifyDialog(context, userInfo, roomID).showDialog();
                        } else {
                            NvrMessages.sendInvite(roomID, ActiveMeeting7Activity.instance.roomName,userInfo.nvr_uid, false, "", "", 0);
                            Toast.makeText(context, R.string.imm_nvr_status_calling, 1).show();
                        }
                    } else if ((userInfo.m_online == 1) && (userInfo.inroom == 1)) {
                        ToastUtils.showConfirmDialog(context, context.getString(R.string.imm_nvr_remove_user_in_room), context.getString(R.string.imm_comm_dialog_title),
                                context.getString(R.string.imm_tv_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On confirm, every viewed node of each device with this
                                        // nvr_uid is cleared, stopped in the model and stopped
                                        // natively. The lower list is then rebuilt and the hangup
                                        // sent.
                                        ArrayList<NVRDBCALLUserInfo.view_node> myViewNodeList = new ArrayList<>();
                                        for (int i = 0; i < ActiveMeeting7Activity.instance.nvrUserList.size(); i++) {
                                            NVRDBCALLUserInfo userInfo1 = ActiveMeeting7Activity.instance.nvrUserList.get(i);
                                            if (userInfo1.nvr_uid == userInfo.nvr_uid) {
                                                for (int j = 0; j < userInfo1.arr_viewlist.size(); j++) {
                                                    if (userInfo1.arr_viewlist.get(j).bView) {
                                                        userInfo1.arr_viewlist.get(j).bView = false;
                                                        userInfo1.StopViewNode(userInfo1.arr_viewlist.get(j).department_id, userInfo1.arr_viewlist.get(j).id);
                                                        NativeFuncs.nativeStopViewNvrChannel(userInfo1.arr_viewlist.get(j).nvr_uid, userInfo1.arr_viewlist.get(j).department_id, userInfo1.arr_viewlist.get(j).id);
                                                    }
                                                }
                                            }
                                        }
                                        refreshViewNodes();

                                        NvrMessages.sendHangup(userInfo.nvr_uid, roomID);

                                        dialog.dismiss();
                                    }
                                }, context.getString(R.string.imm_tv_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                } else {
                    if (action.equals("imm_nvrGroupData")) {
                        // Group entries need no handling here.
                    }
                }
            }
        }
    };

    /**
     * Reads the device's channel config bytes from native code, decodes them with the platform
     * default charset and sends them with the room id. Any failure in decoding, parsing roomId or
     * sending is swallowed, so nothing is sent and the caller is not told.
     */
    public void saveChannelConfig(int nvrUserID) {
        byte[] config = NativeFuncs.nativeGetNvrChannelConfig(nvrUserID);

        try {
            String strConfig = new String(config);
            int roomID = Integer.parseInt(ActiveMeeting7Activity.roomId);

            NvrMessages.sendChannelConfig(roomID, nvrUserID, strConfig);
        } catch (Exception ex) {

        }
    }

    /**
     * Adds nothing to Handler and is used only to post runnables. Its no-argument constructor ties
     * it to the creating thread's looper, which must exist.
     */
    class UiHandler extends Handler {
        public UiHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
