/*
 * Stand-in for the unserved Alibaba Cloud HTTPDNS SDK (com.alibaba.sdk.android.httpdns): the
 * resolver interface. getIpByHostAsync returns null while a host is not resolved; the stand-in
 * returned by HttpDns never resolves one.
 */
package com.alibaba.sdk.android.httpdns;

public interface HttpDnsService {

    String getIpByHostAsync(String host);
}
