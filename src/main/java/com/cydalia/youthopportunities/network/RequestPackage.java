package com.cydalia.youthopportunities.network;

/**
 * The method and address of one plain HTTP request for EzzeNetworkHelpher.
 */
public class RequestPackage {
    /**
     * GET unless set; EzzeNetworkHelpher builds GET requests whatever this holds.
     */
    private String method = "GET";
    private String uri;

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
