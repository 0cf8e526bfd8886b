/*
 * Declares a mapper DAO that turns a Cassandra row into a DetailedMessageBatchEntity through the
 * inherited converter contract.
 */
package com.pelsano.cradle.cassandra.dao.messages.converters;

import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.pelsano.cradle.cassandra.dao.EntityConverter;
import com.pelsano.cradle.cassandra.dao.messages.DetailedMessageBatchEntity;

@Dao
public interface DetailedMessageBatchConverter extends EntityConverter<DetailedMessageBatchEntity> {
}
