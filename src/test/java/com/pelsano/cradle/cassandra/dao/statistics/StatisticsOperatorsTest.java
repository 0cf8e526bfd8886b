/*
 * Tests the message, entity and session statistics operators and their converters against live
 * tables. Message and entity statistics are counters: each update adds to the stored count and
 * size. Session statistics are plain rows written in a batch. Every read asks for a
 * start-inclusive, end-exclusive range, and every remove works on one frame type. The last test
 * checks that the function passed to update or write is applied to the batch that actually runs.
 */
package com.pelsano.cradle.cassandra.dao.statistics;

import com.datastax.oss.driver.api.core.ConsistencyLevel;
import com.datastax.oss.driver.api.core.MappedAsyncPagingIterable;
import com.datastax.oss.driver.api.core.cql.Row;
import com.pelsano.cradle.cassandra.CassandraTestBase;
import org.junit.jupiter.api.Test;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StatisticsOperatorsTest extends CassandraTestBase {
    /**
     * Three frame starts one minute apart. Most reads end at T2, which shows whether the end bound
     * is excluded.
     */
    private static final Instant T0 = Instant.parse("2024-03-01T10:00:00Z");
    private static final Instant T1 = T0.plusSeconds(60);
    private static final Instant T2 = T0.plusSeconds(120);
    /**
     * Boxed Byte codes used as frame types and as the entity or record type; MINUTE and HOUR rows
     * are read and removed separately.
     */
    private static final Byte MINUTE = 1, HOUR = 2, EVENTS = 3;

    /**
     * Copies only the current page, which holds all the rows these tests write.
     */
    private static <T> List<T> all(CompletableFuture<MappedAsyncPagingIterable<T>> future) throws Exception {
        List<T> result = new ArrayList<>();
        future.get().currentPage().forEach(result::add);
        return result;
    }

    private static MessageStatisticsEntity msg(String book, Byte frameType, Instant start, long count, long size) {
        return new MessageStatisticsEntity(book, "p1", "alias", "IN", frameType, start, count, size);
    }

    private static EntityStatisticsEntity ent(String book, Byte frameType, Instant start, long count, long size) {
        return new EntityStatisticsEntity(book, "p1", EVENTS, frameType, start, count, size);
    }

    /** Counters add up, the range's end is excluded, remove keeps other frame types. */
    @Test
    void messageStatisticsUpdateGetRemove() throws Exception {
        MessageStatisticsOperator op = mapper.messageStatisticsOperator(KEYSPACE, "message_statistics");
        String book = unique("msg");
        // Writes four counter rows: MINUTE frames at T0, T1 and T2, and one HOUR frame at T0.
        op.update(List.of(msg(book, MINUTE, T0, 2, 20), msg(book, MINUTE, T1, 1, 10), msg(book, MINUTE, T2, 5, 50),
                msg(book, HOUR, T0, 7, 70)), NO_BATCH_ATTRS).get();
        // A second update of the T0 MINUTE row adds to its counters, giving count 2 + 3 = 5 and
        // size 20 + 30 = 50.
        op.update(List.of(msg(book, MINUTE, T0, 3, 30)), NO_BATCH_ATTRS).get();

        // The range T0 to T2 returns only T0 and T1, because the end is excluded.
        List<MessageStatisticsEntity> got = all(op.getStatistics(book, "p1", "alias", "IN", MINUTE, T0, T2, NO_ATTRS));
        assertEquals(List.of(T0, T1), got.stream().map(MessageStatisticsEntity::getFrameStart).toList());
        assertEquals(5L, got.get(0).getEntityCount());
        assertEquals(50L, got.get(0).getEntitySize());
        assertEquals("alias", got.get(0).getSessionAlias());
        assertEquals("IN", got.get(0).getDirection());
        assertEquals(1L, got.get(1).getEntityCount());

        op.remove(book, "p1", "alias", "IN", MINUTE, NO_ATTRS);
        // Reading up to one second past T2 would take in T2 too, so an empty result means every
        // MINUTE row is gone.
        assertTrue(all(op.getStatistics(book, "p1", "alias", "IN", MINUTE, T0, T2.plusSeconds(1), NO_ATTRS)).isEmpty());
        // The HOUR row at T0 survives the removal of the MINUTE frame type.
        assertEquals(1, all(op.getStatistics(book, "p1", "alias", "IN", HOUR, T0, T2, NO_ATTRS)).size());
    }

    /** The same rules for entity statistics, by entity type and frame type. */
    @Test
    void entityStatisticsUpdateGetRemove() throws Exception {
        EntityStatisticsOperator op = mapper.entityStatisticsOperator(KEYSPACE, "entity_statistics");
        String book = unique("ent");
        // The same counts as in the message test, so the expected sums are again 5 and 50 at T0.
        op.update(List.of(ent(book, MINUTE, T0, 2, 20), ent(book, MINUTE, T1, 1, 10), ent(book, MINUTE, T2, 5, 50),
                ent(book, HOUR, T0, 7, 70)), NO_BATCH_ATTRS).get();
        op.update(List.of(ent(book, MINUTE, T0, 3, 30)), NO_BATCH_ATTRS).get();

        List<EntityStatisticsEntity> got = all(op.getStatistics(book, "p1", EVENTS, MINUTE, T0, T2, NO_ATTRS));
        assertEquals(List.of(T0, T1), got.stream().map(EntityStatisticsEntity::getFrameStart).toList());
        assertEquals(5L, got.get(0).getEntityCount());
        assertEquals(50L, got.get(0).getEntitySize());
        // The entity type stored with the row comes back as the same EVENTS code.
        assertEquals(EVENTS, got.get(0).getEntityType());

        op.remove(book, "p1", EVENTS, MINUTE, NO_ATTRS);
        assertTrue(all(op.getStatistics(book, "p1", EVENTS, MINUTE, T0, T2.plusSeconds(1), NO_ATTRS)).isEmpty());
        assertEquals(1, all(op.getStatistics(book, "p1", EVENTS, HOUR, T0, T2, NO_ATTRS)).size());
    }

    /** One batch of rows, the half-open range, remove by the partition. */
    @Test
    void sessionStatisticsWriteGetRemove() throws Exception {
        SessionStatisticsOperator op = mapper.sessionStatisticsOperator(KEYSPACE, "session_statistics");
        String book = unique("ses");
        // Five plain rows: two sessions share the T0 MINUTE frame, and one row sits in the HOUR
        // frame type.
        op.write(List.of(new SessionStatisticsEntity(book, "p1", EVENTS, MINUTE, T0, "s1"),
                new SessionStatisticsEntity(book, "p1", EVENTS, MINUTE, T0, "s2"),
                new SessionStatisticsEntity(book, "p1", EVENTS, MINUTE, T1, "s1"),
                new SessionStatisticsEntity(book, "p1", EVENTS, MINUTE, T2, "s3"),
                new SessionStatisticsEntity(book, "p1", EVENTS, HOUR, T0, "s1")), NO_BATCH_ATTRS).get();

        List<SessionStatisticsEntity> got = all(op.getStatistics(book, "p1", EVENTS, MINUTE, T0, T2, NO_ATTRS));
        // Rows come back ordered by frame start and then by session: s1 and s2 at T0, then s1 at
        // T1. The s3 row at T2 is excluded by the end bound, and the HOUR row belongs to another
        // frame type.
        assertEquals(List.of("s1", "s2", "s1"), got.stream().map(SessionStatisticsEntity::getSession).toList());
        assertEquals(List.of(T0, T0, T1), got.stream().map(SessionStatisticsEntity::getFrameStart).toList());

        op.remove(book, "p1", EVENTS, MINUTE, NO_ATTRS);
        assertTrue(all(op.getStatistics(book, "p1", EVENTS, MINUTE, T0, T2.plusSeconds(1), NO_ATTRS)).isEmpty());
        assertEquals(1, all(op.getStatistics(book, "p1", EVENTS, HOUR, T0, T2, NO_ATTRS)).size());
    }

    /** Each converter on the mapper turns a fetched row into its entity. */
    @Test
    void convertersMapFetchedRows() throws Exception {
        String book = unique("conv");
        // One row per table with its own frame start and counts, so a value read from the wrong
        // column would show.
        mapper.messageStatisticsOperator(KEYSPACE, "message_statistics").update(List.of(msg(book, MINUTE, T0, 4, 40)), NO_BATCH_ATTRS).get();
        mapper.entityStatisticsOperator(KEYSPACE, "entity_statistics").update(List.of(ent(book, MINUTE, T1, 6, 60)), NO_BATCH_ATTRS).get();
        mapper.sessionStatisticsOperator(KEYSPACE, "session_statistics")
                .write(List.of(new SessionStatisticsEntity(book, "p1", EVENTS, MINUTE, T2, "s9")), NO_BATCH_ATTRS).get();

        MessageStatisticsEntity m = mapper.messageStatisticsEntityConverter().getEntity(row("message_statistics", book));
        assertEquals(List.of(book, "p1", "alias", "IN", MINUTE, T0, 4L, 40L), List.of(m.getBook(), m.getPage(),
                m.getSessionAlias(), m.getDirection(), m.getFrameType(), m.getFrameStart(), m.getEntityCount(), m.getEntitySize()));
        EntityStatisticsEntity e = mapper.entityStatisticsEntityConverter().getEntity(row("entity_statistics", book));
        assertEquals(List.of(book, "p1", EVENTS, MINUTE, T1, 6L, 60L), List.of(e.getBook(), e.getPage(),
                e.getEntityType(), e.getFrameType(), e.getFrameStart(), e.getEntityCount(), e.getEntitySize()));
        SessionStatisticsEntity s = mapper.sessionStatisticsEntityConverter().getEntity(row("session_statistics", book));
        assertEquals(List.of(book, "p1", EVENTS, MINUTE, T2, "s9"), List.of(s.getBook(), s.getPage(),
                s.getRecordType(), s.getFrameType(), s.getFrameStart(), s.getSession()));
    }

    /** The batch function's result is the batch that runs: a consistency of THREE fails on one node. */
    @Test
    void batchFunctionReachesTheBatch() {
        String book = unique("attrs");
        // THREE needs three replicas, so each call fails only if the function's consistency level
        // really reached the executed batch.
        assertUnavailable(mapper.messageStatisticsOperator(KEYSPACE, "message_statistics")
                .update(List.of(msg(book, MINUTE, T0, 1, 1)), b -> b.setConsistencyLevel(ConsistencyLevel.THREE)));
        assertUnavailable(mapper.entityStatisticsOperator(KEYSPACE, "entity_statistics")
                .update(List.of(ent(book, MINUTE, T0, 1, 1)), b -> b.setConsistencyLevel(ConsistencyLevel.THREE)));
        assertUnavailable(mapper.sessionStatisticsOperator(KEYSPACE, "session_statistics")
                .write(List.of(new SessionStatisticsEntity(book, "p1", EVENTS, MINUTE, T0, "s1")),
                        b -> b.setConsistencyLevel(ConsistencyLevel.THREE)));
    }

    private static void assertUnavailable(CompletableFuture<?> future) {
        // one node cannot give THREE replicas: the driver reports the node's Unavailable answer
        assertTrue(assertThrows(ExecutionException.class, future::get).getCause().getMessage().contains("consistency THREE"));
    }

    /**
     * Filters on book alone; the unique book makes the first row the only one.
     */
    private static Row row(String table, String book) {
        return session.execute("SELECT * FROM " + KEYSPACE + "." + table + " WHERE book = ? ALLOW FILTERING", book).one();
    }
}
