/*
 * Translates between the v1 REST DTOs of this package and the application-layer hosted-repository
 * commands, queries and results. Inbound methods take request bodies, path values and a
 * HostedRepositoryId and build commands or queries through their builders; outbound methods copy
 * result objects field by field into the JSON DTOs. Every public method first checks its arguments
 * with Preconditions.checkArgument, so a bad argument throws IllegalArgumentException
 * synchronously. The mapper has no fields, so one Spring bean can serve all requests at once.
 * toCommitCommand is the only reactive method: it turns the streamed request body into a zip
 * archive inside a CommitFileSet.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1;

import com.e1c.chassis.gears.base.GearsStrings;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchCreateCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchDeleteCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchMergeableInfo;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchMergeableQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.Commit;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyAddCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyDeleteCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyGenerateCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyInfo;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.CommitFileSet;
import com.e1c.g5rt.server.repomanager.app.api.hosted.Tag;
import com.e1c.g5rt.server.repomanager.app.api.hosted.TagCreation;
import com.e1c.g5rt.server.repomanager.app.api.hosted.TagRemoval;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryArchiveQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryCreateCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryDeleteCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryInfo;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositorySearchQuery;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.ApiFailureException;
import com.google.common.base.Preconditions;

import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.springframework.stereotype.Component;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

/**
 * Maps repository model between REST internal representation and API
 * representation.
 *
 */
@Component("RepoManager.v1.RepositoryHostingModelMapper")
public class RepositoryHostingModelMapper {

    /**
     * Rejects a null repository id and any branch that GearsStrings.isNullOrEmpty flags, throwing
     * IllegalArgumentException before any builder runs.
     */
    public BranchDeleteCommand toDeleteBranchCommand(HostedRepositoryId repositoryId, String branch) {
        Preconditions.checkArgument(repositoryId != null, "repositoryId must not be null");
        Preconditions.checkArgument(!GearsStrings.isNullOrEmpty(branch), "branch must not be null");
        return BranchDeleteCommand.builder(repositoryId)
                .branch(branch)
                .build();
    }

    /**
     * The return type is fully qualified because the DTO parameter has the same simple name,
     * BranchMergeRequest. The target branch comes from the caller and the other five values come
     * from the body, which is only checked for being non-null.
     */
    public com.e1c.g5rt.server.repomanager.app.api.hosted.BranchMergeRequest toMergeCommand(BranchMergeRequest branchMergeRequest,
                                                                                  HostedRepositoryId repositoryId,
                                                                                  String targetBranch) {
        Preconditions.checkArgument(branchMergeRequest != null, "branchMergeRequest must not be null");
        Preconditions.checkArgument(repositoryId != null, "repositoryId must not be null");
        Preconditions.checkArgument(!GearsStrings.isNullOrEmpty(targetBranch), "targetBranch must not be null");
        return com.e1c.g5rt.server.repomanager.app.api.hosted.BranchMergeRequest.builder(repositoryId)
                .targetBranch(targetBranch)
                .sourceBranch(branchMergeRequest.getSourceBranch())
                .mergeCommitMessage(branchMergeRequest.getMergeCommitMessage())
                .squashCommitMessage(branchMergeRequest.getSquashCommitMessage())
                .squash(branchMergeRequest.isSquash())
                .removeSourceBranch(branchMergeRequest.isRemoveSourceBranch())
                .build();
    }

    /**
     * Query for one branch, with the same argument rules as toDeleteBranchCommand.
     */
    public BranchQuery toBranchQuery(HostedRepositoryId repositoryId, String branch) {
        Preconditions.checkArgument(repositoryId != null, "repositoryId must not be null");
        Preconditions.checkArgument(!GearsStrings.isNullOrEmpty(branch), "branch must not be null");
        return BranchQuery.builder(repositoryId)
                .branch(branch)
                .build();
    }

