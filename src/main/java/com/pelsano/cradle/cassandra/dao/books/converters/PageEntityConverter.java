/*
 * Mapper DAO contract that turns a Cassandra result row into a PageEntity through the inherited
 * getEntity method.
 */
package com.pelsano.cradle.cassandra.dao.books.converters;

import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.pelsano.cradle.cassandra.EntityConverter;
import com.pelsano.cradle.cassandra.dao.books.PageEntity;

@Dao
public interface PageEntityConverter extends EntityConverter<PageEntity> {
}
