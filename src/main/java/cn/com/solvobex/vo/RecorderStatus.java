package cn.com.solvobex.vo;

/**
 * 录音状态管理类
 * 
 * 
 */
public enum RecorderStatus {
	/**
	 * State before setup; INITIALIZED is reused again after a stop.
	 */
	INITIAL,
	INITIALIZED,      // 录音可以进行的状态，包含初始化状态和停止状态
	RECORDING,        // 录音过程中的状态
	RELEASED;         // 录音释放后的状态
}
