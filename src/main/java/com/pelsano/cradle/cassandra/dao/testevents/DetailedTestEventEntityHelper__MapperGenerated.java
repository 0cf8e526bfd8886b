/*
 * Maps DetailedTestEventEntity objects to and from Cassandra rows or bound statements, builds the
 * insert, select, delete and update statements for its table, and checks that table against the
 * live schema. The set and get methods copy the nineteen columns one by one, and lenient mode
 * skips any column the target or source does not have. Every statement builder uses bind markers
 * named exactly like their columns, so a statement built here can be filled by set() using those
 * same names. The primaryKeys list, filled once in the constructor, holds the key order that the
 * key-prefix select and delete builders walk. validateEntityFields reads session metadata and
 * either logs a warning or throws when the table, or a user type of the same name, does not match
 * the entity.
 */
package com.pelsano.cradle.cassandra.dao.testevents;

import com.datastax.oss.driver.api.core.CqlIdentifier;
import com.datastax.oss.driver.api.core.data.GettableByName;
import com.datastax.oss.driver.api.core.data.SettableByName;
import com.datastax.oss.driver.api.core.metadata.schema.KeyspaceMetadata;
import com.datastax.oss.driver.api.core.metadata.schema.TableMetadata;
import com.datastax.oss.driver.api.core.type.DataType;
import com.datastax.oss.driver.api.core.type.UserDefinedType;
import com.datastax.oss.driver.api.core.type.reflect.GenericType;
import com.datastax.oss.driver.api.mapper.MapperContext;
import com.datastax.oss.driver.api.mapper.MapperException;
import com.datastax.oss.driver.api.mapper.entity.saving.NullSavingStrategy;
import com.datastax.oss.driver.api.querybuilder.QueryBuilder;
import com.datastax.oss.driver.api.querybuilder.delete.Delete;
import com.datastax.oss.driver.api.querybuilder.delete.DeleteSelection;
import com.datastax.oss.driver.api.querybuilder.insert.InsertInto;
import com.datastax.oss.driver.api.querybuilder.insert.RegularInsert;
import com.datastax.oss.driver.api.querybuilder.relation.Relation;
import com.datastax.oss.driver.api.querybuilder.select.Select;
import com.datastax.oss.driver.api.querybuilder.select.SelectFrom;
import com.datastax.oss.driver.api.querybuilder.update.UpdateStart;
import com.datastax.oss.driver.internal.mapper.entity.EntityHelperBase;
import com.datastax.oss.driver.internal.querybuilder.update.DefaultUpdate;
import com.datastax.oss.driver.shaded.guava.common.collect.ImmutableList;

import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the CQL mapping logic for {@link DetailedTestEventEntity}:
 *
 * <ul>
 *   <li>converting the entity to a {@link SettableByName};
 *   <li>extracting an entity from a {@link GettableByName};
 *   <li>generating queries for the Query Builder DSL.
 * </ul>
 */
public class DetailedTestEventEntityHelper__MapperGenerated extends EntityHelperBase<DetailedTestEventEntity> {

  /**
   * Used once in the constructor to log which table the entity maps to, and in
   * validateEntityFields for each case where validation cannot run.
   */
  private static final Logger LOG = LoggerFactory.getLogger(DetailedTestEventEntityHelper__MapperGenerated.class);
  /**
   * These type tokens are used only by the two expected-type maps in validateEntityFields; the
   * anonymous subclass keeps the type argument available at runtime, which a plain class literal
   * cannot do for generic types.
   */
  private static final GenericType<Boolean> GENERIC_BOOLEAN_TYPE = new GenericType<Boolean>() {};
  private static final GenericType<LocalTime> GENERIC_LOCAL_TIME_TYPE = new GenericType<LocalTime>() {};
  private static final GenericType<ByteBuffer> GENERIC_BYTE_BUFFER_TYPE = new GenericType<ByteBuffer>() {};
  private static final GenericType<String> GENERIC_STRING_TYPE = new GenericType<String>() {};
  private static final GenericType<UUID> GENERIC_UUID_TYPE = new GenericType<UUID>() {};
  private static final GenericType<LocalDate> GENERIC_LOCAL_DATE_TYPE = new GenericType<LocalDate>() {};
  private static final GenericType<Integer> GENERIC_INTEGER_TYPE = new GenericType<Integer>() {};

