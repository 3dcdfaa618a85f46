/*
 * Shows one level of an organisation contact tree inside a meeting-invite screen and lets the user
 * tick people. Each tick is mirrored into the parent fragment's selectedContacts map, keyed by
 * contact id. Tapping a department row pushes a ContactBackRecord and loads that department's
 * members with a LoadContactsTask. The parent's back button pops those records, either restoring
 * departContacts at the top level or reloading the department above. After each list load, member
 * ids are sent in batches to native code to ask for online status; the answers arrive as local
 * broadcasts and move online members up to the head position.
 */
package cn.com.solvobex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.parser2.OrgContactParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.CallBackUserStatus;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.Response;
import cn.com.solvobex.adapter.ContactOrgAdapter;
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.view.LoadingView;
import cn.com.solvobex.vo.ContactBackRecord;
import cn.com.solvobex.vo.OrgContact;

import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgConstactMeetingFragment extends Fragment {
	private Context context;
	private View rootView;
	private ListView listView;
	private SharedPreferences prefs;
	/**
	 * Looked up by tag in initViews; setupTitle, initData and the click handlers use it directly,
	 * so it must be found before they run.
	 */
	private OrgContactFatherMeetingFragment parentFragment;

	/**
	 * The adapter is built on this same list, so clearing and refilling it changes what the list
	 * view shows once the adapter is notified.
	 */
	List<OrgContact> contacts = new ArrayList<OrgContact>();

	/**
	 * Stack of departments entered from the top level; after each push recordIndex equals its
	 * size.
	 */
	private List<ContactBackRecord> backRecords = new ArrayList<>();

    private boolean ready = false;
	/**
	 * selectedPosition is the index of the first contact flagged isSetUserHead, or 0 when none is
	 * flagged. The select-all state and status updates are measured from this index.
	 */
	private int userId,recordIndex,selectedPosition = 0;
	/**
	 * Timestamps of the last two back-button clicks, used to ignore clicks that come within 300 ms
	 * of each other.
	 */
	private long previousClickTime = new Date().getTime(), clickTime = new Date().getTime();

	private LoadingView loadingView;
	private boolean atRootLevel;
	private LocalBroadcastManager broadcastManager = null;
	private UserStatusReceiver statusReceiver = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = this.getActivity();
		rootView = inflater.inflate(R.layout.imm_fragment_org_contact, null);
		initViews();

        // The receiver is registered here, before onStart runs, so onStart finds statusReceiver
        // already set on first start and does not register it a second time.
        broadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus");
        statusReceiver = new UserStatusReceiver();
        broadcastManager.registerReceiver(statusReceiver, filter);

		// Needs prefs and parentFragment, which initViews has just set up.
		setupTitle();
		initData();

		// ready is set from outside through setReady; if it is already true when the view is
		// built, the parent's buttons are refreshed straight away.
		if (ready) {
			refreshParent();
		}
		return rootView;
	}

    @Override
    public void onStart() {
        super.onStart();

        // Registers again only after onStop has unregistered the receiver and nulled it.
        if (broadcastManager != null && statusReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus");
            statusReceiver = new UserStatusReceiver();
            broadcastManager.registerReceiver(statusReceiver, filter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Nulling the receiver keeps a later onStop from unregistering it twice. onStart registers
        // it again.
        if (broadcastManager != null && statusReceiver != null) {
            broadcastManager.unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
    }

    /**
     * Returns the index of the first contact flagged as head, or 0 for an empty list or no flag.
     * For example, with flags at indices 2 and 5 it returns 2.
     */
    private int findHeadPosition() {
        int pos = 0;
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).isSetUserHead) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    private boolean canCheckMore() {
		// With no parent there is no cap; otherwise the parent decides whether one more person may
		// be ticked.
		return parentFragment != null ? parentFragment.canSelectMore() : true;
	}
	
	private void setupTitle() {
		parentFragment.titleView.setVisibility(View.VISIBLE);
		String srvName = prefs.getString("join_et_server1", "");
		// indexOf greater than 0 needs the marker text to appear after the first character. A name
		// that lacks the marker, or starts with it, falls through to the meeting title or the
		// default title.
		if (srvName.indexOf("conference.example") > 0) {
			parentFragment.titleView.setText(R.string.imm_room_invent);
		} else {
			String title = parentFragment.getMeetingInfo();
			if (ToastUtils.isEmpty(title)) {
				parentFragment.titleView.setText(R.string.imm_constact_org_title);
			} else {
				parentFragment.titleView.setText(title);
			}
		}
        // Back presses on the parent's button are handled by this fragment's department stack.
        parentFragment.backButton.setOnClickListener(backClickListener);
	}
	
	private void refreshParent() {
		if (parentFragment != null) {
			parentFragment.refreshButtons();

		}
	}

	private void findParentFragment() {
		FragmentActivity activityFragment = getActivity();
		parentFragment = (OrgContactFatherMeetingFragment)activityFragment.getSupportFragmentManager()
				.findFragmentByTag("OrgContactMeetingActivity");
	}

	/**
	 * Clears flags only on the contacts of the current level; the parent's selectedContacts map is
	 * left as it is.
	 */
	public void clearCheckedContacts() {
        Iterator<OrgContact> it = contacts.iterator();
        while (it.hasNext()) {
            OrgContact contact = it.next();
            if (contact.isChecked) {
                contact.isChecked = false;
            }
		}

        if (userListAdapter != null) {
            userListAdapter.setAllSelected(false);
            userListAdapter.notifyDataSetChanged();
        }
	}

	public void initViews() {
		prefs = PrefsHelper.getPreferences(context);
        userId = prefs.getInt("userId", 0);
		listView = (ListView) rootView.findViewById(R.id.imm_constact_list);
		loadingView = (LoadingView) rootView.findViewById(R.id.imm_loading);

		findParentFragment();
	}

    public void refreshCheckState() {
        // Posted to handler, which belongs to the thread that constructed this fragment. Each
        // contact is ticked exactly when its id is a key in the parent's selectedContacts.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<OrgContact> it = contacts.iterator();
                while (it.hasNext()) {
                    OrgContact contact = it.next();
                    contact.isChecked = false;
                    if (parentFragment.selectedContacts.containsKey(contact.id)) {
                        contact.isChecked = true;
                    }
                }

                if (userListAdapter != null) {
                    userListAdapter.setAllSelected(allCheckedFrom(selectedPosition));
                    userListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

	private ContactOrgAdapter userListAdapter;
	/**
	 * Image clicks of the select-all type tick or untick every selectable row from the clicked
	 * position on. Row clicks either open a department (type 0) or toggle one person.
	 */
	private ContactOrgAdapter.UserListClickListener userClickListener = new ContactOrgAdapter.UserListClickListener() {

		@Override
		public void onUserListClick(int clickType, int position, View view) {
			OrgContact contact = null;
			if (view == null) {
				return;
			}
			if (userListAdapter == null) {
				return;
			}
			
			if (view instanceof ImageView) {
				if (clickType == ContactOrgAdapter.ClickType.ClickType_Img_All_Selected_Users.ordinal()) {
					if (!parentFragment.canMeeting) {
						ToastUtils.showToast(context, getString(R.string.imm_org_not_start_room), 1);
						return;
					}
					// The view's selected state is the current select-all state, and each contact
					// is set to its opposite.
					boolean isSelecedAll = view.isSelected();
					// Starts at the clicked position, so rows above it are left unchanged.
					Iterator<OrgContact> it = contacts.listIterator(position); 
					while (it.hasNext()) {
						contact = it.next();
						// The user's own row and department rows are never ticked by select-all.
						if (contact.id == userId || contact.type == 0) {
							continue;
						}
						// When selecting, the loop stops at the first unticked contact that would
						// pass the cap; contacts ticked before that point stay ticked.
						if (!isSelecedAll && !contact.isChecked && !canCheckMore()) {
							ToastUtils.showToast(context, getString(R.string.imm_contact_count_too_more), 1);
							break;
						}
						contact.isChecked = !isSelecedAll;
						if (contact.isChecked) {
							parentFragment.selectedContacts.put(contact.id, contact);
						} else {
							parentFragment.selectedContacts.remove(contact.id);
						}
					}
					
					view.setSelected(!isSelecedAll);
					if (view.isSelected()) {
						userListAdapter.setAllSelected(true);
					} else {
						userListAdapter.setAllSelected(false);
					}
					
					userListAdapter.notifyDataSetChanged();
					refreshParent();
				}
			
			} else if (view instanceof RelativeLayout) {
				if (clickType == ContactOrgAdapter.ClickType.ClickType_ReLayout_UserItem.ordinal()) {
					// The record keeps the entered department's org id, pid, id and name; a later
					// back press reads them to rebuild the title and reload.
					contact = contacts.get(position);
					ContactBackRecord record = new ContactBackRecord();
					record.oId = contact.orgId;
					record.pid = contact.pid;
					record.dId = contact.id;
					record.deptName = contact.name;
					if (contact.type == 0) {
						// The list and the back button stay disabled until the load's
						// onPostExecute turns them back on.
						setListEnabled(false);
						backRecords.add(record);
                        // The clicked department's own id is passed as the department whose
                        // members are fetched.
                        new LoadContactsTask(loadingView, contact.orgId, contact.id).execute(1);
						parentFragment.titleView.setText(record.deptName);
						// Example: at the top level the first push makes the size 1 and
						// recordIndex 1; a back press then lowers it to 0 and restores the top
						// level.
						recordIndex = backRecords.size();
                        atRootLevel = false;
					} else {
						if (!parentFragment.canMeeting) {
							ToastUtils.showToast(context, getString(R.string.imm_org_not_start_room), 1);
							return;
						}

                        // 不能点击自己.
                        if(userId == contact.id){
                            ToastUtils.showToastRes(context, R.string.imm_not_check_self , 0);
                            return;
                        }

                        // The cap is checked only when turning a tick on; unticking always goes
                        // through.
                        boolean checked = !contact.isChecked;
                        // 如果当前是点击的选中, 则确认是否超过最多限制.
                        if (checked && !canCheckMore()) {
                            ToastUtils.showToast(context, getString(R.string.imm_contact_count_too_more), 1);
                            return;
                        }

                        contact.isChecked = checked;
                        // An untick clears the header; the header is set again only when every
                        // contact from selectedPosition on, except the user, is ticked.
                        if (!contact.isChecked) {
                            userListAdapter.setAllSelected(false);
                        }
                        if (allCheckedFrom(selectedPosition)) {
                            userListAdapter.setAllSelected(true);
                        }

                        userListAdapter.notifyDataSetChanged();

                        if (contact.isChecked) {
							// Each tick also appends the contact to the parent's pendingContacts.
							parentFragment.pendingContacts.add(contact);
                            parentFragment.selectedContacts.put(contact.id, contact);
                        } else {
                            parentFragment.selectedContacts.remove(contact.id);
                        }

						refreshParent();
					}
				}
			}
		}
	};
	
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			previousClickTime = clickTime;
			clickTime = System.currentTimeMillis();
			
			long timeInterval = clickTime - previousClickTime;
			// A press within 300 ms of the previous one is ignored. Both timestamps still move
			// forward, so steady fast tapping keeps being ignored: clicks at 1000 and 1200 give an
			// interval of 200.
			if (timeInterval > 300) {
				// After the decrement, 0 restores the top level, a positive value reloads the
				// department above, and a negative value leaves the screen. Example: two levels
				// deep, recordIndex goes from 2 to 1, the title becomes record 0's name, and
				// record 1 is popped.
				recordIndex -- ;
				if (recordIndex >= 0) {
					ContactBackRecord record = backRecords.get(recordIndex);
					int oId = record.oId;
					int pid = record.pid;
					int dId = record.dId;
					if (recordIndex == 0) {
						// With one record left, this empties the stack.
						backRecords.remove(recordIndex);
						contacts.clear();
						contacts.addAll(parentFragment.departContacts);

						String srvName = prefs.getString("join_et_server1", "");
						if (srvName.indexOf("conference.example") > 0) {
							parentFragment.titleView.setText(R.string.imm_room_invent);
						} else {
							String title = parentFragment.getMeetingInfo();
							if (ToastUtils.isEmpty(title)) {
								parentFragment.titleView.setText(R.string.imm_constact_org_title);
							} else {
								parentFragment.titleView.setText(title);
							}

                            // The first non-department contact becomes the only head. If every row
                            // is a department, index 0 gets the flag.
                            int pos = -1;
                            for (int i = 0; i < contacts.size(); i++) {
                                if (contacts.get(i).type == 0)
                                    continue;

                                if (pos == -1) {
                                    pos = i;
                                }
                                contacts.get(i).isSetUserHead = false;
                            }

                            contacts.get(pos >= 0 ? pos : 0).isSetUserHead = true;
                            // Online status is refreshed only in this branch, the one where the
                            // marker text is not found past the first character.
                            requestOnlineStatus();
						}

						// The title is hidden at the top level once its text has been set.
						parentFragment.titleView.setVisibility(View.GONE);
                        // The head flags have just changed, so the head index and the select-all
                        // state are worked out again.
                        selectedPosition = findHeadPosition();
                        userListAdapter.setAllSelected(allCheckedFrom(selectedPosition));
						userListAdapter.setContacts(contacts);

						atRootLevel = true;
					} else {
						parentFragment.backButton.setVisibility(View.VISIBLE);
						parentFragment.titleView.setText(backRecords.get(recordIndex - 1).deptName);
						backRecords.remove(recordIndex);
						contacts.clear();
						// oId and pid come from the popped record, so pid names the department
						// above it. The list is cleared now and refilled in the task's
						// onPostExecute.
						new LoadContactsTask(loadingView, oId, pid).execute(1);
					}
				} else {
					// Going back past the top level finishes the host activity and brings the
					// meeting activity forward if it exists.
					getActivity().finish();
					returnToMeeting();
				}
			}
		}
	};
	
	private void initData() {
		// Fills the list only on first creation; a recreated view keeps the current contacts.
		if (userListAdapter == null) {
			contacts.addAll(parentFragment.departContacts);
		}
        selectedPosition = findHeadPosition();
		// On a recreated view, the existing adapter is attached to the new ListView together with
		// the contacts it already holds.
		if (userListAdapter == null) {
			userListAdapter = new ContactOrgAdapter(context, contacts);
            userListAdapter.setAllSelected(allCheckedFrom(selectedPosition));
			userListAdapter.setOnUserListClickListener(userClickListener);
			listView.setAdapter(userListAdapter);
		} else {
            userListAdapter.setAllSelected(allCheckedFrom(selectedPosition));
			listView.setAdapter(userListAdapter);
			userListAdapter.notifyDataSetChanged();
		}


        String srvName = prefs.getString("join_et_server1", "");
        // Status is requested only when the marker text is not found past the first character, the
        // opposite of the check in setupTitle.
        if (srvName.indexOf("conference.example") <= 0) {   // 服务器.
            requestOnlineStatus();
        }
	}
	
	public void returnToMeeting() {
		// Does nothing unless the meeting activity's static instance is set.
		if (ActiveMeeting7Activity.instance == null) {
			return;
		}

		Intent intent = new Intent(context, ActiveMeeting7Activity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

    public void requestOnlineStatus() {
        // Online-status requests go out only when the stored m_bGkInno flag equals 1.
        int inno = prefs.getInt("m_bGkInno", 0);

        if (inno != 1) {
            return;
        }

        // Copied on the calling thread, so the background loop does not read the list while the
        // main thread changes it.
        final List<OrgContact> snapshot = new ArrayList<>(contacts);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 超过权限的数量，分批次发送.
                    // 要求每300个号码，发送一次.
                    JSONArray jArr = new JSONArray();
                    // Department rows are skipped, and the ids are sent in batches of 300, each
                    // with a new reqNo. Example: 650 members give batches of 300, 300 and 50, with
                    // a 20 ms pause after each full batch.
                    for (int i = 0; i < snapshot.size(); i++) {
                        if (snapshot.get(i).type == 0)
                            continue;

                        jArr.put(snapshot.get(i).id);
                        if (jArr.length() >= 300) {
                            int msgId = NativeFuncs.nativeGetMsgId();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("reqNo", msgId);
                            jsonObject.put("arrUserId", jArr);
                            String jsonStr = jsonObject.toString();

                            NativeFuncs.nativeAskUserOnlineStatus(jsonStr);
                            Thread.sleep(20);
                            jArr = new JSONArray();
                        }
                    }

                    if (jArr.length() > 0) {
                        int msgId = NativeFuncs.nativeGetMsgId();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("reqNo", msgId);
                        jsonObject.put("arrUserId", jArr);
                        String jsonStr = jsonObject.toString();

                        NativeFuncs.nativeAskUserOnlineStatus(jsonStr);
                    }

                } catch (Exception e) {

                }
            }
        }).start();
    }

	public boolean allCheckedFrom(int start) {
        // Returns false for an empty list or a start index past the end.
        if (contacts.size() == 0 || start >= contacts.size())
            return false;

		Iterator<OrgContact> it = contacts.listIterator(start);
		while (it.hasNext()) {
			OrgContact contact = it.next();
			// Only the user's own row is skipped; an unticked department row makes the result
			// false.
			if (contact.id == userId) {
				continue;
			}
			if (!contact.isChecked) {
				return  false;
			}
		}

		return true;
	}

	/**
	 * Only used to post runnables to the thread that created it; handleMessage does nothing beyond
	 * the default.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msgObj) {
			super.handleMessage(msgObj);

		}
	};

	/**
	 * Disables both the parent's back button and the list, so no second navigation can start while
	 * a load is running.
	 */
	private void setListEnabled(boolean enabled) {
		parentFragment.backButton.setClickable(enabled);
		listView.setClickable(enabled);
		listView.setEnabled(enabled);
	}

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void restoreChecked(ArrayList<Integer> ids) {
		// Ignored until setReady(true) has been called, and for an empty id list.
		if (!ready)
			return;

		if (ids.size() <= 0)
			return;

        for (Integer id : ids) {
			// Ids are stored with a null value, so containsKey checks treat them as selected even
			// though the map holds no contact object for them.
			parentFragment.selectedContacts.put(id, null);
		}
	}

	/**
	 * 同步获取子成员
	 */
	private void fetchContacts(int deptID, final List<OrgContact> contacts,
			final Response response) {
        // Clears the target list first; the callback then appends the results and copies status
        // and info into response.
        contacts.clear();

		Request request = new Request();
		request.context = context;
		request.requestUrl = R.string.imm_api_method_contacts_depart_get;
		request.jsonParser = new OrgContactParser();

		// A TreeMap keeps the request parameters in key order.
		Map<String, String> param = request.requestDataMap = new TreeMap<>();
		param.put("userId", "" + userId);
		// A department id of -2 sends only the userId, without a deptId.
		if (deptID != -2) {
			param.put("deptId", "" + deptID);
		}

		RequestSender sender = new RequestSender();
		sender.sendRequest(request, new RequestSender.ResultCallback<List<OrgContact>>() {

			@Override
			public synchronized void onResult(List<OrgContact> object, int status, String info) {
				response.info = info;
				response.status = status;
				// On a null result the list stays empty, but status and info are still recorded.
				if (object != null) {
					contacts.addAll(object);
				}
			}
		});
	}

    /**
     * 加载人员树信息.
     */
    class LoadContactsTask extends LoadingTask {
        int deptId;
        final List<OrgContact> fetchedContacts = new ArrayList<>();

        /**
         * Disables the list at once; the back button is shown for department ids of 1 or more.
         */
        public LoadContactsTask(LoadingView loadingView, int orgId, int depId) {
            super(loadingView);
            List<OrgContact> currentContacts = new ArrayList<>();
            deptId = depId;
            setListEnabled(false);

            if (deptId >= 1) {
                parentFragment.backButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Response response = new Response();

            // Fetches into the task's own list; onPostExecute copies it into the shared list on
            // the UI thread.
            fetchedContacts.clear();
            List<OrgContact> currentContacts = fetchedContacts;
            fetchContacts(deptId, currentContacts, response);

            // onPostExecute ignores this status and shows whatever list was fetched.
            return response.status;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            contacts.clear();
            contacts.addAll(fetchedContacts);
            // Ticks are restored from the parent's selectedContacts keys, including ids added by
            // restoreChecked with null values.
            for (OrgContact contact : contacts) {
                if (parentFragment.selectedContacts.containsKey(contact.id)) {
                    contact.isChecked = true;
                }
            }

            selectedPosition = findHeadPosition();
            if (userListAdapter == null) {
                userListAdapter = new ContactOrgAdapter(context, contacts);
                userListAdapter.setAllSelected(allCheckedFrom(selectedPosition));
                listView.setAdapter(userListAdapter);
            } else {
                userListAdapter.setAllSelected(allCheckedFrom(selectedPosition));
                userListAdapter.setContacts(contacts);
            }

            // Each load scrolls back to the top and turns the list and back button on again.
            listView.smoothScrollToPosition(0);
            setListEnabled(true);

            String srvName = prefs.getString("join_et_server1", "");
            if (srvName.indexOf("conference.example") <= 0) {   // 服务器.
                requestOnlineStatus();
            }

        }
    }

    // user status changed.
    public synchronized void onUserStatusChanged(CallBackUserStatus status) {
        // Only rows from selectedPosition on are searched for the contact whose status changed.
        if (contacts.size() == 0 || selectedPosition >= contacts.size())
            return;

        // If the uid is not found, pos stays at selectedPosition and nothing moves.
        int pos = selectedPosition;
        for (int i = selectedPosition; i < contacts.size(); i++) {
            if (contacts.get(i).id == status.m_uid) {
                contacts.get(i).gk_online = status.m_online;
                pos = i;
                break;
            }
        }

        OrgContact changedContact = contacts.get(pos);
        // A contact coming online moves to the head position and takes over the flag. Example:
        // with the head at 3 and a match at 7, the contact moves to 3 and the old head shifts to 4
        // without the flag. Offline contacts stay where they are.
        if (changedContact.gk_online == 1 && pos != selectedPosition) {
            contacts.get(selectedPosition).isSetUserHead = false;
            changedContact.isSetUserHead = true;
            contacts.remove(pos);
            contacts.add(selectedPosition, changedContact);
        }

        if (userListAdapter != null) {
            userListAdapter.setAllSelected(allCheckedFrom(selectedPosition));
            userListAdapter.setContacts(contacts);
        }
    }

    /**
     * 用户登录离线状态广播接收者.
     */
    class UserStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The same string serves as the action, the bundle extra key and the parcelable key.
            if (action.equals("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus")) {
                Bundle bundle = intent.getBundleExtra("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus");
                if (bundle == null) {
                    return;
                }

                final CallBackUserStatus status = bundle.getParcelable("Imm.LocalBroadCast.Action.OnlineInfo.UserStatus");
                if (status == null) {
                    return;
                }

                // The head index is worked out on receipt, before the posted update runs on the
                // handler's thread.
                selectedPosition = findHeadPosition();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onUserStatusChanged(status);
                    }
                });
            }
        }
    }

}
