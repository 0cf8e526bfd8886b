package com.pelsano.cradle.cassandra;

import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.mapper.annotations.GetEntity;

/**
 * Parent of the row converters: each maps an already fetched row onto its entity.
 */
public interface EntityConverter<T> {
    @GetEntity
    T getEntity(Row row);
}
