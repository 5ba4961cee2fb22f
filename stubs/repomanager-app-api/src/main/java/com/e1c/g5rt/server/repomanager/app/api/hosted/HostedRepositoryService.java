// Stand-in (stubs/repomanager-app-api): the repository manager application's service for
// repositories on a hosting; it hands each call to the HostedManagementSpi of the hosting's type.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;

import java.nio.ByteBuffer;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface HostedRepositoryService {

    Mono<RepositoryInfo> createRepository(RemoteHostedRepository hosting, RepositoryCreateCommand command);

    Mono<RepositoryInfo> getRepository(RemoteHostedRepository hosting, RepositoryQuery query);

    Flux<RepositoryInfo> searchRepositories(RemoteHostedRepository hosting, RepositorySearchQuery query);

    Mono<Void> deleteRepository(RemoteHostedRepository hosting, RepositoryDeleteCommand command);

    Flux<ByteBuffer> getRepositoryArchive(RemoteHostedRepository hosting, RepositoryArchiveQuery query);

    Mono<Void> commit(RemoteHostedRepository hosting, CommitFileSet fileSet);

    Flux<BranchInfo> getBranches(RemoteHostedRepository hosting, HostedRepositoryId repositoryId);

    Mono<BranchInfo> getBranch(RemoteHostedRepository hosting, BranchQuery query);

    Mono<BranchInfo> createBranch(RemoteHostedRepository hosting, BranchCreateCommand command);

    Mono<Void> deleteBranch(RemoteHostedRepository hosting, BranchDeleteCommand command);

    Mono<Void> deleteMergedBranches(RemoteHostedRepository hosting, HostedRepositoryId repositoryId);

    Mono<BranchMergeableInfo> checkMergeable(RemoteHostedRepository hosting, BranchMergeableQuery query);

    Mono<Void> mergeBranch(RemoteHostedRepository hosting, BranchMergeRequest request);

    Flux<Tag> getTags(RemoteHostedRepository hosting, HostedRepositoryId repositoryId);

    Mono<Tag> createTag(RemoteHostedRepository hosting, TagCreation creation);

    Mono<Void> deleteTag(RemoteHostedRepository hosting, TagRemoval removal);

    Flux<DeployKeyInfo> getDeployKeys(RemoteHostedRepository hosting, HostedRepositoryId repositoryId);

    Mono<DeployKeyInfo> getDeployKey(RemoteHostedRepository hosting, DeployKeyQuery query);

    Mono<DeployKeyInfo> addDeployKey(RemoteHostedRepository hosting, DeployKeyAddCommand command);

    Mono<DeployKeyGenerateResponse> generateDeployKey(RemoteHostedRepository hosting, DeployKeyGenerateCommand command);

    Mono<Void> deleteDeployKey(RemoteHostedRepository hosting, DeployKeyDeleteCommand command);
}
