/*
 * Implements TestEventConverter by passing each Cassandra row to a
 * TestEventEntityHelper__MapperGenerated, which builds the TestEventEntity. Only initAsync creates
 * instances. It builds the helper from the MapperContext, may check the entity against the table
 * schema, and completes a future that holds the converter. init blocks on that same future. The
 * helper is the only instance state, and every convert call shares it.
 */
package com.pelsano.cradle.cassandra.dao.testevents.converters;

import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.internal.core.util.concurrent.BlockingOperation;
import com.datastax.oss.driver.internal.core.util.concurrent.CompletableFutures;
import com.datastax.oss.driver.internal.mapper.DaoBase;
import com.pelsano.cradle.cassandra.dao.testevents.TestEventEntity;
import com.pelsano.cradle.cassandra.dao.testevents.TestEventEntityHelper__MapperGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DaoImplementation will implement TestEventConverter all required methods
 */
public class TestEventConverterImpl__MapperGenerated extends DaoBase implements TestEventConverter {

    private static final Logger LOG = LoggerFactory.getLogger(TestEventConverterImpl__MapperGenerated.class);
    private final TestEventEntityHelper__MapperGenerated testEventEntityHelper;

    /**
     * Private, so a converter exists only after initAsync has built its helper and passed any
     * schema check.
     */
    private TestEventConverterImpl__MapperGenerated(MapperContext context, TestEventEntityHelper__MapperGenerated testEventEntityHelper) {
        super(context);
        this.testEventEntityHelper = testEventEntityHelper;
    }

    @Override
    public TestEventEntity convert(Row row) {
        // false turns off leniency in the driver's entity helper, so a mapped column that is
        // missing from the row makes the read fail.
        return testEventEntityHelper.get(row, false);
    }

    public static CompletableFuture<TestEventConverter> initAsync(MapperContext context) {
        LOG.debug(
                "[{}] Initializing new instance for keyspace = {} and table = {}",
                context.getSession().getName(),
                context.getKeyspaceId(),
                context.getTableId());
        try {
            TestEventEntityHelper__MapperGenerated testEventEntityHelper = new TestEventEntityHelper__MapperGenerated(context);
            // The schema check runs only when this custom-state flag is true; anything it throws
            // is caught below.
            if ((Boolean) context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
                testEventEntityHelper.validateEntityFields();
            } 

            // No statements are prepared, so the list is empty and allSuccessful has nothing to
            // wait on before the instance is built.
            List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
            return CompletableFutures.allSuccessful(prepareStages)
                    .thenApply(v -> (TestEventConverter) new TestEventConverterImpl__MapperGenerated(context, testEventEntityHelper))
                    .toCompletableFuture();
        } catch (Throwable t) {
            // Any setup failure is returned as a failed future, so callers handle errors in one
            // place.
            return CompletableFutures.failedFuture(t);
        }
    }

    public static TestEventConverter init(MapperContext context) {
        // Refuses to run on a driver I/O thread, because blocking there could stall the driver. It
        // then waits without interruption and rethrows any failure from initAsync.
        BlockingOperation.checkNotDriverThread();
        return CompletableFutures.getUninterruptibly(initAsync(context));
    }
}
