/*
 * Implements TimeTestEventOperator as a Cassandra data-access object for test events, whose rows
 * are addressed by instance id, start date, start time and event id. initAsync builds three entity
 * helpers and optionally validates them against the schema. It then prepares four CQL statements
 * and constructs the instance only after every preparation succeeds; init is the blocking form of
 * this. Four methods bind their arguments by name onto one of those prepared statements after
 * applying the caller's attributes function, run it asynchronously, and map the result to entities
 * or to nothing. The paged id-bounded queries are forwarded to query provider objects built from
 * the same mapper context and entity helpers.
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
import com.pelsano.cradle.Order;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every field is final and assigned only by the private constructor, so instances come only from
 * init or initAsync.
 */
public class TimeTestEventOperatorImpl__MapperGenerated extends DaoBase implements TimeTestEventOperator {
   private static final Logger LOG = LoggerFactory.getLogger(TimeTestEventOperatorImpl__MapperGenerated.class);
   /**
    * testEventEntityHelper maps rows for the time-range query and the TestEventQueryProvider pair,
    * the metadata helper serves the metadata providers, and the detailed helper handles
    * single-event reads and inserts.
    */
   private final TestEventEntityHelper__MapperGenerated testEventEntityHelper;
   private final TestEventMetadataEntityHelper__MapperGenerated testEventMetadataEntityHelper;
   private final DetailedTestEventEntityHelper__MapperGenerated detailedTestEventEntityHelper;
   /**
    * Prepared once in initAsync; each call takes a fresh BoundStatementBuilder from these, so a
    * request never alters the shared prepared statement.
    */
   private final PreparedStatement getTestEventsStatement;
   private final PreparedStatement getStatement;
   private final PreparedStatement writeTestEventStatement;
   private final PreparedStatement updateStatusStatement;
   /**
    * Two providers of each kind are held, one per overload (parentId or Order), although initAsync
    * builds each pair from identical arguments.
    */
   private final TestEventQueryProvider getTestEventsInvoker;
   private final TestEventQueryProvider getTestEventsInvoker0;
   private final TestEventMetadataQueryProvider getTestEventsMetadataInvoker;
   private final TestEventMetadataQueryProvider getTestEventsMetadataInvoker0;

   /**
    * Called only from the completion lambda in initAsync, once all four statements have been
    * prepared.
    */
   private TimeTestEventOperatorImpl__MapperGenerated(MapperContext context, TestEventEntityHelper__MapperGenerated testEventEntityHelper, TestEventMetadataEntityHelper__MapperGenerated testEventMetadataEntityHelper, DetailedTestEventEntityHelper__MapperGenerated detailedTestEventEntityHelper, PreparedStatement getTestEventsStatement, PreparedStatement getStatement, PreparedStatement writeTestEventStatement, PreparedStatement updateStatusStatement, TestEventQueryProvider getTestEventsInvoker, TestEventQueryProvider getTestEventsInvoker0, TestEventMetadataQueryProvider getTestEventsMetadataInvoker, TestEventMetadataQueryProvider getTestEventsMetadataInvoker0) {
      super(context);
      this.testEventEntityHelper = testEventEntityHelper;
      this.testEventMetadataEntityHelper = testEventMetadataEntityHelper;
      this.detailedTestEventEntityHelper = detailedTestEventEntityHelper;
      this.getTestEventsStatement = getTestEventsStatement;
      this.getStatement = getStatement;
      this.writeTestEventStatement = writeTestEventStatement;
      this.updateStatusStatement = updateStatusStatement;
      this.getTestEventsInvoker = getTestEventsInvoker;
      this.getTestEventsInvoker0 = getTestEventsInvoker0;
      this.getTestEventsMetadataInvoker = getTestEventsMetadataInvoker;
      this.getTestEventsMetadataInvoker0 = getTestEventsMetadataInvoker0;
   }

