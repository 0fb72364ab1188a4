/*
 * Requests a WeChat mini-program code image from the getwxacodeunlimit endpoint.
 * getUnlimitedQrCode builds the JSON body and the access-token URL. postRequest sends it over
 * HttpURLConnection and records the status and headers, and readStream drains the body into the
 * byte array returned as the image.
 */
package net.dravoza.app.share.api;

import android.text.TextUtils;

import com.base.app.AppLog;
import com.base.app.HttpRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WxAcodeClient {
    public static byte[] getUnlimitedQrCode(String accessToken, String path, String scene, String uid, String code){
        String BasePath = "https://api.weixin.qq.com/wxa/getwxacodeunlimit?access_token="+accessToken;
        JSONObject json = new JSONObject();
        try {
            //扫描后跳转页面
            json.put("page",path);
            // The scene value joins two fields with "##": with no code it is scene then uid,
            // otherwise uid then code, e.g. scene "a", uid "7", code "" gives "a##7", while code
            // "x" gives "7##x".
            if(TextUtils.isEmpty(code)){
                json.put("scene", scene+"##"+uid);
            }else{
                json.put("scene", uid+"##"+code);
            }

            //生成小程序码的尺寸
            json.put("width",300);

        } catch (JSONException e) {
            // A failed put is only printed, and the request is still sent with whatever fields
            // were set.
            e.printStackTrace();
        }
        HttpRequest.HttpResponse res = postRequest(BasePath,json.toString().getBytes(),null);
        return res.data;
    }

    /**
     * Any exception is logged and swallowed, so the caller always gets a response object, with
     * only the fields reached before the failure filled in. HttpURLConnection throws from
     * getInputStream on an error status, so in that case httpCode is set but data is not.
     */
    private static HttpRequest.HttpResponse postRequest(String url, byte[] data, Map<String, String> headers) {
        final int connectTimeout = 60*1000;
        final int readTimeout = 60*1000;
        HttpRequest.HttpResponse response = new HttpRequest.HttpResponse();

        URL urlObj;
        HttpURLConnection conn = null;
        try {
            urlObj = new URL(url);
            conn = (HttpURLConnection) urlObj.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.connect();

            if (data != null) {
                BufferedOutputStream bos = new BufferedOutputStream(conn.getOutputStream());
                bos.write(data);
                bos.flush();
            }

            response.httpCode = conn.getResponseCode();
            response.headers  = conn.getHeaderFields();

            BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
            response.data = readStream(bis);
        } catch (Exception e) {
            AppLog.error("WeixinAcodeNet", "startPost#net error, Exception=", e);
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return response;
    }

    /**
     * Copies the stream into memory in chunks of up to 10240 bytes until read returns -1.
     */
    private static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[10240];
        int len;
        while((len=in.read(buf)) != -1){
            outputStream.write(buf,0,len);
        }
        return  outputStream.toByteArray();
    }
}
