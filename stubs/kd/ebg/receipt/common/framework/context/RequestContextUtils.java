// Stand-in for the host framework: the request's settings (receipt.formatIsFile) and the zip it works on.
package kd.ebg.receipt.common.framework.context;

public class RequestContextUtils {
    private static final ThreadLocal<String> ZIP_NAME = new ThreadLocal<>();

    public static boolean receiptFormatIsFile() {
        return Boolean.getBoolean("receipt.formatIsFile");
    }

    public static void setZipName(String name) {
        ZIP_NAME.set(name);
    }
}
