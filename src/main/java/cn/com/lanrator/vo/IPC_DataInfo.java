/*
 * Holds a camera's address, name and login, each an empty String until set.
 */
package cn.com.lanrator.vo;

/*
 * IPC管理的数据
 */

public class IPC_DataInfo
{
    public String IPC_address = "";
    public String IPC_Vidicon_Name = "";
    public String IPC_User_Name = "";
    public String IPC_User_pass = "";

    public IPC_DataInfo()
    {
    }
}
