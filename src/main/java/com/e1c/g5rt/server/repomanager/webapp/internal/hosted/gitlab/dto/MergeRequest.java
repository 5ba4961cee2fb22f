/*
 * Subset of a GitLab merge request, built by Jackson through the annotated constructor. State and
 * merge status stay raw strings, and the two enums turn them into fixed constants on demand. Any
 * value they don't recognise maps to UNKNOWN instead of an exception. DiffRefs carries the three
 * commit SHAs that the request compares.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

public class MergeRequest {

	/**
	 * Parses the raw state string. Any state other than the two listed, e.g. "closed", falls into
	 * UNKNOWN.
	 */
	public enum MergeRequestState {
		OPENED,
		MERGED,
		UNKNOWN;

		/**
		 * Compares the input with each constant's name, ignoring case. "opened" gives OPENED,
		 * "MERGED" gives MERGED, and "closed" or null give UNKNOWN, because equalsIgnoreCase(null)
		 * is false. Names are unique, so findAny has at most one match.
		 */
		public static MergeRequestState fromValue(String value) {
			return Arrays.stream(MergeRequestState.values())
					.filter(mergeRequestState -> mergeRequestState.name().equalsIgnoreCase(value))
					.findAny()
					.orElse(UNKNOWN);
		}
	}

	private static final String IID = "iid";
	private static final String TARGET_BRANCH = "target_branch";
	private static final String SOURCE_BRANCH = "source_branch";
	private static final String STATE = "state";
	private static final String MERGE_STATUS = "merge_status";
	private static final String DIFF_REFS = "diff_refs";

	/**
	 * A primitive int, so a missing iid reads as 0 under Jackson's default settings.
	 */
	private final int iid;
	private final String targetBranch;
	private final String sourceBranch;
	/**
	 * Raw text from the response. Pass it to MergeRequestState.fromValue to compare it against
	 * constants.
	 */
	private final String state;
	/**
	 * Raw text, to be parsed with MergeStatus.fromValue.
	 */
	private final String mergeStatus;
	private final DiffRefs diffRefs;

	@JsonCreator
	public MergeRequest(
			@JsonProperty(IID) int iid,
			@JsonProperty(TARGET_BRANCH) String targetBranch,
			@JsonProperty(SOURCE_BRANCH) String sourceBranch,
			@JsonProperty(STATE) String state,
			@JsonProperty(MERGE_STATUS) String mergeStatus,
			@JsonProperty(DIFF_REFS) DiffRefs diffRefs
	) {
		this.iid = iid;
		this.targetBranch = targetBranch;
		this.sourceBranch = sourceBranch;
		this.state = state;
		this.mergeStatus = mergeStatus;
		this.diffRefs = diffRefs;
	}

	public int getIid() {
		return iid;
	}

	public String getTargetBranch() {
		return targetBranch;
	}

	public String getSourceBranch() {
		return sourceBranch;
	}

	public String getState() {
		return state;
	}

	public String getMergeStatus() {
		return mergeStatus;
	}

	public DiffRefs getDiffRefs() {
		return diffRefs;
	}

	/**
	 * Nested diffRefs is printed through DiffRefs.toString, and a null diffRefs prints as "null".
	 */
	@Override
	public String toString() {
		return "GitLabMergeRequestDto{" +
				"iid=" + iid +
				", targetBranch='" + targetBranch + '\'' +
				", sourceBranch='" + sourceBranch + '\'' +
				", state='" + state + '\'' +
				", mergeStatus='" + mergeStatus + '\'' +
				", diffRefs=" + diffRefs +
				'}';
	}

	public static final class DiffRefs {

		private static final String BASE_SHA = "base_sha";
		private static final String HEAD_SHA = "head_sha";
		private static final String START_SHA = "start_sha";

		private final String baseSha;
		private final String headSha;
		private final String startSha;

		public DiffRefs(@JsonProperty(BASE_SHA) String baseSha,
		                @JsonProperty(HEAD_SHA) String headSha,
		                @JsonProperty(START_SHA) String startSha) {

			this.baseSha = baseSha;
			this.headSha = headSha;
			this.startSha = startSha;
		}

		public String getBaseSha() {
			return baseSha;
		}

		public String getHeadSha() {
			return headSha;
		}

		public String getStartSha() {
			return startSha;
		}

		@Override
		public String toString() {
			return "GitLabDiffRefs{" +
					"baseSha='" + baseSha + '\'' +
					", headSha='" + headSha + '\'' +
					", startSha='" + startSha + '\'' +
					'}';
		}
	}

	/**
	 * Unlike MergeRequestState, this enum matches on the stored snake_case value and not on the
	 * constant name.
	 */
	public enum MergeStatus {
		UNCHECKED("unchecked"),
		CHECKING("checking"),
		CAN_BE_MERGED("can_be_merged"),
		CANNOT_BE_MERGED("cannot_be_merged"),
		CANNOT_BE_MERGED_RECHECK("cannot_be_merged_recheck"),
		UNKNOWN("unknown");

		private final String value;

		MergeStatus(String value) {
			this.value = value;
		}

		/**
		 * "can_be_merged" and "CAN_BE_MERGED" both give CAN_BE_MERGED, because the comparison
		 * ignores case. Null or unlisted text gives UNKNOWN, and so does the literal "unknown".
		 */
		public static MergeStatus fromValue(String value) {
			return Arrays.stream(MergeStatus.values())
					.filter(mergeStatus -> mergeStatus.value.equalsIgnoreCase(value))
					.findAny()
					.orElse(UNKNOWN);
		}

		/**
		 * Returns the snake_case wire form, e.g. "cannot_be_merged_recheck", which fromValue
		 * accepts back.
		 */
		public String getValue() {
			return value;
		}
	}
}
