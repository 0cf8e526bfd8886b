/*
 * Declares a mapper DAO that turns Cassandra rows into PageGroupEntity objects through the
 * inherited EntityConverter contract.
 */
package com.pelsano.cradle.cassandra.dao.messages.converters;

import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.pelsano.cradle.cassandra.EntityConverter;
import com.pelsano.cradle.cassandra.dao.messages.PageGroupEntity;

@Dao
public interface PageGroupEntityConverter extends EntityConverter<PageGroupEntity> {
}
