/*
 * Blocking HTTP client on HttpURLConnection: each instance holds a base URL, a timeout and
 * optional headers, and getWithParams, post and download resolve a relative path against that
 * base, open a connection and return the outcome instead of throwing. Connections come from
 * openConnection, which honours a process-wide proxy provider, or from openConnectionWithDns,
 * which can swap the host for an HTTPDNS address when the static flag is on. Responses are read
 * fully into HttpResponse; downloads stream to a file and report through ProgressCallback. Calls
 * block the calling thread, so they belong off the main thread.
 */
package com.base.app;

import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 基于HttpURLConnection带进度的请求类
 * 1.支持发送post/get请求
 * 2.支持同步调用下载并回调进度
 */
public class HttpRequest {
    /**
     * Shared by every instance and read on each openConnection call, so setProxyProvider affects
     * later connections.
     */
    private static ProxyProvider proxyProvider = null;
    /**
     * Base for relative paths; see resolveUrl.
     */
    private String serverUrl = "";
    /**
     * Created on the first addHeader call; applied to every GET and POST, but not to download.
     */
    private Map<String,String> header = null;
    private int timeOut = 15000;
    /**
     * When false, openConnectionWithDns behaves exactly like openConnection.
     */
    private static boolean useHttpDns = false; // 是否开启httpdns

    static {
        // Runs once when the class loads and reads DEBUG at that moment, so DEBUG must be set
        // before HttpRequest is first used for this to apply. It replaces the process-wide default
        // socket factory and hostname verifier for all HttpsURLConnection users with wrappers that
        // delegate every check to the platform defaults captured here.
        if (AppLog.DEBUG) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore initialises the factory with the system's default trusted
                // certificates.
                tmf.init((KeyStore) null);
                final X509TrustManager defaultTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
                final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                sslContext.init(null, new TrustManager[]{new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
                        defaultTrustManager.checkClientTrusted(x509Certificates, authType);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
                        defaultTrustManager.checkServerTrusted(x509Certificates, authType);
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return defaultTrustManager.getAcceptedIssuers();
                    }
                }}, new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return defaultVerifier.verify(s, sslSession);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addHeader(String key, String value) {
        if (header==null) {
            header = new HashMap<>();
        }
        // A repeated key replaces the earlier value.
        header.put(key,value);
    }

    /**
     * 支持默认的超时时间
     * @param urlTarget url
     */
    public HttpRequest(String urlTarget) {
        // 15000 ms is used for both the connect and the read timeout.
        this(urlTarget, 15000);
    }

    public HttpRequest(String urlTarget, int TimeOut) {
        AppLog.info("HttpRequest", getTID() + "HttpRequest#serverUrl=" + urlTarget + ", timeOut=" + TimeOut);
        serverUrl = urlTarget;
        timeOut = TimeOut;
    }

    public HttpResponse get() {
        // A null url resolves to serverUrl and null params add no headers.
        return getWithParams(null, null);
    }

