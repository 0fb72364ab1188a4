/*
 * Uploads one local file plus optional text fields as a multipart/form-data POST, returning
 * status, headers and body in an HttpResponse. Any exception is logged and swallowed, so fields
 * for steps that were never reached keep their defaults.
 */
package com.base.app.utils;

import com.base.app.AppLog;
import com.base.app.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传(multipart/form-data)
 */
public class HttpUtils {

    /**
     * @param params   表单参数
     * @param filePath 本地文件
     * @param fileName 文件表单项名
     */
    public static HttpRequest.HttpResponse postFile(String url, Map<String, String> params, String filePath, String fileName) {
        HttpRequest.HttpResponse response = new HttpRequest.HttpResponse();
        // A random UUID makes it unlikely that the boundary appears inside field values or file
        // bytes.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection connection = null;
        try {
            connection = HttpRequest.openConnectionWithDns(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text field is its own part, and a null value is sent as an empty
                    // string.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes("UTF-8"));
                }
            }
            File file = new File(filePath);
            // The file part always declares a generic binary type; its form name comes from
            // fileName and the reported filename from the file itself.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileName + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int len;
            try {
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                // Closed in finally, so the file handle is released even if writing to the
                // connection fails.
                in.close();
            }
            // The closing delimiter, ending in two dashes, marks the end of the multipart body.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.flush();
            out.close();

            // getResponseCode waits for the server's status line.
            response.httpCode = connection.getResponseCode();
            response.headers = connection.getHeaderFields();
            // For status 400 and above getInputStream throws, so data stays unset while httpCode
            // and headers are already filled.
            InputStream body = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = body.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            body.close();
            response.data = bos.toByteArray();
        } catch (Exception e) {
            AppLog.error("HttpUtils", "postFile# Exception=", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }
}
