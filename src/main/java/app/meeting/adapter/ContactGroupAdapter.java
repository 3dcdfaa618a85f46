/*
 * Shows a list of contact groups, each row with the group name and edit and remove controls, and
 * sends edits and removals of groups to the server. Tapping edit opens a name dialog whose confirm
 * path calls editGroup, which runs GroupEditTask; tapping remove opens a confirm dialog that runs
 * GroupRemoveTask. Each task posts a form map through RequestSender, keeps the integer the parser
 * returns, and on the UI thread patches the shared groups list and refreshes only when that
 * integer is 200. With the one-argument constructor the list stays null until addGroup creates it.
 */
package app.meeting.adapter;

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

import app.parser.IntResultParser;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.Request;
import cn.com.weldetix.utils.RequestSender;
import cn.com.weldetix.vo.ContactGroupVo;

import com.rennonix.android.ActiveMeeting7.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ContactGroupAdapter extends BaseAdapter {
	/**
	 * While this is null, getCount reports 0 rows.
	 */
	private List<ContactGroupVo> groups; 
	private Context context;
	

	public ContactGroupAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.groups != null ? groups.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ContactGroupVo item = groups.get(position);
		// The id and name are captured when the row is bound, and all four listeners are set again
		// on every bind, so a recycled row always acts on the group it currently shows.
		final int groupId = item.gid;
		final String groupName = item.gname;
		final GroupViewHolder holder ;
		if (contentView == null) {
			contentView = View.inflate(context, R.layout.activity_contact_group_item,null);
			holder = new GroupViewHolder();
			holder.nameView = (TextView) contentView.findViewById(R.id.contact_group_name);
			holder.editButton = (ImageButton) contentView.findViewById(R.id.contact_group_edit);
			holder.removeButton = (ImageButton) contentView.findViewById(R.id.contact_group_remove);
			holder.editLayout = (LinearLayout) contentView.findViewById(R.id.contact_group_edit_ll);
			holder.removeLayout = (LinearLayout) contentView.findViewById(R.id.contact_group_remove_ll);
			contentView.setTag(holder);
		}else {
			holder = (GroupViewHolder) contentView.getTag();
		}
		holder.nameView.setText(item.gname);
		// The icon button and the layout around it open the same dialog, so a tap on either one
		// works.
		holder.editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showEditDialog(groupId,groupName);
			}
		});
		holder.editLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showEditDialog(groupId,groupName);
			}
		});
		holder.removeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showRemoveDialog(groupId);
			}
		});
		holder.removeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRemoveDialog(groupId);
			}
		});
		return contentView;
	}
	
	/**
	 * Keeps the given list itself, not a copy, so edits and removals made here also show in the
	 * caller's list.
	 */
	public ContactGroupAdapter(Context context,List<ContactGroupVo> groupList) {
		this.groups = groupList;
		this.context = context;
	}
	/**
	 * Holds the row's views in the row tag so that a recycled row skips findViewById.
	 */
	class GroupViewHolder{
		TextView nameView;
		ImageButton editButton;
		ImageButton removeButton;
		LinearLayout editLayout;
		LinearLayout removeLayout;
	}
	
	/**
	 * Reuses the add-group layout, with the edit title and the current name filled in.
	 */
	private void showEditDialog(final int groupId,final String groupName){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View myView = LayoutInflater.from(context).inflate(R.layout.activity_contact_group_add, null);
		final EditText nameEdit = (EditText)myView.findViewById(R.id.group_name);
		TextView title = (TextView)myView.findViewById(R.id.title);
		title.setText(R.string.contact_group_edit_title);
		nameEdit.setText(groupName);
		builder.setView(myView);
		builder.setPositiveButton(context.getString(R.string.contact_group_add_cfm), new DialogInterface.OnClickListener() {
  			@Override
			public void onClick(DialogInterface dialog, int which) {
  				// An empty or whitespace-only name shows a toast and clears the showing flag, so
  				// the button click leaves the dialog open; a valid name starts the edit and sets
  				// the flag back so the dialog can close.
  				String groupName= nameEdit.getText().toString().trim();
  				if(groupName==null||"".equals(groupName)){
					ToastUtils.show(context, context.getString(R.string.contact_group_add_name),
							1);
					setDialogShowing(dialog,false);
				}else{
					editGroup( groupId,groupName);
					setDialogShowing(dialog,true);
				}
			}
		});
		builder.setNegativeButton(context.getString(R.string.contact_group_add_cance), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Sets the flag again in case an earlier empty-name click cleared it, so cancel
				// can still close the dialog.
				setDialogShowing(dialog,true);
			}
		});
		// A back-press cancel also resets the flag before dismissing, for the same reason.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				setDialogShowing(dialog,true);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Creates the list on first use; it does not call notifyDataSetChanged, so the caller must
	 * refresh the view.
	 */
	public void addGroup(ContactGroupVo group) {
		if(groups==null) {
			groups = new ArrayList<ContactGroupVo>();
		}
		groups.add(group);
	}
	
	// Sets the dialog's private mShowing flag so a button click can keep the dialog open.
	private void setDialogShowing(DialogInterface dialog,boolean isShowing) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField(
					"mShowing");
			field.setAccessible(true);
			field.set(dialog, isShowing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void editGroup(int gid,String name){
		// The id travels as a string so both values fit the task's String parameters, and
		// onPostExecute parses it back; for example, gid 42 becomes "42".
		String[] params = {gid+"",name};
		new GroupEditTask().execute(params);
	}
	
	private void removeGroup(int gid){
		// The boxed id is returned by the task so that onPostExecute can find the group.
		new GroupRemoveTask().execute(gid);
	}
	
	private void showRemoveDialog(final int groupId){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.contact_group_remove_title);
		builder.setMessage(R.string.contact_group_remove_message);
		builder.setPositiveButton(context.getString(R.string.contact_group_add_cfm), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeGroup(groupId);
						
					}
		});
		builder.setNegativeButton(
				context.getString(R.string.contact_group_add_cance),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
		builder.create().show();
	}

	/**
	 * statusCode stays 0 unless the request callback stores a parsed result, and onPostExecute
	 * acts only on 200.
	 */
	private class GroupEditTask extends AsyncTask<String, Integer, String[]> {
		int statusCode = 0;
		@Override
		protected String[] doInBackground(String... params) {
			RequestSender requestSender = new RequestSender();
			Request modifyGrouprequest = new Request();
			modifyGrouprequest.context = context ;
			modifyGrouprequest.requestUrl = R.string.api_method_contact_group_edit;
			modifyGrouprequest.jsonParser = new IntResultParser();
			TreeMap<String, String> post = new TreeMap<String, String>();
			modifyGrouprequest.requestDataMap = post;
			post.put("gid", params[0]);
			post.put("name", params[1]);
			// The callback ignores its own statusCode argument and keeps the integer the parser
			// produced; a null result leaves the field as it was.
			requestSender.send(modifyGrouprequest, new RequestSender.ResultCallback<Integer>() {
				@Override
				public void onResult(Integer obj, int statusCode,
						String resultString) {
					if (obj != null) {
						GroupEditTask.this.statusCode = obj.intValue();
					}
				}
			});
			// Returns the input so that onPostExecute knows which group to rename and to what.
			return params;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (200 == statusCode) {
				int gid = Integer.parseInt(result[0]);
				String gname = result[1];
				// Only the first group with a matching id is renamed; if none matches, the list is
				// still refreshed.
				for (ContactGroupVo contact : groups) {
					if(contact.gid==gid){
						contact.gname = gname;
						break;
					}
				}
				ContactGroupAdapter.this.notifyDataSetChanged();
			}
		}
	}

	private class GroupRemoveTask extends AsyncTask<Integer, Integer, Integer> {
		int statusCode = 0;
		
		@Override
		protected Integer doInBackground(Integer... params) {
			RequestSender requestSender = new RequestSender();
			Request getContactsrequest = new Request();
			getContactsrequest.context = context;
			getContactsrequest.requestUrl = R.string.api_method_contact_group_remove;
			getContactsrequest.jsonParser = new IntResultParser();
			
			TreeMap<String, String> post = new TreeMap<String, String>();
			getContactsrequest.requestDataMap = post;
			post.put("gid", params[0]+"");
			requestSender.send(getContactsrequest, new RequestSender.ResultCallback<Integer>() {
				@Override
				public void onResult(Integer obj, int statusCode,
						String resultString) {
					if(obj!=null){
						GroupRemoveTask.this.statusCode = obj;
					}
				}
			});
			// Hands the id to onPostExecute so the removed group can be found.
			return params[0];
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (200 == statusCode) {
				int gid = result;
				int groupPosition=-1;
				// Finds the first index with the id; the value stays -1 when the id is absent, and
				// the range check then skips the removal.
				for (int i = 0; i < groups.size(); i++) {
					if(groups.get(i).gid==gid){
						groupPosition=i;
						break;
					}
				}
				if(groupPosition>=0&&groupPosition<groups.size()){
					groups.remove(groupPosition);
				}
				ContactGroupAdapter.this.notifyDataSetChanged();
			}
		}
	}
}
