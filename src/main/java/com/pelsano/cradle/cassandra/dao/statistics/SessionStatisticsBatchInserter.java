/*
 * Builds the entity helper's INSERT once at construction. Each insert call then prepares it, binds
 * one copy per entity into a logged batch, and sends the batch asynchronously after the caller's
 * function has set its options.
 */
package com.pelsano.cradle.cassandra.dao.statistics;

import com.datastax.oss.driver.api.core.CqlSession;
import com.datastax.oss.driver.api.core.cql.AsyncResultSet;
import com.datastax.oss.driver.api.core.cql.BatchStatement;
import com.datastax.oss.driver.api.core.cql.BatchStatementBuilder;
import com.datastax.oss.driver.api.core.cql.DefaultBatchType;
import com.datastax.oss.driver.api.core.cql.SimpleStatement;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.api.mapper.entity.EntityHelper;
import com.datastax.oss.driver.api.mapper.entity.saving.NullSavingStrategy;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * Writes session statistics rows, all in one batch of inserts.
 */
public class SessionStatisticsBatchInserter {
    private final CqlSession session;
    private final EntityHelper<SessionStatisticsEntity> helper;
    private final SimpleStatement insert;

    public SessionStatisticsBatchInserter(MapperContext context, EntityHelper<SessionStatisticsEntity> helper) {
        this.session = context.getSession();
        this.helper = helper;
        this.insert = helper.insert().build();
    }

    public CompletableFuture<AsyncResultSet> insert(Collection<SessionStatisticsEntity> sessionBatch,
            Function<BatchStatementBuilder, BatchStatementBuilder> attributes) {
        return session.prepareAsync(insert).thenCompose(prepared -> {
            // Every column of a session statistics row is part of its key, so inserting the same
            // entity twice yields one row. An empty collection still sends a batch with no
            // statements.
            BatchStatementBuilder batch = BatchStatement.builder(DefaultBatchType.LOGGED);
            for (SessionStatisticsEntity entity : sessionBatch)
                batch.addStatement(helper.set(entity, prepared.boundStatementBuilder(), NullSavingStrategy.DO_NOT_SET, false).build());
            return session.executeAsync(attributes.apply(batch).build());
        }).toCompletableFuture();
    }
}