    /**
     * Both branch names are required; the checks run in order, so when both are missing the
     * exception names the source branch.
     */
    public BranchMergeableQuery toMergeableQuery(HostedRepositoryId repositoryId, String sourceBranch, String targetBranch) {
        Preconditions.checkArgument(repositoryId != null, "repositoryId must not be null");
        Preconditions.checkArgument(!GearsStrings.isNullOrEmpty(sourceBranch), "sourceBranch must not be null");
        Preconditions.checkArgument(!GearsStrings.isNullOrEmpty(targetBranch), "targetBranch must not be null");
        return BranchMergeableQuery.builder(repositoryId)
                .sourceBranch(sourceBranch)
                .targetBranch(targetBranch)
                .build();
    }

    /**
     * Query for a single repository; the builder receives nothing but the id.
     */
    public RepositoryQuery toRepositoryQuery(HostedRepositoryId repositoryId) {
        Preconditions.checkArgument(repositoryId != null, "repositoryId must not be null");
        return RepositoryQuery.builder(repositoryId).build();
    }

    /**
     * Takes the same input as toRepositoryQuery but builds the search query; the two methods
     * differ only in the builder class they use.
     */
    public RepositorySearchQuery toRepositorySearchQuery(HostedRepositoryId repositoryId) {
        Preconditions.checkArgument(repositoryId != null, "repositoryId must not be null");
        return RepositorySearchQuery.builder(repositoryId).build();
    }

    /**
     * The body's repository-id string is validated and wrapped by toProjectId, so a missing id
     * fails here. The initial branch and the name are copied without checks, nulls included.
     */
    public RepositoryCreateCommand toRepositoryCreateCommand(ProjectCreateRequest projectCreateRequest) {
        Preconditions.checkArgument(projectCreateRequest != null, "projectCreateRequest must not be null");
        return RepositoryCreateCommand.builder(
                toProjectId(projectCreateRequest.getRepositoryId()))
                .initialBranch(projectCreateRequest.getInitialBranch())
                .repositoryName(projectCreateRequest.getRepositoryName())
                .build();
    }

    /**
     * Delete command that carries only the repository id.
     */
    public RepositoryDeleteCommand toRepositoryDeleteCommand(HostedRepositoryId repositoryId) {
        Preconditions.checkArgument(repositoryId != null, "repositoryId must not be null");
        return RepositoryDeleteCommand.builder(repositoryId).build();
    }

    /**
     * Unwraps the HostedRepositoryId to its string id and converts each Optional URL through
     * orElse(null); the inner values of repositoryInfo are not checked.
     */
    public ProjectInfo toProjectInfo(RepositoryInfo repositoryInfo) {
        Preconditions.checkArgument(repositoryInfo != null, "repositoryInfo must not be null");
        return new ProjectInfo(repositoryInfo.getRepositoryId().getId(),
                repositoryInfo.getIid(),
                repositoryInfo.getHttpUrl().orElse(null),
                repositoryInfo.getSshUrl().orElse(null));
    }

    /**
     * The parameter type is fully qualified because the returned DTO has the same simple name. The
     * embedded commit goes through mapCommit, so a branch whose getCommit returns null fails with
     * IllegalArgumentException.
     */
    public BranchInfo toBranchInfo(com.e1c.g5rt.server.repomanager.app.api.hosted.BranchInfo branch) {
        Preconditions.checkArgument(branch != null, "branch must not be null");
        return new BranchInfo(
                branch.getName(),
                branch.isMerged(),
                branch.isProtected(),
                branch.isCanPush(),
                mapCommit(branch.getCommit())
        );
    }

