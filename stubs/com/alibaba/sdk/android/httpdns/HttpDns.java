/*
 * Stand-in for the unserved Alibaba Cloud HTTPDNS SDK (com.alibaba.sdk.android.httpdns): hands
 * out a resolver that never resolves, so callers fall back to the system DNS.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public final class HttpDns {

    private static final HttpDnsService NO_RESOLVER = new HttpDnsService() {
        @Override
        public String getIpByHostAsync(String host) {
            return null;
        }
    };

    private HttpDns() {
    }

    public static HttpDnsService getService(Context context, String accountId) {
        return NO_RESOLVER;
    }
}
