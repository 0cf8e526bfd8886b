/*
 * Reads and writes interval rows of one Cassandra table through five prepared CQL statements, and
 * returns every result as a CompletableFuture. The static initAsync prepares all five statements
 * at once, and only then builds an instance that holds them. Each query method takes a fresh
 * builder from its statement, lets the caller's attributes function adjust it, binds the non-null
 * arguments by marker name and runs the statement asynchronously. The insert and the three updates
 * are conditional: the insert applies only when the row is absent, and each update applies only
 * when the stored values still equal the "previous" values passed in.
 */
package com.pelsano.cradle.cassandra.dao.intervals;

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
 * Instances are immutable once built, and the prepared statements are shared by all calls. Each
 * call creates its own builder, so concurrent callers do not share binding state.
 */
public class IntervalOperatorImpl__MapperGenerated extends DaoBase implements IntervalOperator {
  private static final Logger LOG = LoggerFactory.getLogger(IntervalOperatorImpl__MapperGenerated.class);

  /**
   * Maps IntervalEntity fields to and from the table's columns. It binds the insert in
   * writeInterval and converts each result row in getIntervals.
   */
  private final IntervalEntityHelper__MapperGenerated intervalEntityHelper;

  /**
   * Prepared from the helper's INSERT with IF NOT EXISTS, so a second write of the same key does
   * not overwrite the first.
   */
  private final PreparedStatement writeIntervalStatement;

  /**
   * Select over one book, start date and crawler name, version and type, limited to an inclusive
   * range of interval start times.
   */
  private final PreparedStatement getIntervalsStatement;

  /**
   * Conditional update of the last-update time and date, guarded by their previous values.
   */
  private final PreparedStatement setIntervalLastUpdateTimeAndDateStatement;

  /**
   * Conditional update of the recovery state JSON together with the last-update time and date,
   * guarded by the previous values of all three.
   */
  private final PreparedStatement updateRecoveryStateStatement;

  /**
   * Conditional update of the processed flag together with the last-update time and date, guarded
   * by the previous values of all three.
   */
  private final PreparedStatement setIntervalProcessedStatement;

  /**
   * Private, so the only way to get an instance is through initAsync or init. Those pass in
   * statements whose preparation has already finished.
   */
  private IntervalOperatorImpl__MapperGenerated(
      MapperContext context,
      IntervalEntityHelper__MapperGenerated intervalEntityHelper,
      PreparedStatement writeIntervalStatement,
      PreparedStatement getIntervalsStatement,
      PreparedStatement setIntervalLastUpdateTimeAndDateStatement,
      PreparedStatement updateRecoveryStateStatement,
      PreparedStatement setIntervalProcessedStatement) {
    super(context);
    this.intervalEntityHelper = intervalEntityHelper;
    this.writeIntervalStatement = writeIntervalStatement;
    this.getIntervalsStatement = getIntervalsStatement;
    this.setIntervalLastUpdateTimeAndDateStatement = setIntervalLastUpdateTimeAndDateStatement;
    this.updateRecoveryStateStatement = updateRecoveryStateStatement;
    this.setIntervalProcessedStatement = setIntervalProcessedStatement;
  }

  /**
   * Inserts the entity only if no row with its key exists yet. The future completes with the
   * server's applied flag: false means an existing row was found and left unchanged. The builder's
   * execution settings come from the attributes function.
   */
  @Override
  public CompletableFuture<Boolean> writeInterval(IntervalEntity intervalEntity,
      Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
    try {
      BoundStatementBuilder boundStatementBuilder = writeIntervalStatement.boundStatementBuilder();
      // The attributes function runs before any value is bound, and its returned builder replaces
      // the original. If it returns null, the next call throws and the catch below turns that into
      // a failed future.
      boundStatementBuilder=attributes.apply(boundStatementBuilder);
      // DO_NOT_SET leaves the marker of any null entity field unbound rather than writing a null.
      // For the row being inserted, such a column simply has no value.
      intervalEntityHelper.set(intervalEntity, boundStatementBuilder, NullSavingStrategy.DO_NOT_SET, false);
      BoundStatement boundStatement = boundStatementBuilder.build();
      return executeAsyncAndMapWasAppliedToBoolean(boundStatement);
    } catch (Exception e) {
      return CompletableFutures.failedFuture(e);
    }
  }

