/*
 * Checks the page name operator's life cycle for one name. A conditional first write cannot be
 * overwritten by a second write, an update replaces the value unconditionally, and after removal
 * no row is found.
 */
package com.pelsano.cradle.cassandra.dao.books;

import com.pelsano.cradle.cassandra.CassandraTestBase;
import org.junit.jupiter.api.Test;

import java.time.LocalDate;
import java.time.LocalTime;

import static org.junit.jupiter.api.Assertions.*;

class PageNameOperatorTest extends CassandraTestBase {
    @Test
    void pageNameIsWrittenOnlyIfAbsentUpdatedAndRemoved() {
        PageNameOperator names = mapper.pageNameOperator(KEYSPACE, "page_names");
        String book = unique("book");
        LocalDate date = LocalDate.of(2024, 1, 2);
        LocalTime first = LocalTime.of(8, 0), second = LocalTime.of(9, 0);

        assertTrue(names.writeNew(new PageNameEntity(book, "p", date, first), NO_ATTRS).wasApplied());
        assertFalse(names.writeNew(new PageNameEntity(book, "p", date, second), NO_ATTRS).wasApplied());
        assertEquals(first, names.get(book, "p").one().getStartTime());

        names.update(new PageNameEntity(book, "p", date, second), NO_ATTRS);
        assertEquals(second, names.get(book, "p").one().getStartTime());

        // Deleting the row leaves the result empty, so one() returns null.
        names.remove(book, "p", NO_ATTRS);
        assertNull(names.get(book, "p").one());
    }
}
