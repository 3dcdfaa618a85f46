/*
 * Lists recorded media entries from the iactivemedia folder, marks those already recorded as
 * uploaded, and follows upload progress for the entry the upload handler is working on. onCreate
 * registers a byte-count listener with UploadHandler, then lays out views and, once storage write
 * permission is held, loads the persisted uploaded paths, scans the folder into the static
 * uploadList and binds the adapter. Progress and finish callbacks find the current file by
 * filepath, update uploadList, drop it from UploadFileAdapter.files, clear
 * UploadHandler.currentFile and message the handler with Handler_What_file_upload. RefreshHandler
 * redraws the list on message 0.
 */
package cn.com.solvobex.Recorder;

import cn.com.solvobex.vo.ACIMConstants;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import app.upload2.UploadHandler;
import app.upload2.UploadListener;
import app.upload3.FileUploader.UploadProgressListener;

import cn.com.lanrator.utils.PrefsHelper;
import cn.com.lanrator.utils.ToastUtils;
import cn.com.solvobex.adapter.UploadFileAdapter;
import cn.com.lanrator.utils.FileSizeUtil;
import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.IMChatUploadFileVo;
import cn.com.solvobex.vo.Uploadfile_local_valume;

import com.bravino.android.ActiveMeeting7.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class PlayListActivity extends Activity implements UploadListener {

	private ListView listView = null;
	private String logTag = "PlayListActivity";
	private UploadFileAdapter adapter = null;
	private UploadHandler uploadManager = null;
	/**
	 * Static, so it outlives this activity; scanMediaFiles only adds paths not already present,
	 * and playVideo indexes it by list position.
	 */
	public static ArrayList<IMChatUploadFileVo> uploadList;
	private UploadProgressListener progressListener = null;

	private View.OnClickListener backClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private TitleBarView titleBar;
	/**
	 * Static so the progress listener can reach it; it is created after initAdapter in onCreate,
	 * and message 0 pushes uploadList into the adapter.
	 */
	public static RefreshHandler refreshHandler;

	private void setupTitleBar()
	{
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setCommonTitle(0);
        titleBar.setTitleText("视频文件列表");
        titleBar.setTitleComeBack(0);
		titleBar.setComeBackOnclickListener(backClickListener);
	}

	//current AppUserId;
	public static int currentUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Each call's count is added to the matching entry, so the code treats it as the bytes
		// written since the previous call.
		uploadManager = UploadHandler.getInstance(progressListener = new UploadProgressListener() {
			@Override
			public void onBytesWritten(final long bytesWrite) {
				try {
					if(uploadList == null)
						return;
					if(UploadHandler.currentFile == null)
						return;
					for (int m = 0; m < uploadList.size(); m++) {
						if (UploadHandler.currentFile.filepath.equals(uploadList.get(m).filepath)) {
							IMChatUploadFileVo mUploadFileVo = uploadList.get(m);
							// Completion needs the running sum to equal FileSumSize exactly; a
							// 1000-byte file written as 400, 400, 200 completes on the third call,
							// and the sum is then reset to 0.
							mUploadFileVo.FileSizesuccess += bytesWrite;
							if (mUploadFileVo.FileSizesuccess == UploadHandler.currentFile.FileSumSize) {
								mUploadFileVo.FileSizesuccess = 0;
								// Status 3 is the value syncUploadStatus gives persisted paths,
								// and saveLocalUpload stores this path so the next scan shows it
								// the same way.
								mUploadFileVo.upload_status = 3;
								saveLocalUpload(mUploadFileVo);
								for (int i = 0; i < UploadFileAdapter.files.size(); i++) {
									if (UploadFileAdapter.files.get(i).filepath.equals(UploadHandler.currentFile.filepath)) {
										UploadFileAdapter.files.remove(i);
										UploadHandler.currentFile = null;
										break;
									}
								}
								// Sent once the finished entry is gone from
								// UploadFileAdapter.files and currentFile is null.
								UploadHandler.instance.sendEmptyMessage(ACIMConstants.Handler_What_file_upload);
							}
							uploadList.set(m, mUploadFileVo);
							// Every matching update, not only completion, asks RefreshHandler to
							// redraw.
							refreshHandler.sendEmptyMessage(0);
						}
					}
				}catch(Exception ex)
				{

				}
			}
		}, this);

		initLayout();
		initViews();
		initAdapter();
		currentUserId = PrefsHelper.getPreferences(PlayListActivity.this).getInt("userId", 0);
		refreshHandler = new RefreshHandler();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Code 2 is the request made in initAdapter; a denial shows a toast and closes the
		// activity after 2500 ms, while a grant reruns initAdapter, which now passes its
		// permission check.
		if (requestCode == 2) {
			if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				ToastUtils.show(this, R.string.imm_check_version_no_write_storage_permission2, Toast.LENGTH_SHORT);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						PlayListActivity.this.finish();
					}
				}, 2500);
			} else {
				initAdapter();
			}
		}
	}

	/**
	 * pos is a row of uploadList; the player treats the passed path as a folder and lists the
	 * files in it.
	 */
	public void playVideo(int pos) {
		Intent i = new Intent(this, RecodervideoPlayActivity.class);
		i.putExtra("filepath", uploadList.get(pos).filepath);
		startActivity(i);
	}

	/**
	 * Compares every persisted path with every listed entry by filepath and sets matches to 3; it
	 * runs after scanMediaFiles so newly found entries are covered.
	 */
	private void syncUploadStatus()
	{
		if(localUploadList != null) {
			for (int i = 0; i < localUploadList.size(); i++) {
				for(int j=0;j<uploadList.size();j++)
				{
					if(localUploadList.get(i).m_uploadfile_path.equals(uploadList.get(j).filepath))
					{		
						uploadList.get(j).upload_status = 3;
					}
				}
			}
		}
	}
	/**
	 * Built on the main thread in onCreate, so its messages are handled there; failures while
	 * updating the adapter are dropped.
	 */
	public class RefreshHandler extends Handler{
		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (msg.what == 0) {
					adapter.setFiles(uploadList);
				}
			}catch(Exception ex)
			{

			}
		}
	}
	/**
	 * Paths recorded as uploaded; loaded from preferences in initAdapter and must be set before
	 * saveLocalUpload runs.
	 */
	List<Uploadfile_local_valume> localUploadList = null;
	/**
	 * Adds the file's path when absent, so each path is stored once, then writes the whole list as
	 * JSON to the "upload_local_valume" preference; commit writes synchronously.
	 */
	public void saveLocalUpload(IMChatUploadFileVo uploadfile)
	{
		final SharedPreferences preferences = PrefsHelper.getPreferences(this);
		if(localUploadList.size()!=0)
		{
			boolean tag = false;
			for(int n=0;n<localUploadList.size();n++)
			{
				if(localUploadList.get(n).m_uploadfile_path.equals(uploadfile.filepath))
				{
					tag = true;
					break;
				}
			}
			if(!tag)
			{
				Uploadfile_local_valume mUploadfile_local_valume = new Uploadfile_local_valume();
				mUploadfile_local_valume.m_uploadfile_path = uploadfile.filepath;
				localUploadList.add(mUploadfile_local_valume);
			}
		}else
		{
			Uploadfile_local_valume mUploadfile_local_valume = new Uploadfile_local_valume();
			mUploadfile_local_valume.m_uploadfile_path = uploadfile.filepath;
			localUploadList.add(mUploadfile_local_valume);
		}

		Gson mJson = new Gson();
		String valume_json = mJson.toJson(localUploadList);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("upload_local_valume", valume_json);
		editor.commit();
	}
	protected void initLayout(){
		setContentView(R.layout.imm_activity_play_list);
	}


	@SuppressLint("NewApi")
    protected void initAdapter(){
		// Without write permission it requests code 2 and returns. The list, adapter and click
		// handler are set up when the grant arrives in onRequestPermissionsResult.
		if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
		}else {
			if (uploadList == null)
				uploadList = new ArrayList<IMChatUploadFileVo>();
			SharedPreferences preferences = PrefsHelper.getPreferences(PlayListActivity.this);
			//get local upload list
			String localUploadListJson = "";
			localUploadListJson = preferences.getString("upload_local_valume", "");
			Gson mJson = new Gson();
			// Gson returns null for the empty default, which the next check turns into an empty
			// list.
			localUploadList = mJson.fromJson(localUploadListJson, new TypeToken<List<Uploadfile_local_valume>>() {
			}.getType());

			if (localUploadList == null)
				localUploadList = new ArrayList<Uploadfile_local_valume>();
			// Scan before sync so freshly found entries get their status, and both before the
			// adapter is built from uploadList.
			this.scanMediaFiles();
			this.syncUploadStatus();
			adapter = new UploadFileAdapter(this, uploadList, uploadManager);
			this.listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			this.listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					playVideo(position);
				}
			});
		}
	}

	/**
	 * Must run before initAdapter, which sets the adapter and click listener on listView.
	 */
	protected void initViews(){
		this.listView = (ListView) findViewById(R.id.mylistviewid);
		titleBar = (TitleBarView)findViewById(R.id.title_bar);
		this.setupTitleBar();
	}

	String mediaDir = "";
	String mediaDirPath = "";
	public void scanMediaFiles()
	{
		// External storage when mounted, otherwise the app cache, both under iactivemedia.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			mediaDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iactivemedia";
		else
			mediaDir = this.getCacheDir().getAbsolutePath() + "/iactivemedia";

		File mediaFiles = new File(mediaDir);
		mediaDirPath = mediaFiles.getAbsolutePath();
		Log.d(logTag, "onCreate: dir -> " + mediaDirPath);
		if (mediaFiles.exists()){
			File[] files = mediaFiles.listFiles();
			for (File f : files){
				// Rec_Info.xml is skipped; each other entry gets its size from FileSizeUtil and
				// further fields from RecordInfoXml.
				if (f.exists() && !f.getName().equals("Rec_Info.xml")) {
					IMChatUploadFileVo itemvo = new IMChatUploadFileVo();
					itemvo.filepath = f.getAbsolutePath();
					itemvo.filetruename = f.getName();
					itemvo.FileSumSize = FileSizeUtil.getPathSize(itemvo.filepath);
					RecordInfoXml.readRecordInfo(itemvo.filepath, itemvo);
					// New paths go to the front once the list has items: with [A] in the list,
					// finding B gives [B, A], while a first fill keeps listing order.
					if (uploadList.size() != 0) {
						boolean tag = false;
						for (IMChatUploadFileVo uploadfile : uploadList) {
							if (uploadfile.filepath.equals(itemvo.filepath)) {
								tag = true;
								break;
							}
						}
						if (!tag){
							uploadList.add(0, itemvo);
						}
					}else{
						uploadList.add(itemvo);
					}
				}
			}
		}
	}

	@Override
	public void onUploadStarted(IMChatUploadFileVo uploadfile) {

	}

	@Override
	public void onUploadFinished(int res, IMChatUploadFileVo uploadfile) {
		Log.d(logTag, "uploadFileCallBack res=" + res);
		if (uploadfile == null)
			return;
		if (res == 0) {
			if (UploadHandler.currentFile != null) {
				for (int j = 0; j < UploadFileAdapter.files.size(); j++) {
					if (UploadFileAdapter.files.get(j).filepath.equals(UploadHandler.currentFile.filepath)) {
						UploadFileAdapter.files.remove(j);
						UploadHandler.currentFile = null;
						break;
					}
				}
			}
			UploadHandler.instance.sendEmptyMessage(ACIMConstants.Handler_What_file_upload);
		} else {
			if(UploadHandler.currentFile != null) {
				for (int i = 0; i < uploadList.size(); i++) {
					if (UploadHandler.currentFile.filepath.equals(uploadList.get(i).filepath)) {
						uploadList.get(i).upload_status = 4;
						break;
					}
				}
				for (int j = 0; j < UploadFileAdapter.files.size(); j++) {
					if (UploadFileAdapter.files.get(j).filepath.equals(UploadHandler.currentFile.filepath)) {
						UploadFileAdapter.files.remove(j);
						UploadHandler.currentFile = null;
						break;
					}
				}
			}
			UploadHandler.instance.sendEmptyMessage(ACIMConstants.Handler_What_file_upload);
		}
	}

	@Override
	public void onUploadResult(int res,IMChatUploadFileVo uploadfile) {

	}

}
