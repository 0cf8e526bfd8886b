package com.pelsano.cradle.cassandra.dao.intervals.converters;

import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.pelsano.cradle.cassandra.EntityConverter;
import com.pelsano.cradle.cassandra.dao.intervals.IntervalEntity;

/**
 * Turns a fetched row into an IntervalEntity.
 */
@Dao
public interface IntervalEntityConverter extends EntityConverter<IntervalEntity> {
}
