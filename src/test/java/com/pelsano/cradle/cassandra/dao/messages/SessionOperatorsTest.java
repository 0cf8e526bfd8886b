/*
 * Tests the sessions and page-sessions operators against live tables. Entities are written, read
 * back through each get variant and removed. Results are reduced to sets of aliases or composite
 * keys, so row order does not affect the assertions. Each helper builds an operator on demand, and
 * writes are joined before the next read.
 */
package com.pelsano.cradle.cassandra.dao.messages;

import com.datastax.oss.driver.api.core.MappedAsyncPagingIterable;
import com.pelsano.cradle.cassandra.CassandraTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

public class SessionOperatorsTest extends CassandraTestBase {
    private static SessionsOperator sessions() {
        return mapper.sessionsOperator(KEYSPACE, "sessions");
    }

    private static PageSessionsOperator pageSessions() {
        return mapper.pageSessionsOperator(KEYSPACE, "page_sessions");
    }

    /**
     * Reads only the current page, which is enough for the few rows these tests write.
     */
    private static Set<String> aliases(CompletableFuture<MappedAsyncPagingIterable<SessionEntity>> f) {
        return StreamSupport.stream(f.join().currentPage().spliterator(), false)
                .map(SessionEntity::getSessionAlias).collect(Collectors.toSet());
    }

    /**
     * Joins book, page, alias and direction with "/", so one string stands for a full key, such as
     * book/p1/s1/IN.
     */
    private static Set<String> keys(Iterable<PageSessionEntity> rows) {
        return StreamSupport.stream(rows.spliterator(), false)
                .map(e -> e.getBook() + "/" + e.getPage() + "/" + e.getSessionAlias() + "/" + e.getDirection())
                .collect(Collectors.toSet());
    }

    private static void write(String book, String page, String alias, String direction) {
        pageSessions().write(new PageSessionEntity(book, page, alias, direction), NO_ATTRS).join();
    }

    @Test
    void sessionsWriteListRemove() {
        String book = unique("book");
        sessions().write(new SessionEntity(book, "s1"), NO_ATTRS).join();
        sessions().write(new SessionEntity(book, "s2"), NO_ATTRS).join();
        assertEquals(Set.of("s1", "s2"), aliases(sessions().get(book, NO_ATTRS)));

        sessions().remove(book, "s1", NO_ATTRS);
        assertEquals(Set.of("s2"), aliases(sessions().get(book, NO_ATTRS)));
    }

    @Test
    void pageSessionsWriteGetAndGetLast() {
        String book = unique("book");
        write(book, "p1", "s1", "IN");
        write(book, "p1", "s1", "OUT");
        write(book, "p1", "s2", "IN");
        // Two directions for s1 and one for s2 on the same page give three distinct keys.
        Set<String> expected = Set.of(book + "/p1/s1/IN", book + "/p1/s1/OUT", book + "/p1/s2/IN");

        assertEquals(expected, keys(pageSessions().get(book, "p1", NO_ATTRS)));
        assertEquals(expected, keys(pageSessions().getAsync(book, "p1", NO_ATTRS).join().currentPage()));
        // getLast with a full key returns that single row, here s1 OUT.
        assertEquals(Set.of(book + "/p1/s1/OUT"), keys(List.of(pageSessions().getLast(book, "p1", "s1", "OUT", NO_ATTRS).join())));
    }

    @Test
    void getLastGivesNothingWhenNoneMatches() {
        // Each lookup differs from the one written row in one part: first the direction, then the
        // alias, then the page. Every one must give null.
        String book = unique("book");
        write(book, "p1", "s1", "IN");
        assertNull(pageSessions().getLast(book, "p1", "s1", "OUT", NO_ATTRS).join());
        assertNull(pageSessions().getLast(book, "p1", "s2", "IN", NO_ATTRS).join());
        assertNull(pageSessions().getLast(book, "p2", "s1", "IN", NO_ATTRS).join());
    }

    @Test
    void removeTakesOnlyTheGivenPage() {
        String book = unique("book");
        write(book, "p1", "s1", "IN");
        write(book, "p1", "s2", "OUT");
        write(book, "p2", "s1", "IN");

        // Removing page p1 must leave the p2 row of the same book untouched.
        pageSessions().remove(book, "p1", NO_ATTRS);
        assertEquals(Set.of(), keys(pageSessions().get(book, "p1", NO_ATTRS)));
        assertEquals(Set.of(book + "/p2/s1/IN"), keys(pageSessions().get(book, "p2", NO_ATTRS)));
    }
}
