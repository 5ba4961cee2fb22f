/*
 * Localized error messages for the auth package. Messages is built by LocalizableFactory from this
 * interface, and each method yields a message whose Russian text is given by its @RuString
 * annotation.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.auth;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

@Localizable
interface IMessageList {
    IMessageList Messages = LocalizableFactory.create(IMessageList.class);

    @RuString("Требуется авторизация.")
    String unauthorized();

    @RuString("Не удалось разобрать заголовок \"Authorization\".")
    String failed_to_parse_authorization_data();

    /**
     * LoginContextCreator.checkLogin uses this when a probe login context cannot be created.
     */
    @RuString("Не удалось инициализировать подсистему безопасности менеджера приложений.")
    String problems_with_login_module();

    @RuString("Не удалось декодировать заголовок \"Authorization\".")
    String failed_to_decode_authorization_data();

}
