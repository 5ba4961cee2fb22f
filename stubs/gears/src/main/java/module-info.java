/**
 * Stand-in for the gears utility module: strings, preconditions, class loader, either and stop watch.
 */
module com.e1c.chassis.gears {
    exports com.e1c.chassis.gears.base;
    exports com.e1c.chassis.gears.classloader;
    exports com.e1c.chassis.gears.operation;
    exports com.e1c.chassis.gears.time;
}
