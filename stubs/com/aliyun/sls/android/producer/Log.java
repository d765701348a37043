// Stand-in for the Aliyun Log Service (SLS) Android producer SDK's Log: one record of string
// key/value contents, stamped with the time it was made. Only the members the app calls.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {

    private final Map<String, String> content = new LinkedHashMap<>();
    private final long logTime = System.currentTimeMillis() / 1000;

    public void putContent(String key, String value) {
        content.put(key, value);
    }

    Map<String, String> getContent() {
        return content;
    }

    long getLogTime() {
        return logTime;
    }
}
