/*
 * Holds the shared list UploadHandler scans for items in status 2.
 */
package app.upload;

import cn.com.lanrator.vo.req.IMChatUploadFileVo1;

import java.util.ArrayList;

public class UploadQueue {
    /** 文件上传列表*/
    public static ArrayList<IMChatUploadFileVo1> uploadList;
}