  /**
   * Returns the rows of one book, start date and crawler triple whose interval_start_time lies
   * between intervalStartTime and intervalEndTime, both ends included. For example, 10:00 to 11:00
   * matches a row starting at 10:00 and one starting at exactly 11:00, but not one at 11:00:01.
   * Rows arrive as IntervalEntity objects, one page at a time.
   */
  @Override
  public CompletableFuture<MappedAsyncPagingIterable<IntervalEntity>> getIntervals(String book,
      LocalDate intervalStartDate, LocalTime intervalStartTime, LocalTime intervalEndTime,
      String crawlerName, String crawlerVersion, String crawlerType,
      Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
    try {
      BoundStatementBuilder boundStatementBuilder = getIntervalsStatement.boundStatementBuilder();
      // With the strategy fixed at DO_NOT_SET, each marker below is bound only when its argument
      // is non-null, and a null argument leaves the marker unset. The marker names must match the
      // :name markers in the query text written in initAsync.
      NullSavingStrategy nullSavingStrategy = NullSavingStrategy.DO_NOT_SET;
      boundStatementBuilder=attributes.apply(boundStatementBuilder);
      if(book!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("book", book, String.class);
      }
      if(intervalStartDate!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("intervalStartDate", intervalStartDate, LocalDate.class);
      }
      if(intervalStartTime!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("intervalStartTime", intervalStartTime, LocalTime.class);
      }
      if(intervalEndTime!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("intervalEndTime", intervalEndTime, LocalTime.class);
      }
      if(crawlerName!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("crawlerName", crawlerName, String.class);
      }
      if(crawlerVersion!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("crawlerVersion", crawlerVersion, String.class);
      }
      if(crawlerType!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("crawlerType", crawlerType, String.class);
      }
      BoundStatement boundStatement = boundStatementBuilder.build();
      // The helper converts each row of each page into an IntervalEntity as the caller moves
      // through the results.
      return executeAsyncAndMapToEntityIterable(boundStatement, intervalEntityHelper);
    } catch (Exception e) {
      return CompletableFutures.failedFuture(e);
    }
  }

  /**
   * Moves the interval's last-update time and date forward only if both still equal
   * previousLastUpdateTime and previousLastUpdateDate. This works as a compare-and-set between
   * concurrent updaters. The raw result set is returned, so the caller must check wasApplied to
   * learn whether the update won.
   */
  @Override
  public CompletableFuture<AsyncResultSet> setIntervalLastUpdateTimeAndDate(String book,
      LocalDate intervalStartDate, LocalTime intervalStartTime, LocalTime lastUpdateTime,
      LocalDate lastUpdateDate, LocalTime previousLastUpdateTime, LocalDate previousLastUpdateDate,
      String crawlerName, String crawlerVersion, String crawlerType,
      Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
    try {
      BoundStatementBuilder boundStatementBuilder = setIntervalLastUpdateTimeAndDateStatement.boundStatementBuilder();
      // Null arguments leave their markers unset, as in getIntervals.
      NullSavingStrategy nullSavingStrategy = NullSavingStrategy.DO_NOT_SET;
      boundStatementBuilder=attributes.apply(boundStatementBuilder);
      if(book!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("book", book, String.class);
      }
      if(intervalStartDate!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("intervalStartDate", intervalStartDate, LocalDate.class);
      }
      if(intervalStartTime!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("intervalStartTime", intervalStartTime, LocalTime.class);
      }
      if(lastUpdateTime!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("lastUpdateTime", lastUpdateTime, LocalTime.class);
      }
      if(lastUpdateDate!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("lastUpdateDate", lastUpdateDate, LocalDate.class);
      }
      if(previousLastUpdateTime!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("previousLastUpdateTime", previousLastUpdateTime, LocalTime.class);
      }
      if(previousLastUpdateDate!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("previousLastUpdateDate", previousLastUpdateDate, LocalDate.class);
      }
      if(crawlerName!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("crawlerName", crawlerName, String.class);
      }
      if(crawlerVersion!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("crawlerVersion", crawlerVersion, String.class);
      }
      if(crawlerType!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("crawlerType", crawlerType, String.class);
      }
      BoundStatement boundStatement = boundStatementBuilder.build();
      // Plain executeAsync hands the result set back unchanged, including the applied column that
      // the conditional update reports.
      return executeAsync(boundStatement);
    } catch (Exception e) {
      return CompletableFutures.failedFuture(e);
    }
  }

