/*
 * Turns query rows into PageGroupEntity objects through a PageGroupEntityHelper__MapperGenerated
 * that reads the columns. initAsync is the single construction path: it builds the helper,
 * validates it against the schema when enabled, and completes with a converter holding that
 * helper. init calls initAsync and blocks for its result. Each instance keeps only the helper,
 * which is assigned once and never changed.
 */
package com.pelsano.cradle.cassandra.dao.messages.converters;

import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.internal.core.util.concurrent.BlockingOperation;
import com.datastax.oss.driver.internal.core.util.concurrent.CompletableFutures;
import com.datastax.oss.driver.internal.mapper.DaoBase;
import com.pelsano.cradle.cassandra.dao.messages.PageGroupEntity;
import com.pelsano.cradle.cassandra.dao.messages.PageGroupEntityHelper__MapperGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PageGroupEntityConverterImpl__MapperGenerated extends DaoBase implements PageGroupEntityConverter {
  private static final Logger LOG = LoggerFactory.getLogger(PageGroupEntityConverterImpl__MapperGenerated.class);

  private final PageGroupEntityHelper__MapperGenerated pageGroupEntityHelper;

  /**
   * Private constructor: callers must go through initAsync or init, which prepare the helper
   * first.
   */
  private PageGroupEntityConverterImpl__MapperGenerated(MapperContext context,
      PageGroupEntityHelper__MapperGenerated pageGroupEntityHelper) {
    super(context);
    this.pageGroupEntityHelper = pageGroupEntityHelper;
  }

  @Override
  public PageGroupEntity getEntity(Row row
      ) {
    // With false, the helper reads strictly, and a row missing a mapped column throws instead of
    // yielding a partly populated entity.
    return pageGroupEntityHelper.get(row, false);
  }

  public static CompletableFuture<PageGroupEntityConverter> initAsync(MapperContext context) {
    LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context.getKeyspaceId(), context.getTableId());
    try {
      PageGroupEntityHelper__MapperGenerated pageGroupEntityHelper = new PageGroupEntityHelper__MapperGenerated(context);
      // The cast value is unboxed with no null check. An absent key throws here, and the catch
      // turns that into a failed future.
      if ((Boolean)context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
        pageGroupEntityHelper.validateEntityFields();
      }
      // The empty list means no statements are prepared. allSuccessful therefore completes at
      // once, and the converter is built without waiting on the server.
      List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
      return CompletableFutures.allSuccessful(prepareStages)
              .thenApply(v -> (PageGroupEntityConverter) new PageGroupEntityConverterImpl__MapperGenerated(context, pageGroupEntityHelper))
              .toCompletableFuture();
    } catch (Throwable t) {
      // Any Throwable from setup, including validation errors, is delivered through the returned
      // future and is not thrown to the caller.
      return CompletableFutures.failedFuture(t);
    }
  }

  public static PageGroupEntityConverter init(MapperContext context) {
    // Blocking the driver's own I/O threads is disallowed, so this throws there before waiting.
    BlockingOperation.checkNotDriverThread();
    // Waits for initAsync without reacting to interrupts and rethrows its failure if it did not
    // succeed.
    return CompletableFutures.getUninterruptibly(initAsync(context));
  }
}
