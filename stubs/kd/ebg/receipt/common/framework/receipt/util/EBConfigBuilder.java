// Stand-in for the host framework: a bank login's config, each field from the setting BANKLOGINID.FIELD.
package kd.ebg.receipt.common.framework.receipt.util;

import java.lang.reflect.Field;

public class EBConfigBuilder {
    private static final EBConfigBuilder INSTANCE = new EBConfigBuilder();

    public static EBConfigBuilder getInstance() {
        return INSTANCE;
    }

    public <T> T buildConfig(Class<T> cls, String bankLoginId) {
        try {
            T config = cls.getDeclaredConstructor().newInstance();
            for (Field field : cls.getDeclaredFields()) {
                field.setAccessible(true);
                field.set(config, System.getProperty(bankLoginId + "." + field.getName()));
            }
            return config;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
