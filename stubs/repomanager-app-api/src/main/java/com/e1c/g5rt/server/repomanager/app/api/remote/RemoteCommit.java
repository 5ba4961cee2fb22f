// Stand-in (stubs/repomanager-app-api): a commit of a git remote.
package com.e1c.g5rt.server.repomanager.app.api.remote;

public final class RemoteCommit {

    private final String id;

    public RemoteCommit(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
