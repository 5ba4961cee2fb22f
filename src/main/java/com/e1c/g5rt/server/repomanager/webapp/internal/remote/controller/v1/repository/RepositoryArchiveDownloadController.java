/*
 * Serves a zip archive of a remote repository at a given ref. The handler sets an attachment
 * header first. It then validates the repository under "get", has the mapper resolve the `ref`
 * parameter against it, and fetches the archive from the service. The resulting stream is wrapped
 * as an `InputStreamResource` for the response body.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.remote.controller.v1.repository;

import com.e1c.g5rt.server.repomanager.domain.RemoteRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.remote.controller.v1.RemoteBaseController;

import org.springframework.core.io.InputStreamResource;
import org.springframework.http.ContentDisposition;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

@Controller("RepoManager.remote.v1.RepositoryArchiveDownloadController")
public class RepositoryArchiveDownloadController extends RemoteBaseController {

	@RequestMapping(path = "/repo-manager/api/v1/remote/repository-archive.zip", method = RequestMethod.GET,
			produces = "application/zip")
	@ResponseBody
	public Mono<InputStreamResource> downloadArchive(@RequestAttribute("com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote") RemoteRepository remoteRepository,
			@RequestParam(name = "ref") String treeIsh, ServerWebExchange exchange) {

		// Every download is offered under the fixed file name "archive.zip", whatever the ref is.
		ContentDisposition contentDisposition = ContentDisposition.attachment().filename("archive.zip").build();
		// The header is set when the method is called, before the returned pipeline is subscribed
		// to. The header is therefore already in place by the time the body is written.
		exchange.getResponse().getHeaders().setContentDisposition(contentDisposition);

		// The ref is resolved only after validation succeeds, so an invalid repository never
		// reaches `resolveReference`.
		return Mono.just(remoteRepository).map(r -> validate(r, "get"))
				.map(r -> remoteRepositoryMapper.resolveReference(r, treeIsh))
				.flatMap(remoteRepositoryService::getArchive)
				.map(InputStreamResource::new)
				.subscribeOn(scheduler);

	}

}