  /**
   * Replaces the recovery state JSON and the last-update time and date together. The change
   * happens only when the stored state and both timestamps equal the three previous values given.
   * Just as in setIntervalLastUpdateTimeAndDate, the caller reads wasApplied on the result to see
   * whether the compare-and-set succeeded.
   */
  @Override
  public CompletableFuture<AsyncResultSet> updateRecoveryState(String book, LocalDate intervalDate,
      LocalTime intervalStartTime, LocalTime lastUpdateTime, LocalDate lastUpdateDate,
      String recoveryState, String previousRecoveryState, LocalTime previousLastUpdateTime,
      LocalDate previousLastUpdateDate, String crawlerName, String crawlerVersion,
      String crawlerType, Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
    try {
      BoundStatementBuilder boundStatementBuilder = updateRecoveryStateStatement.boundStatementBuilder();
      NullSavingStrategy nullSavingStrategy = NullSavingStrategy.DO_NOT_SET;
      boundStatementBuilder=attributes.apply(boundStatementBuilder);
      if(book!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("book", book, String.class);
      }
      if(intervalDate!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        // The parameter and marker are named intervalDate here, yet the query compares it against
        // the interval_start_date column.
        boundStatementBuilder=boundStatementBuilder.set("intervalDate", intervalDate, LocalDate.class);
      }
      if(intervalStartTime!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("intervalStartTime", intervalStartTime, LocalTime.class);
      }
      if(lastUpdateTime!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("lastUpdateTime", lastUpdateTime, LocalTime.class);
      }
      if(lastUpdateDate!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("lastUpdateDate", lastUpdateDate, LocalDate.class);
      }
      if(recoveryState!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("recoveryState", recoveryState, String.class);
      }
      if(previousRecoveryState!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("previousRecoveryState", previousRecoveryState, String.class);
      }
      if(previousLastUpdateTime!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("previousLastUpdateTime", previousLastUpdateTime, LocalTime.class);
      }
      if(previousLastUpdateDate!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("previousLastUpdateDate", previousLastUpdateDate, LocalDate.class);
      }
      if(crawlerName!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("crawlerName", crawlerName, String.class);
      }
      if(crawlerVersion!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("crawlerVersion", crawlerVersion, String.class);
      }
      if(crawlerType!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("crawlerType", crawlerType, String.class);
      }
      BoundStatement boundStatement = boundStatementBuilder.build();
      return executeAsync(boundStatement);
    } catch (Exception e) {
      return CompletableFutures.failedFuture(e);
    }
  }

  /**
   * Flips the processed flag and the last-update time and date together. This happens only when
   * the stored flag and both timestamps equal previousProcessed, previousLastUpdateTime and
   * previousLastUpdateDate. The caller checks wasApplied on the returned result set.
   */
  @Override
  public CompletableFuture<AsyncResultSet> setIntervalProcessed(String book, LocalDate intervalDate,
      LocalTime intervalStartTime, LocalTime lastUpdateTime, LocalDate lastUpdateDate,
      boolean processed, boolean previousProcessed, LocalTime previousLastUpdateTime,
      LocalDate previousLastUpdateDate, String crawlerName, String crawlerVersion,
      String crawlerType, Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
    try {
      BoundStatementBuilder boundStatementBuilder = setIntervalProcessedStatement.boundStatementBuilder();
      NullSavingStrategy nullSavingStrategy = NullSavingStrategy.DO_NOT_SET;
      boundStatementBuilder=attributes.apply(boundStatementBuilder);
      if(book!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("book", book, String.class);
      }
      if(intervalDate!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("intervalDate", intervalDate, LocalDate.class);
      }
      if(intervalStartTime!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("intervalStartTime", intervalStartTime, LocalTime.class);
      }
      if(lastUpdateTime!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("lastUpdateTime", lastUpdateTime, LocalTime.class);
      }
      if(lastUpdateDate!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("lastUpdateDate", lastUpdateDate, LocalDate.class);
      }
      // The two flags are primitive booleans and cannot be null, so they are always bound, with no
      // null check.
      boundStatementBuilder=boundStatementBuilder.setBoolean("processed", processed);
      boundStatementBuilder=boundStatementBuilder.setBoolean("previousProcessed", previousProcessed);
      if(previousLastUpdateTime!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("previousLastUpdateTime", previousLastUpdateTime, LocalTime.class);
      }
      if(previousLastUpdateDate!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("previousLastUpdateDate", previousLastUpdateDate, LocalDate.class);
      }
      if(crawlerName!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("crawlerName", crawlerName, String.class);
      }
      if(crawlerVersion!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("crawlerVersion", crawlerVersion, String.class);
      }
      if(crawlerType!=null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        boundStatementBuilder=boundStatementBuilder.set("crawlerType", crawlerType, String.class);
      }
      BoundStatement boundStatement = boundStatementBuilder.build();
      return executeAsync(boundStatement);
    } catch (Exception e) {
      return CompletableFutures.failedFuture(e);
    }
  }

