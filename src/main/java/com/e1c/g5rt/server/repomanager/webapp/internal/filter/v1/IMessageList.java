package com.e1c.g5rt.server.repomanager.webapp.internal.filter.v1;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

/**
 * Messages of the request checks of the repository manager API.
 */
@Localizable
interface IMessageList {
    IMessageList Messages = LocalizableFactory.create(IMessageList.class);

    @RuString("Не задан параметр запроса \"{0}\".")
    String empty_query_param(String name);

    @RuString("Неподдерживаемый тип хостинга репозиториев: {0}.")
    String unsupported_hosting_type(String hostingType);

    @RuString("Схема авторизации не поддерживается.")
    String auth_scheme_is_not_supported();

    @RuString("Не задан заголовок \"{0}\".")
    String header_is_not_set(String header);

    @RuString("Имя пользователя или пароль заданы неверно.")
    String username_or_password_is_invalid();

    @RuString("Значение должно быть задано в кодировке Base64.")
    String argument_must_be_in_base64();
}
