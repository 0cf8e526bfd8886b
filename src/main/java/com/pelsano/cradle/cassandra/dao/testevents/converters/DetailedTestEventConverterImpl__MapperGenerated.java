/*
 * Implements DetailedTestEventConverter by passing each Cassandra row to a
 * DetailedTestEventEntityHelper__MapperGenerated, which builds the DetailedTestEventEntity.
 * Instances are created only inside initAsync. That method builds the helper from the
 * MapperContext, may validate the entity against the table schema, and completes a future that
 * holds the converter. init is the blocking form of the same path. The helper is the only
 * per-instance state, and every convert call shares it.
 */
package com.pelsano.cradle.cassandra.dao.testevents.converters;

import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.internal.core.util.concurrent.BlockingOperation;
import com.datastax.oss.driver.internal.core.util.concurrent.CompletableFutures;
import com.datastax.oss.driver.internal.mapper.DaoBase;
import com.pelsano.cradle.cassandra.dao.testevents.DetailedTestEventEntity;
import com.pelsano.cradle.cassandra.dao.testevents.DetailedTestEventEntityHelper__MapperGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DaoImplementation will implement DetailedTestEventConverter all required methods
 */
public class DetailedTestEventConverterImpl__MapperGenerated extends DaoBase implements DetailedTestEventConverter {

    private static final Logger LOG = LoggerFactory.getLogger(DetailedTestEventConverterImpl__MapperGenerated.class);
    private final DetailedTestEventEntityHelper__MapperGenerated detailedTestEventEntityHelper;

    /**
     * Private, so that only initAsync builds instances, and only after it has created the helper
     * and run any validation.
     */
    private DetailedTestEventConverterImpl__MapperGenerated(MapperContext context, DetailedTestEventEntityHelper__MapperGenerated detailedTestEventEntityHelper) {
        super(context);
        this.detailedTestEventEntityHelper = detailedTestEventEntityHelper;
    }

    @Override
    public DetailedTestEventEntity convert(Row row) {
        // The false argument turns off leniency in the driver's entity helper, so a row that lacks
        // a column the entity maps causes a failure instead of being skipped.
        return detailedTestEventEntityHelper.get(row, false);
    }

    public static CompletableFuture<DetailedTestEventConverter> initAsync(MapperContext context) {
        LOG.debug(
                "[{}] Initializing new instance for keyspace = {} and table = {}",
                context.getSession().getName(),
                context.getKeyspaceId(),
                context.getTableId());
        try {
            DetailedTestEventEntityHelper__MapperGenerated detailedTestEventEntityHelper = new DetailedTestEventEntityHelper__MapperGenerated(context);
            // Validation runs only when the custom state holds true under this key; anything the
            // check throws goes to the catch below.
            if ((Boolean) context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
                detailedTestEventEntityHelper.validateEntityFields();
            } 

            // This converter prepares no statements, so the list is empty and allSuccessful has
            // nothing to wait for before the instance is created.
            List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
            return CompletableFutures.allSuccessful(prepareStages)
                    .thenApply(v -> (DetailedTestEventConverter) new DetailedTestEventConverterImpl__MapperGenerated(context, detailedTestEventEntityHelper))
                    .toCompletableFuture();
        } catch (Throwable t) {
            // Setup errors, such as a failed helper construction or a failed validation, come back
            // as a failed future instead of being thrown to the caller.
            return CompletableFutures.failedFuture(t);
        }
    }

    public static DetailedTestEventConverter init(MapperContext context) {
        // Throws if called on a driver I/O thread, where blocking could stall the driver.
        // getUninterruptibly then waits for initAsync and rethrows its failure, if any.
        BlockingOperation.checkNotDriverThread();
        return CompletableFutures.getUninterruptibly(initAsync(context));
    }
}
