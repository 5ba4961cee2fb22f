// Stand-in (stubs/repomanager-app-api): a generated deploy key, with the private half of its key pair.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

import java.util.Date;

public final class DeployKeyGenerateResponse {

    private final String id;
    private final String title;
    private final Date createdAt;
    private final boolean canPush;
    private final byte[] privateKey;

    private DeployKeyGenerateResponse(Builder builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.createdAt = builder.createdAt;
        this.canPush = builder.canPush;
        this.privateKey = builder.privateKey;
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

    public Date getCreatedAt() {
        return createdAt;
    }

    public boolean isCanPush() {
        return canPush;
    }

    public byte[] getPrivateKey() {
        return privateKey;
    }

    @Override
    public String toString() {
        return "DeployKeyGenerateResponse{id=" + id + ", title=" + title + ", createdAt=" + createdAt + ", canPush=" + canPush + "}";
    }

    public static final class Builder {
        private String id;
        private String title;
        private Date createdAt;
        private boolean canPush;
        private byte[] privateKey;

        private Builder(String id) {
            this.id = id;
        }

        public Builder title(String title) {
            this.title = title;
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

        public Builder privateKey(byte[] privateKey) {
            this.privateKey = privateKey;
            return this;
        }

        public DeployKeyGenerateResponse build() {
            return new DeployKeyGenerateResponse(this);
        }
    }
}
