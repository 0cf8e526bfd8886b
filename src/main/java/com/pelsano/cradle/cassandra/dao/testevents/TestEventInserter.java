/*
 * Writes one test event through a statement prepared once per instance. The constructor starts
 * preparing the mapper's insert, and each insert call waits on that preparation, binds the event
 * and runs it asynchronously. If preparation fails, every later insert fails with that error.
 */
package com.pelsano.cradle.cassandra.dao.testevents;

import com.datastax.oss.driver.api.core.CqlSession;
import com.datastax.oss.driver.api.core.cql.AsyncResultSet;
import com.datastax.oss.driver.api.core.cql.BoundStatementBuilder;
import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.api.mapper.entity.saving.NullSavingStrategy;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

/**
 * Writes a test event with every column it has; null columns are left unset.
 */
public class TestEventInserter {
    private final CqlSession session;
    private final TestEventEntityHelper__MapperGenerated helper;
    private final CompletionStage<PreparedStatement> insert;

    public TestEventInserter(MapperContext context, TestEventEntityHelper__MapperGenerated helper) {
        this.session = context.getSession();
        this.helper = helper;
        // Prepared asynchronously and kept as a stage, so construction does not block and all
        // inserts share one prepared statement.
        this.insert = session.prepareAsync(helper.insert().build());
    }

    public CompletableFuture<AsyncResultSet> insert(TestEventEntity testEvent,
                                                    Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
        return insert.thenCompose(prepared -> {
            // The caller's attributes go on the fresh builder first. The entity's fields are then
            // bound into that same builder, which is built and executed on the session.
            BoundStatementBuilder builder = attributes.apply(prepared.boundStatementBuilder());
            return session.executeAsync(helper.set(testEvent, builder, NullSavingStrategy.DO_NOT_SET, false).build());
        }).toCompletableFuture();
    }
}
