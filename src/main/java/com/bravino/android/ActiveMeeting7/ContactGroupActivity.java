/*
 * Lists the logged-in user's contact groups fetched from the server and lets the user add groups
 * through a dialog. processLogic reads userId and requests the group list, showing an empty-state
 * label when none come back. The add button opens a dialog with a name field, and confirming calls
 * saveGroup. saveGroup posts the name and, on status 200, appends the new group to the adapter,
 * creating the adapter if the list was empty. setDialogShowing uses reflection to keep the dialog
 * open when the name is blank.
 */
package com.bravino.android.ActiveMeeting7;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.parser2.ContactGroupParser;
import app.parser2.IntegerParser;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.utils.VersionType;
import cn.com.lanrator.vo.Request;
import cn.com.solvobex.adapter.ContactGroupAdapter;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.ContactGroupVo;
import cn.com.solvobex.vo.IntegerRtVo;

import com.gallelor.android.ActiveMeeting7.AppManager;
import com.gallelor.android.ActiveMeeting7.BaseActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ContactGroupActivity extends BaseActivity {

	private Context context;
	private TitleBarView titleBar;
	private SharedPreferences prefs;
	private int userId;
	private ListView groupListView;
	private TextView emptyText;
	private ImageButton addButton;
	private EditText groupNameEdit;
	
	/**
	 * Stays null until a non-empty group list loads or the first group is saved; saveGroup checks
	 * for null before adding.
	 */
	ContactGroupAdapter adapter;
	
	private void initTitleBar() {
		titleBar.setCommonTitle(View.VISIBLE);
		titleBar.setTitleText(R.string.imm_contact_group_title);
		titleBar.setTitleComeBack(View.VISIBLE);
		titleBar.setComeBackOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}
	
	
	@Override
	protected void processLogic() {
		// userId is set only here, and saveGroup sends it, so adding a group relies on
		// processLogic having run.
		prefs = PrefsHelper.getPreferences(context);
        userId = prefs.getInt("userId", 0);
			
        Request request = new Request();
		request.jsonParser = new ContactGroupParser();
		request.requestDataMap = new TreeMap<String, String>();
		request.context = context;
		request.requestDataMap.put("userId", "" + userId);
		request.requestUrl = R.string.imm_api_method_contact_group_get;
		
		getDataFromServer(request, new BaseActivity.DataCallback<List<ContactGroupVo>>() {

			@Override
			public void processData(List<ContactGroupVo> groups, boolean isCacheData) {
				// With no groups the empty label is shown and the adapter stays null.
				if(groups == null || groups.size()<=0){
					emptyText.setVisibility(View.VISIBLE);
					return;
				}
				emptyText.setVisibility(View.GONE);
				adapter = new ContactGroupAdapter(context, groups);
				groupListView.setAdapter(adapter);
			}
		});
	}

	@Override
	protected void setListener() {
		// The activity itself handles the click; onClick filters it by view id.
		addButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.imm_add_contact_group) {
            //dialog参数设置
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            
            // A fresh layout is inflated on each tap, so every dialog starts with an empty name
            // field.
            final View dialogView = LayoutInflater.from(this).inflate(R.layout.imm_activity_contact_group_add, null);
            
            builder.setView(dialogView);
            builder.setPositiveButton(getString(R.string.imm_contact_group_add_cfm),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	groupNameEdit = (EditText)dialogView.findViewById(R.id.imm_group_name);
					String groupName = groupNameEdit.getText().toString().trim();
					
					// The name is trimmed first, so a name made only of spaces is rejected like an
					// empty one.
					if(groupName == null || "".equals(groupName)) {
						ToastUtils.showToast(context, getString(R.string.imm_contact_group_add_name), 1);

						// Marks the dialog as not showing, so the dismissal that follows the
						// button click does nothing and the user can correct the name.
						setDialogShowing(dialog, false);
						return;
					}
					
					// The name is sent with gid 0 through the edit endpoint; the new group's id
					// comes back in the response.
					saveGroup(0, groupName);
					// Restores the flag before the dialog closes. Without this, a flag left false
					// by an earlier blank attempt would keep the dialog from closing.
					setDialogShowing(dialog, true);
                }
            });
            //取消按钮
            builder.setNegativeButton(getString(R.string.imm_contact_group_add_cance),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	// Cancel also restores the flag so the dialog can close after a rejected blank
                	// name.
                	setDialogShowing(dialog, true);
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                	// Back or outside-touch cancellation restores the flag and then dismisses
                	// explicitly, for the same reason.
                	setDialogShowing(dialog, true);
                	dialog.dismiss();
                }
            });
            
            final AlertDialog dialog = builder.create();
            dialog.show();
		}
	}

	@Override
	protected void findViewById() {
		titleBar=(TitleBarView)findViewById(R.id.imm_title_bar);
		groupListView=(ListView)findViewById(R.id.imm_contact_group_list);
		emptyText=(TextView)findViewById(R.id.imm_group_none);
		addButton=(ImageButton)findViewById(R.id.imm_add_contact_group);
		initTitleBar();
	}

	@Override
	protected void loadViewLayout() {
		context = this;
		setContentView(R.layout.imm_activity_contact_group);
		VersionType.isEnterprise();
		AppManager.getInstance().addActivity(this);
	}

	/**
	 * Posts userId, gid and name with IntegerParser decoding the reply.
	 */
	private void saveGroup(final int gid, final String name){
		Request request = new Request();
		request.jsonParser = new IntegerParser();
		TreeMap<String, String> rmap = new TreeMap<String, String>();
		request.requestDataMap = rmap;
		request.context = context;
		rmap.put("userId", "" + userId);
		rmap.put("gid", "" + gid);
		rmap.put("name", name);
		request.requestUrl = R.string.imm_api_method_contact_group_edit;

		getDataFromServer(request, new BaseActivity.DataCallback<IntegerRtVo>() {
			@Override
			public void processData(IntegerRtVo resultData,
									boolean isCachedData) {
				// Only a non-null reply with status 200 adds the group; any other reply leaves the
				// list unchanged.
				if(resultData == null || 200 != resultData.status)
					return;
				
				ContactGroupVo group = new ContactGroupVo();
				group.ggrade = 0;
				// The server-returned rtId becomes the new group's id; ggrade is fixed at 0 for
				// groups added here.
				group.gid = resultData.rtId;
				group.gname = name;
				if(adapter == null){
					// First group on an empty screen: the adapter is created empty, given the
					// group, attached to the list and the empty label is hidden.
					adapter = new ContactGroupAdapter(context);
					adapter.addGroup(group);
					emptyText.setVisibility(View.GONE);
					groupListView.setAdapter(adapter);
				}else{
					adapter.addGroup(group);
					adapter.notifyDataSetChanged();
				}
				
			}
		});
	}
	
	/**
	 * Sets the private mShowing field declared one class above the dialog's runtime class. Any
	 * reflection exception is printed and ignored, which leaves the dialog's normal close-on-click
	 * behaviour in place.
	 */
	private void setDialogShowing(DialogInterface dialog, boolean show) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField(
					"mShowing");
			field.setAccessible(true);
			// mShowing为false时，点击按钮后对话框不会关闭
			field.set(dialog, show);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
