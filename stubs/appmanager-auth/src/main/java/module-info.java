/**
 * Stand-in for the application manager authentication module: the JAAS domain of sign-in.
 */
module com.e1c.g5rt.server.appmanager.auth {
    exports com.e1c.g5rt.server.appmanager.auth;
}