    /**
     * Shared by toBranchInfo and toTagCreateRequest. All eight values, dates included, are passed
     * through unchanged, so the DTO holds the same Date instances as the Commit.
     */
    public CommitInfo mapCommit(Commit commit) {
        Preconditions.checkArgument(commit != null, "commit must not be null");
        return new CommitInfo(
                commit.getId(),
                commit.getMessage(),
                commit.getAuthorEmail(),
                commit.getAuthorName(),
                commit.getAuthoredDate(),
                commit.getCommittedDate(),
                commit.getCommitterEmail(),
                commit.getCommitterName()
        );
    }

    /**
     * Turns the status into its wire string through getValue. For example, a status of INTERNAL
     * yields FALLBACK.getValue(), while any other status yields its own getValue().
     */
    public BranchMergeStatus toMergeStatus(BranchMergeableInfo branchMergeableInfo) {
        Preconditions.checkArgument(branchMergeableInfo != null, "branchMergeableInfo must not be null");
        final String mergeStatus;
        // The internal status is exposed as the fallback one
        if (branchMergeableInfo.getStatus() == BranchMergeableInfo.MergeStatus.INTERNAL) {
            mergeStatus = BranchMergeableInfo.MergeStatus.FALLBACK.getValue();
        } else {
            mergeStatus = branchMergeableInfo.getStatus().getValue();
        }
        return new BranchMergeStatus(
                branchMergeableInfo.getSourceBranch(),
                branchMergeableInfo.getTargetBranch(),
                mergeStatus
        );
    }

    /**
     * Copies the branch name and ref from the body without checking them; only the body and the
     * repository id must be non-null.
     */
    public BranchCreateCommand toCreateBranchCommand(
            BranchCreateRequest branchCreateRequest,
            HostedRepositoryId repositoryId
    ) {
        Preconditions.checkArgument(branchCreateRequest != null, "branchCreateRequest must not be null");
        Preconditions.checkArgument(repositoryId != null, "repositoryId must not be null");
        return BranchCreateCommand.builder(repositoryId)
                .branch(branchCreateRequest.getBranch())
                .ref(branchCreateRequest.getRef())
                .build();
    }

    /**
     * Query for one deploy key; the id must be non-null and must also pass the
     * GearsStrings.isNullOrEmpty check.
     */
    public DeployKeyQuery toDeployKeyQuery(HostedRepositoryId repositoryId, String deployKeyId) {
        Preconditions.checkArgument(repositoryId != null, "repositoryId must not be null");
        Preconditions.checkArgument(!GearsStrings.isNullOrEmpty(deployKeyId), "deployKeyId must not be null");
        return DeployKeyQuery.builder(repositoryId)
                .deployKeyId(deployKeyId)
                .build();
    }

    /**
     * Same argument rules as toDeployKeyQuery, but builds a delete command.
     */
    public DeployKeyDeleteCommand toDeployKeyDeleteCommand(HostedRepositoryId repositoryId, String deployKeyId) {
        Preconditions.checkArgument(repositoryId != null, "repositoryId must not be null");
        Preconditions.checkArgument(!GearsStrings.isNullOrEmpty(deployKeyId), "deployKeyId must not be null");
        return DeployKeyDeleteCommand.builder(repositoryId)
                .deployKeyId(deployKeyId)
                .build();
    }

    /**
     * Copies the five DeployKeyInfo values one to one, without checking or transforming any of
     * them.
     */
    public DeployKey toDeployKey(DeployKeyInfo deployKey) {
        Preconditions.checkArgument(deployKey != null, "deployKey must not be null");
        return new DeployKey(deployKey.getId(),
                deployKey.getTitle(),
                deployKey.getKey(),
                deployKey.getCreatedAt(),
                deployKey.isCanPush());
    }

    /**
     * Forwards title, key and canPush from the body. Only the body and the repository id are
     * checked, so a null key text reaches the builder.
     */
    public DeployKeyAddCommand toDeployKeyAddCommand(DeployKeyAddRequest deployKeyAddRequestDto,
                                             HostedRepositoryId repositoryId) {
        Preconditions.checkArgument(deployKeyAddRequestDto != null, "deployKeyAddRequestDto must not be null");
        Preconditions.checkArgument(repositoryId != null, "repositoryId must not be null");
        return DeployKeyAddCommand.builder(repositoryId)
                .title(deployKeyAddRequestDto.getTitle())
                .key(deployKeyAddRequestDto.getKey())
                .canPush(deployKeyAddRequestDto.isCanPush())
                .build();
    }

