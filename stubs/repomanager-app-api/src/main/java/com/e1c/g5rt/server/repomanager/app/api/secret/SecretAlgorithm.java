// Stand-in (stubs/repomanager-app-api): the algorithms a secret can be encrypted with.
package com.e1c.g5rt.server.repomanager.app.api.secret;

import java.util.Arrays;
import java.util.Optional;

public enum SecretAlgorithm {
    /**
     * AES with a 256-bit key in GCM mode; a random 12-byte nonce precedes the ciphertext.
     */
    AES_256_GCM;

    /**
     * The algorithm whose name matches, ignoring case.
     */
    public static Optional<SecretAlgorithm> fromName(String name) {
        return Arrays.stream(values()).filter(algorithm -> algorithm.name().equalsIgnoreCase(name)).findFirst();
    }
}
