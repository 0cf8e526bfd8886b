/*
 * Maps TimeMessageEntity objects to and from rows of the time_message_entity table, and builds the
 * CQL statements for that table. set copies entity properties into a bindable target and get
 * builds a new entity from a row. The insert, select and delete builders use bind markers named
 * exactly like the columns, so a statement they produce can be filled by set. The shared
 * primaryKeys list fixes the key column order that the partial-key select and delete builders
 * walk. validateEntityFields checks the entity's column names and Java types against the session's
 * schema metadata, and update always fails because all six columns are key columns.
 */
package com.pelsano.cradle.cassandra.dao.messages;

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
import com.datastax.oss.driver.internal.mapper.entity.EntityHelperBase;
import com.datastax.oss.driver.internal.querybuilder.update.DefaultUpdate;
import com.datastax.oss.driver.shaded.guava.common.collect.ImmutableList;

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

public class TimeMessageEntityHelper__MapperGenerated extends EntityHelperBase<TimeMessageEntity> {
  /**
   * Logger shared by the constructor's mapping message and the schema warnings in
   * validateEntityFields.
   */
  private static final Logger LOG = LoggerFactory.getLogger(TimeMessageEntityHelper__MapperGenerated.class);

  /**
   * Expected Java types for the type checks in validateEntityFields. Each is an anonymous
   * subclass, so the type argument is kept at runtime.
   */
  private static final GenericType<String> GENERIC_TYPE_STRING = new GenericType<String>() {
  };

  private static final GenericType<LocalTime> GENERIC_TYPE_LOCAL_TIME = new GenericType<LocalTime>() {
  };

  private static final GenericType<Long> GENERIC_TYPE_LONG = new GenericType<Long>() {
  };

  private static final GenericType<UUID> GENERIC_TYPE_UUID = new GenericType<UUID>() {
  };

  private static final GenericType<LocalDate> GENERIC_TYPE_LOCAL_DATE = new GenericType<LocalDate>() {
  };

  /**
   * Key columns in key order: the partition key instance_id, stream_name and direction, then the
   * clustering columns message_date, message_time and message_index, matching the lists checked in
   * validateEntityFields. It holds all six mapped columns, which is why no update can be built.
   */
  private final List<String> primaryKeys;

  public TimeMessageEntityHelper__MapperGenerated(MapperContext context) {
    super(context, "time_message_entity");
    // With no keyspace id only the table is printed, e.g. "time_message_entity". With one it is
    // printed as a prefix plus a dot, e.g. "ks.time_message_entity".
    LOG.debug("[{}] Entity TimeMessageEntity will be mapped to {}{}", context.getSession().getName(), this.getKeyspaceId() == null ? "" : this.getKeyspaceId() + ".", this.getTableId());
    // The list is built once and is immutable, so the select and delete builders can index into it
    // without copying.
    this.primaryKeys = ImmutableList.<String>builder().add("instance_id").add("stream_name").add("direction").add("message_date").add("message_time").add("message_index").build();
  }

  public Class<TimeMessageEntity> getEntityClass() {
    return TimeMessageEntity.class;
  }

  /**
   * For each column, lenient=false writes it unconditionally, so a target without that column
   * fails inside the driver. lenient=true skips columns the target does not define. A null
   * property is written only under SET_TO_NULL; under any other strategy the column is left unset.
   * target is reassigned after every call because immutable targets such as bound statements
   * return a new instance from set.
   */
  public <SettableT extends SettableByName<SettableT>> SettableT set(TimeMessageEntity entity, SettableT target, NullSavingStrategy nullSavingStrategy, boolean lenient) {
    if (!lenient || this.hasProperty(target, "instance_id")) {
      if (entity.getInstanceId() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        target = target.set("instance_id", entity.getInstanceId(), UUID.class);
      }
    }

    if (!lenient || this.hasProperty(target, "stream_name")) {
      if (entity.getStreamName() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        target = target.set("stream_name", entity.getStreamName(), String.class);
      }
    }

    if (!lenient || this.hasProperty(target, "direction")) {
      if (entity.getDirection() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        target = target.set("direction", entity.getDirection(), String.class);
      }
    }

    if (!lenient || this.hasProperty(target, "message_date")) {
      if (entity.getMessageDate() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        target = target.set("message_date", entity.getMessageDate(), LocalDate.class);
      }
    }

    if (!lenient || this.hasProperty(target, "message_time")) {
      if (entity.getMessageTime() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
        target = target.set("message_time", entity.getMessageTime(), LocalTime.class);
      }
    }

    // message_index is a primitive long and can never be null, so the null-saving strategy is not
    // consulted and the value is always written when the column is present.
    if (!lenient || this.hasProperty(target, "message_index")) {
      target = target.setLong("message_index", entity.getMessageIndex());
    }

    return target;
  }

