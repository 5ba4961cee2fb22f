/*
 * Exposes a POST endpoint that encrypts a secret and returns the result as JSON. The body is
 * validated in the "encrypt" context, mapped to an EncryptSecretRequest by SecretModelMapper,
 * encrypted by SecretEncryptionService and mapped back to an EncryptedSecretDto, with the
 * subscription moved onto the scheduler inherited from BaseController.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.secret.controller.v1;

import com.e1c.g5rt.server.repomanager.app.api.secret.SecretEncryptionService;
import com.e1c.g5rt.server.repomanager.webapp.internal.common.controller.v1.BaseController;
import com.e1c.g5rt.server.repomanager.webapp.internal.secret.dto.v1.EncryptSecretDto;
import com.e1c.g5rt.server.repomanager.webapp.internal.secret.dto.v1.EncryptedSecretDto;
import com.e1c.g5rt.server.repomanager.webapp.internal.secret.dto.v1.SecretModelMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import reactor.core.publisher.Mono;

@Controller("RepoManager.v1.SecretEncryptController")
public class SecretEncryptController
        extends BaseController
{
    private final SecretEncryptionService encryptService;
    private final SecretModelMapper modelMapper;

    @Autowired
    SecretEncryptController(SecretEncryptionService encryptService, SecretModelMapper modelMapper)
    {
        this.encryptService = encryptService;
        this.modelMapper = modelMapper;
    }

    @RequestMapping(path = "/repo-manager/api/v1/secrets/encrypt",
                    method = RequestMethod.POST,
                    produces = "application/json")
    @ResponseBody
    public Mono<EncryptedSecretDto> encrypt(@RequestBody Mono<EncryptSecretDto> request)
    {
        // An exception thrown inside validate or toEncryptionRequest, such as the
        // ApiFailureException for an unknown algorithm name, ends the chain with that error before
        // the service is called; the "encrypt" context name must match the one registered in
        // SecretManagerDtoValidationCustomizer.
        return request.map(dto -> validate(dto, "encrypt"))
                      .map(modelMapper::toEncryptionRequest)
                      .flatMap(encryptService::encrypt)
                      .map(modelMapper::toEncryptedDto)
                      .subscribeOn(scheduler);
    }
}
