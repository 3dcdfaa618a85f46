/*
 * Plays received 16 kHz mono PCM through an AudioTrack and, on a separate AudioCapture thread,
 * reads microphone audio and passes each chunk to NativeFuncs.nativeRawVoiceCaptured. The
 * constructor builds and starts the track, and writePlayback feeds it. startCapture creates,
 * initializes and starts the capture thread and sets capturing. It then calls loadSettings, which
 * applies the echo-cancellation and algorithm choices from the "setting" preferences; these reach
 * the native layer only because capturing is already true. stopCapture and release tear this down,
 * and because the track and its buffer size are static, each new instance replaces the previous
 * one's track.
 */
package com.gallelor.android.ActiveMeeting7;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;

import cn.com.lanrator.utils.CallStateListener;

import com.belrelor.android.Natives.NativeFuncs;

public class AudioPipeline extends Thread {


    //---------------------------------------------------------------
    static int minBufferSize;

    // playback
    static AudioTrack audioTrack;

    private static int playbackRate = 16000;
    private static int sampleRate = 16000;
    /**
     * Echo delay passed to native AEC calls; loadSettings reads it from preferences (default 80),
     * but configureAec overwrites it with 256 or 512 whenever capturing.
     */
    private static int echoDelay = 80;

    // thread that records from the microphone
    AudioCapture capture = null;


    //current activity
    ActiveMeeting7Activity activity;


    // playback (write sound received back out to speakers)
    boolean trackReady = false;
    //---------------------------------------------------------------

    // audio capture (picking up what the microphone is recording)
    boolean capturing = false;
    /**
     * AEC mode read from preferences in loadSettings; 0 and 1 enable native AEC, any other value
     * leaves it off.
     */
    private int aecMode = 1;

    /**
     * Counts playback writes between sendFrame calls and is reset to 0 at each fifteenth full
     * write.
     */
    public int writeCount = 0;
    /**
     * Incremented once per microphone read and cleared by reset.
     */
    public int captureCount = 0;


    //---------------------------------------------------------------
    public AudioPipeline(Context context) {
        super();
        // reset also clears the static track, so the track built below replaces whatever an
        // earlier instance left there.
        reset();
        // The context must be an ActiveMeeting7Activity; any other Context fails this cast.
        activity = (ActiveMeeting7Activity) context;

        if (!ActiveMeeting7Activity.altAudioMode) {
            AudioManager localAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Only with a headset and the speaker off is the audio manager switched to
            // communication mode with speakerphone on.
            if (activity.hasHeadset() && !activity.isSpeakerOn()) {
                localAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                localAudioManager.setSpeakerphoneOn(true);
            }
        }
        //	初始化音频相关
        minBufferSize = AudioTrack.getMinBufferSize(playbackRate,AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Normal mode plays on the voice-call stream; altAudioMode uses the music stream instead.
        if (!ActiveMeeting7Activity.altAudioMode) {
            audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, playbackRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
        }else {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, playbackRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
        }
        // Latency is buffer bytes over bytes per second at 16-bit mono: for example 1280 * 1000 /
        // (16000 * 2) gives 40 ms.
        String message = "AudioTrack----getMinBufferSize= " + minBufferSize + ", Latency=" + (minBufferSize * 1000) / (playbackRate * 1 * 2);
        // If the track did not initialize, trackReady stays false and writePlayback drops every
        // buffer.
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            trackReady = true;
            audioTrack.play();
        }
    }

    public void reset() {
        // playback
        audioTrack = null;
        minBufferSize = 0;
        // capture thread
        capture = null;
        activity = null;
        // playback
        trackReady = false;
        // capture
        capturing = false;
        aecMode = 1;

        writeCount = 0;
        captureCount = 0;
    }

    //---------------------------------------------------------------
    // SET AUDIO ALGORITHM

    public void setAudioAlgorithm(int audioAlgorithm) {
        // With the algorithm feature disabled, the native layer is left untouched.
        if (!ActiveMeeting7Activity.audioAlgorithmEnabled)
            return;
        NativeFuncs.nativeSetAudioAlgorithm(audioAlgorithm);
        if (capturing)
            NativeFuncs.nativeChangeStatus(StatusFlags.voiceFlag, 1);
    }

    public void loadSettings() {
        SharedPreferences preferences = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Missing keys fall back to AEC mode 0, delay 80 and algorithm 2.
        aecMode = preferences.getInt("isAECEnable1", 0);
        echoDelay = preferences.getInt("echoTime", 80);
        configureAec(aecMode);
        int algorithmType = preferences.getInt("audioAlgorithm1", 2);
        setAudioAlgorithm(algorithmType);
    }


