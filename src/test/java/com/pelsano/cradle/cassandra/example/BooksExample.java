/*
 * Demonstrates the mapper end to end: open a session, create the schema, get a book operator from
 * the mapper, write two entities and read them all back.
 */
package com.pelsano.cradle.cassandra.example;

import com.datastax.oss.driver.api.core.CqlSession;
import com.datastax.oss.driver.api.core.config.DefaultDriverOption;
import com.datastax.oss.driver.api.core.config.DriverConfigLoader;
import com.pelsano.cradle.cassandra.Schema;
import com.pelsano.cradle.cassandra.dao.CassandraDataMapper;
import com.pelsano.cradle.cassandra.dao.CassandraDataMapperBuilder;
import com.pelsano.cradle.cassandra.dao.books.BookEntity;
import com.pelsano.cradle.cassandra.dao.books.BookOperator;

import java.net.InetSocketAddress;
import java.time.Duration;

/**
 * Connects to the node at cassandra.host:cassandra.port (default 127.0.0.1:9042), creates the keyspace
 * cradle_example and the schema, writes two books and prints them as it reads them back.
 */
public class BooksExample {
    public static void main(String[] args) throws Exception {
        // Either property can be set with -D; Integer.getInteger falls back to 9042 when the port
        // property is missing or not an integer.
        String host = System.getProperty("cassandra.host", "127.0.0.1");
        int port = Integer.getInteger("cassandra.port", 9042);
        // Try-with-resources closes the session even if schema creation, a write or the read
        // throws; the 30-second timeout applies to every request on this session.
        try (CqlSession session = CqlSession.builder()
                .addContactPoint(new InetSocketAddress(host, port))
                .withLocalDatacenter("datacenter1")
                .withConfigLoader(DriverConfigLoader.programmaticBuilder()
                        .withDuration(DefaultDriverOption.REQUEST_TIMEOUT, Duration.ofSeconds(30))
                        .build())
                .build()) {
            // Runs before the operator is obtained so the keyspace and table exist when the books
            // are written.
            Schema.create(session, "cradle_example");
            CassandraDataMapper mapper = new CassandraDataMapperBuilder(session).build();
            BookOperator books = mapper.cradleBookOperator("cradle_example", "books");
            // The identity lambda returns unchanged whatever the operator passes it.
            books.write(new BookEntity("first_book", "The first book"), b -> b);
            books.write(new BookEntity("second_book", "The second book"), b -> b);
            // Each returned book prints as, for example, "first_book: The first book".
            for (BookEntity book : books.getAll(b -> b))
                System.out.println(book.getName() + ": " + book.getDescription());
        }
    }
}
