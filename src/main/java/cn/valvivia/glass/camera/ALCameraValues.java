/*
 * Holds negative int error codes, one distinct value per failure cause, so a caller can tell which
 * camera step could not proceed.
 */
package cn.valvivia.glass.camera;

/**
 * 摄像头接口定义的值
 */
public interface ALCameraValues {

    int ERROR_SERVICE_NOT_BIND        = -1; // 服务没有成功绑定
    int ERROR_BUSY                    = -2; // 摄像头正忙
    int ERROR_NO_PERMISSION           = -3; // 没有权限使用摄像头
    int ERROR_PREVIEW_FAILE           = -4; // 开启预览失败
    int ERROR_OPEN_FAILE              = -5; // 打开摄像头失败

}
