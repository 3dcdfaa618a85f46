/*
 * Callbacks that UploadHandler invokes on its own thread for added items, finished uploads and
 * status changes.
 */
package app.upload;

import cn.com.lanrator.vo.req.IMChatUploadFileVo1;

public interface UploadListener {
    /** 文件上传结束*/
    void onUploadFinished(int result, IMChatUploadFileVo1 uploadFile);

    /** 上传列表添加上传列表*/
    void onFileAdded(IMChatUploadFileVo1 uploadFile);

    /** 文件状态改变*/
    void onStatusChanged(int status, IMChatUploadFileVo1 uploadFile);

}
