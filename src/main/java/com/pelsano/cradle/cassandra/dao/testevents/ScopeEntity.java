/*
 * Maps a row of scopes: the book alone is the partition and each scope is a clustering row, so
 * reading one book returns its scopes sorted, each stored once.
 */
package com.pelsano.cradle.cassandra.dao.testevents;

import com.datastax.oss.driver.api.mapper.annotations.ClusteringColumn;
import com.datastax.oss.driver.api.mapper.annotations.CqlName;
import com.datastax.oss.driver.api.mapper.annotations.Entity;
import com.datastax.oss.driver.api.mapper.annotations.PartitionKey;
import com.datastax.oss.driver.api.mapper.annotations.PropertyStrategy;

/**
 * A scope of test events used in a book.
 */
@Entity
@CqlName("scopes")
@PropertyStrategy(mutable = false)
public class ScopeEntity {
    @PartitionKey
    private final String book;
    @ClusteringColumn
    private final String scope;

    /**
     * The mapper builds entities through this constructor in field order.
     */
    public ScopeEntity(String book, String scope) {
        this.book = book;
        this.scope = scope;
    }

    public String getBook() { return book; }

    public String getScope() { return scope; }
}