  /**
   * Always returns a fresh entity. In lenient mode, columns missing from source leave the matching
   * properties at the entity's defaults instead of failing.
   */
  public TimeMessageEntity get(GettableByName source, boolean lenient) {
    TimeMessageEntity returnValue = new TimeMessageEntity();
    if (!lenient || this.hasProperty(source, "instance_id")) {
      UUID instanceId = source.get("instance_id", UUID.class);
      returnValue.setInstanceId(instanceId);
    }

    if (!lenient || this.hasProperty(source, "stream_name")) {
      String streamName = source.get("stream_name", String.class);
      returnValue.setStreamName(streamName);
    }

    if (!lenient || this.hasProperty(source, "direction")) {
      String direction = source.get("direction", String.class);
      returnValue.setDirection(direction);
    }

    if (!lenient || this.hasProperty(source, "message_date")) {
      LocalDate messageDate = source.get("message_date", LocalDate.class);
      returnValue.setMessageDate(messageDate);
    }

    if (!lenient || this.hasProperty(source, "message_time")) {
      LocalTime messageTime = source.get("message_time", LocalTime.class);
      returnValue.setMessageTime(messageTime);
    }

    if (!lenient || this.hasProperty(source, "message_index")) {
      // getLong yields 0 for a CQL null, so a null index reads back as 0 rather than failing.
      long messageIndex = source.getLong("message_index");
      returnValue.setMessageIndex(messageIndex);
    }

    return returnValue;
  }

  public RegularInsert insert() {
    // Runs the base-class keyspace check before any statement is built. The table is
    // keyspace-qualified only when keyspaceId is set; otherwise the session's keyspace applies.
    this.throwIfKeyspaceMissing();
    InsertInto insertInto = this.keyspaceId == null ? QueryBuilder.insertInto(this.tableId) : QueryBuilder.insertInto(this.keyspaceId, this.tableId);
    // Every column gets a named marker equal to its column name, which is what lets set(entity,
    // boundStatement, ...) fill the insert.
    return insertInto.value("instance_id", QueryBuilder.bindMarker("instance_id")).value("stream_name", QueryBuilder.bindMarker("stream_name")).value("direction", QueryBuilder.bindMarker("direction")).value("message_date", QueryBuilder.bindMarker("message_date")).value("message_time", QueryBuilder.bindMarker("message_time")).value("message_index", QueryBuilder.bindMarker("message_index"));
  }

  /**
   * Adds equality relations on the first parameterCount key columns. For example, 3 gives
   * instance_id, stream_name and direction, which is one whole partition, and 0 or a negative
   * count gives an unfiltered select.
   */
  public Select selectByPrimaryKeyParts(int parameterCount) {
    Select select = this.selectStart();

    // The second bound caps the relations at the six key columns, so a count of 10 behaves like 6.
    for(int i = 0; i < parameterCount && i < this.primaryKeys.size(); ++i) {
      String columnName = this.primaryKeys.get(i);
      select = select.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
    }

    return select;
  }

  public Select selectByPrimaryKey() {
    // All six key columns are bound, so the select matches at most one row.
    return this.selectByPrimaryKeyParts(this.primaryKeys.size());
  }

  public Select selectStart() {
    this.throwIfKeyspaceMissing();
    SelectFrom selectFrom = this.keyspaceId == null ? QueryBuilder.selectFrom(this.tableId) : QueryBuilder.selectFrom(this.keyspaceId, this.tableId);
    // The columns are listed in the same order as insert, and no relation is added, so callers
    // append their own where clauses.
    return selectFrom.column("instance_id").column("stream_name").column("direction").column("message_date").column("message_time").column("message_index");
  }

  /**
   * Returns a delete with no column selection and no relation. Callers must add at least one where
   * clause to get a Delete.
   */
  public DeleteSelection deleteStart() {
    this.throwIfKeyspaceMissing();
    return this.keyspaceId == null ? QueryBuilder.deleteFrom(this.tableId) : QueryBuilder.deleteFrom(this.keyspaceId, this.tableId);
  }

  public Delete deleteByPrimaryKeyParts(int parameterCount) {
    // A zero or negative count is rejected because at least one relation is needed to turn the
    // DeleteSelection into a Delete.
    if (parameterCount <= 0) {
      throw new MapperException("parameterCount must be greater than 0");
    } else {
      DeleteSelection deleteSelection = this.deleteStart();
      // The first relation is added outside the loop because only DeleteSelection.whereColumn
      // turns the selection into a Delete. For example, a count of 4 binds instance_id,
      // stream_name, direction and message_date.
      String columnName = this.primaryKeys.get(0);
      Delete delete = deleteSelection.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));

      // As in the select builder, the loop stops at the end of primaryKeys whatever the count.
      for(int i = 1; i < parameterCount && i < this.primaryKeys.size(); ++i) {
        columnName = this.primaryKeys.get(i);
        delete = delete.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
      }

