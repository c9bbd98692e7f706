// Stand-in for the host framework: a host service that the bank registers.
package kd.ebg.receipt.business.receipt.query;

import kd.ebg.egf.common.framework.bank.api.IBankService;

public class FileReceiptImpl implements IBankService {
    public String getDeveloper() {
        return "host";
    }

    public String getBizCode() {
        return "FileReceipt";
    }

    public String getBizDesc() {
        return "file receipts";
    }
}
