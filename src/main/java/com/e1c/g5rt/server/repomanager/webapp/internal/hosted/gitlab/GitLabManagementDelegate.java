/*
 * Adapts the hosted-repository operations to GitLab through a reactive client, returning Mono and
 * Flux results. Each public method turns the hosting and repository id into a GitLabConfig with
 * toRepositoryContext, calls gitLabClient, and converts the DTOs with dtoMapper. Building that
 * config is not deferred, so an unsupported hosting or credential type is thrown from the public
 * method itself rather than signalled through the returned publisher. Merging and the mergeability
 * check share one path: fetch both branches, compare their head commits, reuse or open a merge
 * request, poll it, then accept it. Branch and deploy-key listings read the first page and then
 * fetch the remaining pages.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab;

import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchCreateCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchDeleteCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchInfo;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchMergeRequest;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchMergeableInfo;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchMergeableInfo.MergeStatus;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchMergeableQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchNotFoundException;
import com.e1c.g5rt.server.repomanager.app.api.hosted.CommitFileSet;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyAddCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyDeleteCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyGenerateCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyGenerateResponse;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyInfo;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.app.api.hosted.InvalidTokenException;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryArchiveQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryCreateCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryDeleteCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryInfo;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositorySearchQuery;
import com.e1c.g5rt.server.repomanager.app.api.hosted.SourceCodeNotProvidedException;
import com.e1c.g5rt.server.repomanager.app.api.hosted.Tag;
import com.e1c.g5rt.server.repomanager.app.api.hosted.TagCreation;
import com.e1c.g5rt.server.repomanager.app.api.hosted.TagRemoval;
import com.e1c.g5rt.server.repomanager.app.api.hosted.spi.HostedManagementSpi;
import com.e1c.g5rt.server.repomanager.app.api.secret.KeyPairProvider;
import com.e1c.g5rt.server.repomanager.app.api.secret.KeyPairSpec;
import com.e1c.g5rt.server.repomanager.app.api.secret.SshKeyPair;
import com.e1c.g5rt.server.repomanager.domain.ApiKeyCredentials;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository.HostingType;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.Branch;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.DeployKeyDetails;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.GitLabModelMapper;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.MergeRequest;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.MergeRequestSummary;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.PagedList;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.ApiFailureException;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.ConflictException;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.buffer.DataBuffer;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.retry.Repeat;
import reactor.util.function.Tuple2;

/**
 * Spring bean with an explicit name. getHostingType below always reports GITLAB.
 */
@Component("RepoManager.GitLabManagementDelegate")
public class GitLabManagementDelegate implements HostedManagementSpi {
	
	/**
	 * Builds the merge-request summaries and specs used to look up existing merge requests and to
	 * create new ones.
	 */
	@Autowired
	private GitLabDataFactory requestFactory;
	
	/**
	 * Converts in both directions between the API commands and queries and the GitLab DTOs,
	 * including mergeability status and deploy-key responses.
	 */
	@Autowired
	private GitLabModelMapper dtoMapper;

	@Autowired
	private GitLabClient gitLabClient;

	/**
	 * Supplies the SSH key pair that generateDeployKey registers with GitLab.
	 */
	@Autowired
	private KeyPairProvider keyPairProvider;
	
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	@Override
	public Mono<Void> uploadSource(RemoteHostedRepository hosting, CommitFileSet uploadRequest) {		
		log.info("Uploading source code. RepositoryHosting: {}. RepositoryUploadRequest: {}", hosting, uploadRequest);
		
		// The config is built before any request, so a wrong hosting type fails here with an
		// ApiFailureException thrown from this method.
		var context = toRepositoryContext(hosting, uploadRequest.getRepositoryId());
		// publishSource commits only when the repository has no branches or has just the upload
		// branch; otherwise the result is an error.
		return publishSource(context, uploadRequest)
				.doOnSuccess(v -> log.info("Source code was uploaded to {}", hosting));
	}

