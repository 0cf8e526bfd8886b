/*
 * Implements SessionsOperator over three prepared statements, which initAsync or init prepares
 * concurrently before the private constructor wraps them. get lists a book's session rows
 * asynchronously, write inserts an entity and leaves null fields unset, and remove deletes by book
 * and session alias, blocking until it finishes. Each method lets the caller's transformer adjust
 * the builder first and then binds its own values, so those values win over any the transformer
 * set under the same names.
 */
package com.pelsano.cradle.cassandra.dao.messages;

import com.datastax.oss.driver.api.core.MappedAsyncPagingIterable;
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
 * DAO implementation of {@link SessionsOperator} built by the mapper.
 */
public class SessionsOperatorImpl__MapperGenerated extends DaoBase implements SessionsOperator {

  private static final Logger LOG = LoggerFactory.getLogger(SessionsOperatorImpl__MapperGenerated.class);

  /**
   * Maps result rows to SessionEntity objects and binds entity fields for write; every method
   * shares it.
   */
  private final SessionEntityHelper__MapperGenerated sessionEntityHelper;

  private final PreparedStatement getStatement;

  private final PreparedStatement writeStatement;

  private final PreparedStatement removeStatement;

  /**
   * Private, so instances exist only after initAsync has prepared every statement.
   */
  private SessionsOperatorImpl__MapperGenerated(
      MapperContext context,
      SessionEntityHelper__MapperGenerated sessionEntityHelper,
      PreparedStatement getStatement,
      PreparedStatement writeStatement,
      PreparedStatement removeStatement) {
    super(context);
    this.sessionEntityHelper = sessionEntityHelper;
    this.getStatement = getStatement;
    this.writeStatement = writeStatement;
    this.removeStatement = removeStatement;
  }

  @Override
  public CompletableFuture<MappedAsyncPagingIterable<SessionEntity>> get(String book,
      Function<BoundStatementBuilder, BoundStatementBuilder> transformer) {
    // Errors from the transformer, binding or query start are returned as a failed future and
    // never thrown to the caller.
    try {
      BoundStatementBuilder boundStatementBuilder = getStatement.boundStatementBuilder();
      // Apply the transformer provided by the client
      boundStatementBuilder = transformer.apply(boundStatementBuilder);

      // Only the first primary-key column is bound, so the result covers every session row of the
      // book.
      boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);

      BoundStatement boundStatement = boundStatementBuilder.build();

      // The future completes when the first page arrives; further pages are fetched through the
      // returned iterable.
      return executeAsyncAndMapToEntityIterable(boundStatement, sessionEntityHelper);
    } catch (Exception e) {
      return CompletableFutures.failedFuture(e);
    }
  }

  @Override
  public CompletableFuture<SessionEntity> write(SessionEntity sessionEntity,
      Function<BoundStatementBuilder, BoundStatementBuilder> transformer) {
    try {
      BoundStatementBuilder boundStatementBuilder = writeStatement.boundStatementBuilder();
      // Apply the transformer provided by the client
      boundStatementBuilder = transformer.apply(boundStatementBuilder);

      // Binds the entity's fields, leaving null fields unset so the insert writes no nulls for
      // them.
      sessionEntityHelper.set(sessionEntity, boundStatementBuilder,
          NullSavingStrategy.DO_NOT_SET, false);

      BoundStatement boundStatement = boundStatementBuilder.build();

      // A plain insert yields no rows, so the future normally completes with null.
      return executeAsyncAndMapToSingleEntity(boundStatement, sessionEntityHelper);
    } catch (Exception e) {
      return CompletableFutures.failedFuture(e);
    }
  }

  @Override
  public void remove(String book, String sessionAlias,
      Function<BoundStatementBuilder, BoundStatementBuilder> transformer) {
    // Synchronous: exceptions from the transformer, binding or execution propagate straight to the
    // caller.
    BoundStatementBuilder boundStatementBuilder = removeStatement.boundStatementBuilder();
    // Apply the transformer provided by the client
    boundStatementBuilder = transformer.apply(boundStatementBuilder);

    boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);

    // Bound under the column name session_alias.
    boundStatementBuilder = boundStatementBuilder.set("session_alias", sessionAlias, String.class);

    BoundStatement boundStatement = boundStatementBuilder.build();

    execute(boundStatement);
  }

  public static CompletableFuture<SessionsOperator> initAsync(MapperContext context) {
    LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context.getKeyspaceId(), context.getTableId());
    // Rejects protocol v3 sessions, since leaving variables unset under DO_NOT_SET needs a later
    // protocol.
    throwIfProtocolVersionV3(context);
    try {
      SessionEntityHelper__MapperGenerated sessionEntityHelper = new SessionEntityHelper__MapperGenerated(context);
      // Field validation against the schema happens only when the mapper's custom state flag is
      // true.
      if ((Boolean) context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
        sessionEntityHelper.validateEntityFields();
      }
      List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();

      // Restricts only on book, the first primary-key column.
      SimpleStatement getStatement_simple = sessionEntityHelper.selectByPrimaryKeyParts(1).build();
      LOG.debug("[{}] Preparing query `{}` for method get(java.lang.String,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), getStatement_simple.getQuery());
      CompletionStage<PreparedStatement> getStatement = prepare(getStatement_simple, context);
      prepareStages.add(getStatement);

      SimpleStatement writeStatement_simple = sessionEntityHelper.insert().build();
      LOG.debug("[{}] Preparing query `{}` for method write(com.pelsano.cradle.cassandra.dao.messages.SessionEntity,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), writeStatement_simple.getQuery());
      CompletionStage<PreparedStatement> writeStatement = prepare(writeStatement_simple, context);
      prepareStages.add(writeStatement);

      // Restricts on the first two primary-key columns, book and session alias, matching remove's
      // two bound values.
      SimpleStatement removeStatement_simple = sessionEntityHelper.deleteByPrimaryKeyParts(2).build();
      LOG.debug("[{}] Preparing query `{}` for method remove(java.lang.String,java.lang.String,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), removeStatement_simple.getQuery());
      CompletionStage<PreparedStatement> removeStatement = prepare(removeStatement_simple, context);
      prepareStages.add(removeStatement);

      // Initialize all prepared statements in a single async step, then build the DAO by wrapping
      // them.
      return CompletableFutures.allSuccessful(prepareStages)
          .thenApply(
              v ->
                  (SessionsOperator)
                  new SessionsOperatorImpl__MapperGenerated(
                      context,
                      sessionEntityHelper,
                      CompletableFutures.getCompleted(getStatement),
                      CompletableFutures.getCompleted(writeStatement),
                      CompletableFutures.getCompleted(removeStatement)))
          .toCompletableFuture();
    } catch (Throwable t) {
      // Setup errors inside the try block, such as a failed schema validation, become a failed
      // future instead of a throw.
      return CompletableFutures.failedFuture(t);
    }
  }

  /**
   * Blocking wrapper around initAsync. It fails if called on a driver I/O thread and waits for
   * preparation without reacting to interrupts.
   */
  public static SessionsOperator init(MapperContext context) {
    BlockingOperation.checkNotDriverThread();

    return CompletableFutures.getUninterruptibly(initAsync(context));
  }
}
