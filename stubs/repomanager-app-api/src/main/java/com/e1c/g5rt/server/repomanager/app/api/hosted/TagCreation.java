// Stand-in (stubs/repomanager-app-api): creates a tag at a reference.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

public final class TagCreation {

    private final HostedRepositoryId repositoryId;
    private final String tagName;
    private final String message;
    private final String ref;

    private TagCreation(Builder builder) {
        this.repositoryId = builder.repositoryId;
        this.tagName = builder.tagName;
        this.message = builder.message;
        this.ref = builder.ref;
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

    public String getMessage() {
        return message;
    }

    public String getRef() {
        return ref;
    }

    @Override
    public String toString() {
        return "TagCreation{repositoryId=" + repositoryId + ", tagName=" + tagName + ", message=" + message + ", ref=" + ref + "}";
    }

    public static final class Builder {
        private HostedRepositoryId repositoryId;
        private String tagName;
        private String message;
        private String ref;

        private Builder(HostedRepositoryId repositoryId) {
            this.repositoryId = repositoryId;
        }

        public Builder tagName(String tagName) {
            this.tagName = tagName;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder ref(String ref) {
            this.ref = ref;
            return this;
        }

        public TagCreation build() {
            return new TagCreation(this);
        }
    }
}
