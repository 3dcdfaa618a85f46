/*
 * Writes and reads the Rec_Info.xml summary of a recording, and deletes recording directories.
 * writeRecordInfo builds a DOM tree from an IMChatUploadFileVo, with one RecFile per segment plus
 * the recording directory's total size, and serialises it to a given file. readRecordInfo parses
 * such a file back, taking course name, conference name, start and end times and size from the
 * root's direct children. deleteRecursively removes a directory tree.
 */
package cn.com.solvobex.Recorder;

import android.util.Log;

import cn.com.solvobex.vo.IMChatUploadFileVo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 录屏信息的增删查改
 */
public class RecordInfoXml {

	/**
	 * Builds record_info with RecTime, ConferenceName (the file name), CourseName (the GUID), a
	 * VidInfo/Vid_SM segment list, an empty location item and RecFileSize, then writes indented
	 * UTF-8 XML to mInfoFile. Only parser and transformer exceptions are caught here; others, such
	 * as a missing segment entry, reach the caller.
	 */
	public static void writeRecordInfo(File mInfoFile, IMChatUploadFileVo uploadInfo, int iFileIndex) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		//创建一个用DocumentBuilderFactory对象生成的DocumentBuilder对象
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
			//创建一个Document对象
			Document document = builder.newDocument();
			document.setXmlStandalone(true);
			//创建根元素
			Element record_info = document.createElement("record_info");
			Element rectime = document.createElement("RecTime");
			rectime.setAttribute("StartTime", uploadInfo.m_strStartTime);
			rectime.setAttribute("EndTime", uploadInfo.m_strEndTime);
			record_info.appendChild(rectime);

			Element conferencename = document.createElement("ConferenceName");
			conferencename.setTextContent(uploadInfo.filetruename);
			record_info.appendChild(conferencename);

			Element courseName = document.createElement("CourseName");
			courseName.setTextContent(uploadInfo.m_fileGUID);
			record_info.appendChild(courseName);
			Element vidinfo = document.createElement("VidInfo");
			Element vid_sm = document.createElement("Vid_SM");
			// The bound is inclusive: iFileIndex 2 writes entries 0, 1 and 2, so the list must
			// hold at least iFileIndex+1 entries.
			for(int i = 0; i<= iFileIndex;i++)
			{
				Element recfile = document.createElement("RecFile");
				recfile.setAttribute("FileETime", uploadInfo.m_ArrayListUploadFilevo.get(i).m_strEndTimeStamp);		// m_strEndTimeStamp
				recfile.setAttribute("FileSTime", uploadInfo.m_ArrayListUploadFilevo.get(i).m_strStartTimeStamp);	// m_strStartTimeStamp
				recfile.setAttribute("STime", uploadInfo.m_ArrayListUploadFilevo.get(i).m_strStartTime);	// m_strStartTime
				recfile.setAttribute("Name", uploadInfo.m_ArrayListUploadFilevo.get(i).filetruename);	// filetruename
				vid_sm.appendChild(recfile);
			}
			vidinfo.appendChild(vid_sm);
			record_info.appendChild(vidinfo);

			Element reclocationitem = document.createElement("Reclocationitem");
			Element locationitem = document.createElement("loactionitem");
			reclocationitem.appendChild(locationitem);
			record_info.appendChild(reclocationitem);

			long l = 0L;
			ArrayList<String> mList = new ArrayList<>();
			File mVideoFileDir = new File(RecordStorage.storageDir + "/" + uploadInfo.filetruename);
			// The size is that of the recording directory storageDir/filetruename at the moment of
			// writing, as returned by DirSizeCalculator.
			l = DirSizeCalculator.getDirSize(mVideoFileDir,mList);
			//写入record_info
			Element vidinfoitem = document.createElement("RecFileSize");			// 当前文件夹文件总的大小。
			vidinfoitem.setAttribute("filesize", String.valueOf(l));
			record_info.appendChild(vidinfoitem);

