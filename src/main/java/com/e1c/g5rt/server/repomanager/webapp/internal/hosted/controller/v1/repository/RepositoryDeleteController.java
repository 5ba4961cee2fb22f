/*
 * Handles DELETE of a hosted repository by id. The id is mapped to a delete command, and
 * repositoryService.deleteRepository runs it against the remote-hosted attribute, finishing with
 * 204 and no body.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.repository;

import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.HostedController;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

import reactor.core.publisher.Mono;

@Controller("RepoManager.v1.RepositoryDeleteController")
public class RepositoryDeleteController extends HostedController {

	@ResponseStatus(HttpStatus.NO_CONTENT)
	@ResponseBody
	@RequestMapping(path = "/repo-manager/api/v1/hosted/repository/{repositoryId}",
					method = RequestMethod.DELETE)
	public Mono<Void> deleteRepository(@PathVariable("repositoryId") HostedRepositoryId repositoryId,
										@RequestAttribute(name = "com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted") RemoteHostedRepository remoteHostedRepository) {
		// Starting from Mono.just(repositoryId) and mapping inside the chain defers
		// toRepositoryDeleteCommand until subscription. It therefore runs on the scheduler, and
		// any exception it throws becomes an error signal. The deploy-key delete, by contrast,
		// builds its command eagerly.
		return Mono.just(repositoryId)
			.map(mapper::toRepositoryDeleteCommand)
			.flatMap(command -> repositoryService.deleteRepository(remoteHostedRepository, command))
			.subscribeOn(scheduler);
	}
}
