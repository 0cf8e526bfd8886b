/*
 * Immutable mapping of a grouped_messages row. Each partition holds one group's batches within one
 * page of one book, sorted by the first message's date, then time. A page's batches of a group can
 * therefore be read in order from a single partition. The content buffer travels with its
 * compressed flag and sizes.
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
 * A batch of messages of one session group in a page.
 */
@Entity
@CqlName("grouped_messages")
@PropertyStrategy(mutable = false)
public class GroupedMessageBatchEntity {
    @PartitionKey(0)
    private final String book;
    @PartitionKey(1)
    private final String page;
    /**
     * Named alias_group in CQL since GROUP is a reserved word.
     */
    @PartitionKey(2)
    @CqlName("alias_group")
    private final String group;
    /**
     * The key ends at the first message. Two batches of a partition whose first messages share
     * date and time land on the same row, and the later write replaces the earlier.
     */
    @ClusteringColumn(0)
    private final LocalDate firstMessageDate;
    @ClusteringColumn(1)
    private final LocalTime firstMessageTime;
    private final LocalDate lastMessageDate;
    private final LocalTime lastMessageTime;
    private final int messageCount;
    private final Instant recDate;
    private final boolean compressed;
    private final Set<String> labels;
    /**
     * The getter hands out this same buffer, so reading it with relative gets moves its position
     * for every other reader; duplicate() gives an independent position.
     */
    @CqlName("z_content")
    private final ByteBuffer content;
    /**
     * These boxed sizes may be null, unlike messageCount, so callers must check before unboxing.
     */
    @CqlName("z_content_size")
    private final Integer contentSize;
    @CqlName("z_content_uncompressed_size")
    private final Integer uncompressedContentSize;

    /**
     * Parameter order must match the field order for the mapper to build the entity.
     */
    public GroupedMessageBatchEntity(String book, String page, String group,
            LocalDate firstMessageDate, LocalTime firstMessageTime,
            LocalDate lastMessageDate, LocalTime lastMessageTime, int messageCount,
            Instant recDate, boolean compressed, Set<String> labels, ByteBuffer content,
            Integer contentSize, Integer uncompressedContentSize) {
        this.book = book;
        this.page = page;
        this.group = group;
        this.firstMessageDate = firstMessageDate;
        this.firstMessageTime = firstMessageTime;
        this.lastMessageDate = lastMessageDate;
        this.lastMessageTime = lastMessageTime;
        this.messageCount = messageCount;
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

    public String getGroup() {
        return group;
    }

    public LocalDate getFirstMessageDate() {
        return firstMessageDate;
    }

    public LocalTime getFirstMessageTime() {
        return firstMessageTime;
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
