/*
 * Converts query rows into GroupedMessageBatchEntity objects by delegating each row to a
 * GroupedMessageBatchEntityHelper__MapperGenerated. The helper is created in initAsync, optionally
 * validated against the table schema, and then handed to the private constructor. After that it is
 * the instance's only state and is never replaced. init is the blocking form of initAsync and
 * returns the same converter, or rethrows the same failure.
 */
package com.pelsano.cradle.cassandra.dao.messages.converters;

import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.internal.core.util.concurrent.BlockingOperation;
import com.datastax.oss.driver.internal.core.util.concurrent.CompletableFutures;
import com.datastax.oss.driver.internal.mapper.DaoBase;
import com.pelsano.cradle.cassandra.dao.messages.GroupedMessageBatchEntity;
import com.pelsano.cradle.cassandra.dao.messages.GroupedMessageBatchEntityHelper__MapperGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupedMessageBatchEntityConverterImpl__MapperGenerated extends DaoBase implements GroupedMessageBatchEntityConverter {
  private static final Logger LOG = LoggerFactory.getLogger(GroupedMessageBatchEntityConverterImpl__MapperGenerated.class);

  private final GroupedMessageBatchEntityHelper__MapperGenerated groupedMessageBatchEntityHelper;

  /**
   * Reachable only from initAsync, which guarantees that the helper passed in has already passed
   * any requested schema validation.
   */
  private GroupedMessageBatchEntityConverterImpl__MapperGenerated(MapperContext context,
      GroupedMessageBatchEntityHelper__MapperGenerated groupedMessageBatchEntityHelper) {
    super(context);
    this.groupedMessageBatchEntityHelper = groupedMessageBatchEntityHelper;
  }

  @Override
  public GroupedMessageBatchEntity getEntity(Row row
      ) {
    // Passing false keeps the helper strict: a row that lacks one of the entity's mapped columns
    // raises an error rather than producing a partly filled entity.
    return groupedMessageBatchEntityHelper.get(row, false);
  }

  public static CompletableFuture<GroupedMessageBatchEntityConverter> initAsync(MapperContext context) {
    LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context.getKeyspaceId(), context.getTableId());
    try {
      GroupedMessageBatchEntityHelper__MapperGenerated groupedMessageBatchEntityHelper = new GroupedMessageBatchEntityHelper__MapperGenerated(context);
      // The custom-state value is cast and unboxed without a null check. A missing entry therefore
      // throws, and the catch below turns that into a failed future.
      if ((Boolean)context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
        // Runs before the converter exists, so a mismatch between the entity and the table stops
        // initialization.
        groupedMessageBatchEntityHelper.validateEntityFields();
      }
      // This converter needs no prepared statements. The empty list makes allSuccessful complete
      // immediately, and thenApply then builds the instance.
      List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
      return CompletableFutures.allSuccessful(prepareStages)
              .thenApply(v -> (GroupedMessageBatchEntityConverter) new GroupedMessageBatchEntityConverterImpl__MapperGenerated(context, groupedMessageBatchEntityHelper))
              .toCompletableFuture();
    } catch (Throwable t) {
      // Catching Throwable means nothing thrown during setup escapes synchronously, and callers
      // see every failure through the future.
      return CompletableFutures.failedFuture(t);
    }
  }

  public static GroupedMessageBatchEntityConverter init(MapperContext context) {
    // Blocking on a driver I/O thread is rejected here, before the wait begins.
    BlockingOperation.checkNotDriverThread();
    // Waits without reacting to interrupts and rethrows any initialization failure from the
    // future.
    return CompletableFutures.getUninterruptibly(initAsync(context));
  }
}
