/*
 * Immutable mapping of a page row. All pages of a book sit in one partition ordered by start date,
 * then start time, which lets PageOperator select pages by start ranges and read them newest
 * first.
 */
package com.pelsano.cradle.cassandra.dao.books;

import com.datastax.oss.driver.api.mapper.annotations.ClusteringColumn;
import com.datastax.oss.driver.api.mapper.annotations.CqlName;
import com.datastax.oss.driver.api.mapper.annotations.Entity;
import com.datastax.oss.driver.api.mapper.annotations.PartitionKey;
import com.datastax.oss.driver.api.mapper.annotations.PropertyStrategy;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;

/**
 * A page of a book, keyed by its start. A page is open while its end is null; removed is the moment
 * it was marked removed.
 */
@Entity
@CqlName("pages")
@PropertyStrategy(mutable = false)
public class PageEntity {
    @PartitionKey
    private final String book;
    /**
     * Date sorts before time, so (start_date, start_time) tuples compare like one timestamp split
     * in two.
     */
    @ClusteringColumn(1)
    private final LocalDate startDate;
    @ClusteringColumn(2)
    private final LocalTime startTime;
    private final String name;
    private final LocalDate endDate;
    private final LocalTime endTime;
    /**
     * PageOperator.update saves nulls, so updating with a null removed clears this mark.
     * setRemovedStatus writes this column alone.
     */
    private final Instant removed;

    /**
     * Parameters follow the field order, which the mapper needs for immutable entities.
     */
    public PageEntity(String book, LocalDate startDate, LocalTime startTime, String name,
                      LocalDate endDate, LocalTime endTime, Instant removed) {
        this.book = book;
        this.startDate = startDate;
        this.startTime = startTime;
        this.name = name;
        this.endDate = endDate;
        this.endTime = endTime;
        this.removed = removed;
    }

    public String getBook() {
        return book;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalTime getStartTime() {
        return startTime;
    }

    public String getName() {
        return name;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public LocalTime getEndTime() {
        return endTime;
    }

    public Instant getRemoved() {
        return removed;
    }
}
