/*
 * Wraps a commit identifier as a JSON object with a single "id" property, read through the
 * annotated constructor and written through the getter; equality and hash code depend on the
 * identifier alone, so two instances with the same id are interchangeable as map keys.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.remote.dto.v1;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public final class CommitId
{
    private static final String ID_PROPERTY = "id";

    private final String id;

    public CommitId(@JsonProperty(ID_PROPERTY) String id)
    {
        this.id = id;
    }

    @JsonProperty(ID_PROPERTY)
    public String getId()
    {
        return this.id;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        CommitId other = (CommitId)o;
        return this.id.equals(other.id);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(id);
    }
}
