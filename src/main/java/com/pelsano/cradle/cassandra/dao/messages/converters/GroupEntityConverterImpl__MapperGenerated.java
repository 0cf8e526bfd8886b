/*
 * Builds GroupEntity objects from query rows by passing each row to a
 * GroupEntityHelper__MapperGenerated. initAsync creates that helper, checks it against the schema
 * when the context asks for it, and only then constructs the converter. init runs the same path
 * and blocks until it finishes. The helper is the only state an instance holds, and it is set once
 * in the constructor.
 */
package com.pelsano.cradle.cassandra.dao.messages.converters;

import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.internal.core.util.concurrent.BlockingOperation;
import com.datastax.oss.driver.internal.core.util.concurrent.CompletableFutures;
import com.datastax.oss.driver.internal.mapper.DaoBase;
import com.pelsano.cradle.cassandra.dao.messages.GroupEntity;
import com.pelsano.cradle.cassandra.dao.messages.GroupEntityHelper__MapperGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupEntityConverterImpl__MapperGenerated extends DaoBase implements GroupEntityConverter {
  private static final Logger LOG = LoggerFactory.getLogger(GroupEntityConverterImpl__MapperGenerated.class);

  private final GroupEntityHelper__MapperGenerated groupEntityHelper;

  /**
   * Private, so instances come only from initAsync, after the helper has been built and, if
   * requested, validated.
   */
  private GroupEntityConverterImpl__MapperGenerated(MapperContext context,
      GroupEntityHelper__MapperGenerated groupEntityHelper) {
    super(context);
    this.groupEntityHelper = groupEntityHelper;
  }

  @Override
  public GroupEntity getEntity(Row row
      ) {
    // The false argument selects the helper's strict mode, so a row missing a mapped column fails
    // instead of leaving that field unset.
    return groupEntityHelper.get(row, false);
  }

  public static CompletableFuture<GroupEntityConverter> initAsync(MapperContext context) {
    LOG.debug("[{}] Initializing new instance for keyspace = {} and table = {}", context.getSession().getName(), context.getKeyspaceId(), context.getTableId());
    try {
      GroupEntityHelper__MapperGenerated groupEntityHelper = new GroupEntityHelper__MapperGenerated(context);
      // The flag is unboxed directly. If the context has no such entry, the NullPointerException
      // is caught below and returned as a failed future.
      if ((Boolean)context.getCustomState().get("datastax.mapper.schemaValidationEnabled")) {
        groupEntityHelper.validateEntityFields();
      }
      // No statements are prepared, so this list stays empty and the combined stage completes at
      // once, creating the converter straight away.
      List<CompletionStage<PreparedStatement>> prepareStages = new ArrayList<>();
      return CompletableFutures.allSuccessful(prepareStages)
              .thenApply(v -> (GroupEntityConverter) new GroupEntityConverterImpl__MapperGenerated(context, groupEntityHelper))
              .toCompletableFuture();
    } catch (Throwable t) {
      // Errors from building or validating the helper reach the caller only through the returned
      // future.
      return CompletableFutures.failedFuture(t);
    }
  }

  public static GroupEntityConverter init(MapperContext context) {
    // Throws when called on a driver I/O thread, because the blocking wait below must not run
    // there.
    BlockingOperation.checkNotDriverThread();
    return CompletableFutures.getUninterruptibly(initAsync(context));
  }
}
