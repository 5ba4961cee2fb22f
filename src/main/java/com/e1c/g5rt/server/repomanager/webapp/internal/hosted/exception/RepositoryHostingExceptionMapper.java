/*
 * Tells the shared failure-mapping registry which predefined failure mapping each
 * hosted-repository exception type should produce. Spring injects the registry into the field and
 * then calls afterPropertiesSet, where the mappings are registered once for this bean. Five
 * exception types are covered: branch not found, invalid token, forbidden, conflict and remote
 * host failure. They map to not found, unauthorized, forbidden, conflict and bad gateway
 * respectively.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.exception;

import com.e1c.g5rt.server.repomanager.app.api.hosted.ConflictException;
import com.e1c.g5rt.server.repomanager.app.api.hosted.BranchNotFoundException;
import com.e1c.g5rt.server.repomanager.app.api.hosted.InvalidTokenException;
import com.e1c.g5rt.server.repomanager.app.api.hosted.ForbiddenException;
import com.e1c.g5rt.server.repomanager.app.api.remote.RemoteHostException;
import com.e1c.g5rt.server.webflux.support.failures.mapping.FailureMappingRegistry;
import com.e1c.g5rt.server.webflux.support.failures.mapping.FailureMappings;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("RepoManager.RepositoryHostingExceptionMapping")
public class RepositoryHostingExceptionMapper implements InitializingBean
{
	@Autowired
	private FailureMappingRegistry mappingRegistry;

	/**
	 * This callback runs only after field injection has completed, so mappingRegistry is already
	 * set when the register calls below use it.
	 */
	@Override
	public void afterPropertiesSet()
	{
		mappingRegistry.register(BranchNotFoundException.class, FailureMappings.NOT_FOUND);
		mappingRegistry.register(InvalidTokenException.class, FailureMappings.UNAUTHORIZED);
		mappingRegistry.register(ForbiddenException.class, FailureMappings.FORBIDDEN);
		mappingRegistry.register(ConflictException.class, FailureMappings.CONFLICT);
		// A failure reported by the remote host is mapped to bad gateway rather than to any of the
		// mappings above.
		mappingRegistry.register(RemoteHostException.class, FailureMappings.BAD_GATEWAY);
	}

}
