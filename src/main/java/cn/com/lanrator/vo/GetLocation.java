/*
 * Holds a longitude and latitude pair as floats.
 */
package cn.com.lanrator.vo;

//经纬度对象，获取经纬度后返回给服务器。
public class GetLocation {
	public float m_longitude;
	public float m_latitude;
}
