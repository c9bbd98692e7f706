// Stand-in for the host framework: a bank's receipt task handler.
package kd.ebg.receipt.business.receipt.atom;

import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;

public interface IBankReceiptHandle extends IBankService {
    void init(BankReceiptHandleRequest request);

    boolean match(BankReceiptHandleRequest request);

    BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request);
}
