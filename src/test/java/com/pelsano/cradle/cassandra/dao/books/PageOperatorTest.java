/*
 * Tests the page operator on the shared pages and page_names tables: ordering and range reads over
 * pages keyed by start date and start time, updates of one page's fields, and the batch methods
 * that write pages together with their names. Most tests use a fresh book with pages at late
 * evening of D, midnight of D+1 and noon of D+1. Ranges that cross the date change then show that
 * date is compared before time.
 */
package com.pelsano.cradle.cassandra.dao.books;

import com.datastax.oss.driver.api.core.MappedAsyncPagingIterable;
import com.datastax.oss.driver.api.core.PagingIterable;
import com.pelsano.cradle.cassandra.CassandraTestBase;
import org.junit.jupiter.api.Test;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import static org.junit.jupiter.api.Assertions.*;

class PageOperatorTest extends CassandraTestBase {
    private static final LocalDate D = LocalDate.of(2024, 3, 10), D1 = D.plusDays(1);
    /**
     * 23:00 on D comes before 00:00 on D+1 although its time is larger, which holds only if date
     * is compared first.
     */
    private static final LocalTime T23 = LocalTime.of(23, 0), T0 = LocalTime.MIDNIGHT, T12 = LocalTime.NOON;

    private final PageOperator pages = mapper.pageOperator(KEYSPACE, "pages");
    private final PageNameOperator names = mapper.pageNameOperator(KEYSPACE, "page_names");

    private static PageEntity page(String book, LocalDate date, LocalTime time, String name) {
        return new PageEntity(book, date, time, name, null, null, null);
    }

    /** Names of the pages, in the order they came. */
    private static List<String> namesOf(Iterable<PageEntity> rows) {
        return StreamSupport.stream(rows.spliterator(), false).map(PageEntity::getName).collect(Collectors.toList());
    }

    /** Writes pages named a at (D, 23:00), b at (D+1, 00:00), c at (D+1, 12:00), in mixed order. */
    private String bookWithThreePages() {
        // Written out of start order, so any order in the results comes from the table, not from
        // insertion.
        String book = unique("book");
        pages.write(page(book, D1, T12, "c"), NO_ATTRS);
        pages.write(page(book, D, T23, "a"), NO_ATTRS);
        pages.write(page(book, D1, T0, "b"), NO_ATTRS);
        return book;
    }

    @Test
    void pagesAreWrittenUpdatedAndListedInStartOrderAndNewestFirst() {
        String book = bookWithThreePages();
        // Rewrites page a in place with a new name and end. The list still has three pages, so no
        // row was added.
        pages.update(new PageEntity(book, D, T23, "a2", D1, T0, null), NO_ATTRS);

        assertEquals(List.of("a2", "b", "c"), namesOf(pages.getAll(book, NO_ATTRS)));
        assertEquals(List.of("c", "b", "a2"), namesOf(pages.getAllDesc(book, NO_ATTRS)));
        // The first page in start order is a2, now carrying the end D+1 00:00.
        PageEntity first = pages.getAll(book, NO_ATTRS).one();
        assertEquals(List.of(D1, T0), List.of(first.getEndDate(), first.getEndTime()));
    }

    @Test
    void rangesAreInclusiveAndOrderedByDateThenTime() throws Exception {
        String book = bookWithThreePages();

        // Start bounds are inclusive: from (D, 23:00) all three pages come back, while from (D+1,
        // 00:00) a is left out.
        assertEquals(List.of("a", "b", "c"), namesOf(pages.getAllAfter(book, D, T23, NO_ATTRS)));
        assertEquals(List.of("b", "c"), namesOf(pages.getAllAfter(book, D1, T0, NO_ATTRS)));
        // Descending from (D+1, 00:00) inclusive gives b then a, because c starts later.
        assertEquals(List.of("b", "a"), namesOf(pages.getAllDescBefore(book, D1, T0, NO_ATTRS)));

        // Returns the latest page starting at or before the given moment. At D+1 00:00 and at D+1
        // 11:59:59 that is b. D 22:59:59 is before every start, so nothing comes back.
        assertEquals(List.of("b"), namesOf(pages.getPageForLessOrEqual(book, D1, T0, NO_ATTRS)));
        assertEquals(List.of("b"), namesOf(pages.getPageForLessOrEqual(book, D1, T12.minusSeconds(1), NO_ATTRS)));
        assertEquals(List.of(), namesOf(pages.getPageForLessOrEqual(book, D, T23.minusSeconds(1), NO_ATTRS)));

        // currentPage returns only the rows already fetched. The two pages starting within (D
        // 23:00) to (D+1 00:00) are expected there.
        MappedAsyncPagingIterable<PageEntity> interval = pages.getPagesForInterval(book, D, T23, D1, T0, NO_ATTRS).get();
        assertEquals(List.of("a", "b"), namesOf(interval.currentPage()));
    }

