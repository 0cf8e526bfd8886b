/*
 * Maps a row of message_statistics: message count and total size for one session alias, direction
 * and frame type in a page, one row per frame start. Partition parts follow their index, giving
 * the key book, page, session alias, direction and frame type. Frame start is the only clustering
 * column, so a partition holds the frames of one stream in time order, and range reads on frame
 * start stay inside it.
 */
package com.pelsano.cradle.cassandra.dao.statistics;

import com.datastax.oss.driver.api.mapper.annotations.ClusteringColumn;
import com.datastax.oss.driver.api.mapper.annotations.CqlName;
import com.datastax.oss.driver.api.mapper.annotations.Entity;
import com.datastax.oss.driver.api.mapper.annotations.PartitionKey;
import com.datastax.oss.driver.api.mapper.annotations.PropertyStrategy;

import java.time.Instant;

/**
 * Counters of the messages of one session alias and direction within one frame.
 */
@Entity
@CqlName("message_statistics")
@PropertyStrategy(mutable = false)
public class MessageStatisticsEntity {
    @PartitionKey(1)
    private final String book;
    @PartitionKey(2)
    private final String page;
    @PartitionKey(3)
    private final String sessionAlias;
    @PartitionKey(4)
    private final String direction;
    @PartitionKey(5)
    private final Byte frameType;
    @ClusteringColumn(1)
    private final Instant frameStart;
    private final Long entityCount;
    private final Long entitySize;

    /**
     * The mapper builds entities through this constructor, so the parameter order has to follow
     * the field order above.
     */
    public MessageStatisticsEntity(String book, String page, String sessionAlias, String direction, Byte frameType,
                                   Instant frameStart, Long entityCount, Long entitySize) {
        this.book = book;
        this.page = page;
        this.sessionAlias = sessionAlias;
        this.direction = direction;
        this.frameType = frameType;
        this.frameStart = frameStart;
        this.entityCount = entityCount;
        this.entitySize = entitySize;
    }

    public String getBook() { return book; }
    public String getPage() { return page; }
    public String getSessionAlias() { return sessionAlias; }
    public String getDirection() { return direction; }
    public Byte getFrameType() { return frameType; }
    public Instant getFrameStart() { return frameStart; }
    public Long getEntityCount() { return entityCount; }
    public Long getEntitySize() { return entitySize; }
}
