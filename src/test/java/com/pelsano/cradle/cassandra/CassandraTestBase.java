/*
 * Test superclass that boots one child-process Cassandra node per JVM, connects a driver session
 * to it, creates the keyspace and schema, and builds the data mapper that tests take operators
 * from. The node, session and mapper live in static fields, so every extending test class shares
 * them. A JVM shutdown hook closes the session and then stops the node.
 */
package com.pelsano.cradle.cassandra;

import com.datastax.oss.driver.api.core.CqlSession;
import com.datastax.oss.driver.api.core.config.DefaultDriverOption;
import com.datastax.oss.driver.api.core.config.DriverConfigLoader;
import com.datastax.oss.driver.api.core.cql.BatchStatementBuilder;
import com.datastax.oss.driver.api.core.cql.BoundStatementBuilder;
import com.pelsano.cradle.cassandra.dao.CassandraDataMapper;
import com.pelsano.cradle.cassandra.dao.CassandraDataMapperBuilder;
import org.junit.jupiter.api.BeforeAll;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.time.Duration;
import java.util.UUID;
import java.util.function.Function;

/**
 * Starts one real node for the whole test run, creates a keyspace with the shipped schema in it and
 * starts the mapper the way a caller does.
 */
public abstract class CassandraTestBase {
    protected static final String KEYSPACE = "cradle_test";
    /**
     * Identity functions for the operators' statement-adjusting parameter, so statements run
     * exactly as built.
     */
    protected static final Function<BoundStatementBuilder, BoundStatementBuilder> NO_ATTRS = b -> b;
    protected static final Function<BatchStatementBuilder, BatchStatementBuilder> NO_BATCH_ATTRS = b -> b;

    protected static CqlSession session;
    protected static CassandraDataMapper mapper;

    private static LocalCassandraNode node;

    @BeforeAll
    static synchronized void startNode() throws Exception {
        // JUnit runs @BeforeAll once per test class. This check, under the class lock, makes later
        // classes reuse the running node instead of starting another.
        if (node != null)
            return;
        node = LocalCassandraNode.start(Path.of("target", "cassandra-node"), LocalCassandraNode.freePort(), true);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            session.close();
            node.stop();
        }));
        // Requests wait up to 30 seconds before timing out, set through the driver's programmatic
        // config.
        session = CqlSession.builder()
                .addContactPoint(new InetSocketAddress("127.0.0.1", node.getPort()))
                .withLocalDatacenter("datacenter1")
                .withConfigLoader(DriverConfigLoader.programmaticBuilder()
                        .withDuration(DefaultDriverOption.REQUEST_TIMEOUT, Duration.ofSeconds(30))
                        .build())
                .build();
        // The schema must exist before the mapper hands out operators, since those prepare and
        // validate statements against these tables.
        Schema.create(session, KEYSPACE);
        mapper = new CassandraDataMapperBuilder(session).withDefaultKeyspace(KEYSPACE).build();
    }

    /** A name no other test uses, so tests share the tables without seeing each other's rows. */
    protected static String unique(String prefix) {
        return prefix + "_" + UUID.randomUUID();
    }
}
