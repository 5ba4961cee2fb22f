/*
 * Pairs a reference name with the CommitId it points at, serialized as a JSON object with "name"
 * and a nested "commit" object holding "id". Jackson builds it through the JsonCreator constructor
 * and writes it through the annotated getters, and RemoteModelMapper produces it from a
 * RemoteReference.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.remote.dto.v1;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public final class NamedCommit
{
    private static final String NAME_PROPERTY = "name";
    private static final String COMMIT_PROPERTY = "commit";

    private final String name;
    private final CommitId commit;

    @JsonCreator
    public NamedCommit(@JsonProperty(NAME_PROPERTY)String name,
                       @JsonProperty(COMMIT_PROPERTY)CommitId commit)
    {
        this.name = name;
        this.commit = commit;
    }

    @JsonProperty(NAME_PROPERTY)
    public String getName()
    {
        return name;
    }

    @JsonProperty(COMMIT_PROPERTY)
    public CommitId getCommit()
    {
        return commit;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        NamedCommit other = (NamedCommit)o;
        // Equal only when both the name and the commit id match, consistent with hashCode, which
        // is computed over the same two fields.
        return this.name.equals(other.name) && this.commit.equals(other.commit);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(name, commit);
    }
}
