// Stand-in for the host framework: the bank's download API, with the bank as a local folder (setting bank.apiDir).
package kd.ebg.receipt.business.receipt.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class BankReceiptApiUtil {
    private final String accNo;
    private final File bankDir = new File(System.getProperty("bank.apiDir", ""));

    public BankReceiptApiUtil(String accNo, LocalDate transDate) {
        this.accNo = accNo;
    }

    public List<String> getFileByName(String match, String suffix) {
        List<String> names = new ArrayList<>();
        String[] all = bankDir.list();
        for (String name : all == null ? new String[0] : all) {
            if (name.contains(accNo) && name.contains(match) && name.endsWith(suffix)) {
                names.add(name);
            }
        }
        names.sort(null);
        return names;
    }

    public boolean downloadReceiptFile(String name, String dir) {
        try {
            Files.createDirectories(Path.of(dir));
            Files.copy(new File(bankDir, name).toPath(), Path.of(dir, name), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
