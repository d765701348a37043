/*
 * Offers a static GID lookup that returns null for any context.
 */
package com.selvavia.shell.data;

import android.content.Context;

public class QueryGameSpaceHelper {

    /**
     * 获取 GID
     */
    public static String queryGid(Context context) {
        return null;
    }
}
