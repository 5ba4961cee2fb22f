/*
 * Response body for an encrypted secret, with JSON "secret" and "algorithm" properties; Jackson
 * writes the byte[] as base64. SecretModelMapper.toEncryptedDto fills it from an EncryptedSecret,
 * storing the algorithm as the name of its SecretAlgorithm.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.secret.dto.v1;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class EncryptedSecretDto
{
    private static final String SECRET_PROPERTY = "secret";
    private static final String ALGORITHM_PROPERTY = "algorithm";

    private final byte[] secret;
    private final String algorithm;

    @JsonCreator
    public EncryptedSecretDto(@JsonProperty(SECRET_PROPERTY) byte[] secret,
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
