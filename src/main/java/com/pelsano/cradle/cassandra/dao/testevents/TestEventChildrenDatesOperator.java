/*
 * Declares an asynchronous DAO that writes child date records for test events and reads back the
 * start dates stored for one instance and parent.
 */
package com.pelsano.cradle.cassandra.dao.testevents;

import com.datastax.oss.driver.api.core.MappedAsyncPagingIterable;
import com.datastax.oss.driver.api.core.cql.BoundStatementBuilder;
import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.datastax.oss.driver.api.mapper.annotations.Insert;
import com.datastax.oss.driver.api.mapper.annotations.Query;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

@Dao
public interface TestEventChildrenDatesOperator {

    /**
     * Writes the entity as a full row; attrs can adjust the bound statement before the entity's
     * values are set.
     */
    @Insert
    CompletableFuture<Void> writeTestEventDate(ChildrenDatesEventEntity entity, Function<BoundStatementBuilder, BoundStatementBuilder> attrs);

    /**
     * Returns only start_date from the rows that match one instanceId and parentId; mapping can
     * adjust the statement before the keys are bound.
     */
    @Query("SELECT start_date FROM ${qualifiedTableId} WHERE instance_id=:instanceId AND parent_id=:parentId")
    CompletableFuture<MappedAsyncPagingIterable<DateEventEntity>> get(UUID instanceId, String parentId, Function<BoundStatementBuilder, BoundStatementBuilder> mapping);
}