    public void startCapture() {
        // Repeated calls do nothing while a capture thread exists.
        if(capture != null)
            return;
        capture = new AudioCapture();
        capture.initRecorder();
        capture.start();
        // capturing must be true before loadSettings, because configureAec does nothing otherwise.
        capturing = true;

        loadSettings();
    }

    public void stopCapture() {
        if (capture != null) {
            // stopRecording blocks for about one second before releasing the recorder.
            capture.stopRecording();
            capture = null;
        }
        capturing = false;
    }

    public void release() {
        stopCapture();
        // Clearing trackReady makes later writePlayback calls return before touching the released
        // track.
        trackReady = false;
        audioTrack.release();
    }

    public void configureAec(int index) {
        if (capturing) {
            // AEC is first turned off with the current delay, then re-enabled for index 0 or 1;
            // for any other index it stays off, but echoDelay is still updated. Example: index 1
            // gives a delay of 512 when Build.BRAND equals the checked brand string, otherwise
            // 256.
            NativeFuncs.nativeEnableAEC(0, sampleRate, echoDelay);
            if (index == 0) {
                echoDelay = 256;
                NativeFuncs.nativeEnableAEC(1, sampleRate, echoDelay);
            } else if (index == 1) {
                echoDelay = 256;
                if ("Xiaomi".equals(Build.BRAND)) {
                    echoDelay = 512;
                }
                NativeFuncs.nativeEnableAEC(1, sampleRate, echoDelay);
            } else {
                echoDelay = 256;
                if ("Xiaomi".equals(Build.BRAND)) {
                    echoDelay = 512;
                }
                NativeFuncs.nativeEnableAEC(0, sampleRate, echoDelay);
            }
        }
    }

    public void writePlayback(byte[] audioData, int audioDataLength) {
        if (!trackReady)
            return;
        writeCount++;

        int written = audioTrack.write(audioData, 0, audioDataLength);
        // A short write skips the sendFrame check, but writeCount has already advanced, so the
        // next trigger waits for the next multiple of 15 reached on a full write.
        if (written < audioDataLength) {
            return;
        }

        if (writeCount % 15 == 0) {
            sendFrame(audioData, written, 0, true);
            writeCount = 0;
        }
    }

    int sendFrame(byte[] frame, int dataLen, int seqNo, boolean isLast) {

        return 0;
    }


    //The class for capture audio
    public class AudioCapture extends Thread {
        //
        protected AudioRecord recorder;
        /**
         * Minimum record buffer in bytes; the recorder and buffer are sized at 20 times this.
         */
        protected int bufferSize;
        protected byte[] buffer;
        /**
         * Loop flag for run; stopRecording clears it to end the read loop.
         */
        protected boolean recording;

        //
        public void stopRecording() {
            recording = false;
            try {
                // The one-second pause gives run time to see recording == false and leave its read
                // loop before the recorder is stopped and released.
                Thread.sleep(1000);
            } catch (Exception ie) {
            }

            if (recorder != null) {
                // A recorder that never initialized (microphone busy or denied) cannot be stopped.
                if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                    recorder.stop();
                }
                recorder.release();
                recorder = null;
            }
        }

        public void initRecorder() {
            bufferSize = AudioRecord.getMinBufferSize(sampleRate,AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            try {
                // If this constructor throws, recorder stays null and run then skips capture
                // entirely.
                recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                        sampleRate,
                        AudioFormat.CHANNEL_CONFIGURATION_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        bufferSize * 20);
                buffer = new byte[bufferSize * 20];
                recording = true;
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
            String message = "AudioRecord---getMinBufferSize= " + bufferSize + ", Latency=" + (bufferSize * 1000) / (sampleRate * 1 * 2);
        }

        @Override
        public void run() {
            try {
                // recording is re-derived from the actual recording state, so a recorder that
                // fails to start never enters the loop.
                if (recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                    recorder.startRecording();
                    if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING){
                        recording = true;
                    }else{
                        recording = false;
                    }

                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

                    // The loop ends when stopRecording clears recording or the activity's running
                    // flag drops; while CallStateListener.offhook is true, no audio is read.
                    while (recording && ActiveMeeting7Activity.running) {
                        if (!CallStateListener.offhook) {
                            // sampleRate * 1 * 2 / 30 = 32000 / 30 = 1066 bytes, or 533 samples,
                            // per read.
                            int read = recorder.read(buffer, 0,sampleRate * 1 * 2 / 30);// read 1/30 second of 16-bit mono audio
                            captureCount++;

                            if (activity != null) {
                                NativeFuncs.nativeRawVoiceCaptured(buffer, read);
                            }
                        }
                    }
                }
                // The buffer is dropped after the loop, so this thread cannot capture again;
                // startCapture always creates a new one.
                buffer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
