// Stand-in (stubs/g5i18n): builds a @Localizable interface whose methods format their @RuString text.
package com.e1c.g5.i18n;

import java.lang.reflect.Proxy;
import java.text.MessageFormat;

public final class LocalizableFactory {

    private LocalizableFactory() {
    }

    public static <T> T create(Class<T> type) {
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (self, method, args) -> {
                    RuString text = method.getAnnotation(RuString.class);
                    if (text == null) {
                        // Object's own methods: the proxy is equal only to itself
                        switch (method.getName()) {
                        case "equals":
                            return self == args[0];
                        case "hashCode":
                            return System.identityHashCode(self);
                        default:
                            return type.getName();
                        }
                    }
                    return MessageFormat.format(text.value(), args == null ? new Object[0] : args);
                });
        return type.cast(proxy);
    }
}
