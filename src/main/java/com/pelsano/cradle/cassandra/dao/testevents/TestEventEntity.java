/*
 * Maps one row of test_events to an immutable object that the mapper creates through its
 * constructor. Within a partition, rows sort by start date, start time and then id, which is what
 * lets CassandraTestEventFilter select a start range with tuple comparisons. Beyond the key, the
 * row carries name and type, success and root flags, a parent id, a batch flag with an event
 * count, the end time, record time, linked messages bytes, compression flag, labels, and content
 * with its sizes.
 */
package com.pelsano.cradle.cassandra.dao.testevents;

import com.datastax.oss.driver.api.mapper.annotations.ClusteringColumn;
import com.datastax.oss.driver.api.mapper.annotations.CqlName;
import com.datastax.oss.driver.api.mapper.annotations.Entity;
import com.datastax.oss.driver.api.mapper.annotations.PartitionKey;
import com.datastax.oss.driver.api.mapper.annotations.PropertyStrategy;

import java.nio.ByteBuffer;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Set;

/**
 * One row of test_events: a test event, or a batch of them, in the partition of its book, page and scope.
 */
@Entity
@CqlName("test_events")
@PropertyStrategy(mutable = false)
public class TestEventEntity {
    @PartitionKey(0)
    private final String book;
    @PartitionKey(1)
    private final String page;
    @PartitionKey(2)
    private final String scope;
    /**
     * Clustering order is start date, then start time, then id. Events starting at the same moment
     * are kept apart by id, and a row written with an existing key replaces the earlier one.
     */
    @ClusteringColumn(0)
    private final LocalDate startDate;
    @ClusteringColumn(1)
    private final LocalTime startTime;
    @ClusteringColumn(2)
    private final String id;

    private final String name;
    private final String type;
    private final boolean success;
    private final boolean root;
    private final String parentId;
    private final boolean eventBatch;
    /**
     * Primitive, so it cannot hold null: a row without a stored value maps to 0 here, and to false
     * for the boolean fields.
     */
    private final int eventCount;
    private final LocalDate endDate;
    private final LocalTime endTime;
    private final Instant recDate;
    private final ByteBuffer messages;
    private final boolean compressed;
    private final Set<String> labels;
    /**
     * Only these three columns are named explicitly; the mapper derives the rest from the field
     * names.
     */
    @CqlName("z_content")
    private final ByteBuffer content;
    @CqlName("z_content_size")
    private final Integer contentSize;
    /**
     * Boxed, unlike eventCount, so an absent size reads back as null.
     */
    @CqlName("z_content_uncompressed_size")
    private final Integer uncompressedContentSize;

    /**
     * The parameter order must follow the field order above, since the mapper fills this
     * constructor with row values by position.
     */
    public TestEventEntity(String book, String page, String scope, LocalDate startDate, LocalTime startTime, String id,
                           String name, String type, boolean success, boolean root, String parentId,
                           boolean eventBatch, int eventCount, LocalDate endDate, LocalTime endTime, Instant recDate,
                           ByteBuffer messages, boolean compressed, Set<String> labels, ByteBuffer content,
                           Integer contentSize, Integer uncompressedContentSize) {
        this.book = book;
        this.page = page;
        this.scope = scope;
        this.startDate = startDate;
        this.startTime = startTime;
        this.id = id;
        this.name = name;
        this.type = type;
        this.success = success;
        this.root = root;
        this.parentId = parentId;
        this.eventBatch = eventBatch;
        this.eventCount = eventCount;
        this.endDate = endDate;
        this.endTime = endTime;
        this.recDate = recDate;
        this.messages = messages;
        this.compressed = compressed;
        this.labels = labels;
        this.content = content;
        this.contentSize = contentSize;
        this.uncompressedContentSize = uncompressedContentSize;
    }

    public String getBook() { return book; }

    public String getPage() { return page; }

    public String getScope() { return scope; }

    public LocalDate getStartDate() { return startDate; }

    public LocalTime getStartTime() { return startTime; }

    public String getId() { return id; }

    public String getName() { return name; }

    public String getType() { return type; }

    public boolean isSuccess() { return success; }

    public boolean isRoot() { return root; }

    public String getParentId() { return parentId; }

    public boolean isEventBatch() { return eventBatch; }

    public int getEventCount() { return eventCount; }

    public LocalDate getEndDate() { return endDate; }

    public LocalTime getEndTime() { return endTime; }

    public Instant getRecDate() { return recDate; }

    public ByteBuffer getMessages() { return messages; }

    public boolean isCompressed() { return compressed; }

    public Set<String> getLabels() { return labels; }

    public ByteBuffer getContent() { return content; }

    public Integer getContentSize() { return contentSize; }

    public Integer getUncompressedContentSize() { return uncompressedContentSize; }
}
