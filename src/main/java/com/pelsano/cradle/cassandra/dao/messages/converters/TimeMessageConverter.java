/*
 * Declares a mapper DAO that turns a Cassandra row into a TimeMessageEntity through the inherited
 * converter contract.
 */
package com.pelsano.cradle.cassandra.dao.messages.converters;

import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.pelsano.cradle.cassandra.dao.EntityConverter;
import com.pelsano.cradle.cassandra.dao.messages.TimeMessageEntity;

@Dao
public interface TimeMessageConverter extends EntityConverter<TimeMessageEntity> {
}
