/*
 * Lists contact groups with edit and delete controls and keeps the list in step with server
 * requests. Tapping edit or delete opens a dialog; confirming starts an AsyncTask that sends a
 * request through RequestSender and records the integer result in the task. When the task finishes
 * on the main thread with a result of 200, it renames or removes the matching group in the shared
 * list and calls notifyDataSetChanged. Both constructors take the Context used for inflation,
 * dialogs and requests; the one without a list leaves groups null until addGroup creates it.
 */
package cn.com.solvobex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.solvobex.utils.RequestSender;
import cn.com.solvobex.vo.ContactGroupVo;

import app.parser.IntResultParser;

import com.bravino.android.ActiveMeeting7.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ContactGroupAdapter extends BaseAdapter {

	/**
	 * Shared by getView and both tasks; getCount treats null as empty, but getItem and getView
	 * index it directly.
	 */
	private List<ContactGroupVo> groups;
	
	private Context context;
	
	
	public ContactGroupAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return groups != null? groups.size():0;
		
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ContactGroupVo group = groups.get(position);
		// Copied into finals so the click handlers below capture this row's id and name at bind
		// time.
		final int gid = group.gid;
		final String name = group.gname;
		
		GroupViewHolder holder = null;
		
		if (convertView == null) {
			
			convertView = View.inflate(context, R.layout.imm_activity_contact_group_item, null);
			
			holder = new GroupViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.imm_contact_group_name);
			holder.editButton = (ImageButton) convertView.findViewById(R.id.imm_contact_group_edit);
			holder.removeButton = (ImageButton) convertView.findViewById(R.id.imm_contact_group_remove);
			holder.editLayout = (LinearLayout) convertView.findViewById(R.id.imm_contact_group_edit_ll);
			holder.removeLayout = (LinearLayout) convertView.findViewById(R.id.imm_contact_group_remove_ll);
			
			convertView.setTag(holder);
			
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		holder.nameView.setText(group.gname);
		
		// Listeners are replaced on every bind, so a recycled row always acts on the group it now
		// shows. The icon and the layout around it each open the same dialog.
		holder.editButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showEditDialog(gid, name);
			}
		});
		
		holder.editLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showEditDialog(gid, name);
			}
		});
		
		holder.removeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDeleteDialog(gid);
			}
		});
		
		holder.removeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDeleteDialog(gid);
			}
		});

		
		return convertView;
	}

	class GroupViewHolder {
		
		TextView nameView;
		ImageButton editButton;
		ImageButton removeButton;
		LinearLayout editLayout;
		LinearLayout removeLayout;
	}
	
	public ContactGroupAdapter(Context context, List<ContactGroupVo> groups){
		this.groups = groups;
		this.context = context;
	}
	
	private void showEditDialog(final int gid, final String name){
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final View view = LayoutInflater.from(context).inflate(R.layout.imm_activity_contact_group_add, null);
		final EditText nameEdit = (EditText)view.findViewById(R.id.imm_group_name);
    	
    	TextView titleView = (TextView)view.findViewById(R.id.imm_title);
    	titleView.setText(R.string.imm_contact_group_edit_title);
    	
    	nameEdit.setText(name);
		builder.setView(view);
		
		
		builder.setPositiveButton(context.getString(R.string.imm_contact_group_add_cfm), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				String name = nameEdit.getText().toString().trim();
				// A name of only spaces trims to empty and is refused with a toast the same way.
				if (name == null || "".equals(name)) {
					ToastUtils.showToast(context, context.getString(R.string.imm_contact_group_add_name), Toast.LENGTH_LONG);
					// 名称为空时保持对话框不关闭
					setDialogShowing(dialog, false);
				} else {
					// The rename is sent and the dialog allowed to close; the list itself changes
					// only later, if the server answers 200.
					renameGroup(gid, name);
					setDialogShowing(dialog, true);
				}
			}
		});
		builder.setNegativeButton(context.getString(R.string.imm_contact_group_add_cance), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Restores the flag in case an earlier empty-name tap cleared it, so Cancel closes
				// the dialog.
				setDialogShowing(dialog, true);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Back or an outside touch resets the flag first, so dismiss takes effect even
				// after an empty-name tap left it false.
				setDialogShowing(dialog, true);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	public void addGroup(ContactGroupVo group){
		
		// Creates the list on the first add, for an adapter built without one. addGroup does not
		// refresh the view itself, so the caller has to call notifyDataSetChanged.
		if (this.groups == null) {
			this.groups = new ArrayList<ContactGroupVo>();
		}
		this.groups.add(group);
	}
	
	// 通过反射修改对话框父类的 mShowing 字段，控制点击按钮后对话框是否关闭
	private void setDialogShowing(DialogInterface dialog, boolean showing){
		Field field;
		try {
			// Looks one level above the dialog's runtime class; if the field is not there, the
			// exception is only printed and the dialog closes as usual.
			field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	private void renameGroup(final int gid, final String name){
		// The id travels as text in params[0] and is parsed back in onPostExecute; for gid 12 and
		// name Sales, params is {"12", "Sales"}.
		String[] params = new String[]{gid + "", name};
		new EditGroupTask().execute(params);
		
	}
	
	private void deleteGroup(final int gid){
		
		new RemoveGroupTask().execute(new Integer[]{gid});
		
	}
	
	private void showDeleteDialog(final int gid){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.imm_contact_group_remove_title);
		builder.setMessage(R.string.imm_contact_group_remove_message);
		builder.setPositiveButton(context.getString(R.string.imm_contact_group_add_cfm), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The group stays in the list until the task sees a 200 result.
				deleteGroup(gid);
			}
		});
		builder.setNegativeButton(context.getString(R.string.imm_contact_group_add_cance), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	
	private class RemoveGroupTask extends AsyncTask<Integer, Integer, Integer>{

		/**
		 * Stays 0 unless the callback below writes a non-null result, so a missing result counts
		 * as failure in onPostExecute.
		 */
		int resultCode = 0;
		
		@Override
		protected Integer doInBackground(Integer... params) {
		
			RequestSender requestSender = new RequestSender();
			Request request = new Request();
			request.context = context;
			request.requestUrl = R.string.imm_api_method_contact_group_remove;
			request.jsonParser = new IntResultParser();
			
			TreeMap<String, String> dataMap = new TreeMap<String, String>();
			request.requestDataMap = dataMap;
			
			dataMap.put("gid", params[0].toString());
			
			// The callback's own resultCode parameter shadows the field and is not used; only the
			// parsed resultObject is stored.
			requestSender.sendRequest(request, new RequestSender.ResultCallback<Integer>() {
				
				@Override
				public void onResult(Integer resultObject, int resultCode, String remoteFileUrl) {
					if (resultObject != null) {
						RemoveGroupTask.this.resultCode = resultObject;
					}
				}
			});
			
			// Returns the id, not the request result, so onPostExecute knows which group to drop.
			return params[0];
		}

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			
			super.onPostExecute(result);
			if (200 == resultCode) {
				
				int gid = result;
				int index = -1;
				// Linear search by gid; the first match is removed, and a gid not in the list
				// leaves it unchanged.
				for (int i = 0; i < groups.size(); i++) {
					if (groups.get(i).gid == gid) {
						index = i;
						break;
					}
				}
				if (index >= 0 && index < groups.size()) {
					groups.remove(index);
				}
				notifyDataSetChanged();
			}
		}
		
	}
	
	private class EditGroupTask extends AsyncTask<String, Integer, String[]>{

		int resultCode = 0;
		
		@Override
		protected String[] doInBackground(String... params) {
			
			requestEdit(params);
			
			return params;
		}

		protected String[] requestEdit(String... params){
			
			RequestSender requestSender = new RequestSender();
			Request request = new Request();
			request.context = context;
			request.requestUrl = R.string.imm_api_method_contact_group_edit;
			request.jsonParser = new IntResultParser();
			
			TreeMap<String, String> dataMap = new TreeMap<String, String>();
			request.requestDataMap = dataMap;
			
			// Both values go into a TreeMap, so the request data is ordered by key.
			dataMap.put("gid", params[0]);
			dataMap.put("name", params[1]);
			
			requestSender.sendRequest(request, new RequestSender.ResultCallback<Integer>() {
				
				@Override
				public void onResult(Integer resultObject, int resultCode, String remoteFileUrl) {
					if (resultObject != null) {
						EditGroupTask.this.resultCode = resultObject;
					}
				}
			});
			
			return params;
		}
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String[] result) {
			
			super.onPostExecute(result);
			if (200 == resultCode) {
				int gid = Integer.parseInt(result[0]);
				String name = result[1];
				// Renames only the first group with this gid.
				for (ContactGroupVo group : groups) {
					if (group.gid == gid) {
						group.gname = name;
						break;
					}
				}
				notifyDataSetChanged();
			}
		}
		
	}

}
