// Stand-in (stubs/repomanager-app-api): generates SSH key pairs.
package com.e1c.g5rt.server.repomanager.app.api.secret;

import reactor.core.publisher.Mono;

public interface KeyPairProvider {
    Mono<SshKeyPair> generate(KeyPairSpec spec);
}
