package cn.com.solvobex.vo;

/**
 * The app update description: version, download address and text.
 */
public class UpdateInfo {
	private String version;
	private String url;
	private String des;

	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getDes() { return des; }
	public void setDes(String des) { this.des = des; }
}
