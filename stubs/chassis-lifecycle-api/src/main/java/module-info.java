/**
 * Stand-in for the chassis lifecycle API: the annotations of lifecycle methods.
 */
module com.e1c.chassis.app.lifecycle.api {
    exports com.e1c.chassis.app.lifecycle.api;
}
