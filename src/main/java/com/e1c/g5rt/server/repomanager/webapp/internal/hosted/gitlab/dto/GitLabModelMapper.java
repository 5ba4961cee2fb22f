/*
 * Converts GitLab REST responses for branches, tags, deploy keys, projects and merge requests into
 * application models built through their builders, and turns application commands into GitLab
 * request DTOs. Every public method except toDeployKeyWithSecret and toDeployKeyGenerateResponse
 * rejects a null argument with IllegalArgumentException via Preconditions. The only state is the
 * injected ZipToBase64Converter, which toUploadCommit uses to turn a zipped file set into base64
 * file actions. toProjectCreate and toInitialCommit read the same RepositoryCreateCommand: one
 * builds the project request and the other builds a README commit on the default branch.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto;

import com.e1c.chassis.gears.base.GearsStrings;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchCreateCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchMergeRequest;
import com.e1c.g5rt.server.repomanager.app.api.hosted.CommitFileSet;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyAddCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyGenerateCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchInfo;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchMergeableInfo;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchMergeableInfo.MergeStatus;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyGenerateResponse;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyInfo;
import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryCreateCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryInfo;
import com.e1c.g5rt.server.repomanager.app.api.hosted.Tag;
import com.e1c.g5rt.server.repomanager.app.api.hosted.TagCreation;
import com.e1c.g5rt.server.repomanager.app.api.secret.SshKeyPair;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.CommitRequest.CommitAction;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.MergeRequest.DiffRefs;
import com.google.common.base.Preconditions;

import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Maps between GitLab API DTO and application models.
 *
 */
@Component("RepoManager.v1.GitLabModelMapper")
public final class GitLabModelMapper {

	//-- Properties ---------------------------------------------------------------------------------------------------
	@Autowired
	private ZipToBase64Converter zipConverter;

	//-- Public methods -----------------------------------------------------------------------------------------------
	public BranchInfo toBranchInfo(Branch branch) {
		// toCommit reads the branch commit without a null check, so the branch must carry
		// a commit.
		Preconditions.checkArgument(branch != null, "gitLabBranchDto must not be null");
		// Name and flags are copied one to one, and the nested GitLab commit goes through
		// toCommit.
		return BranchInfo.named(branch.getName())
				.merged(branch.isMerged())
				.protectedBranch(branch.isProtectedBranch())
				.canPush(branch.isCanPush())
				.commit(toCommit(branch.getCommit()))
				.build();
	}

	public BranchRef toBranchRef(BranchCreateCommand request) {
		Preconditions.checkArgument(request != null, "branchCreateRequest must not be null");
		// The branch name and ref are copied unchanged into the GitLab branch DTO.
		return new BranchRef(request.getBranch(), request.getRef());
	}

	public DeployKeyInfo toDeployKeyInfo(DeployKeyDetails details) {
		Preconditions.checkArgument(details != null, "gitLabCommitDto must not be null");
		return DeployKeyInfo.id(details.getId())
				.title(details.getTitle())
				.key(details.getKey())
				.createdAt(details.getCreatedAt())
				.canPush(details.isCanPush())
				.build();
	}

	/**
	 * There is no null check here, so a null command or key pair fails with NullPointerException
	 * at its first getter. The public key bytes are decoded as UTF-8 to give the key text sent to
	 * GitLab.
	 */
	public DeployKey toDeployKeyWithSecret(DeployKeyGenerateCommand command, SshKeyPair keyPair) {
		return new DeployKey(command.getTitle(), new String(keyPair.getPublicKey(), StandardCharsets.UTF_8),
				command.isCanPush());
	}

	/**
	 * The private key comes from the key pair. Id, title, push flag and creation time come from the
	 * GitLab key details.
	 */
	public DeployKeyGenerateResponse toDeployKeyGenerateResponse(DeployKeyDetails details, SshKeyPair keyPair) {
		// There are no null checks here either. The key pair must be the one whose public half
		// went into toDeployKeyWithSecret, so that the returned private key matches the key GitLab
		// registered.
		return DeployKeyGenerateResponse.id(details.getId())
				.canPush(details.isCanPush())
				.title(details.getTitle())
				.createdAt(details.getCreatedAt())
				.privateKey(keyPair.getPrivateKey())
				.build();
	}

	public DeployKey toDeployKey(DeployKeyAddCommand command) {
		Preconditions.checkArgument(command != null, "deployKeyAddRequest must not be null");
		// The key text is passed through unchanged, unlike generated keys, whose public key bytes
		// are decoded first.
		return new DeployKey(command.getTitle(), command.getKey(), command.isCanPush());
	}

	public Tag toTagInfo(TagDto tag) {
		Preconditions.checkArgument(tag != null, "gitLabTag must not be null");
		// Only name, message, target and commit are carried over; the protected flag and release
		// info of TagDto are dropped.
		return Tag.named(tag.getName())
				.message(tag.getMessage())
				.target(tag.getTarget())
				.commit(toCommit(tag.getCommit()))
				.build();
	}

	public TagCreateDto toTagCreate(TagCreation creation) {
		Preconditions.checkArgument(creation != null, "tagCreateRequest must not be null");
		return new TagCreateDto(creation.getTagName(), creation.getRef(), creation.getMessage());
	}