    @Test
    void setRemovedStatusChangesOnlyRemovedAndRemoveDeletesOnePage() {
        String book = unique("book");
        pages.write(new PageEntity(book, D, T0, "a", D, T12, null), NO_ATTRS);
        pages.write(page(book, D, T12, "b"), NO_ATTRS);
        Instant removed = Instant.ofEpochMilli(1_710_000_000_000L);

        // Sets only the removed instant on the page starting at (D, 00:00). Its name and its end,
        // written before, stay as they were.
        pages.setRemovedStatus(book, D, T0, removed, NO_ATTRS);
        PageEntity a = pages.getAll(book, NO_ATTRS).one();
        assertEquals(List.of("a", D, T12, removed), List.of(a.getName(), a.getEndDate(), a.getEndTime(), a.getRemoved()));

        // Deletes just the page with that start, so b, starting at noon, remains.
        pages.remove(book, D, T0, NO_ATTRS);
        assertEquals(List.of("b"), namesOf(pages.getAll(book, NO_ATTRS)));
    }

    @Test
    void addPagesWritesPagesNamesAndLastPageInOneBatch() {
        String book = unique("book");
        // With no last page to update, the batch writes only the new page and its name.
        pages.addPages(List.of(page(book, D, T0, "a")), null, NO_BATCH_ATTRS);
        assertEquals(List.of("a"), namesOf(pages.getAll(book, NO_ATTRS)));

        // Microseconds, the unit of Cassandra write timestamps, set one millisecond ahead of now.
        // At 5 ms this gives 5 * 1000 + 1000 = 6000.
        long timestamp = System.currentTimeMillis() * 1000 + 1000;
        // This batch adds b and c and updates a, passed as the last page, to end at (D, 12:00).
        // The attribute function sets the whole batch's timestamp.
        pages.addPages(List.of(page(book, D, T12, "b"), page(book, D1, T0, "c")),
                new PageEntity(book, D, T0, "a", D, T12, null), b -> b.setQueryTimestamp(timestamp));

        PagingIterable<PageEntity> all = pages.getAll(book, NO_ATTRS);
        // one() takes the first row from the iterable, so namesOf below sees only the rows after
        // it.
        PageEntity a = all.one();
        assertEquals(List.of(D, T12), List.of(a.getEndDate(), a.getEndTime()));
        assertEquals(List.of("b", "c"), namesOf(all));
        for (String name : List.of("a", "b", "c"))
            assertNotNull(names.get(book, name).one(), name);
        PageNameEntity c = names.get(book, "c").one();
        assertEquals(List.of(D1, T0), List.of(c.getStartDate(), c.getStartTime()));
        // The page_names row for b carries the batch timestamp, which shows the timestamp reached
        // the name writes too.
        assertEquals(timestamp, session.execute("SELECT WRITETIME(start_date) FROM " + KEYSPACE
                + ".page_names WHERE book = ? AND name = ?", book, "b").one().getLong(0));
    }

    @Test
    void updatePageAndPageNameUpdatesBothInOneBatch() {
        String book = unique("book");
        pages.write(page(book, D, T0, "a"), NO_ATTRS);

        // One batch renames the page and sets its end.
        pages.updatePageAndPageName(new PageEntity(book, D, T0, "renamed", D, T12, null), NO_BATCH_ATTRS);

        PageEntity p = pages.getAll(book, NO_ATTRS).one();
        assertEquals(List.of("renamed", D, T12), List.of(p.getName(), p.getEndDate(), p.getEndTime()));
        // The page name table then has an entry under the new name pointing at the page's start
        // (D, 00:00).
        PageNameEntity n = names.get(book, "renamed").one();
        assertEquals(List.of(D, T0), List.of(n.getStartDate(), n.getStartTime()));
    }
}
