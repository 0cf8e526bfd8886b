/*
 * Translates between EntityStatisticsEntity objects and rows of the entity_statistics table, and
 * builds the CQL statements the mapper runs against that table. set copies the seven entity
 * properties into a statement or row by column name, and get reads them back into a new entity.
 * insert, selectStart, deleteStart and updateStart build statements whose named bind markers use
 * those same column names, so set can fill them directly. The primaryKeys list fixes the key order
 * book, page, entity_type, frame_type, frame_start, and the by-key select and delete builders take
 * prefixes of it. validateEntityFields compares the live schema metadata with these columns and
 * their Java types.
 */
package com.pelsano.cradle.cassandra.dao.statistics;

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
import com.datastax.oss.driver.api.querybuilder.update.Update;
import com.datastax.oss.driver.api.querybuilder.update.UpdateStart;
import com.datastax.oss.driver.internal.mapper.entity.EntityHelperBase;
import com.datastax.oss.driver.internal.querybuilder.update.DefaultUpdate;
import com.datastax.oss.driver.shaded.guava.common.collect.ImmutableList;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EntityStatisticsEntityHelper__MapperGenerated extends EntityHelperBase<EntityStatisticsEntity> {

  /**
   * Used for the one-off mapping message in the constructor and for the warnings
   * validateEntityFields logs when it cannot check the schema.
   */
  private static final Logger LOG = LoggerFactory.getLogger(EntityStatisticsEntityHelper__MapperGenerated.class);

  /**
   * Expected Java type tokens for each column, looked up by column in validateEntityFields when
   * the table's or UDT's CQL types are compared through the codec registry.
   */
  private static final GenericType<Long> LONG_TYPE = new GenericType<Long>() {};

  private static final GenericType<Byte> BYTE_TYPE = new GenericType<Byte>() {};

  private static final GenericType<Instant> INSTANT_TYPE = new GenericType<Instant>() {};

  private static final GenericType<String> STRING_TYPE = new GenericType<String>() {};

  /**
   * Key columns in where-clause order: the four partition columns first, then the clustering
   * column frame_start, so a prefix of length n restricts exactly the first n key columns.
   */
  private final List<String> primaryKeys;

  public EntityStatisticsEntityHelper__MapperGenerated(MapperContext context) {
    super(context,"entity_statistics");
    // The keyspace id can be null when none was configured, so the message then shows only the
    // table name with no dot in front of it.
    LOG.debug("[{}] Entity EntityStatisticsEntity will be mapped to {}{}", context.getSession().getName(), getKeyspaceId() == null ? "" : getKeyspaceId() + ".", getTableId());
    this.primaryKeys = ImmutableList.<String>builder().add("book").add("page").add("entity_type").add("frame_type").add("frame_start").build();
  }

  @Override
  public Class<EntityStatisticsEntity> getEntityClass() {
    return EntityStatisticsEntity.class;
  }

  /**
   * A column is written only if lenient is off or the target actually has that column, and only if
   * the value is non-null or the strategy is SET_TO_NULL; for example, under DO_NOT_SET a null
   * entityCount leaves the entity_count marker unbound instead of binding null. target is
   * reassigned after each call because set returns the object to keep using, which can be a new
   * instance when the target is immutable.
   */
  @Override
  public <SettableT extends SettableByName<SettableT>> SettableT set(EntityStatisticsEntity entity,
      SettableT target, NullSavingStrategy nullSavingStrategy, boolean lenient) {
    if ((!lenient || hasProperty(target, "book")) && (entity.getBook() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("book", entity.getBook(), String.class);
    }
    if ((!lenient || hasProperty(target, "page")) && (entity.getPage() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("page", entity.getPage(), String.class);
    }
    if ((!lenient || hasProperty(target, "entity_type")) && (entity.getEntityType() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("entity_type", entity.getEntityType(), Byte.class);
    }
    if ((!lenient || hasProperty(target, "frame_type")) && (entity.getFrameType() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("frame_type", entity.getFrameType(), Byte.class);
    }
    if ((!lenient || hasProperty(target, "frame_start")) && (entity.getFrameStart() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("frame_start", entity.getFrameStart(), Instant.class);
    }
    if ((!lenient || hasProperty(target, "entity_count")) && (entity.getEntityCount() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("entity_count", entity.getEntityCount(), Long.class);
    }
    if ((!lenient || hasProperty(target, "entity_size")) && (entity.getEntitySize() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("entity_size", entity.getEntitySize(), Long.class);
    }
    return target;
  }

  /**
   * In lenient mode a column the source lacks becomes a null property instead of a failed read,
   * while in strict mode every one of the seven columns is read. The values go to the constructor
   * in the order book, page, entity_type, frame_type, frame_start, entity_count, entity_size, so
   * reordering the constructor parameters means changing this call too.
   */
  @Override
  public EntityStatisticsEntity get(GettableByName source, boolean lenient) {
    String propertyValue = !lenient || hasProperty(source, "book") ? source.get("book", String.class) : null;
    String propertyValue1 = !lenient || hasProperty(source, "page") ? source.get("page", String.class) : null;
    Byte propertyValue2 = !lenient || hasProperty(source, "entity_type") ? source.get("entity_type", Byte.class) : null;
    Byte propertyValue3 = !lenient || hasProperty(source, "frame_type") ? source.get("frame_type", Byte.class) : null;
    Instant propertyValue4 = !lenient || hasProperty(source, "frame_start") ? source.get("frame_start", Instant.class) : null;
    Long propertyValue5 = !lenient || hasProperty(source, "entity_count") ? source.get("entity_count", Long.class) : null;
    Long propertyValue6 = !lenient || hasProperty(source, "entity_size") ? source.get("entity_size", Long.class) : null;
    return new EntityStatisticsEntity(
        propertyValue,
        propertyValue1,
        propertyValue2,
        propertyValue3,
        propertyValue4,
        propertyValue5,
        propertyValue6);
  }

  /**
   * Every column, key columns included, gets a bind marker named after the column, which is what
   * lets set fill the statement by name; the keyspace check runs before the table reference is
   * chosen.
   */
  @Override
  public RegularInsert insert() {
    throwIfKeyspaceMissing();
    InsertInto insertInto = keyspaceId == null ? QueryBuilder.insertInto(tableId) : QueryBuilder.insertInto(keyspaceId, tableId);
    return insertInto
        .value("book", QueryBuilder.bindMarker("book"))
        .value("page", QueryBuilder.bindMarker("page"))
        .value("entity_type", QueryBuilder.bindMarker("entity_type"))
        .value("frame_type", QueryBuilder.bindMarker("frame_type"))
        .value("frame_start", QueryBuilder.bindMarker("frame_start"))
        .value("entity_count", QueryBuilder.bindMarker("entity_count"))
        .value("entity_size", QueryBuilder.bindMarker("entity_size"));
  }

  /**
   * Adds an equality relation for each of the first parameterCount key columns. Counts above five
   * stop at the full key, and zero or less returns the plain select with no where clause. Example:
   * 2 gives WHERE book=:book AND page=:page, and 4 selects every frame_start row of one partition.
   */
  public Select selectByPrimaryKeyParts(int parameterCount) {
    Select result = selectStart();
    for (int i = 0; i < parameterCount && i < primaryKeys.size(); i++) {
      String columnName = primaryKeys.get(i);
      result = result.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
    }
    return result;
  }

  /**
   * Uses all five key columns, so the resulting statement matches at most one row.
   */
  public Select selectByPrimaryKey() {
    return selectByPrimaryKeyParts(primaryKeys.size());
  }

  /**
   * Names the seven columns explicitly instead of selecting *, so each row carries exactly the
   * columns get reads by name.
   */
  @Override
  public Select selectStart() {
    throwIfKeyspaceMissing();
    SelectFrom selectFrom = keyspaceId == null ? QueryBuilder.selectFrom(tableId) : QueryBuilder.selectFrom(keyspaceId, tableId);
    return selectFrom.column("book")
        .column("page")
        .column("entity_type")
        .column("frame_type")
        .column("frame_start")
        .column("entity_count")
        .column("entity_size");
  }

  /**
   * No column selection is added, so a delete built from this removes whole rows rather than
   * single columns.
   */
  public DeleteSelection deleteStart() {
    throwIfKeyspaceMissing();
    return keyspaceId == null ? QueryBuilder.deleteFrom(tableId) : QueryBuilder.deleteFrom(keyspaceId, tableId);
  }

  /**
   * Unlike selectByPrimaryKeyParts, a count of zero or less throws instead of producing a
   * statement with no where clause. The first relation sits outside the loop because it is what
   * turns the DeleteSelection into a Delete to which further relations can be chained. Example: 4
   * restricts book, page, entity_type and frame_type, deleting every frame_start row in that
   * partition.
   */
  public Delete deleteByPrimaryKeyParts(int parameterCount) {
    if (parameterCount <= 0) {
      throw new MapperException("parameterCount must be greater than 0");
    }
    DeleteSelection deleteSelection = deleteStart();
    String columnName = primaryKeys.get(0);
    Delete result = deleteSelection.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
    for (int i = 1; i < parameterCount && i < primaryKeys.size(); i++) {
      columnName = primaryKeys.get(i);
      result = result.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
    }

    return result;
  }

  public Delete deleteByPrimaryKey() {
    return deleteByPrimaryKeyParts(primaryKeys.size());
  }

  /**
   * Only entity_count and entity_size are assigned; the five key columns cannot be set in a CQL
   * UPDATE and belong in its where clause instead.
   */
  @Override
  public DefaultUpdate updateStart() {
    throwIfKeyspaceMissing();
    UpdateStart updateStart = keyspaceId == null ? QueryBuilder.update(tableId) : QueryBuilder.update(keyspaceId, tableId);
    return (DefaultUpdate)updateStart
        .setColumn("entity_count", QueryBuilder.bindMarker("entity_count"))
        .setColumn("entity_size", QueryBuilder.bindMarker("entity_size"));
  }

  /**
   * All five key columns become equality relations so exactly one row is targeted, using the same
   * marker names that set binds.
   */
  @Override
  public DefaultUpdate updateByPrimaryKey() {
    Update update = updateStart();
    update = update.where(Relation.column("book").isEqualTo(QueryBuilder.bindMarker("book")));
    update = update.where(Relation.column("page").isEqualTo(QueryBuilder.bindMarker("page")));
    update = update.where(Relation.column("entity_type").isEqualTo(QueryBuilder.bindMarker("entity_type")));
    update = update.where(Relation.column("frame_type").isEqualTo(QueryBuilder.bindMarker("frame_type")));
    update = update.where(Relation.column("frame_start").isEqualTo(QueryBuilder.bindMarker("frame_start")));
    return (DefaultUpdate) update;
  }

  /**
   * The keyspace comes from the helper or, failing that, the session; if it is unknown or absent
   * from session metadata the method only logs a warning and returns. Otherwise a table named
   * tableId is checked first and a user-defined type of that name second. Missing clustering,
   * partition or regular columns, or mismatched types, raise IllegalArgumentException.
   */
  public void validateEntityFields() {
    CqlIdentifier keyspaceId = this.keyspaceId != null ? this.keyspaceId : this.context.getSession().getKeyspace().orElse(null);
    String entityClassName = "com.pelsano.cradle.cassandra.dao.statistics.EntityStatisticsEntity";
    if (keyspaceId == null) {
      LOG.warn("[{}] Unable to validate table: {} for the entity class: {} because the keyspace is unknown (the entity does not declare a default keyspace, and neither the session nor the DAO were created with a keyspace). The DAO will only work if it uses fully-qualified queries with @Query or @QueryProvider.", this.context.getSession().getName(), this.tableId, entityClassName);
    } else if (!keyspaceNamePresent(this.context.getSession().getMetadata().getKeyspaces(), keyspaceId)) {
      LOG.warn("[{}] Unable to validate table: {} for the entity class: {} because the session metadata has no information about the keyspace: {}.", this.context.getSession().getName(),this.tableId, entityClassName, keyspaceId);
    } else {
      Optional<KeyspaceMetadata> keyspace = this.context.getSession().getMetadata().getKeyspace(keyspaceId);
      List<CqlIdentifier> expectedCqlNames = new ArrayList<>();
      expectedCqlNames.add(CqlIdentifier.fromCql("book"));
      expectedCqlNames.add(CqlIdentifier.fromCql("page"));
      expectedCqlNames.add(CqlIdentifier.fromCql("entity_type"));
      expectedCqlNames.add(CqlIdentifier.fromCql("frame_type"));
      expectedCqlNames.add(CqlIdentifier.fromCql("frame_start"));
      expectedCqlNames.add(CqlIdentifier.fromCql("entity_count"));
      expectedCqlNames.add(CqlIdentifier.fromCql("entity_size"));
      // Both lookups use tableId, so when no table of that name exists the entity can still be
      // validated against a user-defined type with the same name.
      Optional<TableMetadata> tableMetadata = keyspace.flatMap(v -> v.getTable(this.tableId));
      Optional<UserDefinedType> userDefinedType = keyspace.flatMap(v -> v.getUserDefinedType(this.tableId));
      if (tableMetadata.isPresent()) {
        List<CqlIdentifier> expectedCqlClusteringColumns = new ArrayList<>();
        expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("frame_start"));
        // The expected clustering list holds only frame_start, and it is compared against the
        // names of the table's clustering columns.
        List<CqlIdentifier> missingTableClusteringColumnNames = findMissingColumns(expectedCqlClusteringColumns, tableMetadata.get().getClusteringColumns().keySet());
        if (!missingTableClusteringColumnNames.isEmpty()) {
          throw new IllegalArgumentException(String.format("The CQL ks.table: %s.%s has missing Clustering columns: %s that are defined in the entity class: %s", keyspaceId, this.tableId, missingTableClusteringColumnNames, entityClassName));
        }
        List<CqlIdentifier> expectedCqlPKs = new ArrayList<>();
        expectedCqlPKs.add(CqlIdentifier.fromCql("book"));
        expectedCqlPKs.add(CqlIdentifier.fromCql("page"));
        expectedCqlPKs.add(CqlIdentifier.fromCql("entity_type"));
        expectedCqlPKs.add(CqlIdentifier.fromCql("frame_type"));
        // The four leading key columns are compared against the table's partition key columns;
        // frame_start is left out here because it was already checked as a clustering column.
        List<CqlIdentifier> missingTablePksNames = findMissingColumns(expectedCqlPKs, tableMetadata.get().getPartitionKey());
        if (!missingTablePksNames.isEmpty()) {
          throw new IllegalArgumentException(String.format("The CQL ks.table: %s.%s has missing Primary Key columns: %s that are defined in the entity class: %s", keyspaceId, this.tableId, missingTablePksNames, entityClassName));
        }
        List<CqlIdentifier> missingTableCqlNames = findMissingCqlIdentifiers(expectedCqlNames, tableMetadata.get().getColumns().keySet());
        if (!missingTableCqlNames.isEmpty()) {
          throw new IllegalArgumentException(String.format("The CQL ks.table: %s.%s has missing columns: %s that are defined in the entity class: %s", keyspaceId, this.tableId, missingTableCqlNames, entityClassName));
        }
        Map<CqlIdentifier, GenericType<?>> expectedTypesPerColumn = new LinkedHashMap<>();
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("entity_size"), LONG_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("entity_type"), BYTE_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("frame_type"), BYTE_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("entity_count"), LONG_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("frame_start"), INSTANT_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("book"), STRING_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("page"), STRING_TYPE);
        // Column types are compared with the expected Java types through the session's codec
        // registry, and any mismatches found are passed on to the helper that throws when the list
        // is not empty.
        List<String> missingTableTypes = findTypeMismatches(expectedTypesPerColumn, tableMetadata.get().getColumns(), this.context.getSession().getContext().getCodecRegistry());
        throwMissingTableTypesIfNotEmpty(missingTableTypes, keyspaceId, this.tableId, entityClassName);
      } else if (userDefinedType.isPresent()) {
        // A user-defined type has no partition or clustering keys, so only its field names and
        // field types are checked.
        List<CqlIdentifier> columns = userDefinedType.get().getFieldNames();
        List<CqlIdentifier> missingTableCqlNames = findMissingCqlIdentifiers(expectedCqlNames, columns);
        if (!missingTableCqlNames.isEmpty()) {
          throw new IllegalArgumentException(String.format("The CQL ks.udt: %s.%s has missing columns: %s that are defined in the entity class: %s", keyspaceId, this.tableId, missingTableCqlNames, entityClassName));
        }
        Map<CqlIdentifier, GenericType<?>> expectedTypesPerColumn = new LinkedHashMap<>();
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("entity_size"), LONG_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("entity_type"), BYTE_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("frame_type"), BYTE_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("entity_count"), LONG_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("frame_start"), INSTANT_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("book"), STRING_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("page"), STRING_TYPE);
        List<CqlIdentifier> expectedColumns = userDefinedType.get().getFieldNames();
        List<DataType> expectedTypes = userDefinedType.get().getFieldTypes();
        List<String> missingTableTypes = findTypeMismatches(expectedTypesPerColumn, expectedColumns, expectedTypes, this.context.getSession().getContext().getCodecRegistry());
        throwMissingUdtTypesIfNotEmpty(missingTableTypes, keyspaceId, this.tableId, entityClassName);
      } else {
        // Neither a table nor a type was found, which is logged but not treated as an error, so
        // startup goes on.
        LOG.warn("[{}] There is no ks.table or UDT: {}.{} for the entity class: {}, or metadata is out of date.", this.context.getSession().getName(), keyspaceId, this.tableId, entityClassName);
      }
    }
  }
}
