/*
 * Mapper DAO on its table with no queries declared.
 */
package com.pelsano.cradle.cassandra.dao.testevents;

import com.datastax.oss.driver.api.mapper.annotations.Dao;

@Dao
public interface EventBatchMaxDurationOperator {
}