			// The root is attached last, after all of its children are built.
			document.appendChild(record_info);

			TransformerFactory factory1 = TransformerFactory.newInstance();
			Transformer transformer = factory1.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			Source source = new DOMSource(document);
			Result result = new StreamResult(mInfoFile);
			// Serialisation overwrites mInfoFile.
			transformer.transform(source, result);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes a directory tree depth-first: files are deleted, subdirectories recurse, and then
	 * the emptied directory itself is deleted. A null, missing or non-directory argument does
	 * nothing.
	 */
	public static void deleteRecursively(File file) {
		if (file == null || !file.exists() || !file.isDirectory())
			return;
		for (File file1 : file.listFiles()) {
			if (file1.isFile()) {
				file1.delete();
			} else if (file1.isDirectory()) {        // 如果它为文件夹，则递归调用本方法，传入此文件夹对象，继续对它进行遍历
				deleteRecursively(file1);
			}
		}
		file.delete();        			// 文件夹为空时，对其进行删除
	}

	/**
	 * Reads m_strPath/Rec_Info.xml into mIMChatUploadFileVo. It returns false only when the file
	 * is missing or cannot be opened; once opened it returns true even if parsing fails, keeping
	 * whichever fields were set so far.
	 */
	public static boolean readRecordInfo(String m_strPath,IMChatUploadFileVo mIMChatUploadFileVo) {
		InputStream is;
		try {
			File mInfoFile = new File(m_strPath+"/Rec_Info.xml");
			if (!mInfoFile.exists()) {
				return false;
			}

			is = new FileInputStream(mInfoFile);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		try {
			DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE声明，防止外部实体注入；不支持该特性的解析器忽略
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
			}
			DocumentBuilder builder=factory.newDocumentBuilder();
			Document document=builder.parse(is);
			Element root = document.getDocumentElement();
			// Only direct children of the root are examined; RecFile entries nested under VidInfo
			// are not read.
			NodeList List = root.getChildNodes();
			for(int i=0;i<List.getLength();i++){
				Node node = List.item(i);
				if(node.getNodeType()==Node.ELEMENT_NODE){
					String name=node.getNodeName();
					if(name.equals("CourseName")){
						// getFirstChild is the element's text node. An empty element makes it
						// null, and the resulting exception ends parsing through the outer catch.
						mIMChatUploadFileVo.m_CourseName = node.getFirstChild().getNodeValue();
						Log.e("FileUtil", "CourseName =" + mIMChatUploadFileVo.m_CourseName);
					} else if(name.equals("ConferenceName")){
						mIMChatUploadFileVo.m_ConferenceName = node.getFirstChild().getNodeValue();
						Log.e("FileUtil", "ConferenceName =" + mIMChatUploadFileVo.m_ConferenceName);
					} else if(name.equals("RecTime")){
						Element mElement = (Element)node;
						try
						{
							// Attribute values are copied as strings; a missing attribute yields
							// an empty string.
							mIMChatUploadFileVo.m_strStartTime = mElement.getAttribute("StartTime")+"";
							mIMChatUploadFileVo.m_strEndTime = mElement.getAttribute("EndTime")+"";
							Log.e("FileUtil", "mFileStartTime =" + mIMChatUploadFileVo.m_strStartTime+" mFileEndTime="+mIMChatUploadFileVo.m_strEndTime);
						}
						catch (Exception e)
						{

						}
					}else if(name.equals("RecFileSize")){
						Element mElement = (Element)node;
						try
						{
							// A missing or non-numeric filesize leaves FileSumSize unchanged.
							mIMChatUploadFileVo.FileSumSize = Long.parseLong(mElement.getAttribute("filesize"));
							Log.e("FileUtil", "filesize =" + mIMChatUploadFileVo.FileSumSize);
						}
						catch (Exception e)
						{

						}
					}
				}
			}

			is.close();
		} catch (Exception e) {
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		return true;
	}

}
