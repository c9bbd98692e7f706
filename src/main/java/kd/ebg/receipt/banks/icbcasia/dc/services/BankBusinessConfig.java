/*
 * Supplies the property configuration for bank version ICBCASIA_DC. Its full item list is just the
 * inherited additional property items, with nothing bank-specific added.
 */
package kd.ebg.receipt.banks.icbcasia.dc.services;

import java.util.List;

import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;
import kd.ebg.receipt.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {
    @Override
    public String getBankVersionID() {
        return "ICBCASIA_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return getBankAddtionalPropertyConfigItems();
    }

}
