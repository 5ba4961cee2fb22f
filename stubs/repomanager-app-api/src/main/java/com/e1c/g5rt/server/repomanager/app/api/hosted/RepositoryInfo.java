// Stand-in (stubs/repomanager-app-api): what is known of a hosted repository.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

import java.util.Optional;

public final class RepositoryInfo {

    private final HostedRepositoryId repositoryId;
    private final String iid;
    private final String httpUrl;
    private final String sshUrl;

    private RepositoryInfo(Builder builder) {
        this.repositoryId = builder.repositoryId;
        this.iid = builder.iid;
        this.httpUrl = builder.httpUrl;
        this.sshUrl = builder.sshUrl;
    }

    public static Builder repositoryId(HostedRepositoryId repositoryId) {
        return new Builder(repositoryId);
    }

    public HostedRepositoryId getRepositoryId() {
        return repositoryId;
    }

    public String getIid() {
        return iid;
    }

    @Override
    public String toString() {
        return "RepositoryInfo{repositoryId=" + repositoryId + ", iid=" + iid + ", httpUrl=" + httpUrl + ", sshUrl=" + sshUrl + "}";
    }

    public Optional<String> getHttpUrl() {
        return Optional.ofNullable(httpUrl);
    }

    public Optional<String> getSshUrl() {
        return Optional.ofNullable(sshUrl);
    }

    public static final class Builder {
        private HostedRepositoryId repositoryId;
        private String iid;
        private String httpUrl;
        private String sshUrl;

        private Builder(HostedRepositoryId repositoryId) {
            this.repositoryId = repositoryId;
        }

        public Builder id(String iid) {
            this.iid = iid;
            return this;
        }

        public Builder httpUrl(String httpUrl) {
            this.httpUrl = httpUrl;
            return this;
        }

        public Builder sshUrl(String sshUrl) {
            this.sshUrl = sshUrl;
            return this;
        }

        public RepositoryInfo build() {
            return new RepositoryInfo(this);
        }
    }
}
