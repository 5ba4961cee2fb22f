// Stand-in (stubs/repomanager-app-api): deletes a tag.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

public final class TagRemoval {

    private final HostedRepositoryId repositoryId;
    private final String tagName;

    private TagRemoval(Builder builder) {
        this.repositoryId = builder.repositoryId;
        this.tagName = builder.tagName;
    }

    public static Builder builder(HostedRepositoryId repositoryId) {
        return new Builder(repositoryId);
    }

    public HostedRepositoryId getRepositoryId() {
        return repositoryId;
    }

    public String getTagName() {
        return tagName;
    }

    @Override
    public String toString() {
        return "TagRemoval{repositoryId=" + repositoryId + ", tagName=" + tagName + "}";
    }

    public static final class Builder {
        private HostedRepositoryId repositoryId;
        private String tagName;

        private Builder(HostedRepositoryId repositoryId) {
            this.repositoryId = repositoryId;
        }

        public Builder tagName(String tagName) {
            this.tagName = tagName;
            return this;
        }

        public TagRemoval build() {
            return new TagRemoval(this);
        }
    }
}