  /**
   * Prepares all five statements asynchronously and completes with a ready instance once every
   * preparation succeeds. If any preparation fails, the returned future fails and no instance is
   * built. Setup errors thrown before the preparations start also come back as a failed future.
   */
  public static CompletableFuture<IntervalOperator> initAsync(MapperContext context) {
    LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context.getKeyspaceId(), context.getTableId());
    // Statements here may leave markers unset for null arguments. Native protocol V3 does not
    // support unset values, so that protocol version is rejected up front.
    throwIfProtocolVersionV3(context);
    try {
      IntervalEntityHelper__MapperGenerated intervalEntityHelper = new IntervalEntityHelper__MapperGenerated(context);
      // The cast unboxes the custom-state entry, so a missing entry would throw. The catch below
      // turns that into a failed future.
      if((Boolean) context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
        intervalEntityHelper.validateEntityFields();
      }
      List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
      // The insert text comes from the entity helper, with IF NOT EXISTS added so that
      // writeInterval reports whether the row was new.
      SimpleStatement writeIntervalStatement_simple = intervalEntityHelper.insert().ifNotExists().build();
      LOG.debug("[{}] Preparing query `{}` for method writeInterval(com.pelsano.cradle.cassandra.dao.intervals.IntervalEntity,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), writeIntervalStatement_simple.getQuery());
      CompletionStage<PreparedStatement> writeIntervalStatement = prepare(writeIntervalStatement_simple, context);
      prepareStages.add(writeIntervalStatement);
      // ${qualifiedTableId} is replaced with the keyspace-qualified table of the context before
      // preparing. Equality on the partition and crawler columns together with a range on
      // interval_start_time lets one query return a contiguous slice of start times.
      SimpleStatement getIntervalsStatement_simple = replaceKeyspaceAndTablePlaceholders("SELECT * FROM ${qualifiedTableId} WHERE book =:book AND interval_start_date =:intervalStartDate AND crawler_name =:crawlerName AND crawler_version =:crawlerVersion AND crawler_type =:crawlerType AND interval_start_time >=:intervalStartTime AND interval_start_time<=:intervalEndTime", context,intervalEntityHelper);
      LOG.debug("[{}] Preparing query `{}` for method getIntervals(java.lang.String,java.time.LocalDate,java.time.LocalTime,java.time.LocalTime,java.lang.String,java.lang.String,java.lang.String,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), getIntervalsStatement_simple.getQuery());
      CompletionStage<PreparedStatement> getIntervalsStatement = prepare(getIntervalsStatement_simple, context);
      prepareStages.add(getIntervalsStatement);
      // The IF clause makes this a lightweight transaction. The SET and IF parts use different
      // markers, so the new and previous timestamps are bound separately.
      SimpleStatement setIntervalLastUpdateTimeAndDateStatement_simple = replaceKeyspaceAndTablePlaceholders("UPDATE ${qualifiedTableId} SET interval_last_update_time =:lastUpdateTime, interval_last_update_date =:lastUpdateDate WHERE book =:book AND interval_start_date =:intervalStartDate AND crawler_name =:crawlerName AND crawler_version =:crawlerVersion AND crawler_type =:crawlerType AND interval_start_time =:intervalStartTime IF interval_last_update_time =:previousLastUpdateTime AND interval_last_update_date =:previousLastUpdateDate", context,null);
      LOG.debug("[{}] Preparing query `{}` for method setIntervalLastUpdateTimeAndDate(java.lang.String,java.time.LocalDate,java.time.LocalTime,java.time.LocalTime,java.time.LocalDate,java.time.LocalTime,java.time.LocalDate,java.lang.String,java.lang.String,java.lang.String,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), setIntervalLastUpdateTimeAndDateStatement_simple.getQuery());
      CompletionStage<PreparedStatement> setIntervalLastUpdateTimeAndDateStatement = prepare(setIntervalLastUpdateTimeAndDateStatement_simple, context);
      prepareStages.add(setIntervalLastUpdateTimeAndDateStatement);
      // Each of the three columns being changed is also guarded in the IF clause by its own
      // previous-value marker.
      SimpleStatement updateRecoveryStateStatement_simple = replaceKeyspaceAndTablePlaceholders("UPDATE ${qualifiedTableId} SET recovery_state_json =:recoveryState, interval_last_update_time =:lastUpdateTime, interval_last_update_date =:lastUpdateDate WHERE book =:book AND interval_start_date =:intervalDate AND crawler_name =:crawlerName AND crawler_version =:crawlerVersion AND crawler_type =:crawlerType AND interval_start_time =:intervalStartTime IF recovery_state_json =:previousRecoveryState AND interval_last_update_time =:previousLastUpdateTime AND interval_last_update_date =:previousLastUpdateDate", context,null);
      LOG.debug("[{}] Preparing query `{}` for method updateRecoveryState(java.lang.String,java.time.LocalDate,java.time.LocalTime,java.time.LocalTime,java.time.LocalDate,java.lang.String,java.lang.String,java.time.LocalTime,java.time.LocalDate,java.lang.String,java.lang.String,java.lang.String,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), updateRecoveryStateStatement_simple.getQuery());
      CompletionStage<PreparedStatement> updateRecoveryStateStatement = prepare(updateRecoveryStateStatement_simple, context);
      prepareStages.add(updateRecoveryStateStatement);
      // The processed flag is both set and guarded, through the markers :processed and
      // :previousProcessed.
      SimpleStatement setIntervalProcessedStatement_simple = replaceKeyspaceAndTablePlaceholders("UPDATE ${qualifiedTableId} SET interval_processed =:processed, interval_last_update_time =:lastUpdateTime, interval_last_update_date =:lastUpdateDate WHERE book =:book AND interval_start_date =:intervalDate AND crawler_name =:crawlerName AND crawler_version =:crawlerVersion AND crawler_type =:crawlerType AND interval_start_time =:intervalStartTime IF interval_processed =:previousProcessed AND interval_last_update_time =:previousLastUpdateTime AND interval_last_update_date =:previousLastUpdateDate", context,null);
      LOG.debug("[{}] Preparing query `{}` for method setIntervalProcessed(java.lang.String,java.time.LocalDate,java.time.LocalTime,java.time.LocalTime,java.time.LocalDate,boolean,boolean,java.time.LocalTime,java.time.LocalDate,java.lang.String,java.lang.String,java.lang.String,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), setIntervalProcessedStatement_simple.getQuery());
      CompletionStage<PreparedStatement> setIntervalProcessedStatement = prepare(setIntervalProcessedStatement_simple, context);
      prepareStages.add(setIntervalProcessedStatement);
      // allSuccessful waits for every preparation. Because of that, the getCompleted calls in the
      // callback read futures that are already done and never block.
      return CompletableFutures.allSuccessful(prepareStages)
          .thenApply((v) -> (IntervalOperator) new IntervalOperatorImpl__MapperGenerated(
              context,
              intervalEntityHelper,
              CompletableFutures.getCompleted(writeIntervalStatement),
              CompletableFutures.getCompleted(getIntervalsStatement),
              CompletableFutures.getCompleted(setIntervalLastUpdateTimeAndDateStatement),
              CompletableFutures.getCompleted(updateRecoveryStateStatement),
              CompletableFutures.getCompleted(setIntervalProcessedStatement)))
          .toCompletableFuture();
    } catch (Throwable t) {
      return CompletableFutures.failedFuture(t);
    }
  }

  /**
   * Blocking variant of initAsync, for callers that want the instance directly. Any preparation
   * failure is thrown from here instead of being returned in a future.
   */
  public static IntervalOperator init(MapperContext context) {
    // Throws if called on a driver I/O thread. Waiting there for preparations that need that same
    // thread could stall forever.
    BlockingOperation.checkNotDriverThread();
    // Waits without responding to interrupts until initAsync's future completes, then returns its
    // instance or rethrows its failure.
    return CompletableFutures.getUninterruptibly(initAsync(context));
  }
}