   /**
    * Selects events of one instance on one date whose start_time lies between timeFrom and timeTo
    * with both ends included, so 10:00 to 10:05 returns events at exactly 10:00 and at 10:05. Rows
    * are paged by the driver and mapped through testEventEntityHelper.
    */
   public CompletableFuture<MappedAsyncPagingIterable<TestEventEntity>> getTestEvents(UUID instanceId, LocalDate startDate, LocalTime timeFrom, LocalTime timeTo, Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
      try {
         BoundStatementBuilder boundStatementBuilder = this.getTestEventsStatement.boundStatementBuilder();
         // The strategy is fixed to DO_NOT_SET, so the SET_TO_NULL checks below never hold: a null
         // argument leaves its marker unbound instead of binding null.
         NullSavingStrategy nullSavingStrategy = NullSavingStrategy.DO_NOT_SET;
         // attributes is applied before any value is bound, so it can set statement options such
         // as page size or consistency, but a value it binds for these markers is replaced by any
         // non-null argument below.
         boundStatementBuilder = attributes.apply(boundStatementBuilder);
         if (instanceId != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
            boundStatementBuilder = boundStatementBuilder.set("instanceId", instanceId, UUID.class);
         }

         if (startDate != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
            boundStatementBuilder = boundStatementBuilder.set("startDate", startDate, LocalDate.class);
         }

         if (timeFrom != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
            boundStatementBuilder = boundStatementBuilder.set("timeFrom", timeFrom, LocalTime.class);
         }

         if (timeTo != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
            boundStatementBuilder = boundStatementBuilder.set("timeTo", timeTo, LocalTime.class);
         }

         BoundStatement boundStatement = boundStatementBuilder.build();
         return this.executeAsyncAndMapToEntityIterable(boundStatement, this.testEventEntityHelper);
      } catch (Exception e) {
         return CompletableFutures.failedFuture(e);
      }
   }

   /**
    * Narrows the range with id bounds and a parent id; the query and its binding live in
    * TestEventQueryProvider, and this method forwards every argument unchanged.
    */
   public CompletableFuture<MappedAsyncPagingIterable<TestEventEntity>> getTestEvents(UUID instanceId, LocalDate startDate, LocalTime timeFrom, String idFrom, String idTo, LocalTime timeTo, String parentId, Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
      return this.getTestEventsInvoker.getTestEvents(instanceId, startDate, timeFrom, idFrom, idTo, timeTo, parentId, attributes);
   }

   /**
    * Same range query ordered by the given Order instead of filtered by parent, served by the
    * second provider.
    */
   public CompletableFuture<MappedAsyncPagingIterable<TestEventEntity>> getTestEvents(UUID instanceId, LocalDate startDate, LocalTime timeFrom, String idFrom, String idTo, LocalTime timeTo, Order order, Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
      return this.getTestEventsInvoker0.getTestEvents(instanceId, startDate, timeFrom, idFrom, idTo, timeTo, order, attributes);
   }

   /**
    * Returns the metadata view of events for the same id-bounded range filtered by parent id,
    * mapped through the metadata helper held by the provider.
    */
   public CompletableFuture<MappedAsyncPagingIterable<TestEventMetadataEntity>> getTestEventsMetadata(UUID instanceId, LocalDate startDate, LocalTime timeFrom, String idFrom, String idTo, LocalTime timeTo, String parentId, Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
      return this.getTestEventsMetadataInvoker.getTestEventsMetadata(instanceId, startDate, timeFrom, idFrom, idTo, timeTo, parentId, attributes);
   }

   /**
    * Order-based variant of the metadata query, forwarded to the second metadata provider.
    */
   public CompletableFuture<MappedAsyncPagingIterable<TestEventMetadataEntity>> getTestEventsMetadata(UUID instanceId, LocalDate startDate, LocalTime timeFrom, String idFrom, String idTo, LocalTime timeTo, Order order, Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
      return this.getTestEventsMetadataInvoker0.getTestEventsMetadata(instanceId, startDate, timeFrom, idFrom, idTo, timeTo, order, attributes);
   }

   /**
    * Reads one event matched on instance, date, start time and id;
    * executeAsyncAndMapToSingleEntity completes with the first row's entity, or with null when no
    * row matches.
    */
   public CompletableFuture<DetailedTestEventEntity> get(UUID instanceId, LocalDate startDate, LocalTime startTime, String eventId, Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
      try {
         BoundStatementBuilder boundStatementBuilder = this.getStatement.boundStatementBuilder();
         NullSavingStrategy nullSavingStrategy = NullSavingStrategy.DO_NOT_SET;
         boundStatementBuilder = attributes.apply(boundStatementBuilder);
         if (instanceId != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
            boundStatementBuilder = boundStatementBuilder.set("instanceId", instanceId, UUID.class);
         }

         if (startDate != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
            boundStatementBuilder = boundStatementBuilder.set("startDate", startDate, LocalDate.class);
         }

         if (startTime != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
            boundStatementBuilder = boundStatementBuilder.set("startTime", startTime, LocalTime.class);
         }

         if (eventId != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
            boundStatementBuilder = boundStatementBuilder.set("eventId", eventId, String.class);
         }

         BoundStatement boundStatement = boundStatementBuilder.build();
         return this.executeAsyncAndMapToSingleEntity(boundStatement, this.detailedTestEventEntityHelper);
      } catch (Exception e) {
         return CompletableFutures.failedFuture(e);
      }
   }

