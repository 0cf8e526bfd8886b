/*
 * Maps a row of sessions: the book alone is the partition and each session alias is a clustering
 * row. The aliases of one book therefore come back sorted, and each is stored once per book.
 */
package com.pelsano.cradle.cassandra.dao.messages;

import com.datastax.oss.driver.api.mapper.annotations.ClusteringColumn;
import com.datastax.oss.driver.api.mapper.annotations.CqlName;
import com.datastax.oss.driver.api.mapper.annotations.Entity;
import com.datastax.oss.driver.api.mapper.annotations.PartitionKey;
import com.datastax.oss.driver.api.mapper.annotations.PropertyStrategy;

/**
 * A session alias known in a book.
 */
@Entity
@CqlName("sessions")
@PropertyStrategy(mutable = false)
public class SessionEntity {
    @PartitionKey(0)
    private final String book;
    @ClusteringColumn(0)
    private final String sessionAlias;

    /**
     * The mapper builds entities through this constructor, so the parameter order must follow the
     * field order.
     */
    public SessionEntity(String book, String sessionAlias) {
        this.book = book;
        this.sessionAlias = sessionAlias;
    }

    public String getBook() {
        return book;
    }

    public String getSessionAlias() {
        return sessionAlias;
    }
}
