// Stand-in for the outside HTTP library's result callback (small working replacement): called on
// the main looper with the response body or an error (HTTP status, or -1 when no response came).
package com.net.http;

public interface HttpCallback {
    void onSuccess(String body);

    void onFailure(String error, int code);
}