    public HttpResponse getWithParams(String url, Map<String, String> params) {
        String connectionUrl = resolveUrl(url);
        AppLog.debug("HttpRequest", getTID() + "startGet#connectionUrl=" + connectionUrl);

        HttpURLConnection connection = null;
        HttpResponse result = new HttpResponse();
        try {
            connection = openConnectionWithDns(connectionUrl);
            connection.setRequestMethod("GET"); //以get方式发起请求
            connection.setDoInput(true);
            connection.setConnectTimeout(timeOut);
            connection.setReadTimeout(timeOut);
            // Instance headers go first, then params, so a params entry overrides a header of the
            // same name; params are sent as request headers, not as query parameters.
            applyHeaders(connection, this.header);
            applyHeaders(connection, params);
            connection.connect();
            // If the server answers with an error status, getInputStream below throws, so the
            // result keeps this code and the headers while data stays null.
            result.httpCode = connection.getResponseCode();
            AppLog.debug("HttpRequest", getTID() + "startGet#httpCode=" + result.httpCode);
            result.headers = connection.getHeaderFields();
            result.data = readStream(new BufferedInputStream(connection.getInputStream()));
        } catch (Exception e) {
            // Any failure ends here, including a connection that could not be opened; the caller
            // then sees httpCode 0 when nothing was received.
            AppLog.error("HttpRequest", getTID() + "startGet#net error, Exception=", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Guarded so the body is not turned into a string when logging is off.
        if (AppLog.DEBUG) {
            AppLog.debug("HttpRequest", getTID() + "startGet#result=" + result);
        }
        return result;
    }

    public HttpResponse postString(String postUrl, String json, Map<String, String> params) {
        // Encoded with the platform default charset.
        byte[] myjson = json.getBytes();
        return post(postUrl, myjson, params);
    }

    public HttpResponse post(String postUrl, byte[] json, Map<String, String> params) {
        String connectionUrl = resolveUrl(postUrl);
        AppLog.debug("HttpRequest", getTID() + "startPost#connectionUrl=" + connectionUrl);

        HttpURLConnection connection = null;
        HttpResponse result = new HttpResponse();
        try {
            connection = openConnectionWithDns(connectionUrl);
            connection.setRequestMethod("POST"); //以post方式发起请求
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(timeOut);
            connection.setReadTimeout(timeOut);
            // Set before the headers so an instance header or params entry can replace this
            // content type.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            applyHeaders(connection, this.header);
            applyHeaders(connection, params);
            connection.connect();
            // The body is written after connect and the request completes at getResponseCode; a
            // null body sends a POST with no payload.
            if (json != null) {
                BufferedOutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
                outputStream.write(json);
                outputStream.flush();
            }

            result.httpCode = connection.getResponseCode();
            AppLog.debug("HttpRequest", getTID() + "startPost#httpCode=" + result.httpCode);
            result.headers = connection.getHeaderFields();
            result.data = readStream(new BufferedInputStream(connection.getInputStream()));
        } catch (Exception e) {
            AppLog.error("HttpRequest", getTID() + "startPost#net error, Exception=", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (AppLog.DEBUG) {
            AppLog.debug("HttpRequest", getTID() + "startPost#result=" + result);
        }
        return result;
    }


    private String resolveUrl(String optionUrl) {
        String result = serverUrl;
        if (!TextUtils.isEmpty(optionUrl)) {
            if (optionUrl.startsWith("http://") || optionUrl.startsWith("https://")) {//说明不需要拼接
                result = optionUrl;
            } else{
                result = serverUrl + optionUrl;
            }
        }
        return result;
    }

    /**
     * 下载文件到指定路径，并回调进度
     */
    public boolean download(String url, String path, ProgressCallback callback) {
        // Returns true only when the server answered 200 and the whole body was written to path.
        // It uses openConnection directly, so HTTPDNS and the instance headers are not applied.
        String connectionUrl = resolveUrl(url);
        AppLog.debug("HttpRequest", getTID() + "download#connectionUrl=" + connectionUrl + ", downloadPath=" + path);
        HttpURLConnection connection = null;
        BufferedOutputStream fos = null;
        // total stays -1 until a 200 arrives, and getContentLength also returns -1 when the length
        // is unknown, so callbacks must handle -1.
        int total = -1;
        int current = 0;
        boolean result = false;
        try {
            if (callback != null) {
                // START is reported before connecting, with total -1 and loaded 0.
                callback.call(ProgressCallback.ACTION_START, total, current);
            }

            connection = openConnection(connectionUrl);
            connection.setRequestMethod("GET"); //以get方式发起请求
            connection.setDoInput(true);
            connection.setConnectTimeout(timeOut);
            connection.setReadTimeout(timeOut);
            connection.connect();
            //若status为200，就可以读取返回信息
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                total = connection.getContentLength();
                InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                // The file is opened only after a 200, so other statuses leave path untouched; an
                // existing file is overwritten.
                fos = new BufferedOutputStream(new FileOutputStream(path));

                //10k 的缓冲区
                byte[] buffer = new byte[10240];
                current = 0;
                int readLen = 0;
                // Each read adds its byte count to current and reports LOADING; a 25,000-byte body
                // needs at least three reads of the 10,240-byte buffer, so at least three LOADING
                // calls.
                while (-1 != (readLen = inputStream.read(buffer))) {
                    fos.write(buffer, 0, readLen);
                    current += readLen;
                    if (callback != null) {
                        callback.call(ProgressCallback.ACTION_LOADING, total, current);
                    }
                }
                fos.flush();
                if (callback != null) {
                    callback.call(ProgressCallback.ACTION_FINISH, total, current);
                }
                // Reached only after the stream ended and FINISH was reported.
                result = true;
            } else if (callback != null) {
                // A non-200 status reports ERROR with total -1 and loaded 0.
                callback.call(ProgressCallback.ACTION_ERROR, total, current);
            }
        } catch (Exception e) {
            AppLog.error("HttpRequest", "downloadPlugin#net error, Exception=", e);
            if (callback != null) {
                // After an exception ERROR carries the counts reached so far, so loaded shows how
                // much was written.
                callback.call(ProgressCallback.ACTION_ERROR, total, current);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Closed after disconnect; close errors are ignored.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    public static HttpURLConnection openConnection(String urlTarget) throws IOException {
        Proxy proxy = null;
        HttpURLConnection connection = null;
        // A null provider, or a provider returning null, gives a direct connection.
        if (proxyProvider != null) {
            proxy = proxyProvider.getProxy();
        }

        if (proxy != null) {
            connection = (HttpURLConnection) new URL(urlTarget).openConnection(proxy);
        } else {
            connection = (HttpURLConnection) new URL(urlTarget).openConnection();
        }
        return connection;
    }

    private void applyHeaders(HttpURLConnection urlConnection, Map<String, String> header) {
        if (header != null) {
            for (String key : header.keySet()) {
                // setRequestProperty replaces any value already set for the key.
                urlConnection.setRequestProperty(key, header.get(key));
            }
        }
    }


    /**
     * Reads until end of stream, holding the whole body in memory at once.
     */
    private byte[] readStream(InputStream stream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final byte[] buf = new byte[10240];
        int l;
        while ((l = stream.read(buf)) != -1) {
            bos.write(buf, 0, l);
        }
        return bos.toByteArray();
    }


    static public class HttpResponse {
        /**
         * httpCode 0 and data null mean the request failed before those values were read.
         */
        public int httpCode = 0;
        public byte[] data = null;
        public Map<String, List<String>> headers = null; //响应头,可通过 headers.get("Date") 方法输出对应的key-value

        public HttpResponse() {
        }

        @Override
        public String toString() {
            // Decodes data with the platform default charset.
            return "Response [httpCode=" + httpCode + ",\nheaders=" + headers + ",\ndata=" + (data != null ? new String(data) : "null") + "]";
        }
    }

    /**
     * download reports START, zero or more LOADING, then FINISH or ERROR; total is -1 when
     * unknown.
     */
    static public interface ProgressCallback {
        public static final int ACTION_START = 0;
        public static final int ACTION_LOADING = 1;
        public static final int ACTION_FINISH = 2;
        public static final int ACTION_ERROR = 3;
        public void call(int action, int total, int loaded);
    }

    public interface ProxyProvider {
        Proxy getProxy();
    }

    /**
     * Static, so it applies to all instances and to download alike.
     */
    public static void setProxyProvider(ProxyProvider provider) {
        proxyProvider = provider;
    }

    private String getTID() {
        // The thread id prefix lets log lines of concurrent requests be told apart.
        return "[TID:" + Thread.currentThread().getId() + "]";
    }

    public static HttpURLConnection openConnectionWithDns(String url) {
        HttpURLConnection connection = null;
        try {
            if (useHttpDns) {
                /*
                 * 初始化httpdns
                 */
                HttpDnsService httpdns = HttpDns.getService(AppEngine.getApplication(), "YOUR_HTTPDNS_ACCOUNT_ID");
                URL parseUrl = new URL(url);
                if (parseUrl.getProtocol().equals("https")) {
                    connection = openConnection(url);
                    // A null IP keeps the connection from openConnection, so the request goes to
                    // the original host.
                    String ip = httpdns.getIpByHostAsync(parseUrl.getHost());
                    if (ip != null) {
                        AppLog.debug("HttpRequest", "HTTPS Get IP: " + ip + " for host: " + parseUrl.getHost() + " from HTTPDNS successfully!");
                        final HttpsURLConnection httpsConnection;
                        // 将URL中的域名替换为解析出的IP，并通过Host头保留原始域名
                        String newUrl = url.replaceFirst(parseUrl.getHost(), ip);
                        // The replacement is opened without the proxy, and the connection opened
                        // above is dropped unconnected.
                        connection = (HttpsURLConnection) new URL(newUrl).openConnection();
                        connection.setRequestProperty("Host", parseUrl.getHost());
                        httpsConnection = (HttpsURLConnection) connection;
                        httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                // Checks the certificate against the original name from the Host
                                // header rather than the IP in the URL, falling back to the URL
                                // host if the header is missing.
                                String host = httpsConnection.getRequestProperty("Host");
                                if (null == host) {
                                    host = httpsConnection.getURL().getHost();
                                }
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                            }
                        });
                    }
                } else {
                    connection = openConnection(url);
                    String ip = httpdns.getIpByHostAsync(parseUrl.getHost());
                    if (ip != null) {
                        AppLog.debug("HttpRequest", "HTTP Get IP: " + ip + " for host: " + parseUrl.getHost() + " from HTTPDNS successfully!");
                        String newUrl = url.replaceFirst(parseUrl.getHost(), ip);
                        connection = (HttpURLConnection) new URL(newUrl).openConnection();
                        connection.setRequestProperty("Host", parseUrl.getHost());
                    }
                }
            } else {
                connection = openConnection(url);
            }
        } catch (Exception e) {
            // Errors are printed and whatever connection was assigned so far, possibly null, is
            // returned.
            e.printStackTrace();
        }
        return connection;
    }
}
