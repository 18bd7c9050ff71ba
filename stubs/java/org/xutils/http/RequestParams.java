// Stand-in for xUtils3 (not served by any registry): a POST target and its form body parameters.
package org.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final String uri;
    final List<String[]> bodyParams = new ArrayList<>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    String getUri() {
        return uri;
    }
}
