/*
 * Immutable reply to a deploy-key generation request, built by
 * RepositoryHostingModelMapper.toDeployKeyGenerateResponse from the application-layer response of
 * the same simple name. It has the same fields as DeployKey, except that it holds private-key
 * bytes where DeployKey holds the key text.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class DeployKeyGenerateResponse {

    private static final String ID_KEY = "id";

    private static final String TITLE_KEY = "title";

    private static final String CREATED_AT_KEY = "created-at";

    private static final String CAN_PUSH_KEY = "can-push";

    private static final String PRIVATE_KEY_KEY = "private-key";

    private final String id;
    private final String title;
    /**
     * Jackson writes a byte array as a single Base64 text value and decodes such a value back into
     * bytes when reading.
     */
    private final byte[] privateKey;
    private final Date createdAt;
    private final boolean canPush;

    @JsonCreator
    public DeployKeyGenerateResponse(@JsonProperty(ID_KEY) String id,
                                     @JsonProperty(TITLE_KEY) String title,
                                     @JsonProperty(PRIVATE_KEY_KEY) byte[] privateKey,
                                     @JsonProperty(CREATED_AT_KEY) Date createdAt,
                                     @JsonProperty(CAN_PUSH_KEY) boolean canPush) {
        this.id = id;
        this.title = title;
        // The array is stored by reference, so later changes to the caller's array show up through
        // getPrivateKey, which returns that same array.
        this.privateKey = privateKey;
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

    @JsonProperty(CREATED_AT_KEY)
    public Date getCreatedAt() {
        return createdAt;
    }

    @JsonProperty(CAN_PUSH_KEY)
    public boolean isCanPush() {
        return canPush;
    }

    @JsonProperty(PRIVATE_KEY_KEY)
    public byte[] getPrivateKey() {
        return privateKey;
    }

}
