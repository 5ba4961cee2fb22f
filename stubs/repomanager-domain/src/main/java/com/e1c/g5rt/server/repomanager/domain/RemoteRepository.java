// Stand-in (stubs/repomanager-domain): a git remote and the credentials to reach it.
package com.e1c.g5rt.server.repomanager.domain;

import java.net.URI;

public final class RemoteRepository {

    private final URI uri;
    private final RepoCredentials credentials;

    public RemoteRepository(URI uri, RepoCredentials credentials) {
        this.uri = uri;
        this.credentials = credentials;
    }

    public URI getUri() {
        return uri;
    }

    public RepoCredentials getCredentials() {
        return credentials;
    }

    @Override
    public String toString() {
        return "RemoteRepository{uri=" + uri + ", credentials=" + credentials.getClass().getSimpleName() + "}";
    }
}
