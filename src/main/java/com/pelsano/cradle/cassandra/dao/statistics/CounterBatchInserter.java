/*
 * Builds a counter UPDATE on the helper's table once per instance, then runs it for many entities
 * in one counter batch. The subclass supplies the key column names, and the constructor turns each
 * into an equality condition with a bind marker of the same name. update prepares the statement,
 * binds each entity into its own copy through the entity helper, and sends the batch. Cassandra
 * only accepts counter updates in a batch of the counter type.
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
import com.datastax.oss.driver.api.querybuilder.QueryBuilder;
import com.datastax.oss.driver.api.querybuilder.update.Update;
import com.datastax.oss.driver.api.querybuilder.update.UpdateWithAssignments;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import static com.datastax.oss.driver.api.querybuilder.QueryBuilder.bindMarker;

/**
 * Adds counters to the stored ones: UPDATE ... SET x = x + :x WHERE (the key), all in one counter batch.
 */
public abstract class CounterBatchInserter<T> {
    private final CqlSession session;
    private final EntityHelper<T> helper;
    private final SimpleStatement increment;

    protected CounterBatchInserter(MapperContext context, EntityHelper<T> helper, String... keyColumns) {
        this.session = context.getSession();
        this.helper = helper;
        // For the message keys this yields SET entity_count=entity_count+:entity_count,
        // entity_size=entity_size+:entity_size WHERE book=:book AND page=:page AND ...
        // frame_start=:frame_start. A stored count of 5 plus an entity holding 3 leaves 8.
        UpdateWithAssignments update = QueryBuilder.update(helper.getKeyspaceId(), helper.getTableId())
                .increment("entity_count", bindMarker("entity_count"))
                .increment("entity_size", bindMarker("entity_size"));
        // keyColumns must hold at least one name; an empty array fails here with
        // ArrayIndexOutOfBoundsException.
        Update where = update.whereColumn(keyColumns[0]).isEqualTo(bindMarker(keyColumns[0]));
        for (int i = 1; i < keyColumns.length; i++)
            where = where.whereColumn(keyColumns[i]).isEqualTo(bindMarker(keyColumns[i]));
        this.increment = where.build();
    }

    public CompletableFuture<AsyncResultSet> update(Collection<T> counters,
            Function<BatchStatementBuilder, BatchStatementBuilder> attributes) {
        return session.prepareAsync(increment).thenCompose(prepared -> {
            BatchStatementBuilder batch = BatchStatement.builder(DefaultBatchType.COUNTER);
            // A null property is left unset in the bound update rather than bound as null. An
            // empty collection still sends a batch with no statements.
            for (T counter : counters)
                batch.addStatement(helper.set(counter, prepared.boundStatementBuilder(), NullSavingStrategy.DO_NOT_SET, false).build());
            // The caller's function sees the builder last, so options it sets, such as consistency
            // or timeout, apply to the whole batch.
            return session.executeAsync(attributes.apply(batch).build());
        }).toCompletableFuture();
    }
}
