/*
 * Gives asynchronous and blocking access to page-name rows of a Cassandra table, keyed by book and
 * name, through four statements prepared once when the instance is built. initAsync builds the
 * entity helper, prepares all four queries in parallel and constructs the instance only after
 * every preparation succeeds, and init waits on that. Each instance method then takes a fresh
 * builder from its prepared statement, binds values, executes on the session and returns the
 * result. The entity helper and the prepared statements are final and only read after
 * construction.
 */
package com.pelsano.cradle.cassandra.dao.books;

import com.datastax.oss.driver.api.core.PagingIterable;
import com.datastax.oss.driver.api.core.cql.BoundStatement;
import com.datastax.oss.driver.api.core.cql.BoundStatementBuilder;
import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.ResultSet;
import com.datastax.oss.driver.api.core.cql.SimpleStatement;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.api.mapper.entity.saving.NullSavingStrategy;
import com.datastax.oss.driver.internal.core.util.concurrent.BlockingOperation;
import com.datastax.oss.driver.internal.core.util.concurrent.CompletableFutures;
import com.datastax.oss.driver.internal.mapper.DaoBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PageNameOperatorImpl__MapperGenerated extends DaoBase implements PageNameOperator {
   private static final Logger LOG = LoggerFactory.getLogger(PageNameOperatorImpl__MapperGenerated.class);

   private final PageNameEntityHelper__MapperGenerated pageNameEntityHelper;

   private final PreparedStatement getStatement;

   private final PreparedStatement writeNewStatement;

   private final PreparedStatement updateStatement;

   private final PreparedStatement removeStatement;

   /**
    * Private, so instances come only from initAsync or init, which supply statements that are
    * already prepared.
    */
   private PageNameOperatorImpl__MapperGenerated(MapperContext context, PageNameEntityHelper__MapperGenerated pageNameEntityHelper, PreparedStatement getStatement, PreparedStatement writeNewStatement, PreparedStatement updateStatement, PreparedStatement removeStatement) {
      super(context);
      this.pageNameEntityHelper = pageNameEntityHelper;
      this.getStatement = getStatement;
      this.writeNewStatement = writeNewStatement;
      this.updateStatement = updateStatement;
      this.removeStatement = removeStatement;
   }

   @Override
   public PagingIterable<PageNameEntity> get(String book, String name) {
      // Each call takes its own builder, so concurrent calls never share bound values.
      BoundStatementBuilder boundStatementBuilder = this.getStatement.boundStatementBuilder();
      // The marker names match the select built by selectByPrimaryKeyParts(2), for example
      // get("b1", "p1") binds book = "b1" and name = "p1".
      boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);
      boundStatementBuilder = boundStatementBuilder.set("name", name, String.class);
      BoundStatement boundStatement = boundStatementBuilder.build();
      // Rows are mapped to PageNameEntity through the entity helper as the iterable is read.
      return executeAndMapToEntityIterable(boundStatement, this.pageNameEntityHelper);
   }

   @Override
   public ResultSet writeNew(PageNameEntity entity, Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
      BoundStatementBuilder boundStatementBuilder = this.writeNewStatement.boundStatementBuilder();
      // The caller's function runs before entity fields are bound, so it can set statement
      // attributes such as consistency or timeout, but a column value it binds is overwritten when
      // the entity sets the same column.
      boundStatementBuilder = attributes.apply(boundStatementBuilder);
      // With DO_NOT_SET, entity properties that are null are left unbound instead of being written
      // as nulls.
      this.pageNameEntityHelper.set(entity, boundStatementBuilder, NullSavingStrategy.DO_NOT_SET, false);
      BoundStatement boundStatement = boundStatementBuilder.build();
      // The insert was prepared with IF NOT EXISTS, so the caller can read from the returned
      // ResultSet whether the row was written.
      return execute(boundStatement);
   }

   @Override
   public ResultSet update(PageNameEntity entity, Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
      BoundStatementBuilder boundStatementBuilder = this.updateStatement.boundStatementBuilder();
      boundStatementBuilder = attributes.apply(boundStatementBuilder);
      // Unlike writeNew, this binds into an update by full primary key, so it changes the existing
      // row with no existence condition.
      this.pageNameEntityHelper.set(entity, boundStatementBuilder, NullSavingStrategy.DO_NOT_SET, false);
      BoundStatement boundStatement = boundStatementBuilder.build();
      return execute(boundStatement);
   }

   @Override
   public void remove(String book, String name, Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
      BoundStatementBuilder boundStatementBuilder = this.removeStatement.boundStatementBuilder();
      // Attributes are applied first and the key values after, so the book and name arguments
      // always win over anything the function bound to those markers.
      boundStatementBuilder = attributes.apply(boundStatementBuilder);
      boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);
      boundStatementBuilder = boundStatementBuilder.set("name", name, String.class);
      BoundStatement boundStatement = boundStatementBuilder.build();
      execute(boundStatement);
   }

   /**
    * Any exception inside the try is returned as a failed future rather than thrown to the caller.
    */
   public static CompletableFuture<PageNameOperator> initAsync(MapperContext context) {
      LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context.getKeyspaceId(), context.getTableId());
      // This check sits outside the try, so anything it throws reaches the caller directly instead
      // of through the future.
      throwIfProtocolVersionV3(context);

      try {
         PageNameEntityHelper__MapperGenerated pageNameEntityHelper = new PageNameEntityHelper__MapperGenerated(context);
         // The cast unboxes the custom-state value, and if the key is absent the resulting
         // NullPointerException is caught below and becomes a failed future.
         if ((Boolean)context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
            pageNameEntityHelper.validateEntityFields();
         }

         List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
         SimpleStatement getStatement_simple = pageNameEntityHelper.selectByPrimaryKeyParts(2).build();
         LOG.debug("[{}] Preparing query `{}` for method get(java.lang.String,java.lang.String)", context.getSession().getName(), getStatement_simple.getQuery());
         CompletionStage<PreparedStatement> getStatement = prepare(getStatement_simple, context);
         prepareStages.add(getStatement);
         // IF NOT EXISTS makes this insert conditional on the row not existing yet.
         SimpleStatement writeNewStatement_simple = pageNameEntityHelper.insert().ifNotExists().build();
         LOG.debug("[{}] Preparing query `{}` for method writeNew(com.pelsano.cradle.cassandra.dao.books.PageNameEntity,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), writeNewStatement_simple.getQuery());
         CompletionStage<PreparedStatement> writeNewStatement = prepare(writeNewStatement_simple, context);
         prepareStages.add(writeNewStatement);
         SimpleStatement updateStatement_simple = SimpleStatement.newInstance(pageNameEntityHelper.updateByPrimaryKey().asCql());
         LOG.debug("[{}] Preparing query `{}` for method update(com.pelsano.cradle.cassandra.dao.books.PageNameEntity,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), updateStatement_simple.getQuery());
         CompletionStage<PreparedStatement> updateStatement = prepare(updateStatement_simple, context);
         prepareStages.add(updateStatement);
         SimpleStatement removeStatement_simple = pageNameEntityHelper.deleteByPrimaryKeyParts(2).build();
         LOG.debug("[{}] Preparing query `{}` for method remove(java.lang.String,java.lang.String,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), removeStatement_simple.getQuery());
         CompletionStage<PreparedStatement> removeStatement = prepare(removeStatement_simple, context);
         prepareStages.add(removeStatement);
         // allSuccessful fails if any preparation fails, so an instance is built only when all
         // four statements are ready.
         return CompletableFutures.allSuccessful(prepareStages).thenApply((v) -> {
            // Every stage has already completed at this point, so getCompleted returns without
            // waiting.
            return (PageNameOperator) new PageNameOperatorImpl__MapperGenerated(context, pageNameEntityHelper, CompletableFutures.getCompleted(getStatement), CompletableFutures.getCompleted(writeNewStatement), CompletableFutures.getCompleted(updateStatement), CompletableFutures.getCompleted(removeStatement));
         }).toCompletableFuture();
      } catch (Throwable t) {
         return CompletableFutures.failedFuture(t);
      }
   }

   public static PageNameOperator init(MapperContext context) {
      // Blocking on a driver I/O thread could stall the very work the wait depends on, so such
      // calls are rejected here.
      BlockingOperation.checkNotDriverThread();
      // The wait is uninterruptible, and a failed initAsync surfaces here as an exception.
      return CompletableFutures.getUninterruptibly(initAsync(context));
   }
}
