/*
 * Implements DateEventEntityConverter by passing each Cassandra row to a
 * DateEventEntityHelper__MapperGenerated, which builds the DateEventEntity. Instances are created
 * only inside initAsync. That method builds the helper from the MapperContext, may check the
 * entity against the table schema, and returns a future that holds the converter. init runs the
 * same path and blocks until it finishes. The helper is the only instance state, and every convert
 * call shares it.
 */
package com.pelsano.cradle.cassandra.dao.testevents.converters;

import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.internal.core.util.concurrent.BlockingOperation;
import com.datastax.oss.driver.internal.core.util.concurrent.CompletableFutures;
import com.datastax.oss.driver.internal.mapper.DaoBase;
import com.pelsano.cradle.cassandra.dao.testevents.DateEventEntity;
import com.pelsano.cradle.cassandra.dao.testevents.DateEventEntityHelper__MapperGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DaoImplementation will implement DateEventEntityConverter all required methods
 */
public class DateEventEntityConverterImpl__MapperGenerated extends DaoBase implements DateEventEntityConverter {

    private static final Logger LOG = LoggerFactory.getLogger(DateEventEntityConverterImpl__MapperGenerated.class);
    private final DateEventEntityHelper__MapperGenerated dateEventEntityHelper;

    /**
     * Private, so a converter cannot exist until initAsync has built its helper and finished any
     * schema check.
     */
    private DateEventEntityConverterImpl__MapperGenerated(MapperContext context, DateEventEntityHelper__MapperGenerated dateEventEntityHelper) {
        super(context);
        this.dateEventEntityHelper = dateEventEntityHelper;
    }

    @Override
    public DateEventEntity convert(Row row) {
        // The false argument turns off leniency in the driver's entity helper, so the read fails
        // if a column the entity maps is missing from the row.
        return dateEventEntityHelper.get(row, false);
    }

    public static CompletableFuture<DateEventEntityConverter> initAsync(MapperContext context) {
        LOG.debug(
                "[{}] Initializing new instance for keyspace = {} and table = {}",
                context.getSession().getName(),
                context.getKeyspaceId(),
                context.getTableId());
        try {
            DateEventEntityHelper__MapperGenerated dateEventEntityHelper = new DateEventEntityHelper__MapperGenerated(context);
            // The schema check runs only when the mapper's custom state sets this flag to true;
            // anything it throws ends up in the catch below.
            if ((Boolean) context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
                dateEventEntityHelper.validateEntityFields();
            } 

            // No statements are prepared here, so this list stays empty and allSuccessful has
            // nothing to wait on before the converter is built.
            List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
            return CompletableFutures.allSuccessful(prepareStages)
                    .thenApply(v -> (DateEventEntityConverter) new DateEventEntityConverterImpl__MapperGenerated(context, dateEventEntityHelper))
                    .toCompletableFuture();
        } catch (Throwable t) {
            // Turns failures raised during setup into a failed future, so callers see errors in
            // one form only.
            return CompletableFutures.failedFuture(t);
        }
    }

    public static DateEventEntityConverter init(MapperContext context) {
        // Blocking on a driver thread could stall the driver's own I/O, so this throws when called
        // on one; getUninterruptibly then waits and rethrows any setup failure.
        BlockingOperation.checkNotDriverThread();
        return CompletableFutures.getUninterruptibly(initAsync(context));
    }
}
