/*
 * Maps a row of session_statistics that only records that a session appeared, so every field
 * belongs to the primary key. Partitions are keyed by book, page, record type and frame type in
 * index order. Inside one, rows sort by frame start and then session, so the sessions of a frame
 * sit together and a repeated insert changes nothing.
 */
package com.pelsano.cradle.cassandra.dao.statistics;

import com.datastax.oss.driver.api.mapper.annotations.ClusteringColumn;
import com.datastax.oss.driver.api.mapper.annotations.CqlName;
import com.datastax.oss.driver.api.mapper.annotations.Entity;
import com.datastax.oss.driver.api.mapper.annotations.PartitionKey;
import com.datastax.oss.driver.api.mapper.annotations.PropertyStrategy;

import java.time.Instant;

/**
 * One session seen within one frame, per record type.
 */
@Entity
@CqlName("session_statistics")
@PropertyStrategy(mutable = false)
public class SessionStatisticsEntity {
    @PartitionKey(1)
    private final String book;
    @PartitionKey(2)
    private final String page;
    @PartitionKey(3)
    private final Byte recordType;
    @PartitionKey(4)
    private final Byte frameType;
    @ClusteringColumn(1)
    private final Instant frameStart;
    @ClusteringColumn(2)
    private final String session;

    /**
     * The mapper builds rows through this constructor, so the parameter order must follow the
     * field order.
     */
    public SessionStatisticsEntity(String book, String page, Byte recordType, Byte frameType, Instant frameStart,
                                   String session) {
        this.book = book;
        this.page = page;
        this.recordType = recordType;
        this.frameType = frameType;
        this.frameStart = frameStart;
        this.session = session;
    }

    public String getBook() { return book; }
    public String getPage() { return page; }
    public Byte getRecordType() { return recordType; }
    public Byte getFrameType() { return frameType; }
    public Instant getFrameStart() { return frameStart; }
    public String getSession() { return session; }
}
