/*
 * Keeps a user's department tree and a fixed pool of viewing slots for one session. addDepartment
 * creates a Department whose root node is keyed by its id, and addNode then attaches nodes under
 * parents already present in that department's map, so parents must be added before their
 * children. The view pool must be filled with InitViewNode first. AddViewNode checks IsNodeViewed
 * and then claims the first slot whose bView is false; StopViewNode clears bView on the matching
 * slot so it can be reused. If every slot is busy, a new view is dropped without notice.
 */
package cn.com.lanrator.vo;

import cn.com.lanrator.utils.Logger;

import java.util.ArrayList;
import java.util.TreeMap;

public class NVRDBCALLUserInfo {
	
	public String nvr_nickname;
	public String nvr_uname;
	public int nvr_uid;
	public int m_online = 0;
	public String res = "";
	public int errorcode = 0;
	public ArrayList<monitor> arr_monitorlist;
	public int inroom = 0;
	public int roomid = -1;

	public boolean isSendOnlineStatus = false;
	// 保存监控室数目
	public int nchannelsize = 0;
	// 保存是否需要用户名密码
	public int needUserPass = 0;
	public final static int NVRProxy_Needuserpass = 2000;
	public final static int NVRProxy_userpassLoginError = 2001;
	public final static int NVRProxy_serpassIDFaild = 2002;

	public static int department_node_type_dep = 1;
	public static int department_node_type_device = 2;
	public static int department_node_type_channel = 4;
	public static final String TAG = "NVRDBCALLUserInfo";
	public static class monitor {
		public int id;
		public String name;
		public boolean m_isCheck;
	}

	// 部门结构信息树保存
	
	public ArrayList<Department> arr_department = null;
	/**
	 * Viewing slots; its size is set only by InitViewNode, and slots are reused rather than
	 * removed.
	 */
	public ArrayList<view_node> arr_viewlist = null;
	public NVRDBCALLUserInfo() {
		arr_department = new ArrayList<Department>();
		arr_viewlist = new ArrayList<NVRDBCALLUserInfo.view_node>();
	}

	public static class view_node {
		public String name = "";
		public String id = "";
		public int nvr_uid;
		public int department_id;
		public boolean bView;
		public int channel;
		public int stream_type;
	};

	/**
	 * Appends num free slots; calling it again adds more slots rather than resetting the existing
	 * ones.
	 */
	public void InitViewNode(int num) {
		for (int i = 0; i < num; i++) {
			view_node node = new view_node();
			node.bView = false;
			arr_viewlist.add(node);
		}
	}

