/*
 * Maps a row of entity_statistics that holds two counters, entity count and total size, per entity
 * type and frame type in a page, one row per frame start. The mapper orders partition parts by
 * index, so the key is book, page, entity type and frame type, and frame start orders the rows
 * inside it. EntityStatisticsBatchInserter adds to these counters through an UPDATE keyed on
 * exactly these five columns.
 */
package com.pelsano.cradle.cassandra.dao.statistics;

import com.datastax.oss.driver.api.mapper.annotations.ClusteringColumn;
import com.datastax.oss.driver.api.mapper.annotations.CqlName;
import com.datastax.oss.driver.api.mapper.annotations.Entity;
import com.datastax.oss.driver.api.mapper.annotations.PartitionKey;
import com.datastax.oss.driver.api.mapper.annotations.PropertyStrategy;

import java.time.Instant;

/**
 * Counters of one entity type within one frame: how many entities and their total size.
 */
@Entity
@CqlName("entity_statistics")
@PropertyStrategy(mutable = false)
public class EntityStatisticsEntity {
    @PartitionKey(1)
    private final String book;
    @PartitionKey(2)
    private final String page;
    @PartitionKey(3)
    private final Byte entityType;
    @PartitionKey(4)
    private final Byte frameType;
    @ClusteringColumn(1)
    private final Instant frameStart;
    /**
     * Boxed so they can be null. In the counter batch a null value is left unset in the bound
     * update rather than bound as null.
     */
    private final Long entityCount;
    private final Long entitySize;

    public EntityStatisticsEntity(String book, String page, Byte entityType, Byte frameType, Instant frameStart,
                                  Long entityCount, Long entitySize) {
        this.book = book;
        this.page = page;
        this.entityType = entityType;
        this.frameType = frameType;
        this.frameStart = frameStart;
        this.entityCount = entityCount;
        this.entitySize = entitySize;
    }

    public String getBook() { return book; }
    public String getPage() { return page; }
    public Byte getEntityType() { return entityType; }
    public Byte getFrameType() { return frameType; }
    public Instant getFrameStart() { return frameStart; }
    public Long getEntityCount() { return entityCount; }
    public Long getEntitySize() { return entitySize; }
}
