/*
 * Request body for a GitLab commit made of file actions, serialized by Jackson through the
 * annotated getters. create fills only the branch, message, author and actions, and leaves the
 * start_* fields, stats and force null. NON_NULL inclusion then drops those null fields from the
 * JSON. The nested CommitAction describes one file change, and its two factories build "create"
 * actions that differ only in encoding.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Null fields are left out of the output. For an object from create, only branch, commit_message,
 * actions, author_email and author_name are written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CommitRequest {

	private static final String BRANCH = "branch";
	private static final String COMMIT_MESSAGE = "commit_message";
	private static final String START_BRANCH = "start_branch";
	private static final String START_SHA = "start_sha";
	private static final String START_PROJECT = "start_project";
	private static final String ACTIONS = "actions";
	private static final String AUTHOR_EMAIL = "author_email";
	private static final String AUTHOR_NAME = "author_name";
	private static final String STATS = "stats";
	private static final String FORCE = "force";

	private final String branch;
	private final String commitMessage;
	private final String startBranch;
	private final String startSha;
	private final String startProject;
	private final List<CommitAction> actions;
	private final String authorEmail;
	private final String authorName;
	/**
	 * Boxed Booleans so that "not set" (null) can be told apart from false and left out of the
	 * JSON.
	 */
	private final Boolean stats;
	private final Boolean force;

	/**
	 * The argument order differs from the constructor: author email and name come first here, and
	 * branch comes first there. create("a@x", "Ann", "main", "msg", list) yields
	 * {"branch":"main","commit_message":"msg","actions":[…],"author_email":"a@x","author_name":"Ann"}.
	 */
	@JsonIgnore
	public static CommitRequest create(
			String authorEmail,
			String authorName,
			String branch,
			String commitMessage,
			List<CommitAction> actions
	) {
		return new CommitRequest(
				branch,
				commitMessage,
				null,
				null,
				null,
				actions,
				authorEmail,
				authorName,
				null,
				null);
	}

	/**
	 * Also serves as the Jackson creator, so the class can be read back from the same keys it
	 * writes.
	 */
	@JsonCreator
	public CommitRequest(
			@JsonProperty(BRANCH) String branch,
			@JsonProperty(COMMIT_MESSAGE) String commitMessage,
			@JsonProperty(START_BRANCH) String startBranch,
			@JsonProperty(START_SHA) String startSha,
			@JsonProperty(START_PROJECT) String startProject,
			@JsonProperty(ACTIONS) List<CommitAction> actions,
			@JsonProperty(AUTHOR_EMAIL) String authorEmail,
			@JsonProperty(AUTHOR_NAME) String authorName,
			@JsonProperty(STATS) Boolean stats,
			@JsonProperty(FORCE) Boolean force
	) {
		this.branch = branch;
		this.commitMessage = commitMessage;
		this.startBranch = startBranch;
		this.startSha = startSha;
		this.startProject = startProject;
		this.actions = actions;
		this.authorEmail = authorEmail;
		this.authorName = authorName;
		this.stats = stats;
		this.force = force;
	}

	@JsonProperty(BRANCH)
	public String getBranch() {
		return branch;
	}

	@JsonProperty(COMMIT_MESSAGE)
	public String getCommitMessage() {
		return commitMessage;
	}

	@JsonProperty(START_BRANCH)
	public String getStartBranch() {
		return startBranch;
	}

	@JsonProperty(START_SHA)
	public String getStartSha() {
		return startSha;
	}

	@JsonProperty(START_PROJECT)
	public String getStartProject() {
		return startProject;
	}

	@JsonProperty(ACTIONS)
	public List<CommitAction> getActions() {
		return actions;
	}

	@JsonProperty(AUTHOR_EMAIL)
	public String getAuthorEmail() {
		return authorEmail;
	}

	@JsonProperty(AUTHOR_NAME)
	public String getAuthorName() {
		return authorName;
	}

	@JsonProperty(STATS)
	public Boolean getStats() {
		return stats;
	}

	@JsonProperty(FORCE)
	public Boolean getForce() {
		return force;
	}

	/**
	 * One file operation inside actions. NON_NULL removes the unset strings, such as previous_path
	 * and last_commit_id in both factories.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class CommitAction {

		private static final String ACTION = "action";
		private static final String FILE_PATH = "file_path";
		private static final String PREVIOUS_PATH = "previous_path";
		private static final String CONTENT = "content";
		private static final String LAST_COMMIT_ID = "last_commit_id";
		private static final String ENCODING = "encoding";
		private static final String EXECUTE_FILEMODE = "execute_filemode";

		private final String action;
		private final String filePath;
		private final String previousPath;
		private final String content;
		private final String lastCommitId;
		private final String encoding;
		/**
		 * A primitive, so NON_NULL never omits it. Every action is written with
		 * "execute_filemode", and both factories set it to false.
		 */
		private final boolean executeFilemode;

		/**
		 * The content is passed through unchanged, and only the encoding field is set to "base64".
		 * The caller must supply text that is already base64-encoded.
		 */
		@JsonIgnore
		public static CommitAction createBase64File(String filePath, String content) {
			return new CommitAction(
					"create",
					filePath,
					null,
					content,
					null,
					"base64",
					false);
		}

		/**
		 * Same as createBase64File except the encoding is "text", so the content is sent as
		 * written.
		 */
		@JsonIgnore
		public static CommitAction createTextFile(String filePath, String content) {
			return new CommitAction(
					"create",
					filePath,
					null,
					content,
					null,
					"text",
					false);
		}

		public CommitAction(String action, String filePath, String previousPath, String content, String lastCommitId, String encoding, boolean executeFilemode) {
			this.action = action;
			this.filePath = filePath;
			this.previousPath = previousPath;
			this.content = content;
			this.lastCommitId = lastCommitId;
			this.encoding = encoding;
			this.executeFilemode = executeFilemode;
		}

		@JsonProperty(ACTION)
		public String getAction() {
			return action;
		}

		@JsonProperty(FILE_PATH)
		public String getFilePath() {
			return filePath;
		}

		@JsonProperty(PREVIOUS_PATH)
		public String getPreviousPath() {
			return previousPath;
		}

		@JsonProperty(CONTENT)
		public String getContent() {
			return content;
		}

		@JsonProperty(LAST_COMMIT_ID)
		public String getLastCommitId() {
			return lastCommitId;
		}

		@JsonProperty(ENCODING)
		public String getEncoding() {
			return encoding;
		}

		@JsonProperty(EXECUTE_FILEMODE)
		public boolean isExecuteFilemode() {
			return executeFilemode;
		}
	}
}
