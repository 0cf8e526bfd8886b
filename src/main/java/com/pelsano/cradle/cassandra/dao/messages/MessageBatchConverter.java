/*
 * Maps a Cassandra driver row to a message batch entity through the object mapper.
 */
package com.pelsano.cradle.cassandra.dao.messages;

import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.datastax.oss.driver.api.mapper.annotations.GetEntity;

/**
 * Produce {@link MessageBatchEntity} from a given row.
 */
@Dao
public interface MessageBatchConverter {
    /**
     * Generated code reads the row's columns into the entity's properties.
     */
    @GetEntity
    MessageBatchEntity asMessageBatchEntity(Row row);
}
