/*
 * Declares a Cassandra mapper DAO that converts query rows into TestEventEntity objects through
 * EntityConverter.
 */
package com.pelsano.cradle.cassandra.dao.testevents.converters;

import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.pelsano.cradle.cassandra.dao.EntityConverter;
import com.pelsano.cradle.cassandra.dao.testevents.TestEventEntity;

@Dao
public interface TestEventConverter extends EntityConverter<TestEventEntity> {
}
