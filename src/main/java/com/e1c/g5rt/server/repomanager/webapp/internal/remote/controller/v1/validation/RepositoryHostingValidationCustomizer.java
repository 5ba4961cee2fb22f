/*
 * Registers validation rules for `RemoteRepository` under the "add" and "get" contexts, which the
 * controllers pass to `validate`. Both contexts get the same three rules: URI required,
 * credentials required, and a check that the URI scheme matches the credential type.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.remote.controller.v1.validation;

import com.e1c.g5rt.server.repomanager.domain.RemoteRepository;
import com.e1c.g5rt.server.validation.config.ValidationConfigurer;
import com.e1c.g5rt.server.validation.config.ValidationCustomizer;
import com.e1c.g5rt.server.validation.spi.ValidationRules;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component("RepoManager.remote.v1.RepositoryHostingValidationCustomizer")
public class RepositoryHostingValidationCustomizer implements ValidationCustomizer {

	@Override
	public void customize(ApplicationContext ctx, ValidationConfigurer configurer) {
		// The "add" context is the one `CommitController` uses. `r -> r` passes the validated
		// `RemoteRepository` itself to the URI validator.
		configurer.forType(RemoteRepository.class)
				.forContext("add")
				.addRule(ValidationRules.required(RemoteRepository::getUri,
						IMessageList.Messages::repository_uri_must_be_set))
				.addRule(ValidationRules.required(RemoteRepository::getCredentials,
						IMessageList.Messages::repository_auth_settings_must_be_set))
				.addRule(RepositoryUriValidator.create(r -> r));
		// The "get" context covers the branch listing and archive download endpoints. Changing one
		// context's rules does not change the other's.
		configurer.forType(RemoteRepository.class)
				.forContext("get")
				.addRule(ValidationRules.required(RemoteRepository::getUri,
						IMessageList.Messages::repository_uri_must_be_set))
				.addRule(ValidationRules.required(RemoteRepository::getCredentials,
						IMessageList.Messages::repository_auth_settings_must_be_set))
				.addRule(RepositoryUriValidator.create(r -> r));
	}

}
