/**
 * Stand-in for the repository manager domain module: where a repository lives and how to sign in
 * to it.
 */
module com.e1c.g5rt.server.repomanager.domain {
    exports com.e1c.g5rt.server.repomanager.domain;
}
