/*
 * Adds a filter's conditions to a Cassandra select query, then binds that filter's values into the
 * statement built from it.
 */
package com.pelsano.cradle.cassandra.dao;

import com.datastax.oss.driver.api.core.cql.BoundStatementBuilder;
import com.datastax.oss.driver.api.querybuilder.select.Select;

public interface CassandraFilter<T>
{
    Select addConditions(Select selectFrom);
    BoundStatementBuilder bindParameters(BoundStatementBuilder builder);
}
