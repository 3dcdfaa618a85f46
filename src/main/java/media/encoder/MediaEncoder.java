/*
 * Runs a MediaCodec video encoder on its own worker thread and forwards each encoded H.264 unit to
 * the native layer. start, called from the constructor, spawns run and waits on lock until the
 * worker has begun. After that, frameAvailable bumps pendingFrames, and each pending frame drives
 * one drainEncoder pass on the worker. drainEncoder keeps the first start-code-prefixed output as
 * configData, then passes later outputs through addPacket and buildPacket, which write them after
 * a reserved header and put configData in front of key frames. A stop request, end of stream or a
 * long run of tiny outputs leads to release, and subclasses supply the codec and its input.
 */
package media.encoder;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.MainThread;

import com.belrelor.android.Natives.ConfigInfo;
import com.belrelor.android.Natives.NativeFuncs;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Encoder thread
 */
public abstract class MediaEncoder implements Runnable {
    private static final String TAG = MediaEncoder.class.getSimpleName();

    /**
     * Guards stopRequested, pendingFrames and packets, and carries the wait/notify handshake
     * between callers and the worker thread.
     */
    protected final Object lock = new Object();
    private String name;
    protected Listener listener;
    public MediaCodec mediaCodec;
    public int channel;
    /**
     * Set by startRecording and cleared by release and by run on exit; drainEncoder and queueInput
     * loop only while it is true.
     */
    public volatile boolean capturing;
    protected boolean endOfStream;
    /**
     * Once true, frameAvailable refuses frames and run takes its stop branch: drain, end of
     * stream, drain again, release.
     */
    public volatile boolean stopRequested;
    /**
     * When false, drainEncoder still consumes and frames output but does not send it.
     */
    private boolean enabled = true;
    /**
     * Frames announced by frameAvailable and not yet drained; run takes one per drainEncoder pass.
     */
    private int pendingFrames;
    
    public int videoWidth = 0;; 
    public int videoHeight = 0;; 
    /**
     * Wall-clock time of the last sync-frame request, used to allow at most one request per 5000
     * ms.
     */
    long lastKeyFrameMs = 0; 
    /**
     * First codec output that begins with a 4-byte start code; buildPacket reads its length and
     * copies it ahead of each IDR unit, so it must be set before any packet is built.
     */
    byte[] configData = null; 
    long lastStatusTime = 0; 	// 上次状态
    /**
     * Consecutive outputs shorter than 18 bytes; any larger output resets it to zero.
     */
    int lowSizeCount = 0;
    
    /**
     * Encoded units waiting for buildPacket, appended and removed under lock in arrival order.
     */
    public  ArrayList<Chunk> packets = new ArrayList<Chunk>();
    /**
     * Reused send buffer; buildPacket replaces it only when a packet needs more room, so it never
     * shrinks.
     */
    byte[] outputBuffer = null;
    /**
     * Bytes reserved at the front of outputBuffer; the payload starts at this offset and is not
     * counted in the length buildPacket returns.
     */
    int headerSize = 26;
    
    /**
     * Told onEncoderStarted once a subclass has configured the codec, and onEncoderStopped from
     * release.
     */
    public interface Listener {
        public void onEncoderStarted(MediaEncoder mMediaEncodeor);
        public void onEncoderStopped(MediaEncoder mMediaEncodeor);
    }

    /**
     * BufferInfo instance for dequeuing
     */
    private MediaCodec.BufferInfo bufferInfo;

    /**
     * Rejects a null listener, then calls start, which blocks until the worker thread has entered
     * run.
     */
    public MediaEncoder (final String name, final Listener listener, Context context) {
        this.name = name;
        lowSizeCount = 0;
        if (listener == null) throw new NullPointerException(this.name + "MediaEncoderListener is null");
        this.listener = listener;
        
        start();
    }

    /**
     * Only a change of state does anything; turning sending back on also asks for a sync frame so
     * output resumes at a decodable point.
     */
    public void setEnabled(boolean enable) {
    	if (enabled == enable) {
    		return;
    	}
    	enabled = enable;
		if (enabled) {
			requestKeyFrame();
		}
    }
    
    /**
     * Output may be sent only while capturing, not stopping and not yet released, since release
     * nulls bufferInfo.
     */
    public boolean isActive() {
    	if (stopRequested || (capturing == false) || (bufferInfo == null)) {
    		return false;
    	}
    	return true;
    }
    
