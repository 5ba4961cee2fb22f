/*
 * Streams a zip archive of a hosted repository at a given ref. The path id and the ref query
 * parameter form an archive query. The repository service returns the content as a Flux of
 * ByteBuffer chunks, which are written as the application/zip body. The Content-Disposition header
 * goes onto the exchange before the stream is returned.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.repository;

import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.HostedController;

import java.nio.ByteBuffer;

import org.springframework.http.ContentDisposition;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Controller("RepoManager.v1.RepositoryArchiveDownloadController")
public class RepositoryArchiveController extends HostedController {

	/**
	 * ref is a required request parameter, so a request without it is rejected before the method
	 * body runs.
	 */
	@ResponseBody
	@RequestMapping(path = "/repo-manager/api/v1/hosted/repository/{repositoryId}/archive.zip",
					method = RequestMethod.GET,
					produces = "application/zip")
	public Flux<ByteBuffer> downloadArchive(@PathVariable("repositoryId") HostedRepositoryId repositoryId,
											@RequestParam("ref") String ref,
											@RequestAttribute(name = "com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted") RemoteHostedRepository remoteHostedRepository,
											ServerWebExchange exchange) {
		// Headers must be set before the first body chunk commits the response, so the attachment
		// header is set synchronously here. The file name is fixed: a ref of main still downloads
		// as archive.zip.
		final ContentDisposition contentDisposition = ContentDisposition.attachment().filename("archive.zip").build();
		exchange.getResponse().getHeaders().setContentDisposition(contentDisposition);
		// The query is built eagerly at call time. flatMapMany then expands that single query into
		// the service's stream of chunks.
		return Mono.just(mapper.toRepositoryArchiveQuery(repositoryId, ref))
			.flatMapMany(archiveQuery -> repositoryService.getRepositoryArchive(remoteHostedRepository, archiveQuery))
			.subscribeOn(scheduler);
	}

}
