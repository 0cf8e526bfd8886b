/*
 * Data-access contract for session statistics, implemented by
 * SessionStatisticsOperatorImpl__MapperGenerated. Batch writes go to
 * SessionStatisticsBatchInserter.insert, reads select one book, page, record type and frame type
 * over a frame_start window, and deletes remove one such key. Each method takes an attributes
 * function that adjusts the statement before values are bound.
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
public interface SessionStatisticsOperator {
  /**
   * entityHelpers gives the inserter a SessionStatisticsEntity helper, and providerMethod names
   * the inserter method that write calls.
   */
  @QueryProvider(providerClass = SessionStatisticsBatchInserter.class, entityHelpers = SessionStatisticsEntity.class, providerMethod = "insert")
  CompletableFuture<AsyncResultSet> write(Collection<SessionStatisticsEntity> sessionBatch,
      Function<BatchStatementBuilder, BatchStatementBuilder> attributes);
  
  /**
   * The named markers are the parameter names, so renaming a parameter means editing the query;
   * frame_start runs from frameStart inclusive up to frameEnd exclusive.
   */
  @Query("SELECT * FROM ${qualifiedTableId} WHERE book=:book AND page=:page AND record_type=:recordType AND frame_type=:frameType AND frame_start>=:frameStart AND frame_start<:frameEnd")
  CompletableFuture<MappedAsyncPagingIterable<SessionStatisticsEntity>> getStatistics(String book, String page,
      Byte recordType, Byte frameType, Instant frameStart, Instant frameEnd,
      Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

  /**
   * The four key parameters match, in order, the four primary-key parts the delete is built from.
   */
  @Delete(entityClass = SessionStatisticsEntity.class)
  void remove(String book, String page, Byte recordType, Byte frameType,
      Function<BoundStatementBuilder, BoundStatementBuilder> attributes);
}