	@Override
	public Mono<RepositoryInfo> getRepositoryInfo(RemoteHostedRepository hosting, RepositoryQuery query) {
		log.debug("Getting information about repository. RepositoryHosting: {}. RepositoryInfoRequest: {}", hosting, query);
		
		var context = toRepositoryContext(hosting, query.getRepositoryId());
		// Fetches the project addressed by the query's repository path and maps it to
		// RepositoryInfo.
		return gitLabClient.getProject(context)
				.map(dtoMapper::toProjectInfo)
				.doOnNext(info -> log.debug("Information about repository was received. RepositoryHosting: {}, RepositoryInfoRequest: {}, RepositoryInfo: {}", hosting, query, info));
	}

	@Override
	public Flux<RepositoryInfo> searchRepositories(RemoteHostedRepository hosting, RepositorySearchQuery query) {
		log.debug("Searching repositories. RepositoryHosting: {}. RepositorySearchRequest: {}", hosting, query);
		
		var context = toRepositoryContext(hosting, query.getRepositoryId());
		// Passes the literal "projects" and the path of the query's repository id to the client;
		// each project returned is mapped to RepositoryInfo.
		return gitLabClient.searchProjects(context, "projects", query.getRepositoryId().getPath())
				.map(dtoMapper::toProjectInfo)
				.doOnNext(info -> log.debug("Information about repository was received. RepositoryHosting: {}, RepositorySearchRequest: {}, RepositoryInfo: {}", hosting, query, info));
	}

	@Override
	public Mono<RepositoryInfo> createRepository(RemoteHostedRepository hosting, RepositoryCreateCommand command) {
		log.info("Creating new repository. RepositoryHosting: {}. RepositoryCreateRequest: {}", hosting, command);
		// The success line is logged only when a RepositoryInfo is emitted. A failed README commit
		// still emits the project, so it is logged as created.
		return createRepositoryWithReadme(hosting, command)
				.doOnNext(info -> log.info("Repository was created. RepositoryHosting: {}. RepositoryInfo: {}", hosting, info));		
	}

	@Override
	public Flux<ByteBuffer> downloadArchive(RemoteHostedRepository hosting, RepositoryArchiveQuery query) {
		log.info("Downloading repository as archive. RepositoryHosting: {}. RepositoryArchiveDownloadRequest: {}", hosting, query);
		
		var context = toRepositoryContext(hosting, query.getRepositoryId());
		// Each DataBuffer chunk is exposed as a ByteBuffer. An archive stream that emits nothing
		// becomes SourceCodeNotProvidedException instead of completing empty.
		return gitLabClient.downloadArchive(context, query.getRef())
				.map(DataBuffer::asByteBuffer)
				.switchIfEmpty(Mono.error(new SourceCodeNotProvidedException(IMessageList.Messages::source_code_was_not_provided)));
	}
	
	@Override
	public Mono<Void> deleteRepository(RemoteHostedRepository hosting, RepositoryDeleteCommand command) {
		log.info("Deleting repository. RepositoryHosting: {}. RepositoryDeleteRequest {}", hosting, command);
		
		// toDeleteContext builds the same config as toRepositoryContext, using the command's
		// repository id.
		var context = toDeleteContext(hosting, command);
		return gitLabClient.deleteProject(context)
				.doOnSuccess(v -> log.info("Repository was deleted. RepositoryHosting: {}. RepositoryInfo: {}", hosting, command));
	}
	
	@Override
	public Mono<BranchMergeableInfo> getMergeableInfo(RemoteHostedRepository hosting, BranchMergeableQuery request) {
		log.debug("Getting mergeable info. RepositoryHosting: {}. BranchMergeableInfoRequest {}", hosting, request);
		
		var context = toRepositoryContext(hosting, request.getRepositoryId());
		// A summary of an opened merge request from source to target. It is used to look up an
		// existing one and to supply branch names for opening a new one.
		var existingMr = requestFactory.createOpenedMergeRequest(request.getSourceBranch(), request.getTargetBranch());
		return resolveMergeableInfo(context, existingMr)
				.doOnNext(info -> log.debug("Mergeable info was received. RepositoryHosting: {}, BranchMergeableInfo: {}", hosting, info));
	}
	
