/*
 * DAO over the pages table, which has one partition per book sorted by start. Reads return a
 * book's pages ascending or descending, from or up to a start, within a start interval, or the
 * single latest page at or before a moment. Writes insert, update with nulls saved, set the
 * removed moment alone, or delete one page. The two batch methods go to PageBatchInserter, which
 * writes page_names rows in the same logged batch.
 */
package com.pelsano.cradle.cassandra.dao.books;

import com.datastax.oss.driver.api.core.MappedAsyncPagingIterable;
import com.datastax.oss.driver.api.core.PagingIterable;
import com.datastax.oss.driver.api.core.cql.BatchStatementBuilder;
import com.datastax.oss.driver.api.core.cql.BoundStatementBuilder;
import com.datastax.oss.driver.api.core.cql.ResultSet;
import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.datastax.oss.driver.api.mapper.annotations.Delete;
import com.datastax.oss.driver.api.mapper.annotations.Insert;
import com.datastax.oss.driver.api.mapper.annotations.Query;
import com.datastax.oss.driver.api.mapper.annotations.QueryProvider;
import com.datastax.oss.driver.api.mapper.annotations.Select;
import com.datastax.oss.driver.api.mapper.annotations.Update;
import com.datastax.oss.driver.api.mapper.entity.saving.NullSavingStrategy;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

@Dao
public interface PageOperator {
    @Select
    PagingIterable<PageEntity> getAll(String book, Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    @Query("SELECT * FROM ${qualifiedTableId} WHERE book=:book ORDER BY start_date DESC, start_time DESC")
    PagingIterable<PageEntity> getAllDesc(String book, Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    /**
     * Tuple comparison orders by date first. With the bound (D, 09:00), a page starting on D at
     * 10:00 is returned, and one starting the day before at 23:00 is not, whatever its time.
     */
    @Query("SELECT * FROM ${qualifiedTableId} WHERE book=:book AND (start_date, start_time) >= (:date, :time)")
    PagingIterable<PageEntity> getAllAfter(String book, LocalDate date, LocalTime time,
                                           Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    @Query("SELECT * FROM ${qualifiedTableId} WHERE book=:book AND (start_date, start_time) <= (:date, :time) "
            + "ORDER BY start_date DESC, start_time DESC")
    PagingIterable<PageEntity> getAllDescBefore(String book, LocalDate date, LocalTime time,
                                                Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    /**
     * SET_TO_NULL writes null fields as nulls. An entity with null end date and time reopens the
     * page, and a null removed clears that mark.
     */
    @Update(nullSavingStrategy = NullSavingStrategy.SET_TO_NULL)
    ResultSet update(PageEntity entity, Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    @Insert
    ResultSet write(PageEntity entity, Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    /**
     * Touches only removed and leaves name and end as they are. As an UPDATE, it creates the row
     * if no page has that start.
     */
    @Query("UPDATE ${qualifiedTableId} SET removed=:removed "
            + "WHERE book=:book AND start_date=:startDate AND start_time=:startTime")
    ResultSet setRemovedStatus(String book, LocalDate startDate, LocalTime startTime, Instant removed,
                               Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    /**
     * Removes only the pages row. The page_names row pointing at it stays until
     * PageNameOperator.remove deletes it.
     */
    @Delete(entityClass = PageEntity.class)
    ResultSet remove(String book, LocalDate startDate, LocalTime startTime,
                     Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    /** The latest page that starts at or before the given moment: at most one row. */
    @Query("SELECT * FROM ${qualifiedTableId} WHERE book=:book AND (start_date, start_time) <= (:startDate, :startTime) "
            + "ORDER BY start_date DESC, start_time DESC LIMIT 1")
    PagingIterable<PageEntity> getPageForLessOrEqual(String book, LocalDate startDate, LocalTime startTime,
                                                     Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    /**
     * Both bounds are inclusive, so a page starting exactly at the end moment is included.
     */
    @Query("SELECT * FROM ${qualifiedTableId} WHERE book=:book AND (start_date, start_time) >= (:startDate, :startTime) "
            + "AND (start_date, start_time) <= (:endDate, :endTime)")
    CompletableFuture<MappedAsyncPagingIterable<PageEntity>> getPagesForInterval(String book,
            LocalDate startDate, LocalTime startTime, LocalDate endDate, LocalTime endTime,
            Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    /**
     * The mapper creates PageBatchInserter from this DAO's context and forwards the call to its
     * method of the same name and parameters.
     */
    @QueryProvider(providerClass = PageBatchInserter.class)
    ResultSet addPages(Collection<PageEntity> pages, PageEntity lastPage,
                       Function<BatchStatementBuilder, BatchStatementBuilder> attributes);

    @QueryProvider(providerClass = PageBatchInserter.class)
    ResultSet updatePageAndPageName(PageEntity entity, Function<BatchStatementBuilder, BatchStatementBuilder> attributes);
}
