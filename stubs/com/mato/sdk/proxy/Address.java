/*
 * Stand-in for the unserved mato network acceleration SDK (com.mato.sdk.proxy): host and port of
 * the local proxy. The stand-in Proxy never hands one out.
 */
package com.mato.sdk.proxy;

public final class Address {

    private final String host;
    private final int port;

    public Address(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
