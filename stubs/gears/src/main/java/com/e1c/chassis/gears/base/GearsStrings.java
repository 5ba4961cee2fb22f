// Stand-in (stubs/gears): string helpers.
package com.e1c.chassis.gears.base;

public final class GearsStrings {

    private GearsStrings() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
