/*
 * Shows a dialog for browsing a department tree of NVR nodes and for starting or stopping the
 * viewing of channels. The constructor lists the root node of each department, and tapping a node
 * either opens its children or, when they are not yet held, pages requests for them off the UI
 * thread through LoadDepartmentTask. Starting or stopping a channel updates the user info's view
 * list, calls the native layer and then sends the resulting channel config through
 * saveChannelConfig. All three click paths share one pair of click timestamps, and currentNode
 * records which level is shown so the back button can climb one level.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanrator.adapter.NvrDeptAdapter;
import cn.com.lanrator.adapter.NvrViewNodeAdapter;
import cn.com.lanrator.vo.NVRDBCALLUserInfo;
import cn.com.lanrator.vo.NVRDBCALLUserInfo.Department;
import cn.com.lanrator.vo.NVRDBCALLUserInfo.Department_node;
import cn.com.lanrator.vo.NVRDBCALLUserInfo.view_node;

import app.parser.NvrMessages;

import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 组织对话框
 * 
 */
public class NvrDepartmentDialog extends Dialog implements View.OnClickListener
{
	private ListView departmentListView = null;
	private ListView openDeviceListView = null;
	private Button exitButton = null;
	private Button comeBackButton = null;
	private TextView titleView = null;
	private Context context;
	/* 组织列表 */
	private NvrDeptAdapter departmentAdapter = null;
	/* 打开设备的通道列表 */
	private NvrViewNodeAdapter viewNodeAdapter = null;
	/**
	 * Shared with the caller; its department list, view list and channel limit are read and
	 * changed in place.
	 */
	private NVRDBCALLUserInfo userInfo = null;
	/**
	 * Parent of the level now listed, or null at the root level, which the back button uses to
	 * decide where to go.
	 */
	private NVRDBCALLUserInfo.Department_node currentNode = null;
	/**
	 * Built in the constructor, so posted refreshes run on the looper of the thread that created
	 * the dialog.
	 */
	private DepartmentRefreshHandler refreshHandler = null;
	/* 双击事件阻止 */
	private long lastClickTime = new Date().getTime();
	/**
	 * These two fields act as a single guard for the back button and both adapters: any guarded
	 * tap within 500 ms of the previous one is dropped, and the dropped tap still moves the
	 * timestamps forward.
	 */
	private long currentClickTime = new Date().getTime();

	/**
	 * 构造函数
	 */
	public NvrDepartmentDialog(Context _context, int theme,NVRDBCALLUserInfo _user)
	{
		super(_context, theme);
		this.context = _context;

		refreshHandler = new DepartmentRefreshHandler();
		setContentView(R.layout.imm_iactive_nvr_deptment_dialog);
		exitButton = (Button) findViewById(R.id.imm_nvr_dept_exit_btn);
		comeBackButton = (Button) findViewById(R.id.imm_nvr_dept_come_back);
		titleView = (TextView) findViewById(R.id.imm_nvr_dept_left_title);
		departmentListView = (ListView) findViewById(R.id.imm_nvr_dept_listview);
		openDeviceListView = (ListView) findViewById(R.id.imm_nvr_dept_opendevice_lv);		
		this.userInfo = _user;
		// Each non-null department contributes its root node, so the first level lists one entry
		// per department.
		ArrayList<Department_node> nodes = new ArrayList<Department_node>();
		for (int i = 0; i < userInfo.arr_department.size(); i++)
		{
			Department dept = userInfo.arr_department.get(i);
			if (null != dept)
			{
				Department_node node = userInfo.getRootNode(dept.department_id);
				nodes.add(node);
			}
		}
		departmentAdapter = new NvrDeptAdapter(_context, nodes);
		departmentListView.setAdapter(departmentAdapter);
		departmentAdapter.setOnNvrDeptClickListener(departmentClickListener);
		// currentNode has not been set yet at this point, so the back button always starts hidden.
		if (null == currentNode)
		{
			comeBackButton.setVisibility(View.INVISIBLE);
		}
		this.refreshViewNodeList();
		
		exitButton.setOnClickListener(this);
		comeBackButton.setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Tells the activity after the window is gone, and only when a static instance exists.
		if (null != ActiveMeeting7Activity.instance)
		{
			ActiveMeeting7Activity.instance.onNvrDepartmentDialogDismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imm_nvr_dept_exit_btn)
		{
			dismiss();
		} else if (v.getId() == R.id.imm_nvr_dept_come_back)
		{
			// Example: taps at 1000 ms and 1300 ms leave a gap of 300 ms, so the second tap
			// returns here.
			lastClickTime = currentClickTime;
			currentClickTime = System.currentTimeMillis();
			if(currentClickTime - lastClickTime < 500)
			{
				return;
			}
			// A null parent means the listed level sits directly under the root, so going back
			// rebuilds the same department list the constructor built.
			if (currentNode.parent == null) {
				comeBackButton.setVisibility(View.INVISIBLE);
				titleView.setText(R.string.imm_nvr_department_title);
				ArrayList<Department_node> nodes = new ArrayList<Department_node>();
				for (int i = 0; i < userInfo.arr_department.size(); i++) {
					Department dept = userInfo.arr_department.get(i);
					if (null != dept) {
						Department_node node = userInfo
								.getRootNode(dept.department_id);
						nodes.add(node);
					}
				}
				showDepartment(null, nodes);
			} else {
				comeBackButton.setVisibility(View.VISIBLE);
				titleView.setText(currentNode.parent.name);
				// One level up: the parent's children are shown and the parent becomes
				// currentNode.
				showDepartment(currentNode.parent, currentNode.parent.child);
			}
		}
	}

