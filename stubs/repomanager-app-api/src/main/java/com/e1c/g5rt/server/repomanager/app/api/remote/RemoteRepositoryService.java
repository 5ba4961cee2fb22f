// Stand-in (stubs/repomanager-app-api): the repository manager application's service for any git remote.
package com.e1c.g5rt.server.repomanager.app.api.remote;

import com.e1c.g5rt.server.repomanager.domain.RemoteRepository;

import java.io.InputStream;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface RemoteRepositoryService {

    /**
     * The branches of the remote with their head commits.
     */
    Flux<RemoteReference> getBranches(RemoteRepository repository);

    /**
     * Commits the request's files from its zip content to its branch and pushes the commit.
     */
    Mono<Void> commit(CommitRequest request);

    /**
     * A zip archive of the tree at the reference.
     */
    Mono<InputStream> getArchive(ResolveReferenceRequest request);
}
