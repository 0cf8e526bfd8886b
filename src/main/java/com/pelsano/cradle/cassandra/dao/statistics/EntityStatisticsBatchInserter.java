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

import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import static com.datastax.oss.driver.api.querybuilder.QueryBuilder.bindMarker;

/**
 * Adds entity counters to the stored ones: UPDATE ... SET x = x + :x, all in one counter batch.
 */
public class EntityStatisticsBatchInserter {
    private final CqlSession session;
    private final EntityHelper<EntityStatisticsEntity> helper;
    private final SimpleStatement increment;

    public EntityStatisticsBatchInserter(MapperContext context, EntityHelper<EntityStatisticsEntity> helper) {
        this.session = context.getSession();
        this.helper = helper;
        this.increment = QueryBuilder.update(helper.getKeyspaceId(), helper.getTableId())
                .increment("entity_count", bindMarker("entity_count"))
                .increment("entity_size", bindMarker("entity_size"))
                .whereColumn("book").isEqualTo(bindMarker("book"))
                .whereColumn("page").isEqualTo(bindMarker("page"))
                .whereColumn("entity_type").isEqualTo(bindMarker("entity_type"))
                .whereColumn("frame_type").isEqualTo(bindMarker("frame_type"))
                .whereColumn("frame_start").isEqualTo(bindMarker("frame_start"))
                .build();
    }

    public CompletableFuture<AsyncResultSet> update(Collection<EntityStatisticsEntity> counters,
            Function<BatchStatementBuilder, BatchStatementBuilder> attributes) {
        return session.prepareAsync(increment).thenCompose(prepared -> {
            BatchStatementBuilder batch = BatchStatement.builder(DefaultBatchType.COUNTER);
            for (EntityStatisticsEntity counter : counters)
                batch.addStatement(helper.set(counter, prepared.boundStatementBuilder(), NullSavingStrategy.DO_NOT_SET, false).build());
            return session.executeAsync(attributes.apply(batch).build());
        }).toCompletableFuture();
    }
}
