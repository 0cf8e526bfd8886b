/*
 * Reads Cassandra rows into TimeMessageEntity objects by passing each row to an entity helper
 * created once during initialisation. initAsync builds the helper, validates it against the table
 * schema when the mapper's custom state enables that, and then completes with a ready instance. No
 * statements are prepared, because conversion needs only the rows. init blocks until initAsync
 * finishes.
 */
package com.pelsano.cradle.cassandra.dao.messages.converters;

import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.internal.core.util.concurrent.BlockingOperation;
import com.datastax.oss.driver.internal.core.util.concurrent.CompletableFutures;
import com.datastax.oss.driver.internal.mapper.DaoBase;
import com.pelsano.cradle.cassandra.dao.messages.TimeMessageEntity;
import com.pelsano.cradle.cassandra.dao.messages.TimeMessageEntityHelper__MapperGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeMessageConverterImpl__MapperGenerated extends DaoBase implements TimeMessageConverter {
  private static final Logger LOG = LoggerFactory.getLogger(TimeMessageConverterImpl__MapperGenerated.class);

  /**
   * Shared by every convert call; it holds the mapping from entity properties to row columns.
   */
  private final TimeMessageEntityHelper__MapperGenerated timeMessageEntityHelper;

  /**
   * Private, so callers get instances only through initAsync or init, after the helper has been
   * built.
   */
  private TimeMessageConverterImpl__MapperGenerated(
      MapperContext context, TimeMessageEntityHelper__MapperGenerated timeMessageEntityHelper) {
    super(context);
    this.timeMessageEntityHelper = timeMessageEntityHelper;
  }

  @Override
  public TimeMessageEntity convert(Row row) {
    // Creates a new entity from the row's mapped columns, always passing false as the helper's
    // second flag.
    return timeMessageEntityHelper.get(row, false);
  }

  public static CompletableFuture<TimeMessageConverter> initAsync(MapperContext context) {
    LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context.getKeyspaceId(), context.getTableId());
    try {
      TimeMessageEntityHelper__MapperGenerated timeMessageEntityHelper = new TimeMessageEntityHelper__MapperGenerated(context);
      // A missing key makes this unboxing throw NullPointerException, which is caught below and
      // returned as a failed future.
      if (((Boolean)context.getCustomState().get("datastax.mapper.schemaValidationEnabled"))) {
        timeMessageEntityHelper.validateEntityFields();
      }
      // Nothing is ever added, so allSuccessful completes immediately and thenApply builds the
      // instance straight away.
      List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
      return CompletableFutures.allSuccessful(prepareStages).thenApply(v -> (TimeMessageConverter) new TimeMessageConverterImpl__MapperGenerated(context, timeMessageEntityHelper)).toCompletableFuture();
    } catch (Throwable t) {
      // Errors raised inside the try, such as a schema mismatch found by validation, reach the
      // caller as a failed future.
      return CompletableFutures.failedFuture(t);
    }
  }

  public static TimeMessageConverter init(MapperContext context) {
    // Rejects calls made on a driver I/O thread, where waiting could block the work that completes
    // the future.
    BlockingOperation.checkNotDriverThread();
    // Waits for the future without honouring interrupts and rethrows any initialisation failure.
    return CompletableFutures.getUninterruptibly(initAsync(context));
  }
}