  /**
   * The full primary key in order: partition columns instance_id and start_date, then clustering
   * columns start_time and id, matching what validateEntityFields expects. The prefix builders
   * depend on this order, because they always take the first N entries.
   */
  private final List<String> primaryKeys;

  public DetailedTestEventEntityHelper__MapperGenerated(MapperContext context) {
    super(context, "detailed_test_event_entity");
    // When no keyspace id is set, the prefix is an empty string, so the message shows only the
    // table, for example "detailed_test_event_entity" instead of "ks.detailed_test_event_entity".
    LOG.debug(
        "[{}] Entity DetailedTestEventEntity will be mapped to {}{}",
        context.getSession().getName(),
        ((getKeyspaceId() == null) ? "" : getKeyspaceId() + "."),
        getTableId()
    );
    // The list is immutable, so the select and delete builders cannot change the key order they
    // read.
    primaryKeys = ImmutableList
            .<String>builder()
            .add("instance_id")
            .add("start_date")
            .add("start_time")
            .add("id")
            .build();
  }

  /** @return always {@code DetailedTestEventEntity.class} */
  public Class<DetailedTestEventEntity> getEntityClass() {
    return DetailedTestEventEntity.class;
  }

  /**
   * Copies each entity property into the column of the same CQL name and returns the last target
   * produced. Each set call's result is assigned back to target because immutable targets such as
   * the driver's BoundStatement return a new instance instead of changing themselves; keeping the
   * old reference would drop values.
   */
  @Override
  public <SettableT extends SettableByName<SettableT>> SettableT set(DetailedTestEventEntity entity, SettableT target, NullSavingStrategy nullSavingStrategy, boolean lenient) {
    // With lenient false, every column is written whether the target defines it or not, so the
    // target decides what to do with an unknown name. With lenient true, a column the target
    // lacks, such as one not bound by a custom query, is skipped instead.
    if (!lenient || hasProperty(target, "instance_id")) {
      // Object-typed properties follow the null strategy: a null instanceId is written as NULL
      // only under SET_TO_NULL. Under DO_NOT_SET the value stays unset, so an existing value in
      // the row is not overwritten with a tombstone.
      if (entity.getInstanceId() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        target = target.set("instance_id", entity.getInstanceId(), UUID.class);
      }
    }
    if (!lenient || hasProperty(target, "start_date")) {
      if (entity.getStartDate() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        target = target.set("start_date", entity.getStartDate(), LocalDate.class);
      }
    }
    if (!lenient || hasProperty(target, "start_time")) {
      if (entity.getStartTime() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        target = target.set("start_time", entity.getStartTime(), LocalTime.class);
      }
    }
    if (!lenient || hasProperty(target, "id")) {
      if (entity.getId() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        target = target.set("id", entity.getId(), String.class);
      }
    }
    if (!lenient || hasProperty(target, "stored_date")) {
      if (entity.getStoredDate() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        target = target.set("stored_date", entity.getStoredDate(), LocalDate.class);
      }
    }
    if (!lenient || hasProperty(target, "stored_time")) {
      if (entity.getStoredTime() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        target = target.set("stored_time", entity.getStoredTime(), LocalTime.class);
      }
    }
    // event_count is a primitive int, so there is no null check and no strategy choice; an entity
    // that never set it writes 0.
    if (!lenient || hasProperty(target, "event_count")) {
      target = target.setInt("event_count", entity.getEventCount());
    }
    if (!lenient || hasProperty(target, "compressed")) {
      // The boolean columns compressed, root, event_batch and success are primitives too, so they
      // are always written, with false as the default.
      target = target.setBoolean("compressed", entity.isCompressed());
    }
    if (!lenient || hasProperty(target, "z_content")) {
      if (entity.getContent() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        // The content property goes into the column named z_content; the column name and the
        // property name do not match here.
        target = target.set("z_content", entity.getContent(), ByteBuffer.class);
      }
    }
    if (!lenient || hasProperty(target, "message_ids")) {
      if (entity.getMessageIds() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        // message_ids and event_batch_metadata are stored as raw bytes; this method passes the
        // ByteBuffer through without inspecting or encoding it.
        target = target.set("message_ids", entity.getMessageIds(), ByteBuffer.class);
      }
    }
    if (!lenient || hasProperty(target, "root")) {
      target = target.setBoolean("root", entity.isRoot());
    }
    if (!lenient || hasProperty(target, "parent_id")) {
      if (entity.getParentId() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        target = target.set("parent_id", entity.getParentId(), String.class);
      }
    }
    if (!lenient || hasProperty(target, "event_batch_metadata")) {
      if (entity.getEventBatchMetadata() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        target = target.set("event_batch_metadata", entity.getEventBatchMetadata(), ByteBuffer.class);
      }
    }
    if (!lenient || hasProperty(target, "name")) {
      if (entity.getName() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        target = target.set("name", entity.getName(), String.class);
      }
    }
    if (!lenient || hasProperty(target, "type")) {
      if (entity.getType() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        target = target.set("type", entity.getType(), String.class);
      }
    }
    if (!lenient || hasProperty(target, "event_batch")) {
      target = target.setBoolean("event_batch", entity.isEventBatch());
    }
    if (!lenient || hasProperty(target, "end_date")) {
      if (entity.getEndDate() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        target = target.set("end_date", entity.getEndDate(), LocalDate.class);
      }
    }
    if (!lenient || hasProperty(target, "end_time")) {
      if (entity.getEndTime() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        target = target.set("end_time", entity.getEndTime(), LocalTime.class);
      }
    }
    if (!lenient || hasProperty(target, "success")) {
      target = target.setBoolean("success", entity.isSuccess());
    }
    // Returns the final target, which may not be the same object passed in.
    return target;
  }

