/*
 * Implements TestEventMetadataConverter by passing each Cassandra row to a
 * TestEventMetadataEntityHelper__MapperGenerated, which builds the TestEventMetadataEntity. Only
 * initAsync creates instances. It builds the helper from the MapperContext, may validate the
 * entity against the table schema, and completes a future that holds the converter. init is the
 * blocking form of that path. The helper is the only per-instance state, and every convert call
 * shares it.
 */
package com.pelsano.cradle.cassandra.dao.testevents.converters;

import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.internal.core.util.concurrent.BlockingOperation;
import com.datastax.oss.driver.internal.core.util.concurrent.CompletableFutures;
import com.datastax.oss.driver.internal.mapper.DaoBase;
import com.pelsano.cradle.cassandra.dao.testevents.TestEventMetadataEntity;
import com.pelsano.cradle.cassandra.dao.testevents.TestEventMetadataEntityHelper__MapperGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DaoImplementation will implement TestEventMetadataConverter all required methods
 */
public class TestEventMetadataConverterImpl__MapperGenerated extends DaoBase implements TestEventMetadataConverter {

    private static final Logger LOG = LoggerFactory.getLogger(TestEventMetadataConverterImpl__MapperGenerated.class);
    private final TestEventMetadataEntityHelper__MapperGenerated testEventMetadataEntityHelper;

    /**
     * Private, so that only initAsync creates instances, after the helper exists and any
     * validation has passed.
     */
    private TestEventMetadataConverterImpl__MapperGenerated(MapperContext context, TestEventMetadataEntityHelper__MapperGenerated testEventMetadataEntityHelper) {
        super(context);
        this.testEventMetadataEntityHelper = testEventMetadataEntityHelper;
    }

    @Override
    public TestEventMetadataEntity convert(Row row) {
        // The false argument turns off leniency in the driver's entity helper, so a row without a
        // column the entity maps makes the conversion fail instead of leaving the field unset.
        return testEventMetadataEntityHelper.get(row, false);
    }

    public static CompletableFuture<TestEventMetadataConverter> initAsync(MapperContext context) {
        LOG.debug(
                "[{}] Initializing new instance for keyspace = {} and table = {}",
                context.getSession().getName(),
                context.getKeyspaceId(),
                context.getTableId());
        try {
            TestEventMetadataEntityHelper__MapperGenerated testEventMetadataEntityHelper = new TestEventMetadataEntityHelper__MapperGenerated(context);
            // Validation runs only when the mapper's custom state holds true for this key;
            // anything the check throws lands in the catch below.
            if ((Boolean) context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
                testEventMetadataEntityHelper.validateEntityFields();
            } 

            // This converter prepares no statements, so the list stays empty and allSuccessful has
            // no stage to wait on before the instance is built.
            List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
            return CompletableFutures.allSuccessful(prepareStages)
                    .thenApply(v -> (TestEventMetadataConverter) new TestEventMetadataConverterImpl__MapperGenerated(context, testEventMetadataEntityHelper))
                    .toCompletableFuture();
        } catch (Throwable t) {
            // Errors thrown during setup, such as from helper construction or validation, are
            // returned as a failed future instead of escaping the method.
            return CompletableFutures.failedFuture(t);
        }
    }

    public static TestEventMetadataConverter init(MapperContext context) {
        // Throws when called on a driver I/O thread, where blocking could stall the driver.
        // getUninterruptibly then waits for initAsync and rethrows its failure, if any.
        BlockingOperation.checkNotDriverThread();
        return CompletableFutures.getUninterruptibly(initAsync(context));
    }
}
