/*
 * Declares mapper operations on message_statistics: a range read of frames, a batched counter
 * increment and a partition delete. Each accepts a function the caller uses to adjust the
 * statement or batch before it runs.
 */
package com.pelsano.cradle.cassandra.dao.statistics;

import com.datastax.oss.driver.api.core.MappedAsyncPagingIterable;
import com.datastax.oss.driver.api.core.cql.AsyncResultSet;
import com.datastax.oss.driver.api.core.cql.BatchStatementBuilder;
import com.datastax.oss.driver.api.core.cql.BoundStatementBuilder;
import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.datastax.oss.driver.api.mapper.annotations.Delete;
import com.datastax.oss.driver.api.mapper.annotations.Query;
import com.datastax.oss.driver.api.mapper.annotations.QueryProvider;

import java.time.Instant;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * getStatistics binds all five partition columns, so it reads one partition and narrows it by
 * frame start. With minute frames, a start of 10:00 and an end of 11:00 return the rows 10:00
 * through 10:59 but not 11:00. update is not generated from CQL: the mapper builds a
 * MessageStatisticsBatchInserter with the entity's helper and forwards the call to its update
 * method. remove also names every partition column, so it drops a whole partition at once.
 */
@Dao
public interface MessageStatisticsOperator {

    /**
     * Frames of one session alias, direction and frame type with frame_start in [frameStart, frameEnd).
     */
    @Query("SELECT * FROM ${qualifiedTableId} WHERE book=:book AND page=:page AND session_alias=:sessionAlias "
            + "AND direction=:direction AND frame_type=:frameType AND frame_start>=:frameStart AND frame_start<:frameEnd")
    CompletableFuture<MappedAsyncPagingIterable<MessageStatisticsEntity>> getStatistics(String book, String page,
            String sessionAlias, String direction, Byte frameType, Instant frameStart, Instant frameEnd,
            Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    /**
     * Adds the counters' values to the stored ones, in one counter batch.
     */
    @QueryProvider(providerClass = MessageStatisticsBatchInserter.class,
            entityHelpers = MessageStatisticsEntity.class,
            providerMethod = "update")
    CompletableFuture<AsyncResultSet> update(Collection<MessageStatisticsEntity> counters,
            Function<BatchStatementBuilder, BatchStatementBuilder> attributes);

    /**
     * Removes every frame under book, page, session alias, direction and frame type.
     */
    @Delete(entityClass = MessageStatisticsEntity.class)
    void remove(String book, String page, String sessionAlias, String direction, Byte frameType,
            Function<BoundStatementBuilder, BoundStatementBuilder> attributes);
}
