// Stand-in (stubs/repomanager-app-api): files of a zip archive to commit, chosen by name prefixes.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

import java.util.List;
import java.util.zip.ZipInputStream;

public final class CommitFileSet {

    private final HostedRepositoryId repositoryId;
    private final String authorName;
    private final String authorEmail;
    private final String branch;
    private final String commitMessage;
    private final ZipInputStream zipStream;
    private final List<String> prefixes;

    private CommitFileSet(Builder builder) {
        this.repositoryId = builder.repositoryId;
        this.authorName = builder.authorName;
        this.authorEmail = builder.authorEmail;
        this.branch = builder.branch;
        this.commitMessage = builder.commitMessage;
        this.zipStream = builder.zipStream;
        this.prefixes = builder.prefixes;
    }

    public static Builder builder(HostedRepositoryId repositoryId) {
        return new Builder(repositoryId);
    }

    public HostedRepositoryId getRepositoryId() {
        return repositoryId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorEmail() {
        return authorEmail;
    }

    public String getBranch() {
        return branch;
    }

    public String getCommitMessage() {
        return commitMessage;
    }

    public ZipInputStream getZipStream() {
        return zipStream;
    }

    public List<String> getPrefixes() {
        return prefixes;
    }

    @Override
    public String toString() {
        return "CommitFileSet{repositoryId=" + repositoryId + ", authorName=" + authorName + ", authorEmail=" + authorEmail + ", branch=" + branch + ", commitMessage=" + commitMessage + ", prefixes=" + prefixes + "}";
    }

    public static final class Builder {
        private HostedRepositoryId repositoryId;
        private String authorName;
        private String authorEmail;
        private String branch;
        private String commitMessage;
        private ZipInputStream zipStream;
        private List<String> prefixes;

        private Builder(HostedRepositoryId repositoryId) {
            this.repositoryId = repositoryId;
        }

        public Builder authorName(String authorName) {
            this.authorName = authorName;
            return this;
        }

        public Builder authorEmail(String authorEmail) {
            this.authorEmail = authorEmail;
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

        public Builder archive(ZipInputStream zipStream) {
            this.zipStream = zipStream;
            return this;
        }

        public Builder filesToCommit(List<String> prefixes) {
            this.prefixes = prefixes;
            return this;
        }

        public CommitFileSet build() {
            return new CommitFileSet(this);
        }
    }
}
