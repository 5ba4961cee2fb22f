/**
 * Stand-in for the g5rt HTTP module: its error types.
 */
module g5rt.http {
    exports com.e1c.g5.rt.http.errors;
}
