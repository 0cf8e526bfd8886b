/*
 * Reads the schema script from the class path and runs it statement by statement in a keyspace
 * created with one replica, so a single node can hold it. IF NOT EXISTS lets a rerun reuse the
 * keyspace.
 */
package com.pelsano.cradle.cassandra;

import com.datastax.oss.driver.api.core.CqlSession;
import com.datastax.oss.driver.api.core.cql.SimpleStatement;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Creates a keyspace and runs the shipped schema, cradle_schema.cql, in it.
 */
public final class Schema {
    private Schema() {
    }

    public static void create(CqlSession session, String keyspace) throws IOException {
        session.execute("CREATE KEYSPACE IF NOT EXISTS " + keyspace
                + " WITH replication = {'class': 'SimpleStrategy', 'replication_factor': 1}");
        String cql;
        try (InputStream in = Schema.class.getResourceAsStream("/cradle_schema.cql")) {
            cql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Line comments starting with -- are stripped first, since multiline mode anchors ^ and $
        // at each line. The text is then split on semicolons, and blank pieces, such as the one
        // after the last semicolon, are skipped. Each statement runs with the keyspace set, so
        // unqualified table names land in it.
        for (String statement : cql.replaceAll("(?m)^--.*$", "").split(";")) {
            if (!statement.isBlank())
                session.execute(SimpleStatement.newInstance(statement.trim()).setKeyspace(keyspace));
        }
    }
}