  /**
   * Builds a fresh entity and fills it column by column from a row or UDT value. In lenient mode a
   * column missing from the source is skipped, so that property keeps the entity's default value
   * instead of causing a lookup failure.
   */
  @Override
  public DetailedTestEventEntity get(GettableByName source, boolean lenient) {
    DetailedTestEventEntity returnValue = new DetailedTestEventEntity();
    if (!lenient || hasProperty(source, "instance_id")) {
      // Object-typed columns read a CQL NULL as a Java null, so a row written under DO_NOT_SET
      // comes back with null here.
      UUID instanceId = source.get("instance_id", UUID.class);
      returnValue.setInstanceId(instanceId);
    }
    if (!lenient || hasProperty(source, "start_date")) {
      LocalDate startDate = source.get("start_date", LocalDate.class);
      returnValue.setStartDate(startDate);
    }
    if (!lenient || hasProperty(source, "start_time")) {
      LocalTime startTime = source.get("start_time", LocalTime.class);
      returnValue.setStartTime(startTime);
    }
    if (!lenient || hasProperty(source, "id")) {
      String id = source.get("id", String.class);
      returnValue.setId(id);
    }
    if (!lenient || hasProperty(source, "stored_date")) {
      LocalDate storedDate = source.get("stored_date", LocalDate.class);
      returnValue.setStoredDate(storedDate);
    }
    if (!lenient || hasProperty(source, "stored_time")) {
      LocalTime storedTime = source.get("stored_time", LocalTime.class);
      returnValue.setStoredTime(storedTime);
    }
    if (!lenient || hasProperty(source, "event_count")) {
      // getInt returns 0 for a NULL column, so a stored NULL and a stored 0 both read back as 0.
      int eventCount = source.getInt("event_count");
      returnValue.setEventCount(eventCount);
    }
    if (!lenient || hasProperty(source, "compressed")) {
      // getBoolean returns false for NULL, so the boolean properties cannot tell NULL from false.
      boolean compressed = source.getBoolean("compressed");
      returnValue.setCompressed(compressed);
    }
    if (!lenient || hasProperty(source, "z_content")) {
      // Reads z_content back into the content property, mirroring the column name used in set().
      ByteBuffer content = source.get("z_content", ByteBuffer.class);
      returnValue.setContent(content);
    }
    if (!lenient || hasProperty(source, "message_ids")) {
      ByteBuffer messageIds = source.get("message_ids", ByteBuffer.class);
      returnValue.setMessageIds(messageIds);
    }
    if (!lenient || hasProperty(source, "root")) {
      boolean root = source.getBoolean("root");
      returnValue.setRoot(root);
    }
    if (!lenient || hasProperty(source, "parent_id")) {
      String parentId = source.get("parent_id", String.class);
      returnValue.setParentId(parentId);
    }
    if (!lenient || hasProperty(source, "event_batch_metadata")) {
      ByteBuffer eventBatchMetadata = source.get("event_batch_metadata", ByteBuffer.class);
      returnValue.setEventBatchMetadata(eventBatchMetadata);
    }
    if (!lenient || hasProperty(source, "name")) {
      String name = source.get("name", String.class);
      returnValue.setName(name);
    }
    if (!lenient || hasProperty(source, "type")) {
      String type = source.get("type", String.class);
      returnValue.setType(type);
    }
    if (!lenient || hasProperty(source, "event_batch")) {
      boolean eventBatch = source.getBoolean("event_batch");
      returnValue.setEventBatch(eventBatch);
    }
    if (!lenient || hasProperty(source, "end_date")) {
      LocalDate endDate = source.get("end_date", LocalDate.class);
      returnValue.setEndDate(endDate);
    }
    if (!lenient || hasProperty(source, "end_time")) {
      LocalTime endTime = source.get("end_time", LocalTime.class);
      returnValue.setEndTime(endTime);
    }
    if (!lenient || hasProperty(source, "success")) {
      boolean success = source.getBoolean("success");
      returnValue.setSuccess(success);
    }
    return returnValue;
  }

