// Stand-in for the com.an.base base library (no registry serves it): posts a form through x.http().
package com.an.base.model.utils;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

public class XHttps {

    /** Posts every map entry as a form field to url; the callback runs on the main thread. */
    public static void post(String url, Map<String, String> map, XCallBack<String> callback) {
        RequestParams params = new RequestParams(url);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        x.http().post(params, callback);
    }
}
