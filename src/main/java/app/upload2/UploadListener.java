/*
 * Receives upload events relayed by UploadHandler, with the message's arg1 code for finish and
 * result events.
 */
package app.upload2;

import cn.com.solvobex.vo.IMChatUploadFileVo;

public interface UploadListener {
    void onUploadStarted(IMChatUploadFileVo file);
    void onUploadFinished(int result, IMChatUploadFileVo file);
    void onUploadResult(int result, IMChatUploadFileVo file);
}
