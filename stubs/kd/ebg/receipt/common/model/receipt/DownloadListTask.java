// Stand-in for the host framework: a receipt task, one account and day.
package kd.ebg.receipt.common.model.receipt;

import java.time.LocalDate;

public class DownloadListTask {
    private final long id;
    private final String accNo;
    private final LocalDate transDate;
    private final String bankVersionId;
    private final String bankLoginId;

    public DownloadListTask(long id, String accNo, LocalDate transDate, String bankVersionId, String bankLoginId) {
        this.id = id;
        this.accNo = accNo;
        this.transDate = transDate;
        this.bankVersionId = bankVersionId;
        this.bankLoginId = bankLoginId;
    }

    public long getId() {
        return id;
    }

    public String getAccNo() {
        return accNo;
    }

    public LocalDate getTransDate() {
        return transDate;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }
}
