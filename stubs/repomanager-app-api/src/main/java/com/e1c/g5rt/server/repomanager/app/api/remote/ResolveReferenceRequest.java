// Stand-in (stubs/repomanager-app-api): a reference (branch, tag or commit) of a git remote.
package com.e1c.g5rt.server.repomanager.app.api.remote;

import com.e1c.g5rt.server.repomanager.domain.RemoteRepository;

public final class ResolveReferenceRequest {

    private final RemoteRepository repository;
    private final String reference;

    private ResolveReferenceRequest(Builder builder) {
        this.repository = builder.repository;
        this.reference = builder.reference;
    }

    public static Builder builder(RemoteRepository repository) {
        return new Builder(repository);
    }

    public RemoteRepository getRepository() {
        return repository;
    }

    public String getReference() {
        return reference;
    }

    @Override
    public String toString() {
        return "ResolveReferenceRequest{repository=" + repository + ", reference=" + reference + "}";
    }

    public static final class Builder {
        private RemoteRepository repository;
        private String reference;

        private Builder(RemoteRepository repository) {
            this.repository = repository;
        }

        public Builder reference(String reference) {
            this.reference = reference;
            return this;
        }

        public ResolveReferenceRequest build() {
            return new ResolveReferenceRequest(this);
        }
    }
}
