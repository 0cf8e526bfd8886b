package com.pelsano.cradle.cassandra.retries;

import com.datastax.oss.driver.api.core.CqlSession;
import com.datastax.oss.driver.api.core.MappedAsyncPagingIterable;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.core.cql.Statement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * Runs selects, trying a failed one again up to {@link #TRIES} times in all.
 */
public class SelectQueryExecutor {
    private static final Logger LOG = LoggerFactory.getLogger(SelectQueryExecutor.class);
    public static final int TRIES = 3;

    private final CqlSession session;

    public SelectQueryExecutor(CqlSession session) {
        this.session = session;
    }

    /**
     * Completes with the rows mapped by {@code mapper}, or fails with the last error and {@code queryInfo} in
     * the message once every try has failed.
     */
    public <T> CompletableFuture<MappedAsyncPagingIterable<T>> executeMappedSelect(Statement<?> statement,
            Function<Row, T> mapper, String queryInfo) {
        CompletableFuture<MappedAsyncPagingIterable<T>> result = new CompletableFuture<>();
        execute(statement, mapper, queryInfo, 1, result);
        return result;
    }

    private <T> void execute(Statement<?> statement, Function<Row, T> mapper, String queryInfo, int tryNo,
            CompletableFuture<MappedAsyncPagingIterable<T>> result) {
        session.executeAsync(statement).whenComplete((rs, error) -> {
            if (error == null)
                result.complete(rs.map(mapper));
            else if (tryNo < TRIES) {
                LOG.warn("{}: try {} of {} failed, trying again", queryInfo, tryNo, TRIES, error);
                execute(statement, mapper, queryInfo, tryNo + 1, result);
            } else
                result.completeExceptionally(new IllegalStateException(
                        queryInfo + ": select failed after " + TRIES + " tries", error));
        });
    }
}
