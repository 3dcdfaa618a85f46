/*
 * A ListView adapter over a caller's list of Document rows, each with upload, share and delete
 * controls whose visibility depends on the document's numeric status. getView first hides the
 * status text and the share and upload controls, then shows those the status calls for, and stores
 * the row position as a string tag on the clickable views. Three shared listeners read that tag
 * back to find the Document. openListener starts an upload through the activity unless one is
 * running. deleteListener removes the file, its entry in the activity's saved config JSON and the
 * list item. viewListener opens the document's local path.
 */
package cn.com.lanrator.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.vo.Document;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.MeetingStatusManager;
import com.gallelor.android.ActiveMeeting7.R;
import com.gallelor.android.dialog.DocumentServerDialog;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentServerAdapter extends BaseAdapter {

	private List<Document> documents;
	private ActiveMeeting7Activity activity;

	class ServerViewHolder {
		TextView nameText;
		TextView uploadStatus;
		ImageView typeIcon;
		LinearLayout uploadLayout;
		LinearLayout shareLayout;
		ImageView deleteIcon;
	}

	public DocumentServerAdapter(ActiveMeeting7Activity activity, List<Document> documents) {
		this.activity = activity;
		this.documents = documents;
	}

	@Override
	public int getCount() {
		return documents.size();
	}

	@Override
	public Object getItem(int position) {
		return documents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServerViewHolder viewHolder = null;
		Document doc = documents.get(position);

		if (null == convertView) {
			viewHolder = new ServerViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.imm_layout_document_server_adapter, null);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.imm_file_name);
			viewHolder.uploadStatus = (TextView) convertView.findViewById(R.id.imm_file_upload_status);
			viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.imm_doc_type);
			viewHolder.uploadLayout = (LinearLayout) convertView.findViewById(R.id.imm_doc_upload_layout);
			convertView.findViewById(R.id.imm_doc_upload);
			viewHolder.shareLayout = (LinearLayout) convertView.findViewById(R.id.imm_doc_share_layout);
			convertView.findViewById(R.id.imm_doc_share);
			convertView.findViewById(R.id.imm_doc_delete_layout);
			viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.imm_doc_delete);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ServerViewHolder) convertView.getTag();
		}

		viewHolder.nameText.setText(doc.getFileName());

		// The type is matched exactly, leading dot and case included; any other value, such as
		// ".PNG", gets the picture icon.
		if (doc.getFileType().equals(".doc") || doc.getFileType().equals(".docx")) {
			viewHolder.typeIcon.setImageResource(R.drawable.imm_doc_type_word);
		} else if (doc.getFileType().equals(".xls") || doc.getFileType().equals(".xlsx")) {
			viewHolder.typeIcon.setImageResource(R.drawable.imm_doc_type_excel);
		} else if (doc.getFileType().equals(".ppt") || doc.getFileType().equals(".pptx")) {
			viewHolder.typeIcon.setImageResource(R.drawable.imm_doc_type_ppt);
		}else if (doc.getFileType().equals(".pdf")) {
			viewHolder.typeIcon.setImageResource(R.drawable.imm_doc_type_pdf);
		} else {
			viewHolder.typeIcon.setImageResource(R.drawable.imm_doc_type_pic);
		}

		if (activity.isUploading) {
			viewHolder.uploadLayout.setClickable(false);
		} else {
			viewHolder.uploadLayout.setClickable(true);
		}
		// These three are reset on every bind because a recycled row still shows whatever the
		// previous document's status made visible.
		viewHolder.uploadStatus.setVisibility(View.GONE);
		viewHolder.shareLayout.setVisibility(View.GONE);
		viewHolder.uploadLayout.setVisibility(View.GONE);

		// Status 0 shows only the upload control and the enabled delete image; any status outside
		// 0 to 4 leaves the delete image as the recycled row had it.
		if (doc.getStatus() == 0) {
			viewHolder.uploadLayout.setVisibility(View.VISIBLE);
			viewHolder.deleteIcon.setImageResource(R.drawable.imm_doc_delete);
			viewHolder.uploadStatus.setVisibility(View.GONE);
		} else if (doc.getStatus() == 1) {
			viewHolder.uploadStatus.setVisibility(View.VISIBLE);
			viewHolder.deleteIcon.setImageResource(R.drawable.imm_doc_delete_disable);
			// The status text is the resource string followed by the percentage and "%", so 45
			// gives the string then "45%".
			viewHolder.uploadStatus.setText(activity.getString(R.string.imm_doc_server_upload_now) + doc.getUpload_percentage() + "%");
		} else if (doc.getStatus() == 2) {
			viewHolder.uploadStatus.setVisibility(View.VISIBLE);
			viewHolder.deleteIcon.setImageResource(R.drawable.imm_doc_delete_disable);
			// With a value of 0 only the string is shown; otherwise the percentage field serves as
			// a total, so page 3 with a value of 10 reads as the string then "3/10".
			if (doc.getUpload_percentage() == 0) {
				viewHolder.uploadStatus.setText(activity.getString(R.string.imm_doc_server_change_now));
			} else {
				viewHolder.uploadStatus.setText(activity.getString(R.string.imm_doc_server_change_now) + doc.getnCurPage() + "/"
						+ doc.getUpload_percentage());
			}
		} else if (doc.getStatus() == 3) {
			// Share is offered when any of three holds: the camera is on with no active video;
			// video is active in speaker view with no user video; or no speaker request and no
			// pending participant exist. Otherwise it stays hidden from the reset above.
			if ((MeetingStatusManager.cameraOn && !MeetingStatusManager.isVideoActive())
					|| (MeetingStatusManager.isVideoActive() && MeetingStatusManager.isSpeakerView && ! activity.userManager.isAnyVideoActive()) 
					|| !(MeetingStatusManager.speakerRequested || activity.userManager.hasPendingParticipant())) {
				viewHolder.shareLayout.setVisibility(View.VISIBLE);
			}
			viewHolder.deleteIcon.setImageResource(R.drawable.imm_doc_delete);
		} else if (doc.getStatus() == 4) {
			// Status 4 shows the failure text and brings back the upload control alongside it.
			viewHolder.uploadStatus.setVisibility(View.VISIBLE);
			viewHolder.uploadLayout.setVisibility(View.VISIBLE);
			viewHolder.deleteIcon.setImageResource(R.drawable.imm_doc_delete);
			viewHolder.uploadStatus.setText(activity.getString(R.string.imm_doc_server_change_fail));
			viewHolder.deleteIcon.setClickable(true);
		}

		// Positions are stored as strings and parsed back with Integer.valueOf by the listeners,
		// so each click resolves to the document this row was last bound to.
		viewHolder.shareLayout.setTag(R.string.imm_TAG_Position, position + "");
		viewHolder.deleteIcon.setTag(R.string.imm_TAG_Position, position + "");
		viewHolder.uploadLayout.setTag(R.string.imm_TAG_Position, position + "");
		viewHolder.nameText.setTag(R.string.imm_TAG_Position, position + "");
		viewHolder.shareLayout.setOnClickListener(viewListener);
		viewHolder.uploadLayout.setOnClickListener(openListener);
		viewHolder.deleteIcon.setOnClickListener(deleteListener);

		return convertView;
	}
	
	private View.OnClickListener openListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// This repeats the clickable check made in getView, so no upload starts while the
			// activity reports one in progress.
			if (activity.isUploading) {
				return;
			}

			int position = Integer.valueOf((String) v.getTag(R.string.imm_TAG_Position));

			Document doc = documents.get(position);

			activity.uploadFile(doc.getFilePath(), doc.getFileName());

		}

	};

	private View.OnClickListener deleteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = Integer.valueOf((String) v.getTag(R.string.imm_TAG_Position));

			Document doc = documents.get(position);

			// Rows in status 1 or 2, which show the disabled delete image, are ignored.
			if (doc.getStatus() == 1 || doc.getStatus() == 2) {
				return;
			}

			// 删除文件
			File f = new File(doc.getFilePath());
			if (f.exists()) {
				f.delete();
			}

			// The config is edited only when it holds an object for the current room. The entry
			// keyed by the file path is removed, and the whole config is written back to
			// preferences only if that entry existed. A JSONException is printed, and the list
			// removal still proceeds.
			if (activity.configJson.has(ActiveMeeting7Activity.roomId)) {
				try {
					JSONObject roomJson = activity.configJson.getJSONObject(ActiveMeeting7Activity.roomId);
					if (roomJson.has(doc.getFilePath())) {
						roomJson.remove(doc.getFilePath());
						PrefsHelper.putString(activity.prefs, DocumentServerDialog.docInfoKey, activity.configJson.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Removing by index shifts later documents down one; notifyDataSetChanged rebinds the
			// rows so their position tags match the list again.
			documents.remove(position);
			DocumentServerAdapter.this.notifyDataSetChanged();
		}
	};

	private View.OnClickListener viewListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = Integer.valueOf((String) v.getTag(R.string.imm_TAG_Position));

			Document doc = documents.get(position);

			// Only status 3 opens the document, and it uses the local path rather than the file
			// path used for upload and delete.
			if (doc.getStatus() != 3)
				return;

			activity.openSharedImage(doc.getLocalPath());

		}
	};
}
