package cn.com.lanrator.vo;

/**
 * A meeting document: its name, server and local paths and type (the file extension), and its
 * upload/conversion state (Status 0 new, 1 uploading, 2 converting, 3 ready, 4 failed) with the
 * percentage or page count and the current page.
 */
public class Document {
	private String FileName;
	private String FilePath;
	private String FileType = "";
	private String LocalPath;
	private int Status;
	private int Upload_percentage;
	private int nCurPage;
	private boolean checked;

	public String getFileName() { return FileName; }
	public void setFileName(String fileName) { FileName = fileName; }
	public String getFilePath() { return FilePath; }
	public void setFilePath(String filePath) { FilePath = filePath; }
	public String getFileType() { return FileType; }
	public void setFileType(String fileType) { FileType = fileType; }
	public String getLocalPath() { return LocalPath; }
	public void setLocalPath(String localPath) { LocalPath = localPath; }
	public int getStatus() { return Status; }
	public void setStatus(int status) { Status = status; }
	public int getUpload_percentage() { return Upload_percentage; }
	public void setUpload_percentage(int upload_percentage) { Upload_percentage = upload_percentage; }
	public int getnCurPage() { return nCurPage; }
	public void setnCurPage(int nCurPage) { this.nCurPage = nCurPage; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
}