	@Override
	public Mono<Void> mergeBranches(RemoteHostedRepository hosting, BranchMergeRequest mergeRequest) {
		log.info("Merging branches. RepositoryHosting: {}, BranchMergeRequest: {}", hosting, mergeRequest);
		
		var context = toRepositoryContext(hosting, mergeRequest.getRepositoryId());
		// Steps: both branches must exist and differ, then an existing matching merge request is
		// reused or a new one is opened, then it is checked and accepted.
		return checkBranchesDiffer(context, mergeRequest.getSourceBranch(), mergeRequest.getTargetBranch())
				.map(branches -> requestFactory.createMergeRequest(branches.getT1(), branches.getT2()))
				.flatMap(mr -> findMergeRequest(context, mr)
						.switchIfEmpty(Mono.defer(() -> openMergeRequest(context, mr.getSourceBranch(), mr.getTargetBranch()))))
				.flatMap(mr -> mergeWithChecks(context, mr.getIid(), mergeRequest))
				.doOnSuccess(mr -> log.info("Branches were merged. RepositoryHosting: {}, BranchMergeRequest: {}, GitLabMergeRequestDto: {}", hosting, mergeRequest, mr))
				.flatMap(v -> Mono.empty());		
	}

	@Override
	public Flux<BranchInfo> getBranches(RemoteHostedRepository hosting, HostedRepositoryId repositoryId) {
		log.debug("Getting branches. RepositoryHosting: {}, RepositoryId: {}", hosting, repositoryId);
		
		var context = toRepositoryContext(hosting, repositoryId);
		// listAllBranches reads every page, so the Flux holds the branches from all pages, not
		// just the first.
		return listAllBranches(context)
				.map(dtoMapper::toBranchInfo);
	}

	@Override
	public Mono<BranchInfo> getBranch(RemoteHostedRepository hosting, BranchQuery query) {
		log.debug("Getting branch. RepositoryHosting: {}, BranchInfoRequest: {}", hosting, query);
		
		var context = toRepositoryContext(hosting, query.getRepositoryId());
		return gitLabClient.getBranch(context, query.getBranchName())
				.map(dtoMapper::toBranchInfo)
				.doOnNext(branch -> log.debug("Branch was received. RepositoryHosting: {}, BranchInfoRequest: {}, Branch: {}", hosting, query, branch));		
	}
	
	@Override
	public Mono<Void> deleteBranch(RemoteHostedRepository hosting, BranchDeleteCommand command) {
		log.info("Deleting branch. RepositoryHosting: {}, BranchDeleteRequest: {}", hosting, command);
		
		var context = toRepositoryContext(hosting, command.getRepositoryId());
		return gitLabClient.deleteBranch(context, command.getBranchName())
				.doOnSuccess(v -> log.info("Branch was deleted. RepositoryHosting: {}, BranchDeleteRequest: {}", hosting, command));
	}

	@Override
	public Mono<Void> deleteMergedBranches(RemoteHostedRepository hosting, HostedRepositoryId repositoryId) {
		log.info("Deleting merged branches. RepositoryHosting: {}, RepositoryId: {}", hosting, repositoryId);
		
		var context = toRepositoryContext(hosting, repositoryId);
		// Removes merged branches with one client call and no per-branch listing here.
		return gitLabClient.deleteMergedBranches(context)
				.doOnSuccess(v -> log.info("Merged branches were deleted. RepositoryHosting: {}, RepositoryId: {}", hosting, repositoryId));
	}

