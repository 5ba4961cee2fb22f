/*
 * Accepts a zip request body and records it as a commit to a remote repository. The repository
 * comes from a request attribute and is validated under the "add" context. The mapper then builds
 * a commit from the exchange, that repository and the author, branch, message and file-list
 * parameters, and the service performs it.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.remote.controller.v1.commit;

import java.util.List;

import com.e1c.g5rt.server.repomanager.domain.RemoteRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.remote.controller.v1.RemoteBaseController;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

@Controller("RepoManager.remote.v1.CommitController")
public class CommitController extends RemoteBaseController {

	@RequestMapping(path = "/repo-manager/api/v1/remote/repository-commits", method = RequestMethod.POST,
			consumes = "application/zip")
	@ResponseBody
	public Mono<Void> commit(@RequestAttribute("com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote") RemoteRepository remoteRepository,
			@RequestParam("author-email") String authorEmail, @RequestParam("author-name") String authorName,
			@RequestParam("commit-message") String commitMessage, @RequestParam("branch") String branch,
			@RequestParam("files-to-commit") List<String> filesToCommit, ServerWebExchange exchange) {
		// The exchange is zipped with the validated repository so the mapper receives both at
		// once. The result is empty on success, because `commit` completes as `Mono<Void>`.
		return Mono.zip(Mono.just(exchange), Mono.just(remoteRepository).map(r -> validate(r, "add")))
				.flatMap(t -> remoteRepositoryMapper.createCommit(t.getT1(), t.getT2(), authorEmail, authorName,
						branch, commitMessage, filesToCommit))
				.flatMap(remoteRepositoryService::commit).subscribeOn(scheduler);
	}

}