   /**
    * Inserts one event; the insert's column list comes from detailedTestEventEntityHelper, so it
    * follows DetailedTestEventEntity fields.
    */
   public CompletableFuture<Void> writeTestEvent(DetailedTestEventEntity timeTestEvent, Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
      try {
         BoundStatementBuilder boundStatementBuilder = this.writeTestEventStatement.boundStatementBuilder();
         boundStatementBuilder = attributes.apply(boundStatementBuilder);
         // The helper binds after attributes has run, so entity values replace any the function
         // bound; with DO_NOT_SET, null entity fields leave their markers unset and the insert
         // writes nothing for those columns.
         this.detailedTestEventEntityHelper.set(timeTestEvent, boundStatementBuilder, NullSavingStrategy.DO_NOT_SET, false);
         BoundStatement boundStatement = boundStatementBuilder.build();
         return this.executeAsyncAndMapToVoid(boundStatement);
      } catch (Exception e) {
         return CompletableFutures.failedFuture(e);
      }
   }

   /**
    * Sets only the success column of one event identified by the four key values; a CQL UPDATE
    * also writes the row when none existed before.
    */
   public CompletableFuture<Void> updateStatus(UUID instanceId, LocalDate startDate, LocalTime startTime, String eventId, boolean success, Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
      try {
         BoundStatementBuilder boundStatementBuilder = this.updateStatusStatement.boundStatementBuilder();
         NullSavingStrategy nullSavingStrategy = NullSavingStrategy.DO_NOT_SET;
         boundStatementBuilder = attributes.apply(boundStatementBuilder);
         if (instanceId != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
            boundStatementBuilder = boundStatementBuilder.set("instanceId", instanceId, UUID.class);
         }

         if (startDate != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
            boundStatementBuilder = boundStatementBuilder.set("startDate", startDate, LocalDate.class);
         }

         if (startTime != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
            boundStatementBuilder = boundStatementBuilder.set("startTime", startTime, LocalTime.class);
         }

         if (eventId != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
            boundStatementBuilder = boundStatementBuilder.set("eventId", eventId, String.class);
         }

         // success is a primitive boolean, so unlike the nullable key arguments it is bound on
         // every call.
         boundStatementBuilder = boundStatementBuilder.setBoolean("success", success);
         BoundStatement boundStatement = boundStatementBuilder.build();
         return this.executeAsyncAndMapToVoid(boundStatement);
      } catch (Exception e) {
         return CompletableFutures.failedFuture(e);
      }
   }

   /**
    * Builds all collaborators and completes with a ready instance; the returned future fails if
    * helper construction, validation, placeholder substitution or any preparation fails.
    */
   public static CompletableFuture<TimeTestEventOperator> initAsync(MapperContext context) {
      LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context.getKeyspaceId(), context.getTableId());
      // This check sits outside the try block, so its exception reaches the caller directly
      // instead of becoming a failed future.
      throwIfProtocolVersionV3(context);

