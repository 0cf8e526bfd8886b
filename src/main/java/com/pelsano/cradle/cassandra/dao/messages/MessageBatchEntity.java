/*
 * Maps one row of the messages table to an immutable object that the driver's mapper builds
 * through its all-argument constructor. Within a partition, rows sort by first message date, then
 * first message time, then sequence. The remaining columns describe the end of the batch, its
 * message count, record time, compression flag and labels, plus the stored content with two sizes.
 */
package com.pelsano.cradle.cassandra.dao.messages;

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
 * A batch of messages of one session alias and direction in a page.
 */
@Entity
@CqlName("messages")
@PropertyStrategy(mutable = false)
public class MessageBatchEntity {
    /**
     * Partition key in index order: book, page, session alias, direction. A read must bind all
     * four to address one partition.
     */
    @PartitionKey(0)
    private final String book;
    @PartitionKey(1)
    private final String page;
    @PartitionKey(2)
    private final String sessionAlias;
    @PartitionKey(3)
    private final String direction;
    /**
     * Clustering order inside a partition is date, then time of the first message, then sequence.
     * Two batches starting at the same instant are told apart by sequence, and a write with equal
     * key values replaces the earlier row.
     */
    @ClusteringColumn(0)
    private final LocalDate firstMessageDate;
    @ClusteringColumn(1)
    private final LocalTime firstMessageTime;
    @ClusteringColumn(2)
    private final long sequence;
    private final LocalDate lastMessageDate;
    private final LocalTime lastMessageTime;
    private final int messageCount;
    private final long lastSequence;
    private final Instant recDate;
    private final boolean compressed;
    private final Set<String> labels;
    /**
     * Only these three columns are named explicitly; the mapper derives the other column names
     * from the field names.
     */
    @CqlName("z_content")
    private final ByteBuffer content;
    /**
     * These sizes are boxed, so a row without a size reads back as null, unlike the primitive
     * messageCount and lastSequence, which cannot hold null.
     */
    @CqlName("z_content_size")
    private final Integer contentSize;
    @CqlName("z_content_uncompressed_size")
    private final Integer uncompressedContentSize;

    /**
     * With mutable=false the mapper creates entities through this constructor, so its parameters
     * must keep the same order and types as the fields declared above; reordering either side
     * breaks the generated mapping.
     */
    public MessageBatchEntity(String book, String page, String sessionAlias, String direction,
            LocalDate firstMessageDate, LocalTime firstMessageTime, long sequence,
            LocalDate lastMessageDate, LocalTime lastMessageTime, int messageCount, long lastSequence,
            Instant recDate, boolean compressed, Set<String> labels, ByteBuffer content,
            Integer contentSize, Integer uncompressedContentSize) {
        this.book = book;
        this.page = page;
        this.sessionAlias = sessionAlias;
        this.direction = direction;
        this.firstMessageDate = firstMessageDate;
        this.firstMessageTime = firstMessageTime;
        this.sequence = sequence;
        this.lastMessageDate = lastMessageDate;
        this.lastMessageTime = lastMessageTime;
        this.messageCount = messageCount;
        this.lastSequence = lastSequence;
        this.recDate = recDate;
        this.compressed = compressed;
        this.labels = labels;
        this.content = content;
        this.contentSize = contentSize;
        this.uncompressedContentSize = uncompressedContentSize;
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

    public LocalDate getFirstMessageDate() {
        return firstMessageDate;
    }

    public LocalTime getFirstMessageTime() {
        return firstMessageTime;
    }

    public long getSequence() {
        return sequence;
    }

    public LocalDate getLastMessageDate() {
        return lastMessageDate;
    }

    public LocalTime getLastMessageTime() {
        return lastMessageTime;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public long getLastSequence() {
        return lastSequence;
    }

    public Instant getRecDate() {
        return recDate;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public Set<String> getLabels() {
        return labels;
    }

    public ByteBuffer getContent() {
        return content;
    }

    public Integer getContentSize() {
        return contentSize;
    }

    public Integer getUncompressedContentSize() {
        return uncompressedContentSize;
    }
}