	@Override
	public Mono<BranchInfo> createBranch(RemoteHostedRepository hosting, BranchCreateCommand command) {
		log.info("Creating new branch. RepositoryHosting: {}, BranchCreateRequest: {}", hosting, command);
		
		var context = toRepositoryContext(hosting, command.getRepositoryId());
		// The command is mapped to a branch reference DTO; the created branch GitLab returns is
		// mapped back to BranchInfo.
		return gitLabClient.createBranch(context, dtoMapper.toBranchRef(command))
				.map(dtoMapper::toBranchInfo)
				.doOnNext(branch -> log.info("Branch was created. RepositoryHosting: {}, BranchCreateRequest: {}, Branch: {}", hosting, command, branch));		
	}
	
	@Override
	public Flux<DeployKeyInfo> getDeployKeys(RemoteHostedRepository hosting, HostedRepositoryId repositoryId) {
		log.debug("Getting deploy keys. RepositoryHosting: {}, RepositoryId: {}", hosting, repositoryId);
		
		var context = toRepositoryContext(hosting, repositoryId);
		// Pages through all deploy keys in the same way as listAllBranches.
		return listAllDeployKeys(context)
				.map(dtoMapper::toDeployKeyInfo);
	}
	
	@Override
	public Mono<DeployKeyInfo> getDeployKey(RemoteHostedRepository hosting, DeployKeyQuery query) {
		log.debug("Getting deploy key. RepositoryHosting: {}, DeployKeyInfoRequest: {}", hosting, query);
		
		var context = toRepositoryContext(hosting, query.getRepositoryId());
		return gitLabClient.getDeployKey(context, query.getKeyId())
				.map(dtoMapper::toDeployKeyInfo)
				.doOnNext(key -> log.debug("Deploy key was received. RepositoryHosting: {}, DeployKeyInfoRequest: {}, DeployKey: {}", hosting, query, key));
	}
	
	@Override
	public Mono<DeployKeyInfo> addDeployKey(RemoteHostedRepository hosting, DeployKeyAddCommand command) {
		log.info("Adding deploy key. RepositoryHosting: {}, DeployKeyAddRequest: {}", hosting, command);
		
		var context = toRepositoryContext(hosting, command.getRepositoryId());
		return gitLabClient.addDeployKey(context, dtoMapper.toDeployKey(command))
				.map(dtoMapper::toDeployKeyInfo)
				.doOnNext(key -> log.info("Deploy key was added. RepositoryHosting: {}, DeployKeyAddRequest: {}, DeployKey: {}", hosting, command, key));		
	}
	
	@Override
	public Mono<DeployKeyGenerateResponse> generateDeployKey(RemoteHostedRepository hosting, DeployKeyGenerateCommand command) {
		log.info("Generating new deploy key. RepositoryHosting: {}, DeployKeyGenerateRequest: {}", hosting, command);
		
		var context = toRepositoryContext(hosting, command.getRepositoryId());
		// The key pair is generated first with the default spec. Only then is its public part
		// registered, and the response is built from both the GitLab result and the pair.
		return keyPairProvider.generate(KeyPairSpec.defaults())
				.flatMap(keyPair -> createDeployKey(command, keyPair, context))
				.doOnNext(response -> log.info("Deploy key was generated. RepositoryHosting: {}, DeployKeyGenerateRequest: {}, DeployKeyGenerateResponse: {}",
				hosting, command, response));
	}
	
	@Override
	public Mono<Void> deleteDeployKey(RemoteHostedRepository hosting, DeployKeyDeleteCommand command) {
		log.info("Deleting deploy key. RepositoryHosting: {}, DeployKeyDeleteRequest: {}", hosting, command);
		
		var context = toRepositoryContext(hosting, command.getRepositoryId());
		return gitLabClient.deleteDeployKey(context, command.getKeyId())
				.doOnSuccess(v -> log.info("Deploy key was deleted. RepositoryHosting: {}, DeployKeyDeleteRequest: {}", hosting, command));
	}
	
