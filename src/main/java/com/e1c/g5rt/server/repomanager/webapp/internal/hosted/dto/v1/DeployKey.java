/*
 * Immutable description of a deploy key registered on a repository, built by
 * RepositoryHostingModelMapper.toDeployKey from a DeployKeyInfo and written as JSON under
 * hyphenated keys.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class DeployKey {
    private static final String ID_KEY = "id";

    private static final String TITLE_KEY = "title";

    private static final String KEY_KEY = "key";

    private static final String CREATED_AT_KEY = "created-at";

    private static final String CAN_PUSH_KEY = "can-push";

    private final String id;
    private final String title;
    /**
     * The key text from DeployKeyInfo, copied unchanged; unlike DeployKeyGenerateResponse, this
     * type has no private-key field.
     */
    private final String key;
    private final Date createdAt;
    /**
     * Carries the can-push value supplied by the mapping; under Jackson's default settings an
     * absent key is read as false.
     */
    private final boolean canPush;

    @JsonCreator
    public DeployKey(@JsonProperty(ID_KEY) String id,
                     @JsonProperty(TITLE_KEY) String title,
                     @JsonProperty(KEY_KEY) String key,
                     @JsonProperty(CREATED_AT_KEY) Date createdAt,
                     @JsonProperty(CAN_PUSH_KEY) boolean canPush) {
        this.id = id;
        this.title = title;
        this.key = key;
        this.createdAt = createdAt;
        this.canPush = canPush;
    }

    @JsonProperty(ID_KEY)
    public String getId() {
        return id;
    }

    @JsonProperty(TITLE_KEY)
    public String getTitle() {
        return title;
    }

    @JsonProperty(KEY_KEY)
    public String getKey() {
        return key;
    }

    @JsonProperty(CREATED_AT_KEY)
    public Date getCreatedAt() {
        return createdAt;
    }

    @JsonProperty(CAN_PUSH_KEY)
    public boolean isCanPush() {
        return canPush;
    }

}
