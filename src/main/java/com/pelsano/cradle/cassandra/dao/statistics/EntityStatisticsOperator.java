/*
 * Declares the mapper operations on entity statistics rows: a frame_start range read inside one
 * partition, a batch write through EntityStatisticsBatchInserter, and a delete keyed by the four
 * partition columns. Each method also takes a function that can adjust the statement the mapper
 * builds before it runs.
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

@Dao
public interface EntityStatisticsOperator {

    /**
     * The range is half-open, frame_start >= frameStart and < frameEnd, so adjacent windows never
     * return the same row; all four partition columns must be bound.
     */
    @Query("SELECT * FROM ${qualifiedTableId} WHERE "
            + "book=:book AND "
            + "page=:page AND "
            + "entity_type=:entityType AND "
            + "frame_type=:frameType AND "
            + "frame_start>=:frameStart AND "
            + "frame_start<:frameEnd")
    CompletableFuture<MappedAsyncPagingIterable<EntityStatisticsEntity>> getStatistics(String book,
                                                                           String page,
                                                                           Byte entityType,
                                                                           Byte frameType,
                                                                           Instant frameStart,
                                                                           Instant frameEnd,
                                                                           Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    /**
     * The provider's update method receives the entity helper for EntityStatisticsEntity along
     * with the entities, and builds the batch itself.
     */
    @QueryProvider(providerClass = EntityStatisticsBatchInserter.class,
            entityHelpers = EntityStatisticsEntity.class,
            providerMethod = "update")
    CompletableFuture<AsyncResultSet> update(Collection<EntityStatisticsEntity> entities, Function<BatchStatementBuilder, BatchStatementBuilder> configuration);

    /**
     * Only the four partition columns are parameters, so the delete is keyed on that partition and
     * covers every frame_start row in it.
     */
    @Delete(entityClass = EntityStatisticsEntity.class)
    void remove(String book, String page, Byte entityType, Byte frameType, Function<BoundStatementBuilder, BoundStatementBuilder> attributes);
}
