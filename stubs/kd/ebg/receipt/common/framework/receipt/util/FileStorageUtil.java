// Stand-in for the host framework: the receipt folders, under the root folder of setting receipt.root.
package kd.ebg.receipt.common.framework.receipt.util;

import java.nio.file.Path;

public class FileStorageUtil {
    private static String path(String... parts) {
        return Path.of(System.getProperty("receipt.root"), parts).toString();
    }

    public static String getFileBakPath(String bankVersionId) {
        return path(bankVersionId, "bak");
    }

    public static String getFileBatchBakPathByTransDate(String bankVersionId, String transDate) {
        return path(bankVersionId, "unzip", transDate);
    }

    public static String getFileBakPathByAccNoAndDate(String bankVersionId, String accNo, String transDate) {
        return path(bankVersionId, "receipt", accNo, transDate);
    }
}