      return delete;
    }
  }

  public Delete deleteByPrimaryKey() {
    return this.deleteByPrimaryKeyParts(this.primaryKeys.size());
  }

  public DefaultUpdate updateStart() {
    // Always throws a MapperException, since every column is in the key and there is nothing to
    // set.
    throw new MapperException("Entity TimeMessageEntity does not have any non PK columns. Update is not possible");
  }

  public DefaultUpdate updateByPrimaryKey() {
    // updateStart throws first, so the where chain is never reached and this method fails with the
    // same MapperException.
    return (DefaultUpdate) this.updateStart().where(Relation.column("instance_id").isEqualTo(QueryBuilder.bindMarker("instance_id"))).where(Relation.column("stream_name").isEqualTo(QueryBuilder.bindMarker("stream_name"))).where(Relation.column("direction").isEqualTo(QueryBuilder.bindMarker("direction"))).where(Relation.column("message_date").isEqualTo(QueryBuilder.bindMarker("message_date"))).where(Relation.column("message_time").isEqualTo(QueryBuilder.bindMarker("message_time"))).where(Relation.column("message_index").isEqualTo(QueryBuilder.bindMarker("message_index")));
  }

  public void validateEntityFields() {
    // The helper's own keyspace wins. Otherwise the session keyspace is used, or null when the
    // session has none.
    CqlIdentifier keyspaceId = this.keyspaceId != null ? this.keyspaceId : this.context.getSession().getKeyspace().orElse(null);
    String entityClassName = "com.pelsano.cradle.cassandra.dao.messages.TimeMessageEntity";
    // An unknown keyspace, or one missing from the session metadata, only logs a warning, so
    // startup continues without validation.
    if (keyspaceId == null) {
      LOG.warn("[{}] Unable to validate table: {} for the entity class: {} because the keyspace is unknown (the entity does not declare a default keyspace, and neither the session nor the DAO were created with a keyspace). The DAO will only work if it uses fully-qualified queries with @Query or @QueryProvider.", this.context.getSession().getName(), this.tableId, entityClassName);
    } else if (!keyspaceNamePresent(this.context.getSession().getMetadata().getKeyspaces(), keyspaceId)) {
      LOG.warn("[{}] Unable to validate table: {} for the entity class: {} because the session metadata has no information about the keyspace: {}.", this.context.getSession().getName(), this.tableId, entityClassName, keyspaceId);
    } else {
      Optional<KeyspaceMetadata> keyspace = this.context.getSession().getMetadata().getKeyspace(keyspaceId);
      // The full column list is checked against both the table columns and the UDT field names
      // below.
      List<CqlIdentifier> expectedCqlNames = new ArrayList<>();
      expectedCqlNames.add(CqlIdentifier.fromCql("instance_id"));
      expectedCqlNames.add(CqlIdentifier.fromCql("stream_name"));
      expectedCqlNames.add(CqlIdentifier.fromCql("direction"));
      expectedCqlNames.add(CqlIdentifier.fromCql("message_date"));
      expectedCqlNames.add(CqlIdentifier.fromCql("message_time"));
      expectedCqlNames.add(CqlIdentifier.fromCql("message_index"));

      // Both lookups use the table id. When a table and a UDT share the name, the table branch
      // wins.
      Optional<TableMetadata> tableMetadata = keyspace.flatMap(
              (v) -> v.getTable(tableId));
      Optional<UserDefinedType> userDefinedType = keyspace.flatMap(
              (v) -> v.getUserDefinedType(tableId));

      // Checks run in a fixed order: clustering columns, partition key, all columns, then types.
      // The first failing check throws IllegalArgumentException and stops the rest.
      if (tableMetadata.isPresent()) {
        List<CqlIdentifier> expectedCqlClusteringColumns = new ArrayList<>();
        expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("message_date"));
        expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("message_time"));
        expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("message_index"));
        // The clustering-column names are compared with the table's clustering-column names. For
        // example, a table clustered only on message_date and message_time reports message_index
        // as missing.
        List<CqlIdentifier> missingTableClusteringColumnNames = findMissingColumns(expectedCqlClusteringColumns, tableMetadata.get().getClusteringColumns().keySet());
        if (!missingTableClusteringColumnNames.isEmpty()) {
          throw new IllegalArgumentException(String.format("The CQL ks.table: %s.%s has missing Clustering columns: %s that are defined in the entity class: %s", keyspaceId, this.tableId, missingTableClusteringColumnNames, entityClassName));
        }

        List<CqlIdentifier> expectedCqlPKs = new ArrayList<>();
        expectedCqlPKs.add(CqlIdentifier.fromCql("instance_id"));
        expectedCqlPKs.add(CqlIdentifier.fromCql("stream_name"));
        expectedCqlPKs.add(CqlIdentifier.fromCql("direction"));
        // The partition key is compared against instance_id, stream_name and direction, the first
        // three entries of primaryKeys.
        List<CqlIdentifier> missingTablePksNames = findMissingColumns(expectedCqlPKs, tableMetadata.get().getPartitionKey());
        if(!missingTablePksNames.isEmpty()) {
           throw new IllegalArgumentException(String.format(
                   "The CQL ks.table: %s.%s has missing Primary Key columns: %s that are defined in the entity class: %s",
                   keyspaceId,
                   tableId,
                   missingTablePksNames,
                   entityClassName));
        }

        // This catches columns that are not key columns on the table at all. For this entity every
        // column is a key column, so it mostly repeats the earlier checks.
        List<CqlIdentifier> missingTableCqlNames = findMissingCqlIdentifiers(expectedCqlNames, tableMetadata.get().getColumns().keySet());
        if (!missingTableCqlNames.isEmpty()) {
          throw new IllegalArgumentException(String.format("The CQL ks.table: %s.%s has missing columns: %s that are defined in the entity class: %s", keyspaceId, this.tableId, missingTableCqlNames, entityClassName));
        }

        // The LinkedHashMap keeps insertion order, so mismatches are reported in the same column
        // order every run.
        Map<CqlIdentifier, GenericType<?>> expectedTypesPerColumn = new LinkedHashMap<>();
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("stream_name"), GENERIC_TYPE_STRING);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("message_time"), GENERIC_TYPE_LOCAL_TIME);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("message_index"), GENERIC_TYPE_LONG);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("direction"), GENERIC_TYPE_STRING);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("instance_id"), GENERIC_TYPE_UUID);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("message_date"), GENERIC_TYPE_LOCAL_DATE);
        // Each expected Java type is compared with the table's column definitions, using the
        // session's codec registry.
        List<String> missingTableTypes = findTypeMismatches(expectedTypesPerColumn, tableMetadata.get().getColumns(), this.context.getSession().getContext().getCodecRegistry());
        // Reports the collected type mismatches for the table, naming keyspace, table and entity
        // class.
        throwMissingTableTypesIfNotEmpty(missingTableTypes, keyspaceId, this.tableId, entityClassName);
      } else {
        // UDT path: a UDT has no key, so only field names and field types are checked.
        if (userDefinedType.isPresent()) {
          List<CqlIdentifier> columns = userDefinedType.get().getFieldNames();
          List<CqlIdentifier> missingTableCqlNames = findMissingCqlIdentifiers(expectedCqlNames, columns);
          if (!missingTableCqlNames.isEmpty()) {
            throw new IllegalArgumentException(String.format("The CQL ks.udt: %s.%s has missing columns: %s that are defined in the entity class: %s", keyspaceId, this.tableId, missingTableCqlNames, entityClassName));
          }

          Map<CqlIdentifier, GenericType<?>> expectedTypesPerColumn = new LinkedHashMap<>();
          expectedTypesPerColumn.put(CqlIdentifier.fromCql("stream_name"), GENERIC_TYPE_STRING);
          expectedTypesPerColumn.put(CqlIdentifier.fromCql("message_time"), GENERIC_TYPE_LOCAL_TIME);
          expectedTypesPerColumn.put(CqlIdentifier.fromCql("message_index"), GENERIC_TYPE_LONG);
          expectedTypesPerColumn.put(CqlIdentifier.fromCql("direction"), GENERIC_TYPE_STRING);
          expectedTypesPerColumn.put(CqlIdentifier.fromCql("instance_id"), GENERIC_TYPE_UUID);
          expectedTypesPerColumn.put(CqlIdentifier.fromCql("message_date"), GENERIC_TYPE_LOCAL_DATE);
          // Field names and field types come as parallel lists from the UDT and are passed
          // separately for the type comparison.
          List<CqlIdentifier> expectedColumns = userDefinedType.get().getFieldNames();
          List<DataType> expectedTypes = userDefinedType.get().getFieldTypes();
          List<String> missingTableTypes = findTypeMismatches(expectedTypesPerColumn, expectedColumns, expectedTypes, this.context.getSession().getContext().getCodecRegistry());
          // Reports the UDT type mismatches, naming keyspace, type and entity class.
          throwMissingUdtTypesIfNotEmpty(missingTableTypes, keyspaceId, this.tableId, entityClassName);
        } else {
          // Missing schema only warns, because the session's metadata may lag behind the cluster;
          // queries can still fail later at execution.
          LOG.warn("[{}] There is no ks.table or UDT: {}.{} for the entity class: {}, or metadata is out of date.", this.context.getSession().getName(), keyspaceId, this.tableId, entityClassName);
        }

      }
    }
  }
}
