// Stand-in (stubs/repomanager-app-api): the repository manager application's secret encryption.
package com.e1c.g5rt.server.repomanager.app.api.secret;

import reactor.core.publisher.Mono;

public interface SecretEncryptionService {
    Mono<EncryptedSecret> encrypt(EncryptSecretRequest request);
}
