/*
 * Runs the interval operator against a live keyspace. Rows are written through writeInterval, read
 * back through getIntervals and compared column by column. The three conditional update methods
 * are each checked for both the applied case and the refused case. setUp gives each test a fresh
 * book, so rows from other tests never land in its partition, and every helper joins its future so
 * the steps run strictly in order. All test rows share the start date DAY, crawler version "1" and
 * type "type", so crawler name and start time are what tell rows apart.
 */
package com.pelsano.cradle.cassandra.dao.intervals;

import com.datastax.oss.driver.api.core.MappedAsyncPagingIterable;
import com.datastax.oss.driver.api.core.cql.Row;
import com.pelsano.cradle.cassandra.CassandraTestBase;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class IntervalOperatorTest extends CassandraTestBase {
    /**
     * DAY is the start date of every test interval. UPDATE_DAY and UPDATE_TIME are the last-update
     * stamp that a conditional update must name as its previous values to be applied.
     */
    private static final LocalDate DAY = LocalDate.of(2024, 3, 1);
    private static final LocalDate UPDATE_DAY = LocalDate.of(2024, 3, 2);
    private static final LocalTime UPDATE_TIME = LocalTime.of(12, 0);
    private static final LocalTime START = LocalTime.of(10, 0);

    private IntervalOperator op;
    private String book;

    @BeforeEach
    void setUp() {
        // A new operator per test on the "intervals" table; the unique book keeps each test's data
        // apart.
        op = mapper.intervalOperator(KEYSPACE, "intervals");
        book = unique("book");
    }

    /**
     * Builds an interval that ends 30 minutes after its start, so START 10:00 gives 10:00 to
     * 10:30. Its last-update stamp is UPDATE_DAY and UPDATE_TIME.
     */
    private IntervalEntity interval(String crawler, LocalTime start, String state, boolean processed) {
        return new IntervalEntity(book, DAY, crawler, "1", "type", start, start.plusMinutes(30), UPDATE_DAY,
                DAY, UPDATE_TIME, state, processed);
    }

    /**
     * Returns whether the insert was applied; the join makes sure it has finished before the next
     * step reads.
     */
    private boolean write(IntervalEntity e) {
        return op.writeInterval(e, NO_ATTRS).join();
    }

    private List<IntervalEntity> get(String crawler, LocalTime from, LocalTime to) {
        List<IntervalEntity> result = new ArrayList<>();
        MappedAsyncPagingIterable<IntervalEntity> page = op.getIntervals(book, DAY, from, to, crawler, "1", "type",
                NO_ATTRS).join();
        // Only the current page is copied, so the assertion that no further page exists guards
        // against rows being dropped without notice.
        page.currentPage().forEach(result::add);
        assertFalse(page.hasMorePages());
        return result;
    }

    private IntervalEntity stored() {
        // A range from START to START finds the single row for crawler "c" because both bounds are
        // inclusive.
        List<IntervalEntity> all = get("c", START, START);
        assertEquals(1, all.size());
        return all.get(0);
    }

    /**
     * Compares each column through its getter, so the entity class needs no equals of its own.
     */
    private static void assertInterval(IntervalEntity expected, IntervalEntity actual) {
        assertEquals(expected.getBook(), actual.getBook());
        assertEquals(expected.getStartDate(), actual.getStartDate());
        assertEquals(expected.getCrawlerName(), actual.getCrawlerName());
        assertEquals(expected.getCrawlerVersion(), actual.getCrawlerVersion());
        assertEquals(expected.getCrawlerType(), actual.getCrawlerType());
        assertEquals(expected.getStartTime(), actual.getStartTime());
        assertEquals(expected.getEndTime(), actual.getEndTime());
        assertEquals(expected.getEndDate(), actual.getEndDate());
        assertEquals(expected.getLastUpdateDate(), actual.getLastUpdateDate());
        assertEquals(expected.getLastUpdateTime(), actual.getLastUpdateTime());
        assertEquals(expected.getRecoveryState(), actual.getRecoveryState());
        assertEquals(expected.isProcessed(), actual.isProcessed());
    }

    @Test
    void writeIntervalStoresOnlyIfKeyIsFree() {
        // The second write uses the same key with a different state and processed flag. It must be
        // refused, and the stored row must keep the first write's values.
        IntervalEntity first = interval("c", START, "{\"a\":1}", false);
        assertTrue(write(first));
        assertFalse(write(interval("c", START, "{\"b\":2}", true)));
        assertInterval(first, stored());
    }

    @Test
    void getIntervalsReturnsOneCrawlersIntervalsInInclusiveRange() {
        // Writes starts at 10:00, 10:30, 11:00 and 11:30 for crawler "c".
        for (int m = 0; m <= 90; m += 30)
            write(interval("c", START.plusMinutes(m), "{}", false));
        write(interval("other", START.plusMinutes(30), "{}", false));

        // The range 10:00 to 11:00 returns three rows in ascending start order. Both ends are
        // included, 11:30 is left out, and the "other" crawler's 10:30 row is not mixed in.
        List<LocalTime> starts = get("c", START, START.plusMinutes(60)).stream()
                .map(IntervalEntity::getStartTime).toList();
        assertEquals(List.of(START, START.plusMinutes(30), START.plusMinutes(60)), starts);
        assertEquals(1, get("other", START, START.plusMinutes(90)).size());
        // A range lying strictly between two starts matches nothing, so a row matches by its start
        // time and not by overlap of its 30-minute span.
        assertTrue(get("c", START.plusMinutes(1), START.plusMinutes(29)).isEmpty());
    }

    @Test
    void updatesApplyWhenPreviousValuesMatchAndChangeOnlyTheirColumns() {
        IntervalEntity e = interval("c", START, "{\"s\":0}", false);
        write(e);
        // Each update must name the stamp the previous one set, so the stamps chain. The first
        // call moves UPDATE_TIME to t1, the second names t1 and sets t2, and the third names t2
        // and sets t3, all with date d1.
        LocalTime t1 = UPDATE_TIME.plusMinutes(1), t2 = t1.plusMinutes(1), t3 = t2.plusMinutes(1);
        LocalDate d1 = UPDATE_DAY.plusDays(1);

        assertTrue(op.setIntervalLastUpdateTimeAndDate(book, DAY, START, t1, d1, UPDATE_TIME, UPDATE_DAY,
                "c", "1", "type", NO_ATTRS).join().wasApplied());
        // Only the last-update date and time changed; the recovery state and processed flag keep
        // their stored values.
        assertInterval(new IntervalEntity(book, DAY, "c", "1", "type", START, e.getEndTime(), d1, DAY, t1,
                "{\"s\":0}", false), stored());

        assertTrue(op.updateRecoveryState(book, DAY, START, t2, d1, "{\"s\":1}", "{\"s\":0}", t1, d1,
                "c", "1", "type", NO_ATTRS).join().wasApplied());
        // The recovery state moved from s 0 to s 1 together with the stamp, and processed is still
        // false.
        assertInterval(new IntervalEntity(book, DAY, "c", "1", "type", START, e.getEndTime(), d1, DAY, t2,
                "{\"s\":1}", false), stored());

        assertTrue(op.setIntervalProcessed(book, DAY, START, t3, d1, true, false, t2, d1,
                "c", "1", "type", NO_ATTRS).join().wasApplied());
        // The processed flag is now true, and the state set by the previous step is kept.
        assertInterval(new IntervalEntity(book, DAY, "c", "1", "type", START, e.getEndTime(), d1, DAY, t3,
                "{\"s\":1}", true), stored());
    }

    @Test
    void staleValuesAreRefusedAndChangeNothing() {
        IntervalEntity e = interval("c", START, "{\"s\":0}", false);
        write(e);
        // Each call below differs from the stored row in exactly one previous value: the time, the
        // date, the recovery state or the processed flag.
        LocalTime stale = UPDATE_TIME.minusMinutes(1), next = UPDATE_TIME.plusMinutes(1);
        LocalDate d1 = UPDATE_DAY.plusDays(1);

        assertFalse(op.setIntervalLastUpdateTimeAndDate(book, DAY, START, next, d1, stale, UPDATE_DAY,
                "c", "1", "type", NO_ATTRS).join().wasApplied());
        assertFalse(op.setIntervalLastUpdateTimeAndDate(book, DAY, START, next, d1, UPDATE_TIME, d1,
                "c", "1", "type", NO_ATTRS).join().wasApplied());
        assertFalse(op.updateRecoveryState(book, DAY, START, next, d1, "{\"s\":1}", "{\"s\":9}",
                UPDATE_TIME, UPDATE_DAY, "c", "1", "type", NO_ATTRS).join().wasApplied());
        assertFalse(op.updateRecoveryState(book, DAY, START, next, d1, "{\"s\":1}", "{\"s\":0}",
                stale, UPDATE_DAY, "c", "1", "type", NO_ATTRS).join().wasApplied());
        assertFalse(op.setIntervalProcessed(book, DAY, START, next, d1, true, true,
                UPDATE_TIME, UPDATE_DAY, "c", "1", "type", NO_ATTRS).join().wasApplied());
        assertFalse(op.setIntervalProcessed(book, DAY, START, next, d1, true, false,
                UPDATE_TIME, d1, "c", "1", "type", NO_ATTRS).join().wasApplied());
        // The row still equals the one first written, so none of the refused updates left a
        // partial change.
        assertInterval(e, stored());
    }

    @Test
    void converterTurnsFetchedRowIntoEntity() {
        IntervalEntity e = interval("c", START, "{\"s\":0}", true);
        write(e);
        // Reads the raw row by book and start date, so the converter is tested apart from the
        // operator's own mapping.
        Row row = session.execute("SELECT * FROM " + KEYSPACE + ".intervals WHERE book = ? AND interval_start_date = ?",
                book, DAY).one();
        assertInterval(e, mapper.intervalEntityConverter().getEntity(row));
    }
}
