// Stand-in for the host framework: one receipt file of a task.
package kd.ebg.receipt.common.model.receipt;

import java.time.LocalDate;

public class DownloadListDetail {
    private long refId;
    private String fileName;
    private String bankFilePath;
    private LocalDate transDate;

    public long getRefId() {
        return refId;
    }

    public void setRefId(long refId) {
        this.refId = refId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getBankFilePath() {
        return bankFilePath;
    }

    public void setBankFilePath(String bankFilePath) {
        this.bankFilePath = bankFilePath;
    }

    public LocalDate getTransDate() {
        return transDate;
    }

    public void setTransDate(LocalDate transDate) {
        this.transDate = transDate;
    }
}
