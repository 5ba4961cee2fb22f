/*
 * Converts between secret DTOs and the application's encryption types: toEncryptionRequest
 * resolves the algorithm name and passes the secret into an EncryptSecretRequest, and
 * toEncryptedDto turns an EncryptedSecret back into a DTO that carries the algorithm's name.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.secret.dto.v1;

import com.e1c.g5rt.server.repomanager.app.api.secret.EncryptSecretRequest;
import com.e1c.g5rt.server.repomanager.app.api.secret.EncryptedSecret;
import com.e1c.g5rt.server.repomanager.app.api.secret.SecretAlgorithm;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.ApiFailureException;

import org.springframework.stereotype.Component;

@Component("RepoManager.v1.SecretModelMapper")
public class SecretModelMapper
{
    public EncryptSecretRequest toEncryptionRequest(EncryptSecretDto request)
    {
        String algorithmName = request.getAlgorithm();
        // A name that SecretAlgorithm.fromName cannot resolve raises ApiFailureException, whose
        // unsupported-algorithm message includes the value as given.
        SecretAlgorithm algorithm = SecretAlgorithm.fromName(algorithmName)
                       .orElseThrow(() -> new ApiFailureException(() -> IMessageList.Messages.unsupported_algorithm(algorithmName)));

        return EncryptSecretRequest.builder().secret(request.getSecret()).algorithm(algorithm).build();
    }

    public EncryptedSecretDto toEncryptedDto(EncryptedSecret encryptedSecret)
    {
        return new EncryptedSecretDto(encryptedSecret.getSecret(),
                                      encryptedSecret.getAlgorithm().name());
    }
}
