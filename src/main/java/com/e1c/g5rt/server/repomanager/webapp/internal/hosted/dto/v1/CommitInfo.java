/*
 * Immutable commit description for API responses: RepositoryHostingModelMapper.mapCommit copies
 * the eight fields of an application-layer Commit into it, and both the branch mapping and the tag
 * mapping embed the result. Each field has one key constant that names both its creator parameter
 * and its getter, so JSON written from this object can be read back into an object with the same
 * values.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * A CommitInfo API data transfer object.
 *
 */
public class CommitInfo {
    private static final String ID_KEY = "id";
    private static final String MESSAGE_KEY = "message";
    private static final String AUTHOR_EMAIL_KEY = "author-email";
    private static final String AUTHOR_NAME_KEY = "author-name";
    private static final String AUTHORED_DATE_KEY = "authored-date";
    private static final String COMMITTED_DATE_KEY = "committed-date";
    private static final String COMMITTER_EMAIL_KEY = "committer-email";
    private static final String COMMITTER_NAME_KEY = "committer-name";

    private final String id;
    private final String message;
    private final String authorEmail;
    private final String authorName;
    /**
     * Dates are stored exactly as they are passed in, so this object shares any Date instance
     * given to the constructor, and the getters return that same instance.
     */
    private final Date authoredDate;
    private final Date committedDate;
    private final String committerEmail;
    private final String committerName;

    /**
     * Nothing is validated: a missing key gives null for that field, and mapCommit passes Commit's
     * values through unchanged, nulls included.
     */
    @JsonCreator
    public CommitInfo(@JsonProperty(ID_KEY) String id,
                     @JsonProperty(MESSAGE_KEY) String message,
                     @JsonProperty(AUTHOR_EMAIL_KEY) String authorEmail,
                     @JsonProperty(AUTHOR_NAME_KEY) String authorName,
                     @JsonProperty(AUTHORED_DATE_KEY) Date authoredDate,
                     @JsonProperty(COMMITTED_DATE_KEY) Date committedDate,
                     @JsonProperty(COMMITTER_EMAIL_KEY) String committerEmail,
                     @JsonProperty(COMMITTER_NAME_KEY) String committerName) {
        this.id = id;
        this.message = message;
        this.authorEmail = authorEmail;
        this.authorName = authorName;
        this.authoredDate = authoredDate;
        this.committedDate = committedDate;
        this.committerEmail = committerEmail;
        this.committerName = committerName;
    }

    @JsonProperty(ID_KEY)
    public String getId() {
        return id;
    }

    @JsonProperty(MESSAGE_KEY)
    public String getMessage() {
        return message;
    }

    @JsonProperty(AUTHOR_EMAIL_KEY)
    public String getAuthorEmail() {
        return authorEmail;
    }

    @JsonProperty(AUTHOR_NAME_KEY)
    public String getAuthorName() {
        return authorName;
    }

    @JsonProperty(AUTHORED_DATE_KEY)
    public Date getAuthoredDate() {
        // Whether the Date is written as a number or as text depends on the ObjectMapper settings,
        // which this class leaves alone.
        return authoredDate;
    }

    @JsonProperty(COMMITTED_DATE_KEY)
    public Date getCommittedDate() {
        return committedDate;
    }

    @JsonProperty(COMMITTER_EMAIL_KEY)
    public String getCommitterEmail() {
        return committerEmail;
    }

    @JsonProperty(COMMITTER_NAME_KEY)
    public String getCommitterName() {
        return committerName;
    }

}
