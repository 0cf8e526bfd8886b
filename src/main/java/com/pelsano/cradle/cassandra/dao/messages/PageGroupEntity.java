/*
 * Maps a row of page_groups: book and page form the partition and each group is a clustering row
 * stored in column alias_group. One partition therefore lists every group of a page in sorted
 * order, and writing a group again hits the same row.
 */
package com.pelsano.cradle.cassandra.dao.messages;

import com.datastax.oss.driver.api.mapper.annotations.ClusteringColumn;
import com.datastax.oss.driver.api.mapper.annotations.CqlName;
import com.datastax.oss.driver.api.mapper.annotations.Entity;
import com.datastax.oss.driver.api.mapper.annotations.PartitionKey;
import com.datastax.oss.driver.api.mapper.annotations.PropertyStrategy;

/**
 * A session group that has messages in a page.
 */
@Entity
@CqlName("page_groups")
@PropertyStrategy(mutable = false)
public class PageGroupEntity {
    @PartitionKey(0)
    private final String book;
    @PartitionKey(1)
    private final String page;
    @ClusteringColumn(0)
    @CqlName("alias_group")
    private final String group;

    public PageGroupEntity(String book, String page, String group) {
        this.book = book;
        this.page = page;
        this.group = group;
    }

    public String getBook() {
        return book;
    }

    public String getPage() {
        return page;
    }

    public String getGroup() {
        return group;
    }
}
