/*
 * Registers validation rules for the secret request DTOs: in context "decrypt" a DecryptSecretDto,
 * and in context "encrypt" an EncryptSecretDto, must each have a non-empty algorithm and a
 * non-empty secret, and each rule reports its own localized message.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.secret.controller.v1.validation;

import com.e1c.g5rt.server.repomanager.webapp.internal.secret.dto.v1.DecryptSecretDto;
import com.e1c.g5rt.server.repomanager.webapp.internal.secret.dto.v1.EncryptSecretDto;
import com.e1c.g5rt.server.validation.config.ValidationConfigurer;
import com.e1c.g5rt.server.validation.config.ValidationCustomizer;
import com.e1c.g5rt.server.validation.spi.ValidationRules;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component("RepoManager.v1.SecretManagerDtoValidationCustomizer")
public class SecretManagerDtoValidationCustomizer
        implements ValidationCustomizer
{
    @Override
    public void customize(ApplicationContext context, ValidationConfigurer configurer)
    {
        // The context strings must equal those the controllers pass to validate;
        // SecretEncryptController passes "encrypt", so renaming one side silently drops these
        // rules.
        configurer.forType(DecryptSecretDto.class)
                  .forContext("decrypt")
                  .addRule(ValidationRules.notEmpty(DecryptSecretDto::getAlgorithm, IMessageList.Messages::empty_algorithm))
                  .addRule(ValidationRules.notEmpty(DecryptSecretDto::getSecret, IMessageList.Messages::empty_secret));
        // notEmpty is applied both to the String algorithm and to the byte[] secret.
        configurer.forType(EncryptSecretDto.class)
                  .forContext("encrypt")
                  .addRule(ValidationRules.notEmpty(EncryptSecretDto::getAlgorithm, IMessageList.Messages::empty_algorithm))
                  .addRule(ValidationRules.notEmpty(EncryptSecretDto::getSecret, IMessageList.Messages::empty_secret));
    }
}
