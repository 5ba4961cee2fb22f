// Stand-in (stubs/repomanager-app-api): files of a zip archive to commit and push to a git remote.
package com.e1c.g5rt.server.repomanager.app.api.remote;

import com.e1c.g5rt.server.repomanager.domain.RemoteRepository;
import java.io.InputStream;
import java.util.List;

public final class CommitRequest {

    private final RemoteRepository repository;
    private final String authorEmail;
    private final String authorName;
    private final String branch;
    private final String commitMessage;
    private final List<String> files;
    private final InputStream content;

    private CommitRequest(Builder builder) {
        this.repository = builder.repository;
        this.authorEmail = builder.authorEmail;
        this.authorName = builder.authorName;
        this.branch = builder.branch;
        this.commitMessage = builder.commitMessage;
        this.files = builder.files;
        this.content = builder.content;
    }

    public static Builder builder(RemoteRepository repository) {
        return new Builder(repository);
    }

    public RemoteRepository getRepository() {
        return repository;
    }

    public String getAuthorEmail() {
        return authorEmail;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getBranch() {
        return branch;
    }

    public String getCommitMessage() {
        return commitMessage;
    }

    public List<String> getFiles() {
        return files;
    }

    public InputStream getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "CommitRequest{repository=" + repository + ", authorEmail=" + authorEmail + ", authorName=" + authorName + ", branch=" + branch + ", commitMessage=" + commitMessage + ", files=" + files + "}";
    }

    public static final class Builder {
        private RemoteRepository repository;
        private String authorEmail;
        private String authorName;
        private String branch;
        private String commitMessage;
        private List<String> files;
        private InputStream content;

        private Builder(RemoteRepository repository) {
            this.repository = repository;
        }

        public Builder authorEmail(String authorEmail) {
            this.authorEmail = authorEmail;
            return this;
        }

        public Builder authorName(String authorName) {
            this.authorName = authorName;
            return this;
        }

        public Builder branch(String branch) {
            this.branch = branch;
            return this;
        }

        public Builder commitMessage(String commitMessage) {
            this.commitMessage = commitMessage;
            return this;
        }

        public Builder files(List<String> files) {
            this.files = files;
            return this;
        }

        public Builder content(InputStream content) {
            this.content = content;
            return this;
        }

        public CommitRequest build() {
            return new CommitRequest(this);
        }
    }
}
