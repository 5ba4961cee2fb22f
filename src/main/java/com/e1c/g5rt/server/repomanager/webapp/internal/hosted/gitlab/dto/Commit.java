/*
 * Immutable commit record that Jackson builds from GitLab JSON, either directly or nested inside
 * Branch. Every field is a reference type, so a key missing from the response leaves its field
 * null and no default is filled in.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

public class Commit {

	/**
	 * JSON key names that the creator parameters bind to. Renaming a constant changes which key is
	 * read.
	 */
	private static final String AUTHOR_EMAIL = "author_email";
	private static final String AUTHOR_NAME = "author_name";
	private static final String AUTHORED_DATE = "authored_date";
	private static final String COMMITTED_DATE = "committed_date";
	private static final String COMMITTER_EMAIL = "committer_email";
	private static final String COMMITTER_NAME = "committer_name";
	private static final String ID = "id";
	private static final String SHORT_ID = "short_id";
	private static final String TITLE = "title";
	private static final String MESSAGE = "message";
	private static final String PARENT_IDS = "parent_ids";

	private final String authorEmail;
	private final String authorName;
	/**
	 * Both dates are converted by the ObjectMapper in use. This class fixes no date format or time
	 * zone itself.
	 */
	private final Date authoredDate;
	private final Date committedDate;
	private final String committerEmail;
	private final String committerName;
	private final String id;
	/**
	 * Kept separately from id as the server sent it. It is not derived here by cutting id.
	 */
	private final String shortId;
	private final String title;
	private final String message;
	/**
	 * The getter returns the very list instance the constructor received, so changing that list
	 * changes what this Commit reports.
	 */
	private final List<String> parentIds;

	/**
	 * Called by Jackson with one argument per key. Absent keys arrive as null, including
	 * parent_ids, so callers of getParentIds must expect null as well as an empty list.
	 */
	@JsonCreator
	public Commit(
			@JsonProperty(AUTHOR_EMAIL) String authorEmail,
			@JsonProperty(AUTHOR_NAME) String authorName,
			@JsonProperty(AUTHORED_DATE) Date authoredDate,
			@JsonProperty(COMMITTED_DATE) Date committedDate,
			@JsonProperty(COMMITTER_EMAIL) String committerEmail,
			@JsonProperty(COMMITTER_NAME) String committerName,
			@JsonProperty(ID) String id,
			@JsonProperty(SHORT_ID) String shortId,
			@JsonProperty(TITLE) String title,
			@JsonProperty(MESSAGE) String message,
			@JsonProperty(PARENT_IDS) List<String> parentIds
	) {
		this.authorEmail = authorEmail;
		this.authorName = authorName;
		this.authoredDate = authoredDate;
		this.committedDate = committedDate;
		this.committerEmail = committerEmail;
		this.committerName = committerName;
		this.id = id;
		this.shortId = shortId;
		this.title = title;
		this.message = message;
		this.parentIds = parentIds;
	}

	public String getAuthorEmail() {
		return authorEmail;
	}

	public String getAuthorName() {
		return authorName;
	}

	public Date getAuthoredDate() {
		return authoredDate;
	}

	public Date getCommittedDate() {
		return committedDate;
	}

	public String getCommitterEmail() {
		return committerEmail;
	}

	public String getCommitterName() {
		return committerName;
	}

	public String getId() {
		return id;
	}

	public String getShortId() {
		return shortId;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public List<String> getParentIds() {
		return parentIds;
	}
}
