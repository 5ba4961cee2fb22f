// Stand-in (stubs/repomanager-app-api): what a hosting type (such as GitLab) implements for the
// repository manager application.
package com.e1c.g5rt.server.repomanager.app.api.hosted.spi;

import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchCreateCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchDeleteCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchInfo;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchMergeRequest;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchMergeableInfo;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchMergeableQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.CommitFileSet;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyAddCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyDeleteCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyGenerateCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyGenerateResponse;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyInfo;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryArchiveQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryCreateCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryDeleteCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryInfo;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositorySearchQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.Tag;
import com.e1c.g5rt.server.repomanager.app.api.hosted.TagCreation;
import com.e1c.g5rt.server.repomanager.app.api.hosted.TagRemoval;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository.HostingType;

import java.nio.ByteBuffer;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface HostedManagementSpi {

    HostingType getHostingType();

    Mono<Void> uploadSource(RemoteHostedRepository hosting, CommitFileSet uploadRequest);

    Mono<RepositoryInfo> getRepositoryInfo(RemoteHostedRepository hosting, RepositoryQuery query);

    Flux<RepositoryInfo> searchRepositories(RemoteHostedRepository hosting, RepositorySearchQuery query);

    Mono<RepositoryInfo> createRepository(RemoteHostedRepository hosting, RepositoryCreateCommand command);

    Flux<ByteBuffer> downloadArchive(RemoteHostedRepository hosting, RepositoryArchiveQuery query);

    Mono<Void> deleteRepository(RemoteHostedRepository hosting, RepositoryDeleteCommand command);

    Mono<BranchMergeableInfo> getMergeableInfo(RemoteHostedRepository hosting, BranchMergeableQuery request);

    Mono<Void> mergeBranches(RemoteHostedRepository hosting, BranchMergeRequest mergeRequest);

    Flux<BranchInfo> getBranches(RemoteHostedRepository hosting, HostedRepositoryId repositoryId);

    Mono<BranchInfo> getBranch(RemoteHostedRepository hosting, BranchQuery query);

    Mono<Void> deleteBranch(RemoteHostedRepository hosting, BranchDeleteCommand command);

    Mono<Void> deleteMergedBranches(RemoteHostedRepository hosting, HostedRepositoryId repositoryId);

    Mono<BranchInfo> createBranch(RemoteHostedRepository hosting, BranchCreateCommand command);

    Flux<DeployKeyInfo> getDeployKeys(RemoteHostedRepository hosting, HostedRepositoryId repositoryId);

    Mono<DeployKeyInfo> getDeployKey(RemoteHostedRepository hosting, DeployKeyQuery query);

    Mono<DeployKeyInfo> addDeployKey(RemoteHostedRepository hosting, DeployKeyAddCommand command);

    Mono<DeployKeyGenerateResponse> generateDeployKey(RemoteHostedRepository hosting, DeployKeyGenerateCommand command);

    Mono<Void> deleteDeployKey(RemoteHostedRepository hosting, DeployKeyDeleteCommand command);

    Flux<Tag> getTags(RemoteHostedRepository hosting, HostedRepositoryId repositoryId);

    Mono<Tag> createTag(RemoteHostedRepository hosting, TagCreation creation);

    Mono<Void> deleteTag(RemoteHostedRepository hosting, TagRemoval removal);
}
