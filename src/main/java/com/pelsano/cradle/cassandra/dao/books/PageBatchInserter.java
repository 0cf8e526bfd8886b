package com.pelsano.cradle.cassandra.dao.books;

import com.datastax.oss.driver.api.core.CqlSession;
import com.datastax.oss.driver.api.core.cql.BatchStatement;
import com.datastax.oss.driver.api.core.cql.BatchStatementBuilder;
import com.datastax.oss.driver.api.core.cql.BoundStatement;
import com.datastax.oss.driver.api.core.cql.DefaultBatchType;
import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.ResultSet;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.api.mapper.entity.EntityHelper;
import com.datastax.oss.driver.api.mapper.entity.saving.NullSavingStrategy;
import com.datastax.oss.driver.internal.mapper.DefaultMapperContext;

import java.util.Collection;
import java.util.function.Function;

/**
 * Writes pages together with their page-name rows, each call in one logged batch. It gets the context of
 * the pages DAO; the page names are in the same keyspace, in PageNameEntity's own table.
 * Updates save nulls as PageOperator.update and PageNameOperator.update do.
 */
public class PageBatchInserter {
    private final CqlSession session;
    private final PageEntityHelper__MapperGenerated pageHelper;
    private final PageNameEntityHelper__MapperGenerated pageNameHelper;
    private final PreparedStatement insertPage, updatePage, insertPageName, updatePageName;

    public PageBatchInserter(MapperContext context) {
        session = context.getSession();
        pageHelper = new PageEntityHelper__MapperGenerated(context);
        // No table id: the helper falls back to its entity's table
        pageNameHelper = new PageNameEntityHelper__MapperGenerated(((DefaultMapperContext) context).withDaoParameters(
                context.getKeyspaceId(), null, context.getExecutionProfileName(), context.getExecutionProfile()));
        insertPage = session.prepare(pageHelper.insert().asCql());
        updatePage = session.prepare(pageHelper.updateByPrimaryKey().asCql());
        insertPageName = session.prepare(pageNameHelper.insert().asCql());
        updatePageName = session.prepare(pageNameHelper.updateByPrimaryKey().asCql());
    }

    /** Writes the new pages and their names, and the last page (if not null) as given, e.g. with its end set. */
    public ResultSet addPages(Collection<PageEntity> pages, PageEntity lastPage,
                              Function<BatchStatementBuilder, BatchStatementBuilder> attributes) {
        BatchStatementBuilder batch = BatchStatement.builder(DefaultBatchType.LOGGED);
        for (PageEntity page : pages) {
            batch.addStatement(bind(insertPage, pageHelper, page, NullSavingStrategy.DO_NOT_SET));
            batch.addStatement(bind(insertPageName, pageNameHelper, nameOf(page), NullSavingStrategy.DO_NOT_SET));
        }
        if (lastPage != null)
            batch.addStatement(bind(updatePage, pageHelper, lastPage, NullSavingStrategy.SET_TO_NULL));
        return session.execute(attributes.apply(batch).build());
    }

    public ResultSet updatePageAndPageName(PageEntity entity,
                                           Function<BatchStatementBuilder, BatchStatementBuilder> attributes) {
        BatchStatementBuilder batch = BatchStatement.builder(DefaultBatchType.LOGGED)
                .addStatement(bind(updatePage, pageHelper, entity, NullSavingStrategy.SET_TO_NULL))
                .addStatement(bind(updatePageName, pageNameHelper, nameOf(entity), NullSavingStrategy.DO_NOT_SET));
        return session.execute(attributes.apply(batch).build());
    }

    private static PageNameEntity nameOf(PageEntity page) {
        return new PageNameEntity(page.getBook(), page.getName(), page.getStartDate(), page.getStartTime());
    }

    private static <T> BoundStatement bind(PreparedStatement statement, EntityHelper<T> helper, T entity,
                                           NullSavingStrategy nullSavingStrategy) {
        return helper.set(entity, statement.boundStatementBuilder(), nullSavingStrategy, false).build();
    }
}
