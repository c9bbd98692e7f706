// Stand-in for the host framework: what the host collects of a bank.
package kd.ebg.receipt.common.framework.bank.meta;

import java.util.List;

import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

public interface BankMetaDataCollector {
    List<BankLoginConfig> getBankLoginReceiptBaseConfig();

    void baseConfigInit();

    void metaDataInit();

    List<Class<? extends IBankService>> getBizImplClasses();

    List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses();

    List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses();

    BankPropertyConfig getPropertyConfig();
}
