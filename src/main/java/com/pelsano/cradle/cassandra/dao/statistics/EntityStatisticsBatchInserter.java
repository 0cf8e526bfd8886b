package com.pelsano.cradle.cassandra.dao.statistics;

import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.api.mapper.entity.EntityHelper;

/**
 * Adds entity counters to the stored ones, all in one counter batch.
 */
public class EntityStatisticsBatchInserter extends CounterBatchInserter<EntityStatisticsEntity> {
    public EntityStatisticsBatchInserter(MapperContext context, EntityHelper<EntityStatisticsEntity> helper) {
        super(context, helper, "book", "page", "entity_type", "frame_type", "frame_start");
    }
}
