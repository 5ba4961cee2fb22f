// Stand-in (stubs/gears): argument checks.
package com.e1c.chassis.gears.base;

public final class GearsPreconditions {

    private GearsPreconditions() {
    }

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
