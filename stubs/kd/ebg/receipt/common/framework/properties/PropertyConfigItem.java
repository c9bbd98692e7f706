// Stand-in for the host framework: one property item of a bank.
package kd.ebg.receipt.common.framework.properties;

public class PropertyConfigItem {
    private final String key;
    private final String value;

    public PropertyConfigItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
