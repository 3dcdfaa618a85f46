/*
 * Runs a contact picker with two tabs, organization contacts and phone contacts, that take turns
 * in one content frame, and keeps one selection list per tab. Each tab tap builds a fresh child
 * fragment and seeds it with numbers from that tab's list. Submitting merges both lists by number,
 * then either passes them to CreateRoomActivity (started, or returned as this activity's result)
 * or starts the meeting and posts an invite in the background. Setters for the result mode, the
 * selection cap and the groups must run before onCreateView, because bindViews and the first tab
 * load read them.
 */
package cn.com.solvobex.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.parser.IntResultParser;

import cn.com.lanrator.utils.MeetingLauncher;
import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.MeetingInfo;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.TelPhoneGroup;
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.view.BadgeView;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.Contact;

import com.bravino.android.ActiveMeeting7.ContactRrightMemu;
import com.bravino.android.ActiveMeeting7.CreateRoomActivity;
import com.bravino.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 联系人选择页，包含组织联系人与手机联系人两个标签
 */

public class ConstactFatherFragment extends Fragment {

	
	private TitleBarView titleBar;
	private Button createRoomContactButton;
	private LinearLayout createRoomContactLayout;
	/**
	 * When true, submit finishes the host activity with the selection as its result, and the
	 * bottom bar uses contactLayout, selectContactButton and a compact "(N)" badge.
	 */
	private boolean returnResult = false;
	private FrameLayout contentFrame;
	private LinearLayout contactLayout;
	private Context context;
	private View rootView;
	private Button selectContactButton;
	private Button selectAllButton;
	ConstactFragment contactFragment;
    PhoneConstactFragment phoneContactFragment;
    private List<TelPhoneGroup> groups;
	/**
	 * Selection for the organization tab; setCheckedContacts clears and refills this list rather
	 * than replacing it.
	 */
	private ArrayList<Contact> checkedContacts = new ArrayList<>();
    /**
     * Selection for the phone tab, managed the same way as checkedContacts.
     */
    private ArrayList<Contact> localCheckedContacts = new ArrayList<>();
    /**
     * 0 is the organization tab and 1 is the phone tab; select-all and getCurrentContacts branch
     * on it.
     */
    private int currentTab = 0;
    /**
     * Zero or below means no cap; a positive value limits canSelectMore and, unless returnResult
     * is set, routes submit to the invite branch.
     */
    private int maxSelect = -1;
    private MeetingInfo meetingInfo;
    private SharedPreferences preferences;
    /**
     * Filled in bindViews from preferences, defaulting to 0, and sent as the invite's userId.
     */
    private int userId = 0;


