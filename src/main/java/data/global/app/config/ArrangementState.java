/*
 * Lists every stored setting with its default. ConfigStore turns an instance into JSON with Gson
 * and falls back to a new instance, so these initializers are also what a fresh install gets. Gson
 * builds objects through the no-argument constructor, so a key missing from older stored JSON
 * keeps the default given here. Renaming a field loses its stored value, because the JSON keys are
 * the field names.
 */
package data.global.app.config;

/**
 * The meeting client's stored settings (video, audio, protocols, layout), kept by ConfigStore.
 * The static login fields are the account of the current session and are not stored.
 */
public class ArrangementState {

	/**
	 * Static, so one value is shared by every instance; it lasts only as long as the process and
	 * starts again at "".
	 */
	public static String loginName = "";
	public static String loginPassword = "";
	public static String userPassword = "";

	public int appVersion = 0;
	public int configOption = 0;
	public boolean autoConnect = false;
	public boolean serverUtf8 = true;
	public String devName = null;
	public String deviceName = null;
	public String nickName = "";
	public String overrideText = "";
	public int notifyMode = 0;

	// protocols: 0 tcp, 1 udp
	public int sendProtocol = 0;
	/**
	 * Each protocol field is stored separately, so setting one leaves the others as they are; all
	 * of these start at 1, udp.
	 */
	public int receiveProtocol = 1;
	public int recvProtocol = 1;
	public int rcvProtocol = 1;
	public int controlProtocol = 0;
	public int mediaProtocol = 0;
	public boolean smartUpload = false;
	public boolean smartDownload = false;
	public boolean cascadeUpload = false;
	public boolean cascadeDownload = false;

	// audio
	public int aec = 0;
	public int echoMode = 0;

	// local video
	public int cameraType = 0;
	/**
	 * Sizes are strings of the form width*height, such as 640*480; frameRate holds text such as
	 * 15fps, apart from the int fps fields.
	 */
	public String cameraSize = "640*480";
	public String videoSize = "640*480";
	public String videoResolution = "640*480";
	public String frameRate = "15fps";
	public int fps = 15;
	public int videoFps = 15;
	public int bitrate = 512;
	public int bandwidth = 512;
	public int videoBandwidth = 512;
	public int quality = 0;
	public int videoQuality = 0;
	public int encodeMode = 1;
	public int hardSolution = 0;
	public int openGl = 0;
	public boolean useMediaCodec = true;
	public boolean autoOpenVideo = true;
	public boolean recordEnabled = false;
	public boolean ipcEnabled = false;
	public boolean isIpc = false;
	public int ipcIndex = -1;

	// display
	public boolean autoSplit = false;
	public boolean showVideo = true;
	public boolean videoFull = false;
	public boolean fixedAspect = false;
	public boolean showStreamTiles = true;
	public boolean showSurfaceInfo = false;

	// layout template and its streams
	public String mode = "0";
	/**
	 * mode and count are strings as well, "0" and "1" by default.
	 */
	public String count = "1";
	public String templateName = "";
	public String mainResolution = "640*480";
	/**
	 * The template's bandwidths are strings, such as 512, unlike the int bandwidth fields above.
	 */
	public String mainBandwidth = "512";
	public String mainCodec = "H264";
	public String sub1Resolution = "320*240";
	public String sub1Bandwidth = "256";
	public String sub1Codec = "H264";
	public String sub2Resolution = "320*240";
	public String sub2Bandwidth = "256";
	public String sub2Codec = "H264";
}
