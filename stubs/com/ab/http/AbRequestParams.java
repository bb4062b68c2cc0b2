// Stand-in for the AndBase library's AbRequestParams (com.ab.http), written from this app's callers.
package com.ab.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Form parameters of a POST: text fields and file parts. Keys may be "". */
public class AbRequestParams {

    final Map<String, String> stringParams = new LinkedHashMap<String, String>();
    final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        stringParams.put(key, value);
    }

    public void put(String key, int value) {
        stringParams.put(key, String.valueOf(value));
    }

    public void put(String key, File file) {
        fileParams.put(key, file);
    }
}
