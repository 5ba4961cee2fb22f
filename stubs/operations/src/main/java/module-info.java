/**
 * Stand-in for the server module com.e1c.g5rt.server.operations: the web application requires it but calls nothing in it.
 */
module com.e1c.g5rt.server.operations {
}
