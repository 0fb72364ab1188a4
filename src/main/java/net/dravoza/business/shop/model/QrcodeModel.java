/*
 * Requests a QR code image from the store/create_qrcode endpoint and returns it as a Bitmap
 * through an Observable. createQrcode builds the signed parameter map. postForm sends that map as
 * a form-style POST over a raw HttpURLConnection, and readStream gathers the response body into a
 * byte array. A failed request comes back as a response with null data, which createQrcode turns
 * into onError. Otherwise the bytes are decoded and emitted once, followed by onCompleted.
 */
package net.dravoza.business.shop.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
import java.util.UUID;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;

import rx.Observable;
import rx.Subscriber;

/**
 * 生成二维码
 */

public class QrcodeModel {

    public static Observable<Bitmap> createQrcode(final int type) {
        // Nothing is sent until subscription; the request then runs on the subscribing thread and
        // runs again for each new subscriber.
        Observable<Bitmap> observable = Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                Map<String, String> params = BSNetEngine.getCommonParams();
                params.put("type", String.valueOf(type));
                // The sign is computed before the apisign entry is added, so that entry is not
                // part of the signed map.
                String sign = BSNetEngine.getApiSign(params);
                params.put("apisign", sign);
                HttpRequest.HttpResponse http = postForm(ApiUrls.getURL("store/create_qrcode"), params, null);
                byte[] data = http.data;
                if (data == null) {
                    // The HTTP status is put in the message so callers can tell a transport
                    // failure from a server error status.
                    subscriber.onError(new IOException("create_qrcode request failed, httpCode=" + http.httpCode));
                    return;
                }
                // decodeByteArray returns null when the body is not a decodable image, and that
                // null is emitted unchanged.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                subscriber.onNext(bitmap);
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    private static HttpRequest.HttpResponse postForm(String url, Map<String, String> params, Map<String, String> headers) {
        HttpURLConnection connection = null;
        String boundary = UUID.randomUUID().toString();
        HttpRequest.HttpResponse response = new HttpRequest.HttpResponse();

        try {
            URL url0 = new URL(url);
            connection = (HttpURLConnection) url0.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);

            connection.connect();

            StringBuilder sb = new StringBuilder();
            BufferedOutputStream out0 = new BufferedOutputStream(connection.getOutputStream());

            // Each entry is written as key=value& in the map's iteration order, with null values
            // sent as empty; {type=2} gives the body "type=2&".
            for (String key : params.keySet()) {
                sb.append(key + "=");
                sb.append((params.get(key) == null ? "" : params.get(key)));
                sb.append("&");
            }

            out0.write(sb.toString().getBytes());
            out0.flush();

            // 获取返回结果
            response.httpCode = connection.getResponseCode();
            response.headers = connection.getHeaderFields();
            // getInputStream throws for error statuses such as 404, so data stays null while
            // httpCode already holds that status.
            response.data = readStream(new BufferedInputStream(connection.getInputStream()));
        } catch (Exception e) {
            // Failures are logged and swallowed; the caller sees them only as null data on the
            // returned response.
            AppLog.error("WeixinAcodeNet", "startPost#net error, Exception=", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return response;
    }

    private static byte[] readStream(InputStream in0) throws IOException {
        ByteArrayOutputStream out0 = new ByteArrayOutputStream();
        byte[] buffer = new byte[10240];
        int len = 0;

        // Copies in chunks of up to 10240 bytes until end of stream, so a 25000-byte body needs at
        // least three reads.
        while ((len = in0.read(buffer)) != -1) {
            out0.write(buffer, 0, len);
        }

        return out0.toByteArray();
    }
}
