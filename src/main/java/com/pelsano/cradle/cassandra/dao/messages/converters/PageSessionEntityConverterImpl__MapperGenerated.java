/*
 * Reads Cassandra rows into PageSessionEntity objects by delegating each row to a
 * PageSessionEntityHelper__MapperGenerated. initAsync creates the helper, runs schema validation
 * on it when the context's flag is true, and then completes with a converter wrapping it. init is
 * the synchronous entry point and waits on that same future. The helper is set once in the private
 * constructor and is the instance's only state.
 */
package com.pelsano.cradle.cassandra.dao.messages.converters;

import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.internal.core.util.concurrent.BlockingOperation;
import com.datastax.oss.driver.internal.core.util.concurrent.CompletableFutures;
import com.datastax.oss.driver.internal.mapper.DaoBase;
import com.pelsano.cradle.cassandra.dao.messages.PageSessionEntity;
import com.pelsano.cradle.cassandra.dao.messages.PageSessionEntityHelper__MapperGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PageSessionEntityConverterImpl__MapperGenerated extends DaoBase implements PageSessionEntityConverter {
  private static final Logger LOG = LoggerFactory.getLogger(PageSessionEntityConverterImpl__MapperGenerated.class);

  private final PageSessionEntityHelper__MapperGenerated pageSessionEntityHelper;

  /**
   * Only initAsync calls this, so the helper received here has already been through any requested
   * validation.
   */
  private PageSessionEntityConverterImpl__MapperGenerated(MapperContext context,
      PageSessionEntityHelper__MapperGenerated pageSessionEntityHelper) {
    super(context);
    this.pageSessionEntityHelper = pageSessionEntityHelper;
  }

  @Override
  public PageSessionEntity getEntity(Row row
      ) {
    // The false argument keeps reading strict: a row missing one of the entity's columns raises an
    // error rather than leaving that field empty.
    return pageSessionEntityHelper.get(row, false);
  }

  public static CompletableFuture<PageSessionEntityConverter> initAsync(MapperContext context) {
    LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context.getKeyspaceId(), context.getTableId());
    try {
      PageSessionEntityHelper__MapperGenerated pageSessionEntityHelper = new PageSessionEntityHelper__MapperGenerated(context);
      // The flag must be present in the custom state. If it is missing, unboxing null throws, and
      // the failure comes back through the future.
      if ((Boolean)context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
        // A mismatch between the entity and the table schema ends initialization here, before any
        // converter is created.
        pageSessionEntityHelper.validateEntityFields();
      }
      // No statements need preparing, so the list is empty and allSuccessful completes
      // immediately, letting thenApply create the converter.
      List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
      return CompletableFutures.allSuccessful(prepareStages)
              .thenApply(v -> (PageSessionEntityConverter) new PageSessionEntityConverterImpl__MapperGenerated(context, pageSessionEntityHelper))
              .toCompletableFuture();
    } catch (Throwable t) {
      // Turns every setup exception into a failed future, so initAsync itself never throws.
      return CompletableFutures.failedFuture(t);
    }
  }

  public static PageSessionEntityConverter init(MapperContext context) {
    // Throws if the current thread belongs to the driver's I/O pool, where the blocking wait below
    // is forbidden.
    BlockingOperation.checkNotDriverThread();
    // Blocks without responding to interrupts and rethrows whatever made initialization fail.
    return CompletableFutures.getUninterruptibly(initAsync(context));
  }
}
