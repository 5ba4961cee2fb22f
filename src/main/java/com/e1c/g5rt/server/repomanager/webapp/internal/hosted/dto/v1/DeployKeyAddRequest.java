/*
 * Immutable request body for registering an existing key on a repository; Jackson fills it from
 * title, key and can-push, and RepositoryHostingModelMapper.toDeployKeyAddCommand copies all three
 * into a DeployKeyAddCommand.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class DeployKeyAddRequest {

    private static final String TITLE_KEY = "title";

    private static final String KEY_KEY = "key";

    private static final String CAN_PUSH_KEY = "can-push";

    private final String title;
    private final String key;
    private final boolean canPush;

    /**
     * No value is checked here: a missing title or key stays null, and under Jackson's default
     * settings an absent can-push becomes false.
     */
    @JsonCreator
    public DeployKeyAddRequest(@JsonProperty(TITLE_KEY) String title,
                               @JsonProperty(KEY_KEY) String key,
                               @JsonProperty(CAN_PUSH_KEY) boolean canPush) {
        this.title = title;
        this.key = key;
        this.canPush = canPush;
    }

    @JsonProperty(TITLE_KEY)
    public String getTitle() {
        return title;
    }

    @JsonProperty(KEY_KEY)
    public String getKey() {
        return key;
    }

    @JsonProperty(CAN_PUSH_KEY)
    public boolean isCanPush() {
        return canPush;
    }

}
