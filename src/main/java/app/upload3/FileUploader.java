/*
 * Posts a file as multipart form data to an upload service and parses the reply. The public upload
 * starts at the first URL in the request's list. On a non-200 reply, the private overload calls
 * itself with the next index until a URL answers 200 or the list runs out. Query parameters come
 * from buildQueryString, and readStreamToString reads the reply body. The request's own jsonParser
 * turns that body into the returned object. One boundary, made when the class loads, separates the
 * parts of every request.
 */
package app.upload3;

import android.util.Log;

import cn.com.lanrator.vo.Request;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;

public class FileUploader {

    /**
     * multipart 请求各部分之间的分隔符
     */
    private static final String boundary;

    // UUID 其实就是带"-"的 32位的16进制数字。
    static {
        // A random value is unlikely to appear inside the file bytes. It is static, so every
        // upload from this class shares it.
        boundary = UUID.randomUUID().toString();
    }

    /**
     * @param listener 文件上传进度监听器，每写入一段数据调用其
     *                 onBytesWritten() 方法更新上传进度
     */
    public static Object upload(UploadProgressListener listener, File file,
                                           Request imFileInfo, String fileName) {
        // Index 0 is the first entry of mIMFileHttpUrl. An empty or null array makes a runtime
        // exception escape, because only three checked exception types are caught below.
        return upload(listener, file, imFileInfo, fileName, 0);
    }

    private static Object upload(UploadProgressListener listener, File file,
                                 Request imFileInfo, String fileName, int urlIndex) {
        HttpURLConnection conn = null;
        String urlPath;
        DataOutputStream outStream;
        InputStream in = null;
        Object response = null;
        try {
            // The URL at urlIndex is used here. The path suffix is added unless it is already
            // present.
            urlPath = imFileInfo.mIMFileHttpUrl[urlIndex];
            // A URL that already contains the suffix anywhere is used unchanged.
            if (urlPath.contains("/rec_upload/fileapi") == false) {
                urlPath += "/rec_upload/fileapi";
            }

            // Query values are URL-encoded and appended in the TreeMap's key order.
            String encodedUrlStr = urlPath.concat("?" + buildQueryString(imFileInfo.requestDataMap).toString());
            URL url = new URL(encodedUrlStr);
            conn = (HttpURLConnection) url.openConnection();
            // 读取超时 单位毫秒
            conn.setReadTimeout(5 * 1000);
            // 连接超时 单位毫秒
            conn.setConnectTimeout(5 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept-Charset", "utf-8");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // Opening the output stream begins sending the request, so all headers must be set
            // before this line.
            outStream = new DataOutputStream(conn.getOutputStream());

            StringBuffer params = new StringBuffer();
            // Without a file, no part header or closing boundary is written, so the body is empty.
            if (file != null) {
                params.append("--");
                params.append(boundary);
                params.append("\r\n");
                params.append("Content-Disposition: form-data; name=\"" + fileName + "\"" +
                        "; filename=\"" + file.getName() + "\"\r\n");
                // The blank line after this header separates the part headers from the file bytes.
                params.append("Content-Type: charset=utf-8\r\n\r\n");
            }
            // 参数头设置完以后需要两个换行，然后才是参数内容

            outStream.write(params.toString().getBytes());
            if (file != null) {
				/* 取得文件的FileInputStream */
                in = new FileInputStream(file);
				/* 设置每次写入1024bytes */
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int length = 0;
				/* 从文件读取数据到缓冲区 */
                while ((length = in.read(buffer)) != -1) {
					/* 将数据写入DataOutputStream中 */
                    outStream.write(buffer, 0, length);
                    if (listener != null) {
                        // 更新已上传的数据
                        listener.onBytesWritten(length);
                    }
                }
                in.close(); // 关闭文件输入流
                // The closing boundary has "--" after it, which ends the multipart body.
                byte[] end_data = ("\r\n" + "--" + boundary + "--\r\n").getBytes();// 定义最后数据分隔线
                outStream.write(end_data);
            }
            outStream.flush();
            outStream.close();

            Log.e("ACIMFileUploadHttpUtils", "filesizesuccess response code:   urlStr=" + encodedUrlStr);

            // 得到响应码
            int res = conn.getResponseCode();

            Log.e("ACIMFileUploadHttpUtils", "filesizesuccess response code:" + res);
            if (res == 200) {
                Log.e("ACIMFileUploadHttpUtils", "request success");
                InputStream inputStream = conn.getInputStream();
                String jsonStr = readStreamToString(inputStream);
                // The reply is parsed by the parser the request carries, so the runtime type of
                // the returned object depends on that parser.
                response = imFileInfo.jsonParser.parse(jsonStr);
                inputStream.close();

                return response;
            } else {
                // Only a non-200 code moves on. With two URLs, a 500 from the first resends the
                // whole file to the second, and that call's result, possibly null, becomes this
                // call's result. The last URL's failure ends the chain.
                if (urlIndex + 1 < imFileInfo.mIMFileHttpUrl.length) {
                    response = upload(listener, file, imFileInfo, fileName, urlIndex + 1);
                    Log.e("ACIMFileUploadHttpUtils", "request error");
                }
            }
        } catch (MalformedURLException e) {
            Log.e("ACIMFileUploadHttpUtils", "filesizesuccess response code:11111111111111111111111start");
            e.printStackTrace();
            Log.e("ACIMFileUploadHttpUtils", "filesizesuccess response code:11111111111111111111111end");
        } catch (IOException e) {
            Log.e("ACIMFileUploadHttpUtils", "filesizesuccess response code:22222222222222222222222start");
            e.printStackTrace();
            Log.e("ACIMFileUploadHttpUtils", "filesizesuccess response code:22222222222222222222222start");
        } catch (JSONException e) {
            Log.e("ACIMFileUploadHttpUtils", "filesizesuccess response code:33333333333333333333333start");
            e.printStackTrace();
            Log.e("ACIMFileUploadHttpUtils", "filesizesuccess response code:33333333333333333333333start");
        } finally {
            // The file stream is closed here as well, covering the case where writing failed
            // partway through the file.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Null after any caught exception and on non-200 replies when no later URL succeeds.
        return response;
    }

    /**
     * Joins entries as key=value pairs separated by "&". Only the values are URL-encoded; keys are
     * appended as they are. Example: {b="x y", a="1"} gives "a=1&b=x+y".
     */
    public static StringBuffer buildQueryString(TreeMap<String, String> tree) {
        StringBuffer result = new StringBuffer();
        Set<Map.Entry<String, String>> entries = tree.entrySet();
        try {
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = URLEncoder.encode(entry.getValue(), "UTF-8");
                result.append(key).append("=").append(value).append("&");
            }
            // Removes the trailing "&". On an empty map this throws, the catch keeps the empty
            // buffer, and the URL ends in a bare "?".
            result = result.deleteCharAt(result.length() - 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the stream to its end into memory and decodes it with the platform default charset. It
     * returns null if reading fails. The stream is not closed here; the caller closes it.
     */
    public static String readStreamToString(InputStream is) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int size = 0;
        try {
            while ((size = is.read(buffer)) != -1) {
                bos.write(buffer, 0, size);
            }
            return bos.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Called on the uploading thread after each chunk is written to the connection.
     */
    public interface UploadProgressListener {
        void onBytesWritten(long len);
    }
}
