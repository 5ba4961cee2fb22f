/**
 * Stand-in for the g5rt common utilities module: its io package.
 */
module com.e1c.g5rt.utils.common {
    exports com.e1c.g5rt.utils.common.io;
}
