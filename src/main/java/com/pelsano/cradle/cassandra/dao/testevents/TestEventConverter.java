/*
 * Maps a Cassandra driver row to a test event entity through the object mapper.
 */
package com.pelsano.cradle.cassandra.dao.testevents;

import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.datastax.oss.driver.api.mapper.annotations.GetEntity;

/**
 * Produce {@link TestEventEntity} from a given row.
 */
@Dao
public interface TestEventConverter {
    /**
     * Generated code reads the row's columns into the entity's properties.
     */
    @GetEntity
    TestEventEntity asTestEventEntity(Row row);
}
