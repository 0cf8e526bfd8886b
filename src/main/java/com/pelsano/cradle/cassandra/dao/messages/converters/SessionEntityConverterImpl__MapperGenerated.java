/*
 * Produces SessionEntity objects from Cassandra rows by passing each row to a
 * SessionEntityHelper__MapperGenerated. initAsync builds the helper, validates it against the
 * schema if the context requests it, and completes with a converter holding it. init runs that
 * same future and waits for it. No state beyond the helper, assigned once at construction, is kept
 * per instance.
 */
package com.pelsano.cradle.cassandra.dao.messages.converters;

import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.internal.core.util.concurrent.BlockingOperation;
import com.datastax.oss.driver.internal.core.util.concurrent.CompletableFutures;
import com.datastax.oss.driver.internal.mapper.DaoBase;
import com.pelsano.cradle.cassandra.dao.messages.SessionEntity;
import com.pelsano.cradle.cassandra.dao.messages.SessionEntityHelper__MapperGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionEntityConverterImpl__MapperGenerated extends DaoBase implements SessionEntityConverter {
  private static final Logger LOG = LoggerFactory.getLogger(SessionEntityConverterImpl__MapperGenerated.class);

  private final SessionEntityHelper__MapperGenerated sessionEntityHelper;

  /**
   * Private, so converters exist only after initAsync has built, and possibly validated, the
   * helper.
   */
  private SessionEntityConverterImpl__MapperGenerated(MapperContext context,
      SessionEntityHelper__MapperGenerated sessionEntityHelper) {
    super(context);
    this.sessionEntityHelper = sessionEntityHelper;
  }

  @Override
  public SessionEntity getEntity(Row row
      ) {
    // The false flag selects strict reading, so a row without a mapped column throws rather than
    // returning an incomplete entity.
    return sessionEntityHelper.get(row, false);
  }

  public static CompletableFuture<SessionEntityConverter> initAsync(MapperContext context) {
    LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context.getKeyspaceId(), context.getTableId());
    try {
      SessionEntityHelper__MapperGenerated sessionEntityHelper = new SessionEntityHelper__MapperGenerated(context);
      // The flag is unboxed unchecked. A missing key throws, and the catch below delivers that as
      // a failed future.
      if ((Boolean)context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
        sessionEntityHelper.validateEntityFields();
      }
      // This converter prepares nothing, so the empty list lets allSuccessful finish at once and
      // the instance is created immediately.
      List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
      return CompletableFutures.allSuccessful(prepareStages)
              .thenApply(v -> (SessionEntityConverter) new SessionEntityConverterImpl__MapperGenerated(context, sessionEntityHelper))
              .toCompletableFuture();
    } catch (Throwable t) {
      // Setup failures of any kind come back inside the future, never as a synchronous throw.
      return CompletableFutures.failedFuture(t);
    }
  }

  public static SessionEntityConverter init(MapperContext context) {
    // Rejects calls from driver I/O threads, because the next line blocks until setup completes.
    BlockingOperation.checkNotDriverThread();
    return CompletableFutures.getUninterruptibly(initAsync(context));
  }
}
