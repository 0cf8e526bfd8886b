/*
 * Declares the driver's object mapper, and the DataStax mapper processor generates the
 * implementation behind the builder named in the Javadoc. Operator factories take a keyspace and a
 * table name. The mapper uses these in place of each entity's own @CqlName table and for
 * ${qualifiedTableId} in the operators' @Query strings, so one operator type can serve differently
 * named tables. Converter factories take no arguments, because a converter only reads a row the
 * caller has already fetched and never issues a statement. Calling a factory builds its operator,
 * and building one prepares the operator's statements against the session.
 */
package com.pelsano.cradle.cassandra.dao;

import com.pelsano.cradle.cassandra.dao.books.BookOperator;
import com.pelsano.cradle.cassandra.dao.books.PageNameOperator;
import com.pelsano.cradle.cassandra.dao.books.PageOperator;
import com.pelsano.cradle.cassandra.dao.books.converters.PageEntityConverter;
import com.pelsano.cradle.cassandra.dao.intervals.IntervalOperator;
import com.pelsano.cradle.cassandra.dao.intervals.converters.IntervalEntityConverter;
import com.pelsano.cradle.cassandra.dao.messages.GroupedMessageBatchOperator;
import com.pelsano.cradle.cassandra.dao.messages.GroupsOperator;
import com.pelsano.cradle.cassandra.dao.messages.MessageBatchOperator;
import com.pelsano.cradle.cassandra.dao.messages.PageGroupsOperator;
import com.pelsano.cradle.cassandra.dao.messages.PageSessionsOperator;
import com.pelsano.cradle.cassandra.dao.messages.SessionsOperator;
import com.pelsano.cradle.cassandra.dao.messages.converters.GroupEntityConverter;
import com.pelsano.cradle.cassandra.dao.messages.converters.GroupedMessageBatchEntityConverter;
import com.pelsano.cradle.cassandra.dao.messages.converters.MessageBatchEntityConverter;
import com.pelsano.cradle.cassandra.dao.messages.converters.PageGroupEntityConverter;
import com.pelsano.cradle.cassandra.dao.messages.converters.PageSessionEntityConverter;
import com.pelsano.cradle.cassandra.dao.messages.converters.SessionEntityConverter;
import com.pelsano.cradle.cassandra.dao.statistics.EntityStatisticsEntityConverter;
import com.pelsano.cradle.cassandra.dao.statistics.EntityStatisticsOperator;
import com.pelsano.cradle.cassandra.dao.statistics.MessageStatisticsEntityConverter;
import com.pelsano.cradle.cassandra.dao.statistics.MessageStatisticsOperator;
import com.pelsano.cradle.cassandra.dao.statistics.SessionStatisticsEntityConverter;
import com.pelsano.cradle.cassandra.dao.statistics.SessionStatisticsOperator;
import com.pelsano.cradle.cassandra.dao.testevents.EventBatchMaxDurationOperator;
import com.pelsano.cradle.cassandra.dao.testevents.PageScopesOperator;
import com.pelsano.cradle.cassandra.dao.testevents.ScopeOperator;
import com.pelsano.cradle.cassandra.dao.testevents.TestEventOperator;
import com.pelsano.cradle.cassandra.dao.testevents.converters.PageScopeEntityConverter;
import com.pelsano.cradle.cassandra.dao.testevents.converters.ScopeEntityConverter;
import com.pelsano.cradle.cassandra.dao.testevents.converters.TestEventEntityConverter;
import com.datastax.oss.driver.api.mapper.annotations.DaoFactory;
import com.datastax.oss.driver.api.mapper.annotations.DaoKeyspace;
import com.datastax.oss.driver.api.mapper.annotations.DaoTable;
import com.datastax.oss.driver.api.mapper.annotations.Mapper;

/**
 * Entry point of the library: {@code new CassandraDataMapperBuilder(session).build()} gives an instance.
 * Each factory hands out an operator bound to the given keyspace and table; each getter a row converter.
 */
@Mapper
public interface CassandraDataMapper {
    /**
     * booksTable takes the place of BookEntity's default "books" table in every statement of the
     * returned operator.
     */
    @DaoFactory
    BookOperator cradleBookOperator(@DaoKeyspace String keyspace, @DaoTable String booksTable);

