// Stand-in for the Alibaba live push SDK (com.alivc.live.utils.MircoUtil), which no registry here serves: the name of the calling method, for log lines.
package com.alivc.live.utils;

public final class MircoUtil {

    private MircoUtil() {
    }

    /**
     * Name of the method that calls this one.
     */
    public static String __FUNCTION__() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        return stack.length > 1 ? stack[1].getMethodName() : "";
    }
}
