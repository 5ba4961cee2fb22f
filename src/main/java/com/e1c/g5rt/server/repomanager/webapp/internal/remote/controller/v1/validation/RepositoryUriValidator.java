/*
 * A validation rule that checks a `RemoteRepository`'s URI scheme against its credential type. A
 * mapping function extracts the repository from the value being validated. The rule returns a
 * localized error from `IMessageList` on a mismatch and `valid()` otherwise.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.remote.controller.v1.validation;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.server.repomanager.domain.RemoteRepository;
import com.e1c.g5rt.server.repomanager.domain.RepoCredentials;
import com.e1c.g5rt.server.validation.api.ValidationError;
import com.e1c.g5rt.server.validation.api.ValidationRequestBuilder;
import com.e1c.g5rt.server.validation.spi.AbstractValidationRule;
import com.e1c.g5rt.server.validation.spi.ValidationRule;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Optional;
import java.util.function.Function;

public final class RepositoryUriValidator<T> extends AbstractValidationRule<T> {

	/**
	 * Maps the validated object to the repository to check. The customizer passes identity here.
	 */
	private final Function<T, RemoteRepository> valueSupplier;

	@Nonnull
	public static <T> ValidationRule<T> create(Function<T, RemoteRepository> valueSupplier) {
		return new RepositoryUriValidator<>(valueSupplier);
	}

	/**
	 * Construction goes only through `create`, which rejects a null function at build time rather
	 * than on first use.
	 */
	private RepositoryUriValidator(Function<T, RemoteRepository> valueSupplier) {
		Preconditions.checkArgument(valueSupplier != null, "valueSupplier must not be null");
		this.valueSupplier = valueSupplier;
	}

	// The URI scheme must match the kind of credentials: SSH keys need ssh, login/password or anonymous need http(s).
	@Nonnull
	@Override
	public Optional<ValidationError> validate(ValidationRequestBuilder<T> request) {
		RemoteRepository remoteRepository = valueSupplier.apply(request.getValue());
		RepoCredentials credentials = remoteRepository.getCredentials();
		if (credentials instanceof RepoCredentials.SshAuthSettings) {
			String scheme = remoteRepository.getUri().getScheme();
			if (Strings.isNullOrEmpty(scheme) || !scheme.startsWith("ssh")) {
				return error(IMessageList.Messages::expected_ssh_uri);
			}
		} else if (credentials instanceof RepoCredentials.PasswordAuthSettings
				|| credentials instanceof RepoCredentials.AnonymousAuthSettings) {
			String scheme = remoteRepository.getUri().getScheme();
			if (Strings.isNullOrEmpty(scheme) || !scheme.startsWith("http")) {
				return error(IMessageList.Messages::expected_http_uri);
			}
		}
		// Credentials of any other type, including null, skip both scheme checks and are accepted
		// here.
		return valid();
	}

}
