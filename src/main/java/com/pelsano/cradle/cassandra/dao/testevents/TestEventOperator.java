/*
 * Declares the driver mapper's asynchronous operations on one test events table: a lookup and a
 * success-flag update by six key values, a filtered select, an insert and a delete. The mapper
 * supplies the implementation and replaces ${qualifiedTableId} with the keyspace and table the
 * operator was obtained for. Every method takes a function the caller uses to adjust each bound
 * statement before it runs.
 */
package com.pelsano.cradle.cassandra.dao.testevents;

import com.datastax.oss.driver.api.core.MappedAsyncPagingIterable;
import com.datastax.oss.driver.api.core.cql.AsyncResultSet;
import com.datastax.oss.driver.api.core.cql.BoundStatementBuilder;
import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.datastax.oss.driver.api.mapper.annotations.Delete;
import com.datastax.oss.driver.api.mapper.annotations.Query;
import com.datastax.oss.driver.api.mapper.annotations.QueryProvider;
import com.pelsano.cradle.cassandra.dao.CommonQueryProvider;
import com.pelsano.cradle.cassandra.retries.SelectQueryExecutor;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

@Dao
public interface TestEventOperator {
    /**
     * All six values are compared by equality. The future carries the mapped entity.
     */
    @Query("SELECT * FROM ${qualifiedTableId} WHERE book =:book AND page =:page AND scope=:scope AND start_date =:startDate AND start_time =:startTime AND id =:id")
    CompletableFuture<TestEventEntity> get(String book, String page, String scope, LocalDate startDate,
                                           LocalTime startTime, String id,
                                           Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    /**
     * Built by CommonQueryProvider from the filter; the SelectQueryExecutor passed in is the one
     * that retries a failed select.
     */
    @QueryProvider(providerClass = CommonQueryProvider.class, entityHelpers = TestEventEntity.class)
    CompletableFuture<MappedAsyncPagingIterable<TestEventEntity>> getByFilter(CassandraTestEventFilter filter,
                                                                             SelectQueryExecutor selectQueryExecutor,
                                                                             String queryInfo,
                                                                             Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    /**
     * Implemented by TestEventInserter.insert. The mapper builds that provider with this DAO's
     * context and the TestEventEntity helper, which is why its constructor takes those two.
     */
    @QueryProvider(providerClass = TestEventInserter.class, entityHelpers = TestEventEntity.class, providerMethod = "insert")
    CompletableFuture<AsyncResultSet> write(TestEventEntity testEvent,
                                            Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    /**
     * Changes only the success column. A CQL UPDATE is an upsert, so a key with no row creates one
     * holding just the key and success.
     */
    @Query("UPDATE ${qualifiedTableId} SET success =:success WHERE book =:book AND page =:page AND scope =:scope AND start_date =:startDate AND start_time =:startTime AND id =:id")
    CompletableFuture<Void> updateStatus(String book, String page, String scope, LocalDate startDate,
                                         LocalTime startTime, String id, boolean success,
                                         Function<BoundStatementBuilder, BoundStatementBuilder> attributes);

    /**
     * Removes the whole partition: every test event of the book, page and scope.
     */
    @Delete(entityClass = TestEventEntity.class)
    void remove(String book, String page, String scope, Function<BoundStatementBuilder, BoundStatementBuilder> attributes);
}
