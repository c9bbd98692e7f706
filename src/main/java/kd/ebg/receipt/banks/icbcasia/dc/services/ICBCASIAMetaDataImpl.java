/*
 * Registers the ICBC (Asia) direct-connect bank with the receipt framework. It sets the connection
 * defaults, the localized names and the bank version ID, and lists the handler classes and the
 * property config the framework uses. It adds no bank-login receipt configs and no batch or detail
 * sequence-ID creators, each returned as an empty list.
 */
package kd.ebg.receipt.banks.icbcasia.dc.services;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;
import kd.ebg.receipt.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.receipt.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

public class ICBCASIAMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {


    @Override
    public List<BankLoginConfig> getBankLoginReceiptBaseConfig() {
        return Lists.newArrayList();
    }

    @Override
    public void baseConfigInit() {
        // The defaults are TCP exchange, a timeout value of 3 in the template's unit, and the GBK
        // character set.
        setExchangeProtocol("TCP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("工商银行（亚洲）", "ICBCASIAMetaDataImpl_0", "ebg-receipt-banks-icbcasia-dc", new Object[0]));
        // This version ID keys this bank's files and properties.
        setBankVersionID("ICBCASIA_DC");
        setBankShortName("ICBCASIA");
        setBankVersionName(ResManager.loadKDString("工商银行（亚洲）直联版", "ICBCASIAMetaDataImpl_1", "ebg-receipt-banks-icbcasia-dc", new Object[0]));
        setDescription(ResManager.loadKDString("工商银行（亚洲）", "ICBCASIAMetaDataImpl_0", "ebg-receipt-banks-icbcasia-dc", new Object[0]));
        // The key names hold the same localized bank name used for the bank name and the
        // description.
        setKeyNames(Lists.newArrayList(ResManager.loadKDString("工商银行（亚洲）", "ICBCASIAMetaDataImpl_0", "ebg-receipt-banks-icbcasia-dc", new Object[0])));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // The three handlers are the shared FileReceiptImpl plus this bank's two task steps. The
        // fetch-list handler takes PROCESSING tasks, and the download handler takes DOWNLOADING
        // ones.
        return Lists.newArrayList(
                FileReceiptImpl.class,
                BankReceiptDownloadImpl.class,
                BankReceiptFetchListImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig is built on each call. Its version ID matches the one set in
        // metaDataInit.
        return new BankBusinessConfig();
    }
}
