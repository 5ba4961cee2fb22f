// Stand-in (stubs/repomanager-app-api): a branch of a hosted repository.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

public final class BranchInfo {

    private final String name;
    private final boolean merged;
    private final boolean protectedBranch;
    private final boolean canPush;
    private final Commit commit;

    private BranchInfo(Builder builder) {
        this.name = builder.name;
        this.merged = builder.merged;
        this.protectedBranch = builder.protectedBranch;
        this.canPush = builder.canPush;
        this.commit = builder.commit;
    }

    public static Builder named(String name) {
        return new Builder(name);
    }

    public String getName() {
        return name;
    }

    public boolean isMerged() {
        return merged;
    }

    public boolean isProtected() {
        return protectedBranch;
    }

    public boolean isCanPush() {
        return canPush;
    }

    public Commit getCommit() {
        return commit;
    }

    @Override
    public String toString() {
        return "BranchInfo{name=" + name + ", merged=" + merged + ", protectedBranch=" + protectedBranch + ", canPush=" + canPush + ", commit=" + commit + "}";
    }

    public static final class Builder {
        private String name;
        private boolean merged;
        private boolean protectedBranch;
        private boolean canPush;
        private Commit commit;

        private Builder(String name) {
            this.name = name;
        }

        public Builder merged(boolean merged) {
            this.merged = merged;
            return this;
        }

        public Builder protectedBranch(boolean protectedBranch) {
            this.protectedBranch = protectedBranch;
            return this;
        }

        public Builder canPush(boolean canPush) {
            this.canPush = canPush;
            return this;
        }

        public Builder commit(Commit commit) {
            this.commit = commit;
            return this;
        }

        public BranchInfo build() {
            return new BranchInfo(this);
        }
    }
}