	@Override
	public Flux<Tag> getTags(RemoteHostedRepository hosting, HostedRepositoryId repositoryId) {
		log.debug("Getting tags. RepositoryHosting: {}, RepositoryId: {}", hosting, repositoryId);
		
		var context = toRepositoryContext(hosting, repositoryId);
		// A single listTags call with no page loop, unlike branches and deploy keys.
		return gitLabClient.listTags(context)
				.map(dtoMapper::toTagInfo);
	}
	
	@Override
	public Mono<Tag> createTag(RemoteHostedRepository hosting, TagCreation creation) {
		log.info("Creating tag. RepositoryHosting: {}, TagCreateRequest: {}", hosting, creation);
		
		var context = toRepositoryContext(hosting, creation.getRepositoryId());
		// Maps the TagCreation to a GitLab tag request, then maps the created tag back to a Tag.
		return gitLabClient.createTag(context, dtoMapper.toTagCreate(creation))
				.map(dtoMapper::toTagInfo)
				.doOnNext(tag -> log.info("Tag was created. RepositoryHosting: {}, TagCreateRequest: {}, Tag: {}", hosting, creation, tag));		
	}
	
	@Override
	public Mono<Void> deleteTag(RemoteHostedRepository hosting, TagRemoval removal) {
		log.info("Deleting tag. RepositoryHosting: {}, TagDeleteRequest: {}", hosting, removal);
		
		var context = toRepositoryContext(hosting, removal.getRepositoryId());
		return gitLabClient.deleteTag(context, removal.getTagName())
				.doOnSuccess(v -> log.info("Tag was deleted.  RepositoryHosting: {}, TagDeleteRequest: {}", hosting, removal));		
	}

	@Override
	public HostingType getHostingType() {
		return HostingType.GITLAB;
	}
	
	private Mono<DeployKeyGenerateResponse> createDeployKey(DeployKeyGenerateCommand request, SshKeyPair keypair, GitLabConfig context) {
		// toDeployKeyWithSecret builds the upload from the command and the generated pair. The
		// response is then built from the stored key plus the same pair.
		return gitLabClient.addDeployKey(context, dtoMapper.toDeployKeyWithSecret(request, keypair))
				.map(result -> dtoMapper.toDeployKeyGenerateResponse(result, keypair));
	}
	
	/**
	 * Fails in two ways: a hosting whose type is not GITLAB, and a GitLab hosting whose
	 * credentials are not an API-key holder. Both throw ApiFailureException at once.
	 */
	private GitLabConfig toRepositoryContext(RemoteHostedRepository hosting, HostedRepositoryId repositoryId) {
		if (hosting.getType() != HostingType.GITLAB) {
			throw new ApiFailureException(() -> IMessageList.Messages.unsupported_hosting_type(hosting.getType().name()));
		}
		
		var credentials = hosting.getCredentials();
		// Pattern matching binds the credentials as an ApiKeyHolder; the config carries the
		// hosting URL, that key and the repository path.
		if (credentials instanceof ApiKeyCredentials.ApiKeyHolder apiKey) {
			return new GitLabConfig(hosting.getUrl(), apiKey.getApiKey(), repositoryId.getPath());			
		}
		
		// Reuses the unsupported_hosting_type message, filled with the credential class's simple
		// name instead of a hosting type.
		throw new ApiFailureException(() -> IMessageList.Messages.unsupported_hosting_type(credentials.getClass().getSimpleName()));
	}		
	
	private GitLabConfig toCreateContext(RemoteHostedRepository hosting, RepositoryCreateCommand command) {
		return toRepositoryContext(hosting, command.getRepositoryId());
	}

	private GitLabConfig toDeleteContext(RemoteHostedRepository hosting, RepositoryDeleteCommand command) {
		return toRepositoryContext(hosting, command.getRepositoryId());
	}

