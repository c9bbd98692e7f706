// Stand-in for the host framework: reads a receipt file name field by field.
package kd.ebg.receipt.common.framework.receipt.parse.impl;

import java.time.LocalDate;
import java.util.regex.Pattern;

public abstract class AbstractFileParser {
    private String fileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getParsedString(int i) {
        int dot = fileName.lastIndexOf('.');
        String name = dot < 0 ? fileName : fileName.substring(0, dot);
        return name.split(Pattern.quote(getFileSplit()))[i];
    }

    public abstract String getAccNo();

    public abstract LocalDate getDate();

    public abstract String getReceiptNo();

    public abstract String getFileSplit();

    public abstract String getBankVersion();
}
