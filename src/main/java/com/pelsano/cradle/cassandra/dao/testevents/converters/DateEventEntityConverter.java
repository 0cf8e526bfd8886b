/*
 * Declares a Cassandra mapper DAO that turns query rows into DateEventEntity objects through
 * EntityConverter.
 */
package com.pelsano.cradle.cassandra.dao.testevents.converters;

import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.pelsano.cradle.cassandra.dao.EntityConverter;
import com.pelsano.cradle.cassandra.dao.testevents.DateEventEntity;

@Dao
public interface DateEventEntityConverter extends EntityConverter<DateEventEntity> {
}
