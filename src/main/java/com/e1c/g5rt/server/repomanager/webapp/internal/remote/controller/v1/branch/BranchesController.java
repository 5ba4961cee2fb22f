/*
 * Handles GET requests that list a remote repository's branches as JSON. The repository comes from
 * a request attribute and is validated under the "get" context before the service streams its
 * branches. Each branch is mapped to a `NamedCommit`.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.remote.controller.v1.branch;

import com.e1c.g5rt.server.repomanager.domain.RemoteRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.remote.controller.v1.RemoteBaseController;
import com.e1c.g5rt.server.repomanager.webapp.internal.remote.dto.v1.NamedCommit;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Controller("RepoManager.remote.v1.BranchesInfoController")

public class BranchesController extends RemoteBaseController {

	/**
	 * The response is a JSON stream of `NamedCommit` items. Its input is the `RemoteRepository`
	 * that upstream request handling stores under the named attribute.
	 */
	@RequestMapping(path = "/repo-manager/api/v1/remote/repository-branches", method = RequestMethod.GET,
			produces = "application/json")
	@ResponseBody
	public Flux<NamedCommit> listBranches(@RequestAttribute("com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote") RemoteRepository remoteRepository) {
		// The string "get" must match a context registered in
		// `RepositoryHostingValidationCustomizer`. Nothing reaches the service until `subscribeOn`
		// schedules the pipeline on the inherited scheduler.
		return Mono.just(remoteRepository).map(r -> validate(r, "get"))
				.flatMapMany(remoteRepositoryService::getBranches).map(remoteRepositoryMapper::toNamedCommit)
				.subscribeOn(scheduler);
	}

}
