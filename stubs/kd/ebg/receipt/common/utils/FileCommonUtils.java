// Stand-in for the host framework: file helpers and the test-environment setting (receipt.testEnv).
package kd.ebg.receipt.common.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileCommonUtils {
    public static boolean isTestEnv() {
        return Boolean.getBoolean("receipt.testEnv");
    }

    public static File getFileByPath(String path) {
        return new File(path);
    }

    public static boolean moveFile(File file, String dir, String name) {
        try {
            new File(dir).mkdirs();
            Files.move(file.toPath(), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
