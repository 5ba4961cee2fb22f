/*
 * Immutable request body asking for a deploy key to be generated, so unlike DeployKeyAddRequest it
 * carries no key text, only a title and the can-push flag, which toDeployKeyGenerateCommand
 * forwards.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class DeployKeyGenerateRequest {

    private static final String TITLE_KEY = "title";

    private static final String CAN_PUSH_KEY = "can-push";

    private final String title;
    private final boolean canPush;

    /**
     * Missing values are not rejected here.
     */
    @JsonCreator
    public DeployKeyGenerateRequest(@JsonProperty(TITLE_KEY) String title,
                                    @JsonProperty(CAN_PUSH_KEY) boolean canPush) {
        this.title = title;
        this.canPush = canPush;
    }

    @JsonProperty(TITLE_KEY)
    public String getTitle() {
        return title;
    }

    @JsonProperty(CAN_PUSH_KEY)
    public boolean isCanPush() {
        return canPush;
    }

}
