/*
 * Implements the page converter by handing each result row to a PageEntityHelper, which does the
 * actual column-to-field mapping. Instances are built only through initAsync, which creates the
 * helper, optionally checks the entity fields against the schema, and completes a future with the
 * converter. init wraps that future in a blocking wait for callers that are not on a driver
 * thread.
 */
package com.pelsano.cradle.cassandra.dao.books.converters;

import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.internal.core.util.concurrent.BlockingOperation;
import com.datastax.oss.driver.internal.core.util.concurrent.CompletableFutures;
import com.datastax.oss.driver.internal.mapper.DaoBase;
import com.pelsano.cradle.cassandra.dao.books.PageEntity;
import com.pelsano.cradle.cassandra.dao.books.PageEntityHelper__MapperGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PageEntityConverterImpl__MapperGenerated extends DaoBase implements PageEntityConverter {
   private static final Logger LOG = LoggerFactory.getLogger(PageEntityConverterImpl__MapperGenerated.class);
   /**
    * Created once in initAsync and reused by every getEntity call.
    */
   private final PageEntityHelper__MapperGenerated pageEntityHelper;

   /**
    * Private so that callers must go through init or initAsync, which build and optionally
    * validate the helper first.
    */
   private PageEntityConverterImpl__MapperGenerated(MapperContext context, PageEntityHelper__MapperGenerated pageEntityHelper) {
      super(context);
      this.pageEntityHelper = pageEntityHelper;
   }

   @Override
   public PageEntity getEntity(Row row) {
      // Delegates the mapping to the helper; the converter keeps no per-row state, so one instance
      // can serve many rows.
      return this.pageEntityHelper.get(row, false);
   }

   public static CompletableFuture<PageEntityConverter> initAsync(MapperContext context) {
      LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context.getKeyspaceId(), context.getTableId());

      try {
         PageEntityHelper__MapperGenerated pageEntityHelper = new PageEntityHelper__MapperGenerated(context);
         // Validation runs only when the mapper's custom state flag is true; if the key is absent,
         // unboxing the null throws and the catch below returns a failed future.
         if ((Boolean)context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
            pageEntityHelper.validateEntityFields();
         }

         // No queries are declared, so the list stays empty and no statement is prepared before
         // the converter is built.
         List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
         return CompletableFutures.allSuccessful(prepareStages).thenApply((v) -> {
            return (PageEntityConverter) new PageEntityConverterImpl__MapperGenerated(context, pageEntityHelper);
         }).toCompletableFuture();
      } catch (Throwable t) {
         // Any setup failure, including a validation error, is reported through the returned
         // future rather than thrown to the caller.
         return CompletableFutures.failedFuture(t);
      }
   }

   public static PageEntityConverter init(MapperContext context) {
      // Blocking on a driver thread could stall the driver's own work, so this check throws there
      // instead of waiting.
      BlockingOperation.checkNotDriverThread();
      // Waits for initAsync without reacting to interrupts and rethrows its failure.
      return CompletableFutures.getUninterruptibly(initAsync(context));
   }
}
