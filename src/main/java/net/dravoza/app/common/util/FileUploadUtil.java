package net.dravoza.app.common.util;

import com.base.app.AppLog;
import com.base.app.HttpRequest;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 文件上传
 */
public class FileUploadUtil {

    private static final String LINE_END = "\r\n";

    public static HttpRequest.HttpResponse postFile(String url, Map<String, String> params, String fileKey, String filePath) {
        HttpRequest.HttpResponse result = new HttpRequest.HttpResponse();
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection connection = null;
        try {
            connection = HttpRequest.openConnectionWithDns(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    out.writeBytes("--" + boundary + LINE_END);
                    out.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END);
                    out.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
                    out.writeBytes(LINE_END);
                }
            }
            File file = new File(filePath);
            out.writeBytes("--" + boundary + LINE_END);
            out.writeBytes("Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
            out.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.writeBytes(LINE_END + "--" + boundary + "--" + LINE_END);
            out.flush();
            out.close();
            result.httpCode = connection.getResponseCode();
            result.headers = connection.getHeaderFields();
            InputStream response = new BufferedInputStream(connection.getInputStream());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = response.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            result.data = bos.toByteArray();
        } catch (Exception e) {
            AppLog.error("FileUploadUtil", "postFile error", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}