    public void start() {
    	
    	enabled = true;
    	lowSizeCount = 0;
		
        synchronized (lock) {
            // create BufferInfo here for effectiveness(to reduce GC)
            if (bufferInfo == null) {
            	bufferInfo = new MediaCodec.BufferInfo();
            }
            // A fresh encoder has capturing false, so the call from the constructor always starts
            // a worker.
            if ((stopRequested == true) || (capturing == false)) {
            	new Thread(this, getClass().getSimpleName()).start();
            }
            try {
                // The lock is held from before the thread starts until this wait releases it, so
                // run's notifyAll cannot fire before the caller is waiting.
                lock.wait();
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * request a sync frame from the encoder, at most once every 5 seconds
     */
    public void requestKeyFrame() {
    	try {
			if (mediaCodec != null) {
				// Example: a request 3000 ms after the last one returns here; one at 6000 ms goes
				// through and resets the timer.
				if (System.currentTimeMillis() - lastKeyFrameMs < 5000) {
					return;
				}
				lastKeyFrameMs = System.currentTimeMillis();
				
				// The timer is already updated, but the sync-frame request itself is sent only on
				// API 23 and later.
				if (Build.VERSION.SDK_INT >= 23)
				{
		            final android.os.Bundle params = new android.os.Bundle();
		            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);

		            Log.e("UserStatus", "USerStatus ============= SetKeyFrame 111111111111" );
		            
		            mediaCodec.setParameters(params);
		            
		            Log.e("UserStatus", "USerStatus ============= SetKeyFrame 222222222222" );
				}
			}
		} catch (Exception e) {
		}
    }

    /**
     * drain the encoder output; the first output is kept as codec config data,
     * later frames are packed and sent to the native layer
     */
    protected void drainEncoder() {
    	
    	int encodedLength = 0;
    	try {
    		if (mediaCodec == null) {
    			 return;
    		 }

    		// Output buffers are looked up by index in this array, which is refreshed when the
    		// codec reports that its buffers changed.
    		ByteBuffer[] encoderOutputBuffers = mediaCodec.getOutputBuffers();

    		// Counts consecutive empty polls; any output with a nonzero size resets it.
    		int i = 0;
    		while (capturing) {
    			if (mediaCodec == null) {
    				break;
    			}
    			int encoderStatus = mediaCodec.dequeueOutputBuffer(bufferInfo, 100);
    			if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
    				// no output available yet
    				if (endOfStream == false) {
    					// Before end of stream, six empty 100 µs polls in a row end this pass so
    					// the worker can wait for the next frame; after end of stream the loop
    					// keeps polling until the end-of-stream flag arrives or capturing turns
    					// false.
    					if (++i > 5) {
    						break;
    					}
    				}
    			} else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
    				encoderOutputBuffers = mediaCodec.getOutputBuffers();
    			} else if (encoderStatus < 0) {
    				// other status codes are ignored
				} else {
					ByteBuffer encoderOutputBuffer = encoderOutputBuffers[encoderStatus];
					if (encoderOutputBuffer == null) {
						throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
					}
					if (bufferInfo.size != 0) {
						i = 0;
					}
					
					if (bufferInfo.size < 18) {
						lowSizeCount += 1;
					} else {
						lowSizeCount = 0;
					}
					// Example: the 31st consecutive output under 18 bytes enters here; if the last
					// shutdown check was under 5000 ms ago, processing continues and the count
					// keeps growing until that window has passed.
					if (lowSizeCount > 30) {
						String s = "MediaEncoder mBufferInfo.size=" + bufferInfo.size + " mchannel=" + channel;
						if (System.currentTimeMillis() - lastStatusTime > 5000) {
							lowSizeCount = 0;
							lastStatusTime = System.currentTimeMillis();
							// The buffer is handed back before release stops the codec.
							mediaCodec.releaseOutputBuffer(encoderStatus, false);
							
							// Only a caller that still sees a live encoder performs the shutdown;
							// setting stopRequested first makes frameAvailable refuse new frames.
							if ( (stopRequested == false) && (capturing == true) ) {
								synchronized (lock) {
									stopRequested = true;
								}
								release();
								Log.e("MediaEncoder", "MediaEncoder mIsCapturing VVVV22222");
								// For channel 0 a delayed message is posted to the static handler;
								// removing any queued copy first leaves at most one pending.
								if( ConfigInfo.m_MediaCodecRecordGlSurfaceView != null ) {
									if (channel == 0) {
										ActiveMeeting7Activity.messageHandler.removeMessages(4019);
										ActiveMeeting7Activity.messageHandler.sendEmptyMessageDelayed(4019, 200);
									}
								}
							}
							break;
						}
					}
					
        			// Outputs of 10 bytes or less are returned to the codec without being read.
        			if (bufferInfo.size > 10) {
        				bufferInfo.presentationTimeUs = getPresentationTimeUs();
    					
					    // Copies the output out of the codec buffer so that buffer can be released
					    // at once.
					    byte[] posData = new byte[bufferInfo.size];
					    encoderOutputBuffer.get(posData);
					    mediaCodec.releaseOutputBuffer(encoderStatus, false);
					    
					    // The first usable output is kept as config data only if it starts with 00
					    // 00 00 01; either way this pass ends here and that output is never sent,
					    // and if it was not kept the next output is tried as config again.
					    if (configData == null) {
						    ByteBuffer spsPpsBuffer = ByteBuffer.wrap(posData);
						    try {
								if (spsPpsBuffer.getInt() == 0x00000001) {
									configData = new byte[posData.length];
									System.arraycopy(posData, 0, configData, 0, posData.length);
								} else {
									Log.e("UserStatus", "MediaEncoder new MediaVideoEncoder m_info==null" );
								}
							} catch (Exception e) {
							}
							// stop draining once the config data has been handled
							return;
						} else {
							// Queues the copy and immediately frames the oldest queued unit into
							// outputBuffer.
							addPacket(posData);
							encodedLength = buildPacket();
							// Units are framed even while disabled, so the queue is still emptied,
							// but only enabled and active encoders send them.
							if (encodedLength > 0 && enabled) {
								if (isActive()) {
									NativeFuncs.nativeSendCmpVideo(videoWidth, videoHeight, outputBuffer, 
											 encodedLength, 3, channel);
									
								} else {
									Log.e("MediaEncoder", "MediaEncoder EncodeLength=" + encodedLength + " EEEEEEEEE w=" + videoWidth);
								}
								// For channel 0 the sent length is added to the first channel's
								// byte statistics; missing session objects are skipped and any
								// exception is swallowed.
								if (channel == 0) {
									try {
								    	if (ActiveMeeting7Activity.currentSession != null) {
								    		if (ActiveMeeting7Activity.currentSession.channelList != null) {
												if (ActiveMeeting7Activity.currentSession.channelList.get(0).statistics != null)  {
								    				ActiveMeeting7Activity.currentSession.channelList.get(0).statistics.nGetDataLength += encodedLength;
												}
											}
								    	}
									} catch (Exception e) {
									}
								}
							}
						}
						
						// Recorded so getPresentationTimeUs never returns an earlier timestamp.
						prevOutputPTSUs = bufferInfo.presentationTimeUs;
        			} else {
    					mediaCodec.releaseOutputBuffer(encoderStatus, false);
					}
    						
					// End of stream, after sendEndOfStream or as reported by the codec, shuts the
					// encoder down as in the tiny-output case and ends the pass.
					if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						if ( (stopRequested == false) && (capturing == true) ) {
							synchronized (lock) {
								stopRequested = true;
							}
							release();
							Log.e("MediaEncoder", "MediaEncoder mIsCapturing VVVV33333");
							if( ConfigInfo.m_MediaCodecRecordGlSurfaceView != null ) {
								if (channel == 0) {
									ActiveMeeting7Activity.messageHandler.removeMessages(4019);
									ActiveMeeting7Activity.messageHandler.sendEmptyMessageDelayed(4019, 200);
								}
							}
						}
						break;
					}		
				}
			}
    	} catch (Exception e) {
    	}
    }

    /**
     * previous presentationTimeUs for writing
     */
    private long prevOutputPTSUs = 0;
    /**
     * get next encoding presentationTimeUs, never earlier than the previous one
     */
    protected long getPresentationTimeUs() {
        // Example: if the clock reads 900 µs and the last output was stamped 1000 µs, the result
        // is 900 + 100 = 1000, equal to the previous stamp; otherwise the clock value is returned.
        final long result = System.nanoTime() / 1000L;
        return (result < prevOutputPTSUs)
        	? (result + (prevOutputPTSUs - result)) : result;
    }

     @Override
    public void run() {
        // Marks the worker as started and wakes the thread blocked in start.
        synchronized (lock) {
            stopRequested = false;
            pendingFrames = 0;
            // All waiters wake, so the caller of start is woken even when an older worker waits too.
            lock.notifyAll();
        }

        for (;;) {
            boolean localRequestStop;
            boolean localHasFrame;
            // Reads the stop flag and claims one pending frame under the lock, then drains outside
            // it so frameAvailable is not blocked meanwhile.
            synchronized (lock) {
                localRequestStop = stopRequested;
                localHasFrame = pendingFrames > 0;
                if (localHasFrame) {
                    pendingFrames--;
                }
            }

            if (!localRequestStop) {
                if (localHasFrame) {
                    drainEncoder();
                } else {
                    // wait until a frame is available or stop is requested
                    synchronized (lock) {
                        try {
                            // Woken by frameAvailable, startRecording or stopRecording; an
                            // interrupt ends the worker without calling release.
                            lock.wait();
                        } catch (final InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            } else {
                // Stop sequence: flush output already produced, signal end of stream, drain again
                // for the rest, then release the codec.
                drainEncoder();
                sendEndOfStream();

                //get all left data
                drainEncoder();

                release();
                Log.e("MediaEncoder", "MediaEncoder mIsCapturing VVVVV1111");
                break;
            }
        }
		
        synchronized (lock) {
            // After exit, frameAvailable refuses frames and start would start a new thread.
            stopRequested = true;
            capturing = false;
        }
    }
     
	/**
	 * Wraps the whole array as a chunk at offset 0 and appends it under the lock.
	 */
	public void addPacket(byte[] buffer) {
		Chunk c = new Chunk();
		c.offset = 0; 
		c.data = buffer;
		c.length = buffer.length - c.offset;
		synchronized (lock) {
			packets.add(c);
		}
	}
		
	/**
	 * Takes the oldest queued unit and writes it into outputBuffer after headerSize bytes,
	 * returning the payload length, or 0 when the queue is empty.
	 */
	public int buildPacket() {
		Chunk c;
		synchronized (lock) {
			if (packets.size() == 0) return 0;
			c = packets.remove(0);
		}
		
		// Room for header, unit, config data and a possible 4-byte start code; example: a
		// 1000-byte unit with 30 bytes of config needs 26 + 1000 + 30 + 16 = 1072 bytes.
		int dataLength = headerSize +  c.length + configData.length + 16; 
		if (outputBuffer == null || outputBuffer.length < dataLength) {
			outputBuffer = new byte[dataLength];
		}
		
		// Units may come with or without the Annex B start code; the NAL header byte follows it
		// when present and is the first byte otherwise, which needs at least 5 bytes, as
		// drainEncoder guarantees.
		Boolean hasStartCode = ((c.data[0]) == 0 && (c.data[1] == 0) && (c.data[2] == 0) && (c.data[3] == 1)); 
		
		byte nal_header = (hasStartCode ? c.data[4] : c.data[0]);
		
		int encodedLength = c.length;
		int sprop_len = 0;
				
		// The low five bits are the H.264 NAL unit type: 5 is an IDR slice and 7 a sequence
		// parameter set.
		int nal_type = nal_header & 0x1f;
        if (nal_type == 0x05 || nal_type == 0x07) {
        	// Only IDR slices get the config data in front, so a receiver can start decoding at
        	// any key frame; SPS units are copied as they are.
        	if (nal_type != 0x07) {
        		// key frames are prefixed with the config data
        		sprop_len = configData.length;
        		encodedLength += sprop_len;
        		System.arraycopy(configData, 0, outputBuffer, headerSize, configData.length);
        	}
        	// Example: a 1000-byte IDR unit without a start code and 30 bytes of config give
        	// config at 26..55, a start code at 56..59, the unit from 60, and a returned length of
        	// 1000 + 30 + 4 = 1034.
        	if (hasStartCode == false) {
        		outputBuffer[(headerSize + sprop_len)] = 0; 
        		outputBuffer[(headerSize + sprop_len + 1)] = 0;
        		outputBuffer[(headerSize + sprop_len + 2)] = 0;
        		outputBuffer[(headerSize + sprop_len + 3)] = 1;
        		encodedLength += 4;
        		System.arraycopy(c.data, c.offset, outputBuffer, (headerSize + sprop_len + 4), c.length);
        	} else {
        		System.arraycopy(c.data, c.offset, outputBuffer, (headerSize + sprop_len), c.length);
        	}
        } else if (hasStartCode == false) {
    		outputBuffer[headerSize] = 0; 
    		outputBuffer[headerSize + 1] = 0;
    		outputBuffer[headerSize + 2] = 0;
    		outputBuffer[headerSize + 3] = 1;    		
    		encodedLength += 4;
    		System.arraycopy(c.data, c.offset, outputBuffer, (headerSize + 4), c.length);
        }  else {
    		System.arraycopy(c.data, c.offset, outputBuffer, headerSize, c.length);	        	
        }  
        
        c.data = null;
        
		return encodedLength;		
	}

    /**
     * Release all releated objects
     */
    public void release() {
        // Clearing capturing first makes the drainEncoder and queueInput loops stop; the listener
        // hears onEncoderStopped before the codec is stopped and released, and errors there are
        // only logged.
        try {
        	lowSizeCount = 0;
            capturing = false;
            synchronized (lock) {
                if (packets != null) {
                	packets.clear();
                }
            }
			try {
		        if (listener != null) listener.onEncoderStopped(this);
			} catch(Exception e) {
				e.printStackTrace();
			}
	        if (mediaCodec != null) {
	            try {
	                mediaCodec.stop();
					mediaCodec.release();
	            } catch (final Exception e) {
	                e.printStackTrace();
	            }
	        }
	        mediaCodec = null;
	        // A null bufferInfo keeps isActive false until start creates a new one.
	        bufferInfo = null;
        } catch (Exception e) {
        }
        Log.e("MediaEncoder", "MediaEncoder release");
    }

    /**
     * Queues an empty input buffer, which queueInput turns into an end-of-stream marker.
     */
    public void sendEndOfStream() {
		try {
	        queueInput(null, 0, getPresentationTimeUs());	
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @MainThread
    public void startRecording() {
        // Lets frameAvailable accept frames and wakes the worker.
        synchronized (lock) {
            capturing = true;
            stopRequested = false;
            lock.notifyAll();
        }
    }

    /**
     * request stop recording
     */
    @MainThread
    public void stopRecording() {
        synchronized (lock) {
            // Queued units are discarded in every case; only a capturing encoder that is not
            // already stopping goes on to request a stop.
            if (!capturing || stopRequested) {
                if (packets != null) {
                	packets.clear();
                }
                return;
            }
            if (packets != null) {
            	packets.clear();
            }
            Log.e("UserStatus", "USerStatus 0000 stopRecording" );
            stopRequested = true;	// for rejecting newer frame
            lock.notifyAll();
            // We can not know when the encoding and writing finish.
            // so we return immediately after request to avoid delay of caller thread
        }
    }
    
    /**
     * Method to set byte array to the MediaCodec encoder
     * @param buffer
     * @param length length of byte array, zero means EOS.
     * @param presentationTimeUs
     */
    protected void queueInput(final ByteBuffer buffer, final int length, final long presentationTimeUs) {
    	// Nothing is queued before startRecording, after release, or without a codec.
    	if (capturing == false || mediaCodec == null) {
    		return;
		}
   	
        // get input buffer index from encoder
        // wait available when no buffer available or wait returns -1 when capturing is finished 
    	
    	try {
    		ByteBuffer[] inputBuffers1 = mediaCodec.getInputBuffers();
    		
    		// Retries every 100 µs until an input buffer frees up or capturing turns false, so the
    		// caller blocks as long as the codec holds all its buffers.
    		while ( (capturing) ) {
    			
		        // get input buffer index from encoder.
		        final int inputBufferIndex = mediaCodec.dequeueInputBuffer(100);	// wait 100usec for block.
		        if (inputBufferIndex >= 0) {
		            // get encoder input buffer that we can write data to encode
		        	ByteBuffer inputBuffer = inputBuffers1[inputBufferIndex];
		            inputBuffer.clear();
		            if (buffer != null) {
		                // put data on encoder input buffer
		            	inputBuffer.put(buffer);
		            }
		            // A length of zero or less marks end of stream, which makes drainEncoder keep
		            // polling until the codec returns the end-of-stream flag.
		            if (length <= 0) {
		                // if length is zero, it means this is the end of stream(EOS)
		                endOfStream = true;
		                // NOTE: MUST set MediaCodec.BUFFER_FLAG_END_OF_STREAM as flags when queueInputBuffer with length 0 buffer.
		                mediaCodec.queueInputBuffer(inputBufferIndex, 0, 0,
		                    presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		    			return;
		            } else {
		                // put the task to execute the queued buffer on encoder input buffer
		                mediaCodec.queueInputBuffer(inputBufferIndex, 0, length,
		                    presentationTimeUs, 0);
		    			break;
		            }
		        }
    		}	// while ( (capturing) )
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    }

    /**
     * frame data for MediaCodec encoder
     */
    private class Chunk {
        /**
         * Bytes counted from offset, which addPacket always sets to 0.
         */
        public int length;
        public byte[] data;
        public int offset;
    }

    /**
     * notify from frame sending thread as soon as next frame is available
     * @return
     */
    public boolean frameAvailable() {
        // Each accepted call adds one pending frame and so one later drainEncoder pass; calls
        // before startRecording or after a stop request return false and change nothing.
        synchronized (lock) {
            if (!capturing || stopRequested) return false;
            pendingFrames++;
            lock.notifyAll();
            return true;
        }
    }
}