  /**
   * Builds an INSERT over all nineteen columns, each bound by a marker with its own name, so set()
   * with lenient false fills every marker by name. Columns skipped under DO_NOT_SET stay unset in
   * the bound statement.
   */
  public RegularInsert insert() {
    throwIfKeyspaceMissing();
    // A null keyspace id gives an unqualified table name, which is then resolved against the
    // session's keyspace when the statement runs.
    InsertInto insertInto = (keyspaceId == null)
        ? QueryBuilder.insertInto(tableId)
        : QueryBuilder.insertInto(keyspaceId, tableId);
    return insertInto
        .value("instance_id", QueryBuilder.bindMarker("instance_id"))
        .value("start_date", QueryBuilder.bindMarker("start_date"))
        .value("start_time", QueryBuilder.bindMarker("start_time"))
        .value("id", QueryBuilder.bindMarker("id"))
        .value("stored_date", QueryBuilder.bindMarker("stored_date"))
        .value("stored_time", QueryBuilder.bindMarker("stored_time"))
        .value("event_count", QueryBuilder.bindMarker("event_count"))
        .value("compressed", QueryBuilder.bindMarker("compressed"))
        .value("z_content", QueryBuilder.bindMarker("z_content"))
        .value("message_ids", QueryBuilder.bindMarker("message_ids"))
        .value("root", QueryBuilder.bindMarker("root"))
        .value("parent_id", QueryBuilder.bindMarker("parent_id"))
        .value("event_batch_metadata", QueryBuilder.bindMarker("event_batch_metadata"))
        .value("name", QueryBuilder.bindMarker("name"))
        .value("type", QueryBuilder.bindMarker("type"))
        .value("event_batch", QueryBuilder.bindMarker("event_batch"))
        .value("end_date", QueryBuilder.bindMarker("end_date"))
        .value("end_time", QueryBuilder.bindMarker("end_time"))
        .value("success", QueryBuilder.bindMarker("success"));
  }

