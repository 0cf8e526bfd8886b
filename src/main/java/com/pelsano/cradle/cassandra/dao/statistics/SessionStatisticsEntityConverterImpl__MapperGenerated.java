/*
 * Converts a driver Row into a SessionStatisticsEntity through the entity helper and prepares no
 * statements of its own. initAsync builds the helper, validates it when the schema-validation flag
 * is set, and returns the instance in a future; because the list of statements to prepare is
 * empty, nothing is awaited before the instance is built. init is the blocking form, for callers
 * that are not on a driver thread.
 */
package com.pelsano.cradle.cassandra.dao.statistics;

import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.internal.core.util.concurrent.BlockingOperation;
import com.datastax.oss.driver.internal.core.util.concurrent.CompletableFutures;
import com.datastax.oss.driver.internal.mapper.DaoBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionStatisticsEntityConverterImpl__MapperGenerated extends DaoBase implements SessionStatisticsEntityConverter {
  private static final Logger LOG = LoggerFactory.getLogger(SessionStatisticsEntityConverterImpl__MapperGenerated.class);

  private final SessionStatisticsEntityHelper__MapperGenerated sessionStatisticsEntityHelper;

  private SessionStatisticsEntityConverterImpl__MapperGenerated(MapperContext context,
      SessionStatisticsEntityHelper__MapperGenerated sessionStatisticsEntityHelper) {
    super(context);
    this.sessionStatisticsEntityHelper = sessionStatisticsEntityHelper;
  }

  @Override
  public SessionStatisticsEntity getEntity(Row row) {
    // The helper performs the whole column-to-field mapping.
    return sessionStatisticsEntityHelper.get(row, false);
  }

  public static CompletableFuture<SessionStatisticsEntityConverter> initAsync(MapperContext context) {
    LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context
        .getKeyspaceId(), context.getTableId());
    // Unlike the statistics operators, no protocol-version check runs before the helper is built.
    try {
      SessionStatisticsEntityHelper__MapperGenerated sessionStatisticsEntityHelper = new SessionStatisticsEntityHelper__MapperGenerated(context);
      // If the flag is missing, unboxing it throws, and the catch below turns that into a failed
      // future.
      if ((Boolean) context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
        sessionStatisticsEntityHelper.validateEntityFields();
      }
      List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
      return CompletableFutures.allSuccessful(prepareStages)
          .thenApply(v -> (SessionStatisticsEntityConverter) new SessionStatisticsEntityConverterImpl__MapperGenerated(context, sessionStatisticsEntityHelper))
          .toCompletableFuture();
    } catch (Throwable t) {
      return CompletableFutures.failedFuture(t);
    }
  }

  public static SessionStatisticsEntityConverter init(MapperContext context) {
    // Blocking on a driver thread is refused before the future is awaited.
    BlockingOperation.checkNotDriverThread();
    return CompletableFutures.getUninterruptibly(initAsync(context));
  }
}
