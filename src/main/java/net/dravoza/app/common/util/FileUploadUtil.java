/*
 * Sends a file with form fields by passing them to HttpUtils.postFile, whose argument order puts
 * the file path before the field name.
 */
package net.dravoza.app.common.util;

import com.base.app.HttpRequest;
import com.base.app.utils.HttpUtils;

import java.util.Map;

/**
 * multipart/form-data 文件上传
 */
public class FileUploadUtil {

    public static HttpRequest.HttpResponse postFile(String url, Map<String, String> params, String fileKey, String filePath) {
        return HttpUtils.postFile(url, params, filePath, fileKey);
    }
}
