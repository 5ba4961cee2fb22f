/**
 * Stand-in for the server module com.e1c.chassis.app.config.spring.api: the web application requires it but calls nothing in it.
 */
module com.e1c.chassis.app.config.spring.api {
}
