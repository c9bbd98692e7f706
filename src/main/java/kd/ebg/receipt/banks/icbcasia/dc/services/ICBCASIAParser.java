/*
 * Maps the underscore-separated parsed fields to an account number, date and receipt number for
 * the ICBCASIA_DC bank version.
 */
package kd.ebg.receipt.banks.icbcasia.dc.services;

import java.time.LocalDate;

import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.common.framework.receipt.parse.impl.AbstractFileParser;

public class ICBCASIAParser extends AbstractFileParser {
    @Override
    public String getAccNo() {
        return getParsedString(0);
    }

    @Override
    public LocalDate getDate() {
        // The text at position 1 becomes a LocalDate through LocalDateUtil.parserDate.
        return LocalDateUtil.parserDate(getParsedString(1));
    }

    @Override
    public String getReceiptNo() {
        return getParsedString(2);
    }

    @Override
    public String getFileSplit() {
        // This separator defines the positions 0 to 2 read by the getters above.
        return "_";
    }

    @Override
    public String getBankVersion() {
        return "ICBCASIA_DC";
    }

}
