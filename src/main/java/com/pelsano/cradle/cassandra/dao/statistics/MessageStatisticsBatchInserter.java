package com.pelsano.cradle.cassandra.dao.statistics;

import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.api.mapper.entity.EntityHelper;

/**
 * Adds message counters to the stored ones, all in one counter batch.
 */
public class MessageStatisticsBatchInserter extends CounterBatchInserter<MessageStatisticsEntity> {
    public MessageStatisticsBatchInserter(MapperContext context, EntityHelper<MessageStatisticsEntity> helper) {
        super(context, helper, "book", "page", "session_alias", "direction", "frame_type", "frame_start");
    }
}
