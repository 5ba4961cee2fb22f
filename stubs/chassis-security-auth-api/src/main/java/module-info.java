/**
 * Stand-in for the chassis security authentication API: its JAAS callback handler.
 */
module com.e1c.chassis.app.security.auth.api {
    exports com.e1c.chassis.app.security.auth.api.callback;
}
