/*
 * Maps DetailedMessageBatchEntity objects to and from rows of one Cassandra table, or of a
 * user-defined type with the same name, and builds the CQL statements used against that table. set
 * copies entity properties into any settable target, such as a bound statement, and get builds a
 * fresh entity from any readable source, such as a row. The insert, select, update and delete
 * builders all use the keyspaceId and tableId held by the base class. Every bind marker is named
 * after its column, so a statement filled by set binds without renaming. The ordered primaryKeys
 * list drives the key-prefix select and delete builders, and validateEntityFields checks the
 * session's schema metadata against the expected columns, key layout and Java types.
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

public class DetailedMessageBatchEntityHelper__MapperGenerated
        extends EntityHelperBase<DetailedMessageBatchEntity> {

    /**
     * Used by the constructor for a debug message and by validateEntityFields for warnings when
     * the schema can't be checked.
     */
    private static final Logger LOG =
            LoggerFactory.getLogger(DetailedMessageBatchEntityHelper__MapperGenerated.class);

    /**
     * Each constant is an anonymous subclass so the type argument is kept at runtime; these
     * GenericType values are used only by validateEntityFields as the expected Java type of each
     * column.
     */
    private static final GenericType<String> STRING_TYPE = new GenericType<String>() {
    };

    private static final GenericType<ByteBuffer> BYTE_BUFFER_TYPE = new GenericType<ByteBuffer>() {
    };

    private static final GenericType<LocalTime> LOCAL_TIME_TYPE = new GenericType<LocalTime>() {
    };

    private static final GenericType<UUID> UUID_TYPE = new GenericType<UUID>() {
    };

    private static final GenericType<LocalDate> LOCAL_DATE_TYPE = new GenericType<LocalDate>() {
    };

    private static final GenericType<Boolean> BOOLEAN_TYPE = new GenericType<Boolean>() {
    };

    private static final GenericType<Long> LONG_TYPE = new GenericType<Long>() {
    };

    private static final GenericType<Integer> INTEGER_TYPE = new GenericType<Integer>() {
    };

    /**
     * Key columns in query order: partition key columns instance_id and stream_name first, then
     * clustering columns direction and message_index; the prefix builders rely on this order.
     */
    private final List<String> primaryKeys;

    /**
     * The name passed to super is the default table; the base class holds the keyspace and table
     * ids that every builder below reads.
     */
    public DetailedMessageBatchEntityHelper__MapperGenerated(MapperContext context) {
        super(context, "detailed_message_batch_entity");
        // The keyspace part of the message is empty when no keyspace id is set; for keyspace ks it
        // prints "ks." followed by the table id.
        LOG.debug(
                "[{}] Entity DetailedMessageBatchEntity will be mapped to {}{}",
                context.getSession().getName(),
                this.getKeyspaceId() == null ? "" : this.getKeyspaceId() + ".",
                this.getTableId());
        // Order matters: selectByPrimaryKeyParts(2) must restrict the two partition key columns,
        // so partition columns come before clustering columns here.
        this.primaryKeys = ImmutableList.<String>builder().add("instance_id").add("stream_name").add("direction").add("message_index").build();
    }

    public Class<DetailedMessageBatchEntity> getEntityClass() {
        return DetailedMessageBatchEntity.class;
    }

    /**
     * Writes each mapped property into target by column name and returns the last result. Each
     * setter's return value is reassigned to target because driver setters on immutable values
     * such as bound statements return a new instance instead of changing the old one. With lenient
     * true, properties whose column the target lacks are skipped; with lenient false every column
     * is written and a missing one fails inside the driver. For object-typed properties a null
     * value is written only under SET_TO_NULL; under any other strategy the column is left
     * untouched in the target.
     */
    @Override
    public <SettableT extends SettableByName<SettableT>> SettableT set(
            DetailedMessageBatchEntity entity,
            SettableT target,
            NullSavingStrategy nullSavingStrategy,
            boolean lenient) {
        // Same guard pattern for every property: the hasProperty lookup is done only in lenient
        // mode, so strict mode never skips a column.
        if (!lenient || this.hasProperty(target, "instance_id")) {
            if (entity.getInstanceId() != null
                    || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
                target = target.set("instance_id", entity.getInstanceId(), UUID.class);
            }
        }

        if (!lenient || this.hasProperty(target, "stream_name")) {
            if (entity.getStreamName() != null
                    || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
                target = target.set("stream_name", entity.getStreamName(), String.class);
            }
        }

        if (!lenient || this.hasProperty(target, "direction")) {
            if (entity.getDirection() != null
                    || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
                target = target.set("direction", entity.getDirection(), String.class);
            }
        }

        // message_index is a primitive long, so there is no null check and the value, possibly 0,
        // is written whenever the column is handled.
        if (!lenient || this.hasProperty(target, "message_index")) {
            target = target.setLong("message_index", entity.getMessageIndex());
        }

        // The stored, first and last timestamps are each split into a date column and a time
        // column of their own, mapped as LocalDate and LocalTime.
        if (!lenient || this.hasProperty(target, "stored_date")) {
            if (entity.getStoredDate() != null
                    || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
                target = target.set("stored_date", entity.getStoredDate(), LocalDate.class);
            }
        }

        if (!lenient || this.hasProperty(target, "stored_time")) {
            if (entity.getStoredTime() != null
                    || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
                target = target.set("stored_time", entity.getStoredTime(), LocalTime.class);
            }
        }

        if (!lenient || this.hasProperty(target, "first_message_date")) {
            if (entity.getFirstMessageDate() != null
                    || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
                target = target.set("first_message_date",
                        entity.getFirstMessageDate(), LocalDate.class);
            }
        }

        if (!lenient || this.hasProperty(target, "first_message_time")) {
            if (entity.getFirstMessageTime() != null
                    || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
                target = target.set("first_message_time",
                        entity.getFirstMessageTime(), LocalTime.class);
            }
        }

        if (!lenient || this.hasProperty(target, "last_message_date")) {
            if (entity.getLastMessageDate() != null
                    || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
                target = target.set("last_message_date",
                        entity.getLastMessageDate(), LocalDate.class);
            }
        }

        if (!lenient || this.hasProperty(target, "last_message_time")) {
            if (entity.getLastMessageTime() != null
                    || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
                target = target.set("last_message_time",
                        entity.getLastMessageTime(), LocalTime.class);
            }
        }

        // message_count is a primitive int and, like message_index, is always written when the
        // column is handled.
        if (!lenient || this.hasProperty(target, "message_count")) {
            target = target.setInt("message_count", entity.getMessageCount());
        }

        // last_message_index is a primitive long and is written without a null check.
        if (!lenient || this.hasProperty(target, "last_message_index")) {
            target = target.setLong("last_message_index", entity.getLastMessageIndex());
        }

        // The column is z_content while the entity property is content; insert, select, update and
        // validation all use the column name.
        if (!lenient || this.hasProperty(target, "z_content")) {
            if (entity.getContent() != null
                    || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL) {
                target = target.set("z_content", entity.getContent(), ByteBuffer.class);
            }
        }

        // compressed is a primitive boolean, so false is written for an entity that never set it.
        if (!lenient || this.hasProperty(target, "compressed")) {
            target = target.setBoolean("compressed", entity.isCompressed());
        }

        return target;
    }

    /**
     * Builds a new entity through its no-argument constructor and copies each column present in
     * source into it. In lenient mode, columns absent from source leave the entity's defaults in
     * place; in strict mode a missing column fails inside the driver. Primitive columns are read
     * with getLong, getInt and getBoolean, which give 0 or false for a null cell, so a null
     * message_count reads as 0.
     */
    @Override
    public DetailedMessageBatchEntity get(GettableByName source, boolean lenient) {
        DetailedMessageBatchEntity returnValue = new DetailedMessageBatchEntity();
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

        if (!lenient || this.hasProperty(source, "message_index")) {
            long messageIndex = source.getLong("message_index");
            returnValue.setMessageIndex(messageIndex);
        }

        if (!lenient || this.hasProperty(source, "stored_date")) {
            LocalDate storedDate = source.get("stored_date", LocalDate.class);
            returnValue.setStoredDate(storedDate);
        }

        if (!lenient || this.hasProperty(source, "stored_time")) {
            LocalTime storedTime = source.get("stored_time", LocalTime.class);
            returnValue.setStoredTime(storedTime);
        }

        if (!lenient || this.hasProperty(source, "first_message_date")) {
            LocalDate firstMessageDate = source.get("first_message_date", LocalDate.class);
            returnValue.setFirstMessageDate(firstMessageDate);
        }

        if (!lenient || this.hasProperty(source, "first_message_time")) {
            LocalTime firstMessageTime = source.get("first_message_time", LocalTime.class);
            returnValue.setFirstMessageTime(firstMessageTime);
        }

        if (!lenient || this.hasProperty(source, "last_message_date")) {
            LocalDate lastMessageDate = source.get("last_message_date", LocalDate.class);
            returnValue.setLastMessageDate(lastMessageDate);
        }

        if (!lenient || this.hasProperty(source, "last_message_time")) {
            LocalTime lastMessageTime = source.get("last_message_time", LocalTime.class);
            returnValue.setLastMessageTime(lastMessageTime);
        }

        if (!lenient || this.hasProperty(source, "message_count")) {
            int messageCount = source.getInt("message_count");
            returnValue.setMessageCount(messageCount);
        }

        if (!lenient || this.hasProperty(source, "last_message_index")) {
            long lastMessageIndex = source.getLong("last_message_index");
            returnValue.setLastMessageIndex(lastMessageIndex);
        }

        // The z_content column fills the entity's content property.
        if (!lenient || this.hasProperty(source, "z_content")) {
            ByteBuffer content = source.get("z_content", ByteBuffer.class);
            returnValue.setContent(content);
        }

        if (!lenient || this.hasProperty(source, "compressed")) {
            boolean compressed = source.getBoolean("compressed");
            returnValue.setCompressed(compressed);
        }

        return returnValue;
    }

    /**
     * Builds an INSERT of all fourteen columns, each bound to a marker with the column's name, so
     * a statement prepared from it can be filled by set. throwIfKeyspaceMissing runs first so that
     * no statement is built when no keyspace can be resolved. When keyspaceId is null the table
     * name is left unqualified and the session keyspace applies. Cassandra treats INSERT as an
     * upsert, so an existing row with the same key is overwritten column by column.
     */
    public RegularInsert insert() {
        this.throwIfKeyspaceMissing();
        InsertInto insertInto = this.keyspaceId == null ?
                QueryBuilder.insertInto(this.tableId) :
                QueryBuilder.insertInto(this.keyspaceId, this.tableId);
        return insertInto.value("instance_id", QueryBuilder.bindMarker("instance_id"))
                .value("stream_name", QueryBuilder.bindMarker("stream_name"))
                .value("direction", QueryBuilder.bindMarker("direction"))
                .value("message_index", QueryBuilder.bindMarker("message_index"))
                .value("stored_date", QueryBuilder.bindMarker("stored_date"))
                .value("stored_time", QueryBuilder.bindMarker("stored_time"))
                .value("first_message_date", QueryBuilder.bindMarker("first_message_date"))
                .value("first_message_time", QueryBuilder.bindMarker("first_message_time"))
                .value("last_message_date", QueryBuilder.bindMarker("last_message_date"))
                .value("last_message_time", QueryBuilder.bindMarker("last_message_time"))
                .value("message_count", QueryBuilder.bindMarker("message_count"))
                .value("last_message_index", QueryBuilder.bindMarker("last_message_index"))
                .value("z_content", QueryBuilder.bindMarker("z_content"))
                .value("compressed", QueryBuilder.bindMarker("compressed"));
    }

    /**
     * Restricts the first parameterCount key columns, in primaryKeys order, to equality with
     * same-named bind markers. For example, parameterCount 2 yields WHERE instance_id=:instance_id
     * AND stream_name=:stream_name, which selects one whole partition. The loop is clamped to the
     * key size, so 9 acts like 4. A count of 0 or below adds no WHERE clause and selects every
     * row.
     */
    public Select selectByPrimaryKeyParts(int parameterCount) {
        Select select = this.selectStart();

        CqlIdentifier columnName;
        for (int i = 0;
             i < parameterCount && i < this.primaryKeys.size();
             ++i) {
            // fromCql parses the name as a CQL identifier; these names are lowercase and unquoted,
            // so they stay unchanged.
            columnName = CqlIdentifier.fromCql(this.primaryKeys.get(i));
            select = select.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
        }

        return select;
    }

    /**
     * Uses all four key columns, which identifies at most one row.
     */
    public Select selectByPrimaryKey() {
        return this.selectByPrimaryKeyParts(this.primaryKeys.size());
    }

    /**
     * Starts every select with an explicit list of all fourteen columns, in the same order as
     * insert, so get always finds each column it reads in strict mode.
     */
    @Override
    public Select selectStart() {
        this.throwIfKeyspaceMissing();
        SelectFrom selectFrom = this.keyspaceId == null ?
                QueryBuilder.selectFrom(this.tableId) :
                QueryBuilder.selectFrom(this.keyspaceId, this.tableId);
        return selectFrom.column("instance_id")
                .column("stream_name")
                .column("direction")
                .column("message_index")
                .column("stored_date")
                .column("stored_time")
                .column("first_message_date")
                .column("first_message_time")
                .column("last_message_date")
                .column("last_message_time")
                .column("message_count")
                .column("last_message_index")
                .column("z_content")
                .column("compressed");
    }

    /**
     * Returns the bare DELETE FROM target. The caller must add WHERE relations before the
     * statement is complete.
     */
    public DeleteSelection deleteStart() {
        this.throwIfKeyspaceMissing();
        return this.keyspaceId == null ?
                QueryBuilder.deleteFrom(this.tableId) :
                QueryBuilder.deleteFrom(this.keyspaceId, this.tableId);
    }

    /**
     * Builds a DELETE restricted by the first parameterCount key columns. A count of 0 or below is
     * rejected, because CQL requires a WHERE clause on DELETE. The first relation is added outside
     * the loop because only whereColumn turns the DeleteSelection into a Delete. For example,
     * parameterCount 3 restricts instance_id, stream_name and direction, deleting that slice of
     * one partition; counts above 4 are clamped to 4.
     */
    public Delete deleteByPrimaryKeyParts(int parameterCount) {
        if (parameterCount <= 0) {
            throw new MapperException("parameterCount must be greater than 0");
        }
        DeleteSelection deleteSelection = this.deleteStart();

        CqlIdentifier columnName;
        columnName = CqlIdentifier.fromCql(this.primaryKeys.get(0));
        Delete delete = deleteSelection
                .whereColumn(columnName)
                .isEqualTo(QueryBuilder.bindMarker(columnName));

        for (int i = 1;
             i < parameterCount && i < this.primaryKeys.size();
             ++i) {
            columnName = CqlIdentifier.fromCql(this.primaryKeys.get(i));
            delete = delete.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
        }

        return delete;
    }

    public Delete deleteByPrimaryKey() {
        return this.deleteByPrimaryKeyParts(this.primaryKeys.size());
    }

    /**
     * SET lists only the ten non-key columns, since CQL does not allow primary key columns to be
     * updated. Callers must still add WHERE relations, as updateByPrimaryKey does, before the
     * statement can run.
     */
    @Override
    public DefaultUpdate updateStart() {
        this.throwIfKeyspaceMissing();
        UpdateStart update = this.keyspaceId == null ?
                QueryBuilder.update(this.tableId) :
                QueryBuilder.update(this.keyspaceId, this.tableId);
        return (DefaultUpdate) update
                .setColumn("stored_date", QueryBuilder.bindMarker("stored_date"))
                .setColumn("stored_time", QueryBuilder.bindMarker("stored_time"))
                .setColumn("first_message_date", QueryBuilder.bindMarker("first_message_date"))
                .setColumn("first_message_time", QueryBuilder.bindMarker("first_message_time"))
                .setColumn("last_message_date", QueryBuilder.bindMarker("last_message_date"))
                .setColumn("last_message_time", QueryBuilder.bindMarker("last_message_time"))
                .setColumn("message_count", QueryBuilder.bindMarker("message_count"))
                .setColumn("last_message_index", QueryBuilder.bindMarker("last_message_index"))
                .setColumn("z_content", QueryBuilder.bindMarker("z_content"))
                .setColumn("compressed", QueryBuilder.bindMarker("compressed"));
    }

    /**
     * Adds an equality on all four key columns, so each execution updates one row; Cassandra
     * creates that row if it does not exist.
     */
    @Override
    public DefaultUpdate updateByPrimaryKey() {
        return (DefaultUpdate) this.updateStart()
                .where(Relation.column("instance_id")
                        .isEqualTo(QueryBuilder.bindMarker("instance_id")))
                .where(Relation.column("stream_name")
                        .isEqualTo(QueryBuilder.bindMarker("stream_name")))
                .where(Relation.column("direction")
                        .isEqualTo(QueryBuilder.bindMarker("direction")))
                .where(Relation.column("message_index")
                        .isEqualTo(QueryBuilder.bindMarker("message_index")));
    }

    /**
     * Checks the schema metadata known to the session against this entity's mapping. It throws
     * IllegalArgumentException on the first category of mismatch found: clustering columns, then
     * partition key, then column names, then types. It only logs a warning when the keyspace or
     * the table can't be found. The keyspace comes from the helper's own keyspaceId if set,
     * otherwise from the session's keyspace.
     */
    public void validateEntityFields() {
        CqlIdentifier keyspaceId =
                this.keyspaceId != null
                        ? this.keyspaceId : this.context.getSession().getKeyspace().orElse(null);
        String entityClassName = DetailedMessageBatchEntity.class.getName();
        // No keyspace can be resolved, so nothing is checked; only fully qualified queries will
        // work in this case.
        if (keyspaceId == null) {
            LOG.warn(
                    "[{}] Unable to validate table: {} for the entity class: {} because the keyspace is unknown"
                            + " (the entity does not declare a default keyspace, and neither the session nor the DAO were"
                            + " created with a keyspace). The DAO will only work if it uses fully-qualified queries with"
                            + " @Query or @QueryProvider.",
                    this.context.getSession().getName(),
                    this.tableId,
                    entityClassName);
        } else if (!keyspaceNamePresent(this.context.getSession().getMetadata().getKeyspaces(), keyspaceId)) {
            // The keyspace name is known but the session metadata has no entry for it, so
            // validation is skipped with a warning instead of failing.
            LOG.warn(
                    "[{}] Unable to validate table: {} for the entity class: {} because the session metadata has no"
                            + " information about the keyspace: {}.",
                    this.context.getSession().getName(),
                    this.tableId,
                    entityClassName,
                    keyspaceId);
        } else {
            // This Optional is present here, because the previous branch has already confirmed the
            // keyspace is listed in the metadata.
            Optional<KeyspaceMetadata> keyspace = this.context.getSession().getMetadata().getKeyspace(keyspaceId);
            // All fourteen mapped column names; the table branch and the UDT branch both check
            // that each one exists.
            List<CqlIdentifier> expectedCqlNames = new ArrayList<>();
            expectedCqlNames.add(CqlIdentifier.fromCql("instance_id"));
            expectedCqlNames.add(CqlIdentifier.fromCql("stream_name"));
            expectedCqlNames.add(CqlIdentifier.fromCql("direction"));
            expectedCqlNames.add(CqlIdentifier.fromCql("message_index"));
            expectedCqlNames.add(CqlIdentifier.fromCql("stored_date"));
            expectedCqlNames.add(CqlIdentifier.fromCql("stored_time"));
            expectedCqlNames.add(CqlIdentifier.fromCql("first_message_date"));
            expectedCqlNames.add(CqlIdentifier.fromCql("first_message_time"));
            expectedCqlNames.add(CqlIdentifier.fromCql("last_message_date"));
            expectedCqlNames.add(CqlIdentifier.fromCql("last_message_time"));
            expectedCqlNames.add(CqlIdentifier.fromCql("message_count"));
            expectedCqlNames.add(CqlIdentifier.fromCql("last_message_index"));
            expectedCqlNames.add(CqlIdentifier.fromCql("z_content"));
            expectedCqlNames.add(CqlIdentifier.fromCql("compressed"));
            // The table is looked up first; a UDT with the same name is used only when no such
            // table exists.
            Optional<TableMetadata> tableMetadata = keyspace.flatMap((ks) -> ks.getTable(this.tableId));
            Optional<UserDefinedType> userDefinedType = keyspace.flatMap((ks) -> ks.getUserDefinedType(this.tableId));
            if (tableMetadata.isPresent()) {
                // Only presence in the table's clustering key set is checked, not clustering order
                // or position.
                List<CqlIdentifier> expectedCqlClusteringColumns = new ArrayList<>();
                expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("direction"));
                expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("message_index"));
                List<CqlIdentifier> missingTableClusteringColumnNames = findMissingColumns(expectedCqlClusteringColumns,
                        tableMetadata.get().getClusteringColumns().keySet());
                if (!missingTableClusteringColumnNames.isEmpty()) {
                    throw new IllegalArgumentException(String.format("The CQL ks.table: %s.%s has missing Clustering columns: %s " +
                                    "that are defined in the entity class: %s",
                            keyspaceId,
                            this.tableId,
                            missingTableClusteringColumnNames,
                            entityClassName)
                    );
                }

                // Partition key columns as declared by the entity; each must appear among the
                // table's partition key columns.
                List<CqlIdentifier> expectedCqlPKs = new ArrayList<>();
                expectedCqlPKs.add(CqlIdentifier.fromCql("instance_id"));
                expectedCqlPKs.add(CqlIdentifier.fromCql("stream_name"));
                List<CqlIdentifier> missingTablePksNames = findMissingColumns(expectedCqlPKs,
                        tableMetadata.get().getPartitionKey());
                if (!missingTablePksNames.isEmpty()) {
                    throw new IllegalArgumentException(String.format("The CQL ks.table: %s.%s has missing Primary Key columns: %s " +
                                    "that are defined in the entity class: %s",
                            keyspaceId,
                            this.tableId,
                            missingTablePksNames,
                            entityClassName)
                    );
                }

                // Every mapped column must exist in the table, including the key columns already
                // checked above.
                List<CqlIdentifier> missingTableCqlNames = findMissingCqlIdentifiers(expectedCqlNames,
                        tableMetadata.get().getColumns().keySet());
                if (!missingTableCqlNames.isEmpty()) {
                    throw new IllegalArgumentException(String.format("The CQL ks.table: %s.%s has missing columns: %s " +
                                    "that are defined in the entity class: %s",
                            keyspaceId,
                            this.tableId,
                            missingTableCqlNames,
                            entityClassName)
                    );
                }

                // Expected Java type per column. They are compared with each column's CQL type
                // through the session's codec registry, so a column stored with a type that has no
                // codec for the expected Java type is reported. Entry order here only affects the
                // order of reported mismatches.
                Map<CqlIdentifier, GenericType<?>> expectedTypesPerColumn = new LinkedHashMap<>();
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("stream_name"), STRING_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content"), BYTE_BUFFER_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("direction"), STRING_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("stored_time"), LOCAL_TIME_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("last_message_time"), LOCAL_TIME_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("instance_id"), UUID_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("stored_date"), LOCAL_DATE_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("compressed"), BOOLEAN_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("first_message_time"), LOCAL_TIME_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("message_index"), LONG_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("first_message_date"), LOCAL_DATE_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("last_message_date"), LOCAL_DATE_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("message_count"), INTEGER_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("last_message_index"), LONG_TYPE);
                List<String> missingTableTypes = findTypeMismatches(expectedTypesPerColumn,
                        tableMetadata.get().getColumns(),
                        this.context.getSession().getContext().getCodecRegistry());
                // Throws when at least one type mismatch was collected; an empty list lets
                // validation finish without error.
                throwMissingTableTypesIfNotEmpty(missingTableTypes, keyspaceId, this.tableId, entityClassName);
            } else if (userDefinedType.isPresent()) {
                // A UDT has no key columns, so this branch checks only field names and field
                // types.
                List<CqlIdentifier> columns = userDefinedType.get().getFieldNames();
                List<CqlIdentifier> missingTableCqlNames = findMissingCqlIdentifiers(expectedCqlNames, columns);
                if (!missingTableCqlNames.isEmpty()) {
                    throw new IllegalArgumentException(String.format("The CQL ks.udt: %s.%s has missing columns: %s " +
                                    "that are defined in the entity class: %s",
                            keyspaceId,
                            this.tableId,
                            missingTableCqlNames,
                            entityClassName)
                    );
                }

                Map<CqlIdentifier, GenericType<?>> expectedTypesPerColumn = new LinkedHashMap<>();
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("stream_name"), STRING_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content"), BYTE_BUFFER_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("direction"), STRING_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("stored_time"), LOCAL_TIME_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("last_message_time"), LOCAL_TIME_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("instance_id"), UUID_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("stored_date"), LOCAL_DATE_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("compressed"), BOOLEAN_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("first_message_time"), LOCAL_TIME_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("message_index"), LONG_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("first_message_date"), LOCAL_DATE_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("last_message_date"), LOCAL_DATE_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("message_count"), INTEGER_TYPE);
                expectedTypesPerColumn.put(CqlIdentifier.fromCql("last_message_index"), LONG_TYPE);
                // Field names and field types are parallel lists, paired by position when compared
                // with the expected types.
                List<CqlIdentifier> expectedColumns = userDefinedType.get().getFieldNames();
                List<DataType> expectedTypes = userDefinedType.get().getFieldTypes();
                List<String> missingTableTypes = findTypeMismatches(expectedTypesPerColumn,
                        expectedColumns, expectedTypes,
                        this.context.getSession().getContext().getCodecRegistry());
                throwMissingUdtTypesIfNotEmpty(missingTableTypes, keyspaceId, this.tableId, entityClassName);
            } else {
                // Neither a table nor a UDT with this name exists in the keyspace, so the entity
                // is left unchecked and only a warning is logged.
                LOG.warn(
                        "[{}] There is no ks.table or UDT: {}.{} for the entity class: {}, or metadata is out of date.",
                        this.context.getSession().getName(),
                        keyspaceId,
                        this.tableId,
                        entityClassName);
            }
        }
    }
}
