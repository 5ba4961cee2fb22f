/**
 * Stand-in for the localization module: message interfaces whose methods answer their Russian text.
 */
module com.e1c.g5i18n {
    exports com.e1c.g5.i18n;
}
