/*
 * Runs the Cassandra reads, inserts and deletes for page-session rows through five prepared
 * statements held by one instance. Instances come only from initAsync or init. initAsync builds
 * the entity helper, optionally checks it against the schema, prepares all five queries
 * concurrently, and builds the instance once every preparation has succeeded. Each query method
 * then takes its prepared statement, lets the caller's transformer adjust the builder, binds its
 * own values by name, and hands the statement to DaoBase to execute and map rows through the
 * shared helper. No field changes after construction.
 */
package com.pelsano.cradle.cassandra.dao.messages;

import com.datastax.oss.driver.api.core.MappedAsyncPagingIterable;
import com.datastax.oss.driver.api.core.PagingIterable;
import com.datastax.oss.driver.api.core.cql.BoundStatement;
import com.datastax.oss.driver.api.core.cql.BoundStatementBuilder;
import com.datastax.oss.driver.api.core.cql.PreparedStatement;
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

/**
 * DAO implementation of {@link PageSessionsOperator} built by the mapper.
 */
public class PageSessionsOperatorImpl__MapperGenerated extends DaoBase implements PageSessionsOperator {

  private static final Logger LOG = LoggerFactory.getLogger(PageSessionsOperatorImpl__MapperGenerated.class);

  /**
   * Shared by every method to turn result rows into PageSessionEntity objects, and used in write
   * to bind an entity's fields.
   */
  private final PageSessionEntityHelper__MapperGenerated pageSessionEntityHelper;

  /**
   * get and getAsync each hold their own prepared copy of the same select on the first two
   * primary-key columns.
   */
  private final PreparedStatement getStatement;

  private final PreparedStatement getAsyncStatement;

  private final PreparedStatement getLastStatement;

  private final PreparedStatement writeStatement;

  private final PreparedStatement removeStatement;

  /**
   * Private, so an instance exists only after initAsync has prepared every statement it needs.
   */
  private PageSessionsOperatorImpl__MapperGenerated(
      MapperContext context,
      PageSessionEntityHelper__MapperGenerated pageSessionEntityHelper,
      PreparedStatement getStatement,
      PreparedStatement getAsyncStatement,
      PreparedStatement getLastStatement,
      PreparedStatement writeStatement,
      PreparedStatement removeStatement) {
    super(context);
    this.pageSessionEntityHelper = pageSessionEntityHelper;
    this.getStatement = getStatement;
    this.getAsyncStatement = getAsyncStatement;
    this.getLastStatement = getLastStatement;
    this.writeStatement = writeStatement;
    this.removeStatement = removeStatement;
  }

  @Override
  public PagingIterable<PageSessionEntity> get(String book, String page,
      Function<BoundStatementBuilder, BoundStatementBuilder> transformer) {
    // Runs entirely on the caller's thread, so an exception from the transformer, the binding or
    // the execution is thrown directly rather than returned.
    BoundStatementBuilder boundStatementBuilder = getStatement.boundStatementBuilder();
    // Apply the transformer provided by the client
    boundStatementBuilder = transformer.apply(boundStatementBuilder);

    // Bound after the transformer runs, so these values replace any the transformer set under the
    // names book and page.
    boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);

    boundStatementBuilder = boundStatementBuilder.set("page", page, String.class);

    BoundStatement boundStatement = boundStatementBuilder.build();

