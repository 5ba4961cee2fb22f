/*
 * An immutable Jackson-bound carrier for three tag strings, filled through the annotated
 * constructor and read back through the getters under the same keys.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class TagDto
{
	/**
	 * The JSON key is hyphenated while the field is camel-case. Both the creator parameter and the
	 * getter must use this constant, or reading and writing would disagree on the key.
	 */
	private static final String tagNameProperty = "tag-name"; //$NON-NLS-1$
	private static final String refProperty = "ref"; //$NON-NLS-1$
	private static final String messageProperty = "message"; //$NON-NLS-1$

	private final String tagName;
	private final String ref;
	private final String message;

	@JsonCreator
	public TagDto(@JsonProperty(tagNameProperty) String tagName, @JsonProperty(refProperty) String ref,
		@JsonProperty(messageProperty) String message)
	{
		this.tagName = tagName;
		this.ref = ref;
		this.message = message;
	}

	@JsonProperty(tagNameProperty)
	public String getTagName()
	{
		return tagName;
	}

	@JsonProperty(refProperty)
	public String getRef()
	{
		return ref;
	}

	@JsonProperty(messageProperty)
	public String getMessage()
	{
		return message;
	}
}