	public ProjectCreateDto toProjectCreate(RepositoryCreateCommand command) {
		Preconditions.checkArgument(command != null, "repositoryCreateRequest must not be null");
		// The README flag is set only when no default branch is given. With "main" it is false,
		// and the README comes from toInitialCommit instead; with null or "" it is true.
		final boolean initializeWithReadme = GearsStrings.isNullOrEmpty(command.getDefaultBranch());
		// The project name comes from the repository id's name, not from the title.
		return new ProjectCreateDto(command.getRepositoryId().getName(), command.getDefaultBranch(), initializeWithReadme);
	}

	public CommitRequest toInitialCommit(RepositoryCreateCommand command) {
		Preconditions.checkArgument(command != null, "repositoryCreateRequest must not be null");
		// The README content is "# " followed by the title, so the title "Demo" gives "# Demo" and
		// a null title gives "# null".
		final CommitAction action = CommitAction.createTextFile("README.md",
				MessageFormat.format("# {0}", command.getTitle()));
		// Author email and name are passed as null. The commit targets the default branch, which
		// toProjectCreate left uninitialised when a branch was given.
		return CommitRequest.create(null, null, command.getDefaultBranch(), "Initial commit", List.of(action));
	}

	public RepositoryInfo toProjectInfo(ProjectInfoDto info) {
		Preconditions.checkArgument(info != null, "gitLabProjectInfoDto must not be null");
		// path_with_namespace becomes the repository id, and the numeric GitLab id becomes a
		// string, so 42 gives "42".
		return RepositoryInfo.repositoryId(wrapPath(info.getPathWithNamespace()))
				.id(String.valueOf(info.getId()))
				.httpUrl(info.getHttpUrlToRepo())
				.sshUrl(info.getSshUrlToRepo())
				.build();
	}

	public CommitRequest toUploadCommit(CommitFileSet fileSet) {
		Preconditions.checkArgument(fileSet != null, "repositoryUploadRequest must not be null");
		final Map<String, String> files = zipConverter.encodeEntries(fileSet);
		// Each committable zip entry becomes a base64 create-file action. The order follows
		// HashMap iteration, so actions have no fixed order.
		final List<CommitAction> actions = files.entrySet().stream()
				.map(entry -> CommitAction.createBase64File(entry.getKey(), entry.getValue()))
				.collect(Collectors.toList());
		return CommitRequest.create(fileSet.getAuthorEmail(), fileSet.getAuthorName(), fileSet.getBranch(),
				fileSet.getCommitMessage(), actions);
	}

	public MergeRequestAcceptOptions toBranchMerge(BranchMergeRequest request) {
		Preconditions.checkArgument(request != null, "branchMergeRequest must not be null");
		// The last two constructor arguments are always false and null; only the messages and the
		// squash and remove-source-branch flags come from the request.
		return new MergeRequestAcceptOptions(request.getMergeCommitMessage(),
				request.getSquashCommitMessage(), request.isSquash(), request.isRemoveSourceBranch(),
				false, null);
	}

	public BranchMergeableInfo toMergeableInfo(MergeRequest request) {
		Preconditions.checkArgument(request != null, "mergeRequestDto must not be null");
		return BranchMergeableInfo.builder()
				.sourceBranch(request.getSourceBranch())
				.targetBranch(request.getTargetBranch())
				.status(mergeStatus(request))
				.build();
	}

	//-- Private methods ----------------------------------------------------------------------------------------------
	private MergeStatus mergeStatus(MergeRequest request) {
		// Equal base and head SHAs mean the source adds nothing over the target, so this returns
		// NO_CHANGES before GitLab's merge status is read. Two null SHAs also count as equal. A
		// null diffRefs skips this check.
		final DiffRefs diffRefs = request.getDiffRefs();
		if (diffRefs != null && Objects.equals(diffRefs.getBaseSha(), diffRefs.getHeadSha())) {
			return MergeStatus.NO_CHANGES;
		}
		// The raw GitLab status string is parsed into the DTO enum and then mapped to the
		// application enum below.
		final MergeRequest.MergeStatus status = MergeRequest.MergeStatus.fromValue(request.getMergeStatus());
		// A pending recheck is reported as CHECKING. Any value not listed maps to INTERNAL.
		switch (status) {
		case UNCHECKED:
			return MergeStatus.UNCHECKED;
		case CHECKING:
		case CANNOT_BE_MERGED_RECHECK:
			return MergeStatus.CHECKING;
		case CAN_BE_MERGED:
			return MergeStatus.MERGEABLE;
		case CANNOT_BE_MERGED:
			return MergeStatus.CONFLICTS;
		default:
			return MergeStatus.INTERNAL;
		}
	}

	/**
	 * There is no null check, so a null commit throws NullPointerException. The GitLab commit id
	 * becomes the sha, and the remaining fields are copied unchanged.
	 */
	private com.e1c.g5rt.server.repomanager.app.api.hosted.Commit toCommit(Commit commit) {
		return com.e1c.g5rt.server.repomanager.app.api.hosted.Commit.sha(commit.getId())
				.authorEmail(commit.getAuthorEmail())
				.authorName(commit.getAuthorName())
				.authoredDate(commit.getAuthoredDate())
				.committedDate(commit.getCommittedDate())
				.committerEmail(commit.getCommitterEmail())
				.committerName(commit.getCommitterName())
				.message(commit.getMessage())
				.build();
	}

	private HostedRepositoryId wrapPath(String path) {
		return new HostedRepositoryId(path);
	}
}
