/*
 * Handles GET on a hosted repository's deploy-keys collection and streams every key the repository
 * service returns as a DeployKey DTO. Unlike the single-key endpoints it builds no query: the
 * path's repository id goes straight to repositoryService.getDeployKeys together with the
 * remote-hosted attribute.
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

import reactor.core.publisher.Flux;

@Controller("RepoManager.v1.DeployKeysInfoController")
public class DeployKeysInfoController extends HostedController {

	/**
	 * Shares its path with the POST add endpoint, and GET here returns the whole collection.
	 * Because the response is JSON, the Flux is written as an array, so a service that emits no
	 * keys yields an empty array.
	 */
	@ResponseBody
	@RequestMapping(path = "/repo-manager/api/v1/hosted/repository/{repositoryId}/deploy-keys",
					method = RequestMethod.GET,
					produces = APPLICATION_JSON_VALUE)
	public Flux<DeployKey> listDeployKeys(@PathVariable("repositoryId") HostedRepositoryId repositoryId,
											@RequestAttribute(name = "com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted") RemoteHostedRepository remoteHostedRepository) {
		// repositoryService.getDeployKeys is invoked while the response is being assembled, outside the
		// scheduler. subscribeOn only governs where its Flux is subscribed. Each element is mapped
		// separately.
		return repositoryService.getDeployKeys(remoteHostedRepository, repositoryId)
			.map(mapper::toDeployKey)
			.subscribeOn(scheduler);
	}
}