	/**
	 * Mono.zip needs both branches; if either lookup completes empty, the whole result is empty.
	 * Each fallback is deferred so it runs only when the earlier step gave nothing. Identical
	 * heads yield NO_CHANGES, then a current existing merge request is polled, then a new one is
	 * opened and polled.
	 */
	private Mono<BranchMergeableInfo> resolveMergeableInfo(GitLabConfig context, MergeRequestSummary mergeRequest) {
		return Mono.zip(
						gitLabClient.getBranch(context, mergeRequest.getSourceBranch()),
						gitLabClient.getBranch(context, mergeRequest.getTargetBranch())
				)
				.flatMap(branches -> 
						compareBranches(branches.getT1(), branches.getT2())
								.switchIfEmpty(Mono.defer(() -> existingMergeableInfo(context, mergeRequest, branches.getT1())))
								.switchIfEmpty(Mono.defer(() -> fallbackMergeableInfo(context, mergeRequest)))
				);
	}

	/**
	 * Opens a fresh merge request and polls it with up to eight repeats before reporting whatever
	 * status it then has.
	 */
	private Mono<BranchMergeableInfo> fallbackMergeableInfo(GitLabConfig context, MergeRequestSummary mergeRequest) {
		return openMergeRequest(context, mergeRequest.getSourceBranch(), mergeRequest.getTargetBranch())
				.flatMap(mr -> waitForMergeable(context, mr.getIid(), 8));
	}

	/**
	 * Empty when no matching merge request exists or when keepIfCurrent deleted a stale one; the
	 * caller's switchIfEmpty then moves on to the fallback. singleOrEmpty in findMergeRequest
	 * errors if more than one matches.
	 */
	private Mono<BranchMergeableInfo> existingMergeableInfo(GitLabConfig context, MergeRequestSummary mergeRequest, Branch source){
		return findMergeRequest(context, mergeRequest)
				.map(MergeRequest::getIid)
				.flatMap(iid -> keepIfCurrent(context, iid, source))
				.flatMap(mr -> waitForMergeable(context, mr.getIid(), 8));
	}
	
	// Keeps the merge request only if it is based on the current head of the branch, otherwise deletes it
	private Mono<MergeRequest> keepIfCurrent(GitLabConfig context, int iid, Branch current) {
		// Current means the diff's base and start SHAs are equal and its head SHA equals the
		// source branch's latest commit id. For example, a head of abc against a branch now at def
		// makes it stale.
		return getMergeRequest(context, iid)
				.flatMap(mr -> {
					var diffRefs = mr.getDiffRefs();
					if (Objects.equals(diffRefs.getBaseSha(), diffRefs.getStartSha()) 
								&& Objects.equals(diffRefs.getHeadSha(), current.getCommit().getId())) {
						return Mono.just(mr);
					}
				
					// A stale merge request is deleted and the result completes empty, so the
					// fallback path opens a new one for the current heads.
					return gitLabClient.deleteMergeRequest(context, mr.getIid())
							.then(Mono.empty());
				});
	}
	
	/**
	 * Decides only the no-change case. If source and target both point at commit abc, the result
	 * is NO_CHANGES; if they differ, it is empty and the caller must ask GitLab.
	 */
	private Mono<BranchMergeableInfo> compareBranches(Branch source, Branch target) {
		if (Objects.equals(source.getCommit().getId(), target.getCommit().getId())) {
			return Mono.just(BranchMergeableInfo.builder()
					.sourceBranch(source.getName())
					.targetBranch(target.getName())
					.status(MergeStatus.NO_CHANGES)
					.build());
		}
		
		return Mono.empty();
	}
	
	private Mono<MergeRequest> openMergeRequest(GitLabConfig context, String source, String target) {
		var mergeSpec = requestFactory.createMergeSpec(source, target);
		return gitLabClient.createMergeRequest(context, mergeSpec);
	}
	
	private Mono<MergeRequest> findMergeRequest(GitLabConfig context, MergeRequestSummary mergeRequest) {
		// singleOrEmpty gives empty for zero matches, the match for one, and an error for two or
		// more.
		return gitLabClient.listMergeRequests(context, mergeRequest).singleOrEmpty();	
	}
	
