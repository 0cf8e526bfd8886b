/*
 * Immutable mapping of an intervals row. Each partition holds one book's intervals starting on one
 * date, sorted by crawler name, version and type, then start time. Finding an interval therefore
 * needs the book and the date, and a range on start time needs the three crawler columns fixed
 * first. Most fields are renamed with @CqlName, so the column names in IntervalOperator's CQL
 * differ from the field names.
 */
package com.pelsano.cradle.cassandra.dao.intervals;

import com.datastax.oss.driver.api.mapper.annotations.ClusteringColumn;
import com.datastax.oss.driver.api.mapper.annotations.CqlName;
import com.datastax.oss.driver.api.mapper.annotations.Entity;
import com.datastax.oss.driver.api.mapper.annotations.PartitionKey;
import com.datastax.oss.driver.api.mapper.annotations.PropertyStrategy;

import java.time.LocalDate;
import java.time.LocalTime;

/**
 * One crawler's interval of one book: keyed by book and start date, then crawler name, version,
 * type and start time. Immutable; updates go through IntervalOperator.
 */
@Entity
@CqlName("intervals")
@PropertyStrategy(mutable = false)
public class IntervalEntity {
    @PartitionKey(1)
    private final String book;
    @PartitionKey(2)
    @CqlName("interval_start_date")
    private final LocalDate startDate;
    @ClusteringColumn(1)
    private final String crawlerName;
    @ClusteringColumn(2)
    private final String crawlerVersion;
    @ClusteringColumn(3)
    private final String crawlerType;
    /**
     * Start time is the last clustering column, so within one crawler the intervals of a day come
     * back in start-time order.
     */
    @ClusteringColumn(4)
    @CqlName("interval_start_time")
    private final LocalTime startTime;
    @CqlName("interval_end_time")
    private final LocalTime endTime;
    /**
     * IntervalOperator's conditional updates compare against the last update date and time,
     * together with recovery state and processed, before writing.
     */
    @CqlName("interval_last_update_date")
    private final LocalDate lastUpdateDate;
    @CqlName("interval_end_date")
    private final LocalDate endDate;
    @CqlName("interval_last_update_time")
    private final LocalTime lastUpdateTime;
    /**
     * Kept as a plain string; this class neither parses nor checks it.
     */
    @CqlName("recovery_state_json")
    private final String recoveryState;
    @CqlName("interval_processed")
    private final boolean processed;

    /**
     * Parameter order must follow the field order, including endTime before lastUpdateDate and
     * endDate, because the mapper builds immutable entities through this constructor.
     */
    public IntervalEntity(String book, LocalDate startDate, String crawlerName, String crawlerVersion,
                          String crawlerType, LocalTime startTime, LocalTime endTime, LocalDate lastUpdateDate,
                          LocalDate endDate, LocalTime lastUpdateTime, String recoveryState, boolean processed) {
        this.book = book;
        this.startDate = startDate;
        this.crawlerName = crawlerName;
        this.crawlerVersion = crawlerVersion;
        this.crawlerType = crawlerType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.lastUpdateDate = lastUpdateDate;
        this.endDate = endDate;
        this.lastUpdateTime = lastUpdateTime;
        this.recoveryState = recoveryState;
        this.processed = processed;
    }

    public String getBook() { return book; }

    public LocalDate getStartDate() { return startDate; }

    public String getCrawlerName() { return crawlerName; }

    public String getCrawlerVersion() { return crawlerVersion; }

    public String getCrawlerType() { return crawlerType; }

    public LocalTime getStartTime() { return startTime; }

    public LocalTime getEndTime() { return endTime; }

    public LocalDate getLastUpdateDate() { return lastUpdateDate; }

    public LocalDate getEndDate() { return endDate; }

    public LocalTime getLastUpdateTime() { return lastUpdateTime; }

    public String getRecoveryState() { return recoveryState; }

    public boolean isProcessed() { return processed; }
}
