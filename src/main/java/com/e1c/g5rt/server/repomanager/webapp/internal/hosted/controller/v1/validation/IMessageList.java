package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.validation;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

/**
 * Messages of the hosted repository request body checks.
 */
@Localizable
interface IMessageList {
    IMessageList Messages = LocalizableFactory.create(IMessageList.class);

    @RuString("Не задано имя ветки.")
    String empty_branch();

    @RuString("Не задана ссылка.")
    String empty_ref();

    @RuString("Не задан идентификатор репозитория.")
    String empty_project_id();

    @RuString("Не задана начальная ветка.")
    String empty_initial_branch();

    @RuString("Не задано имя репозитория.")
    String empty_repository_name();

    @RuString("Не задано сообщение.")
    String empty_message();

    @RuString("Не задано имя метки.")
    String empty_tag_name();

    @RuString("Не задан заголовок.")
    String empty_title();

    @RuString("Не задан ключ.")
    String empty_key();

    @RuString("Не задана исходная ветка.")
    String empty_source_branch();

    @RuString("Не задано сообщение коммита слияния.")
    String empty_merge_commit_message();

    @RuString("Не задано сообщение объединённого коммита.")
    String empty_squash_commit_message();
}
