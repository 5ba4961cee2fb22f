/**
 * Stand-in for the server module com.e1c.chassis.app.config.app.api: the web application requires it but calls nothing in it.
 */
module com.e1c.chassis.app.config.app.api {
}
