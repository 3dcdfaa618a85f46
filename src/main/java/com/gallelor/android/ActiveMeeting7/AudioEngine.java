/*
 * Records microphone audio and plays 16 kHz mono 16-bit PCM for a meeting. Each captured chunk
 * goes to native code from a CaptureThread, and incoming audio goes out through a shared
 * AudioTrack. The constructor creates and starts the track. startRecording does its work on a
 * helper thread: it first joins the previously stopped CaptureThread, then, under the engine's
 * lock, builds and starts a new one and applies the saved echo-cancel and algorithm settings.
 * stopRecording asks the current thread to stop and keeps it in stoppedThread so the next start
 * waits for it. startPending lets a stop that arrives before the helper runs cancel that start.
 */
package com.gallelor.android.ActiveMeeting7;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.belrelor.android.Natives.NativeFuncs;

import cn.com.lanrator.utils.AudioFlags;
import cn.com.lanrator.utils.Logger;

public class AudioEngine extends Thread
{
	private static int playSampleRate = 16000; 
	private static int recordSampleRate =16000; 
	/**
	 * Starts at 80 ms, is replaced by the saved "echoTime" in loadSettings, and is then
	 * overwritten by applyEchoCancel while capture is running.
	 */
	private static int echoDelayMs = 80; 

    static int minBufferSize = 0;
    CaptureThread recordThread = null;
    /**
     * Read by the helper thread in startRecording outside the lock, hence volatile; it is set only
     * in stopRecording.
     */
    volatile CaptureThread stoppedThread = null;
    /**
     * Set by startRecording and cleared by stopRecording under the engine lock, so a stop issued
     * before the helper thread gets the lock makes that helper return without starting capture.
     */
    boolean startPending = false;
    ActiveMeeting7Activity activity;
    /**
     * Gates writePlayback; true only after the track reached STATE_INITIALIZED and started
     * playing.
     */
    boolean trackReady = false;
	/**
	 * Static, so every AudioEngine instance shares one playback track.
	 */
	static AudioTrack audioTrack=null;
    boolean running = false;
    
    private int aecMode = 1; 
    /**
     * Counts writePlayback calls since the last processFrame call, including writes that came up
     * short.
     */
    public int frameCounter = 0;
    public int recordCounter = 0;   	
	
    // ----------------------------------------------------------
    public class CaptureThread extends Thread
    {
        protected AudioRecord recorder;
        protected int          bufferSize;
        protected byte[] buffer;
        /**
         * Volatile because requestStop clears it from another thread while run's loop reads it.
         */
        protected volatile boolean recording;
       	
        public CaptureThread()
        {
        }
        
        
        // ----------------------------------------------
        public void requestStop()
        {
            // Only clears the flag; the loop ends after its current read, and run then stops and
            // releases the recorder on the capture thread.
            recording = false;
        }
        
        // ----------------------------------------------
        public void initRecorder()
        {
            // Minimum size in bytes for 16 kHz mono 16-bit capture; both the recorder's internal
            // buffer and the read buffer are made 20 times this.
            bufferSize = AudioRecord.getMinBufferSize(recordSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        	try {
            
        		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        		// When Bluetooth SCO is usable off-call and currently on, the plain MIC source is
        		// used; in every other case the VOICE_COMMUNICATION source is used.
        		if ( am.isBluetoothScoAvailableOffCall() == true )
        		{
        			if ( am.isBluetoothScoOn() == true )
        			{
        				int checkSelfPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        				if(checkSelfPermission!= PackageManager.PERMISSION_GRANTED){
        					// Without RECORD_AUDIO permission this returns before the log line,
        					// leaving recorder null and recording false, so run does nothing.
        					return;
        				}
                        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, recordSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize*20);
        			} else {
                        recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, recordSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize*20);
        				
        			}
        		} else {
                    recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, recordSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize*20);
        		}
        		
               
                buffer = new byte[bufferSize*20];
                recording = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Latency is bytes divided by 32 bytes per millisecond; for example a 1280-byte
            // minimum buffer logs 1280*1000/32000 = 40 ms.
            Logger.logVerbose("ActiveMeeting7", "AudioRecord---getMinBufferSize= "+bufferSize+", Latency=" + (bufferSize*1000/(recordSampleRate * 2)));//2 bytes per sample, mono
        }
        
