/*
 * Checks the mapper built by the test base on three points. Every operator and converter factory
 * returns an object for the shipped tables. Asking again for the same keyspace and table yields
 * the same operator instance. Schema validation rejects a table that does not fit the entity.
 */
package com.pelsano.cradle.cassandra.dao;

import com.pelsano.cradle.cassandra.CassandraTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CassandraDataMapperTest extends CassandraTestBase {
    @Test
    void builderStartsEveryOperatorAndConverter() {
        // List.of refuses nulls, and each factory prepares its statements against the shipped tables.
        List<Object> handedOut = List.of(
                mapper.cradleBookOperator(KEYSPACE, "books"),
                mapper.pageOperator(KEYSPACE, "pages"),
                mapper.pageNameOperator(KEYSPACE, "page_names"),
                mapper.sessionsOperator(KEYSPACE, "sessions"),
                mapper.scopeOperator(KEYSPACE, "scopes"),
                mapper.messageBatchOperator(KEYSPACE, "messages"),
                mapper.groupedMessageBatchOperator(KEYSPACE, "grouped_messages"),
                mapper.pageSessionsOperator(KEYSPACE, "page_sessions"),
                mapper.testEventOperator(KEYSPACE, "test_events"),
                mapper.pageScopesOperator(KEYSPACE, "page_scopes"),
                mapper.pageGroupsOperator(KEYSPACE, "page_groups"),
                mapper.groupsOperator(KEYSPACE, "groups"),
                mapper.intervalOperator(KEYSPACE, "intervals"),
                mapper.messageStatisticsOperator(KEYSPACE, "message_statistics"),
                mapper.entityStatisticsOperator(KEYSPACE, "entity_statistics"),
                mapper.sessionStatisticsOperator(KEYSPACE, "session_statistics"),
                mapper.eventBatchMaxDurationOperator(KEYSPACE, "test_events"),
                mapper.sessionEntityConverter(),
                mapper.scopeEntityConverter(),
                mapper.messageBatchEntityConverter(),
                mapper.groupedMessageBatchEntityConverter(),
                mapper.testEventEntityConverter(),
                mapper.pageScopeEntityConverter(),
                mapper.pageSessionEntityConverter(),
                mapper.messageStatisticsEntityConverter(),
                mapper.entityStatisticsEntityConverter(),
                mapper.sessionStatisticsEntityConverter(),
                mapper.pageGroupEntityConverter(),
                mapper.groupEntityConverter(),
                mapper.intervalEntityConverter(),
                mapper.pageEntityConverter());
        // 17 operators plus 14 converters.
        assertEquals(31, handedOut.size());
        // Identity, not equality: a second request for the pages table must return the very object
        // handed out before.
        assertTrue(mapper.pageOperator(KEYSPACE, "pages") == handedOut.get(1), "one operator per keyspace and table");
    }

    @Test
    void schemaValidationRefusesATableThatDoesNotFitTheEntity() {
        // The books table does not fit the page entity, so with schema validation on, the factory
        // throws instead of returning an operator.
        assertThrows(IllegalArgumentException.class, () -> mapper.pageOperator(KEYSPACE, "books"));
    }
}
