/*
 * Declares localizable messages for this package; Messages is the instance built by
 * LocalizableFactory, and each method carries its Russian text in RuString.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.remote.dto.v1;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

@Localizable
interface IMessageList
{
    IMessageList Messages = LocalizableFactory.create(IMessageList.class);

    @RuString("Исходный код не предоставлен.")
    String source_code_was_not_provided();
}
