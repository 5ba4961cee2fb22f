// Stand-in (stubs/repomanager-app-api): a tag of a hosted repository.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

public final class Tag {

    private final String name;
    private final String message;
    private final String target;
    private final Commit commit;

    private Tag(Builder builder) {
        this.name = builder.name;
        this.message = builder.message;
        this.target = builder.target;
        this.commit = builder.commit;
    }

    public static Builder named(String name) {
        return new Builder(name);
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getTarget() {
        return target;
    }

    public Commit getCommit() {
        return commit;
    }

    @Override
    public String toString() {
        return "Tag{name=" + name + ", message=" + message + ", target=" + target + ", commit=" + commit + "}";
    }

    public static final class Builder {
        private String name;
        private String message;
        private String target;
        private Commit commit;

        private Builder(String name) {
            this.name = name;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder target(String target) {
            this.target = target;
            return this;
        }

        public Builder commit(Commit commit) {
            this.commit = commit;
            return this;
        }

        public Tag build() {
            return new Tag(this);
        }
    }
}
