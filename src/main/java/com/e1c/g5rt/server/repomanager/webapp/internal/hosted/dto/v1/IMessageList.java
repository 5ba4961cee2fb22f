/*
 * Localized messages: LocalizableFactory builds the Messages instance from this interface, and
 * each method returns a text whose Russian form is given by @RuString.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

/**
 * Messages for log and user.
 *
 */
@Localizable
interface IMessageList {
    IMessageList Messages = LocalizableFactory.create(IMessageList.class);

    @RuString("Исходный код не предоставлен.")
    String source_code_was_not_provided();
}
