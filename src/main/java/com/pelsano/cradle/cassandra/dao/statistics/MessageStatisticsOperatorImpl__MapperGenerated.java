/*
 * Cassandra data-access object for message statistics. It reads the rows of one book, page,
 * session alias, direction and frame type within a time window, writes counters through a
 * MessageStatisticsBatchInserter, and deletes all rows of one such key. initAsync must run first:
 * it builds the entity helper, validates it against the schema when asked, prepares the select and
 * delete statements concurrently, and builds the instance only once both are prepared. init is the
 * blocking form of initAsync. Every query method lets the caller adjust the statement through an
 * attributes function before its values are bound.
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

public class MessageStatisticsOperatorImpl__MapperGenerated extends DaoBase implements MessageStatisticsOperator {
  private static final Logger LOG = LoggerFactory.getLogger(MessageStatisticsOperatorImpl__MapperGenerated.class);

  /**
   * Maps result rows to MessageStatisticsEntity and builds the delete statement; the same helper
   * is handed to updateInvoker.
   */
  private final MessageStatisticsEntityHelper__MapperGenerated messageStatisticsEntityHelper;

  /**
   * Prepared once in initAsync and reused by every getStatistics call; its markers are the
   * camelCase names written in the query text.
   */
  private final PreparedStatement getStatisticsStatement;

  /**
   * Built from the helper's delete, so its marker names are the ones that statement defines, not
   * the select's names.
   */
  private final PreparedStatement removeStatement;

  /**
   * Receives update calls unchanged; it is constructed in initAsync but is not among the
   * statements awaited there.
   */
  private final MessageStatisticsBatchInserter updateInvoker;

  /**
   * Private, so instances come only from initAsync, after both statements have finished preparing.
   */
  private MessageStatisticsOperatorImpl__MapperGenerated(MapperContext context,
      MessageStatisticsEntityHelper__MapperGenerated messageStatisticsEntityHelper,
      PreparedStatement getStatisticsStatement, PreparedStatement removeStatement,
      MessageStatisticsBatchInserter updateInvoker) {
    super(context);
    this.messageStatisticsEntityHelper = messageStatisticsEntityHelper;
    this.getStatisticsStatement = getStatisticsStatement;
    this.removeStatement = removeStatement;
    this.updateInvoker = updateInvoker;
  }

  @Override
  public CompletableFuture<MappedAsyncPagingIterable<MessageStatisticsEntity>> getStatistics(String book, String page,
      String sessionAlias, String direction, Byte frameType, Instant frameStart, Instant frameEnd,
      Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
    try {
      BoundStatementBuilder boundStatementBuilder = getStatisticsStatement.boundStatementBuilder();
      // Fixed to DO_NOT_SET, so the SET_TO_NULL test below is never true and a null argument
      // simply leaves its marker unbound.
      NullSavingStrategy nullSavingStrategy = NullSavingStrategy.DO_NOT_SET;
      // Attributes are applied before the values, so for any non-null argument the value bound
      // below replaces whatever the attributes function set for that marker.
      boundStatementBuilder = attributes.apply(boundStatementBuilder);
      if (book != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);
      }
      if (page != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("page", page, String.class);
      }
      if (sessionAlias != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("sessionAlias", sessionAlias, String.class);
      }
      if (direction != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("direction", direction, String.class);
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
      // Runs the query asynchronously and maps every row of every page through the entity helper.
      return executeAsyncAndMapToEntityIterable(boundStatement, messageStatisticsEntityHelper);
    } catch (Exception e) {
      // Any exception while binding, including one thrown by attributes, is returned as a failed
      // future rather than thrown to the caller.
      return CompletableFutures.failedFuture(e);
    }
  }

  @Override
  public CompletableFuture<AsyncResultSet> update(Collection<MessageStatisticsEntity> counters,
      Function<BatchStatementBuilder, BatchStatementBuilder> attributes) {
    // Batching and binding happen in MessageStatisticsBatchInserter.update.
    return updateInvoker.update(counters, attributes);
  }

  @Override
  public void remove(String book, String page, String sessionAlias, String direction, Byte frameType,
      Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
    BoundStatementBuilder boundStatementBuilder = removeStatement.boundStatementBuilder();
    boundStatementBuilder = attributes.apply(boundStatementBuilder);
    // All five key values are bound even when null, unlike in getStatistics. The names are
    // snake_case because they must match the markers of the statement built by
    // deleteByPrimaryKeyParts(5), not the camelCase names of the select.
    boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);
    boundStatementBuilder = boundStatementBuilder.set("page", page, String.class);
    boundStatementBuilder = boundStatementBuilder.set("session_alias", sessionAlias, String.class);
    boundStatementBuilder = boundStatementBuilder.set("direction", direction, String.class);
    boundStatementBuilder = boundStatementBuilder.set("frame_type", frameType, Byte.class);
    BoundStatement boundStatement = boundStatementBuilder.build();
    // Runs synchronously and blocks the calling thread; with no catch here, any failure is thrown
    // to the caller instead of being wrapped in a future.
    execute(boundStatement);
  }

  public static CompletableFuture<MessageStatisticsOperator> initAsync(MapperContext context) {
    LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context
        .getKeyspaceId(), context.getTableId());
    // This check sits outside the try, so an unsupported protocol version throws to the caller
    // instead of producing a failed future.
    throwIfProtocolVersionV3(context);
    try {
      MessageStatisticsEntityHelper__MapperGenerated messageStatisticsEntityHelper = new MessageStatisticsEntityHelper__MapperGenerated(context);
      // Validation runs only when the flag in the mapper's custom state is true. If the flag is
      // absent, unboxing the null Boolean throws, and the catch below turns that into a failed
      // future.
      if ((Boolean) context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
        messageStatisticsEntityHelper.validateEntityFields();
      }
      List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
      // The frame window is half open: with frameStart 10:00 and frameEnd 10:05, a row starting at
      // 10:00 is returned and one starting at 10:05 is not.
      SimpleStatement getStatisticsStatement_simple = replaceKeyspaceAndTablePlaceholders("SELECT * FROM ${qualifiedTableId} WHERE book=:book AND page=:page AND session_alias=:sessionAlias AND direction=:direction AND frame_type=:frameType AND frame_start>=:frameStart AND frame_start<:frameEnd", context, messageStatisticsEntityHelper);
      LOG.debug("[{}] Preparing query `{}` for method getStatistics(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.Byte,java.time.Instant,java.time.Instant,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), getStatisticsStatement_simple.getQuery());
      // prepare only starts preparation, so both statements are sent before anything waits and
      // they prepare concurrently.
      CompletionStage<PreparedStatement> getStatisticsStatement = prepare(getStatisticsStatement_simple, context);
      prepareStages.add(getStatisticsStatement);
      // Uses five primary-key parts, matching the five key values that remove binds.
      SimpleStatement removeStatement_simple = messageStatisticsEntityHelper.deleteByPrimaryKeyParts(5).build();
      LOG.debug("[{}] Preparing query `{}` for method remove(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.Byte,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), removeStatement_simple.getQuery());
      CompletionStage<PreparedStatement> removeStatement = prepare(removeStatement_simple, context);
      prepareStages.add(removeStatement);
      MessageStatisticsBatchInserter updateInvoker = new MessageStatisticsBatchInserter(context, messageStatisticsEntityHelper);
      // Completes once both preparations succeed and fails if either fails; getCompleted then
      // reads stages that are already finished, so it does not block.
      return CompletableFutures.allSuccessful(prepareStages)
          .thenApply(v -> (MessageStatisticsOperator) new MessageStatisticsOperatorImpl__MapperGenerated(context, messageStatisticsEntityHelper, 
              CompletableFutures.getCompleted(getStatisticsStatement), CompletableFutures.getCompleted(removeStatement), updateInvoker))
          .toCompletableFuture();
    } catch (Throwable t) {
      return CompletableFutures.failedFuture(t);
    }
  }

  public static MessageStatisticsOperator init(MapperContext context) {
    // Refuses to run on a driver I/O thread, because waiting there for statement preparation could
    // stall the thread that has to complete it.
    BlockingOperation.checkNotDriverThread();
    return CompletableFutures.getUninterruptibly(initAsync(context));
  }
}