	/**
	 * 刷新查看列表
	 * 
	 */
	private void refreshViewNodeList() {
		try {
			if (null == userInfo.arr_viewlist && userInfo.arr_viewlist.size() <= 0) {
				return;
			}
			// Keeps only entries whose bView is set, so the lower list holds only the channels
			// being viewed now.
			ArrayList<view_node> nodes = new ArrayList<view_node>();
			for (int i = 0; i < userInfo.arr_viewlist.size(); i++) {
				if (userInfo.arr_viewlist.get(i).bView) {
					nodes.add(userInfo.arr_viewlist.get(i));
				}
			}
			// The adapter is created once and then fed new lists, so the click listener is
			// attached only once.
			if (viewNodeAdapter != null) {
				viewNodeAdapter.replaceNodes(nodes);
			} else {
				viewNodeAdapter = new NvrViewNodeAdapter(context, nodes);
				openDeviceListView.setAdapter(viewNodeAdapter);
				viewNodeAdapter
						.setOnNVRViewNodeListClickListener(viewNodeClickListener);
			}
		} catch (Exception ex) {
		}
	}
	
	NvrViewNodeAdapter.OnViewNodeClickListener viewNodeClickListener = new NvrViewNodeAdapter.OnViewNodeClickListener() {

		@Override
		public void onViewNodeItemClick(int type, int position, View view,
				view_node node) {
			// type is matched against the ordinal of the adapter's click-type enum.
			if (type < 0 || position < 0 || null == view || null == node) {
				return;
			}
			lastClickTime = currentClickTime;
			currentClickTime = System.currentTimeMillis();
			if(currentClickTime - lastClickTime < 500)
			{
				return;
			}
			if (view instanceof Button) {
				if (type == NvrViewNodeAdapter.ViewNodeClickType.ClickType_Button_StopChannel
						.ordinal()) {
					// The stop is applied to the local view list, then to the native player, and
					// only then is the new config sent.
					userInfo.StopViewNode(node.department_id, node.id);
					NativeFuncs.nativeStopViewNvrChannel(node.nvr_uid,
							node.department_id, node.id);
					saveChannelConfig(node.nvr_uid);
					// 刷新组织的状态
					Department dept = userInfo
							.getRootDepartment(node.department_id);
					if (null != dept) {
						// Clears the viewing icon on the matching tree node, if its root
						// department and the node are found.
						Department_node viewNode = dept.tree_map_department
								.get(node.id);
						if (null != viewNode) {
							viewNode.isStartView = false;
						}
					}
					if (null != departmentAdapter) {
						departmentAdapter.notifyDataSetChanged();
					}
					refreshViewNodeList();// 刷新组织正在查看状态图标以及开启查看的列表
				}
			}
		}

	};

