/*
 * Mapper DAO interface tying EntityConverter to PageScopeEntity, so its implementation can build
 * that entity from a driver Row.
 */
package com.pelsano.cradle.cassandra.dao.testevents.converters;

import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.pelsano.cradle.cassandra.EntityConverter;
import com.pelsano.cradle.cassandra.dao.testevents.PageScopeEntity;

@Dao
public interface PageScopeEntityConverter extends EntityConverter<PageScopeEntity> {
}
