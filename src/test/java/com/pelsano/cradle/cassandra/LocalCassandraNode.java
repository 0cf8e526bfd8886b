/*
 * Launches a single Cassandra daemon as a child java process. start writes a minimal
 * cassandra.yaml into the given directory and builds the command line from this JVM's java binary
 * and class path. It then polls the CQL port until it accepts a connection, or until the child
 * dies or three minutes pass. The returned handle holds the process and port, stop ends the
 * process, and main runs a node in the foreground until it exits.
 */
package com.pelsano.cradle.cassandra;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A real Cassandra node from the cassandra-all artifact, run in a child JVM on loopback with its data
 * under target/. Run as a program, it starts one in the foreground on the port given by the setting
 * cassandra.port (default 9042).
 */
public final class LocalCassandraNode {
    /**
     * Exports and opens JDK internal packages to the unnamed module, so the node's classes on the
     * class path can reach them by reflection. jdk.attach.allowAttachSelf lets the JVM attach to
     * itself.
     */
    private static final String[] JAVA17_FLAGS = {
            "-Djdk.attach.allowAttachSelf=true",
            "--add-exports", "java.base/jdk.internal.misc=ALL-UNNAMED",
            "--add-exports", "java.base/jdk.internal.ref=ALL-UNNAMED",
            "--add-exports", "java.base/sun.nio.ch=ALL-UNNAMED",
            "--add-exports", "java.management.rmi/com.sun.jmx.remote.internal.rmi=ALL-UNNAMED",
            "--add-exports", "java.rmi/sun.rmi.registry=ALL-UNNAMED",
            "--add-exports", "java.rmi/sun.rmi.server=ALL-UNNAMED",
            "--add-exports", "java.sql/java.sql=ALL-UNNAMED",
            "--add-exports", "java.base/java.lang.ref=ALL-UNNAMED",
            "--add-exports", "jdk.unsupported/sun.misc=ALL-UNNAMED",
            "--add-opens", "java.base/java.lang.module=ALL-UNNAMED",
            "--add-opens", "java.base/jdk.internal.loader=ALL-UNNAMED",
            "--add-opens", "java.base/jdk.internal.ref=ALL-UNNAMED",
            "--add-opens", "java.base/jdk.internal.reflect=ALL-UNNAMED",
            "--add-opens", "java.base/jdk.internal.math=ALL-UNNAMED",
            "--add-opens", "java.base/jdk.internal.module=ALL-UNNAMED",
            "--add-opens", "java.base/jdk.internal.util.jar=ALL-UNNAMED",
            "--add-opens", "jdk.management/com.sun.management.internal=ALL-UNNAMED",
            "--add-opens", "java.base/sun.nio.ch=ALL-UNNAMED",
            "--add-opens", "java.base/java.io=ALL-UNNAMED",
            "--add-opens", "java.base/java.nio=ALL-UNNAMED",
            "--add-opens", "java.base/java.util.concurrent=ALL-UNNAMED",
            "--add-opens", "java.base/java.util=ALL-UNNAMED",
            "--add-opens", "java.base/java.util.concurrent.atomic=ALL-UNNAMED",
            "--add-opens", "java.base/java.lang=ALL-UNNAMED",
            "--add-opens", "java.base/java.math=ALL-UNNAMED",
            "--add-opens", "java.base/java.lang.reflect=ALL-UNNAMED",
            "--add-opens", "java.base/java.net=ALL-UNNAMED"
    };

    private final Process process;
    private final int port;