	/**
	 * 组织点击监听
	 */
	NvrDeptAdapter.OnDeptClickListener departmentClickListener = new NvrDeptAdapter.OnDeptClickListener() {
		@Override
		public void onDeptItemClick(int type, int position, View view,
				Department_node node) {
			if (null == view || position < 0 || type < 0 || node == null) {
				return;
			}
			lastClickTime = currentClickTime;
			currentClickTime = System.currentTimeMillis();
			if(currentClickTime - lastClickTime < 500)
			{
				return;
			}
			if (type == NvrDeptAdapter.DeptClickType.ClickType_ReLayout_MonitorInfo.ordinal()) {// 布局
				// 通道，直接return
				if (node.type == NVRDBCALLUserInfo.department_node_type_channel) {
					return;
				}

				titleView.setText(node.name);

				// 点击组织图标返回按钮显示
				comeBackButton.setVisibility(View.VISIBLE);

				// Children already held are shown at once; otherwise currentNode is set before the
				// task starts, and the task only sends the page requests.
				if (userInfo.IsCurrentNodeHasDownloaded(node)) {
					showDepartment(node, node.child);
				} else {// 组织没有下载，请求其下属并显示
					currentNode = node;
					new LoadDepartmentTask().execute(node);
				}
			} else if (type == NvrDeptAdapter.DeptClickType.ClickType_Img_Open_Device_Channel
					.ordinal()) {// 开启查看icon
				// When the view list is empty, this tap does nothing.
				if(userInfo.arr_viewlist.size()==0)
				{
					return;
				}
				// 当前查看的通道数
				int currentCount = 0;
				// Counts channels being viewed now, which is checked against nchannelsize before a
				// new one is started.
				for (int i = 0; i < userInfo.arr_viewlist.size(); i++) {
					if (userInfo.arr_viewlist.get(i).bView) {
						currentCount++;
					}
				}
				boolean isFound = false;
				// 查找list中是否设置为查看了
				for (int i = 0; i < userInfo.arr_viewlist.size(); i++) {
					view_node vi = userInfo.arr_viewlist.get(i);
					// A view entry matches a tree node when its department_id equals the node's
					// monitor_sdk_id and the ids are equal.
					if (vi.department_id == node.monitor_sdk_id
							&& vi.id.equals(node.id)) {
						isFound = true;
						// 如果在查看，需要停止查看
						if (vi.bView) {
							userInfo.StopViewNode(node.monitor_sdk_id, node);
							// 同时通知停止查看
							NativeFuncs.nativeStopViewNvrChannel(node.nvr_uid,
									node.monitor_sdk_id, node.id);
							saveChannelConfig(node.nvr_uid);// 发送正在查看的NVR通道配置
							node.isStartView = false;
						} else {
							// 当前查看通道小于最大限制
							if (currentCount < userInfo.nchannelsize) {
								//查看nvr
								int ret = NativeFuncs.nativeViewNvrChannel(node.nvr_uid, node.monitor_sdk_id, node.id, 1, node.name);
								// A native return of 1 counts as started; the config is still sent
								// whatever the result.
								if(ret == 1)
								{
									// 添加到查看中列表中
									userInfo.AddViewNode(node.monitor_sdk_id, node);
									node.isStartView = true;
								}
								saveChannelConfig(node.nvr_uid);// 发送正在查看的NVR通道配置
							} else {
								Toast.makeText(context,
										R.string.imm_nvr_view_list_is_full,
										Toast.LENGTH_SHORT).show();
							}
						}
						departmentAdapter.notifyDataSetChanged();
						break;
					}
				}
				// 如果查找列表中没有找到
				if (!isFound) {
					// 当前查看通道小于最大限制
					if (currentCount < userInfo.nchannelsize) {
						// 通知查看
						int ret = NativeFuncs.nativeViewNvrChannel(node.nvr_uid, node.monitor_sdk_id, node.id, 1, node.name);
						if(ret == 1)
						{
							userInfo.AddViewNode(node.monitor_sdk_id, node);
							node.isStartView = true;
						}
						departmentAdapter.notifyDataSetChanged();
						saveChannelConfig(node.nvr_uid);// 发送正在查看的NVR通道配置
					} else {
						Toast.makeText(context,
								R.string.imm_nvr_view_list_is_full,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				refreshViewNodeList();// 刷新组织正在查看状态图标以及开启查看的列表
			}
		}
	};

	/**
	 * 发送正在查看的通道配置
	 * 
	 * @param nvr_id
	 *            NVR的帐号
	 */
	public void saveChannelConfig(int nvr_id) {
		// The native config bytes become a String with the platform's default charset and are sent
		// for the room id parsed from the activity.
		byte[] viewChannels = NativeFuncs.nativeGetNvrChannelConfig(nvr_id);
		try {
			String s = new String(viewChannels);
			NvrMessages.sendChannelConfig(
					Integer.parseInt(ActiveMeeting7Activity.roomId), nvr_id, s);
		} catch (Exception ex) {
		}
	}

	/**
	 * 显示当前组织部门
	 * 
	 * @param node
	 *            父结点
	 * @param list
	 *            根据父结点下级组织
	 */
	public void showDepartment(final Department_node node, final ArrayList<Department_node> list) {
		// currentNode changes at once, while the list itself changes later on the handler's
		// thread.
		currentNode = node;
		refreshHandler.post(new Runnable() {
			@Override
			public void run() {
				if (null != departmentAdapter) {
					// Marks the tree node of every viewed entry as viewing before the list is
					// swapped, so its icons are shown; flags are only set here, never cleared.
					for (int i=0;i<userInfo.arr_viewlist.size();i++) {
						view_node vi = userInfo.arr_viewlist.get(i);
						if(vi.bView == true)
						{
							Department dept = userInfo
									.getRootDepartment(vi.department_id);
							if (null != dept) {
								Department_node viewNode = dept.tree_map_department
										.get(vi.id);
								if (null != viewNode) {
									viewNode.isStartView = true;
								}
							}
						}
						
					}
					departmentAdapter.replaceNodes(list);
				}
			}
		});
	}

	/**
	 * 加载组织下组织，设备，通道
	 * 
	 * @param countArr countArr[0]部门,countArr[1]设备,countArr[2]通道
	 */
	private void loadDepartmentPages(NVRDBCALLUserInfo.Department_node node, int[] countArr, int loadPerPageCount) {
		// countArr holds page counts per node type, in the order departments, devices, channels.
		int lastPageCount = loadPerPageCount;
		// 下载下属
		int department_node_type = 0;
		for (int i = 0; i < countArr.length; i++) {
			if (i == 0)
				department_node_type = NVRDBCALLUserInfo.department_node_type_dep;
			else if (i == 1)
				department_node_type = NVRDBCALLUserInfo.department_node_type_device;
			else if (i == 2)
				department_node_type = NVRDBCALLUserInfo.department_node_type_channel;
			// Each page except the last asks for loadPerPageCount items at offset loadPerPageCount
			// times j. The last page asks for the remainder. Example: dep_count 120 with 50 per
			// page gives 3 pages: (0,50), (50,50), then remainder 120-100=20 at offset 100.
			for (int j = 0; countArr[i] > 0 && j < countArr[i]; j++) {
				if (j == countArr[i] - 1) {
					int st = 0;
					if (department_node_type == NVRDBCALLUserInfo.department_node_type_dep) {
						lastPageCount = node.dep_count - loadPerPageCount * j;
						st = node.dep_count - lastPageCount;
					} 
					else if (department_node_type == NVRDBCALLUserInfo.department_node_type_device) 
					{
						lastPageCount = node.device_count - loadPerPageCount * j;
						st = node.device_count - lastPageCount;
					} 
					else if (department_node_type == NVRDBCALLUserInfo.department_node_type_channel) 
					{
						lastPageCount = node.channel_count - loadPerPageCount
								* j;
						st = node.channel_count - lastPageCount;
					}
					// With a total of zero there is one page with a remainder of 0, so no request
					// is sent for that type.
					if (lastPageCount <= 0) {
						continue;
					}
					NvrMessages.askMonitorDepartment(node, department_node_type, st, lastPageCount);
				} 
				else 
				{
					if (loadPerPageCount > 0) {
						NvrMessages.askMonitorDepartment(node,
								department_node_type, loadPerPageCount * j,
								loadPerPageCount);
					}
					lastPageCount = loadPerPageCount;
				}
			}
		}
	}

	/**
	 * Rounds up total divided by perCount, and returns 1 when total is below perCount, zero
	 * included. Example: 101 with 50 gives 2 rem 1, so 3.
	 */
	private int countPages(int total,int perCount)
	{
		int pages = 1;
		if(total>=perCount)
		{
			int rest = total%perCount;
			pages = total/perCount;
			if(rest>0)
			{
				pages +=1;
			}
		}
		return pages;
	}
	/**
	 * 加载组织和组织的下级
	 * 
	 * 
	 */
	class LoadDepartmentTask extends
			AsyncTask<Department_node, Void, Void> {

		@Override
		protected Void doInBackground(Department_node... params) {
			Department_node node = params[0];
			if (node == null)
				return null;
			// The three page counts feed loadDepartmentPages in the order departments, devices,
			// channels, at 50 items per page.
			int[] countList = new int[] { 0, 0, 0 };
			countList[0] = countPages(node.dep_count,50);
			countList[1] = countPages(node.device_count,50);
			countList[2] = countPages(node.channel_count,50);			
			loadDepartmentPages(node, countList,50);
			return null;			
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
		
	}

	/**
	 * Only carries the posted runnables from showDepartment; messages get the default handling.
	 */
	class DepartmentRefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}
}
