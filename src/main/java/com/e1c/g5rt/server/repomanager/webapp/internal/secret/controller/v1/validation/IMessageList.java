package com.e1c.g5rt.server.repomanager.webapp.internal.secret.controller.v1.validation;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

/**
 * Messages of the secret request body checks.
 */
@Localizable
interface IMessageList {
    IMessageList Messages = LocalizableFactory.create(IMessageList.class);

    @RuString("Не задан алгоритм шифрования.")
    String empty_algorithm();

    @RuString("Не задан секрет.")
    String empty_secret();
}
