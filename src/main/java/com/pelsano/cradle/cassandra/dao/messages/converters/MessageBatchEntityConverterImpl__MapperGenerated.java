/*
 * Maps Cassandra rows to MessageBatchEntity objects by handing each row to a
 * MessageBatchEntityHelper__MapperGenerated. initAsync constructs the helper, validates its fields
 * against the schema when the context flag is set, and then wraps it in a new converter. init runs
 * that future to completion on the calling thread. The helper, fixed at construction, is the only
 * state each instance keeps.
 */
package com.pelsano.cradle.cassandra.dao.messages.converters;

import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.internal.core.util.concurrent.BlockingOperation;
import com.datastax.oss.driver.internal.core.util.concurrent.CompletableFutures;
import com.datastax.oss.driver.internal.mapper.DaoBase;
import com.pelsano.cradle.cassandra.dao.messages.MessageBatchEntity;
import com.pelsano.cradle.cassandra.dao.messages.MessageBatchEntityHelper__MapperGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageBatchEntityConverterImpl__MapperGenerated extends DaoBase implements MessageBatchEntityConverter {
  private static final Logger LOG = LoggerFactory.getLogger(MessageBatchEntityConverterImpl__MapperGenerated.class);

  private final MessageBatchEntityHelper__MapperGenerated messageBatchEntityHelper;

  /**
   * Private, so the only way to obtain an instance is through initAsync or init.
   */
  private MessageBatchEntityConverterImpl__MapperGenerated(MapperContext context,
      MessageBatchEntityHelper__MapperGenerated messageBatchEntityHelper) {
    super(context);
    this.messageBatchEntityHelper = messageBatchEntityHelper;
  }

  @Override
  public MessageBatchEntity getEntity(Row row
      ) {
    // The false flag asks the helper for strict reading, so a row without one of the mapped
    // columns causes an error instead of a null field.
    return messageBatchEntityHelper.get(row, false);
  }

  public static CompletableFuture<MessageBatchEntityConverter> initAsync(MapperContext context) {
    LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context.getKeyspaceId(), context.getTableId());
    try {
      MessageBatchEntityHelper__MapperGenerated messageBatchEntityHelper = new MessageBatchEntityHelper__MapperGenerated(context);
      // If the context carries no value under this key, unboxing throws and the catch below
      // reports it as a failed future.
      if ((Boolean)context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
        // Checks the entity's mapped fields against the table before any converter is handed out.
        messageBatchEntityHelper.validateEntityFields();
      }
      // With nothing to prepare, the list is empty and allSuccessful completes at once, so the
      // converter is created immediately.
      List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
      return CompletableFutures.allSuccessful(prepareStages)
              .thenApply(v -> (MessageBatchEntityConverter) new MessageBatchEntityConverterImpl__MapperGenerated(context, messageBatchEntityHelper))
              .toCompletableFuture();
    } catch (Throwable t) {
      // Setup errors are returned inside the future rather than thrown, so the async caller has a
      // single place to handle them.
      return CompletableFutures.failedFuture(t);
    }
  }

  public static MessageBatchEntityConverter init(MapperContext context) {
    // Refuses to run on a driver I/O thread, since the next line blocks until initialization ends.
    BlockingOperation.checkNotDriverThread();
    return CompletableFutures.getUninterruptibly(initAsync(context));
  }
}
