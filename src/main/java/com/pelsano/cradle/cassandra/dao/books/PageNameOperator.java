/*
 * DAO over the page-name table: it looks a name up, reserves it with a conditional insert,
 * repoints it to another start, or deletes it.
 */
package com.pelsano.cradle.cassandra.dao.books;

import com.datastax.oss.driver.api.core.PagingIterable;
import com.datastax.oss.driver.api.core.cql.BoundStatementBuilder;
import com.datastax.oss.driver.api.core.cql.ResultSet;
import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.datastax.oss.driver.api.mapper.annotations.Delete;
import com.datastax.oss.driver.api.mapper.annotations.Insert;
import com.datastax.oss.driver.api.mapper.annotations.Select;
import com.datastax.oss.driver.api.mapper.annotations.Update;

import java.util.function.Function;

@Dao
public interface PageNameOperator {
    /**
     * Both arguments make up the full primary key, so the result holds at most one row.
     */
    @Select
    PagingIterable<PageNameEntity> get(String book, String name);

    /** Conditional insert: the result's wasApplied tells whether the name was still free. */
    @Insert(ifNotExists = true)
    ResultSet writeNew(PageNameEntity entity, Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    @Update
    ResultSet update(PageNameEntity entity, Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    @Delete(entityClass = PageNameEntity.class)
    void remove(String book, String name, Function<BoundStatementBuilder, BoundStatementBuilder> attributes);
}
