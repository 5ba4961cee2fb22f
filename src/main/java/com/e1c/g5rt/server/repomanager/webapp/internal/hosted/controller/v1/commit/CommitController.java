/*
 * Handles POST requests that commit files sent as a zip body to a branch of a hosted repository.
 * The body is not bound as a parameter; instead the whole ServerWebExchange goes to the inherited
 * mapper, which builds the commit command as a Mono. The mapper also gets the author, message,
 * branch and file list, all taken from query parameters that are required by default. The
 * repository service then runs the command against the remote repository from the request
 * attributes.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.commit;

import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.HostedController;

import java.util.List;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

/**
 * Контроллер для создания коммита.
 *
 */
@Controller("RepoManager.v1.CommitController")
public class CommitController extends HostedController {

	// POST /repo-manager/api/v1/hosted/repository/<repository_id>/commits
	@RequestMapping(
			path = "/repo-manager/api/v1/hosted/repository/{repositoryId}/commits",
			method = RequestMethod.POST,
			consumes = "application/zip")
	@ResponseBody
	public Mono<Void> commitFiles(@PathVariable("repositoryId") HostedRepositoryId repositoryId,
			@RequestAttribute("com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted")
					RemoteHostedRepository remoteRepository,
			@RequestParam("author-email") String authorEmail, @RequestParam("author-name") String authorName,
			@RequestParam("commit-message") String commitMessage, @RequestParam("branch") String branch,
			@RequestParam("files-to-commit") List<String> filesToCommit, ServerWebExchange exchange) {
		// The mapper takes branch before commitMessage, the reverse of the parameter order, and
		// all of them are Strings, so a swap would still compile. files-to-commit may be repeated
		// or comma-separated; for example, a.txt,b.txt binds as two entries.
		return mapper.toCommitCommand(exchange, repositoryId, authorEmail, authorName, branch, commitMessage, filesToCommit)
				.flatMap(cmd -> repositoryService.commit(remoteRepository, cmd))
				.subscribeOn(scheduler);
	}

}
