/*
 * Declares the localizable validation messages used by the repository rules. Each method's
 * `@RuString` gives its Russian default text.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.remote.controller.v1.validation;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

@Localizable
interface IMessageList {

	/**
	 * A single instance is shared across the package. `LocalizableFactory` creates it from this
	 * interface, and the rules refer to its methods as message suppliers.
	 */
	static IMessageList Messages = LocalizableFactory.create(IMessageList.class);

	@RuString("Поле repository-uri должно быть задано.")
	String repository_uri_must_be_set();

	@RuString("Поле repository-auth-settings должно быть задано.")
	String repository_auth_settings_must_be_set();

	@RuString("Ошибка указания настроек репозитория: при указании закрытого ключа ожидается URL репозитория с протоколом SSH: ssh://...")
	String expected_ssh_uri();

	@RuString("Ошибка указания настроек репозитория: при указании логина и пароля ожидается URL репозитория с протоколом HTTP(S): http://...")
	String expected_http_uri();

}
