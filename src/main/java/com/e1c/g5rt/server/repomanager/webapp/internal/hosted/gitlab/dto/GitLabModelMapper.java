package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto;

import com.e1c.chassis.gears.base.GearsStrings;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchCreateRequest;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchMergeRequest;
import com.e1c.g5rt.server.repomanager.app.api.hosted.CommitFileSet;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyAddCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.DeployKeyGenerateCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedBranch;
import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedDeployKey;
import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedMergeRequest;
import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedMergeRequest.MergeStatus;
import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedTag;
import com.e1c.g5rt.server.repomanager.app.api.hosted.PipelineStatus;
import com.e1c.g5rt.server.repomanager.app.api.hosted.ProjectInfo;
import com.e1c.g5rt.server.repomanager.app.api.hosted.ProjectMember;
import com.e1c.g5rt.server.repomanager.app.api.hosted.RepositoryCreateCommand;
import com.e1c.g5rt.server.repomanager.app.api.hosted.TagCreation;
import com.e1c.g5rt.server.repomanager.app.api.secret.SecretValue;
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
	public HostedBranch toBranch(Branch branch) {
		// toPipelineStatus reads the branch commit without a null check, so the branch must carry
		// a commit.
		Preconditions.checkArgument(branch != null, "gitLabBranchDto must not be null");
		return HostedBranch.named(branch.getName())
				.merged(branch.isMerged())
				.protectedBranch(branch.isProtectedBranch())
				.canPush(branch.isCanPush())
				.pipelineStatus(toPipelineStatus(branch.getCommit()))
				.build();
	}

	public BranchRef toBranchRef(BranchCreateRequest request) {
		Preconditions.checkArgument(request != null, "branchCreateRequest must not be null");
		return new BranchRef(request.getBranch(), request.getRef());
	}

	public HostedDeployKey toHostedDeployKey(DeployKeyDetails details) {
		Preconditions.checkArgument(details != null, "gitLabCommitDto must not be null");
		return HostedDeployKey.id(details.getId())
				.title(details.getTitle())
				.key(details.getKey())
				.createdAt(details.getCreatedAt())
				.canPush(details.isCanPush())
				.build();
	}

	/**
	 * Neither argument is null-checked here. The secret bytes are decoded as UTF-8 and become the
	 * key text sent with the title and push flag.
	 */
	public DeployKey toDeployKeyWithSecret(DeployKeyGenerateCommand command, SecretValue secret) {
		return new DeployKey(command.getTitle(), new String(secret.getBytes(), StandardCharsets.UTF_8),
				command.isCanPush());
	}

	/**
	 * The access level comes from the secret. Id, title, push flag and creation time come from the
	 * GitLab key details.
	 */
	public ProjectMember toProjectMember(DeployKeyDetails details, SecretValue secret) {
		return ProjectMember.id(details.getId())
				.canPush(details.isCanPush())
				.title(details.getTitle())
				.createdAt(details.getCreatedAt())
				.accessLevel(secret.getAccessLevel())
				.build();
	}

	public DeployKey toDeployKey(DeployKeyAddCommand command) {
		Preconditions.checkArgument(command != null, "deployKeyAddRequest must not be null");
		return new DeployKey(command.getTitle(), command.getKey(), command.isCanPush());
	}

	public HostedTag toTag(TagDto tag) {
		Preconditions.checkArgument(tag != null, "gitLabTag must not be null");
		return HostedTag.named(tag.getName())
				.message(tag.getMessage())
				.target(tag.getTarget())
				.commit(toPipelineStatus(tag.getCommit()))
				.build();
	}

	public TagCreateDto toTagCreate(TagCreation creation) {
		Preconditions.checkArgument(creation != null, "tagCreateRequest must not be null");
		return new TagCreateDto(creation.getTagName(), creation.getRef(), creation.getMessage());
	}

	public ProjectCreateDto toProjectCreate(RepositoryCreateCommand command) {
		Preconditions.checkArgument(command != null, "repositoryCreateRequest must not be null");
		// A README is requested only when the default branch is null or empty. With a named
		// branch, toInitialCommit builds the README commit for that branch instead.
		final boolean initializeWithReadme = GearsStrings.isNullOrEmpty(command.getDefaultBranch());
		return new ProjectCreateDto(command.getRepositoryId().getName(), command.getDefaultBranch(), initializeWithReadme);
	}

	public CommitRequest toInitialCommit(RepositoryCreateCommand command) {
		Preconditions.checkArgument(command != null, "repositoryCreateRequest must not be null");
		// The title is a format argument, not part of the pattern, so braces or quotes in it are
		// not interpreted. Title "Demo" gives "# Demo", and a null title gives "# null".
		final CommitAction action = CommitAction.createTextFile("README.md",
				MessageFormat.format("# {0}", command.getTitle()));
		// Author name and email are left null, and the commit goes to the command's default
		// branch.
		return CommitRequest.create(null, null, command.getDefaultBranch(), "Initial commit", List.of(action));
	}

	public ProjectInfo toProjectInfo(ProjectInfoDto info) {
		Preconditions.checkArgument(info != null, "gitLabProjectInfoDto must not be null");
		// The numeric GitLab id becomes a string, e.g. 42 gives "42".
		return ProjectInfo.repositoryId(wrapPath(info.getPathWithNamespace()))
				.id(String.valueOf(info.getId()))
				.httpUrl(info.getHttpUrlToRepo())
				.sshUrl(info.getSshUrlToRepo())
				.build();
	}

	public CommitRequest toUploadCommit(CommitFileSet fileSet) {
		Preconditions.checkArgument(fileSet != null, "repositoryUploadRequest must not be null");
		// Only entries that match a prefix are included. Map order is unspecified, so the order of
		// the actions is too.
		final Map<String, String> files = zipConverter.encodeEntries(fileSet);
		final List<CommitAction> actions = files.entrySet().stream()
				.map(entry -> CommitAction.createBase64File(entry.getKey(), entry.getValue()))
				.collect(Collectors.toList());
		return CommitRequest.create(fileSet.getAuthorName(), fileSet.getAuthorEmail(), fileSet.getBranch(),
				fileSet.getCommitMessage(), actions);
	}

	public MergeRequestAcceptOptions toBranchMerge(BranchMergeRequest request) {
		Preconditions.checkArgument(request != null, "branchMergeRequest must not be null");
		// The last two options are always false and null, whatever the request holds.
		return new MergeRequestAcceptOptions(request.getMergeCommitMessage(),
				request.getSquashCommitMessage(), request.isSquash(), request.isRemoveSourceBranch(),
				false, null);
	}

	public HostedMergeRequest toMergeRequest(MergeRequest request) {
		Preconditions.checkArgument(request != null, "mergeRequestDto must not be null");
		return HostedMergeRequest.builder()
				.sourceBranch(request.getSourceBranch())
				.targetBranch(request.getTargetBranch())
				.mergeStatus(mergeStatus(request))
				.build();
	}

	//-- Private methods ----------------------------------------------------------------------------------------------
	private MergeStatus mergeStatus(MergeRequest request) {
		// Equal base and head SHAs mean the source adds nothing, which wins over any status GitLab
		// reports. Missing diff refs fall through to the status mapping.
		final DiffRefs diffRefs = request.getDiffRefs();
		if (diffRefs != null && Objects.equals(diffRefs.getBaseSha(), diffRefs.getHeadSha())) {
			return MergeStatus.NOTHING_TO_MERGE;
		}
		final com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.MergeRequest.MergeStatus status
				= MergeRequest.MergeStatus.fromValue(request.getMergeStatus());
		// A pending recheck is reported as CHECKING. Any value not listed maps to UNKNOWN.
		switch (status) {
		case UNCHECKED:
			return MergeStatus.UNCHECKED;
		case CHECKING:
		case CANNOT_BE_MERGED_RECHECK:
			return MergeStatus.CHECKING;
		case CAN_BE_MERGED:
			return MergeStatus.CAN_BE_MERGED;
		case CANNOT_BE_MERGED:
			return MergeStatus.CANNOT_BE_MERGED;
		default:
			return MergeStatus.UNKNOWN;
		}
	}

	/**
	 * The commit must be non-null, since it is dereferenced at once.
	 */
	private PipelineStatus toPipelineStatus(Commit commit) {
		return PipelineStatus.sha(commit.getId())
				.authorEmail(commit.getAuthorEmail())
				.authorName(commit.getAuthorName())
				.authoredDate(commit.getAuthoredDate())
				.committedDate(commit.getCommittedDate())
				.committerEmail(commit.getCommitterEmail())
				.committerName(commit.getCommitterName())
				.message(commit.getMessage())
				.build();
	}

	/**
	 * The path is used as is, e.g. "group/project", with no normalisation.
	 */
	private HostedRepositoryId wrapPath(String path) {
		return new HostedRepositoryId(path);
	}
}
