// Stand-in for the host framework.
package kd.ebg.receipt.common.framework.receipt.exception;

public class ReceiptException extends RuntimeException {
    public ReceiptException(String msg) {
        super(msg);
    }

    public ReceiptException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