	private Mono<MergeRequest> getMergeRequest(GitLabConfig context, int iid) {
		return gitLabClient.getMergeRequest(context, iid);
	}
			
	/**
	 * Mono.defer re-fetches the merge request on every repeat. The filter turns a non-mergeable
	 * status into empty, which triggers a repeat after 300 ms. With times 8 that is up to nine
	 * fetches and about 2.4 s of waiting. Afterwards one more fetch returns the status unfiltered,
	 * so a non-mergeable result is still reported.
	 */
	private Mono<BranchMergeableInfo> waitForMergeable(GitLabConfig context, int iid, int times) {
        return Mono.defer(() -> getMergeRequest(context, iid))
                .map(dtoMapper::toMergeableInfo)
				.filter(BranchMergeableInfo::isMergeable)
				.repeatWhenEmpty(Repeat.times(times).fixedBackoff(Duration.ofMillis(300)))				
				.switchIfEmpty(getMergeRequest(context, iid).map(dtoMapper::toMergeableInfo));
	}
	
	/**
	 * Resolves to both branches unless their heads are the same commit, which fails with
	 * BranchNotFoundException. If either branch lookup is empty, the zip is empty and
	 * mergeBranches completes without merging.
	 */
	private Mono<Tuple2<Branch, Branch>> checkBranchesDiffer(GitLabConfig context, String source, String target) {
		return Mono.zip(
					gitLabClient.getBranch(context, source),
					gitLabClient.getBranch(context, target)
				).flatMap(branches ->
					compareBranches(branches.getT1(), branches.getT2()).flatMap(match -> {
						if (match.getStatus() == MergeStatus.NO_CHANGES) {
							return Mono.error(new BranchNotFoundException(() -> IMessageList.Messages.branches_do_not_have_any_changes(match.getSourceBranch(), match.getTargetBranch())));
						}					
						
						return Mono.just(branches);						
					}).switchIfEmpty(Mono.just(branches)) 
				);
	}
	
	/**
	 * With times 1 this fetches the merge request up to twice, 300 ms apart, plus one final
	 * unfiltered fetch, then branches on the status found.
	 */
	private Mono<MergeRequest> mergeWithChecks(GitLabConfig context, int iid, BranchMergeRequest mergeRequest) {
		return waitForMergeable(context, iid, 1).flatMap(mr -> {						
				if (mr.getStatus() == MergeStatus.MERGEABLE) {
					// Accepts at once. A ConflictException raised by the accept call is mapped to
					// an InvalidTokenException carrying the conflict message.
					return gitLabClient.acceptMergeRequest(context, iid, dtoMapper.toBranchMerge(mergeRequest))
								.onErrorMap(
										ConflictException.class::isInstance, 
										err -> new InvalidTokenException(() -> IMessageList.Messages.branches_cannot_be_merged_due_to_conflicts(mr.getSourceBranch(), mr.getTargetBranch()))
								);									
				}
				
				if (mr.getStatus() == MergeStatus.NO_CHANGES) {
					// GitLab reports nothing to merge, so this fails with the same error used when
					// the branch heads are equal.
					return Mono.error(new BranchNotFoundException(() -> IMessageList.Messages.branches_do_not_have_any_changes(mr.getSourceBranch(), mr.getTargetBranch())));
				}
				
				if (mr.getStatus() == MergeStatus.CONFLICTS) {
					// Rejected before calling accept, with the same error type and message as a
					// conflict raised by the accept call.
					return Mono.error(new InvalidTokenException(() -> IMessageList.Messages.branches_cannot_be_merged_due_to_conflicts(mr.getSourceBranch(), mr.getTargetBranch())));
				}
						
				// any other state: attempt the merge anyway
				return gitLabClient.acceptMergeRequest(context, iid, dtoMapper.toBranchMerge(mergeRequest))
						.onErrorMap(
								ConflictException.class::isInstance, 
								err -> new InvalidTokenException(() -> IMessageList.Messages.branches_cannot_be_merged_due_to_conflicts(mr.getSourceBranch(), mr.getTargetBranch()))
						);
		});
	}	

