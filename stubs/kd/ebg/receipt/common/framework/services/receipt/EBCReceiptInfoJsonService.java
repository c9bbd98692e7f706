// Stand-in for the host framework.
package kd.ebg.receipt.common.framework.services.receipt;

public class EBCReceiptInfoJsonService {
}
