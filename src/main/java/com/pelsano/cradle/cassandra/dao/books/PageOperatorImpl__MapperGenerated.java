/*
 * Provides database access for the pages of a book: each read and write declared by PageOperator
 * runs through a statement that initAsync prepares once and keeps in a final field. initAsync
 * builds the entity helper and validates the schema if that option is enabled. It then prepares
 * all ten statements concurrently and constructs the instance only after every preparation has
 * succeeded; init is the blocking form of the same steps. Each per-call method takes a fresh
 * builder from its prepared statement, applies the caller's attributes function, binds parameters
 * by name and executes through DaoBase. Rows are mapped to PageEntity by the shared helper, while
 * the two batch operations are passed to separate PageBatchInserter objects.
 */
package com.pelsano.cradle.cassandra.dao.books;

import com.datastax.oss.driver.api.core.MappedAsyncPagingIterable;
import com.datastax.oss.driver.api.core.PagingIterable;
import com.datastax.oss.driver.api.core.cql.BatchStatementBuilder;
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

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PageOperatorImpl__MapperGenerated extends DaoBase implements PageOperator {
  private static final Logger LOG = LoggerFactory.getLogger(PageOperatorImpl__MapperGenerated.class);

  /**
   * Shared by every method: it converts result rows into PageEntity for the reads and copies
   * entity fields into the builder for update and write. It also supplies the queries used by
   * getAll, update, write and remove.
   */
  private final PageEntityHelper__MapperGenerated pageEntityHelper;

  /**
   * Each statement field is prepared once in initAsync and only read afterwards; every call asks
   * it for a new builder, so bindings from one call never carry into the next.
   */
  private final PreparedStatement getAllStatement;

  private final PreparedStatement getAllDescStatement;

  private final PreparedStatement getAllAfterStatement;

  private final PreparedStatement getAllDescBeforeStatement;

  private final PreparedStatement updateStatement;

  private final PreparedStatement writeStatement;

  private final PreparedStatement setRemovedStatusStatement;

  private final PreparedStatement removeStatement;

  private final PreparedStatement getPageForLessOrEqualStatement;

  private final PreparedStatement getPagesForIntervalStatement;

  /**
   * Two distinct PageBatchInserter objects, both built from the same context in initAsync, receive
   * the two batch operations.
   */
  private final PageBatchInserter addPagesInvoker;

  private final PageBatchInserter updatePageAndPageNameInvoker;

  /**
   * Private, so instances come only from initAsync, which passes statements whose preparation has
   * already completed.
   */
  private PageOperatorImpl__MapperGenerated(MapperContext context,
      PageEntityHelper__MapperGenerated pageEntityHelper, PreparedStatement getAllStatement,
      PreparedStatement getAllDescStatement, PreparedStatement getAllAfterStatement,
      PreparedStatement getAllDescBeforeStatement, PreparedStatement updateStatement,
      PreparedStatement writeStatement, PreparedStatement setRemovedStatusStatement,
      PreparedStatement removeStatement, PreparedStatement getPageForLessOrEqualStatement,
      PreparedStatement getPagesForIntervalStatement, PageBatchInserter addPagesInvoker,
      PageBatchInserter updatePageAndPageNameInvoker) {
    super(context);
    this.pageEntityHelper = pageEntityHelper;
    this.getAllStatement = getAllStatement;
    this.getAllDescStatement = getAllDescStatement;
    this.getAllAfterStatement = getAllAfterStatement;
    this.getAllDescBeforeStatement = getAllDescBeforeStatement;
    this.updateStatement = updateStatement;
    this.writeStatement = writeStatement;
    this.setRemovedStatusStatement = setRemovedStatusStatement;
    this.removeStatement = removeStatement;
    this.getPageForLessOrEqualStatement = getPageForLessOrEqualStatement;
    this.getPagesForIntervalStatement = getPagesForIntervalStatement;
    this.addPagesInvoker = addPagesInvoker;
    this.updatePageAndPageNameInvoker = updatePageAndPageNameInvoker;
  }

  @Override
  public PagingIterable<PageEntity> getAll(String book,
      Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
    BoundStatementBuilder boundStatementBuilder = getAllStatement.boundStatementBuilder();
    // Attributes are applied before any value is bound, so the function can set options such as
    // page size or consistency, but any value it binds to book is replaced by the next line.
    boundStatementBuilder = attributes.apply(boundStatementBuilder);
    // Unlike the other lookups, book is bound even when it is null, so a null book is sent as an
    // explicit null rather than left unset.
    boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);
    BoundStatement boundStatement = boundStatementBuilder.build();

    // Executes synchronously through DaoBase; iterating the result yields PageEntity objects
    // converted by the helper, with further result pages fetched as iteration goes on.
    return executeAndMapToEntityIterable(boundStatement, pageEntityHelper);
  }

  @Override
  public PagingIterable<PageEntity> getAllDesc(String book,
      Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
    // Returns every page of the book with the latest start first, ordered by start_date and then
    // start_time, both descending.
    BoundStatementBuilder boundStatementBuilder = getAllDescStatement.boundStatementBuilder();
    // The strategy is fixed at DO_NOT_SET, so the SET_TO_NULL half of each condition below never
    // holds and a null argument is simply left unbound; unset variables need protocol v4 or later,
    // which initAsync enforces.
    NullSavingStrategy nullSavingStrategy = NullSavingStrategy.DO_NOT_SET;
    boundStatementBuilder = attributes.apply(boundStatementBuilder);
    if (book != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
      boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);
    }
    BoundStatement boundStatement = boundStatementBuilder.build();

    return executeAndMapToEntityIterable(boundStatement, pageEntityHelper);
  }

  @Override
  public PagingIterable<PageEntity> getAllAfter(String book, LocalDate date, LocalTime time,
      Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
    // Matches pages whose (start_date, start_time) tuple is at or after (date, time), comparing
    // the date first and then the time. For example, with day 2 at 10:00, a page starting on day 1
    // at 23:00 is excluded, while pages starting on day 2 at 10:00 and on day 3 at 01:00 are
    // included.
    BoundStatementBuilder boundStatementBuilder = getAllAfterStatement.boundStatementBuilder();
    NullSavingStrategy nullSavingStrategy = NullSavingStrategy.DO_NOT_SET;
    boundStatementBuilder = attributes.apply(boundStatementBuilder);
    if (book != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
      boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);
    }
    if (date != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
      boundStatementBuilder = boundStatementBuilder.set("date", date, LocalDate.class);
    }
    if (time != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
      boundStatementBuilder = boundStatementBuilder.set("time", time, LocalTime.class);
    }
    BoundStatement boundStatement = boundStatementBuilder.build();

    return executeAndMapToEntityIterable(boundStatement, pageEntityHelper);
  }

  @Override
  public PagingIterable<PageEntity> getAllDescBefore(String book, LocalDate date, LocalTime time,
      Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
    // Uses the same tuple comparison as getAllAfter but with an inclusive upper bound, returning
    // rows with the latest start first.
    BoundStatementBuilder boundStatementBuilder = getAllDescBeforeStatement.boundStatementBuilder();
    NullSavingStrategy nullSavingStrategy = NullSavingStrategy.DO_NOT_SET;
    boundStatementBuilder = attributes.apply(boundStatementBuilder);
    if (book != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
      boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);
    }
    if (date != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
      boundStatementBuilder = boundStatementBuilder.set("date", date, LocalDate.class);
    }
    if (time != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
      boundStatementBuilder = boundStatementBuilder.set("time", time, LocalTime.class);
    }
    BoundStatement boundStatement = boundStatementBuilder.build();

    return executeAndMapToEntityIterable(boundStatement, pageEntityHelper);
  }

  @Override
  public ResultSet update(PageEntity entity,
      Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
    // update and write differ only in how null entity fields are treated, so choosing between them
    // decides whether missing values erase stored ones.
    BoundStatementBuilder boundStatementBuilder = updateStatement.boundStatementBuilder();
    boundStatementBuilder = attributes.apply(boundStatementBuilder);
    // SET_TO_NULL binds every null field of the entity as null, so this update clears those
    // columns in the stored row.
    pageEntityHelper.set(entity, boundStatementBuilder, NullSavingStrategy.SET_TO_NULL, false);
    BoundStatement boundStatement = boundStatementBuilder.build();

    return execute(boundStatement);
  }

  @Override
  public ResultSet write(PageEntity entity,
      Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
    BoundStatementBuilder boundStatementBuilder = writeStatement.boundStatementBuilder();
    boundStatementBuilder = attributes.apply(boundStatementBuilder);
    // DO_NOT_SET leaves null entity fields unbound, so the insert does not touch those columns and
    // an existing row keeps its values for them.
    pageEntityHelper.set(entity, boundStatementBuilder, NullSavingStrategy.DO_NOT_SET, false);
    BoundStatement boundStatement = boundStatementBuilder.build();

    return execute(boundStatement);
  }

  @Override
  public ResultSet setRemovedStatus(String book, LocalDate startDate, LocalTime startTime,
      Instant removed, Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
    // Changes only the removed column of the single row identified by book, start date and start
    // time; the query names its markers startDate and startTime, which is why those names are
    // bound here.
    BoundStatementBuilder boundStatementBuilder = setRemovedStatusStatement.boundStatementBuilder();
    NullSavingStrategy nullSavingStrategy = NullSavingStrategy.DO_NOT_SET;
    boundStatementBuilder = attributes.apply(boundStatementBuilder);
    if (book != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
      boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);
    }
    if (startDate != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
      boundStatementBuilder = boundStatementBuilder.set("startDate", startDate, LocalDate.class);
    }
    if (startTime != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
      boundStatementBuilder = boundStatementBuilder.set("startTime", startTime, LocalTime.class);
    }
    if (removed != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
      // A null removed is left unset instead of being written as null, so this method cannot clear
      // an earlier removed value.
      boundStatementBuilder = boundStatementBuilder.set("removed", removed, Instant.class);
    }
    BoundStatement boundStatement = boundStatementBuilder.build();

    return execute(boundStatement);
  }

  @Override
  public ResultSet remove(String book, LocalDate startDate, LocalTime startTime,
      Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
    // All three key parts are bound unconditionally, nulls included; the snake_case names must
    // match the markers of the statement built by deleteByPrimaryKeyParts(3), unlike the camelCase
    // markers in the literal queries.
    BoundStatementBuilder boundStatementBuilder = removeStatement.boundStatementBuilder();
    boundStatementBuilder = attributes.apply(boundStatementBuilder);
    boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);
    boundStatementBuilder = boundStatementBuilder.set("start_date", startDate, LocalDate.class);
    boundStatementBuilder = boundStatementBuilder.set("start_time", startTime, LocalTime.class);
    BoundStatement boundStatement = boundStatementBuilder.build();

    return execute(boundStatement);
  }

  @Override
  public PagingIterable<PageEntity> getPageForLessOrEqual(String book, LocalDate startDate,
      LocalTime startTime, Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
    // The query sorts descending and keeps one row, which gives the latest page starting at or
    // before the point. With pages starting at 10:00 and 12:00 on the same day, 11:00 yields the
    // 10:00 page, 12:00 yields the 12:00 page and 09:00 yields an empty iterable.
    BoundStatementBuilder boundStatementBuilder = getPageForLessOrEqualStatement.boundStatementBuilder();
    NullSavingStrategy nullSavingStrategy = NullSavingStrategy.DO_NOT_SET;
    boundStatementBuilder = attributes.apply(boundStatementBuilder);
    if (book != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
      boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);
    }
    if (startDate != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
      boundStatementBuilder = boundStatementBuilder.set("startDate", startDate, LocalDate.class);
    }
    if (startTime != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
      boundStatementBuilder = boundStatementBuilder.set("startTime", startTime, LocalTime.class);
    }
    BoundStatement boundStatement = boundStatementBuilder.build();

    return executeAndMapToEntityIterable(boundStatement, pageEntityHelper);
  }

  @Override
  public CompletableFuture<MappedAsyncPagingIterable<PageEntity>> getPagesForInterval(String book,
      LocalDate startDate, LocalTime startTime, LocalDate endDate, LocalTime endTime,
      Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
    // Any exception raised while building the statement, including one from the caller's
    // attributes function, becomes a failed future, so callers see every failure through the
    // returned future rather than as a thrown exception.
    try {
      // Both bounds are inclusive and filter on a page's start only, so a page starting just
      // before (startDate, startTime) is not returned.
      BoundStatementBuilder boundStatementBuilder = getPagesForIntervalStatement.boundStatementBuilder();
      NullSavingStrategy nullSavingStrategy = NullSavingStrategy.DO_NOT_SET;
      boundStatementBuilder = attributes.apply(boundStatementBuilder);
      if (book != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("book", book, String.class);
      }
      if (startDate != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("startDate", startDate, LocalDate.class);
      }
      if (startTime != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("startTime", startTime, LocalTime.class);
      }
      if (endDate != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("endDate", endDate, LocalDate.class);
      }
      if (endTime != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder = boundStatementBuilder.set("endTime", endTime, LocalTime.class);
      }
      BoundStatement boundStatement = boundStatementBuilder.build();

      // Executes asynchronously; the future completes with an iterable over the first result page,
      // whose rows are mapped through the same helper.
      return executeAsyncAndMapToEntityIterable(boundStatement, pageEntityHelper);
    } catch (Exception e) {
      return CompletableFutures.failedFuture(e);
    }
  }

  @Override
  public ResultSet addPages(Collection<PageEntity> pages, PageEntity lastPage,
      Function<BatchStatementBuilder, BatchStatementBuilder> attributes) {
    // Hands the whole batch to addPagesInvoker; here the attributes function shapes a
    // BatchStatementBuilder rather than a bound statement.
    return addPagesInvoker.addPages(pages, lastPage, attributes);
  }

  @Override
  public ResultSet updatePageAndPageName(PageEntity entity,
      Function<BatchStatementBuilder, BatchStatementBuilder> attributes) {
    // Delegated to its own PageBatchInserter, separate from the one used by addPages.
    return updatePageAndPageNameInvoker.updatePageAndPageName(entity, attributes);
  }

  /**
   * Builds an instance without blocking; the returned future fails if any step or any preparation
   * fails.
   */
  public static CompletableFuture<PageOperator> initAsync(MapperContext context) {
    LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context.getKeyspaceId(), context.getTableId());

    // Sits outside the try, so on a protocol v3 session initAsync throws directly instead of
    // returning a failed future; the methods above rely on unset variables, which v3 cannot carry.
    throwIfProtocolVersionV3(context);

    try {
      PageEntityHelper__MapperGenerated pageEntityHelper = new PageEntityHelper__MapperGenerated(context);

      // When the option is enabled, validation runs before any statement is prepared, so a
      // mismatch between PageEntity and the table stops initialization early; anything thrown here
      // is caught below and returned as a failed future.
      if ((Boolean) context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
        pageEntityHelper.validateEntityFields();
      }

      // Collects every preparation so they can be awaited together; each prepare call is started
      // without waiting for the previous one, so the preparations run concurrently.
      List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();

      SimpleStatement getAllStatement_simple = pageEntityHelper.selectByPrimaryKeyParts(1)
          .build();
      LOG.debug("[{}] Preparing query `{}` for method getAll(java.lang.String,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), getAllStatement_simple.getQuery());
      CompletionStage<PreparedStatement> getAllStatement = prepare(getAllStatement_simple, context);
      prepareStages.add(getAllStatement);
      // The ${qualifiedTableId} placeholder is replaced with the qualified table name before the
      // query is prepared.
      SimpleStatement getAllDescStatement_simple = replaceKeyspaceAndTablePlaceholders("SELECT * FROM ${qualifiedTableId} WHERE book=:book ORDER BY start_date DESC, start_time DESC", context, pageEntityHelper);
      LOG.debug("[{}] Preparing query `{}` for method getAllDesc(java.lang.String,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), getAllDescStatement_simple.getQuery());
      CompletionStage<PreparedStatement> getAllDescStatement = prepare(getAllDescStatement_simple, context);
      prepareStages.add(getAllDescStatement);
      SimpleStatement getAllAfterStatement_simple = replaceKeyspaceAndTablePlaceholders("SELECT * FROM ${qualifiedTableId} WHERE book=:book AND (start_date, start_time) >= (:date, :time)", context, pageEntityHelper);
      LOG.debug("[{}] Preparing query `{}` for method getAllAfter(java.lang.String,java.time.LocalDate,java.time.LocalTime,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), getAllAfterStatement_simple.getQuery());
      CompletionStage<PreparedStatement> getAllAfterStatement = prepare(getAllAfterStatement_simple, context);
      prepareStages.add(getAllAfterStatement);
      SimpleStatement getAllDescBeforeStatement_simple = replaceKeyspaceAndTablePlaceholders("SELECT * FROM ${qualifiedTableId} WHERE book=:book AND (start_date, start_time) <= (:date, :time) ORDER BY start_date DESC, start_time DESC", context, pageEntityHelper);
      LOG.debug("[{}] Preparing query `{}` for method getAllDescBefore(java.lang.String,java.time.LocalDate,java.time.LocalTime,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), getAllDescBeforeStatement_simple.getQuery());
      CompletionStage<PreparedStatement> getAllDescBeforeStatement = prepare(getAllDescBeforeStatement_simple, context);
      prepareStages.add(getAllDescBeforeStatement);
      SimpleStatement updateStatement_simple = SimpleStatement.newInstance(pageEntityHelper.updateByPrimaryKey().asCql());
      LOG.debug("[{}] Preparing query `{}` for method update(com.pelsano.cradle.cassandra.dao.books.PageEntity,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), updateStatement_simple.getQuery());
      CompletionStage<PreparedStatement> updateStatement = prepare(updateStatement_simple, context);
      prepareStages.add(updateStatement);
      SimpleStatement writeStatement_simple = pageEntityHelper.insert().build();
      LOG.debug("[{}] Preparing query `{}` for method write(com.pelsano.cradle.cassandra.dao.books.PageEntity,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), writeStatement_simple.getQuery());
      CompletionStage<PreparedStatement> writeStatement = prepare(writeStatement_simple, context);
      prepareStages.add(writeStatement);
      SimpleStatement setRemovedStatusStatement_simple = replaceKeyspaceAndTablePlaceholders("UPDATE ${qualifiedTableId} SET removed=:removed WHERE book=:book AND start_date=:startDate AND start_time=:startTime", context, null);
      LOG.debug("[{}] Preparing query `{}` for method setRemovedStatus(java.lang.String,java.time.LocalDate,java.time.LocalTime,java.time.Instant,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), setRemovedStatusStatement_simple.getQuery());
      CompletionStage<PreparedStatement> setRemovedStatusStatement = prepare(setRemovedStatusStatement_simple, context);
      prepareStages.add(setRemovedStatusStatement);
      SimpleStatement removeStatement_simple = pageEntityHelper.deleteByPrimaryKeyParts(3)
          .build();
      LOG.debug("[{}] Preparing query `{}` for method remove(java.lang.String,java.time.LocalDate,java.time.LocalTime,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), removeStatement_simple.getQuery());
      CompletionStage<PreparedStatement> removeStatement = prepare(removeStatement_simple, context);
      prepareStages.add(removeStatement);
      SimpleStatement getPageForLessOrEqualStatement_simple = replaceKeyspaceAndTablePlaceholders("SELECT * FROM ${qualifiedTableId} WHERE book=:book AND (start_date, start_time) <= (:startDate, :startTime) ORDER BY start_date DESC, start_time DESC LIMIT 1", context, pageEntityHelper);
      LOG.debug("[{}] Preparing query `{}` for method getPageForLessOrEqual(java.lang.String,java.time.LocalDate,java.time.LocalTime,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), getPageForLessOrEqualStatement_simple.getQuery());
      CompletionStage<PreparedStatement> getPageForLessOrEqualStatement = prepare(getPageForLessOrEqualStatement_simple, context);
      prepareStages.add(getPageForLessOrEqualStatement);
      SimpleStatement getPagesForIntervalStatement_simple = replaceKeyspaceAndTablePlaceholders("SELECT * FROM ${qualifiedTableId} WHERE book=:book AND (start_date, start_time) >= (:startDate, :startTime) AND (start_date, start_time) <= (:endDate, :endTime)", context, pageEntityHelper);
      LOG.debug("[{}] Preparing query `{}` for method getPagesForInterval(java.lang.String,java.time.LocalDate,java.time.LocalTime,java.time.LocalDate,java.time.LocalTime,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), getPagesForIntervalStatement_simple.getQuery());
      CompletionStage<PreparedStatement> getPagesForIntervalStatement = prepare(getPagesForIntervalStatement_simple, context);
      prepareStages.add(getPagesForIntervalStatement);

      // Created before preparation finishes, but handed to the new instance only once all the
      // statements are ready.
      PageBatchInserter addPagesInvoker = new PageBatchInserter(context);
      PageBatchInserter updatePageAndPageNameInvoker = new PageBatchInserter(context);

      // allSuccessful completes only when every stage has succeeded and fails if any one of them
      // fails, so each getCompleted call below finds a finished value without blocking.
      return CompletableFutures.allSuccessful(prepareStages)
          .thenApply(v ->
                  (PageOperator) new PageOperatorImpl__MapperGenerated(context, pageEntityHelper,
                      CompletableFutures.getCompleted(getAllStatement),
                      CompletableFutures.getCompleted(getAllDescStatement),
                      CompletableFutures.getCompleted(getAllAfterStatement),
                      CompletableFutures.getCompleted(getAllDescBeforeStatement),
                      CompletableFutures.getCompleted(updateStatement),
                      CompletableFutures.getCompleted(writeStatement),
                      CompletableFutures.getCompleted(setRemovedStatusStatement),
                      CompletableFutures.getCompleted(removeStatement),
                      CompletableFutures.getCompleted(getPageForLessOrEqualStatement),
                      CompletableFutures.getCompleted(getPagesForIntervalStatement),
                      addPagesInvoker,
                      updatePageAndPageNameInvoker)
          ).toCompletableFuture();
    } catch (Throwable t) {
      // Anything thrown while building the helper, validating or starting the preparations is
      // reported the same way as a failed preparation: through the returned future.
      return CompletableFutures.failedFuture(t);
    }
  }

  /**
   * Blocking form of initAsync, for callers that need the instance immediately.
   */
  public static PageOperator init(MapperContext context) {
    // Throws when called from a driver thread, where blocking on the preparation futures could
    // stall the driver.
    BlockingOperation.checkNotDriverThread();
    // Waits without reacting to interrupts, and a failed initialization is rethrown here instead
    // of being returned.
    return CompletableFutures.getUninterruptibly(initAsync(context));
  }
}
