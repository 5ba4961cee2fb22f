/*
 * Base class for the remote-repository controllers. Each subclass gets an injected repository
 * service and DTO mapper, and inherits `validate` and `scheduler` from `BaseController` to build
 * its reactive pipeline.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.remote.controller.v1;

import com.e1c.g5rt.server.repomanager.app.api.remote.RemoteRepositoryService;
import com.e1c.g5rt.server.repomanager.webapp.internal.common.controller.v1.BaseController;
import com.e1c.g5rt.server.repomanager.webapp.internal.remote.dto.v1.RemoteModelMapper;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class RemoteBaseController extends BaseController {

	@Autowired
	protected RemoteRepositoryService remoteRepositoryService;

	@Autowired
	protected RemoteModelMapper remoteRepositoryMapper;

}
