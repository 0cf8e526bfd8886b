/*
 * Tests the test-event operator against a live table: writing every column, reading by full key,
 * updating the success flag, removing a scope, and filtered reads whose start range spans a date
 * change. Filtered reads go through SelectQueryExecutor, which retries failed selects. One test
 * wraps the session in a counting proxy to check the number of tries and the error that comes
 * back. Converter checks read raw rows inserted for this test's unique book.
 */
package com.pelsano.cradle.cassandra.dao.testevents;

import com.datastax.oss.driver.api.core.CqlSession;
import com.datastax.oss.driver.api.core.DefaultConsistencyLevel;
import com.datastax.oss.driver.api.core.MappedAsyncPagingIterable;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.core.servererrors.UnavailableException;
import com.datastax.oss.driver.internal.mapper.DefaultMapperContext;
import com.pelsano.cradle.cassandra.CassandraTestBase;
import com.pelsano.cradle.cassandra.retries.SelectQueryExecutor;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.*;

class TestEventOperatorTest extends CassandraTestBase {
    private static final String PAGE = "page1";
    /**
     * T2 and T3 fall on either side of midnight, so T3 has a later date but an earlier time of day
     * than T2. Only a comparison of date and time together orders them correctly.
     */
    private static final LocalDateTime T1 = LocalDateTime.of(2024, 3, 1, 10, 0),
            T2 = LocalDateTime.of(2024, 3, 1, 23, 0),
            T3 = LocalDateTime.of(2024, 3, 2, 1, 0),
            T4 = LocalDateTime.of(2024, 3, 2, 5, 0);

    private static TestEventOperator op() {
        return mapper.testEventOperator(KEYSPACE, "test_events");
    }

    /**
     * Fills every column with a value, so a column that was dropped or mixed up would fail the
     * comparison. The end date is the day after the start, and the content is three bytes with
     * sizes 3 and 30.
     */
    private static TestEventEntity event(String book, String scope, LocalDateTime start, String id) {
        return new TestEventEntity(book, PAGE, scope, start.toLocalDate(), start.toLocalTime(), id, "name " + id, "type",
                false, true, "parent", true, 3, start.toLocalDate().plusDays(1), LocalTime.NOON,
                Instant.parse("2024-03-01T10:15:30.123Z"), ByteBuffer.wrap(new byte[]{7}), true, Set.of("l1", "l2"),
                ByteBuffer.wrap(new byte[]{1, 2, 3}), 3, 30);
    }

    /**
     * Returns the written event so the test can compare against exactly what was stored.
     */
    private static TestEventEntity write(TestEventEntity event) throws Exception {
        op().write(event, NO_ATTRS).get();
        return event;
    }

    /** Every column of the entity, in constructor order (success is index 8). */
    private static List<Object> fields(TestEventEntity e) {
        // Arrays.asList accepts the null columns and supports set, which
        // getByFullKeyAndUpdateStatus uses to change index 8.
        return Arrays.asList(e.getBook(), e.getPage(), e.getScope(), e.getStartDate(), e.getStartTime(), e.getId(),
                e.getName(), e.getType(), e.isSuccess(), e.isRoot(), e.getParentId(), e.isEventBatch(),
                e.getEventCount(), e.getEndDate(), e.getEndTime(), e.getRecDate(), e.getMessages(), e.isCompressed(),
                e.getLabels(), e.getContent(), e.getContentSize(), e.getUncompressedContentSize());
    }

    private static TestEventEntity get(TestEventEntity e, String id) throws Exception {
        // Looks up by the full key taken from e, with only the id supplied separately.
        return op().get(e.getBook(), PAGE, e.getScope(), e.getStartDate(), e.getStartTime(), id, NO_ATTRS).get();
    }

    /**
     * Follows fetchNextPage until no more pages remain, so a filter result spread over several
     * pages is read in full.
     */
    private static List<TestEventEntity> all(CompletableFuture<MappedAsyncPagingIterable<TestEventEntity>> future)
            throws Exception {
        List<TestEventEntity> result = new ArrayList<>();
        MappedAsyncPagingIterable<TestEventEntity> it = future.get();
        while (true) {
            it.currentPage().forEach(result::add);
            if (!it.hasMorePages())
                return result;
            it = it.fetchNextPage().toCompletableFuture().get();
        }
    }

    /**
     * Runs a filter on one scope of PAGE and keeps the ids in returned order; a null bound leaves
     * that side open.
     */
    private static List<String> ids(String book, String scope, LocalDateTime from, LocalDateTime to) throws Exception {
        return all(op().getByFilter(new CassandraTestEventFilter(book, PAGE, scope, from, to),
                new SelectQueryExecutor(session), "test", NO_ATTRS)).stream().map(TestEventEntity::getId).toList();
    }

    private static Row row(String table, String book) {
        return session.execute("SELECT * FROM " + KEYSPACE + "." + table + " WHERE book = ? ALLOW FILTERING", book).one();
    }

    @Test
    void writeStoresEveryColumn() throws Exception {
        TestEventEntity e = write(event(unique("book"), "s", T1, "a"));
        assertEquals(fields(e), fields(get(e, "a")));
    }

    @Test
    void getByFullKeyAndUpdateStatus() throws Exception {
        String book = unique("book");
        TestEventEntity a = write(event(book, "s", T1, "a"));
        write(event(book, "s", T1, "b"));
        assertEquals(fields(a), fields(get(a, "a")));
        // An id with no row gives null rather than a failure.
        assertNull(get(a, "absent"));

        op().updateStatus(book, PAGE, "s", a.getStartDate(), a.getStartTime(), "a", true, NO_ATTRS).get();
        List<Object> expected = fields(a);
        // The only expected change after updateStatus is the success flag at index 8; event b, in
        // the same partition, keeps false.
        expected.set(8, true);
        assertEquals(expected, fields(get(a, "a")));
        assertFalse(get(a, "b").isSuccess());
    }