	/**
	 * Collects every page of branches into one list so the emptiness check sees the whole
	 * repository.
	 */
	private Mono<Void> publishSource(GitLabConfig context, CommitFileSet uploadRequest) {
		return listAllBranches(context)
				.collectList()						
				.flatMap(list -> uploadIfEmpty(context, uploadRequest, list));
	}	

	/**
	 * Fetches page 1 first to read its paging data, then requests pages 2 through getTotalPages().
	 * For example, a getTotalPages() of 4 requests pages 2, 3 and 4. concat keeps page 1 first, but
	 * flatMap may emit the later pages in any order. A value of 1 requests no further pages. It
	 * must not be below 1, since Flux.range rejects a negative count.
	 */
	private Flux<Branch> listAllBranches(GitLabConfig context) {
		return gitLabClient.listBranches(context, 1)
				.flatMapMany(firstPage -> Flux.concat(
						Mono.just(firstPage), // the first page was already received to get pagination settings
						Flux.range(2, firstPage.getTotalPages() - 1).flatMap(i -> gitLabClient.listBranches(context, i)))
				)
				.flatMapIterable(PagedList::getItems);
	}
	
	/**
	 * Same paging scheme as listAllBranches; a total page count of 1 fetches only the first page.
	 */
	private Flux<DeployKeyDetails> listAllDeployKeys(GitLabConfig context) {
		return gitLabClient.listDeployKeys(context, 1)
				.flatMapMany(firstPage -> Flux.concat(
						Mono.just(firstPage), // the first page was already received to get pagination settings
						Flux.range(2, firstPage.getTotalPages() - 1).flatMap(i -> gitLabClient.listDeployKeys(context, i)))
				)
				.flatMapIterable(PagedList::getItems);
	}
	
	/**
	 * Commits the upload as a single commit built from the file set, or fails with
	 * repository_must_be_empty.
	 */
	private Mono<Void> uploadIfEmpty(GitLabConfig context, CommitFileSet uploadRequest, List<Branch> branches) {
		if (isRepositoryEmpty(uploadRequest, branches)) {
			var commit = dtoMapper.toUploadCommit(uploadRequest);
			return gitLabClient.createCommit(context, commit);
		}
				
		return Mono.error(new ApiFailureException(IMessageList.Messages::repository_must_be_empty));
	}

	/**
	 * Empty means no branches, or exactly one branch whose name equals the upload branch. For
	 * example, [main] with upload branch main gives true; [main, dev] or [dev] gives false.
	 */
	private boolean isRepositoryEmpty(CommitFileSet uploadRequest, List<Branch> branches) {
		return branches.isEmpty()
				|| branches.size() == 1 && 
					Objects.equals(branches.get(0).getName(), uploadRequest.getBranch());
	}
		
	private Mono<RepositoryInfo> createRepositoryWithReadme(RemoteHostedRepository hosting, RepositoryCreateCommand command) {
		// The create context is addressed by the command's repository path, while the README
		// commit below addresses the new project by its id.
		var context = toCreateContext(hosting, command);
		var project = dtoMapper.toProjectCreate(command);
		return gitLabClient.createProject(context, project)				
				.flatMap(result -> {
					// The numeric project id returned by GitLab, as a string, is used as the
					// repository path, so the commit goes to the project just created.
					var ctx = toRepositoryContext(hosting, new HostedRepositoryId(String.valueOf(result.getId())));
					var readme = dtoMapper.toInitialCommit(command);
					return gitLabClient.createCommit(ctx, readme)
							.thenReturn(result)
							.onErrorResume(Exception.class, error -> {
								log.error("Failed to commit readme. project {} ", result.getId(), error);
								return Mono.just(result);
							});
				})
				.map(dtoMapper::toProjectInfo);
	}

}
