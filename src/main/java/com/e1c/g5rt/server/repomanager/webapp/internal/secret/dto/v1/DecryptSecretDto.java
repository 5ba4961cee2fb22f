/*
 * Request body for decrypting a secret, with JSON "secret" and "algorithm" properties bound
 * through the JsonCreator constructor and written through the getters. Jackson carries the byte[]
 * secret as a base64 string, and nothing is checked here; the "decrypt" validation context
 * supplies the non-empty rules.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.secret.dto.v1;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class DecryptSecretDto
{
    private static final String SECRET_PROPERTY = "secret";
    private static final String ALGORITHM_PROPERTY = "algorithm";

    private final byte[] secret;
    private final String algorithm;

    @JsonCreator
    public DecryptSecretDto(@JsonProperty(SECRET_PROPERTY) byte[] secret,
                            @JsonProperty(ALGORITHM_PROPERTY) String algorithm)
    {
        this.secret = secret;
        this.algorithm = algorithm;
    }

    @JsonProperty(SECRET_PROPERTY)
    public byte[] getSecret()
    {
        return secret;
    }

    @JsonProperty(ALGORITHM_PROPERTY)
    public String getAlgorithm()
    {
        return algorithm;
    }
}