    @Test
    void getByFilterReturnsThePartitionsEvents() throws Exception {
        String book = unique("book");
        TestEventEntity first = write(event(book, "s", T2, "b"));
        write(event(book, "s", T1, "a"));
        write(event(book, "s", T3, "c"));
        write(event(book, "other", T1, "x"));
        // A row on another page with most columns null, used to check that the filter keeps to
        // PAGE.
        write(new TestEventEntity(book, "page2", "s", T1.toLocalDate(), T1.toLocalTime(), "y", null, null, false, false,
                null, false, 0, null, null, null, null, false, null, null, null, null));

        List<TestEventEntity> found = all(op().getByFilter(new CassandraTestEventFilter(book, PAGE, "s", null, null),
                new SelectQueryExecutor(session), "all of s", NO_ATTRS));
        // Results come back in start order, so b, written first with start T2, comes second. The
        // other scope and page2 are left out.
        assertEquals(List.of("a", "b", "c"), found.stream().map(TestEventEntity::getId).toList());
        assertEquals(fields(first), fields(found.get(1)));
    }

    /** The start range compares (date, time) as one value: from is inclusive, to exclusive, null is open. */
    @Test
    void filterStartRangeBounds() throws Exception {
        String book = unique("book");
        write(event(book, "s", T1, "a"));
        write(event(book, "s", T2, "b"));
        write(event(book, "s", T3, "c"));
        write(event(book, "s", T4, "d"));

        // From T2 inclusive to T4 exclusive gives b and c. The T3 row is included even though its
        // time of day is earlier than T2's.
        assertEquals(List.of("b", "c"), ids(book, "s", T2, T4));
        assertEquals(List.of("b", "c", "d"), ids(book, "s", T2, null));
        assertEquals(List.of("a", "b"), ids(book, "s", null, T3));
        // Equal from and to bounds give an empty result, since the end is exclusive.
        assertEquals(List.of(), ids(book, "s", T2, T2));
    }

    @Test
    void failingSelectComesBackFailedAfterRetries() throws Exception {
        String book = unique("book");
        write(event(book, "s", T1, "a"));
        AtomicInteger tries = new AtomicInteger();
        // Forwards every call to the shared session and counts executeAsync calls, which gives the
        // number of tries the executor makes.
        CqlSession counting = (CqlSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CqlSession.class}, (proxy, method, args) -> {
                    if (method.getName().equals("executeAsync"))
                        tries.incrementAndGet();
                    return method.invoke(session, args);
                });
        // A unique query description, so the message check cannot match text from some other
        // query.
        String queryInfo = unique("events of s");

        // One node cannot give consistency THREE, so every try fails.
        CompletableFuture<?> future = op().getByFilter(new CassandraTestEventFilter(book, PAGE, "s", null, null),
                new SelectQueryExecutor(counting), queryInfo, b -> b.setConsistencyLevel(DefaultConsistencyLevel.THREE));
        ExecutionException error = assertThrows(ExecutionException.class, future::get);
        // The failure message carries the query description, and the cause beneath it is the
        // driver's Unavailable error.
        assertTrue(error.getCause().getMessage().contains(queryInfo), error.getCause().getMessage());
        // The executor made exactly TRIES attempts before giving up.
        assertEquals(SelectQueryExecutor.TRIES, tries.get());
        assertTrue(error.getCause().getCause().toString().contains(UnavailableException.class.getSimpleName()));
    }

    @Test
    void removeDeletesOnlyThatScope() throws Exception {
        String book = unique("book");
        write(event(book, "s", T1, "a"));
        write(event(book, "s", T2, "b"));
        write(event(book, "other", T1, "c"));

        // Removing scope s deletes both of its events and leaves scope "other" untouched.
        op().remove(book, PAGE, "s", NO_ATTRS);
        assertEquals(List.of(), ids(book, "s", null, null));
        assertEquals(List.of("c"), ids(book, "other", null, null));
    }

    @Test
    void convertersTurnRowsIntoEntities() throws Exception {
        String book = unique("book");
        TestEventEntity e = write(event(book, "s", T1, "a"));
        Row row = row("test_events", book);
        assertEquals(fields(e), fields(mapper.testEventEntityConverter().getEntity(row)));
        // A context with no keyspace and empty options is enough for the generated converter to
        // read a row.
        TestEventConverter converter = TestEventConverterImpl__MapperGenerated.init(
                new DefaultMapperContext(session, null, null, null, Map.of()));
        assertEquals(fields(e), fields(converter.asTestEventEntity(row)));

        // Rows for scopes and page_scopes are inserted with plain CQL, since no operator writes
        // them in this test.
        session.execute("INSERT INTO " + KEYSPACE + ".scopes (book, scope) VALUES (?, ?)", book, "s1");
        ScopeEntity scope = mapper.scopeEntityConverter().getEntity(row("scopes", book));
        assertEquals(List.of(book, "s1"), List.of(scope.getBook(), scope.getScope()));

        session.execute("INSERT INTO " + KEYSPACE + ".page_scopes (book, page, scope) VALUES (?, ?, ?)", book, PAGE, "s2");
        PageScopeEntity pageScope = mapper.pageScopeEntityConverter().getEntity(row("page_scopes", book));
        assertEquals(List.of(book, PAGE, "s2"), List.of(pageScope.getBook(), pageScope.getPage(), pageScope.getScope()));
    }
}
