/*
 * Holds a secret as bytes together with an algorithm name, exposed as JSON "secret" and
 * "algorithm" properties through the JsonCreator constructor and the annotated getters. getSecret
 * returns the stored array itself, so a caller that modifies it changes this object too.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.secret.dto.v1;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class SecretDto
{
    private static final String SECRET_PROPERTY = "secret";
    private static final String ALGORITHM_PROPERTY = "algorithm";

    private final byte[] secret;
    private final String algorithm;

    @JsonCreator
    public SecretDto(@JsonProperty(SECRET_PROPERTY) byte[] secret,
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
