// Stand-in for the host framework: a bank's property items, from the settings property.BANKVERSIONID.KEY.
package kd.ebg.receipt.common.framework.properties;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public abstract class BankPropertyConfig {
    public abstract String getBankVersionID();

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems() {
        String prefix = "property." + getBankVersionID() + ".";
        List<PropertyConfigItem> items = new ArrayList<>();
        for (String name : new TreeSet<>(System.getProperties().stringPropertyNames())) {
            if (name.startsWith(prefix)) {
                items.add(new PropertyConfigItem(name.substring(prefix.length()), System.getProperty(name)));
            }
        }
        return items;
    }
}
