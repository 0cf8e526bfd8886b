/*
 * Gives asynchronous Cassandra access to test event rows: reading one row by its full key, setting
 * its success flag, deleting rows by book, page and scope, and passing filtered reads and inserts
 * to separate helpers. Instances come only from initAsync, which prepares three CQL statements in
 * parallel and builds the operator once every one of them has succeeded; init waits on that
 * future. Each data method starts from a prepared statement, lets the caller's attributes function
 * adjust the builder, then binds key values by marker name before executing. The entity helper is
 * shared by the row mapping in get, the delete query and both helpers.
 */
package com.pelsano.cradle.cassandra.dao.testevents;

import com.datastax.oss.driver.api.core.MappedAsyncPagingIterable;
import com.datastax.oss.driver.api.core.cql.AsyncResultSet;
import com.datastax.oss.driver.api.core.cql.BoundStatement;
import com.datastax.oss.driver.api.core.cql.BoundStatementBuilder;
import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.SimpleStatement;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.api.mapper.entity.saving.NullSavingStrategy;
import com.datastax.oss.driver.internal.core.util.concurrent.BlockingOperation;
import com.datastax.oss.driver.internal.core.util.concurrent.CompletableFutures;
import com.datastax.oss.driver.internal.mapper.DaoBase;
import com.pelsano.cradle.cassandra.dao.CommonQueryProvider;
import com.pelsano.cradle.cassandra.retries.SelectQueryExecutor;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends the driver's DAO base to reuse its prepare, execute and row-mapping helpers, and
 * implements the operator interface that callers program against.
 */
public class TestEventOperatorImpl__MapperGenerated extends DaoBase implements TestEventOperator {
    private static final Logger LOG = LoggerFactory.getLogger(TestEventOperatorImpl__MapperGenerated.class);

    /**
     * Maps result rows to TestEventEntity in get; initAsync also uses it to build the delete query
     * and passes it to both helpers.
     */
    private final TestEventEntityHelper__MapperGenerated testEventEntityHelper;

    /**
     * Each statement is prepared once in initAsync, and every call builds a new bound statement
     * from it, so calls share no builder state.
     */
    private final PreparedStatement getStatement;
    private final PreparedStatement updateStatusStatement;
    private final PreparedStatement removeStatement;
    /**
     * getByFilter and write forward to these two objects unchanged; both are built in initAsync
     * from the same context and entity helper.
     */
    private final CommonQueryProvider getByFilterInvoker;
    private final TestEventInserter writeInvoker;

    /**
     * Private, so an operator only exists after initAsync has received all three prepared
     * statements.
     */
    private TestEventOperatorImpl__MapperGenerated(MapperContext context,
        TestEventEntityHelper__MapperGenerated testEventEntityHelper, PreparedStatement getStatement,
        PreparedStatement updateStatusStatement, PreparedStatement removeStatement, CommonQueryProvider getByFilterInvoker,
        TestEventInserter writeInvoker) {
      super(context);
      this.testEventEntityHelper = testEventEntityHelper;
      this.getStatement = getStatement;
      this.updateStatusStatement = updateStatusStatement;
      this.removeStatement = removeStatement;
      this.getByFilterInvoker = getByFilterInvoker;
      this.writeInvoker = writeInvoker;
    }

