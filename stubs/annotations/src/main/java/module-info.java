/**
 * Stand-in for the annotations module: the nullness annotations the web application uses.
 */
module com.e1c.annotations {
    exports com.e1c.annotations;
}
