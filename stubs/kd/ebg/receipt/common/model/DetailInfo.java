// Stand-in for the host framework: one transaction detail record of an account.
package kd.ebg.receipt.common.model;

import java.time.LocalDate;

public class DetailInfo {
    private final String accNo;
    private final String bankVersionID;
    private final LocalDate transDate;

    public DetailInfo(String accNo, String bankVersionID, LocalDate transDate) {
        this.accNo = accNo;
        this.bankVersionID = bankVersionID;
        this.transDate = transDate;
    }

    public String getAccNo() {
        return accNo;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public LocalDate getTransDate() {
        return transDate;
    }
}