    /**
     * Works like toDeployKeyAddCommand but sets no key text, since the generate request has none.
     */
    public DeployKeyGenerateCommand toDeployKeyGenerateCommand(DeployKeyGenerateRequest deployKeyGenerateRequestDto,
                                                  HostedRepositoryId repositoryId) {
        Preconditions.checkArgument(deployKeyGenerateRequestDto != null, "deployKeyGenerateRequestDto must not be null");
        Preconditions.checkArgument(repositoryId != null, "repositoryId must not be null");
        return DeployKeyGenerateCommand.builder(repositoryId)
                .title(deployKeyGenerateRequestDto.getTitle())
                .canPush(deployKeyGenerateRequestDto.isCanPush())
                .build();
    }

    /**
     * The parameter type is fully qualified because the returned DTO has the same simple name; the
     * private key is passed on as the same array object.
     */
    public DeployKeyGenerateResponse toDeployKeyGenerateResponse(com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyGenerateResponse deployKeyGenerateResponse) {
        Preconditions.checkArgument(deployKeyGenerateResponse != null, "deployKeyGenerateResponse must not be null");
        return new DeployKeyGenerateResponse(deployKeyGenerateResponse.getId(),
                deployKeyGenerateResponse.getTitle(),
                deployKeyGenerateResponse.getPrivateKey(),
                deployKeyGenerateResponse.getCreatedAt(),
                deployKeyGenerateResponse.isCanPush());
    }

    /**
     * Validates every argument synchronously, so a violation throws from this call instead of
     * failing the returned Mono. The request body is not read until that Mono is subscribed.
     */
    public Mono<CommitFileSet> toCommitCommand(ServerWebExchange exchange,
                                             HostedRepositoryId repositoryId,
                                             String authorEmail,
                                             String authorName,
                                             String branch,
                                             String commitMessage,
                                             List<String> filesToCommit) {
        Preconditions.checkArgument(exchange != null, "exchange must not be null");
        Preconditions.checkArgument(repositoryId != null, "repositoryId must not be null");
        Preconditions.checkArgument(!GearsStrings.isNullOrEmpty(authorName), "authorName must not be null");
        Preconditions.checkArgument(!GearsStrings.isNullOrEmpty(authorEmail), "authorEmail must not be null");
        Preconditions.checkArgument(!GearsStrings.isNullOrEmpty(branch), "branch must not be null");
        Preconditions.checkArgument(!GearsStrings.isNullOrEmpty(commitMessage), "commitMessage must not be null");
        Preconditions.checkArgument((filesToCommit != null) && !filesToCommit.isEmpty(), "filesToCommit must not be null or empty");

        // switchIfEmpty comes before collect because collect on an empty body would still emit a
        // collector with no streams, and getStream would then return null. Each DataBuffer is
        // appended in arrival order, and the Mono emits only after the whole body has arrived, so
        // every buffer stays held until the archive is read.
        return exchange.getRequest().getBody()
                .switchIfEmpty(
                        Mono.error(new ApiFailureException(IMessageList.Messages::source_code_was_not_provided))
                )
                .collect(
                        InputStreamCollector::new,
                        (collector, buffer) -> collector.append(buffer.asInputStream(true))
                )
                .map(InputStreamCollector::getStream)
                .map(ZipInputStream::new)
                .map((ZipInputStream zipInputStream) -> {
                    // The ZipInputStream is handed over unread; entries are decoded only when the
                    // consumer of CommitFileSet reads the archive. Each buffer stream was made
                    // with asInputStream(true), and SequenceInputStream closes each part once it
                    // reaches that part's end, so buffers are released as reading moves forward.
                    return CommitFileSet.builder(repositoryId)
                            .authorName(authorName)
                            .authorEmail(authorEmail)
                            .branch(branch)
                            .commitMessage(commitMessage)
                            .archive(zipInputStream)
                            .filesToCommit(filesToCommit)
                            .build();
                });
    }

