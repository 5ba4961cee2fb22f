/*
 * Declares the localized message texts used by the hosted-repository code. Each method returns its
 * text with the arguments filled into the numbered placeholders, in parameter order. Messages is
 * the shared instance created by LocalizableFactory from this interface, and callers get every
 * text through it. Texts with no parameters take no arguments and contain no placeholders.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

@Localizable
interface IMessageList
{
	IMessageList Messages =
		LocalizableFactory.create(IMessageList.class);

	/**
	 * {0} receives branchName and is shown inside quotes.
	 */
	@RuString("Не удалось найти ветку: \"{0}\".")
	String branch_not_found(String branchName);

	@RuString("Ветки \"{0}\", \"{1}\" не имеют различий.")
	String branches_do_not_have_any_changes(String sourceBranch, String targetBranch);

	@RuString("Ветки \"{0}\", \"{1}\" нельзя слить из-за конфликтов.")
	String branches_cannot_be_merged_due_to_conflicts(String sourceBranch, String targetBranch);

	/**
	 * {2} receives the state string and, unlike the two quoted branch names, appears without
	 * quotes.
	 */
	@RuString("Ветки \"{0}\", \"{1}\" нельзя слить в состоянии {2}.")
	String branches_can_not_be_merged_in_state(String sourceBranch, String targetBranch, String state);

	@RuString("Недействительный токен.")
	String invalid_token();

	@RuString("Недостаточно прав для выполнения операции.")
	String forbidden();

	@RuString("Не удалось выполнить запрос с заданным набором параметров.")
	String invalid_arguments();

	@RuString("Неизвестный хост: {0}.")
	String unresolvable_host(String host);

	@RuString("Репозиторий не найден.")
	String repository_not_found();

	/**
	 * This text is identical to the one for repository_not_found, so callers see the same wording
	 * for either case.
	 */
	@RuString("Репозиторий не найден.")
	String resource_not_found();

	/**
	 * {0} receives the unsupported hosting type exactly as passed by the caller.
	 */
	@RuString("Неподдерживаемый тип хостинга репозиториев: {0}.")
	String unsupported_hosting_type(String hostingType);

	@RuString("Репозиторий должен быть пустым.")
	String repository_must_be_empty();

	@RuString("Репозиторий с указанным именем уже существует.")
	String repository_already_exists();

	@RuString("Слишком много запросов.")
	String too_many_requests();

	@RuString("Исходный код не предоставлен.")
	String source_code_was_not_provided();

	@RuString("Конфликт.")
	String conflict();
}
