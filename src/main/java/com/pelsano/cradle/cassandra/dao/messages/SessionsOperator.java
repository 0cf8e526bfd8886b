/*
 * Declares the session-row operations that SessionsOperatorImpl__MapperGenerated implements:
 * listing by book, inserting an entity, and deleting by book and session alias. Each takes a
 * transformer that is applied to the statement builder before the values are bound.
 */
package com.pelsano.cradle.cassandra.dao.messages;

import com.datastax.oss.driver.api.core.MappedAsyncPagingIterable;
import com.datastax.oss.driver.api.core.cql.BoundStatementBuilder;
import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.datastax.oss.driver.api.mapper.annotations.Delete;
import com.datastax.oss.driver.api.mapper.annotations.Insert;
import com.datastax.oss.driver.api.mapper.annotations.Select;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

@Dao
public interface SessionsOperator {
    @Select
    CompletableFuture<MappedAsyncPagingIterable<SessionEntity>> get(String book, Function<BoundStatementBuilder, BoundStatementBuilder> transformer);

    @Insert
    CompletableFuture<SessionEntity>
    write(SessionEntity sessionEntity, Function<BoundStatementBuilder, BoundStatementBuilder> transformer);

    /**
     * The parameters map to the primary-key columns in order, book and then session alias.
     */
    @Delete(entityClass = SessionEntity.class)
    void remove(String book, String sessionAlias, Function<BoundStatementBuilder, BoundStatementBuilder> transformer);
}
