/*
 * Maps a row of page_sessions. Book and page form the partition, and session alias then direction
 * order the rows within it, so reading one partition yields every alias and direction pair of a
 * page.
 */
package com.pelsano.cradle.cassandra.dao.messages;

import com.datastax.oss.driver.api.mapper.annotations.ClusteringColumn;
import com.datastax.oss.driver.api.mapper.annotations.CqlName;
import com.datastax.oss.driver.api.mapper.annotations.Entity;
import com.datastax.oss.driver.api.mapper.annotations.PartitionKey;
import com.datastax.oss.driver.api.mapper.annotations.PropertyStrategy;

/**
 * A session alias and direction that has messages in a page.
 */
@Entity
@CqlName("page_sessions")
@PropertyStrategy(mutable = false)
public class PageSessionEntity {
    @PartitionKey(0)
    private final String book;
    @PartitionKey(1)
    private final String page;
    /**
     * Writing the same alias and direction again targets the same row, so a page holds each pair
     * at most once.
     */
    @ClusteringColumn(0)
    private final String sessionAlias;
    @ClusteringColumn(1)
    private final String direction;

    public PageSessionEntity(String book, String page, String sessionAlias, String direction) {
        this.book = book;
        this.page = page;
        this.sessionAlias = sessionAlias;
        this.direction = direction;
    }

    public String getBook() {
        return book;
    }

    public String getPage() {
        return page;
    }

    public String getSessionAlias() {
        return sessionAlias;
    }

    public String getDirection() {
        return direction;
    }
}
