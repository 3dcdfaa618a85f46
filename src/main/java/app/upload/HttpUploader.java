/*
 * Posts a file and text fields as multipart/form-data to one of several URLs, moving to the next
 * URL when a server answers with a non-200 status. The static urlIndex is shared by every call.
 * After a success, later uploads start at the URL that last answered 200, and the index resets to
 * 0 once it points past the array. A 200 body is read whole and passed to the request's
 * jsonParser, whose return value is what send returns.
 */
package app.upload;

import android.text.TextUtils;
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
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

public class HttpUploader {
    //边界标识 随机生成
    private static final String boundary = UUID.randomUUID().toString();


    static int urlIndex = 0;

    /**
     * Returns null if every URL from the starting index answers non-200, or on a malformed URL, an
     * I/O error or a JSON parsing error. Other runtime exceptions propagate to the caller.
     */
    public static Object send(UploadTask uploadTask, File f, Request request, String filename) {
        int index = urlIndex;
        // This reset covers a previous run that used up the list; for example, urlIndex 3 with
        // three URLs starts again at 0.
        if (request.mIMFileHttpUrl.length <= index) {
            index = 0;
            urlIndex = 0;
        }

        Object object = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(request.mIMFileHttpUrl[index]);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept-Charset", "utf-8");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            StringBuffer sb = new StringBuffer();
            // 判断文件是否为空
            if (f != null) {
                // 写属性
                for (Map.Entry<String, String> entry : request.requestDataMap.entrySet()) {
                    sb.append("--");
                    sb.append(boundary);
                    sb.append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
                    sb.append("Content-Type: text/plain; charset=utf-8\r\n");
                    sb.append("Content-Transfer-Encoding: 8bit\r\n");
                    sb.append("\r\n");
                    sb.append(entry.getValue());
                    sb.append("\r\n");
                }
            }
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());

            //列出请求的参数
            if (!TextUtils.isEmpty(sb.toString())) {
                // getBytes() uses the platform default charset, not the utf-8 declared in the part
                // headers.
                out.write(sb.toString().getBytes());
            }

            if (f != null) {
                StringBuilder sb2 = new StringBuilder();
                final String MULTIPART_FORM_DATA = "Content-Type: application/octet-stream; charset=utf-8\r\n";
                sb2.append("--");
                sb2.append(boundary);
                sb2.append("\r\n");
                sb2.append("Content-Disposition: form-data; name=\"file\"; filename=\"" +
                        f.getName() + "\"\r\n");
                sb2.append(MULTIPART_FORM_DATA);
                sb2.append("\r\n");
                out.write(sb2.toString().getBytes());
                InputStream is = new FileInputStream(f);
                try {
                    //被写入的文件
                    //写入到conn中 使用输出流
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    // Reads the file in 1 KB chunks and copies each chunk to the connection.
                    while ((len = is.read(bytes)) != -1) {
                        out.write(bytes, 0, len);
                    }
                } finally {
                    is.close();
                }
                // The CRLF ends the file part before the final boundary.
                out.write("\r\n".getBytes());
            }

            //数据结束标志
            byte[] end_data = ("--" + boundary + "--" + "\r\n").getBytes();

            out.write(end_data);
            out.flush();
            int code = conn.getResponseCode();
            if (code == 200) {
                Log.e("ACIMFileUploadHttpUtils", "request success");
                InputStream input = conn.getInputStream();
                String result = readStream(input);

                // 根据内容来判断返回结果
                object = request.jsonParser.parse(result);
                input.close();
                String log = "result : " + object + " =" + result;
                conn.disconnect();
            } else {
                // Trace with three URLs, starting at 0: a 500 moves urlIndex to 1 and recurses on
                // URL 1. Two more failures push it to 3, which equals the length, so null is
                // returned.
                urlIndex++;
                conn.disconnect();
                if (urlIndex >= request.mIMFileHttpUrl.length) {
                    return null;
                }
                object = HttpUploader.send(uploadTask, f, request, filename);
                Log.e("ACIMFileUploadHttpUtils", "request error");

            }
        } catch (MalformedURLException e1) {
            Log.e("ACIMFileUploadHttpUtils", "filesizesuccess response code:11111111111111111111111" + "start");

            e1.printStackTrace();
            Log.e("ACIMFileUploadHttpUtils", "filesizesuccess response code:11111111111111111111111" + "end");
        } catch (IOException e2) {
            if (conn != null) {
                conn.disconnect();
            }
            Log.e("ACIMFileUploadHttpUtils", "filesizesuccess response code:22222222222222222222222" + "start");
            e2.printStackTrace();
            Log.e("ACIMFileUploadHttpUtils", "filesizesuccess response code:22222222222222222222222" + "start");
        } catch (JSONException e3) {
            Log.e("ACIMFileUploadHttpUtils", "filesizesuccess response code:33333333333333333333333" + "start");
            e3.printStackTrace();
            Log.e("ACIMFileUploadHttpUtils", "filesizesuccess response code:33333333333333333333333" + "start");
        }
        return object;
    }

    /**
     * Reads the stream to its end into memory and decodes it with the platform default charset.
     * Returns null if a read fails; the stream itself is not closed here.
     */
    public static String readStream(InputStream is) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int length = -1;
        try {
            while ((length = is.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }
            String result = outStream.toString();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                outStream.flush();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Declares no methods; instances are only passed along through upload and send.
     */
    public interface UploadTask {
    }
}
