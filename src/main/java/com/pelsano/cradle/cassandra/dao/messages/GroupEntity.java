/*
 * Immutable mapping of a groups row. There is one partition per book with a row per group, so a
 * book's groups are read from a single partition, and writing a known group again only rewrites
 * its row.
 */
package com.pelsano.cradle.cassandra.dao.messages;

import com.datastax.oss.driver.api.mapper.annotations.ClusteringColumn;
import com.datastax.oss.driver.api.mapper.annotations.CqlName;
import com.datastax.oss.driver.api.mapper.annotations.Entity;
import com.datastax.oss.driver.api.mapper.annotations.PartitionKey;
import com.datastax.oss.driver.api.mapper.annotations.PropertyStrategy;

/**
 * A session group known in a book.
 */
@Entity
@CqlName("groups")
@PropertyStrategy(mutable = false)
public class GroupEntity {
    @PartitionKey(0)
    private final String book;
    /**
     * Stored as alias_group because GROUP is a CQL keyword.
     */
    @ClusteringColumn(0)
    @CqlName("alias_group")
    private final String group;

    public GroupEntity(String book, String group) {
        this.book = book;
        this.group = group;
    }

    public String getBook() {
        return book;
    }

    public String getGroup() {
        return group;
    }
}
