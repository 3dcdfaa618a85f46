/*
 * Records camera video with microphone audio into five-minute segments under a user-named
 * recording, then writes an XML summary of those segments. The TextureView surface triggers
 * openCamera, which starts the preview and computes displayOrientation. startRecording builds a
 * fresh uploadInfo; configureRecorder unlocks the camera, appends one segment entry and queues
 * message 1001. Either that message or the recorder's max-duration callback stamps the end of
 * entry segmentIndex, advances the index and configures the next segment. stopRecording saves
 * Rec_Info.xml, resets the shared state camera, mediaRecorder, status and segmentIndex, and
 * reopens the preview.
 */
package cn.com.solvobex.Recorder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.solvobex.utils.CommonUtils;
import cn.com.solvobex.vo.IMChatUploadFileVo;
import cn.com.solvobex.vo.RecorderStatus;

import com.serenegiant.common.BaseActivity1;
import com.bravino.android.ActiveMeeting7.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class RecordActivity extends BaseActivity1 implements TextureView.SurfaceTextureListener {

    /**
     * Requested at layout time under request code 1. Each permission is checked again right before
     * the action that needs it.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

	private TextureView textureView ;
	private Button inputFileNameButton = null ;
	private EditText fileNameEdit = null ;
	private RelativeLayout fileNameLayout = null ;
	private Button exitButton = null ;
	private Button playExitButton = null ;
	private Button changeCameraButton = null ;
	private ImageView recordControl = null ;	// 记录
	private Chronometer chronometer;
	/**
	 * Holds 0 or 1. The switch-camera button toggles it, and openCamera passes it to Camera.open.
	 */
	private int cameraId = 0;
	/**
	 * Static reference set in loadViewLayout. It serves as the Context for storage setup and for
	 * the playback intent.
	 */
	public static RecordActivity instance = null ;
	/**
	 * Computed in openCamera and reused by configureRecorder as the basis of the recorder's
	 * orientation hint.
	 */
	private int displayOrientation ;
	/**
	 * Becomes RECORDING only after a successful start. stopRecording saves info only in that
	 * state, and releaseRecorder does nothing once it is RELEASED.
	 */
	private RecorderStatus status = RecorderStatus.RELEASED;
    private SurfaceTexture surfaceTexture;
    private Camera camera ;
    private MediaRecorder mediaRecorder;
    /**
     * Index of the segment being written. It restarts at 0 for each recording and grows by one at
     * each segment switch, matching the position of that segment's entry in uploadInfo's list.
     */
    private int segmentIndex = 0;	// 分段录制文件

    /**
     * Summary of the current recording, rebuilt by startRecording. addSegmentInfo appends one
     * entry to its list for each segment.
     */
    private IMChatUploadFileVo uploadInfo = null;
	/**
	 * Name of the recording's directory under RecordStorage.storageDir, chosen by the user. It is
	 * also the path handed to playback.
	 */
	private String fileName = "";		// 当前录制的文件名称

	@Override
	protected void FindViewById() {
		initViews();
	}

	/**
	 * Toggles recording. It stops when recording; otherwise it starts a new recording under the
	 * current fileName.
	 */
	public void control(View v ){
		if (status == RecorderStatus.RECORDING) {
			stopRecording();
		} else {
			startRecording();
		}
	}


	@Override
	protected void loadViewLayout() {
		// Window features must be requested before setContentView, so this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this ;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.imm_activity_record);
		prepareStorage(this);
		// The result arrives with code 1. Storage and camera are set up in onResume, and only once
		// their permissions are granted.
		requestPermission(instance, REQUIRED_PERMISSIONS, 1);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
        // stopRecording reopens the camera for preview at its end, so releaseCamera must follow to
        // leave the camera free while paused.
        stopRecording();
        releaseCamera();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			for (int i = grantResults.length - 1; i >= 0; i--) {
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(ContextCompat.checkSelfPermission(m_Activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            RecordStorage.initDir(instance);
        }
		if(ContextCompat.checkSelfPermission(m_Activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // openCamera returns early until the TextureView has a surface. In that case
            // onSurfaceTextureAvailable opens the camera later.
            if (camera == null) {
                releaseCamera();
                openCamera();
            }
        }
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The texture is kept because openCamera uses it for preview and configureRecorder wraps
        // it as the recorder's preview surface.
        this.surfaceTexture = surface;
        releaseCamera();
        openCamera();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stopRecording();
        releaseCamera();
		// Returning false tells TextureView not to release the SurfaceTexture itself.
		return false;
	}


	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	private void releaseCamera() {
		// Stops preview and clears the buffer callback before release. Setting the field to null
		// marks the camera as closed for the null checks elsewhere.
		if (camera != null) {
			camera.stopPreview();
			camera.setPreviewCallbackWithBuffer(null);
			camera.release();
			camera = null;
		}
	}

	/**
	 * Opens camera cameraId on the saved texture, sets its display rotation and parameters, and
	 * starts preview. It does nothing without a surface, and any exception from Camera.open or
	 * setup is swallowed by the outer catch.
	 */
	private void openCamera() {
		try {
			if (surfaceTexture == null) {
				return;
			}
			if (camera != null) {
				releaseCamera();
			}
			camera = Camera.open(cameraId);
			if (camera == null) {
				Toast.makeText(this, "没有可用相机", Toast.LENGTH_SHORT).show();
			} else {
				try {
					camera.setPreviewTexture(surfaceTexture);
					// Stored so that configureRecorder derives the video orientation hint from the
					// same value the preview uses.
					displayOrientation = CameraOrientation.getDisplayOrientation(this, cameraId);
					camera.setDisplayOrientation(displayOrientation);
					setCameraParam(camera);
					camera.startPreview();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
	}

	private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener(){

		@Override
		public void onError(MediaRecorder mr, int what, int extra) {
			try {
				// On a recorder error the recorder is only reset; status and the pending segment
				// timer are left as they are.
				if (mediaRecorder != null) {

					mediaRecorder.reset();
				}
			} catch (Exception e) {
				Toast.makeText(RecordActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 记录新一段录制文件的信息（开始时间、文件名）
	 */
	private void addSegmentInfo() {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The overall start time is set only while it is still empty, so within one recording
			// only the first segment sets it.
			if (uploadInfo.m_strStartTime.equals("")) {
				uploadInfo.m_strStartTime = sdf.format(new Date());
			}
			// Each segment gets its own entry with a readable start time, a millisecond timestamp
			// and a name built from the index; for example, index 2 gives main2.mp4.
			// writeRecordInfo later reads these entries by position.
			IMChatUploadFileVo segment = new IMChatUploadFileVo();
			segment.m_strStartTime = sdf.format(new Date());
			segment.m_strStartTimeStamp = System.currentTimeMillis() + "";
			segment.filetruename = "main" + segmentIndex + ".mp4";
			uploadInfo.m_ArrayListUploadFilevo.add(segment);
		} catch (Exception e) {
		}
	}

	/**
	 * 保存录制信息：先写入临时文件，再拷贝到录制目录中
	 */
	private void saveRecordInfo() {
		try {
			// End times are stamped on both the overall info and the current segment before the
			// XML is written.
			updateEndTime();
			// Info is written only when the recording's directory storageDir/filetruename exists.
			if (new File(RecordStorage.storageDir + "/" + uploadInfo.filetruename).exists()) {
				// The XML is written first to a temporary Rec_Info.xml directly in storageDir,
				// then copied into the recording directory. The target is deleted and recreated
				// empty beforehand.
				File infoFile = new File(RecordStorage.storageDir + "/" + uploadInfo.filetruename, "Rec_Info.xml");
				File tempInfoFile = new File(RecordStorage.storageDir + "/Rec_Info.xml");
				if (!infoFile.exists()) {
					infoFile.createNewFile();
				} else {
					infoFile.delete();
					infoFile.createNewFile();
				}
				// Passing segmentIndex writes entries 0 through segmentIndex, one RecFile per
				// segment recorded so far.
				RecordInfoXml.writeRecordInfo(tempInfoFile, uploadInfo, segmentIndex);
				copyFile(tempInfoFile, infoFile, false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 配置MediaRecorder参数
	 */
    private void configureRecorder() {

		// The camera must be unlocked before MediaRecorder.setCamera can use it. This runs again
		// for every new segment.
		camera.unlock();
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setCamera(camera);

		// Camera id 0 equals CAMERA_FACING_BACK and uses displayOrientation as is. Any other id
		// adds 180; for example, a front preview rotation of 90 gives a hint of 270.
		if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
			mediaRecorder.setOrientationHint(displayOrientation);
		} else {
			mediaRecorder.setOrientationHint(displayOrientation+180);
		}

		mediaRecorder.setOnErrorListener(errorListener);

        // Sources are set here, before setRecorderConfig sets the output format and encoders,
        // because MediaRecorder accepts them only in that order.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        setRecorderConfig();
		// Preview continues on the same texture while recording.
		mediaRecorder.setPreviewDisplay(new Surface(surfaceTexture));

        /**
         * 采用分段模式。所以开启录屏就开始记录信息（创建录屏文件等）
         */
        addSegmentInfo();
		// addSegmentInfo has just run, so the new segment's entry is already in uploadInfo when
		// getMediaFile receives it together with the current index.
		mediaRecorder.setOutputFile(RecordStorage.getMediaFile(uploadInfo, segmentIndex).getAbsolutePath());
        /**
         * 启动定时（5分钟）切换录屏文件
         */
        handler.sendEmptyMessageDelayed(1001, 60 * 1000 * 5);
	}

	/**
	 * Binds the views and wires the switch-camera, exit, playback and start buttons, then fills
	 * the name field with a time-based default name.
	 */
	private  void initViews() {
		textureView = (TextureView) findViewById(R.id.surface);
		textureView.setSurfaceTextureListener(this);
        chronometer = (Chronometer) findViewById(R.id.record_time);
        chronometer.setFormat("%s");
		TextView locationTv = (TextView) findViewById(R.id.location_id);
        fileNameLayout = (RelativeLayout) findViewById(R.id.recoderfile_relative);
        fileNameEdit = (EditText) findViewById(R.id.recoder_filenameet);
        inputFileNameButton = (Button) findViewById(R.id.input_recoderfilenamebtn);
        exitButton = (Button) findViewById(R.id.input_recoderexitbtn);
        recordControl = (ImageView) findViewById(R.id.record_control);
        playExitButton = (Button) findViewById(R.id.play_recoderexitbtn);

        // The record control stays hidden until a recording actually starts.
        recordControl.setVisibility(View.GONE);

        changeCameraButton = (Button) findViewById(R.id.change_camera_btn);
		changeCameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContextCompat.checkSelfPermission(m_Activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
					// Ignored while recording. Otherwise cameraId toggles between 0 and 1 and the
					// camera is reopened with the new id.
					if (status == RecorderStatus.RECORDING) {
						return;
					}
					if (cameraId == 0) {
						cameraId = 1;
					} else {
						cameraId = 0;
					}
					releaseCamera();
					openCamera();
				} else {
					ToastUtils.showToast(RecordActivity.this, R.string.imm_check_version_no_camera_permission, Toast.LENGTH_SHORT);
				}
			}
		});

        exitButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
        });
        /**
         * 播放
         */
        playExitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // 如果还没有授权存储权限，进行提示
                if (ContextCompat.checkSelfPermission(m_Activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Opens the playback list for the current recording directory,
                    // storageDir/fileName.
                    Intent intent = new Intent(instance,PlayListActivity.class);
                    intent.putExtra("filepath", RecordStorage.storageDir + "/" + fileName);
                    startActivity(intent);
                } else {
					ToastUtils.showToast(RecordActivity.this, R.string.imm_check_version_no_write_storage_permission3, Toast.LENGTH_SHORT);
				}
            }
        });

		inputFileNameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks camera, then audio, then storage permission, and shows a specific toast
				// for the first one that is missing.
				if (ContextCompat.checkSelfPermission(m_Activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
					if (ContextCompat.checkSelfPermission(m_Activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(m_Activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            // 判断用户是否输入了文件名
                            String strName = fileNameEdit.getText().toString();
                            // Only an empty name or a single space is rejected; other blank
                            // strings pass.
                            if (strName.equals("") || strName.equals(" ")) {
                                Toast.makeText(getApplicationContext(), R.string.imm_recorder_tooltip_recordclassnull, Toast.LENGTH_SHORT).show();
                            } else {
                                // 判断该文件名是否已经存在
                                inputFileNameButton.setText("录制新文件");
                                String filename = RecordStorage.storageDir + "/" + strName;
                                File file = new File(filename);
                                // An existing file or directory with that name under storageDir
                                // blocks the start, so an earlier recording is not reused.
                                if (file.exists()) {
                                    Toast.makeText(getApplicationContext(), R.string.imm_recorder_file_name_again, Toast.LENGTH_SHORT).show();
                                } else {
                                    // fileName becomes uploadInfo.filetruename in startRecording
                                    // and names the recording directory.
                                    fileName = strName;
                                    // 隐藏/显示相关浮层组件
                                    inputFileNameButton.setEnabled(false);
                                    fileNameLayout.setVisibility(View.GONE);
                                    playExitButton.setVisibility(View.VISIBLE);
                                    recordControl.setVisibility(View.VISIBLE);
                                    //开始录制
                                    startRecording();
                                }
                            }
                        } else {
                            ToastUtils.showToast(RecordActivity.this, R.string.imm_check_version_no_write_storage_permission4, Toast.LENGTH_SHORT);
                        }
					} else {
						ToastUtils.showToast(RecordActivity.this, R.string.imm_check_version_no_record_audio_permission, Toast.LENGTH_SHORT);
					}
				} else {
					ToastUtils.showToast(RecordActivity.this, R.string.imm_check_version_no_camera_permission, Toast.LENGTH_SHORT);
				}
			}
        });
		setDefaultFileName();
	}

	/**
	 * Detaches the listener and preview surface, then resets and releases the recorder, sets
	 * status to RELEASED and stops the chronometer. It does nothing if there is no recorder or
	 * status is already RELEASED.
	 */
	private void releaseRecorder() {
		if (mediaRecorder != null) {
			if(status == RecorderStatus.RELEASED) {
				return;
			}
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setPreviewDisplay(null);
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
			status = RecorderStatus.RELEASED;
            chronometer.stop();
        }
	}

	/**
	 * Sets the configuration of this recorder.
	 */
	private void setRecorderConfig() {
		// The output format must be set before the encoders.
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediaRecorder.setAudioChannels(1);
        // Each segment is capped at 300000 ms, the same 5 minutes as the 1001 switch timer, so
        // whichever fires first closes the segment.
        mediaRecorder.setMaxDuration(60 * 1000 * 5);		// 设置最大录像时间为5分钟
		mediaRecorder.setMaxFileSize(0);
		// The video bitrate below is 2*1024*1024 = 2097152 bits per second. The size 1920x1080
		// matches the preview size that setCameraParam picks when the camera supports it.
		mediaRecorder.setAudioEncodingBitRate(22050);
		//视频帧率default 30
        mediaRecorder.setVideoFrameRate(30);
		//视频比特率default
        mediaRecorder.setVideoEncodingBitRate(2* 1024 * 1024);
		//视频大小 default
		mediaRecorder.setVideoSize(1920, 1080);

        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // 800 is MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED: the duration cap
                // was hit, so the segment is closed here instead of by the timer.
                if (what == 800) {
                    if (mediaRecorder != null) {
						mediaRecorder.stop();
                        mediaRecorder.reset();
                        mediaRecorder.release();
                        mediaRecorder = null ;
                    }
                    // The pending timer switch is cancelled so the segment is not switched twice;
                    // configureRecorder queues a fresh one.
                    handler.removeMessages(1001);
                    // The end time is stamped before the index moves on, so it lands on the
                    // finishing segment's entry.
                    updateEndTime();
                    segmentIndex += 1;
                    /**
                     * 重新给mediaRecorder赋值，确保在录制完成后，能够继续录制
                     */
                    configureRecorder();
					// Failures to prepare or start the new segment are ignored here.
					try {
						mediaRecorder.prepare();
						mediaRecorder.start();
					} catch (Exception e) {
					}
                }
            }
        });
	}

	/**
	 * Starts recording of audio/video.
	 */
	private void startRecording() {
        // Each recording starts at segment 0 with a new info object, a random GUID and the chosen
        // file name.
        segmentIndex = 0;
        hideSoftInput();
        // 准备上传信息
		this.uploadInfo = new IMChatUploadFileVo();
		uploadInfo.m_ArrayListUploadFilevo = new ArrayList<IMChatUploadFileVo>() ;
		uploadInfo.m_fileGUID = UUID.randomUUID().toString() ;
		uploadInfo.filetruename = this.fileName ;

		// Opens the camera if needed. Without one, the recording is abandoned through
		// stopRecording, which restores the idle UI.
		if (camera == null) {
			openCamera();
		}
		if (camera == null) {
			Toast.makeText(this, "没有可用相机", Toast.LENGTH_SHORT).show();
			stopRecording();
			return;
		}
        configureRecorder();
		// On a prepare or start failure the recorder is discarded and stopRecording restores the
		// idle UI. Because status is not yet RECORDING, no info is saved.
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
			stopRecording();
			return;
		}

		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();
		// status becomes RECORDING only after start succeeds.
		status = RecorderStatus.RECORDING;
		chronometer.setVisibility(View.VISIBLE);
	}
	/**
	 * Saves Rec_Info.xml if a recording is active, then releases the recorder and camera. It then
	 * restores the name entry UI with a new default name, reopens the preview and cancels the
	 * segment timer.
	 */
	private void stopRecording() {
		chronometer.setVisibility(View.GONE);
		// 停止录制，并保存录制信息
		if (mediaRecorder != null && status == RecorderStatus.RECORDING) {
            // This must run before segmentIndex is reset, since it stamps and writes segments 0
            // through segmentIndex.
            saveRecordInfo();
        }

        segmentIndex = 0;
        releaseRecorder();
		releaseCamera();	// 释放camera
        recordControl.setVisibility(View.GONE);

        // 把状态置空
        inputFileNameButton.setEnabled(true);
        fileNameLayout.setVisibility(View.VISIBLE);
        setDefaultFileName();	// 重新设置默认时间为文件命名
        // The camera was just released, so preview is restarted here; onPause releases it again
        // afterwards.
        openCamera();		// 重新打开并初始化
        handler.removeMessages(1001);
	}

	/**
	 * Sets the current time as the default file name.
	 */
	public void setDefaultFileName() {
		// The current date-time is parsed and then reformatted as 14 digits, year through second,
		// with no separators (yyyyMMddHHmmss).
		long ldateTime = CommonUtils.parseDateToMillis(CommonUtils.currentDateTime(), "yyyy-MM-dd HH:mm:ss");
		String strTime = CommonUtils.formatMillis(ldateTime, "yyyyMMddHHmmss");
		fileNameEdit.setText(strTime);
	}

    /**
     * Stamps the current time as the end of both the whole recording and segment segmentIndex. Any
     * exception, such as a missing entry, is swallowed.
     */
    public void updateEndTime() {
        try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                uploadInfo.m_strEndTime = sdf.format(new Date());
                uploadInfo.m_strEndTimeStamp = System.currentTimeMillis() + "";

				sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				uploadInfo.m_ArrayListUploadFilevo.get(segmentIndex).m_strEndTime = sdf.format(new Date());
				uploadInfo.m_ArrayListUploadFilevo.get(segmentIndex).m_strEndTimeStamp = System.currentTimeMillis() +"";
        } catch (Exception e) {
        }
    }

    public static void prepareStorage(Activity context) {
    }

    // 把源文件srcFile拷贝到destFile文件中
    public static void copyFile(File srcFile, File destFile, Boolean isCover) {
        if (!srcFile.exists()) return;
        if (!srcFile.isFile()) return;
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }

        if (destFile.exists()) {
            if (isCover) {
                destFile.delete();

            }
        }
        try {
            FileInputStream fis = new FileInputStream(srcFile);
            FileOutputStream fos = new FileOutputStream(destFile);
            byte[] data = new byte[1024];
            int len = data.length;
            // read returns -1 at end of stream, which ends the loop; only the len bytes actually
            // read from each 1024-byte chunk are written.
            while ((len = fis.read(data)) > 0) {
                fos.write(data, 0, len);
            }
            fis.close();
            fos.close();
        } catch (Exception e) {

        }
    }
    /**
     * Handles message 1001 queued by configureRecorder: it closes the current segment file and
     * starts recording the next one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            try {
                switch (message.what) {
                    case 1001:
                        // 切换录屏文件 停止前一段文件，开启下一段文件的录制
                        if(uploadInfo.m_ArrayListUploadFilevo!=null)
                        {
                            try
                            {
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								uploadInfo.m_ArrayListUploadFilevo.get(segmentIndex).m_strEndTime = sdf.format(new Date());
								uploadInfo.m_ArrayListUploadFilevo.get(segmentIndex).m_strEndTimeStamp = System.currentTimeMillis() + "";
                            }
                            catch (Exception e)
                            {

                            }
                        }
						// Incremented before configureRecorder so the new entry and output file
						// use the next index. For example, when segment 0 ends, the main1.mp4
						// entry is appended at index 1.
						segmentIndex += 1;
                        if (mediaRecorder != null) {
                            mediaRecorder.stop();
                            mediaRecorder.reset();
                            mediaRecorder.release();
                            mediaRecorder = null;
                        }
                        // configureRecorder adds the new entry and queues the next switch (再次计时)
                        configureRecorder();
                        try {
                            mediaRecorder.prepare();
                            mediaRecorder.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } catch (Exception e) {

            }
        }
    };

	/**
	 * This method forces the soft keyboard to hide.
	 */
    public void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fileNameEdit.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Tunes the camera parameters for recording and applies them all with one setParameters call
     * at the end; a null camera is ignored.
     */
    private void setCameraParam(Camera camera) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parms = camera.getParameters();
        int dstFps = 20;
        //查找不低于20帧的预览帧率范围
        for (int[] viouFpsRange : parms.getSupportedPreviewFpsRange()) {
            // Supported ranges are in frames per second times 1000, so 20 fps compares as 20000. A
            // first range starting at 24000 would give 24.
            if (viouFpsRange[0] >= dstFps * 1000) {
                dstFps = viouFpsRange[0] / 1000;
                break;
            }
        }
        List<String> focusModes = parms.getSupportedFocusModes();
        // Prefers continuous video focus, falls back to continuous picture focus, and otherwise
        // leaves the focus mode unchanged.
        if (focusModes
                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {

            //连续对焦模式，对视频录制优化。如果要设置，需要解锁相机，并且在释放相机之前执行cancelAutoFocus().
            parms.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (focusModes
                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parms.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        List<Camera.Size> supportedPreviewSizes = parms.getSupportedPreviewSizes();

        // Matches the 1920x1080 video size set in setRecorderConfig, applied only when supported.
        for (Camera.Size size : supportedPreviewSizes) {
            if (size.width == 1920 && size.height == 1080) {
                parms.setPreviewSize(1920,1080);
                break;
            }
        }

        parms.setRecordingHint(true);//设置是否录制提示设置true时可以提供更快的捕获启动，对拍照可能是不可取的

        // Stabilisation is enabled only when the camera reports support for it.
        if (parms.isVideoStabilizationSupported()) {
            parms.setVideoStabilization(true);//防抖
        }
        camera.setParameters(parms);
    }
}
