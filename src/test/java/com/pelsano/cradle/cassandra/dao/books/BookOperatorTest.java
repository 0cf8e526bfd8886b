/*
 * Exercises the book operator against the shared books table: conditional writes, lookup by name
 * and listing. It also turns raw rows into book and page entities with converters.
 */
package com.pelsano.cradle.cassandra.dao.books;

import com.datastax.oss.driver.api.core.CqlIdentifier;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.internal.mapper.DefaultMapperContext;
import com.pelsano.cradle.cassandra.CassandraTestBase;
import com.pelsano.cradle.cassandra.dao.books.converters.BookEntityConverter;
import com.pelsano.cradle.cassandra.dao.books.converters.BookEntityConverterImpl__MapperGenerated;
import org.junit.jupiter.api.Test;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import static org.junit.jupiter.api.Assertions.*;

class BookOperatorTest extends CassandraTestBase {
    @Test
    void bookIsWrittenOnlyIfAbsentAndFoundByNameAndInList() {
        BookOperator books = mapper.cradleBookOperator(KEYSPACE, "books");
        // Random names keep these rows apart from other tests' rows in the same table.
        String name = unique("book"), other = unique("book");

        assertTrue(books.write(new BookEntity(name, "first"), NO_ATTRS).wasApplied());
        // A second write under an existing name is not applied, so the stored description stays
        // "first".
        assertFalse(books.write(new BookEntity(name, "second"), NO_ATTRS).wasApplied());
        assertTrue(books.write(new BookEntity(other, "other"), NO_ATTRS).wasApplied());

        assertEquals("first", books.get(name, NO_ATTRS).getDescription());
        // A name never written yields null, not an empty entity.
        assertNull(books.get(unique("absent"), NO_ATTRS));
        List<String> all = StreamSupport.stream(books.getAll(NO_ATTRS).spliterator(), false)
                .map(BookEntity::getName).collect(Collectors.toList());
        // containsAll rather than equals, because getAll lists the whole shared table, including
        // other tests' books.
        assertTrue(all.containsAll(List.of(name, other)));
    }

    @Test
    void convertersTurnFetchedRowsIntoEntities() {
        String book = unique("book");
        mapper.cradleBookOperator(KEYSPACE, "books").write(new BookEntity(book, "desc"), NO_ATTRS);
        LocalDate date = LocalDate.of(2024, 5, 1);
        LocalTime time = LocalTime.of(10, 0);
        Instant removed = Instant.ofEpochMilli(1_700_000_000_000L);
        mapper.pageOperator(KEYSPACE, "pages")
                .write(new PageEntity(book, date, time, "p", date, time.plusHours(1), removed), NO_ATTRS);

        // Builds the generated book converter by hand, using a mapper context on the same session
        // and keyspace with schema validation turned on, instead of going through the mapper.
        BookEntityConverter bookConverter = BookEntityConverterImpl__MapperGenerated.init(new DefaultMapperContext(session,
                CqlIdentifier.fromCql(KEYSPACE), null, null, Map.<Object, Object>of("datastax.mapper.schemaValidationEnabled", true)));
        Row bookRow = session.execute("SELECT * FROM " + KEYSPACE + ".books WHERE name = ?", book).one();
        BookEntity b = bookConverter.getEntity(bookRow);
        assertEquals(List.of(book, "desc"), List.of(b.getName(), b.getDescription()));

        Row pageRow = session.execute("SELECT * FROM " + KEYSPACE + ".pages WHERE book = ?", book).one();
        PageEntity p = mapper.pageEntityConverter().getEntity(pageRow);
        // All seven page fields come back from the row as written, including the removed instant.
        assertEquals(List.of(book, date, time, "p", date, time.plusHours(1), removed),
                List.of(p.getBook(), p.getStartDate(), p.getStartTime(), p.getName(), p.getEndDate(), p.getEndTime(),
                        p.getRemoved()));
    }
}
