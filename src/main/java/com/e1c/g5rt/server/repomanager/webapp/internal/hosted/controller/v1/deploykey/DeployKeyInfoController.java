/*
 * Handles GET of a single deploy key. The path's repository id and key id form a query,
 * repositoryService.getDeployKey resolves it against the remote-hosted attribute, and the result
 * is mapped to a DeployKey DTO written as JSON.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.deploykey;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.HostedController;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.DeployKey;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import reactor.core.publisher.Mono;

@Controller("RepoManager.v1.DeployKeyInfoController")
public class DeployKeyInfoController extends HostedController {

	/**
	 * Shares its path with the DELETE endpoint; the HTTP method decides which handler runs.
	 */
	@ResponseBody
	@RequestMapping(path = "/repo-manager/api/v1/hosted/repository/{repositoryId}/deploy-keys/{keyId}",
					method = RequestMethod.GET,
					produces = APPLICATION_JSON_VALUE)
	public Mono<DeployKey> getDeployKey(@PathVariable("repositoryId") HostedRepositoryId repositoryId,
										@PathVariable("keyId") String keyId,
										@RequestAttribute(name = "com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted") RemoteHostedRepository remoteHostedRepository) {
		// The query is built eagerly at call time, as in the delete handler. If the service Mono
		// completes empty, toDeployKey is skipped and the response Mono stays empty.
		return Mono.just(mapper.toDeployKeyQuery(repositoryId, keyId))
			.flatMap(query -> repositoryService.getDeployKey(remoteHostedRepository, query))
			.map(mapper::toDeployKey)
			.subscribeOn(scheduler);
	}
}