    private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// For example, returnResult false with maxSelect 5 takes the invite branch, while
			// maxSelect -1 opens room creation.
			if(returnResult || maxSelect <= 0) {
                ArrayList<Contact> list = collectUniqueContacts();
                if(list.size() == 0) {
                    ToastUtils.show(context, getString(R.string.imm_select_user_create_user_profile), Toast.LENGTH_LONG);
                    return;
                }
                // Numbers are joined with spaces, so 101 and 102 give "101 102 " before the last
                // character is cut off.
                StringBuilder sb = new StringBuilder();
                for(Contact item:list) {
                    sb.append(item.contactNumber);
                    sb.append(" ");
                }
                if(sb.length() > 1) {
                    String numbers = sb.substring(0, sb.length() - 1);
                    Intent intent = new Intent(context, CreateRoomActivity.class);
                    intent.putExtra("contacts.imm", numbers);
                    // Both per-tab lists go along unmerged, so the receiver can restore each tab's
                    // selection on its own.
                    intent.putParcelableArrayListExtra("fragment.check.contact", checkedContacts);
                    intent.putParcelableArrayListExtra("fragment.local.check.contact", localCheckedContacts);
                    if(returnResult) {
                        // Result code 1 is set and the host finishes, so the result goes back to
                        // the activity that started it.
                        getActivity().setResult(1, intent);
                        getActivity().finish();
                    } else {
                        startActivity(intent);
                    }
                }
            } else {
                // meetingInfo comes only from setMeetingInfo; without it the user just sees a
                // failure toast.
                if(meetingInfo != null) {
					inviteAttendees();
                } else {
				    ToastUtils.show(context, getString(R.string.imm_create_join_room_fail), Toast.LENGTH_SHORT);
                }
            }
		}
	};

	private OnClickListener leftTabListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
            currentTab = 0;
            titleBar.setCenterBtnSelected(0);
            // Each tap replaces the frame's content with a new child, so selections survive only
            // in this parent's lists, seeded back here with extraNumbers added.
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            contactFragment = new ConstactFragment();
            contactFragment.setCheckedNumbers(collectNumbers(checkedContacts));
            contactFragment.setGroups(groups);
            contactFragment.setReturnResult(returnResult);
            fragmentTransaction.replace(R.id.imm_rl_content, contactFragment,"leftFragment");
            fragmentTransaction.commit();
        }
    };

	private OnClickListener rightTabListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
            currentTab = 1;
            titleBar.setCenterBtnSelected(1);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            phoneContactFragment = new PhoneConstactFragment();
            // The phone tab runs with local mode off and sync on, and is seeded from
            // localCheckedContacts.
            phoneContactFragment.setLocalMode(false);
            phoneContactFragment.setSyncEnabled(true);
            phoneContactFragment.setSelectedNumbers(collectNumbers(localCheckedContacts));
            fragmentTransaction.replace(R.id.imm_rl_content, phoneContactFragment,"rightFragment");
            fragmentTransaction.commit();
		}
	};

	private OnClickListener menuListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
            // contactFragment is set by the left-tab listener, which setupViews fires at start; it
            // collects its checks before checkedContacts is sent.
            contactFragment.collectChecked();
            Intent intent = new Intent(context, ContactRrightMemu.class);
            intent.putParcelableArrayListExtra("contacts.checked.ids", checkedContacts);
            startActivity(intent);
		}
	};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		// bindViews must run before setupViews, since setupViews uses titleBar and its simulated
		// tap loads the first child.
		rootView = inflater.inflate(R.layout.imm_activity_constact_father, null);
		bindViews();
		setupViews();
		return rootView;
	}

    /**
     * Keeps the list's numbers in order, repeats included, then adds each extra number not yet
     * present: numbers [A, B, A] with extras [B, C] give [A, B, A, C].
     */
    private ArrayList<String> collectNumbers(ArrayList<Contact> list) {
        ArrayList<String> checkList = new ArrayList<>();

        if(list != null) {
            ArrayList<Contact> checkedContacts = list;
            for (Contact temp : checkedContacts) {
                checkList.add(temp.contactNumber);
            }
        }

        if(extraNumbers != null && extraNumbers.size() > 0) {
            for (String temp : extraNumbers) {
                if(!checkList.contains(temp)) {
                    checkList.add(temp);
                }
            }
        }

        return checkList;
    }

    private ArrayList<String> extraNumbers;

    private void bindViews() {
		titleBar = (TitleBarView) rootView.findViewById(R.id.imm_title_bar);
        createRoomContactButton = (Button) rootView.findViewById(R.id.imm_create_room_contact_btn);
        createRoomContactLayout = (LinearLayout) rootView.findViewById(R.id.imm_ll_create_room_contact);
        contentFrame = (FrameLayout) rootView.findViewById(R.id.imm_rl_content);
        contactLayout = (LinearLayout) rootView.findViewById(R.id.imm_ll_contact);
        selectAllButton = (Button) rootView.findViewById(R.id.imm_selectall1);
        selectContactButton = (Button) rootView.findViewById(R.id.imm_select_contact_btn);
        createRoomContactButton.setOnClickListener(submitListener);
		selectContactButton.setOnClickListener(submitListener);
		// Select-all acts on whichever child is visible, then the badge and bar are refreshed.
		selectAllButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                if(currentTab == 1) {
					phoneContactFragment.refreshSelectAll();
				} else {
					contactFragment.toggleSelectAll();
				}
                updateBottomBar();
			}
		});
        // A positive cap turns the create button into a join-room button, so setMaxSelect has to
        // come before the view is created.
        if(maxSelect > 0) {
            if (createRoomContactButton != null) {
                createRoomContactButton.setText(R.string.imm_create_room_join);
                createRoomContactButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imm_bg_start_room));
            }
        }
        preferences = PrefsHelper.getPreferences(context);
        userId = preferences.getInt("userId", 0);
	}

    /**
     * Merges by contactNumber and keeps the first contact with each number, organization entries
     * before phone entries: [A:101, B:102] and [C:102, D:103] give [A, B, D]. The map's value
     * matters only as a presence flag.
     */
    private ArrayList<Contact> collectUniqueContacts() {
        HashMap<String,Boolean> map = new HashMap<>();
        ArrayList<Contact> list = new ArrayList<>();
        if(checkedContacts != null) {
            for (Contact temp : checkedContacts) {
                String number = temp.contactNumber;
                Boolean b = map.get(number);
                if(b == null) {
                    list.add(temp);
                    map.put(number, true);
                }
            }
        }
        if(localCheckedContacts != null) {
            for (Contact temp : localCheckedContacts) {
                String number = temp.contactNumber;
                Boolean b = map.get(number);
                if(b == null) {
                    list.add(temp);
                    map.put(number, true);
                }
            }
        }
        return list;
    }

    /**
     * Returns a copy of only the visible tab's selection, so callers cannot change the stored
     * list.
     */
    private ArrayList<Contact> getCurrentContacts() {
        ArrayList<Contact> currentCheckedContacts = new ArrayList<Contact>();
        if(currentTab == 1) {
            if (localCheckedContacts != null) {
                currentCheckedContacts.addAll(localCheckedContacts);
            }
        } else {
            if (checkedContacts != null) {
                currentCheckedContacts.addAll(checkedContacts);
            }
        }
        return currentCheckedContacts;
    }

    private void setupViews() {
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setTitleMemu(View.VISIBLE);// 選單
		titleBar.setCenterBtn(View.VISIBLE);
		titleBar.setCenterLeftBtnText(R.string.imm_contact_title_left_btn);
        titleBar.setCenterRightBtnText(R.string.imm_contact_title_right_btn);
		titleBar.setCenterBtnSelected(0);
		titleBar.setCenterLeftBtnOnclickListener(leftTabListener);
		titleBar.setCenterRightBtnOnclickListener(rightTabListener);
		titleBar.setTitleMemuOnclickListener(menuListener);
        // Firing the left button runs leftTabListener, which shows the organization tab first and
        // sets contactFragment.
        titleBar.getCenterBtnLeft().performClick();
    }

    /**
     * The meeting is started on the calling thread first; the invite request is then built off the
     * main thread.
     */
    private void inviteAttendees() {
		MeetingLauncher meetingLauncher = new MeetingLauncher();
		meetingLauncher.startMeeting(getActivity(), meetingInfo);
		new Thread() {
			@Override
			public void run() {
				super.run();
                ArrayList<Contact> list = collectUniqueContacts();
				if(list != null && list.size() > 0) {
					StringBuilder builder = new StringBuilder();
					int len = list.size();
					// Numbers are joined with commas and no trailing comma: 101, 102, 103 become
					// "101,102,103".
					for(int i=0;i<len;i++) {
						builder.append(list.get(i).contactNumber);
						if(i != len-1) {
							builder.append(",");
						}
					}
					Request request = new Request();
					request.context = context;
					request.requestUrl = R.string.imm_api_method_invite;
					request.jsonParser = new IntResultParser();
					TreeMap<String, String> parameterMap = new TreeMap<String, String>();
					parameterMap.put("attendees", builder.toString());
					parameterMap.put("roomId", meetingInfo.roomId + "");
					parameterMap.put("userId", userId + "");
					request.requestDataMap = parameterMap;
					RequestSender requestSender = new RequestSender();
					// The invite result is ignored; the meeting is already started whatever the
					// server replies.
					requestSender.send(request, new RequestSender.ResultCallback<Integer>() {
						@Override
						public void onResult(Integer result, int status, String msg) {
						}
					});
				}
			}
		}.start();
	}

    /**
     * In result mode, the select-all label and badge take over. Otherwise the bar shows (with 90
     * padding) when anything is picked or a cap is set, which keeps the join button visible, and
     * hides with zero padding when neither holds.
     */
    public void updateBottomBar() {
        if(returnResult) {
            updateSelectAllText();
            return;
        }
        ArrayList<Contact> list = collectUniqueContacts();
        if(list.size() > 0 || maxSelect > 0) {
            setBottomBarState(View.VISIBLE, 90);
            if(list.size() > 0) {
                showBadge(createRoomContactButton, list.size());
            } else {
                if (badgeView != null) {
                    badgeView.hide();
                }
            }
        } else {
            setBottomBarState(View.GONE, 0);
        }
    }

    /**
     * The bottom padding keeps the list from running under the bar; result mode and normal mode
     * each show a different bar layout.
     */
    private void setBottomBarState(int visible, int padding) {
        if(returnResult) {
            contactLayout.setVisibility(visible);
            contentFrame.setPadding(0, 0, 0, padding);
        } else {
            if(createRoomContactLayout != null) {
                createRoomContactLayout.setVisibility(visible);
            }
            if(contentFrame != null) {
                contentFrame.setPadding(0, 0, 0, padding);
            }
        }
    }

	/**
	 * The badge counts merged selections across both tabs, while the button text follows only the
	 * visible tab. For example, two organization picks viewed from the phone tab show "(2)" beside
	 * a select-all label.
	 */
	public void updateSelectAllText() {
        ArrayList<Contact> list = collectUniqueContacts();
        int selectAllNumber = list.size();
        list = getCurrentContacts();
        int currentNumber = list.size();
		setBottomBarState(View.VISIBLE, 90);
		if(selectAllNumber > 0) {
			showBadge(selectContactButton, selectAllNumber);
		} else {
			showBadge(selectContactButton, selectAllNumber);
		}
		if(currentNumber > 0) {
            selectAllButton.setText(R.string.imm_cancel);
		} else {
            selectAllButton.setText(R.string.imm_selectall);
		}
	}
    /**
     * Created on the first showBadge call and attached to the view given then; later calls reuse
     * it whatever view they pass.
     */
    BadgeView badgeView = null;
    private OnClickListener badgeListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            ToastUtils.show(context, "badge", 1);
        }
    };

    public void showBadge(View view, int unreadNum) {
        if (badgeView == null) {
            badgeView = new BadgeView(context, view);
        }

        // The long label is for normal mode; result mode shows only "(N)".
        String text = "已选择：" + unreadNum + "位";
        if(returnResult) {
             text = "(" + unreadNum + ")";

        }
        badgeView.setText(text);
        badgeView.setTextColor(0xFFFFFFFF);
        badgeView.setBadgeBackgroundColor(0xFFFF0000);
        badgeView.setBadgePosition(2);
        if(returnResult) {
            badgeView.setBadgeMargin(0, 0);
            badgeView.setTextSize(10);
        } else {
            badgeView.setBadgeMargin(30, 30);
            badgeView.setTextSize(12);
        }
        // The badge slides in from 100 px to the left over 1000 ms with a bounce.
        TranslateAnimation animation = new TranslateAnimation(-100, 0, 0, 0);
        animation.setInterpolator(new BounceInterpolator());// 起伏之效果
        animation.setDuration(1000);
        badgeView.show(animation);
        badgeView.setOnClickListener(badgeListener);
    }

    /**
     * A null list simply clears the phone-tab selection.
     */
    public void setLocalCheckedContacts(ArrayList<Contact> list) {
        localCheckedContacts.clear();
        if(list != null) {
            localCheckedContacts.addAll(list);
        }
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    /**
     * A null argument clears the organization selection.
     */
    public void setCheckedContacts(ArrayList<Contact> checkedContacts) {
        this.checkedContacts.clear();
        if(checkedContacts != null) {
            this.checkedContacts.addAll(checkedContacts);
        }
    }

    /**
     * Does nothing before onCreateView, since titleBar is bound only then.
     */
    public void setTitleMenu(int titleMenu) {
        if(titleBar != null) {
            titleBar.setTitleMemu(titleMenu);
        }
    }

    public void setReturnResult(boolean bResult) {
        returnResult = bResult;
    }

    public void setGroups(List<TelPhoneGroup> g) {
        groups = g;
    }

    /**
     * With no cap this is always true; with a cap of 3, two merged contacts allow more and three
     * do not.
     */
    public boolean canSelectMore() {
        return maxSelect <= 0 || collectUniqueContacts().size() < maxSelect;
    }

    public void setMeetingInfo(MeetingInfo meetingInfo) {
        this.meetingInfo = meetingInfo;
    }

}
