// Stand-in (stubs/repomanager-app-api): a named reference of a git remote and its commit.
package com.e1c.g5rt.server.repomanager.app.api.remote;

public final class RemoteReference {

    private final String name;
    private final RemoteCommit commit;

    public RemoteReference(String name, RemoteCommit commit) {
        this.name = name;
        this.commit = commit;
    }

    public String getName() {
        return name;
    }

    public RemoteCommit getCommit() {
        return commit;
    }
}
