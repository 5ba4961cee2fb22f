// Stand-in (stubs/repomanager-app-api): a commit of a hosted repository.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

import java.util.Date;

public final class Commit {

    private final String id;
    private final String authorEmail;
    private final String authorName;
    private final Date authoredDate;
    private final Date committedDate;
    private final String committerEmail;
    private final String committerName;
    private final String message;

    private Commit(Builder builder) {
        this.id = builder.id;
        this.authorEmail = builder.authorEmail;
        this.authorName = builder.authorName;
        this.authoredDate = builder.authoredDate;
        this.committedDate = builder.committedDate;
        this.committerEmail = builder.committerEmail;
        this.committerName = builder.committerName;
        this.message = builder.message;
    }

    public static Builder sha(String id) {
        return new Builder(id);
    }

    public String getId() {
        return id;
    }

    public String getAuthorEmail() {
        return authorEmail;
    }

    public String getAuthorName() {
        return authorName;
    }

    public Date getAuthoredDate() {
        return authoredDate;
    }

    public Date getCommittedDate() {
        return committedDate;
    }

    public String getCommitterEmail() {
        return committerEmail;
    }

    public String getCommitterName() {
        return committerName;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Commit{id=" + id + ", authorEmail=" + authorEmail + ", authorName=" + authorName + ", authoredDate=" + authoredDate + ", committedDate=" + committedDate + ", committerEmail=" + committerEmail + ", committerName=" + committerName + ", message=" + message + "}";
    }

    public static final class Builder {
        private String id;
        private String authorEmail;
        private String authorName;
        private Date authoredDate;
        private Date committedDate;
        private String committerEmail;
        private String committerName;
        private String message;

        private Builder(String id) {
            this.id = id;
        }

        public Builder authorEmail(String authorEmail) {
            this.authorEmail = authorEmail;
            return this;
        }

        public Builder authorName(String authorName) {
            this.authorName = authorName;
            return this;
        }

        public Builder authoredDate(Date authoredDate) {
            this.authoredDate = authoredDate;
            return this;
        }

        public Builder committedDate(Date committedDate) {
            this.committedDate = committedDate;
            return this;
        }

        public Builder committerEmail(String committerEmail) {
            this.committerEmail = committerEmail;
            return this;
        }

        public Builder committerName(String committerName) {
            this.committerName = committerName;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Commit build() {
            return new Commit(this);
        }
    }
}
