/*
 * Builds merge-request value objects from branch names. It produces either a creation spec with a
 * generated title, or a summary that is opened and mergeable. For Branch objects,
 * createMergeRequest takes their names and hands them to createOpenedMergeRequest, which calls the
 * private builder with fixed state values. Every public method checks its arguments for null
 * before building anything, so invalid input fails before any object exists. The class holds no
 * fields, so a single Spring instance can serve all callers.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab;

import com.e1c.chassis.gears.base.GearsPreconditions;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.Branch;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.MergeRequestCreate;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.MergeRequestSummary;

import java.text.MessageFormat;

import org.springframework.stereotype.Component;

@Component("RepoManager.GitLabDataFactory")
public class GitLabDataFactory
{

	/**
	 * The title is built by MessageFormat from the two names. For example, source "feature" and
	 * target "main" give "Merging feature to main".
	 */
	public MergeRequestCreate createMergeSpec(String sourceBranch, String targetBranch)
	{
		GearsPreconditions.checkArgument( //
			(sourceBranch != null), "sourceBranch must not be null");
		GearsPreconditions.checkArgument( //
			(targetBranch != null), "targetBranch must not be null");
		return new MergeRequestCreate( //
			sourceBranch, //
			targetBranch, //
			MessageFormat.format("Merging {0} to {1}", sourceBranch, targetBranch));
	}

	public MergeRequestSummary createMergeRequest(Branch sourceBranch, Branch targetBranch)
	{
		GearsPreconditions.checkArgument( //
			(sourceBranch != null), "sourceBranch must not be null");
		GearsPreconditions.checkArgument( //
			(targetBranch != null), "targetBranch must not be null");
		// Only the names are read from the Branch objects. The called method checks those names
		// for null again before building.
		return createOpenedMergeRequest(sourceBranch.getName(), targetBranch.getName());
	}

	/**
	 * The result always has the state "opened" and mergeable set to true.
	 */
	public MergeRequestSummary createOpenedMergeRequest(String sourceBranch, String targetBranch)
	{
		GearsPreconditions.checkArgument( //
			(sourceBranch != null), "sourceBranch must not be null");
		GearsPreconditions.checkArgument( //
			(targetBranch != null), "targetBranch must not be null");
		return buildMergeRequest(sourceBranch, targetBranch, "opened", true);
	}

	/**
	 * State and mergeable are passed through unchanged. Within this class the only caller supplies
	 * "opened" and true.
	 */
	private MergeRequestSummary buildMergeRequest(String sourceBranch, String targetBranch, String state,
		boolean mergeable)
	{
		return new MergeRequestSummary( //
			sourceBranch, //
			targetBranch, //
			state, //
			mergeable);
	}
}
