/*
 * Plays every .mp4 file in the folder named by the "filepath" extra, one after another. onCreate
 * collects the files into videoList sorted by clip number, then initPlayer starts the first clip
 * and the completion listener chains the next, with currentIndex tracking which clip is loaded.
 * The static videoPath, set in onCreate, also supplies the title text.
 */
package cn.com.solvobex.Recorder;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.com.solvobex.view.TitleBarView;
import cn.com.solvobex.vo.IMChatUploadFileVo;

import com.bravino.android.ActiveMeeting7.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RecodervideoPlayActivity extends Activity {
	
	VideoView videoView;
	MediaController mediaController;

	ArrayList<IMChatUploadFileVo> videoList = null;
	private View.OnClickListener backClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	TitleBarView titleBar = null;
	private void setupTitleBar()
	{
		titleBar = (TitleBarView)findViewById(R.id.title_bar);
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setCommonTitle(0);
		String trueFileName = "";
		try {
			// Takes the text after the last slash, so /sdcard/iactivemedia/rec1 gives rec1; if
			// videoPath is null the title keeps an empty name.
			trueFileName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
		}catch(Exception ex)
		{

		}
        titleBar.setTitleText("播放视频" + trueFileName );
        titleBar.setTitleComeBack(0);
		titleBar.setComeBackOnclickListener(backClickListener);
	}

	public void initPlayer() {
		TextView textView = (TextView) findViewById(R.id.path_tv);
		videoView = (VideoView) this.findViewById(R.id.video_view);
		Log.d("rustApp", "onViewCreated: mMP4Path: " + videoPath);
		mediaController = new MediaController(this);
		// With no clips nothing is loaded, though the listeners below are still attached.
		if(videoList.size()>0) {
			videoView.setVideoPath(videoList.get(0).filepath);
			videoView.setMediaController(mediaController);
			videoView.seekTo(0);
			videoView.requestFocus();
			videoView.start();
		}
		this.setupTitleBar();
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {// 当视频准备就绪时
			public void onPrepared(MediaPlayer arg0) {
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// With 3 clips, finishing index 2 makes 3, which fails the check, so clip 0 is
				// loaded again without start, leaving playback stopped.
				currentIndex += 1;
				if(videoList.size() > currentIndex){
					try {
						videoView.setVideoPath(videoList.get(currentIndex).filepath);
						videoView.setMediaController(mediaController);
						videoView.seekTo(0);
						videoView.requestFocus();
						videoView.start();
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}else
				{
					currentIndex = 0;
					videoView.setVideoPath(videoList.get(currentIndex).filepath);
				}
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {// 当有错误消息时
			public boolean onError(MediaPlayer player, int arg1, int arg2) {
				return false;
			}
		});
		videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});
	}

	private static String videoPath;
	/**
	 * Index into videoList of the loaded clip; only the completion listener moves it.
	 */
	public int currentIndex= 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.imm_activity_play);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //屏幕至亮
		videoPath = this.getIntent().getStringExtra("filepath");
		videoList = new ArrayList<IMChatUploadFileVo>();
		// The extra names a folder whose files are listed; a missing path only logs and leaves
		// videoList empty.
		File mediaFiles = new File(videoPath);
		Log.d( "rustApp", "onCreate: dir -> " + videoPath);
		if (mediaFiles.exists()) {
			// m_CurIndex is the clip number N of a file named mainN.mp4, whatever its place in the
			// listing, and stays 0 for any other mp4 name.
			for (int i=0;i<mediaFiles.listFiles().length;i++){
				File f = mediaFiles.listFiles()[i];
				// The suffix check is on the full path and case-sensitive, so .MP4 files are left
				// out.
				if (f.getAbsolutePath().endsWith(".mp4")) {
					IMChatUploadFileVo itemvo = new IMChatUploadFileVo();
					itemvo.filepath = f.getAbsolutePath();
					if(f.getName().matches("main\\d{1,9}\\.mp4"))
					{
						// Cuts off "main" and ".mp4", so main12.mp4 gives 12; the regex caps it at
						// nine digits, which always fits an int.
						itemvo.m_CurIndex = Integer.parseInt(f.getName().substring(4, f.getName().length() - 4));
					}
					videoList.add(itemvo);
				}
			}
		}else
			Log.e("rustApp", "onCreate: DCIM not exist");

		if(videoList.size()==0)
		{
			Toast.makeText(this,"MP4 not found!",Toast.LENGTH_SHORT).show();
		}else
		{
			// Ascending clip number; files not named mainN.mp4 have 0 and sort first, and equal
			// numbers keep listing order because Collections.sort is stable.
			Collections.sort(videoList, new Comparator<IMChatUploadFileVo>() {
				@Override public int compare(IMChatUploadFileVo p1, IMChatUploadFileVo p2) {
					return (p1.m_CurIndex > p2.m_CurIndex ? 1 : (p1.m_CurIndex == p2.m_CurIndex ? 0 : -1));
				}

			});
		}
		initPlayer();
	}	 
}
