/*
 * Checks that the generated converters for message batches, grouped batches and the session,
 * page-session, group and page-group keys read each column of a row into its getter. Rows are
 * inserted with plain CQL through row(), so no operator is involved. Each test uses a unique book,
 * so the row fetched back is the one just inserted. Expected values are compared as flat lists in
 * column order, so a single equals covers every field.
 */
package com.pelsano.cradle.cassandra.dao.messages;

import com.datastax.oss.driver.api.core.CqlIdentifier;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.internal.mapper.DefaultMapperContext;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.pelsano.cradle.cassandra.CassandraTestBase;
import org.junit.jupiter.api.Test;

import java.nio.ByteBuffer;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class MessageConvertersTest extends CassandraTestBase {
    /**
     * Two distinct dates and two distinct times, so a swap between first and last message columns
     * would be noticed.
     */
    private static final LocalDate D1 = LocalDate.of(2024, 1, 2), D2 = LocalDate.of(2024, 1, 3);
    private static final LocalTime T1 = LocalTime.of(10, 0, 1), T2 = LocalTime.of(11, 0, 2);
    private static final Instant REC = Instant.parse("2024-01-04T05:06:07.008Z");
    private static final Set<String> LABELS = Set.of("a", "b");
    private static final ByteBuffer CONTENT = ByteBuffer.wrap(new byte[]{1, 2, 3});

    /** Inserts one row with bind markers and fetches it back by its (unique) book. */
    private static Row row(String table, String columns, Object... values) {
        // The first value must be the book, because the select filters on it; ALLOW FILTERING lets
        // the select run on book alone.
        String qualified = KEYSPACE + "." + table;
        // One bind marker per value: for 17 values "?, " is repeated 16 times and a final "?"
        // closes the list, so at least one value is required.
        session.execute("INSERT INTO " + qualified + " (" + columns + ") VALUES (" + "?, ".repeat(values.length - 1) + "?)", values);
        return session.execute("SELECT * FROM " + qualified + " WHERE book = ? ALLOW FILTERING", values[0]).one();
    }

    /**
     * Getters in the same order as the inserted columns, so the result compares directly with the
     * inserted values.
     */
    private static List<Object> batch(MessageBatchEntity e) {
        return List.of(e.getBook(), e.getPage(), e.getSessionAlias(), e.getDirection(), e.getFirstMessageDate(),
                e.getFirstMessageTime(), e.getSequence(), e.getLastMessageDate(), e.getLastMessageTime(),
                e.getMessageCount(), e.getLastSequence(), e.getRecDate(), e.isCompressed(), e.getLabels(),
                e.getContent(), e.getContentSize(), e.getUncompressedContentSize());
    }

    private static List<Object> grouped(GroupedMessageBatchEntity e) {
        return List.of(e.getBook(), e.getPage(), e.getGroup(), e.getFirstMessageDate(), e.getFirstMessageTime(),
                e.getLastMessageDate(), e.getLastMessageTime(), e.getMessageCount(), e.getRecDate(),
                e.isCompressed(), e.getLabels(), e.getContent(), e.getContentSize(), e.getUncompressedContentSize());
    }

    @Test
    void batchConvertersReadEveryColumn() {
        String book = unique("book");
        Row m = row("messages", "book, page, session_alias, direction, first_message_date, first_message_time, sequence,"
                        + " last_message_date, last_message_time, message_count, last_sequence, rec_date, compressed, labels,"
                        + " z_content, z_content_size, z_content_uncompressed_size",
                book, "p", "s", "IN", D1, T1, 7L, D2, T2, 3, 9L, REC, true, LABELS, CONTENT, 4, 10);
        List<Object> expected = List.of(book, "p", "s", "IN", D1, T1, 7L, D2, T2, 3, 9L, REC, true, LABELS, CONTENT, 4, 10);
        assertEquals(expected, batch(mapper.messageBatchEntityConverter().getEntity(m)));
        // A mapper context with schema validation turned on, used to initialise the generated
        // converter directly instead of through the mapper.
        MapperContext context = new DefaultMapperContext(session, CqlIdentifier.fromCql(KEYSPACE), null, null,
                Map.<Object, Object>of("datastax.mapper.schemaValidationEnabled", true));
        // The converter built from the context must read the row exactly as the mapper's converter
        // does.
        assertEquals(expected, batch(MessageBatchConverterImpl__MapperGenerated.init(context).asMessageBatchEntity(m)));

        // Grouped batches have an alias group in place of session alias and direction, and no
        // sequence columns.
        Row g = row("grouped_messages", "book, page, alias_group, first_message_date, first_message_time, last_message_date,"
                        + " last_message_time, message_count, rec_date, compressed, labels, z_content, z_content_size,"
                        + " z_content_uncompressed_size",
                book, "p", "g", D1, T1, D2, T2, 3, REC, true, LABELS, CONTENT, 4, 10);
        assertEquals(List.of(book, "p", "g", D1, T1, D2, T2, 3, REC, true, LABELS, CONTENT, 4, 10),
                grouped(mapper.groupedMessageBatchEntityConverter().getEntity(g)));
    }

    @Test
    void keyConvertersReadEveryColumn() {
        String book = unique("book");
        // The key converters are checked on the smallest rows, holding only their key columns.
        SessionEntity s = mapper.sessionEntityConverter()
                .getEntity(row("sessions", "book, session_alias", book, "s"));
        assertEquals(List.of(book, "s"), List.of(s.getBook(), s.getSessionAlias()));

        PageSessionEntity ps = mapper.pageSessionEntityConverter().getEntity(row(
                "page_sessions", "book, page, session_alias, direction", book, "p", "s", "IN"));
        assertEquals(List.of(book, "p", "s", "IN"), List.of(ps.getBook(), ps.getPage(), ps.getSessionAlias(), ps.getDirection()));

        GroupEntity g = mapper.groupEntityConverter()
                .getEntity(row("groups", "book, alias_group", book, "g"));
        assertEquals(List.of(book, "g"), List.of(g.getBook(), g.getGroup()));

        PageGroupEntity pg = mapper.pageGroupEntityConverter().getEntity(row(
                "page_groups", "book, page, alias_group", book, "p", "g"));
        assertEquals(List.of(book, "p", "g"), List.of(pg.getBook(), pg.getPage(), pg.getGroup()));
    }
}
