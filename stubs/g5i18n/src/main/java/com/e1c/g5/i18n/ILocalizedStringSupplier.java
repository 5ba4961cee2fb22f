// Stand-in (stubs/g5i18n): supplies a localized text when it is needed.
package com.e1c.g5.i18n;

@FunctionalInterface
public interface ILocalizedStringSupplier {
    String get();
}
