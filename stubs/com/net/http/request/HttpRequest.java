// Stand-in for the outside HTTP library's request (small working replacement): an address plus
// form parameters, sent by HttpClient as a GET with the parameters in the query string.
package com.net.http.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest extends BaseRequest {
    private final Map<String, String> params = new LinkedHashMap<>();

    /** Adds the parameters; null adds none. */
    public HttpRequest params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    /** The address with the parameters appended as a query string. */
    public String fullUrl() throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            separator = '&';
        }
        return builder.toString();
    }
}
