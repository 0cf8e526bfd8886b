/*
 * Turns Cassandra rows into ScopeEntity objects by handing each Row to a
 * ScopeEntityHelper__MapperGenerated held by the converter. The private constructor means
 * instances come only from initAsync, which builds the helper, validates it when the mapper asks
 * for it, and then wraps it. init waits on that same future.
 */
package com.pelsano.cradle.cassandra.dao.testevents.converters;

import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.internal.core.util.concurrent.BlockingOperation;
import com.datastax.oss.driver.internal.core.util.concurrent.CompletableFutures;
import com.datastax.oss.driver.internal.mapper.DaoBase;
import com.pelsano.cradle.cassandra.dao.testevents.ScopeEntity;
import com.pelsano.cradle.cassandra.dao.testevents.ScopeEntityHelper__MapperGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScopeEntityConverterImpl__MapperGenerated extends DaoBase implements ScopeEntityConverter {
  private static final Logger LOG = LoggerFactory.getLogger(ScopeEntityConverterImpl__MapperGenerated.class);

  /**
   * Built in initAsync before the converter exists, so any enabled validation has already passed
   * on it.
   */
  private final ScopeEntityHelper__MapperGenerated scopeEntityHelper;

  private ScopeEntityConverterImpl__MapperGenerated(MapperContext context,
      ScopeEntityHelper__MapperGenerated scopeEntityHelper) {
    super(context);
    this.scopeEntityHelper = scopeEntityHelper;
  }

  @Override
  public ScopeEntity getEntity(Row row) {
    return scopeEntityHelper.get(row, false);
  }

  public static CompletableFuture<ScopeEntityConverter> initAsync(MapperContext context) {
    LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context.getKeyspaceId(), context.getTableId());
    try {
      ScopeEntityHelper__MapperGenerated scopeEntityHelper = new ScopeEntityHelper__MapperGenerated(context);

      // Validation runs only when the custom state maps this key to true. A missing key unboxes
      // null and throws, which ends in a failed future.
      if ((Boolean) context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
        scopeEntityHelper.validateEntityFields();
      }

      // No statements are prepared, so this list stays empty and the converter is created without
      // waiting.
      List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();

      return CompletableFutures.allSuccessful(prepareStages)
          .thenApply(v -> (ScopeEntityConverter) new ScopeEntityConverterImpl__MapperGenerated(context, scopeEntityHelper))
          .toCompletableFuture();
    } catch (Throwable t) {
      // Errors from helper creation or validation come back as a failed future rather than an
      // exception.
      return CompletableFutures.failedFuture(t);
    }
  }

  public static ScopeEntityConverter init(MapperContext context) {
    // Throws if called on a driver I/O thread, because blocking there could keep the future from
    // ever completing.
    BlockingOperation.checkNotDriverThread();
    return CompletableFutures.getUninterruptibly(initAsync(context));
  }
}