    @Override
    public CompletableFuture<TestEventEntity> get(String book, String page, String scope, LocalDate startDate,
        LocalTime startTime, String id, Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
      try {
        BoundStatementBuilder boundStatementBuilder = getStatement.boundStatementBuilder();
        NullSavingStrategy nullSavingStrategy = NullSavingStrategy.DO_NOT_SET;
        // The caller's function runs before the key values are bound, so binding a key afterwards
        // replaces any value the function set for that same marker name.
        boundStatementBuilder = attributes.apply(boundStatementBuilder);
        // The strategy is fixed to DO_NOT_SET, so each test reduces to a null check: a null key
        // argument leaves its marker unbound instead of binding null.
        if (book != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
          boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);
        }
        if (page != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
          boundStatementBuilder = boundStatementBuilder.set("page", page, String.class);
        }
        if (scope != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
          boundStatementBuilder = boundStatementBuilder.set("scope", scope, String.class);
        }
        if (startDate != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
          boundStatementBuilder = boundStatementBuilder.set("startDate", startDate, LocalDate.class);
        }
        if (startTime != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
          boundStatementBuilder = boundStatementBuilder.set("startTime", startTime, LocalTime.class);
        }
        if (id != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
          boundStatementBuilder = boundStatementBuilder.set("id", id, String.class);
        }
        BoundStatement boundStatement = boundStatementBuilder.build();
        // The statement runs asynchronously, and the helper maps the returned row to a
        // TestEventEntity.
        return executeAsyncAndMapToSingleEntity(boundStatement, testEventEntityHelper);
      } catch (Exception e) {
        // Anything thrown while building, including by the attributes function, is returned as a
        // failed future, so callers see errors only through the future.
        return CompletableFutures.failedFuture(e);
      }
    }

    @Override
    public CompletableFuture<MappedAsyncPagingIterable<TestEventEntity>> getByFilter(
        CassandraTestEventFilter filter, SelectQueryExecutor selectQueryExecutor,
        String queryInfo, Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
      // Filtering, paging and retries are left to the provider and the executor passed in; nothing
      // is bound here.
      return getByFilterInvoker.getByFilter(filter, selectQueryExecutor, queryInfo, attributes);
    }

    @Override
    public CompletableFuture<AsyncResultSet> write(TestEventEntity testEvent,
        Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
      // The insert statement and its bindings belong to the inserter; the attributes function is
      // passed through unchanged.
      return writeInvoker.insert(testEvent, attributes);
    }

    @Override
    public CompletableFuture<Void> updateStatus(String book, String page, String scope, LocalDate startDate,
        LocalTime startTime, String id, boolean success,
        Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
      try {
        BoundStatementBuilder boundStatementBuilder = updateStatusStatement.boundStatementBuilder();
        NullSavingStrategy nullSavingStrategy = NullSavingStrategy.DO_NOT_SET;
        boundStatementBuilder = attributes.apply(boundStatementBuilder);
        if (book != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
          boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);
        }
        if (page != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
          boundStatementBuilder = boundStatementBuilder.set("page", page, String.class);
        }
        if (scope != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
          boundStatementBuilder = boundStatementBuilder.set("scope", scope, String.class);
        }
        if (startDate != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
          boundStatementBuilder = boundStatementBuilder.set("startDate", startDate, LocalDate.class);
        }
        if (startTime != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
          boundStatementBuilder = boundStatementBuilder.set("startTime", startTime, LocalTime.class);
        }
        if (id != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
          boundStatementBuilder = boundStatementBuilder.set("id", id, String.class);
        }
        // The primitive boolean cannot be null, so unlike the key values it is always bound.
        boundStatementBuilder = boundStatementBuilder.setBoolean("success", success);
        BoundStatement boundStatement = boundStatementBuilder.build();
        // The future completes empty once the update has been applied, and completes exceptionally
        // if execution fails.
        return executeAsyncAndMapToVoid(boundStatement);
      } catch (Exception e) {
        return CompletableFutures.failedFuture(e);
      }
    }

    @Override
    public void remove(String book, String page, String scope,
        Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
      BoundStatementBuilder boundStatementBuilder = removeStatement.boundStatementBuilder();
      // Unlike get and updateStatus, this method binds all three values even when they are null,
      // and has no catch: it runs synchronously, and exceptions reach the caller directly.
      boundStatementBuilder = attributes.apply(boundStatementBuilder);
      boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);
      boundStatementBuilder = boundStatementBuilder.set("page", page, String.class);
      boundStatementBuilder = boundStatementBuilder.set("scope", scope, String.class);
      BoundStatement boundStatement = boundStatementBuilder.build();
      // The calling thread blocks until the delete finishes.
      execute(boundStatement);
    }

    public static CompletableFuture<TestEventOperator> initAsync(MapperContext context) {
      LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context.getKeyspaceId(), context.getTableId());
      // This check runs before the try block, so any exception it throws reaches the caller
      // directly rather than as a failed future.
      throwIfProtocolVersionV3(context);
      try {
        TestEventEntityHelper__MapperGenerated testEventEntityHelper = new TestEventEntityHelper__MapperGenerated(context);
        // The custom-state value is cast and unboxed; if the entry is absent, the resulting
        // NullPointerException is caught below and returned as a failed future.
        if ((Boolean) context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
          testEventEntityHelper.validateEntityFields();
        }
        // Collects the three preparation stages so the operator is built only after all of them
        // have finished.
        List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
        // The named markers must match the names bound in get, for example startDate and startTime
        // for the start_date and start_time columns.
        SimpleStatement getStatement_simple = replaceKeyspaceAndTablePlaceholders("SELECT * FROM ${qualifiedTableId} WHERE book =:book AND page =:page AND scope=:scope AND start_date =:startDate AND start_time =:startTime AND id =:id", context, testEventEntityHelper);
        LOG.debug("[{}] Preparing query `{}` for method get(java.lang.String,java.lang.String,java.lang.String,java.time.LocalDate,java.time.LocalTime,java.lang.String,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), getStatement_simple.getQuery());
        CompletionStage<PreparedStatement> getStatement = prepare(getStatement_simple, context);
        prepareStages.add(getStatement);
        SimpleStatement updateStatusStatement_simple = replaceKeyspaceAndTablePlaceholders("UPDATE ${qualifiedTableId} SET success =:success WHERE book =:book AND page =:page AND scope =:scope AND start_date =:startDate AND start_time =:startTime AND id =:id", context, null);
        LOG.debug("[{}] Preparing query `{}` for method updateStatus(java.lang.String,java.lang.String,java.lang.String,java.time.LocalDate,java.time.LocalTime,java.lang.String,boolean,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), updateStatusStatement_simple.getQuery());
        CompletionStage<PreparedStatement> updateStatusStatement = prepare(updateStatusStatement_simple, context);
        prepareStages.add(updateStatusStatement);
        // Builds a delete restricted on the first three primary-key columns; remove binds these by
        // the names book, page and scope.
        SimpleStatement removeStatement_simple = testEventEntityHelper.deleteByPrimaryKeyParts(3).build();
        LOG.debug("[{}] Preparing query `{}` for method remove(java.lang.String,java.lang.String,java.lang.String,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), removeStatement_simple.getQuery());
        CompletionStage<PreparedStatement> removeStatement = prepare(removeStatement_simple, context);
        prepareStages.add(removeStatement);
        // These helpers are built at once and are not part of the awaited stages.
        CommonQueryProvider getByFilterInvoker = new CommonQueryProvider<>(context, testEventEntityHelper);
        TestEventInserter writeInvoker = new TestEventInserter(context, testEventEntityHelper);
        // allSuccessful fails if any preparation fails, so getCompleted is only reached when all
        // three statements are complete.
        return CompletableFutures.allSuccessful(prepareStages).thenApply(v -> (TestEventOperator) new TestEventOperatorImpl__MapperGenerated(context, testEventEntityHelper, CompletableFutures.getCompleted(getStatement), CompletableFutures.getCompleted(updateStatusStatement), CompletableFutures.getCompleted(removeStatement), getByFilterInvoker, writeInvoker)).toCompletableFuture();
      } catch (Throwable t) {
        // Any error during setup becomes a failed future instead of being thrown from this method.
        return CompletableFutures.failedFuture(t);
      }
    }

    public static TestEventOperator init(MapperContext context) {
      // Throws if called on a driver thread, where waiting for the driver's own preparation work
      // could stall it.
      BlockingOperation.checkNotDriverThread();
      // Blocks until initAsync finishes, ignoring interrupts, and rethrows any preparation
      // failure.
      return CompletableFutures.getUninterruptibly(initAsync(context));
    }
  }
