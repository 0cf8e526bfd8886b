/*
 * Reads Cassandra rows into DetailedMessageBatchEntity objects by handing each row to an entity
 * helper built once at start-up. initAsync creates that helper, checks it against the table schema
 * if the mapper's custom state turns validation on, and then completes with a ready instance. No
 * statements are prepared, because convert only reads rows that some other query has already
 * fetched. init is the blocking form of initAsync.
 */
package com.pelsano.cradle.cassandra.dao.messages.converters;

import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.internal.core.util.concurrent.BlockingOperation;
import com.datastax.oss.driver.internal.core.util.concurrent.CompletableFutures;
import com.datastax.oss.driver.internal.mapper.DaoBase;
import com.pelsano.cradle.cassandra.dao.messages.DetailedMessageBatchEntity;
import com.pelsano.cradle.cassandra.dao.messages.DetailedMessageBatchEntityHelper__MapperGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetailedMessageBatchConverterImpl__MapperGenerated extends DaoBase implements DetailedMessageBatchConverter {
  private static final Logger LOG = LoggerFactory.getLogger(DetailedMessageBatchConverterImpl__MapperGenerated.class);

  /**
   * Built once in initAsync and reused by every convert call; it knows how the entity's properties
   * map to the row's columns.
   */
  private final DetailedMessageBatchEntityHelper__MapperGenerated detailedMessageBatchEntityHelper;

  /**
   * Private, so instances come only from initAsync or init, which build and validate the helper
   * first.
   */
  private DetailedMessageBatchConverterImpl__MapperGenerated(
      MapperContext context, DetailedMessageBatchEntityHelper__MapperGenerated detailedMessageBatchEntityHelper) {
    super(context);
    this.detailedMessageBatchEntityHelper = detailedMessageBatchEntityHelper;
  }

  @Override
  public DetailedMessageBatchEntity convert(Row row) {
    // The helper reads each mapped column from the row into a new entity; false is passed as the
    // helper's second flag on every call.
    return detailedMessageBatchEntityHelper.get(row, false);
  }

  public static CompletableFuture<DetailedMessageBatchConverter> initAsync(MapperContext context) {
    LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context.getKeyspaceId(), context.getTableId());
    try {
      DetailedMessageBatchEntityHelper__MapperGenerated detailedMessageBatchEntityHelper = new DetailedMessageBatchEntityHelper__MapperGenerated(context);
      // The cast unboxes the flag stored under this key in custom state; if the key is missing,
      // unboxing null throws NullPointerException, which the catch below returns as a failed
      // future.
      if (((Boolean)context.getCustomState().get("datastax.mapper.schemaValidationEnabled"))) {
        detailedMessageBatchEntityHelper.validateEntityFields();
      }
      // The list stays empty, so allSuccessful completes at once and the instance is built without
      // waiting on any statement.
      List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
      return CompletableFutures.allSuccessful(prepareStages).thenApply(v -> (DetailedMessageBatchConverter) new DetailedMessageBatchConverterImpl__MapperGenerated(context, detailedMessageBatchEntityHelper)).toCompletableFuture();
    } catch (Throwable t) {
      // Any error raised inside the try, including a schema validation failure, comes back as a
      // failed future rather than being thrown to the caller.
      return CompletableFutures.failedFuture(t);
    }
  }

  public static DetailedMessageBatchConverter init(MapperContext context) {
    // Blocking on a driver I/O thread could stall the very thread that must finish the future, so
    // the call is rejected there.
    BlockingOperation.checkNotDriverThread();
    // Waits for initAsync without reacting to interrupts and rethrows its failure, if any, to the
    // caller.
    return CompletableFutures.getUninterruptibly(initAsync(context));
  }
}
