/*
 * Declares mapper queries on page_sessions whose bodies the driver generates. Each method takes a
 * function that is applied to the bound statement builder before execution; through it the caller
 * sets statement options.
 */
package com.pelsano.cradle.cassandra.dao.messages;

import com.datastax.oss.driver.api.core.MappedAsyncPagingIterable;
import com.datastax.oss.driver.api.core.PagingIterable;
import com.datastax.oss.driver.api.core.cql.BoundStatementBuilder;
import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.datastax.oss.driver.api.mapper.annotations.Delete;
import com.datastax.oss.driver.api.mapper.annotations.Insert;
import com.datastax.oss.driver.api.mapper.annotations.Query;
import com.datastax.oss.driver.api.mapper.annotations.Select;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

@Dao
public interface PageSessionsOperator {
    /**
     * Book and page bind to the two partition key columns, so the result is the whole partition:
     * every alias and direction of the page in clustering order, read synchronously and fetched
     * page by page as it is iterated.
     */
    @Select
    PagingIterable<PageSessionEntity> get(String book, String page,
            Function<BoundStatementBuilder, BoundStatementBuilder> transformer);

    /**
     * Same selection as get, but the future completes with the first page of results, and further
     * pages are fetched on request.
     */
    @Select
    CompletableFuture<MappedAsyncPagingIterable<PageSessionEntity>> getAsync(String book, String page,
            Function<BoundStatementBuilder, BoundStatementBuilder> transformer);

    /**
     * The row of the given session alias and direction in the page, or null when there is none.
     */
    @Query("SELECT * FROM ${qualifiedTableId} WHERE book =:book AND page =:page AND session_alias =:sessionAlias AND direction =:direction ORDER BY session_alias DESC LIMIT 1")
    CompletableFuture<PageSessionEntity> getLast(String book, String page, String sessionAlias, String direction,
            Function<BoundStatementBuilder, BoundStatementBuilder> transformer);

    /**
     * Inserting a row whose key already exists overwrites it, so repeated writes of one pair leave
     * a single row.
     */
    @Insert
    CompletableFuture<PageSessionEntity> write(PageSessionEntity pageSessionEntity,
            Function<BoundStatementBuilder, BoundStatementBuilder> transformer);

    /**
     * Deletes every session row of the given page.
     */
    @Delete(entityClass = PageSessionEntity.class)
    void remove(String book, String page, Function<BoundStatementBuilder, BoundStatementBuilder> transformer);
}