  /**
   * Builds a select with equality relations on the first parameterCount key columns, capped at the
   * key size. For example, 2 gives WHERE instance_id=:instance_id AND start_date=:start_date; 0
   * gives no WHERE clause; 7 is capped at all 4 key columns.
   */
  public Select selectByPrimaryKeyParts(int parameterCount) {
    Select select = selectStart();
    for (int i = 0; i < parameterCount && i < primaryKeys.size(); i++) {
      String columnName = primaryKeys.get(i);
      select = select.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
    }
    return select;
  }

  public Select selectByPrimaryKey() {
    // Passes the full key size, so all four key columns are bound and at most one row can match.
    return selectByPrimaryKeyParts(primaryKeys.size());
  }

  /**
   * Lists every column explicitly in the same order as insert(), so get() with lenient false finds
   * each name it reads in the result.
   */
  @Override
  public Select selectStart() {
    throwIfKeyspaceMissing();
    SelectFrom selectFrom = (keyspaceId == null)
        ? QueryBuilder.selectFrom(tableId)
        : QueryBuilder.selectFrom(keyspaceId, tableId);
    return selectFrom
        .column("instance_id")
        .column("start_date")
        .column("start_time")
        .column("id")
        .column("stored_date")
        .column("stored_time")
        .column("event_count")
        .column("compressed")
        .column("z_content")
        .column("message_ids")
        .column("root")
        .column("parent_id")
        .column("event_batch_metadata")
        .column("name")
        .column("type")
        .column("event_batch")
        .column("end_date")
        .column("end_time")
        .column("success");
  }

  /**
   * Returns a delete with no conditions; the caller must add at least one relation before it
   * becomes a usable Delete.
   */
  public DeleteSelection deleteStart() {
    throwIfKeyspaceMissing();
    return (keyspaceId == null)
        ? QueryBuilder.deleteFrom(tableId)
        : QueryBuilder.deleteFrom(keyspaceId, tableId);
  }

  /**
   * Unlike the select variant, this one needs a count of at least 1. The first relation is added
   * outside the loop because it is the step that turns the DeleteSelection into a Delete.
   */
  public Delete deleteByPrimaryKeyParts(int parameterCount) {
    // Zero or negative counts are rejected here, since a delete with no relation could not be
    // produced from a DeleteSelection anyway.
    if (parameterCount <= 0) {
      throw new MapperException("parameterCount must be greater than 0");
    }
    DeleteSelection deleteSelection = deleteStart();
    String columnName = primaryKeys.get(0);
    Delete delete =
        deleteSelection.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
    // Adds the remaining key columns, starting at index 1. For example, 3 gives instance_id,
    // start_date and start_time, and any count above 4 stops at id.
    for (int i = 1; i < parameterCount && i < primaryKeys.size(); i++) {
      columnName = primaryKeys.get(i);
      delete = delete.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
    }
    return delete;
  }

  public Delete deleteByPrimaryKey() {
    // Binds all four key columns, so the delete targets a single row.
    return deleteByPrimaryKeyParts(primaryKeys.size());
  }

  /**
   * Sets the fifteen non-key columns from markers of the same names. The four key columns are left
   * out because Cassandra does not allow them in SET; they belong in the WHERE clause of
   * updateByPrimaryKey.
   */
  @Override
  public DefaultUpdate updateStart() {
    throwIfKeyspaceMissing();
    UpdateStart update = (keyspaceId == null)
        ? QueryBuilder.update(tableId)
        : QueryBuilder.update(keyspaceId, tableId);
    // The builder chain is typed by interface; this cast narrows it to the DefaultUpdate return
    // type declared here.
    return (DefaultUpdate)
        update
        .setColumn("stored_date", QueryBuilder.bindMarker("stored_date"))
        .setColumn("stored_time", QueryBuilder.bindMarker("stored_time"))
        .setColumn("event_count", QueryBuilder.bindMarker("event_count"))
        .setColumn("compressed", QueryBuilder.bindMarker("compressed"))
        .setColumn("z_content", QueryBuilder.bindMarker("z_content"))
        .setColumn("message_ids", QueryBuilder.bindMarker("message_ids"))
        .setColumn("root", QueryBuilder.bindMarker("root"))
        .setColumn("parent_id", QueryBuilder.bindMarker("parent_id"))
        .setColumn("event_batch_metadata", QueryBuilder.bindMarker("event_batch_metadata"))
        .setColumn("name", QueryBuilder.bindMarker("name"))
        .setColumn("type", QueryBuilder.bindMarker("type"))
        .setColumn("event_batch", QueryBuilder.bindMarker("event_batch"))
        .setColumn("end_date", QueryBuilder.bindMarker("end_date"))
        .setColumn("end_time", QueryBuilder.bindMarker("end_time"))
        .setColumn("success", QueryBuilder.bindMarker("success"));
  }