    private LocalCassandraNode(Process process, int port) {
        this.process = process;
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    /**
     * Asks the process to exit, then waits up to 30 seconds before killing it outright.
     */
    public void stop() {
        process.destroy();
        try {
            if (!process.waitFor(30, TimeUnit.SECONDS))
                process.destroyForcibly();
        } catch (InterruptedException e) {
            // An interrupted wait still kills the child, and the interrupt flag is restored so the
            // caller can see it.
            process.destroyForcibly();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Starts a node with its config and data in dir and returns once its CQL port accepts
     * connections. With log set, the node's output goes to dir/node.log, else to this process's.
     */
    public static LocalCassandraNode start(Path dir, int port, boolean log) throws IOException, InterruptedException {
        Files.createDirectories(dir);
        // The inter-node storage port is picked fresh too, so it cannot collide with a fixed
        // default. The seed list names this node itself, making it a one-node cluster.
        int storagePort = freePort();
        Path yaml = dir.resolve("cassandra.yaml");
        // One token, a simple snitch and absolute paths for the data, commit log, cache, hints and
        // CDC directories keep all node state under dir. The trailing empty string ends the file
        // with a newline.
        Files.writeString(yaml, String.join("\n",
                "cluster_name: local",
                "num_tokens: 1",
                "partitioner: org.apache.cassandra.dht.Murmur3Partitioner",
                "commitlog_sync: periodic",
                "commitlog_sync_period: 10000ms",
                "endpoint_snitch: SimpleSnitch",
                "seed_provider:",
                "  - class_name: org.apache.cassandra.locator.SimpleSeedProvider",
                "    parameters:",
                "      - seeds: \"127.0.0.1:" + storagePort + "\"",
                "listen_address: 127.0.0.1",
                "rpc_address: 127.0.0.1",
                "storage_port: " + storagePort,
                "native_transport_port: " + port,
                "start_native_transport: true",
                "data_file_directories: [" + dir.resolve("data").toAbsolutePath() + "]",
                "commitlog_directory: " + dir.resolve("commitlog").toAbsolutePath(),
                "saved_caches_directory: " + dir.resolve("saved_caches").toAbsolutePath(),
                "hints_directory: " + dir.resolve("hints").toAbsolutePath(),
                "cdc_raw_directory: " + dir.resolve("cdc_raw").toAbsolutePath(),
                "") );

        // Prefers the test runner's class path property when it is set and falls back to this
        // JVM's class path. The child needs the cassandra-all classes found there.
        String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> command = new ArrayList<>();
        // Runs the same java binary as this JVM, so the child has the runtime the flags above are
        // written for.
        command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        command.add("-Xms512m");
        command.add("-Xmx1g");
        command.addAll(List.of(JAVA17_FLAGS));
        // The config is passed as a file URI. The other properties keep the daemon in the
        // foreground, shorten startup delays for a lone node and give it token 0, matching
        // num_tokens 1.
        command.add("-Dcassandra.config=" + yaml.toUri());
        command.add("-Dcassandra.storagedir=" + dir.toAbsolutePath());
        command.add("-Dcassandra-foreground=yes");
        command.add("-Dcassandra.skip_wait_for_gossip_to_settle=0");
        command.add("-Dcassandra.ring_delay_ms=100");
        command.add("-Dcassandra.initial_token=0");
        command.add("-cp");
        command.add(classpath);
        command.add("org.apache.cassandra.service.CassandraDaemon");

        // Standard error is merged into standard output, so node.log holds both.
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        if (log)
            builder.redirectOutput(dir.resolve("node.log").toFile());
        else
            builder.inheritIO();
        Process process = builder.start();
        LocalCassandraNode node = new LocalCassandraNode(process, port);
        // Polls every 500 ms. If the child has died or the three-minute deadline has passed, the
        // process is stopped and an IOException ends the wait.
        long deadline = System.nanoTime() + TimeUnit.MINUTES.toNanos(3);
        while (!portOpen(port)) {
            if (!process.isAlive() || System.nanoTime() > deadline) {
                node.stop();
                throw new IOException("Cassandra node did not start; see " + dir.resolve("node.log"));
            }
            Thread.sleep(500);
        }
        return node;
    }

    public static int freePort() throws IOException {
        // Binding to port 0 on loopback lets the OS pick an unused port. The socket is closed on
        // return, which frees the port for the caller to bind.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    private static boolean portOpen(int port) {
        // Any failure to connect within 500 ms, whether refused or timed out, counts as closed.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void main(String[] args) throws Exception {
        // Port from the system property cassandra.port. The node keeps its files in target/node
        // and writes its output to this console.
        int port = Integer.getInteger("cassandra.port", 9042);
        LocalCassandraNode node = start(new File("target/node").toPath(), port, false);
        Runtime.getRuntime().addShutdownHook(new Thread(node::stop));
        System.out.println("Cassandra node listening on 127.0.0.1:" + port);
        // Blocks until the child exits. The shutdown hook stops the child when this program is
        // ended.
        node.process.waitFor();
    }
}
