/*
 * Handles DELETE of one deploy key. The repository id and the raw key id string from the path are
 * mapped to a delete command and passed, with the remote-hosted attribute, to
 * repositoryService.deleteDeployKey. Completion answers 204 with no body.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.deploykey;

import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.HostedController;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;

import reactor.core.publisher.Mono;

@Controller("RepoManager.v1.DeployKeyDeleteController")
public class DeployKeyDeleteController extends HostedController {

	@ResponseStatus(HttpStatus.NO_CONTENT)
	@RequestMapping(path = "/repo-manager/api/v1/hosted/repository/{repositoryId}/deploy-keys/{keyId}", method = RequestMethod.DELETE)
	public Mono<Void> deleteDeployKey(	@PathVariable("repositoryId") HostedRepositoryId repositoryId,
										@PathVariable("keyId") String keyId,
										@RequestAttribute(name = "com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted") RemoteHostedRepository remoteHostedRepository) {
		// toDeployKeyDeleteCommand runs eagerly while the method is being called, before
		// subscribeOn applies. An exception there is thrown from the method itself rather than
		// arriving as an error signal. Only the service call waits for subscription.
		return Mono.just(mapper.toDeployKeyDeleteCommand(repositoryId, keyId))
			.flatMap(command -> repositoryService.deleteDeployKey(remoteHostedRepository, command))
			.subscribeOn(scheduler);
	}
}
