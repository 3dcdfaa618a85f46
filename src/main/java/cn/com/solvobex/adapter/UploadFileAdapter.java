/*
 * Backs a list of files to upload, drawing each IMChatUploadFileVo's name and a status line, and
 * lets the user queue, cancel or delete a file. The file list and the list of queued files are
 * static, so every adapter instance shares them. Tapping the upload area changes the file's
 * status, edits selectedFiles and sends the upload message to the UploadHandler. Deleting asks for
 * confirmation first. It then removes the file from the queue, from the JSON cache in shared
 * preferences, from disk and from the list.
 */
package cn.com.solvobex.adapter;

import cn.com.solvobex.vo.ACIMConstants;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.solvobex.Recorder.RecordInfoXml;
import cn.com.solvobex.vo.IMChatUploadFileVo;
import cn.com.solvobex.vo.Uploadfile_local_valume;

import com.bravino.android.ActiveMeeting7.R;

import app.upload2.UploadHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadFileAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Static, so the constructor and setFiles replace the list for all instances. getView and both
	 * click listeners index into whichever list was set last.
	 */
	public static ArrayList<IMChatUploadFileVo> files = null;

	/**
	 * Created only by the first adapter constructed and then kept, so queued files survive new
	 * adapters. Entries are removed by object on upload clicks but by matching filepath in
	 * deleteFile.
	 */
	public static ArrayList<IMChatUploadFileVo> selectedFiles;

	private UploadHandler handler = null;

	public UploadFileAdapter(Context context, ArrayList<IMChatUploadFileVo> files, UploadHandler handler) {
		this.context = context;
		this.handler = handler;
		this.files = files;
		if (selectedFiles == null)
			selectedFiles = new ArrayList<IMChatUploadFileVo>();
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		UploadViewHolder holder;
		IMChatUploadFileVo recorder = files.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.imm_recorder_list_item, null);
			holder = new UploadViewHolder();
			holder.fileName = (TextView) convertView.findViewById(R.id.imm_file_name);
			holder.uploadStatus = (TextView) convertView.findViewById(R.id.imm_file_upload_status);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.imm_doc_type);
			holder.uploadLayout = (LinearLayout) convertView.findViewById(R.id.imm_doc_upload_layout);
			ImageView uploadIcon = (ImageView) convertView.findViewById(R.id.imm_doc_upload);
			LinearLayout deleteLayout = (LinearLayout) convertView.findViewById(R.id.imm_doc_delete_layout);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.imm_doc_delete);
			convertView.setTag(holder);
		} else {
			holder = (UploadViewHolder) convertView.getTag();
		}
		holder.fileName.setText(recorder.filetruename);
		holder.typeIcon.setImageResource(R.drawable.imm_doc_type_pic);
		holder.uploadLayout.setClickable(true);
		// Both optional parts are hidden first so a recycled row never keeps the previous file's
		// state. A status outside 0 to 5 therefore shows only the name and icon.
		holder.uploadStatus.setVisibility(View.GONE);
		holder.uploadLayout.setVisibility(View.GONE);
		if (recorder.upload_status == 0) {//未开始
			holder.uploadLayout.setVisibility(View.VISIBLE);
			holder.deleteIcon.setImageResource(R.drawable.imm_doc_delete);
			holder.uploadStatus.setVisibility(View.GONE);
		} else if (recorder.upload_status == 1) {//上传中
			// While uploading, the upload area stays hidden and the delete icon shows its disabled
			// image; the delete handler also refuses this status.
			holder.uploadStatus.setVisibility(View.VISIBLE);
			holder.deleteIcon.setImageResource(R.drawable.imm_doc_delete_disable);
			// Whole-number percentage in long arithmetic. For example, 300 of 1200 done gives 300
			// * 100 / 1200 = 25, shown after the uploading text as 25%.
			long percen = recorder.FileSizesuccess * 100L / recorder.FileSumSize;
			holder.uploadStatus.setText(context.getString(R.string.imm_upload_ing)+percen+"%");
		} else if (recorder.upload_status == 3) {//完成
			holder.uploadLayout.setVisibility(View.VISIBLE);
			holder.deleteIcon.setImageResource(R.drawable.imm_doc_delete);
			holder.uploadStatus.setVisibility(View.VISIBLE);
			holder.uploadStatus.setText(context.getString(R.string.imm_upload_success));
		} else if (recorder.upload_status == 4) {//失败
			holder.uploadLayout.setVisibility(View.VISIBLE);
			holder.deleteIcon.setImageResource(R.drawable.imm_doc_delete);
			holder.uploadStatus.setVisibility(View.VISIBLE);
			holder.uploadStatus.setText(context.getString(R.string.imm_upload_error));
		} else if (recorder.upload_status == 2) {//等待
			holder.uploadLayout.setVisibility(View.VISIBLE);
			holder.deleteIcon.setImageResource(R.drawable.imm_doc_delete);
			holder.uploadStatus.setVisibility(View.VISIBLE);
			holder.uploadStatus.setText(context.getString(R.string.imm_upload_waitting));
		} else if (recorder.upload_status == 5) {//取消
			holder.uploadLayout.setVisibility(View.VISIBLE);
			holder.deleteIcon.setImageResource(R.drawable.imm_doc_delete);
			holder.uploadStatus.setVisibility(View.VISIBLE);
			holder.uploadStatus.setText(context.getString(R.string.imm_upload_cancel));
		}

		// Positions are stored as Strings under imm_TAG_Position and parsed back with
		// Integer.valueOf in both listeners. They are refreshed on every call because rows are
		// recycled.
		holder.deleteIcon.setTag(R.string.imm_TAG_Position, position + "");
		holder.uploadLayout.setTag(R.string.imm_TAG_Position, position + "");
		holder.fileName.setTag(R.string.imm_TAG_Position, position + "");

		holder.uploadLayout.setOnClickListener(uploadClickListener);
		holder.deleteIcon.setOnClickListener(deleteClickListener);
		return convertView;
	}

	/**
	 * The adapter does not redraw here, so the new status appears only once the list is refreshed.
	 */
	private OnClickListener uploadClickListener = new OnClickListener() {
		public void onClick(View arg0) {
			int position = Integer.valueOf((String) arg0.getTag(R.string.imm_TAG_Position));
			IMChatUploadFileVo recorder = files.get(position);
			// Tapping while uploading (1) marks the file cancelled (5) and drops it from
			// selectedFiles. Any other status marks it waiting (2) and adds it unless it is already
			// there. Both cases send
			// message 9006 to the handler.
			if (recorder.upload_status == 1) {
				recorder.upload_status = 5;
				selectedFiles.remove(recorder);
				Message msg = Message.obtain();
				msg.what = ACIMConstants.Handler_What_file_upload;
				handler.sendMessage(msg);
			} else {
				recorder.upload_status = 2;
				if (!selectedFiles.contains(recorder))
					selectedFiles.add(recorder);
				Message msg = Message.obtain();
				msg.what = ACIMConstants.Handler_What_file_upload;
				handler.sendMessage(msg);
			}
		}
	};
	private OnClickListener deleteClickListener = new OnClickListener() {
		public void onClick(View arg0) {
			// The position is read at click time. A file whose status is uploading is not deleted;
			// the user only sees a toast.
			int position = Integer.valueOf((String) arg0.getTag(R.string.imm_TAG_Position));
			final IMChatUploadFileVo recorder = files.get(position);
			if (recorder.upload_status == 1) {
				Toast.makeText(context, R.string.imm_upload_delete_no, Toast.LENGTH_SHORT).show();
			} else {
				// The positive button runs deleteFile with the file and position captured when the
				// dialog opened. The negative button only dismisses the dialog.
				new AlertDialog.Builder(context).setTitle(R.string.imm_msg).setMessage(R.string.imm_delete_file).setPositiveButton(R.string.imm_save, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteFile(recorder, position);
					}
				}).setNegativeButton(R.string.imm_tv_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
		}
	};

	class UploadViewHolder {
		TextView fileName;//文件名字

		TextView uploadStatus;

		ImageView typeIcon;//文件类型图标

		LinearLayout uploadLayout;

		ImageView deleteIcon;
	}

	public void setFiles(ArrayList<IMChatUploadFileVo> files) {
		this.files = files;
		this.notifyDataSetChanged();
	}

	/**
	 * First drops the first queued entry with the same filepath and removes its cache entry. Then
	 * it deletes the file from disk if present, removes the row at position and redraws. Because
	 * the row is removed by position, position must still index this file in files.
	 */
	public void deleteFile(IMChatUploadFileVo recorder, int position) {
		for (int i = 0; i < selectedFiles.size(); i++) {
			if (selectedFiles.get(i).filepath.equals(recorder.filepath)) {
				selectedFiles.remove(i);
				break;
			}
		}
		removeFromLocalCache(recorder);
		File file = new File(recorder.filepath);
		if (file.exists())
			RecordInfoXml.deleteRecursively(file);
		files.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Rewrites the JSON list stored under upload_local_valume without the first entry whose
	 * m_uploadfile_path equals the file's path. For example, a cache holding paths a and b becomes
	 * just a when b is deleted. A missing or empty value writes nothing, and commit saves
	 * synchronously.
	 */
	public void removeFromLocalCache(IMChatUploadFileVo recorder) {
		SharedPreferences spConf = PrefsHelper.getPreferences(context);
		String upload_local_valume_json = spConf.getString("upload_local_valume", "");
		if (upload_local_valume_json != null && !upload_local_valume_json.equals("")) {
			List<Uploadfile_local_valume> uploadfileLocalValumeList = null;
			uploadfileLocalValumeList = new Gson().fromJson(upload_local_valume_json, new TypeToken<List<Uploadfile_local_valume>>() {
			}.getType());

			if (uploadfileLocalValumeList != null && uploadfileLocalValumeList.size() != 0) {
				for (int i = 0; i < uploadfileLocalValumeList.size(); i++) {
					Uploadfile_local_valume uploadfile_local_valume = uploadfileLocalValumeList.get(i);
					if (uploadfile_local_valume.m_uploadfile_path.equals(recorder.filepath)) {
						uploadfileLocalValumeList.remove(i);
						break;
					}
				}
			}
			String _json = new Gson().toJson(uploadfileLocalValumeList);
			SharedPreferences.Editor editor = spConf.edit();
			editor.putString("upload_local_valume", _json);
			editor.commit();
		}
	}
}
