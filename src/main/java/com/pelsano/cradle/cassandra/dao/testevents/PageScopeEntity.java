/*
 * Maps a row of page_scopes: book and page form the partition and each scope is a clustering row.
 * One partition therefore lists the scopes of a page in sorted order, and a scope is held once per
 * page.
 */
package com.pelsano.cradle.cassandra.dao.testevents;

import com.datastax.oss.driver.api.mapper.annotations.ClusteringColumn;
import com.datastax.oss.driver.api.mapper.annotations.CqlName;
import com.datastax.oss.driver.api.mapper.annotations.Entity;
import com.datastax.oss.driver.api.mapper.annotations.PartitionKey;
import com.datastax.oss.driver.api.mapper.annotations.PropertyStrategy;

/**
 * A scope of test events used in a page of a book.
 */
@Entity
@CqlName("page_scopes")
@PropertyStrategy(mutable = false)
public class PageScopeEntity {
    @PartitionKey(0)
    private final String book;
    @PartitionKey(1)
    private final String page;
    @ClusteringColumn
    private final String scope;

    public PageScopeEntity(String book, String page, String scope) {
        this.book = book;
        this.page = page;
        this.scope = scope;
    }

    public String getBook() { return book; }

    public String getPage() { return page; }

    public String getScope() { return scope; }
}
