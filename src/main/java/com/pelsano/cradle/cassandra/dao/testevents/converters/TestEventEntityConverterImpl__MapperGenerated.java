/*
 * Builds TestEventEntity objects from Cassandra rows by delegating each Row to a
 * TestEventEntityHelper__MapperGenerated. Instances are made only through initAsync, which creates
 * the helper, optionally validates its fields against the schema and then wraps it in a converter.
 * init runs the same steps but blocks until they finish.
 */
package com.pelsano.cradle.cassandra.dao.testevents.converters;

import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.internal.core.util.concurrent.BlockingOperation;
import com.datastax.oss.driver.internal.core.util.concurrent.CompletableFutures;
import com.datastax.oss.driver.internal.mapper.DaoBase;
import com.pelsano.cradle.cassandra.dao.testevents.TestEventEntity;
import com.pelsano.cradle.cassandra.dao.testevents.TestEventEntityHelper__MapperGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestEventEntityConverterImpl__MapperGenerated extends DaoBase implements TestEventEntityConverter {
  private static final Logger LOG = LoggerFactory.getLogger(TestEventEntityConverterImpl__MapperGenerated.class);

  /**
   * Made once per converter in initAsync and shared by every getEntity call.
   */
  private final TestEventEntityHelper__MapperGenerated testEventEntityHelper;

  private TestEventEntityConverterImpl__MapperGenerated(MapperContext context,
      TestEventEntityHelper__MapperGenerated testEventEntityHelper) {
    super(context);
    this.testEventEntityHelper = testEventEntityHelper;
  }

  @Override
  public TestEventEntity getEntity(Row row) {
    return testEventEntityHelper.get(row, false);
  }

  public static CompletableFuture<TestEventEntityConverter> initAsync(MapperContext context) {
    LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context.getKeyspaceId(), context.getTableId());
    try {
      TestEventEntityHelper__MapperGenerated testEventEntityHelper = new TestEventEntityHelper__MapperGenerated(context);

      // Only a true value under this custom-state key turns validation on. An absent key unboxes
      // null and throws, and the catch turns that into a failed future.
      if ((Boolean) context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
        testEventEntityHelper.validateEntityFields();
      }

      // Left empty since nothing is prepared, so the combined stage has nothing pending before the
      // converter is constructed.
      List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();

      return CompletableFutures.allSuccessful(prepareStages)
          .thenApply(v -> (TestEventEntityConverter) new TestEventEntityConverterImpl__MapperGenerated(context, testEventEntityHelper))
          .toCompletableFuture();
    } catch (Throwable t) {
      // Any failure during helper creation or validation is delivered through the returned future,
      // not thrown.
      return CompletableFutures.failedFuture(t);
    }
  }

  public static TestEventEntityConverter init(MapperContext context) {
    // Blocking is refused on driver I/O threads, because waiting there could stall the thread that
    // completes the future.
    BlockingOperation.checkNotDriverThread();
    return CompletableFutures.getUninterruptibly(initAsync(context));
  }
}
