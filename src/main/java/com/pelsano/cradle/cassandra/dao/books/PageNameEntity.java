/*
 * Immutable mapping of a page_names row, each holding the start of the page that carries a name.
 * PageBatchInserter derives these rows from PageEntity values and writes them in the same batch as
 * the pages.
 */
package com.pelsano.cradle.cassandra.dao.books;

import com.datastax.oss.driver.api.mapper.annotations.CqlName;
import com.datastax.oss.driver.api.mapper.annotations.Entity;
import com.datastax.oss.driver.api.mapper.annotations.PartitionKey;
import com.datastax.oss.driver.api.mapper.annotations.PropertyStrategy;

import java.time.LocalDate;
import java.time.LocalTime;

/**
 * Finds a page by its name: points at the page's start in the pages table.
 */
@Entity
@CqlName("page_names")
@PropertyStrategy(mutable = false)
public class PageNameEntity {
    /**
     * book and name together form the partition key. A lookup needs both, and one name in a book
     * maps to a single start.
     */
    @PartitionKey(1)
    private final String book;
    @PartitionKey(2)
    private final String name;
    private final LocalDate startDate;
    private final LocalTime startTime;

    public PageNameEntity(String book, String name, LocalDate startDate, LocalTime startTime) {
        this.book = book;
        this.name = name;
        this.startDate = startDate;
        this.startTime = startTime;
    }

    public String getBook() {
        return book;
    }

    public String getName() {
        return name;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalTime getStartTime() {
        return startTime;
    }
}
