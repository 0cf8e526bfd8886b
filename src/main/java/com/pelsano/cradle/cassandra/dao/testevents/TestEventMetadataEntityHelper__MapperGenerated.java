/*
 * Maps TestEventMetadataEntity objects to and from the columns of one Cassandra table. It also
 * builds the CQL insert, select, update and delete statements for them, and checks the live schema
 * against what the entity expects. The constructor fixes the key column order once in primaryKeys,
 * and the select, delete and key-update builders add equality conditions on those columns with
 * bind markers named after the columns. set copies entity properties into a settable target under
 * those same names and get reads them back, so the markers built here line up with the names set
 * binds. Every statement builder first calls throwIfKeyspaceMissing and qualifies the table with
 * keyspaceId when one is known.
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
 * Extends EntityHelperBase, which supplies keyspaceId, tableId, context and the lookup helpers
 * such as hasProperty, keyspaceNamePresent and findMissingColumns used below.
 */
public class TestEventMetadataEntityHelper__MapperGenerated
    extends EntityHelperBase<TestEventMetadataEntity> {

  private static final Logger LOG =
      LoggerFactory.getLogger(TestEventMetadataEntityHelper__MapperGenerated.class);

  /**
   * Expected Java types for the column type checks in validateEntityFields; one constant can serve
   * several columns, so GENERIC_TYPE stands for all three boolean columns and GENERIC_TYPE2 for
   * the four String-mapped ones.
   */
  private static final GenericType<Boolean> GENERIC_TYPE = new GenericType<Boolean>() {};

  private static final GenericType<LocalTime> GENERIC_TYPE1 = new GenericType<LocalTime>() {};

  private static final GenericType<String> GENERIC_TYPE2 = new GenericType<String>() {};

  private static final GenericType<UUID> GENERIC_TYPE3 = new GenericType<UUID>() {};

  private static final GenericType<LocalDate> GENERIC_TYPE4 = new GenericType<LocalDate>() {};

  private static final GenericType<Integer> GENERIC_TYPE5 = new GenericType<Integer>() {};

  private static final GenericType<ByteBuffer> GENERIC_TYPE6 = new GenericType<ByteBuffer>() {};

  /**
   * Key column names in key order: the partition key columns instance_id and start_date, then the
   * clustering columns start_time and id, as validateEntityFields checks. The partial-key select
   * and delete builders take a prefix of this list, so reordering it changes which columns a short
   * key restricts.
   */
  private final List<String> primaryKeys;

  public TestEventMetadataEntityHelper__MapperGenerated(MapperContext context) {
    // Passes the default table name to the base class, after which the base holds the keyspaceId
    // and tableId read by the log line below and by every statement builder.
    super(context, "test_event_metadata_entity");
    // Prints keyspace and dot together, or neither when no keyspace is set, so the target shows as
    // either keyspace.table or just the table.
    LOG.debug(
        "[{}] Entity TestEventMetadataEntity will be mapped to {}{}",
        context.getSession().getName(),
        getKeyspaceId() == null ? "" : getKeyspaceId() + ".",
        getTableId());
    // Immutable because the same list is read by every key-based query builder on this helper.
    this.primaryKeys =
        ImmutableList.<String>builder()
            .add("instance_id")
            .add("start_date")
            .add("start_time")
            .add("id")
            .build();
  }

  @Override
  public Class<TestEventMetadataEntity> getEntityClass() {
    return TestEventMetadataEntity.class;
  }

  /**
   * Copies each entity property into target under its column name and returns the resulting
   * target. With lenient true a property is written only if target has that name, so a target
   * covering a subset of columns can still be filled; with lenient false every name is written.
   * Object-valued properties that are null are skipped unless the strategy is SET_TO_NULL: for a
   * null parentId, SET_TO_NULL binds parent_id to null while any other strategy leaves it unset.
   */
  @Override
  public <SettableT extends SettableByName<SettableT>> SettableT set(
      TestEventMetadataEntity entity,
      SettableT target,
      NullSavingStrategy nullSavingStrategy,
      boolean lenient) {
    if ((!lenient || hasProperty(target, "instance_id"))
        && (entity.getInstanceId() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      // The returned value is kept because a settable target may hand back a new object instead of
      // changing itself; holding on to the old reference would lose this value and every earlier
      // one.
      target = target.set("instance_id", entity.getInstanceId(), UUID.class);
    }
    if ((!lenient || hasProperty(target, "start_date"))
        && (entity.getStartDate() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("start_date", entity.getStartDate(), LocalDate.class);
    }
    if ((!lenient || hasProperty(target, "start_time"))
        && (entity.getStartTime() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("start_time", entity.getStartTime(), LocalTime.class);
    }
    if ((!lenient || hasProperty(target, "id"))
        && (entity.getId() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("id", entity.getId(), String.class);
    }
    // root is a primitive boolean with no null case, so it is written whenever the name check
    // passes, whatever nullSavingStrategy says; event_batch, success and event_count follow the
    // same rule.
    if (!lenient || hasProperty(target, "root")) {
      target = target.setBoolean("root", entity.isRoot());
    }
    if ((!lenient || hasProperty(target, "parent_id"))
        && (entity.getParentId() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("parent_id", entity.getParentId(), String.class);
    }
    if ((!lenient || hasProperty(target, "event_batch_metadata"))
        && (entity.getEventBatchMetadata() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("event_batch_metadata", entity.getEventBatchMetadata(), ByteBuffer.class);
    }
    if ((!lenient || hasProperty(target, "name"))
        && (entity.getName() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("name", entity.getName(), String.class);
    }
    if ((!lenient || hasProperty(target, "type"))
        && (entity.getType() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("type", entity.getType(), String.class);
    }
    if (!lenient || hasProperty(target, "event_batch")) {
      target = target.setBoolean("event_batch", entity.isEventBatch());
    }
    if ((!lenient || hasProperty(target, "end_date"))
        && (entity.getEndDate() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("end_date", entity.getEndDate(), LocalDate.class);
    }
    if ((!lenient || hasProperty(target, "end_time"))
        && (entity.getEndTime() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("end_time", entity.getEndTime(), LocalTime.class);
    }
    if (!lenient || hasProperty(target, "success")) {
      target = target.setBoolean("success", entity.isSuccess());
    }
    if (!lenient || hasProperty(target, "event_count")) {
      target = target.setInt("event_count", entity.getEventCount());
    }
    return target;
  }

  /**
   * Builds a fresh entity for each call and fills each property whose column is readable, under
   * the same lenient rule as set; properties skipped in lenient mode keep whatever the no-argument
   * constructor leaves in them.
   */
  @Override
  public TestEventMetadataEntity get(GettableByName source, boolean lenient) {
    TestEventMetadataEntity returnValue = new TestEventMetadataEntity();
    if (!lenient || hasProperty(source, "instance_id")) {
      UUID propertyValue = source.get("instance_id", UUID.class);
      returnValue.setInstanceId(propertyValue);
    }
    if (!lenient || hasProperty(source, "start_date")) {
      LocalDate propertyValue1 = source.get("start_date", LocalDate.class);
      returnValue.setStartDate(propertyValue1);
    }
    if (!lenient || hasProperty(source, "start_time")) {
      LocalTime propertyValue2 = source.get("start_time", LocalTime.class);
      returnValue.setStartTime(propertyValue2);
    }
    if (!lenient || hasProperty(source, "id")) {
      String propertyValue3 = source.get("id", String.class);
      returnValue.setId(propertyValue3);
    }
    if (!lenient || hasProperty(source, "root")) {
      // getBoolean returns false for a null column, so a null root reads the same as false; getInt
      // below likewise reads a null event_count as 0.
      boolean propertyValue4 = source.getBoolean("root");
      returnValue.setRoot(propertyValue4);
    }
    if (!lenient || hasProperty(source, "parent_id")) {
      String propertyValue5 = source.get("parent_id", String.class);
      returnValue.setParentId(propertyValue5);
    }
    if (!lenient || hasProperty(source, "event_batch_metadata")) {
      ByteBuffer propertyValue6 = source.get("event_batch_metadata", ByteBuffer.class);
      returnValue.setEventBatchMetadata(propertyValue6);
    }
    if (!lenient || hasProperty(source, "name")) {
      String propertyValue7 = source.get("name", String.class);
      returnValue.setName(propertyValue7);
    }
    if (!lenient || hasProperty(source, "type")) {
      String propertyValue8 = source.get("type", String.class);
      returnValue.setType(propertyValue8);
    }
    if (!lenient || hasProperty(source, "event_batch")) {
      boolean propertyValue9 = source.getBoolean("event_batch");
      returnValue.setEventBatch(propertyValue9);
    }
    if (!lenient || hasProperty(source, "end_date")) {
      LocalDate propertyValue10 = source.get("end_date", LocalDate.class);
      returnValue.setEndDate(propertyValue10);
    }
    if (!lenient || hasProperty(source, "end_time")) {
      LocalTime propertyValue11 = source.get("end_time", LocalTime.class);
      returnValue.setEndTime(propertyValue11);
    }
    if (!lenient || hasProperty(source, "success")) {
      boolean propertyValue12 = source.getBoolean("success");
      returnValue.setSuccess(propertyValue12);
    }
    if (!lenient || hasProperty(source, "event_count")) {
      int propertyValue13 = source.getInt("event_count");
      returnValue.setEventCount(propertyValue13);
    }
    return returnValue;
  }

  /**
   * Lists all fourteen columns, each with a bind marker named exactly like its column, so set with
   * lenient false can fill every marker by name.
   */
  @Override
  public RegularInsert insert() {
    // Checks keyspace availability through the base class before any query text is built, as every
    // builder here does.
    this.throwIfKeyspaceMissing();
    // A null keyspaceId leaves the table name unqualified, so the keyspace in effect on the
    // session applies when the statement runs.
    InsertInto insertInto =
        keyspaceId == null
            ? QueryBuilder.insertInto(tableId)
            : QueryBuilder.insertInto(keyspaceId, tableId);
    return insertInto
        .value("instance_id", QueryBuilder.bindMarker("instance_id"))
        .value("start_date", QueryBuilder.bindMarker("start_date"))
        .value("start_time", QueryBuilder.bindMarker("start_time"))
        .value("id", QueryBuilder.bindMarker("id"))
        .value("root", QueryBuilder.bindMarker("root"))
        .value("parent_id", QueryBuilder.bindMarker("parent_id"))
        .value("event_batch_metadata", QueryBuilder.bindMarker("event_batch_metadata"))
        .value("name", QueryBuilder.bindMarker("name"))
        .value("type", QueryBuilder.bindMarker("type"))
        .value("event_batch", QueryBuilder.bindMarker("event_batch"))
        .value("end_date", QueryBuilder.bindMarker("end_date"))
        .value("end_time", QueryBuilder.bindMarker("end_time"))
        .value("success", QueryBuilder.bindMarker("success"))
        .value("event_count", QueryBuilder.bindMarker("event_count"));
  }

  /**
   * Adds an equality condition for each of the first parameterCount key columns, stopping at the
   * four that exist. For 2 the select is restricted on instance_id and start_date only, which is
   * one whole partition. For 0 or a negative count the loop never runs and the select has no where
   * clause, and a count above 4 acts as 4.
   */
  @Override
  public Select selectByPrimaryKeyParts(int parameterCount) {
    Select select = selectStart();
    for (int i = 0; i < parameterCount && i < primaryKeys.size(); i++) {
      String columnName = primaryKeys.get(i);
      select = select.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
    }
    return select;
  }

  /**
   * Restricts all four key columns, so at most one row matches.
   */
  @Override
  public Select selectByPrimaryKey() {
    return selectByPrimaryKeyParts(primaryKeys.size());
  }

  /**
   * Selects the same fourteen columns that get reads, with no where clause; the key-based selects
   * add theirs on top of this.
   */
  @Override
  public Select selectStart() {
    this.throwIfKeyspaceMissing();
    SelectFrom selectFrom =
        keyspaceId == null
            ? QueryBuilder.selectFrom(tableId)
            : QueryBuilder.selectFrom(keyspaceId, tableId);
    return selectFrom
        .column("instance_id")
        .column("start_date")
        .column("start_time")
        .column("id")
        .column("root")
        .column("parent_id")
        .column("event_batch_metadata")
        .column("name")
        .column("type")
        .column("event_batch")
        .column("end_date")
        .column("end_time")
        .column("success")
        .column("event_count");
  }

  /**
   * Returns the delete before any where clause is attached; a complete Delete needs at least one
   * condition, which deleteByPrimaryKeyParts adds.
   */
  @Override
  public DeleteSelection deleteStart() {
    this.throwIfKeyspaceMissing();
    return keyspaceId == null
        ? QueryBuilder.deleteFrom(tableId)
        : QueryBuilder.deleteFrom(keyspaceId, tableId);
  }

  @Override
  public Delete deleteByPrimaryKeyParts(int parameterCount) {
    // Unlike the select variant, a count of zero is refused, because the first condition is
    // attached outside the loop to turn the DeleteSelection into a Delete.
    if (parameterCount <= 0) {
      throw new MapperException("parameterCount must be greater than 0");
    }
    DeleteSelection deleteSelection = deleteStart();
    String columnName = primaryKeys.get(0);
    Delete delete =
        deleteSelection.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
    // Starts at 1 since the first key column was added above; for 3 this adds start_date and
    // start_time, and any count above 4 stops after id.
    for (int i = 1; i < parameterCount && i < primaryKeys.size(); i++) {
      columnName = primaryKeys.get(i);
      delete = delete.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
    }
    return delete;
  }

  @Override
  public Delete deleteByPrimaryKey() {
    // Restricts all four key columns, narrowing the delete to a single row.
    return deleteByPrimaryKeyParts(primaryKeys.size());
  }

  /**
   * Sets only the ten non-key columns from bind markers of the same names. The four key columns
   * are left out because CQL does not allow updating primary key columns; they belong in the where
   * clause that updateByPrimaryKey adds.
   */
  @Override
  public DefaultUpdate updateStart() {
    this.throwIfKeyspaceMissing();
    UpdateStart update =
        keyspaceId == null
            ? QueryBuilder.update(tableId)
            : QueryBuilder.update(keyspaceId, tableId);
    return (DefaultUpdate) update
        .setColumn("root", QueryBuilder.bindMarker("root"))
        .setColumn("parent_id", QueryBuilder.bindMarker("parent_id"))
        .setColumn("event_batch_metadata", QueryBuilder.bindMarker("event_batch_metadata"))
        .setColumn("name", QueryBuilder.bindMarker("name"))
        .setColumn("type", QueryBuilder.bindMarker("type"))
        .setColumn("event_batch", QueryBuilder.bindMarker("event_batch"))
        .setColumn("end_date", QueryBuilder.bindMarker("end_date"))
        .setColumn("end_time", QueryBuilder.bindMarker("end_time"))
        .setColumn("success", QueryBuilder.bindMarker("success"))
        .setColumn("event_count", QueryBuilder.bindMarker("event_count"));
  }

  @Override
  public DefaultUpdate updateByPrimaryKey() {
    // Adds equality on all four key columns in key order, so the update targets exactly one row.
    return (DefaultUpdate)
        updateStart()
            .where(
                Relation.column("instance_id")
                    .isEqualTo(QueryBuilder.bindMarker("instance_id")))
            .where(
                Relation.column("start_date")
                    .isEqualTo(QueryBuilder.bindMarker("start_date")))
            .where(
                Relation.column("start_time")
                    .isEqualTo(QueryBuilder.bindMarker("start_time")))
            .where(Relation.column("id").isEqualTo(QueryBuilder.bindMarker("id")));
  }

  /**
   * Compares the entity's expected columns and types with the schema held in session metadata. The
   * keyspace is this helper's own, or the session's when the helper has none; without either, or
   * when metadata does not list the keyspace, it logs a warning and returns unchecked. A table
   * named tableId is checked first, a user-defined type of that name only when no such table
   * exists, and if neither exists it only warns. Any failed check throws IllegalArgumentException
   * and skips the remaining checks.
   */
  public void validateEntityFields() {
    CqlIdentifier keyspaceId =
        this.keyspaceId != null
            ? this.keyspaceId
            : context.getSession().getKeyspace().orElse(null);
    String entityClassName = "com.pelsano.cradle.cassandra.dao.testevents.TestEventMetadataEntity";
    if (keyspaceId == null) {
      LOG.warn(
          "[{}] Unable to validate table: {} for the entity class: {} because the keyspace is unknown (the entity does not declare a default keyspace, and neither the session nor the DAO were created with a keyspace). The DAO will only work if it uses fully-qualified queries with @Query or @QueryProvider.",
          context.getSession().getName(),
          tableId,
          entityClassName);
      return;
    }
    // Even past this guard, keyspace stays an Optional; if it comes back empty, both lookups below
    // are empty too and the final warning is logged.
    if (!keyspaceNamePresent(context.getSession().getMetadata().getKeyspaces(), keyspaceId)) {
      LOG.warn(
          "[{}] Unable to validate table: {} for the entity class: {} because the session metadata has no information about the keyspace: {}.",
          context.getSession().getName(),
          tableId,
          entityClassName,
          keyspaceId);
      return;
    }
    Optional<KeyspaceMetadata> keyspace =
        context.getSession().getMetadata().getKeyspace(keyspaceId);
    // All fourteen mapped column names; the table branch and the UDT branch both require every one
    // of them to be present.
    List<CqlIdentifier> expectedCqlNames = new ArrayList<>();
    expectedCqlNames.add(CqlIdentifier.fromCql("instance_id"));
    expectedCqlNames.add(CqlIdentifier.fromCql("start_date"));
    expectedCqlNames.add(CqlIdentifier.fromCql("start_time"));
    expectedCqlNames.add(CqlIdentifier.fromCql("id"));
    expectedCqlNames.add(CqlIdentifier.fromCql("root"));
    expectedCqlNames.add(CqlIdentifier.fromCql("parent_id"));
    expectedCqlNames.add(CqlIdentifier.fromCql("event_batch_metadata"));
    expectedCqlNames.add(CqlIdentifier.fromCql("name"));
    expectedCqlNames.add(CqlIdentifier.fromCql("type"));
    expectedCqlNames.add(CqlIdentifier.fromCql("event_batch"));
    expectedCqlNames.add(CqlIdentifier.fromCql("end_date"));
    expectedCqlNames.add(CqlIdentifier.fromCql("end_time"));
    expectedCqlNames.add(CqlIdentifier.fromCql("success"));
    expectedCqlNames.add(CqlIdentifier.fromCql("event_count"));
    // Both lookups use tableId, and the table branch is tried first, so a table wins when a table
    // and a UDT share the name.
    Optional<TableMetadata> tableMetadata = keyspace.flatMap((v) -> v.getTable(tableId));
    Optional<UserDefinedType> userDefinedType = keyspace.flatMap((v) -> v.getUserDefinedType(tableId));
    if (tableMetadata.isPresent()) {
      // Checks run in this order: clustering columns start_time and id, then partition key columns
      // instance_id and start_date, then all columns, then types. The first non-empty missing list
      // throws, so a table lacking both a clustering column and a regular column reports only the
      // clustering one.
      List<CqlIdentifier> expectedCqlClusteringColumns = new ArrayList<>();
      expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("start_time"));
      expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("id"));
      List<CqlIdentifier> missingTableClusteringColumnNames = findMissingColumns(expectedCqlClusteringColumns, tableMetadata.get().getClusteringColumns().keySet());
      if (!missingTableClusteringColumnNames.isEmpty()) {
          throw new IllegalArgumentException(String.format("The CQL ks.table: %s.%s has missing Clustering columns: %s that are defined in the entity class: %s", keyspaceId, tableId, missingTableClusteringColumnNames, entityClassName));
      }
      List<CqlIdentifier> expectedCqlPKs = new ArrayList<>();
      expectedCqlPKs.add(CqlIdentifier.fromCql("instance_id"));
      expectedCqlPKs.add(CqlIdentifier.fromCql("start_date"));
      List<CqlIdentifier> missingTablePksNames = findMissingColumns(expectedCqlPKs, tableMetadata.get().getPartitionKey());
      if (!missingTablePksNames.isEmpty()) {
          throw new IllegalArgumentException(String.format("The CQL ks.table: %s.%s has missing Primary Key columns: %s that are defined in the entity class: %s", keyspaceId, tableId, missingTablePksNames, entityClassName));
      }
      List<CqlIdentifier> missingTableCqlNames =
          findMissingCqlIdentifiers(
              expectedCqlNames, tableMetadata.get().getColumns().keySet());
      if (!missingTableCqlNames.isEmpty()) {
        throw new IllegalArgumentException(
            String.format(
                "The CQL ks.table: %s.%s has missing columns: %s that are defined in the entity class: %s",
                keyspaceId, tableId, missingTableCqlNames, entityClassName));
      }
      // Expected Java type for each column. findTypeMismatches gets it together with the table's
      // column metadata and the session's codec registry, and its result goes to
      // throwMissingTableTypesIfNotEmpty along with the names used in the message.
      Map<CqlIdentifier, GenericType<?>> expectedTypesPerColumn = new LinkedHashMap<>();
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("root"), GENERIC_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("start_time"), GENERIC_TYPE1);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("type"), GENERIC_TYPE2);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("event_batch"), GENERIC_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("success"), GENERIC_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("instance_id"), GENERIC_TYPE3);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("end_time"), GENERIC_TYPE1);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("end_date"), GENERIC_TYPE4);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("id"), GENERIC_TYPE2);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("name"), GENERIC_TYPE2);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("start_date"), GENERIC_TYPE4);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("event_count"), GENERIC_TYPE5);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("parent_id"), GENERIC_TYPE2);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("event_batch_metadata"), GENERIC_TYPE6);
      List<String> missingTableTypes = findTypeMismatches(expectedTypesPerColumn, tableMetadata.get().getColumns(), context.getSession().getContext().getCodecRegistry());
      throwMissingTableTypesIfNotEmpty(missingTableTypes, keyspaceId, tableId, entityClassName);
    } else if (userDefinedType.isPresent()) {
      List<CqlIdentifier> columns = userDefinedType.get().getFieldNames();
      List<CqlIdentifier> missingTableCqlNames =
          findMissingCqlIdentifiers(
              expectedCqlNames, columns);
      if (!missingTableCqlNames.isEmpty()) {
        throw new IllegalArgumentException(
            String.format(
                "The CQL ks.udt: %s.%s has missing columns: %s that are defined in the entity class: %s",
                keyspaceId, tableId, missingTableCqlNames, entityClassName));
      }
      Map<CqlIdentifier, GenericType<?>> expectedTypesPerColumn = new LinkedHashMap<>();
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("root"), GENERIC_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("start_time"), GENERIC_TYPE1);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("type"), GENERIC_TYPE2);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("event_batch"), GENERIC_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("success"), GENERIC_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("instance_id"), GENERIC_TYPE3);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("end_time"), GENERIC_TYPE1);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("end_date"), GENERIC_TYPE4);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("id"), GENERIC_TYPE2);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("name"), GENERIC_TYPE2);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("start_date"), GENERIC_TYPE4);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("event_count"), GENERIC_TYPE5);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("parent_id"), GENERIC_TYPE2);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("event_batch_metadata"), GENERIC_TYPE6);
      // Field names and field types come from the UDT as two separate lists in its field order,
      // and findTypeMismatches takes them side by side instead of the table's column map.
      List<CqlIdentifier> expectedColumns = userDefinedType.get().getFieldNames();
      List<DataType> expectedTypes = userDefinedType.get().getFieldTypes();
      List<String> missingTableTypes = findTypeMismatches(expectedTypesPerColumn, expectedColumns, expectedTypes, context.getSession().getContext().getCodecRegistry());
      throwMissingUdtTypesIfNotEmpty(missingTableTypes, keyspaceId, tableId, entityClassName);
    } else {
      LOG.warn(
          "[{}] There is no ks.table or UDT: {}.{} for the entity class: {}, or metadata is out of date.",
          context.getSession().getName(),
          keyspaceId,
          tableId,
          entityClassName);
    }
  }
}
