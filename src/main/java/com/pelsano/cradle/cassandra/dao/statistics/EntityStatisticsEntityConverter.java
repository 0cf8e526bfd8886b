package com.pelsano.cradle.cassandra.dao.statistics;

import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.pelsano.cradle.cassandra.EntityConverter;

/**
 * Turns a Row into a EntityStatisticsEntity.
 */
@Dao
public interface EntityStatisticsEntityConverter extends EntityConverter<EntityStatisticsEntity> {
}
