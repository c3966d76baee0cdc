// Stand-in for the outside HTTP library's request base (small working replacement): holds the
// address; url() is declared here, so callers cast its result back to their request type.
package com.net.http.request;

public class BaseRequest {
    protected String url;

    public BaseRequest url(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }
}