  /**
   * Adds an equality relation for each of the four key columns to the update from updateStart.
   * Because each key marker has the same name as its column, one set() call on the bound statement
   * fills both the SET values and the key values.
   */
  @Override
  public DefaultUpdate updateByPrimaryKey() {
    return (DefaultUpdate)
        updateStart()
            .where(
                Relation.column("instance_id").isEqualTo(QueryBuilder.bindMarker("instance_id")))
            .where(
                Relation.column("start_date").isEqualTo(QueryBuilder.bindMarker("start_date")))
            .where(
                Relation.column("start_time").isEqualTo(QueryBuilder.bindMarker("start_time")))
            .where(
                Relation.column("id").isEqualTo(QueryBuilder.bindMarker("id")));
  }

  /**
   * Checks that the mapped table, or a UDT with the same name, exists and matches the entity's
   * columns and types. It ends in one of three ways: it logs a warning and returns when the
   * keyspace or schema object cannot be found; it throws IllegalArgumentException on the first
   * failed check; or it returns quietly when everything matches.
   */
  public void validateEntityFields() {
    // This local variable hides the field. If the entity has no keyspace, the session keyspace is
    // used, and if the session has none either, the value is null.
    CqlIdentifier keyspaceId = this.keyspaceId != null ? this.keyspaceId : context.getSession().getKeyspace().orElse(null);
    String entityClassName = "com.pelsano.cradle.cassandra.dao.testevents.DetailedTestEventEntity";
    // Without a keyspace nothing can be looked up, so only a warning is logged and no exception is
    // thrown.
    if (keyspaceId == null) {
      LOG.warn("[{}] Unable to validate table: {} for the entity class: {} because the keyspace is unknown "
              + "(the entity does not declare a default keyspace, and neither the session nor the DAO were created "
              + "with a keyspace). The DAO will only work if it uses fully-qualified queries with @Query or @QueryProvider.",
          context.getSession().getName(),
          tableId,
          entityClassName);
    } else if (!keyspaceNamePresent(context.getSession().getMetadata().getKeyspaces(), keyspaceId)) {
      // The keyspace is known by name but absent from the session metadata, so again it only
      // warns.
      LOG.warn("[{}] Unable to validate table: {} for the entity class: {} because the session metadata has no "
              + "information about the keyspace: {}.",
          context.getSession().getName(),
          tableId,
          entityClassName,
          keyspaceId);
    } else {
      Optional<KeyspaceMetadata> keyspace = context.getSession().getMetadata().getKeyspace(keyspaceId);
      // All nineteen column names the entity maps; the table or UDT must contain each of them.
      List<CqlIdentifier> expectedCqlNames = new ArrayList<>();
      expectedCqlNames.add(CqlIdentifier.fromCql("instance_id"));
      expectedCqlNames.add(CqlIdentifier.fromCql("start_date"));
      expectedCqlNames.add(CqlIdentifier.fromCql("start_time"));
      expectedCqlNames.add(CqlIdentifier.fromCql("id"));
      expectedCqlNames.add(CqlIdentifier.fromCql("stored_date"));
      expectedCqlNames.add(CqlIdentifier.fromCql("stored_time"));
      expectedCqlNames.add(CqlIdentifier.fromCql("event_count"));
      expectedCqlNames.add(CqlIdentifier.fromCql("compressed"));
      expectedCqlNames.add(CqlIdentifier.fromCql("z_content"));
      expectedCqlNames.add(CqlIdentifier.fromCql("message_ids"));
      expectedCqlNames.add(CqlIdentifier.fromCql("root"));
      expectedCqlNames.add(CqlIdentifier.fromCql("parent_id"));
      expectedCqlNames.add(CqlIdentifier.fromCql("event_batch_metadata"));
      expectedCqlNames.add(CqlIdentifier.fromCql("name"));
      expectedCqlNames.add(CqlIdentifier.fromCql("type"));
      expectedCqlNames.add(CqlIdentifier.fromCql("event_batch"));
      expectedCqlNames.add(CqlIdentifier.fromCql("end_date"));
      expectedCqlNames.add(CqlIdentifier.fromCql("end_time"));
      expectedCqlNames.add(CqlIdentifier.fromCql("success"));
      // The table is looked up first, and the UDT with the same name is used only if no table
      // exists; if both exist, only the table is checked.
      Optional<TableMetadata> tableMetadata = keyspace.flatMap(v -> v.getTable(tableId));
      Optional<UserDefinedType> userDefinedType = keyspace.flatMap(v -> v.getUserDefinedType(tableId));
      if (tableMetadata.isPresent()) {
        // Expects start_time and id as clustering columns. A table that has them only as regular
        // columns fails here, even though the general column check further down would pass.
        List<CqlIdentifier> expectedCqlClusteringColumns = new ArrayList<>();
        expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("start_time"));
        expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("id"));
        List<CqlIdentifier> missingTableClusteringColumnNames = findMissingColumns(expectedCqlClusteringColumns, tableMetadata.get().getClusteringColumns().keySet());
        if (!missingTableClusteringColumnNames.isEmpty()) {
          // Throws as soon as clustering columns are missing, so problems with the partition key
          // or other columns on the same table are not reported in the same run.
          throw new IllegalArgumentException(String.format("The CQL ks.table: %s.%s has missing Clustering columns: %s that are defined in the entity class: %s", keyspaceId, tableId, missingTableClusteringColumnNames, entityClassName));
        }
        // The partition key must contain instance_id and start_date; this is checked against the
        // table's partition key columns, not its full column set.
        List<CqlIdentifier> expectedCqlPKs = new ArrayList<>();
        expectedCqlPKs.add(CqlIdentifier.fromCql("instance_id"));
        expectedCqlPKs.add(CqlIdentifier.fromCql("start_date"));
        List<CqlIdentifier> missingTablePksNames = findMissingColumns(expectedCqlPKs, tableMetadata.get().getPartitionKey());
        if (!missingTablePksNames.isEmpty()) {
          throw new IllegalArgumentException(String.format("The CQL ks.table: %s.%s has missing Primary Key columns: %s that are defined in the entity class: %s", keyspaceId, tableId, missingTablePksNames, entityClassName));
        }
        // Clustering columns, then partition columns, then all columns are checked in that order,
        // and the first non-empty result throws.
        List<CqlIdentifier> missingTableCqlNames = findMissingCqlIdentifiers(expectedCqlNames, tableMetadata.get().getColumns().keySet());
        if (!missingTableCqlNames.isEmpty()) {
          throw new IllegalArgumentException(String.format("The CQL ks.table: %s.%s has missing columns: %s that are defined in the entity class: %s", keyspaceId, tableId, missingTableCqlNames, entityClassName));
        }
        // Maps each column to the Java type the entity uses for it. Together with the codec
        // registry, this decides whether the table's CQL type can be converted. LinkedHashMap
        // keeps these entries in a fixed iteration order.
        Map<CqlIdentifier, GenericType<?>> expectedTypesPerColumn = new LinkedHashMap<>();
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("root"), GENERIC_BOOLEAN_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("start_time"), GENERIC_LOCAL_TIME_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content"), GENERIC_BYTE_BUFFER_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("type"), GENERIC_STRING_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("event_batch"), GENERIC_BOOLEAN_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("stored_time"), GENERIC_LOCAL_TIME_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("success"), GENERIC_BOOLEAN_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("instance_id"), GENERIC_UUID_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("stored_date"), GENERIC_LOCAL_DATE_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("compressed"), GENERIC_BOOLEAN_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("end_time"), GENERIC_LOCAL_TIME_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("end_date"), GENERIC_LOCAL_DATE_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("id"), GENERIC_STRING_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("name"), GENERIC_STRING_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("start_date"), GENERIC_LOCAL_DATE_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("event_count"), GENERIC_INTEGER_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("parent_id"), GENERIC_STRING_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("event_batch_metadata"), GENERIC_BYTE_BUFFER_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("message_ids"), GENERIC_BYTE_BUFFER_TYPE);
        // Uses the session's codec registry, so a column passes when a codec exists between its
        // CQL type and the expected Java type, not only when the names line up.
        List<String> missingTableTypes = findTypeMismatches(expectedTypesPerColumn, tableMetadata.get().getColumns(), context.getSession().getContext().getCodecRegistry());
        // Mismatched types are reported through the shared helper, which handles the table form of
        // the error.
        throwMissingTableTypesIfNotEmpty(missingTableTypes, keyspaceId, tableId, entityClassName);
      } else if (userDefinedType.isPresent()) {
        List<CqlIdentifier> columns = userDefinedType.get().getFieldNames();
        // A UDT's field names stand in for table columns here; every one of the nineteen entity
        // names must appear among them.
        List<CqlIdentifier> missingTableCqlNames = findMissingCqlIdentifiers(expectedCqlNames, columns);
        if (!missingTableCqlNames.isEmpty()) {
          throw new IllegalArgumentException(String.format("The CQL ks.udt: %s.%s has missing columns: %s that are defined in the entity class: %s", keyspaceId, tableId, missingTableCqlNames, entityClassName));
        }
        Map<CqlIdentifier, GenericType<?>> expectedTypesPerColumn = new LinkedHashMap<>();
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("root"), GENERIC_BOOLEAN_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("start_time"), GENERIC_LOCAL_TIME_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content"), GENERIC_BYTE_BUFFER_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("type"), GENERIC_STRING_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("event_batch"), GENERIC_BOOLEAN_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("stored_time"), GENERIC_LOCAL_TIME_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("success"), GENERIC_BOOLEAN_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("instance_id"), GENERIC_UUID_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("stored_date"), GENERIC_LOCAL_DATE_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("compressed"), GENERIC_BOOLEAN_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("end_time"), GENERIC_LOCAL_TIME_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("end_date"), GENERIC_LOCAL_DATE_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("id"), GENERIC_STRING_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("name"), GENERIC_STRING_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("start_date"), GENERIC_LOCAL_DATE_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("event_count"), GENERIC_INTEGER_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("parent_id"), GENERIC_STRING_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("event_batch_metadata"), GENERIC_BYTE_BUFFER_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("message_ids"), GENERIC_BYTE_BUFFER_TYPE);
        // Field names and field types come back as two lists at matching positions, and they are
        // passed together so each name can be paired with its type.
        List<CqlIdentifier> expectedColumns = userDefinedType.get().getFieldNames();
        List<DataType> expectedTypes = userDefinedType.get().getFieldTypes();
        List<String> missingTableTypes = findTypeMismatches(expectedTypesPerColumn, expectedColumns, expectedTypes, context.getSession().getContext().getCodecRegistry());
        // Uses the UDT form of the error report, unlike the table branch above.
        throwMissingUdtTypesIfNotEmpty(missingTableTypes, keyspaceId, tableId, entityClassName);
      } else {
        // Neither a table nor a UDT was found, possibly because the metadata is out of date, so it
        // only warns and does not throw.
        LOG.warn("[{}] There is no ks.table or UDT: {}.{} for the entity class: {}, or metadata is out of date.", context.getSession().getName(), keyspaceId, tableId, entityClassName);
      }
    }
  }
}
