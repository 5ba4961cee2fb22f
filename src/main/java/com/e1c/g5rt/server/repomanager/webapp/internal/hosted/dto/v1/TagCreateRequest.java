/*
 * Holds four values that Jackson reads through the annotated constructor and writes back through
 * the annotated getters: three strings (name, message, target) and a nested CommitInfo. The
 * constructor and the getters share one set of property-name constants.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Immutable tag as answered by the tag list and create endpoints, with the commit details nested
 * as a CommitInfo object.
 */
public final class TagCreateRequest
{
	/**
	 * Each constant names the JSON key on both the constructor parameter and the matching getter,
	 * so changing one value renames the key for reading and writing together.
	 */
	private static final String nameProperty = "name"; //$NON-NLS-1$
	private static final String messageProperty = "message"; //$NON-NLS-1$
	private static final String targetProperty = "target"; //$NON-NLS-1$
	private static final String commitProperty = "commit"; //$NON-NLS-1$

	private final String name;
	private final String message;
	private final String target;
	private final CommitInfo commit;

	/**
	 * Jackson passes each parameter the value found under its key. Nothing is checked here, so a
	 * null is stored and later returned exactly as given.
	 */
	@JsonCreator
	public TagCreateRequest(@JsonProperty(nameProperty) String name,
		@JsonProperty(messageProperty) String message,
		@JsonProperty(targetProperty) String target,
		@JsonProperty(commitProperty) CommitInfo commit)
	{
		this.name = name;
		this.message = message;
		this.target = target;
		this.commit = commit;
	}

	@JsonProperty(nameProperty)
	public String getName()
	{
		return name;
	}

	@JsonProperty(messageProperty)
	public String getMessage()
	{
		return message;
	}

	@JsonProperty(targetProperty)
	public String getTarget()
	{
		return target;
	}

	@JsonProperty(commitProperty)
	public CommitInfo getCommit()
	{
		return commit;
	}
}
