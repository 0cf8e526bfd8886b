/*
 * Holds two statements prepared once on this DAO's table: an insert built from
 * ChildrenDatesEventEntity and a select that reads start_date for one instance and parent.
 * initAsync builds both entity helpers, validates them if the mapper enables that, prepares both
 * statements in parallel, and creates the instance only after both have succeeded. Each DAO method
 * copies a prepared statement into a builder, applies the caller's function, binds the values, and
 * runs the statement asynchronously. Any failure while binding is returned as a failed future
 * rather than thrown.
 */
package com.pelsano.cradle.cassandra.dao.testevents;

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
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestEventChildrenDatesOperatorImpl__MapperGenerated extends DaoBase implements TestEventChildrenDatesOperator {
  private static final Logger LOG = LoggerFactory.getLogger(TestEventChildrenDatesOperatorImpl__MapperGenerated.class);

  /**
   * Sets the insert's bind variables from a ChildrenDatesEventEntity; used only by
   * writeTestEventDate.
   */
  private final ChildrenDatesEventEntityHelper__MapperGenerated childrenDatesEventEntityHelper;

  /**
   * Turns each row returned by get into a DateEventEntity.
   */
  private final DateEventEntityHelper__MapperGenerated dateEventEntityHelper;

  /**
   * Prepared in initAsync and reused for every write; it is never null, because the constructor
   * runs only after preparation succeeds.
   */
  private final PreparedStatement writeTestEventDateStatement;

  private final PreparedStatement getStatement;

  private TestEventChildrenDatesOperatorImpl__MapperGenerated(
      MapperContext context,
      ChildrenDatesEventEntityHelper__MapperGenerated childrenDatesEventEntityHelper,
      DateEventEntityHelper__MapperGenerated dateEventEntityHelper,
      PreparedStatement writeTestEventDateStatement, PreparedStatement getStatement) {
    super(context);
    this.childrenDatesEventEntityHelper = childrenDatesEventEntityHelper;
    this.dateEventEntityHelper = dateEventEntityHelper;
    this.writeTestEventDateStatement = writeTestEventDateStatement;
    this.getStatement = getStatement;
  }

  /**
   * The caller's attrs run before the entity is bound, so the entity values set by the helper take
   * precedence over any values attrs gives to the same variables. Because DO_NOT_SET skips null
   * properties, a variable set by attrs stays in place wherever the matching entity property is
   * null.
   */
  @Override
  public CompletableFuture<Void> writeTestEventDate(ChildrenDatesEventEntity entity,
      Function<BoundStatementBuilder, BoundStatementBuilder> attrs) {
    try {
      BoundStatementBuilder boundStatementBuilder = writeTestEventDateStatement.boundStatementBuilder();
      boundStatementBuilder = attrs.apply(boundStatementBuilder);
      childrenDatesEventEntityHelper.set(entity, boundStatementBuilder, NullSavingStrategy.DO_NOT_SET, false);
      BoundStatement boundStatement = boundStatementBuilder.build();
      // The future completes with null once the insert succeeds, and the result rows are
      // discarded.
      return executeAsyncAndMapToVoid(boundStatement);
    } catch (Exception e) {
      // A null attrs, or an exception thrown while binding, ends up here and is returned as a
      // failed future.
      return CompletableFutures.failedFuture(e);
    }
  }

  @Override
  public CompletableFuture<MappedAsyncPagingIterable<DateEventEntity>> get(UUID instanceId,
      String parentId, Function<BoundStatementBuilder, BoundStatementBuilder> mapping) {
    try {
      BoundStatementBuilder boundStatementBuilder = getStatement.boundStatementBuilder();
      // This is fixed at DO_NOT_SET, so a null argument leaves its variable unset instead of
      // binding it to null.
      NullSavingStrategy nullSavingStrategy = NullSavingStrategy.DO_NOT_SET;
      boundStatementBuilder = mapping.apply(boundStatementBuilder);
      // For example, with instanceId null and parentId "p1", only parentId is bound and instanceId
      // stays unset in the statement.
      if (instanceId != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("instanceId", instanceId, UUID.class);
      }
      if (parentId != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("parentId", parentId, String.class);
      }
      BoundStatement boundStatement = boundStatementBuilder.build();
      // Each row in every page is mapped through dateEventEntityHelper, so callers iterate
      // DateEventEntity objects and fetch later pages themselves.
      return executeAsyncAndMapToEntityIterable(boundStatement, dateEventEntityHelper);
    } catch (Exception e) {
      return CompletableFutures.failedFuture(e);
    }
  }

  public static CompletableFuture<TestEventChildrenDatesOperator> initAsync(MapperContext context) {
    LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context.getKeyspaceId(), context.getTableId());
    // Checked before the try, so on protocol v3, which has no unset values, this throws to the
    // caller instead of returning a failed future.
    throwIfProtocolVersionV3(context);
    try {
      ChildrenDatesEventEntityHelper__MapperGenerated childrenDatesEventEntityHelper = new ChildrenDatesEventEntityHelper__MapperGenerated(context);
      if ((Boolean) context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
        childrenDatesEventEntityHelper.validateEntityFields();
      }

      DateEventEntityHelper__MapperGenerated dateEventEntityHelper = new DateEventEntityHelper__MapperGenerated(context);
      if ((Boolean) context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
        dateEventEntityHelper.validateEntityFields();
      }
      List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
      // The helper builds the INSERT from the entity's mapped columns and the table the context
      // names.
      SimpleStatement writeTestEventDateStatement_simple = childrenDatesEventEntityHelper.insert().build();
      LOG.debug("[{}] Preparing query `{}` for method writeTestEventDate(com.pelsano.cradle.cassandra.dao.testevents.ChildrenDatesEventEntity,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), writeTestEventDateStatement_simple.getQuery());
      CompletionStage<PreparedStatement> writeTestEventDateStatement = prepare(writeTestEventDateStatement_simple, context);
      prepareStages.add(writeTestEventDateStatement);
      // Replaces ${qualifiedTableId} with the keyspace and table taken from the context, falling
      // back to the entity helper's own where the context names none.
      SimpleStatement getStatement_simple = replaceKeyspaceAndTablePlaceholders("SELECT start_date FROM ${qualifiedTableId} WHERE instance_id=:instanceId AND parent_id=:parentId", context, dateEventEntityHelper);
      LOG.debug("[{}] Preparing query `{}` for method get(java.util.UUID,java.lang.String,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), getStatement_simple.getQuery());
      // Both prepare calls are started before anything waits, so the two statements are prepared
      // concurrently.
      CompletionStage<PreparedStatement> getStatement = prepare(getStatement_simple, context);
      prepareStages.add(getStatement);
      // allSuccessful fails if either prepare fails, so no instance is built; on success both
      // stages are already complete, which lets getCompleted read them without blocking.
      return CompletableFutures.allSuccessful(prepareStages).thenApply(v -> (TestEventChildrenDatesOperator) new TestEventChildrenDatesOperatorImpl__MapperGenerated(context, childrenDatesEventEntityHelper, dateEventEntityHelper, CompletableFutures.getCompleted(writeTestEventDateStatement), CompletableFutures.getCompleted(getStatement))).toCompletableFuture();
    } catch (Throwable t) {
      return CompletableFutures.failedFuture(t);
    }
  }

  public static TestEventChildrenDatesOperator init(MapperContext context) {
    // Blocking on a driver I/O thread could stall the preparation this call waits for, so such
    // calls are rejected.
    BlockingOperation.checkNotDriverThread();
    // Waits for both statements to be prepared and rethrows any failure from initAsync.
    return CompletableFutures.getUninterruptibly(initAsync(context));
  }
}
