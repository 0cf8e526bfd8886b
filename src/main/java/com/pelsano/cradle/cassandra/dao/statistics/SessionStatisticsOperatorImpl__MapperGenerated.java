/*
 * Cassandra data-access object for session statistics. It writes batches of
 * SessionStatisticsEntity through a SessionStatisticsBatchInserter, reads the rows of one book,
 * page, record type and frame type within a half-open frame_start window, and deletes all rows of
 * one such key. Instances come only from initAsync, which builds the entity helper, validates it
 * when asked, prepares the select and delete concurrently, and constructs the object once both
 * succeed; init blocks on that future. The helper is shared between row mapping, the delete
 * statement and the inserter.
 */
package com.pelsano.cradle.cassandra.dao.statistics;

import com.datastax.oss.driver.api.core.MappedAsyncPagingIterable;
import com.datastax.oss.driver.api.core.cql.AsyncResultSet;
import com.datastax.oss.driver.api.core.cql.BatchStatementBuilder;
import com.datastax.oss.driver.api.core.cql.BoundStatement;
import com.datastax.oss.driver.api.core.cql.BoundStatementBuilder;
import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.SimpleStatement;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.api.mapper.entity.saving.NullSavingStrategy;
import com.datastax.oss.driver.internal.core.util.concurrent.BlockingOperation;
import com.datastax.oss.driver.internal.core.util.concurrent.CompletableFutures;
import com.datastax.oss.driver.internal.mapper.DaoBase;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionStatisticsOperatorImpl__MapperGenerated extends DaoBase implements SessionStatisticsOperator {
  private static final Logger LOG = LoggerFactory.getLogger(SessionStatisticsOperatorImpl__MapperGenerated.class);

  private final SessionStatisticsEntityHelper__MapperGenerated sessionStatisticsEntityHelper;

  /**
   * Bound with the camelCase markers written in the query text.
   */
  private final PreparedStatement getStatisticsStatement;

  /**
   * Bound with the marker names of the helper-built delete, which are snake_case.
   */
  private final PreparedStatement removeStatement;

  /**
   * Receives write calls unchanged; it is constructed in initAsync but is not among the statements
   * awaited there.
   */
  private final SessionStatisticsBatchInserter writeInvoker;

  /**
   * Only initAsync calls this, passing statements whose preparation has already completed.
   */
  private SessionStatisticsOperatorImpl__MapperGenerated(MapperContext context,
      SessionStatisticsEntityHelper__MapperGenerated sessionStatisticsEntityHelper,
      PreparedStatement getStatisticsStatement, PreparedStatement removeStatement,
      SessionStatisticsBatchInserter writeInvoker) {
    super(context);
    this.sessionStatisticsEntityHelper = sessionStatisticsEntityHelper;
    this.getStatisticsStatement = getStatisticsStatement;
    this.removeStatement = removeStatement;
    this.writeInvoker = writeInvoker;
  }

  @Override
  public CompletableFuture<AsyncResultSet> write(Collection<SessionStatisticsEntity> sessionBatch,
      Function<BatchStatementBuilder, BatchStatementBuilder> attributes) {
    // Batching and binding happen in SessionStatisticsBatchInserter.insert.
    return writeInvoker.insert(sessionBatch, attributes);
  }

  @Override
  public CompletableFuture<MappedAsyncPagingIterable<SessionStatisticsEntity>> getStatistics(String book, String page,
      Byte recordType, Byte frameType, Instant frameStart, Instant frameEnd,
      Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
    try {
      BoundStatementBuilder boundStatementBuilder = getStatisticsStatement.boundStatementBuilder();
      // Always DO_NOT_SET here, so a null argument leaves its marker unbound instead of binding
      // null.
      NullSavingStrategy nullSavingStrategy = NullSavingStrategy.DO_NOT_SET;
      // For any non-null argument, the value bound below replaces whatever the attributes function
      // set for the same marker.
      boundStatementBuilder = attributes.apply(boundStatementBuilder);
      if (book != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);
      }
      if (page != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("page", page, String.class);
      }
      if (recordType != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("recordType", recordType, Byte.class);
      }
      if (frameType != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("frameType", frameType, Byte.class);
      }
      if (frameStart != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("frameStart", frameStart, Instant.class);
      }
      if (frameEnd != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("frameEnd", frameEnd, Instant.class);
      }
      BoundStatement boundStatement = boundStatementBuilder.build();
      // Pages are fetched asynchronously and each row is mapped through the helper.
      return executeAsyncAndMapToEntityIterable(boundStatement, sessionStatisticsEntityHelper);
    } catch (Exception e) {
      // Exceptions from binding or from the attributes function become a failed future rather than
      // being thrown.
      return CompletableFutures.failedFuture(e);
    }
  }

  @Override
  public void remove(String book, String page, Byte recordType, Byte frameType,
      Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
    BoundStatementBuilder boundStatementBuilder = removeStatement.boundStatementBuilder();
    boundStatementBuilder = attributes.apply(boundStatementBuilder);
    // Every key value is bound whether null or not, in contrast with getStatistics.
    boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);
    boundStatementBuilder = boundStatementBuilder.set("page", page, String.class);
    boundStatementBuilder = boundStatementBuilder.set("record_type", recordType, Byte.class);
    boundStatementBuilder = boundStatementBuilder.set("frame_type", frameType, Byte.class);
    BoundStatement boundStatement = boundStatementBuilder.build();
    // Blocking execution; failures are thrown to the caller rather than returned in a future.
    execute(boundStatement);
  }

  public static CompletableFuture<SessionStatisticsOperator> initAsync(MapperContext context) {
    LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context
        .getKeyspaceId(), context.getTableId());
    // Sits outside the try, so a protocol-version failure is thrown instead of being returned as a
    // failed future.
    throwIfProtocolVersionV3(context);
    try {
      SessionStatisticsEntityHelper__MapperGenerated sessionStatisticsEntityHelper = new SessionStatisticsEntityHelper__MapperGenerated(context);
      // A true flag runs validation; a missing flag makes the Boolean unboxing throw, which the
      // catch below turns into a failed future.
      if ((Boolean) context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
        sessionStatisticsEntityHelper.validateEntityFields();
      }
      List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
      // Half-open window: frameStart 10:00 with frameEnd 10:05 returns a row at 10:00 and excludes
      // one at 10:05.
      SimpleStatement getStatisticsStatement_simple = replaceKeyspaceAndTablePlaceholders("SELECT * FROM ${qualifiedTableId} WHERE book=:book AND page=:page AND record_type=:recordType AND frame_type=:frameType AND frame_start>=:frameStart AND frame_start<:frameEnd", context, sessionStatisticsEntityHelper);
      LOG.debug("[{}] Preparing query `{}` for method getStatistics(java.lang.String,java.lang.String,java.lang.Byte,java.lang.Byte,java.time.Instant,java.time.Instant,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), getStatisticsStatement_simple.getQuery());
      CompletionStage<PreparedStatement> getStatisticsStatement = prepare(getStatisticsStatement_simple, context);
      prepareStages.add(getStatisticsStatement);
      // Uses four primary-key parts, matching the four key values that remove binds.
      SimpleStatement removeStatement_simple = sessionStatisticsEntityHelper.deleteByPrimaryKeyParts(4).build();
      LOG.debug("[{}] Preparing query `{}` for method remove(java.lang.String,java.lang.String,java.lang.Byte,java.lang.Byte,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), removeStatement_simple.getQuery());
      // Both statements are already preparing at this point, before anything waits on either one.
      CompletionStage<PreparedStatement> removeStatement = prepare(removeStatement_simple, context);
      prepareStages.add(removeStatement);
      SessionStatisticsBatchInserter writeInvoker = new SessionStatisticsBatchInserter(context, sessionStatisticsEntityHelper);
      // Fails if either preparation fails; otherwise getCompleted reads finished stages without
      // blocking.
      return CompletableFutures.allSuccessful(prepareStages)
          .thenApply(v -> (SessionStatisticsOperator) new SessionStatisticsOperatorImpl__MapperGenerated(context, sessionStatisticsEntityHelper, 
              CompletableFutures.getCompleted(getStatisticsStatement), CompletableFutures.getCompleted(removeStatement), writeInvoker))
          .toCompletableFuture();
    } catch (Throwable t) {
      return CompletableFutures.failedFuture(t);
    }
  }

  public static SessionStatisticsOperator init(MapperContext context) {
    // Blocking on a driver thread could stall the work that completes this future, so it is
    // refused first.
    BlockingOperation.checkNotDriverThread();
    return CompletableFutures.getUninterruptibly(initAsync(context));
  }
}
