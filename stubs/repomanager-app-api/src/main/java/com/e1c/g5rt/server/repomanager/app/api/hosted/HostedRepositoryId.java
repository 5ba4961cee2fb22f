// Stand-in (stubs/repomanager-app-api): a hosted repository's id, its path such as "group/project".
package com.e1c.g5rt.server.repomanager.app.api.hosted;

import java.util.Objects;

public final class HostedRepositoryId {

    private final String id;

    public HostedRepositoryId(String id) {
        this.id = Objects.requireNonNull(id, "id");
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return id;
    }

    /**
     * The last segment of the path, e.g. "project" for "group/project".
     */
    public String getName() {
        return id.substring(id.lastIndexOf('/') + 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HostedRepositoryId && id.equals(((HostedRepositoryId) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