	// 判断这个节点是否已经查询过子节点
	public boolean IsCurrentNodeHasDownloaded(Department_node node) {
		// A node with no reported children counts as loaded; otherwise it counts as loaded only
		// once a child has been attached. Example: dep_count 2 with an empty child list gives
		// false, and all counts 0 gives true.
		if ((node.dep_count + node.device_count + node.channel_count) > 0) {
			if (node.child.size() > 0) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	public boolean IsNodeViewed(int department_id, String id) {
		for (int i = 0; i < arr_viewlist.size(); i++) {
			
			view_node node = (view_node) arr_viewlist.get(i);
			// A slot whose id is null ends the search early with false. Slots from InitViewNode
			// start with id "", so they do not stop it.
			if(node.id == null){
				// id为空时不再继续查找
				return false;
			}else if ((node.id.compareTo(id) == 0) && 
					(department_id == node.department_id) && 
					node.bView) {
				// A match needs the same id, the same department_id and bView true, so stopped
				// slots that keep their old id are ignored.
				return true;
			}
		}
		return false;
	}

	public void AddViewNode(int department_id, String id,
			String name,int nvr_uid) {
		if (!IsNodeViewed(department_id, id)) {
			_AddViewNode(department_id, id, name, nvr_uid);
		}else{
			// Runs when the pair is already being viewed, so no second slot is taken.
			Logger.logDebug(TAG, "[AddViewNode] no find department_id:"+department_id+"id:"+id);
		}
	}

	// 占用第一个空闲的观看节点
	protected void _AddViewNode(int department_id, String id,
			String name, int nvr_uid) {

		// Scans in order and claims the first free slot. channel and stream_type are not touched,
		// so a reused slot keeps its earlier values.
		for (int i = 0; i < arr_viewlist.size(); i++) {
			view_node node = (view_node) arr_viewlist.get(i);
			if (node.bView) {

			} else {
				node.bView = true;
				node.department_id = department_id;
				node.id = id;
				node.name = name;
				node.nvr_uid = nvr_uid;
				break;
			}
		}
	}
	public void AddViewNode(int department_id, Department_node node){
		if (!IsNodeViewed(department_id, node.id)) {
			_AddViewNode(department_id, node.id, 
					node.name,node.nvr_uid);
		}
	}
	public void StopViewNode(int department_id, Department_node node){
		for (int i = 0; i < arr_viewlist.size(); i++) {
			view_node viewNode = (view_node) arr_viewlist.get(i);
			// Clears only the first active match and leaves id and name in place; _AddViewNode
			// overwrites them when the slot is claimed again.
			if ((viewNode.id.equals(node.id))
					&& (viewNode.department_id == department_id)
					&& viewNode.bView) {
				viewNode.bView = false;
				break;
			}
		}
	}
	public void StopViewNode(int department_id, String id) {
		for (int i = 0; i < arr_viewlist.size(); i++) {
			view_node node = (view_node) arr_viewlist.get(i);
			if (node.id.equals(id) && (node.department_id == department_id)
					&& node.bView) {
				node.bView = false;
				break;
			}
		}
	}

	/**
	 * Inner, non-static class, so each instance is tied to an enclosing NVRDBCALLUserInfo. The
	 * counts are what was reported for the node, while child holds only the nodes actually
	 * attached.
	 */
	public class Department_node {
		public int nvr_uid;
		// 类型
		public int type;
		// 名字
		public String name;
		// 下面有多少部门
		public int dep_count;
		// 下面有多少设备
		public int device_count;
		// 下面有多少通道
		public int channel_count;
		// 用来播放的监控室ID
		public int monitor_sdk_id;
		// 本ID
		public String id;
		// 父亲
		public Department_node parent;
		// 儿子
		public ArrayList<Department_node> child;
		//用来判断当前的节点是否已经开始获取子节点所以没有作用了
		public boolean isStartView = false;
	}

	/**
	 * One tree per department_id; tree_map_department indexes every node by its id string so
	 * children can find their parent.
	 */
	public class Department {

		public int department_id;
		public Department_node root_node = null;

		public Department() {
			tree_map_department = new TreeMap<String, Department_node>();
		}

		/**
		 * A null parentid makes the node the root. Otherwise the parent is looked up in the map;
		 * if it is absent, the node gets no parent and joins no child list but is still stored in
		 * the map. The method returns the parent, not the new node, so null means either a root or
		 * a missing parent.
		 */
		public Department_node addNode(int nvr_uid, int monitor_id,
				String parentid, String id, String name, int type, int dep_count,
				int device_count, int channel_count) {
			Department_node node = new Department_node();
			node.nvr_uid = nvr_uid;
			node.monitor_sdk_id = monitor_id;
			node.channel_count = channel_count;
			node.dep_count = dep_count;
			node.device_count = device_count;
			node.id = id;
			node.type = type;
			node.name = name;
			node.child = new ArrayList<Department_node>();
			if (parentid != null) {
				String par_id = parentid;
				Department_node parent_node = (Department_node) tree_map_department
						.get(par_id);
				if (parent_node != null) {
					node.parent = parent_node;
					parent_node.child.add(node);
				}
			} else {
				root_node = node;
				node.parent = null;
			}
			// An id that is already present replaces the map entry, but the earlier node stays in
			// its parent's child list.
			tree_map_department.put(id, node);
			return node.parent;
		}

		public TreeMap<String, Department_node> tree_map_department = null;
	}

	/**
	 * Linear search that returns the first department with a matching id, or null.
	 */
	public Department getRootDepartment(int department_id) {
		for (int i = 0; i < arr_department.size(); i++) {
			Department department = (Department) arr_department.get(i);
			if (department.department_id == department_id) {
				return department;
			}
		}
		return null;
	}
	public Department_node getRootNode(int department_id) {
		
		for (int i = 0; i < arr_department.size(); i++) {
			Department department = (Department) arr_department.get(i);
			if (department.department_id == department_id) {
				return department.root_node;
			}
		}
		return null;
	}
	
	/**
	 * The department id is taken from monitor_id. Nothing checks for duplicates, so a second call
	 * with the same monitor_id appends another Department that the lookups never reach.
	 */
	public void addDepartment(int nvr_uid, int monitor_id, String name, int type,
			String id, int dep_count, int device_count, int channel_count) {
		Department department = new Department();
		department.department_id = monitor_id;
		department.addNode(nvr_uid, monitor_id, null, id, name, type,
				dep_count, device_count, channel_count);
		this.arr_department.add(department);
	}

	/**
	 * Sends the node to the first department with this monitor_id. It returns null when no such
	 * department exists, so addDepartment must run first.
	 */
	public Department_node addNode(int nvr_uid, int monitor_id, String parentid,
			String id, String name, int type, int dep_count, int device_count,
			int channel_count) {
		for (int i = 0; i < arr_department.size(); i++) {
			Department department = (Department) arr_department.get(i);
			if (department.department_id == monitor_id) {
				return department.addNode(nvr_uid, monitor_id, parentid, id, name, type,
						dep_count, device_count, channel_count);
			}
		}
		return null;
	}

	
	
}
