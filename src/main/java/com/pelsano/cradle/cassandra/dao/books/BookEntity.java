/*
 * Immutable mapping of a book row. With the name as the whole primary key, each book is one row,
 * and writing the same name again replaces its description.
 */
package com.pelsano.cradle.cassandra.dao.books;

import com.datastax.oss.driver.api.mapper.annotations.CqlName;
import com.datastax.oss.driver.api.mapper.annotations.Entity;
import com.datastax.oss.driver.api.mapper.annotations.PartitionKey;
import com.datastax.oss.driver.api.mapper.annotations.PropertyStrategy;

/**
 * A book, found by its name.
 */
@Entity
@CqlName("books")
@PropertyStrategy(mutable = false)
public class BookEntity {
    @PartitionKey
    private final String name;
    private final String description;

    /**
     * With mutable = false the mapper builds instances through this constructor.
     */
    public BookEntity(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
