package com.e1c.g5rt.server.repomanager.webapp.internal.secret.dto.v1;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

/**
 * Messages of the secret model mapping.
 */
@Localizable
interface IMessageList {
    IMessageList Messages = LocalizableFactory.create(IMessageList.class);

    @RuString("Неподдерживаемый алгоритм шифрования: {0}.")
    String unsupported_algorithm(String algorithm);
}