    return executeAndMapToEntityIterable(boundStatement, pageSessionEntityHelper);
  }

  @Override
  public CompletableFuture<MappedAsyncPagingIterable<PageSessionEntity>> getAsync(String book,
      String page, Function<BoundStatementBuilder, BoundStatementBuilder> transformer) {
    // Any failure while building, binding or starting the query, including a null transformer,
    // comes back as a failed future rather than a thrown exception.
    try {
      BoundStatementBuilder boundStatementBuilder = getAsyncStatement.boundStatementBuilder();
      // Apply the transformer provided by the client
      boundStatementBuilder = transformer.apply(boundStatementBuilder);

      boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);

      boundStatementBuilder = boundStatementBuilder.set("page", page, String.class);

      BoundStatement boundStatement = boundStatementBuilder.build();

      return executeAsyncAndMapToEntityIterable(boundStatement, pageSessionEntityHelper);
    } catch (Exception e) {
      return CompletableFutures.failedFuture(e);
    }
  }

  @Override
  public CompletableFuture<PageSessionEntity> getLast(String book, String page, String sessionAlias,
      String direction, Function<BoundStatementBuilder, BoundStatementBuilder> transformer) {
    try {
      BoundStatementBuilder boundStatementBuilder = getLastStatement.boundStatementBuilder();
      // Fixed at DO_NOT_SET, so the SET_TO_NULL branches below never apply and each null argument
      // just leaves its variable unset. For example, getLast(b, p, null, d, t) binds book, page
      // and direction only.
      NullSavingStrategy nullSavingStrategy = NullSavingStrategy.DO_NOT_SET;
      // Apply the transformer provided by the client
      boundStatementBuilder = transformer.apply(boundStatementBuilder);

      if (book != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);
      }

      if (page != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("page", page, String.class);
      }

      if (sessionAlias != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("sessionAlias", sessionAlias, String.class);
      }

      if (direction != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("direction", direction, String.class);
      }

      BoundStatement boundStatement = boundStatementBuilder.build();

      // Maps the first row, if there is one, to an entity; the query's LIMIT 1 means at most one
      // row comes back, and an empty result completes the future with null.
      return executeAsyncAndMapToSingleEntity(boundStatement, pageSessionEntityHelper);
    } catch (Exception e) {
      return CompletableFutures.failedFuture(e);
    }
  }

  @Override
  public CompletableFuture<PageSessionEntity> write(PageSessionEntity pageSessionEntity,
      Function<BoundStatementBuilder, BoundStatementBuilder> transformer) {
    try {
      BoundStatementBuilder boundStatementBuilder = writeStatement.boundStatementBuilder();
      // Apply the transformer provided by the client
      boundStatementBuilder = transformer.apply(boundStatementBuilder);

      // Copies the entity's fields into the insert. Under DO_NOT_SET, null fields are left unset,
      // so the insert writes no nulls for those columns.
      pageSessionEntityHelper.set(pageSessionEntity, boundStatementBuilder,
          NullSavingStrategy.DO_NOT_SET, false);

      BoundStatement boundStatement = boundStatementBuilder.build();

      // A plain insert returns no rows, so this future normally completes with null once the write
      // is acknowledged.
      return executeAsyncAndMapToSingleEntity(boundStatement, pageSessionEntityHelper);
    } catch (Exception e) {
      return CompletableFutures.failedFuture(e);
    }
  }

  @Override
  public void remove(String book, String page,
      Function<BoundStatementBuilder, BoundStatementBuilder> transformer) {
    // Only the first two primary-key columns are bound, so every row with this book and page is
    // deleted. The call blocks, and any exception reaches the caller directly.
    BoundStatementBuilder boundStatementBuilder = removeStatement.boundStatementBuilder();
    // Apply the transformer provided by the client
    boundStatementBuilder = transformer.apply(boundStatementBuilder);

    boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);

    boundStatementBuilder = boundStatementBuilder.set("page", page, String.class);

    BoundStatement boundStatement = boundStatementBuilder.build();

    execute(boundStatement);
  }

  /**
   * Builds the object without blocking. The returned future completes with the instance once every
   * statement is prepared, or fails if any preparation or setup step inside the try block fails.
   */
  public static CompletableFuture<PageSessionsOperator> initAsync(MapperContext context) {
    LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context.getKeyspaceId(), context.getTableId());
    // Refuses a session on protocol v3, where variables cannot be left unset as the DO_NOT_SET
    // strategy in write and getLast requires.
    throwIfProtocolVersionV3(context);
    try {
      PageSessionEntityHelper__MapperGenerated pageSessionEntityHelper = new PageSessionEntityHelper__MapperGenerated(context);
      // Schema validation runs only when the mapper's custom state turns it on; the flag is read
      // as a Boolean.
      if ((Boolean) context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
        pageSessionEntityHelper.validateEntityFields();
      }
      List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();

      // Selects by book and page, the first two primary-key columns, in key order.
      SimpleStatement getStatement_simple = pageSessionEntityHelper.selectByPrimaryKeyParts(2).build();
      LOG.debug("[{}] Preparing query `{}` for method get(java.lang.String,java.lang.String,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), getStatement_simple.getQuery());
      CompletionStage<PreparedStatement> getStatement = prepare(getStatement_simple, context);
      prepareStages.add(getStatement);

      SimpleStatement getAsyncStatement_simple = pageSessionEntityHelper.selectByPrimaryKeyParts(2).build();
      LOG.debug("[{}] Preparing query `{}` for method getAsync(java.lang.String,java.lang.String,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), getAsyncStatement_simple.getQuery());
      CompletionStage<PreparedStatement> getAsyncStatement = prepare(getAsyncStatement_simple, context);
      prepareStages.add(getAsyncStatement);

      // Hand-written query: the placeholder is replaced with the table name resolved for this
      // context before the statement is prepared.
      SimpleStatement getLastStatement_simple = replaceKeyspaceAndTablePlaceholders("SELECT * FROM ${qualifiedTableId} WHERE book =:book AND page =:page AND session_alias =:sessionAlias AND direction =:direction ORDER BY session_alias DESC LIMIT 1", context, pageSessionEntityHelper);
      LOG.debug("[{}] Preparing query `{}` for method getLast(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), getLastStatement_simple.getQuery());
      CompletionStage<PreparedStatement> getLastStatement = prepare(getLastStatement_simple, context);
      prepareStages.add(getLastStatement);

      SimpleStatement writeStatement_simple = pageSessionEntityHelper.insert().build();
      LOG.debug("[{}] Preparing query `{}` for method write(com.pelsano.cradle.cassandra.dao.messages.PageSessionEntity,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), writeStatement_simple.getQuery());
      CompletionStage<PreparedStatement> writeStatement = prepare(writeStatement_simple, context);
      prepareStages.add(writeStatement);

      // Deletes by the first two primary-key columns, book and page.
      SimpleStatement removeStatement_simple = pageSessionEntityHelper.deleteByPrimaryKeyParts(2).build();
      LOG.debug("[{}] Preparing query `{}` for method remove(java.lang.String,java.lang.String,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), removeStatement_simple.getQuery());
      CompletionStage<PreparedStatement> removeStatement = prepare(removeStatement_simple, context);
      prepareStages.add(removeStatement);

      // Initialize all prepared statements in a single async step, then build the DAO by wrapping
      // them.
      return CompletableFutures.allSuccessful(prepareStages)
          .thenApply(
              v ->
                  (PageSessionsOperator)
                  new PageSessionsOperatorImpl__MapperGenerated(
                      context,
                      pageSessionEntityHelper,
                      CompletableFutures.getCompleted(getStatement),
                      CompletableFutures.getCompleted(getAsyncStatement),
                      CompletableFutures.getCompleted(getLastStatement),
                      CompletableFutures.getCompleted(writeStatement),
                      CompletableFutures.getCompleted(removeStatement)))
          .toCompletableFuture();
    } catch (Throwable t) {
      return CompletableFutures.failedFuture(t);
    }
  }

  /**
   * Blocking form of initAsync. It rejects calls made on a driver I/O thread, where waiting could
   * deadlock, and it waits without reacting to interrupts.
   */
  public static PageSessionsOperator init(MapperContext context) {
    BlockingOperation.checkNotDriverThread();

    return CompletableFutures.getUninterruptibly(initAsync(context));
  }
}
