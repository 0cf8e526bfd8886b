/*
 * Runs a filtered select for one entity type. The helper supplies the SELECT of the entity's
 * columns, and the filter appends its WHERE conditions and later binds their values.
 * SelectQueryExecutor runs the bound statement and maps each row back through the helper.
 */
package com.pelsano.cradle.cassandra.dao;

import com.datastax.oss.driver.api.core.CqlSession;
import com.datastax.oss.driver.api.core.MappedAsyncPagingIterable;
import com.datastax.oss.driver.api.core.cql.BoundStatementBuilder;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.api.mapper.entity.EntityHelper;
import com.pelsano.cradle.cassandra.retries.SelectQueryExecutor;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * Selects the entities that a {@link CassandraFilter} picks: the helper's select with the filter's conditions and
 * values, run by the given {@link SelectQueryExecutor}.
 */
public class CommonQueryProvider<T> {
    private final CqlSession session;
    private final EntityHelper<T> helper;

    public CommonQueryProvider(MapperContext context, EntityHelper<T> helper) {
        this.session = context.getSession();
        this.helper = helper;
    }

    public CompletableFuture<MappedAsyncPagingIterable<T>> getByFilter(CassandraFilter<T> filter,
            SelectQueryExecutor selectQueryExecutor, String queryInfo,
            Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
        // Prepared on each call, since the CQL text depends on which conditions the filter adds.
        return session.prepareAsync(filter.addConditions(helper.selectStart()).build())
                .thenCompose(prepared -> {
                    // The caller's attributes run before the filter binds, so the filter's values
                    // are set on whatever builder the attributes function returns.
                    BoundStatementBuilder builder = filter.bindParameters(attributes.apply(prepared.boundStatementBuilder()));
                    return selectQueryExecutor.executeMappedSelect(builder.build(), row -> helper.get(row, false), queryInfo);
                }).toCompletableFuture();
    }
}
