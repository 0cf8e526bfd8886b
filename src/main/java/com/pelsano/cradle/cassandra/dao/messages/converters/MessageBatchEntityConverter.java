/*
 * Declares a mapper DAO that turns Cassandra rows into MessageBatchEntity objects through the
 * inherited EntityConverter contract.
 */
package com.pelsano.cradle.cassandra.dao.messages.converters;

import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.pelsano.cradle.cassandra.EntityConverter;
import com.pelsano.cradle.cassandra.dao.messages.MessageBatchEntity;

@Dao
public interface MessageBatchEntityConverter extends EntityConverter<MessageBatchEntity> {
}