      try {
         TestEventEntityHelper__MapperGenerated testEventEntityHelper = new TestEventEntityHelper__MapperGenerated(context);
         // The cast unboxes the custom-state value, so a missing schemaValidationEnabled entry
         // throws NullPointerException, which the catch below turns into a failed future.
         if ((Boolean)context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
            testEventEntityHelper.validateEntityFields();
         }

         TestEventMetadataEntityHelper__MapperGenerated testEventMetadataEntityHelper = new TestEventMetadataEntityHelper__MapperGenerated(context);
         if ((Boolean)context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
            testEventMetadataEntityHelper.validateEntityFields();
         }

         DetailedTestEventEntityHelper__MapperGenerated detailedTestEventEntityHelper = new DetailedTestEventEntityHelper__MapperGenerated(context);
         if ((Boolean)context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
            detailedTestEventEntityHelper.validateEntityFields();
         }

         // Each prepare call starts without waiting for the previous one, so the four preparations
         // can run concurrently; this list lets allSuccessful wait for all of them together.
         List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
         // ${qualifiedTableId} is replaced with the keyspace and table taken from the context or
         // the helper before the query is prepared.
         SimpleStatement getTestEventsStatement_simple = replaceKeyspaceAndTablePlaceholders("SELECT * FROM ${qualifiedTableId} WHERE instance_id=:instanceId AND start_date=:startDate AND start_time>=:timeFrom AND start_time<=:timeTo", context, testEventEntityHelper);
         LOG.debug("[{}] Preparing query `{}` for method getTestEvents(java.util.UUID,java.time.LocalDate,java.time.LocalTime,java.time.LocalTime,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), getTestEventsStatement_simple.getQuery());
         CompletionStage<PreparedStatement> getTestEventsStatement = prepare(getTestEventsStatement_simple, context);
         prepareStages.add(getTestEventsStatement);
         SimpleStatement getStatement_simple = replaceKeyspaceAndTablePlaceholders("SELECT * FROM ${qualifiedTableId} WHERE instance_id=:instanceId AND start_date=:startDate AND start_time=:startTime AND id=:eventId", context, detailedTestEventEntityHelper);
         LOG.debug("[{}] Preparing query `{}` for method get(java.util.UUID,java.time.LocalDate,java.time.LocalTime,java.lang.String,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), getStatement_simple.getQuery());
         CompletionStage<PreparedStatement> getStatement = prepare(getStatement_simple, context);
         prepareStages.add(getStatement);
         // Built from the helper's insert builder rather than from hand-written CQL text like the
         // other three statements.
         SimpleStatement writeTestEventStatement_simple = detailedTestEventEntityHelper.insert().build();
         LOG.debug("[{}] Preparing query `{}` for method writeTestEvent(com.pelsano.cradle.cassandra.dao.testevents.DetailedTestEventEntity,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), writeTestEventStatement_simple.getQuery());
         CompletionStage<PreparedStatement> writeTestEventStatement = prepare(writeTestEventStatement_simple, context);
         prepareStages.add(writeTestEventStatement);
         // No helper is passed because the UPDATE maps no entity, so the table name comes from the
         // context.
         SimpleStatement updateStatusStatement_simple = replaceKeyspaceAndTablePlaceholders("UPDATE ${qualifiedTableId} SET success=:success WHERE instance_id=:instanceId AND start_date=:startDate AND start_time=:startTime AND id=:eventId", context, null);
         LOG.debug("[{}] Preparing query `{}` for method updateStatus(java.util.UUID,java.time.LocalDate,java.time.LocalTime,java.lang.String,boolean,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), updateStatusStatement_simple.getQuery());
         CompletionStage<PreparedStatement> updateStatusStatement = prepare(updateStatusStatement_simple, context);
         prepareStages.add(updateStatusStatement);
         // Providers are created synchronously and do not depend on the prepared statements above.
         TestEventQueryProvider getTestEventsInvoker = new TestEventQueryProvider(context, testEventEntityHelper);
         TestEventQueryProvider getTestEventsInvoker0 = new TestEventQueryProvider(context, testEventEntityHelper);
         TestEventMetadataQueryProvider getTestEventsMetadataInvoker = new TestEventMetadataQueryProvider(context, testEventMetadataEntityHelper);
         TestEventMetadataQueryProvider getTestEventsMetadataInvoker0 = new TestEventMetadataQueryProvider(context, testEventMetadataEntityHelper);
         // allSuccessful fails as soon as any preparation fails, so the lambda runs only after all
         // four stages have completed and getCompleted never has to wait.
         return CompletableFutures.allSuccessful(prepareStages).thenApply((v) -> {
            return (TimeTestEventOperator) new TimeTestEventOperatorImpl__MapperGenerated(context, testEventEntityHelper, testEventMetadataEntityHelper, detailedTestEventEntityHelper, CompletableFutures.getCompleted(getTestEventsStatement), CompletableFutures.getCompleted(getStatement), CompletableFutures.getCompleted(writeTestEventStatement), CompletableFutures.getCompleted(updateStatusStatement), getTestEventsInvoker, getTestEventsInvoker0, getTestEventsMetadataInvoker, getTestEventsMetadataInvoker0);
         }).toCompletableFuture();
      } catch (Throwable t) {
         // Catching Throwable rather than Exception means even errors from helper construction are
         // reported through the returned future.
         return CompletableFutures.failedFuture(t);
      }
   }

   /**
    * Blocking form of initAsync; checkNotDriverThread throws when called on a driver I/O thread,
    * where waiting for the preparations could deadlock.
    */
   public static TimeTestEventOperator init(MapperContext context) {
      BlockingOperation.checkNotDriverThread();
      // Waits without reacting to interrupts and rethrows the failure of initAsync's future when
      // it fails.
      return CompletableFutures.getUninterruptibly(initAsync(context));
   }
}
