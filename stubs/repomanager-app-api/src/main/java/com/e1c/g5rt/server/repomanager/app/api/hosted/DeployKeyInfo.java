// Stand-in (stubs/repomanager-app-api): a deploy key of a hosted repository.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

import java.util.Date;

public final class DeployKeyInfo {

    private final String id;
    private final String title;
    private final String key;
    private final Date createdAt;
    private final boolean canPush;

    private DeployKeyInfo(Builder builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.key = builder.key;
        this.createdAt = builder.createdAt;
        this.canPush = builder.canPush;
    }

    public static Builder id(String id) {
        return new Builder(id);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public boolean isCanPush() {
        return canPush;
    }

    @Override
    public String toString() {
        return "DeployKeyInfo{id=" + id + ", title=" + title + ", key=" + key + ", createdAt=" + createdAt + ", canPush=" + canPush + "}";
    }

    public static final class Builder {
        private String id;
        private String title;
        private String key;
        private Date createdAt;
        private boolean canPush;

        private Builder(String id) {
            this.id = id;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder createdAt(Date createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        public Builder canPush(boolean canPush) {
            this.canPush = canPush;
            return this;
        }

        public DeployKeyInfo build() {
            return new DeployKeyInfo(this);
        }
    }
}
