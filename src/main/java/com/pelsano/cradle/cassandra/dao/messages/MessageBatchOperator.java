package com.pelsano.cradle.cassandra.dao.messages;

import com.datastax.oss.driver.api.mapper.annotations.Dao;

/**
 * Declares no queries: the mapper hands it out initialised on its table.
 */
@Dao
public interface MessageBatchOperator {
}
