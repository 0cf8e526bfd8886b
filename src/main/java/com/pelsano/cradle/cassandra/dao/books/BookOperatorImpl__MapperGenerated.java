/*
 * Implements the book access contract over three Cassandra prepared statements: a full-table
 * select, a select by name and a conditional insert. initAsync prepares all three concurrently and
 * builds an instance only when every prepare succeeds, while init blocks on that result. Each
 * operation takes a builder from its prepared statement, lets the caller's function adjust it,
 * binds its values and runs it through DaoBase helpers, with rows mapped to BookEntity by the
 * shared entity helper. Once built, an instance's fields do not change, so calls share no per-call
 * state.
 */
package com.pelsano.cradle.cassandra.dao.books;

import com.datastax.oss.driver.api.core.PagingIterable;
import com.datastax.oss.driver.api.core.cql.BoundStatement;
import com.datastax.oss.driver.api.core.cql.BoundStatementBuilder;
import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.ResultSet;
import com.datastax.oss.driver.api.core.cql.SimpleStatement;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.api.mapper.entity.saving.NullSavingStrategy;
import com.datastax.oss.driver.internal.core.util.concurrent.BlockingOperation;
import com.datastax.oss.driver.internal.core.util.concurrent.CompletableFutures;
import com.datastax.oss.driver.internal.mapper.DaoBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BookOperatorImpl__MapperGenerated 
        extends DaoBase
        implements BookOperator {

    private static final Logger LOG = LoggerFactory.getLogger(BookOperatorImpl__MapperGenerated.class);
    /**
     * Maps between BookEntity and table rows and builds the three queries; every call on this
     * instance uses the same helper.
     */
    private final BookEntityHelper__MapperGenerated bookEntityHelper;
    /**
     * Prepared once in initAsync; each call takes a new builder from these, so calls do not share
     * binding state.
     */
    private final PreparedStatement getAllStatement;
    private final PreparedStatement getStatement;
    private final PreparedStatement writeStatement;

    /**
     * Private, so instances come only from initAsync after all three statements have been
     * prepared.
     */
    private BookOperatorImpl__MapperGenerated(MapperContext context, BookEntityHelper__MapperGenerated bookEntityHelper, PreparedStatement getAllStatement, PreparedStatement getStatement, PreparedStatement writeStatement) {
        super(context);
        this.bookEntityHelper = bookEntityHelper;
        this.getAllStatement = getAllStatement;
        this.getStatement = getStatement;
        this.writeStatement = writeStatement;
    }

    @Override
    public PagingIterable<BookEntity> getAll(Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
        BoundStatementBuilder boundStatementBuilder = this.getAllStatement.boundStatementBuilder();
        // The builder returned by the function is the one that gets built, so the function must
        // return a builder, not null.
        boundStatementBuilder = attributes.apply(boundStatementBuilder);
        BoundStatement boundStatement = boundStatementBuilder.build();
        // Rows are fetched page by page as the iterable is consumed, each converted to a
        // BookEntity by the helper.
        return executeAndMapToEntityIterable(boundStatement, bookEntityHelper);
    }

    @Override
    public BookEntity get(String name, Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
        BoundStatementBuilder boundStatementBuilder = this.getStatement.boundStatementBuilder();
        boundStatementBuilder = attributes.apply(boundStatementBuilder);
        // The name is bound after the caller's function runs, so any value the function gives the
        // name marker is replaced by this argument.
        boundStatementBuilder = boundStatementBuilder.set("name", name, String.class);
        BoundStatement boundStatement = boundStatementBuilder.build();
        // Returns the first matching row mapped to an entity, or null when no book has that name.
        return executeAndMapToSingleEntity(boundStatement, bookEntityHelper);
    }

    @Override
    public ResultSet write(BookEntity book, Function<BoundStatementBuilder, BoundStatementBuilder> attributes) {
        BoundStatementBuilder boundStatementBuilder = this.writeStatement.boundStatementBuilder();
        boundStatementBuilder = attributes.apply(boundStatementBuilder);
        // Binds the entity's fields after the caller's function runs; with DO_NOT_SET, null fields
        // stay unset instead of being written as nulls, so they leave no tombstones.
        bookEntityHelper.set(book, boundStatementBuilder, NullSavingStrategy.DO_NOT_SET, false);
        BoundStatement boundStatement = boundStatementBuilder.build();
        // The raw result is returned so the caller can check whether the insert was applied: with
        // IF NOT EXISTS an existing row is left unchanged.
        return execute(boundStatement);
    }

    public static CompletableFuture<BookOperator> initAsync(MapperContext context) {
        LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context.getKeyspaceId(), context.getTableId());
        // This call sits outside the try, so anything it throws reaches the caller directly
        // instead of arriving in the returned future.
        throwIfProtocolVersionV3(context);
        try {
            BookEntityHelper__MapperGenerated bookEntityHelper = new BookEntityHelper__MapperGenerated(context);
            // If the flag is missing, unboxing null throws, and the catch below turns that into a
            // failed future.
            if ((Boolean) context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
                bookEntityHelper.validateEntityFields();
            }
            List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
            // With zero key parts the select has no WHERE clause and reads the whole table.
            SimpleStatement getAllStatement_simple = bookEntityHelper.selectByPrimaryKeyParts(0).build();
            LOG.debug("[{}] Preparing query `{}` for method getAll(java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), getAllStatement_simple.getQuery());
            CompletionStage<PreparedStatement> getAllStatement = prepare(getAllStatement_simple, context);
            prepareStages.add(getAllStatement);
            // One key part adds a condition on the first primary key column, which get later binds
            // under the name marker.
            SimpleStatement getStatement_simple = bookEntityHelper.selectByPrimaryKeyParts(1).build();
            LOG.debug("[{}] Preparing query `{}` for method get(java.lang.String,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), getStatement_simple.getQuery());
            CompletionStage<PreparedStatement> getStatement = prepare(getStatement_simple, context);
            prepareStages.add(getStatement);
            SimpleStatement writeStatement_simple = bookEntityHelper.insert()
                    .ifNotExists()
                    .build();
            LOG.debug("[{}] Preparing query `{}` for method write(com.pelsano.cradle.cassandra.dao.books.BookEntity,java.util.function.Function<com.datastax.oss.driver.api.core.cql.BoundStatementBuilder,com.datastax.oss.driver.api.core.cql.BoundStatementBuilder>)", context.getSession().getName(), writeStatement_simple.getQuery());
            CompletionStage<PreparedStatement> writeStatement = prepare(writeStatement_simple, context);
            prepareStages.add(writeStatement);
            // The three prepares run concurrently and the instance is built only after all
            // succeed, so getCompleted reads finished futures; if any prepare fails, the returned
            // future fails.
            return CompletableFutures.allSuccessful(prepareStages)
                    .thenApply(v -> (BookOperator) new BookOperatorImpl__MapperGenerated(context, 
                            bookEntityHelper, CompletableFutures.getCompleted(getAllStatement), 
                            CompletableFutures.getCompleted(getStatement), 
                            CompletableFutures.getCompleted(writeStatement)))
                    .toCompletableFuture();
        } catch (Throwable throwable) {
            // Turns synchronous failures, such as errors from helper construction or schema
            // validation, into a failed future, so callers handle errors in one way.
            return CompletableFutures.failedFuture(throwable);
        }
    }

    public static BookOperator init(MapperContext context) {
        // Blocking on a driver I/O thread could stall the thread that must complete the future, so
        // the call is refused there.
        BlockingOperation.checkNotDriverThread();
        // Waits for initAsync to finish without responding to interrupts.
        return CompletableFutures.getUninterruptibly(initAsync(context));
    }
}