        // ----------------------------------------------
        @Override
        public void run()
        {
            try {
                if(recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                    recorder.startRecording();
                    // The flag is recomputed from the recorder's real state, so a recorder that
                    // failed to start leaves the loop at once.
                    if(recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING){
                        recording = true;
                    }else{
                        recording = false;
                    }
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

                    // Capture also ends when the meeting activity becomes inactive, not only on
                    // requestStop.
                    while (recording == true && ActiveMeeting7Activity.instance.isActive == true)
                    {
                    	// Skip reading while capture is paused
                    	if ( AudioFlags.capturePaused == true )
                    		continue;
                    	
                        // Asks for 16000*2/30 = 1066 bytes, about 33 ms of 16-bit mono audio per
                        // read.
                        int bufferReadResult = recorder.read(buffer, 0, (recordSampleRate*2/30));  

                        recordCounter++;
                        if (activity!=null) {
                            // Passes the shared buffer and the count returned by read, so native
                            // code must consume it before the next read overwrites it.
                            NativeFuncs.nativeRawVoiceCaptured(buffer, bufferReadResult);
                        }
                    }
                    recorder.stop();
                    recorder.release();
                }
                buffer = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (recorder != null) {
                    recorder.release();
                }
            }
        }
    };

    
    // ---------------------------------------------------
    public AudioEngine(Context context)
    {
       super();
       // reset() sets activity to null, so it must run before activity is assigned; initAudioTrack
       // then needs that activity for the audio service.
       reset();
        
       activity = (ActiveMeeting7Activity) context;
        //common setup code for the audio tracks
        initAudioTrack();
    }
    
    /**
     * Restores the fields to their starting values without releasing the previous track or capture
     * thread.
     */
    public void reset()
    {
        audioTrack = null;
    	minBufferSize = 0;
        recordThread = null;
        activity = null;
        trackReady = false;
        running = false;
        aecMode = 1;    		
        frameCounter = 0;
        recordCounter = 0;
    }
    /**
     * Applies only while in a meeting; if capture is running it also reports the voice flag as 1
     * to native code.
     */
    public void setAudioAlgorithm(int algorithm)
    {
    	if ( ActiveMeeting7Activity.inMeeting == true){
            NativeFuncs.nativeSetAudioAlgorithm(algorithm);

            if (running) {
                NativeFuncs.nativeChangeStatus(MeetingStatusManager.FLAG_VOICE, 1);
            }
    	}
    }
    
    
    public void release()
    {
        stopRecording();
        // trackReady is cleared before the track is released, so writePlayback drops data instead
        // of writing to a released track.
        trackReady = false;
        audioTrack.release();
    } 
    
    
    /**
     * Preference defaults: AEC mode 0, echo delay 80 ms, audio algorithm 2. Called from
     * startRecording after running is set, so applyEchoCancel and setAudioAlgorithm both act.
     */
    public void loadSettings()
    {
    	SharedPreferences preferences = activity.getSharedPreferences("setting",Context.MODE_PRIVATE);
    	aecMode = preferences.getInt("isAECEnable1", 0);
    	echoDelayMs = preferences.getInt("echoTime", 80);
    	
    	this.applyEchoCancel(aecMode);
    	
    	setAudioAlgorithm(preferences.getInt("audioAlgorithm1", 2));
    }    
    
    /**
     * Returns at once; the join and the recorder setup happen on a separate thread so the caller
     * is never blocked.
     */
    public void startRecording()
    {
    	synchronized (this) {
    	    startPending = true;
    	}
    	new Thread(new Runnable() {
			public void run() {
		        try {
		            // The join runs outside the lock, so stopRecording can still take the lock
		            // while an older capture thread winds down.
		            CaptureThread previous = stoppedThread;
		            if ( previous != null )
		                previous.join();
		            synchronized (AudioEngine.this) {
			        // Bails out if capture already runs or if stopRecording cleared startPending
			        // after this start was requested.
			        if ( running || !startPending )
			        	return;

                    AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                    if ( recordThread != null )
                        return;

                    recordThread = new CaptureThread();

                    recordThread.initRecorder();
                    recordThread.start();
                    // running must be true before loadSettings, because applyEchoCancel and
                    // setAudioAlgorithm do nothing while it is false.
                    running= true;

			        loadSettings(); 
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
			}
		}).start();
    	
    }
     
    public void stopRecording()
    {
        synchronized (this) {
            // Clearing startPending here cancels any helper thread from startRecording that has
            // not yet taken the lock.
            startPending = false;
            if (recordThread != null)
            {
                recordThread.requestStop();
                // Parked so the next startRecording joins this thread before opening a new
                // recorder on the microphone.
                stoppedThread = recordThread;
                recordThread = null;
            }
            running = false;
        }
    }
    
    /**
     * 创建AudioTrack对象
     */
    public void initAudioTrack()
    {
        // Builds the playback track with the smallest buffer the platform allows for 16 kHz mono
        // 16-bit output.
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        minBufferSize = AudioTrack.getMinBufferSize(playSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Uses the voice-call stream when isActive2 is false, otherwise the music stream.
        if(ActiveMeeting7Activity.instance.isActive2==false){
            audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,playSampleRate,AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT,minBufferSize,AudioTrack.MODE_STREAM);
        } else {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,playSampleRate,AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT,minBufferSize,AudioTrack.MODE_STREAM);
        }
        Logger.logVerbose("ActiveMeeting7", "AudioTrack----getMinBufferSize= "+minBufferSize+", Latency=" + (minBufferSize*1000/(playSampleRate * 2)));//2 bytes per sample, mono
        // If the track failed to initialize, trackReady stays false and all playback writes are
        // dropped.
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
        { 
            trackReady = true;
            audioTrack.play();
        }
    }
     
    /**
     * Does nothing unless capture is running. It first disables native AEC, then re-enables it
     * with a fixed delay: mode 0 uses 100 ms and mode 1 uses 60 ms, while any other mode leaves it
     * disabled with 50 ms. For example, mode 1 calls nativeEnableAEC(1, 16000, 60). The delay
     * loaded from preferences is overwritten in every case.
     */
    public void applyEchoCancel(int aecMode)
    {
    	if ( running == true ){
            NativeFuncs.nativeEnableAEC(0, recordSampleRate, echoDelayMs);
    		
    		if ( aecMode == 0){
    			echoDelayMs = 100;
                NativeFuncs.nativeEnableAEC(1, recordSampleRate, echoDelayMs);
    	    	
    		}else if ( aecMode == 1 ){
    			echoDelayMs = 60;
    			if ( Build.BRAND.equals("Xiaomi") == true ){
    				echoDelayMs = 60;
    			}
                NativeFuncs.nativeEnableAEC(1, recordSampleRate, echoDelayMs);
    		}else {
    			echoDelayMs = 50;
    			if ( Build.BRAND.equals("Xiaomi") == true ){
    				echoDelayMs = 50;
    			}
                NativeFuncs.nativeEnableAEC(0, recordSampleRate, echoDelayMs);
    		}
    	}
    }
    
    /**
     * Drops data while the track is not ready and returns early on a short write. Every 15th
     * counted call with a full write calls processFrame and resets the counter. Because the
     * counter grows before the write, a short 15th write pushes it to 16, and the next trigger
     * comes at 30.
     */
    public void writePlayback(byte[] data, int start, int size)
    {
        if (!trackReady)
            return;
        frameCounter++;

        int write = audioTrack.write(data, start, size);
        if (write < size)
            return;
        if (frameCounter % 15 == 0)
        {
            processFrame(data, write, start, true);
            frameCounter = 0;
        }
        
    }
    
    /**
     * Returns 0 without using its arguments.
     */
    int processFrame(byte[] dataPtr, int dataLen, int dataStart, boolean playback)
    {
        return 0;
    }
    
};
