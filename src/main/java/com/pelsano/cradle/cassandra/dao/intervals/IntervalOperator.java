/*
 * Reads and writes crawler intervals with optimistic concurrency, all asynchronously.
 * writeInterval inserts only when no row has the key, and the three updates are lightweight
 * transactions whose IF clause compares stored values with the previous ones the caller passes. A
 * caller reads an interval through getIntervals, then updates it passing the values read as the
 * previous ones. A wasApplied of false means another writer changed the row first, and the caller
 * must re-read before trying again. Every update also sets the last update date and time, so a
 * successful write with new values makes the previous values other writers hold stale.
 */
package com.pelsano.cradle.cassandra.dao.intervals;

import com.datastax.oss.driver.api.core.MappedAsyncPagingIterable;
import com.datastax.oss.driver.api.core.cql.AsyncResultSet;
import com.datastax.oss.driver.api.core.cql.BoundStatementBuilder;
import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.datastax.oss.driver.api.mapper.annotations.Insert;
import com.datastax.oss.driver.api.mapper.annotations.Query;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * Parameters bind to the :name markers by name, not position, which is why parameter order differs
 * from the query text. Renaming a parameter without its marker breaks the query. For example, a
 * caller read last update D 10:00 and calls setIntervalLastUpdateTimeAndDate with D 10:05 as new
 * and D 10:00 as previous. If another writer already stored 10:03, the IF fails, nothing changes,
 * and wasApplied is false. getIntervals bounds start time inclusively at both ends.
 */
@Dao
public interface IntervalOperator {

    /**
     * Writes the interval only if no row has its key; true when written.
     */
    @Insert(ifNotExists = true)
    CompletableFuture<Boolean> writeInterval(IntervalEntity intervalEntity,
                                             Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    /**
     * Intervals of one crawler, book and start date whose start time lies in [intervalStartTime, intervalEndTime].
     */
    @Query("SELECT * FROM ${qualifiedTableId} WHERE book =:book AND interval_start_date =:intervalStartDate AND "
            + "crawler_name =:crawlerName AND crawler_version =:crawlerVersion AND crawler_type =:crawlerType AND "
            + "interval_start_time >=:intervalStartTime AND interval_start_time<=:intervalEndTime")
    CompletableFuture<MappedAsyncPagingIterable<IntervalEntity>> getIntervals(String book,
            LocalDate intervalStartDate, LocalTime intervalStartTime, LocalTime intervalEndTime,
            String crawlerName, String crawlerVersion, String crawlerType,
            Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    /**
     * Applies only if the stored last update time and date equal the previous ones; see wasApplied.
     */
    @Query("UPDATE ${qualifiedTableId} SET interval_last_update_time =:lastUpdateTime, "
            + "interval_last_update_date =:lastUpdateDate WHERE book =:book AND "
            + "interval_start_date =:intervalStartDate AND crawler_name =:crawlerName AND "
            + "crawler_version =:crawlerVersion AND crawler_type =:crawlerType AND "
            + "interval_start_time =:intervalStartTime IF interval_last_update_time =:previousLastUpdateTime AND "
            + "interval_last_update_date =:previousLastUpdateDate")
    CompletableFuture<AsyncResultSet> setIntervalLastUpdateTimeAndDate(String book,
            LocalDate intervalStartDate, LocalTime intervalStartTime, LocalTime lastUpdateTime,
            LocalDate lastUpdateDate, LocalTime previousLastUpdateTime, LocalDate previousLastUpdateDate,
            String crawlerName, String crawlerVersion, String crawlerType,
            Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    /**
     * Applies only if the stored recovery state and last update time and date equal the previous ones.
     */
    @Query("UPDATE ${qualifiedTableId} SET recovery_state_json =:recoveryState, "
            + "interval_last_update_time =:lastUpdateTime, interval_last_update_date =:lastUpdateDate "
            + "WHERE book =:book AND interval_start_date =:intervalDate AND crawler_name =:crawlerName AND "
            + "crawler_version =:crawlerVersion AND crawler_type =:crawlerType AND "
            + "interval_start_time =:intervalStartTime IF recovery_state_json =:previousRecoveryState AND "
            + "interval_last_update_time =:previousLastUpdateTime AND "
            + "interval_last_update_date =:previousLastUpdateDate")
    CompletableFuture<AsyncResultSet> updateRecoveryState(String book, LocalDate intervalDate,
            LocalTime intervalStartTime, LocalTime lastUpdateTime, LocalDate lastUpdateDate,
            String recoveryState, String previousRecoveryState, LocalTime previousLastUpdateTime,
            LocalDate previousLastUpdateDate, String crawlerName, String crawlerVersion,
            String crawlerType, Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    /**
     * Applies only if the stored processed flag and last update time and date equal the previous ones.
     */
    @Query("UPDATE ${qualifiedTableId} SET interval_processed =:processed, "
            + "interval_last_update_time =:lastUpdateTime, interval_last_update_date =:lastUpdateDate "
            + "WHERE book =:book AND interval_start_date =:intervalDate AND crawler_name =:crawlerName AND "
            + "crawler_version =:crawlerVersion AND crawler_type =:crawlerType AND "
            + "interval_start_time =:intervalStartTime IF interval_processed =:previousProcessed AND "
            + "interval_last_update_time =:previousLastUpdateTime AND "
            + "interval_last_update_date =:previousLastUpdateDate")
    CompletableFuture<AsyncResultSet> setIntervalProcessed(String book, LocalDate intervalDate,
            LocalTime intervalStartTime, LocalTime lastUpdateTime, LocalDate lastUpdateDate,
            boolean processed, boolean previousProcessed, LocalTime previousLastUpdateTime,
            LocalDate previousLastUpdateDate, String crawlerName, String crawlerVersion,
            String crawlerType, Function<BoundStatementBuilder, BoundStatementBuilder> attributes);
}