    /**
     * Archive query for a reference; after the GearsStrings.isNullOrEmpty check, the reference is
     * passed to the builder unchanged.
     */
    public RepositoryArchiveQuery toRepositoryArchiveQuery(HostedRepositoryId repositoryId, String reference) {
        Preconditions.checkArgument(repositoryId != null, "repositoryId must not be null");
        Preconditions.checkArgument(!GearsStrings.isNullOrEmpty(reference), "reference must not be null");
        return RepositoryArchiveQuery.builder(repositoryId)
                .reference(reference)
                .build();
    }
    
    /**
     * Builds the TagCreateRequest DTO from an application-layer Tag and reuses mapCommit, so a tag
     * whose getCommit returns null fails with IllegalArgumentException.
     */
    public TagCreateRequest toTagCreateRequest(Tag tag) {
        Preconditions.checkArgument(tag != null, "tag must not be null");
        return new TagCreateRequest(
                tag.getName(),
                tag.getMessage(),
                tag.getTarget(),
                mapCommit(tag.getCommit())
        );
    }

    /**
     * Reads the tag name, message and ref from a TagDto and forwards them without checks; only the
     * DTO and the repository id must be non-null.
     */
    public TagCreation toTagCreation(TagDto tagCreateRequestDto,
                                                     HostedRepositoryId repositoryId) {
        Preconditions.checkArgument(tagCreateRequestDto != null, "tagCreateRequestDto must not be null");
        Preconditions.checkArgument(repositoryId != null, "repositoryId must not be null");
        return TagCreation.builder(repositoryId)
                .tagName(tagCreateRequestDto.getTagName())
                .message(tagCreateRequestDto.getMessage())
                .ref(tagCreateRequestDto.getRef())
                .build();
    }
    
    /**
     * Removal needs only the tag name, which must pass the GearsStrings.isNullOrEmpty check.
     */
    public TagRemoval toTagRemoval(HostedRepositoryId repositoryId,
    									String tagName) {
    	Preconditions.checkArgument(repositoryId != null, "repositoryId must not be null");
    	Preconditions.checkArgument(!GearsStrings.isNullOrEmpty(tagName), "tagName must not be null");
    	return TagRemoval.builder(repositoryId)
    			.tagName(tagName)
    			.build();
    }

    /**
     * Wraps a raw string id in a HostedRepositoryId after a null-or-empty check. Its only caller
     * is toRepositoryCreateCommand, the one method whose id arrives inside a request body.
     */
    private HostedRepositoryId toProjectId(String projectId) {
        Preconditions.checkArgument(!GearsStrings.isNullOrEmpty(projectId), "projectId must not be null");
        return new HostedRepositoryId(projectId);
    }


    /**
     * Accumulator for Reactor's collect in toCommitCommand: it gathers one InputStream per
     * request-body buffer and joins them into a single stream in the order they arrived. It has no
     * synchronization, and collect feeds it one element at a time.
     */
    private static class InputStreamCollector {

        /**
         * The order of this list is the byte order of the joined stream.
         */
        private final List<InputStream> streams = new ArrayList<>();

        public void append(InputStream stream) {
            streams.add(stream);
        }

        /**
         * Returns null when nothing was appended; in toCommitCommand that case cannot arise,
         * because switchIfEmpty turns an empty body into an error before collect finishes.
         */
        public InputStream getStream() {
            return streams.isEmpty() ? null : new SequenceInputStream(Collections.enumeration(streams));
        }

    }

}
