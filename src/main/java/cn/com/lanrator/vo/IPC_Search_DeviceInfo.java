/*
 * Holds one camera found by a search (endpoint, types, IP, device service address, SOAP and name),
 * all empty Strings by default.
 */
package cn.com.lanrator.vo;

/*
 * 搜索支持的IPC摄像机信息
 */

public class IPC_Search_DeviceInfo
{
    public String IPC_EPAddress = "";
    public String IPC_Types = "";
    public String IPC_IP = "";
    public String IPC_DeviceServiceAddress = "";
    public String IPC_Soap = "";
    public String IPC_Name = "";

    public IPC_Search_DeviceInfo()
    {
    }
}