    /**
     * Creating this operator also constructs PageBatchInserter with the operator's context, which
     * prepares four more statements. Its page-name statements target the page_names table of the
     * same keyspace, not pagesTableName.
     */
    @DaoFactory
    PageOperator pageOperator(@DaoKeyspace String keyspace, @DaoTable String pagesTableName);

    @DaoFactory
    PageNameOperator pageNameOperator(@DaoKeyspace String keyspace, @DaoTable String pageNamesTable);

    @DaoFactory
    SessionsOperator sessionsOperator(@DaoKeyspace String keyspace, @DaoTable String sessionsTable);

    @DaoFactory
    ScopeOperator scopeOperator(@DaoKeyspace String keyspace, @DaoTable String scopesTable);

    @DaoFactory
    MessageBatchOperator messageBatchOperator(@DaoKeyspace String keyspace, @DaoTable String messagesTable);

    @DaoFactory
    GroupedMessageBatchOperator groupedMessageBatchOperator(@DaoKeyspace String keyspace, @DaoTable String groupedMessagesTable);

    @DaoFactory
    PageSessionsOperator pageSessionsOperator(@DaoKeyspace String keyspace, @DaoTable String pageSessionsTable);

    @DaoFactory
    TestEventOperator testEventOperator(@DaoKeyspace String keyspace, @DaoTable String testEventsTable);

    @DaoFactory
    PageScopesOperator pageScopesOperator(@DaoKeyspace String keyspace, @DaoTable String pageScopesTable);

    @DaoFactory
    PageGroupsOperator pageGroupsOperator(@DaoKeyspace String keyspace, @DaoTable String pageGroupsTable);

    @DaoFactory
    GroupsOperator groupsOperator(@DaoKeyspace String keyspace, @DaoTable String groupsTable);

    /**
     * intervalsTable is the table on which IntervalOperator's conditional updates run as
     * lightweight transactions.
     */
    @DaoFactory
    IntervalOperator intervalOperator(@DaoKeyspace String keyspace, @DaoTable String intervalsTable);

    /**
     * Each of the four statistics factories takes its own table name, so the caller decides which
     * table each operator reads and writes.
     */
    @DaoFactory
    MessageStatisticsOperator messageStatisticsOperator(@DaoKeyspace String keyspace, @DaoTable String statisticsTable);

    @DaoFactory
    EntityStatisticsOperator entityStatisticsOperator(@DaoKeyspace String keyspace, @DaoTable String statisticsTable);

    @DaoFactory
    SessionStatisticsOperator sessionStatisticsOperator(@DaoKeyspace String keyspace, @DaoTable String statisticsTable);

    @DaoFactory
    EventBatchMaxDurationOperator eventBatchMaxDurationOperator(@DaoKeyspace String keyspace, @DaoTable String statisticsTable);

    /**
     * The converters carry no keyspace or table: they map columns by name from whatever row is
     * passed to getEntity.
     */
    @DaoFactory
    SessionEntityConverter sessionEntityConverter();

    @DaoFactory
    ScopeEntityConverter scopeEntityConverter();

    @DaoFactory
    MessageBatchEntityConverter messageBatchEntityConverter();

    @DaoFactory
    GroupedMessageBatchEntityConverter groupedMessageBatchEntityConverter();

    @DaoFactory
    TestEventEntityConverter testEventEntityConverter();

    @DaoFactory
    PageScopeEntityConverter pageScopeEntityConverter();

    @DaoFactory
    PageSessionEntityConverter pageSessionEntityConverter();

    @DaoFactory
    MessageStatisticsEntityConverter messageStatisticsEntityConverter();

    @DaoFactory
    EntityStatisticsEntityConverter entityStatisticsEntityConverter();

    @DaoFactory
    SessionStatisticsEntityConverter sessionStatisticsEntityConverter();

    @DaoFactory
    PageGroupEntityConverter pageGroupEntityConverter();

    @DaoFactory
    GroupEntityConverter groupEntityConverter();

    /**
     * IntervalEntityConverter reads the entity's column names, such as interval_start_date and
     * recovery_state_json, so the row must come from a query that returns those columns.
     */
    @DaoFactory
    IntervalEntityConverter intervalEntityConverter();

    @DaoFactory
    PageEntityConverter pageEntityConverter();
}
