/*
 * Maps IntervalEntity objects to and from rows of the "intervals" Cassandra table and builds the
 * CQL statements that read, write, update and delete them. The constructor fixes the primary-key
 * column order, and the select and delete builders walk that order as a prefix. set fills the
 * named bind markers that insert, updateStart and updateByPrimaryKey create, and get rebuilds an
 * entity from a result row. Each statement builder first calls throwIfKeyspaceMissing, then
 * targets keyspaceId.tableId, or only tableId when no keyspace is set. validateEntityFields
 * compares the expected columns and Java types with the session's schema metadata, and throws on a
 * mismatch.
 */
package com.pelsano.cradle.cassandra.dao.intervals;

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

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends the driver's EntityHelperBase, which supplies keyspaceId, tableId, context, hasProperty,
 * throwIfKeyspaceMissing and the find* and throw* validation helpers used below.
 */
public class IntervalEntityHelper__MapperGenerated extends EntityHelperBase<IntervalEntity> {
    private static final Logger LOG = LoggerFactory.getLogger(IntervalEntityHelper__MapperGenerated.class);
    /**
     * Each GenericType is built as an anonymous subclass so its type argument is kept at runtime.
     * These tokens give validateEntityFields the Java type expected for each column.
     */
    private static final GenericType<String> STRING_TYPE = new GenericType<String>() {
    };
    private static final GenericType<LocalTime> LOCAL_TIME_TYPE = new GenericType<LocalTime>() {
    };
    private static final GenericType<LocalDate> LOCAL_DATE_TYPE = new GenericType<LocalDate>() {
    };
    private static final GenericType<Boolean> BOOLEAN_TYPE = new GenericType<Boolean>() {
    };
    /**
     * Primary-key columns in key order: the partition-key columns book and interval_start_date
     * first, then the four clustering columns. The prefix builders use this order, so a count of n
     * always restricts the first n key columns.
     */
    private final List<String> primaryKeys;

    public IntervalEntityHelper__MapperGenerated(MapperContext context) {
        // Passes the default table name to the base constructor; getTableId and getKeyspaceId
        // below return what the base class holds after it.
        super(context, "intervals");
        // When no keyspace is set, the prefix is empty, so the logged target reads as just the
        // table instead of keyspace.table.
        LOG.debug("[{}] Entity IntervalEntity will be mapped to {}{}", context.getSession().getName(), getKeyspaceId() == null ? "" : getKeyspaceId() + ".", getTableId());
        // Built as an immutable list, so the key order cannot change after construction.
        this.primaryKeys = ImmutableList.<String>builder().add("book").add("interval_start_date").add("crawler_name").add("crawler_version").add("crawler_type").add("interval_start_time").build();
    }

    public Class<IntervalEntity> getEntityClass() {
        return IntervalEntity.class;
    }

    /**
     * Copies entity properties into a bound statement or other settable target, one column per
     * property. In lenient mode a column the target lacks is skipped instead of failing. A null
     * property is written only under SET_TO_NULL; otherwise the column is left unset. Example:
     * under DO_NOT_SET with a null end time, interval_end_time is never bound, so an update leaves
     * that stored value unchanged.
     */
    @Override // com.datastax.oss.driver.internal.mapper.entity.EntityHelperBase
    public <SettableT extends SettableByName<SettableT>> SettableT set(IntervalEntity entity, SettableT target, NullSavingStrategy nullSavingStrategy, boolean lenient) {
        // The result of set is reassigned to target because set hands back the settable to use
        // next; an immutable bound statement returns a new instance, and dropping the result would
        // lose the value.
        if ((!lenient || hasProperty(target, "book")) && (entity.getBook() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
            target = target.set("book", entity.getBook(), String.class);
        }
        if ((!lenient || hasProperty(target, "interval_start_date")) && (entity.getStartDate() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
            target = target.set("interval_start_date", entity.getStartDate(), LocalDate.class);
        }
        if ((!lenient || hasProperty(target, "crawler_name")) && (entity.getCrawlerName() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
            target = target.set("crawler_name", entity.getCrawlerName(), String.class);
        }
        if ((!lenient || hasProperty(target, "crawler_version")) && (entity.getCrawlerVersion() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
            target = target.set("crawler_version", entity.getCrawlerVersion(), String.class);
        }
        if ((!lenient || hasProperty(target, "crawler_type")) && (entity.getCrawlerType() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
            target = target.set("crawler_type", entity.getCrawlerType(), String.class);
        }
        if ((!lenient || hasProperty(target, "interval_start_time")) && (entity.getStartTime() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
            target = target.set("interval_start_time", entity.getStartTime(), LocalTime.class);
        }
        if ((!lenient || hasProperty(target, "interval_end_time")) && (entity.getEndTime() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
            target = target.set("interval_end_time", entity.getEndTime(), LocalTime.class);
        }
        if ((!lenient || hasProperty(target, "interval_last_update_date")) && (entity.getLastUpdateDate() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
            target = target.set("interval_last_update_date", entity.getLastUpdateDate(), LocalDate.class);
        }
        if ((!lenient || hasProperty(target, "interval_end_date")) && (entity.getEndDate() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
            target = target.set("interval_end_date", entity.getEndDate(), LocalDate.class);
        }
        if ((!lenient || hasProperty(target, "interval_last_update_time")) && (entity.getLastUpdateTime() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
            target = target.set("interval_last_update_time", entity.getLastUpdateTime(), LocalTime.class);
        }
        if ((!lenient || hasProperty(target, "recovery_state_json")) && (entity.getRecoveryState() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
            target = target.set("recovery_state_json", entity.getRecoveryState(), String.class);
        }
        // processed is a primitive boolean and can never be null, so it is written under every
        // null-saving strategy; only the lenient check can skip it.
        if (!lenient || hasProperty(target, "interval_processed")) {
            target = target.setBoolean("interval_processed", entity.isProcessed());
        }
        return target;
    }

    /**
     * Builds an entity from a row or other gettable source by reading all twelve columns by name.
     * In lenient mode a column absent from the source yields null for the object fields and false
     * for processed, instead of an error.
     */
    @Override // com.datastax.oss.driver.internal.mapper.entity.EntityHelperBase
    public IntervalEntity get(GettableByName source, boolean lenient) {
        String book = lenient && !hasProperty(source, "book") ? null : source.get("book", String.class);
        LocalDate startDate = lenient && !hasProperty(source, "interval_start_date") ? null : source.get("interval_start_date", LocalDate.class);
        String crawlerName = lenient && !hasProperty(source, "crawler_name") ? null : source.get("crawler_name", String.class);
        String crawlerVersion = lenient && !hasProperty(source, "crawler_version") ? null : source.get("crawler_version", String.class);
        String crawlerType = lenient && !hasProperty(source, "crawler_type") ? null : source.get("crawler_type", String.class);
        LocalTime startTime = lenient && !hasProperty(source, "interval_start_time") ? null : source.get("interval_start_time", LocalTime.class);
        LocalTime endTime = lenient && !hasProperty(source, "interval_end_time") ? null : source.get("interval_end_time", LocalTime.class);
        LocalDate lastUpdateDate = lenient && !hasProperty(source, "interval_last_update_date") ? null : source.get("interval_last_update_date", LocalDate.class);
        LocalDate endDate = lenient && !hasProperty(source, "interval_end_date") ? null : source.get("interval_end_date", LocalDate.class);
        LocalTime lastUpdateTime = lenient && !hasProperty(source, "interval_last_update_time") ? null : source.get("interval_last_update_time", LocalTime.class);
        String recoveryState = lenient && !hasProperty(source, "recovery_state_json") ? null : source.get("recovery_state_json", String.class);
        // getBoolean yields false for a CQL null, so a stored null and a missing column in lenient
        // mode both read as false.
        boolean processed = lenient && !hasProperty(source, "interval_processed") ? false : source.getBoolean("interval_processed");
        // Values are passed positionally, so this argument order is what ties each column to its
        // field.
        return new IntervalEntity(book, startDate, crawlerName, crawlerVersion, crawlerType, startTime, endTime, lastUpdateDate, endDate, lastUpdateTime, recoveryState, processed);
    }

    /**
     * Builds an INSERT of all twelve columns, each with a bind marker named after its column, so
     * set can bind every value by name.
     */
    @Override // com.datastax.oss.driver.internal.mapper.entity.EntityHelperBase
    public RegularInsert insert() {
        throwIfKeyspaceMissing();
        InsertInto insertInto = this.keyspaceId == null ? QueryBuilder.insertInto(this.tableId) : QueryBuilder.insertInto(this.keyspaceId, this.tableId);
        return insertInto.value("book", QueryBuilder.bindMarker("book")).value("interval_start_date", QueryBuilder.bindMarker("interval_start_date")).value("crawler_name", QueryBuilder.bindMarker("crawler_name")).value("crawler_version", QueryBuilder.bindMarker("crawler_version")).value("crawler_type", QueryBuilder.bindMarker("crawler_type")).value("interval_start_time", QueryBuilder.bindMarker("interval_start_time")).value("interval_end_time", QueryBuilder.bindMarker("interval_end_time")).value("interval_last_update_date", QueryBuilder.bindMarker("interval_last_update_date")).value("interval_end_date", QueryBuilder.bindMarker("interval_end_date")).value("interval_last_update_time", QueryBuilder.bindMarker("interval_last_update_time")).value("recovery_state_json", QueryBuilder.bindMarker("recovery_state_json")).value("interval_processed", QueryBuilder.bindMarker("interval_processed"));
    }

    /**
     * Builds a SELECT restricted to the first parameterCount primary-key columns, each compared to
     * a same-named marker. Example: parameterCount 2 gives WHERE book=:book AND
     * interval_start_date=:interval_start_date, one whole partition. Counts above six are capped
     * at six, and zero or a negative count adds no WHERE clause at all.
     */
    public Select selectByPrimaryKeyParts(int parameterCount) {
        Select select = selectStart();
        for (int i = 0; i < parameterCount && i < this.primaryKeys.size(); i++) {
            String columnName = this.primaryKeys.get(i);
            select = select.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
        }
        return select;
    }

    /**
     * Uses every key column, so the query matches at most one row.
     */
    public Select selectByPrimaryKey() {
        return selectByPrimaryKeyParts(this.primaryKeys.size());
    }

    /**
     * Lists all twelve columns explicitly, the same set get reads, so a result row has every
     * column get asks for.
     */
    @Override // com.datastax.oss.driver.internal.mapper.entity.EntityHelperBase
    public Select selectStart() {
        throwIfKeyspaceMissing();
        SelectFrom selectFrom = this.keyspaceId == null ? QueryBuilder.selectFrom(this.tableId) : QueryBuilder.selectFrom(this.keyspaceId, this.tableId);
        return selectFrom.column("book").column("interval_start_date").column("crawler_name").column("crawler_version").column("crawler_type").column("interval_start_time").column("interval_end_time").column("interval_last_update_date").column("interval_end_date").column("interval_last_update_time").column("recovery_state_json").column("interval_processed");
    }

    /**
     * Starts a whole-row DELETE with no WHERE clause; callers add relations to turn the selection
     * into a Delete.
     */
    public DeleteSelection deleteStart() {
        throwIfKeyspaceMissing();
        return this.keyspaceId == null ? QueryBuilder.deleteFrom(this.tableId) : QueryBuilder.deleteFrom(this.keyspaceId, this.tableId);
    }

    /**
     * Builds a DELETE keyed on the first parameterCount primary-key columns, capped at six like
     * the select builder. Unlike selectByPrimaryKeyParts, a count of zero or less throws, so an
     * unrestricted delete cannot be built here. The first relation is added before the loop
     * because whereColumn on the DeleteSelection is what produces a Delete; the loop then
     * continues from index 1. Example: parameterCount 1 deletes every row whose book matches.
     */
    public Delete deleteByPrimaryKeyParts(int parameterCount) {
        if (parameterCount <= 0) {
            throw new MapperException("parameterCount must be greater than 0");
        }
        DeleteSelection deleteSelection = deleteStart();
        // Index 0 always exists, since the list holds six names and the guard above rules out
        // empty requests.
        String columnName = this.primaryKeys.get(0);
        Delete delete = deleteSelection.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
        for (int i = 1; i < parameterCount && i < this.primaryKeys.size(); i++) {
            columnName = this.primaryKeys.get(i);
            delete = delete.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
        }
        return delete;
    }

    public Delete deleteByPrimaryKey() {
        return deleteByPrimaryKeyParts(this.primaryKeys.size());
    }

    /**
     * Starts an UPDATE that assigns only the six non-key columns; the key columns are left for the
     * WHERE clause of updateByPrimaryKey. Marker names match the column names, so one set call
     * binds both the SET and WHERE markers.
     */
    @Override // com.datastax.oss.driver.internal.mapper.entity.EntityHelperBase
    public DefaultUpdate updateStart() {
        throwIfKeyspaceMissing();
        UpdateStart updateStart = this.keyspaceId == null ? QueryBuilder.update(this.tableId) : QueryBuilder.update(this.keyspaceId, this.tableId);
        return (DefaultUpdate) updateStart.setColumn("interval_end_time", QueryBuilder.bindMarker("interval_end_time")).setColumn("interval_last_update_date", QueryBuilder.bindMarker("interval_last_update_date")).setColumn("interval_end_date", QueryBuilder.bindMarker("interval_end_date")).setColumn("interval_last_update_time", QueryBuilder.bindMarker("interval_last_update_time")).setColumn("recovery_state_json", QueryBuilder.bindMarker("recovery_state_json")).setColumn("interval_processed", QueryBuilder.bindMarker("interval_processed"));
    }

    /**
     * Adds equality relations on all six key columns in key order, so the update targets exactly
     * one row.
     */
    @Override // com.datastax.oss.driver.internal.mapper.entity.EntityHelperBase
    public DefaultUpdate updateByPrimaryKey() {
        return (DefaultUpdate) updateStart().where(Relation.column("book").isEqualTo(QueryBuilder.bindMarker("book"))).where(Relation.column("interval_start_date").isEqualTo(QueryBuilder.bindMarker("interval_start_date"))).where(Relation.column("crawler_name").isEqualTo(QueryBuilder.bindMarker("crawler_name"))).where(Relation.column("crawler_version").isEqualTo(QueryBuilder.bindMarker("crawler_version"))).where(Relation.column("crawler_type").isEqualTo(QueryBuilder.bindMarker("crawler_type"))).where(Relation.column("interval_start_time").isEqualTo(QueryBuilder.bindMarker("interval_start_time")));
    }

    /**
     * Checks the entity against the schema. The keyspace is the helper's own, or else the
     * session's default. When the keyspace is unknown or absent from metadata, or neither a table
     * nor a UDT is found, it only logs a warning and returns. Missing columns or type mismatches
     * throw IllegalArgumentException.
     */
    public void validateEntityFields() {
        CqlIdentifier ksId = this.keyspaceId != null ? this.keyspaceId : this.context.getSession().getKeyspace().orElse(null);
        String entityClassName = "com.pelsano.cradle.cassandra.dao.intervals.IntervalEntity";
        if (ksId == null) {
            LOG.warn("[{}] Unable to validate table: {} for the entity class: {} because the keyspace is unknown (the entity does not declare a default keyspace, and neither the session nor the DAO were created with a keyspace). The DAO will only work if it uses fully-qualified queries with @Query or @QueryProvider.", this.context.getSession().getName(), this.tableId, entityClassName);
            return;
        }
        // When metadata has no entry for the keyspace, validation is skipped with a warning
        // instead of failing.
        if (!keyspaceNamePresent(this.context.getSession().getMetadata().getKeyspaces(), ksId)) {
            LOG.warn("[{}] Unable to validate table: {} for the entity class: {} because the session metadata has no information about the keyspace: {}.", this.context.getSession().getName(), this.tableId, entityClassName, ksId);
            return;
        }
        // Present here, since the name check above passed.
        Optional<KeyspaceMetadata> ksMetadata = this.context.getSession().getMetadata().getKeyspace(ksId);
        // All twelve column names the entity reads and writes; used by both the table and the UDT
        // checks.
        List<CqlIdentifier> expectedCqlNames = new ArrayList<>();
        expectedCqlNames.add(CqlIdentifier.fromCql("book"));
        expectedCqlNames.add(CqlIdentifier.fromCql("interval_start_date"));
        expectedCqlNames.add(CqlIdentifier.fromCql("crawler_name"));
        expectedCqlNames.add(CqlIdentifier.fromCql("crawler_version"));
        expectedCqlNames.add(CqlIdentifier.fromCql("crawler_type"));
        expectedCqlNames.add(CqlIdentifier.fromCql("interval_start_time"));
        expectedCqlNames.add(CqlIdentifier.fromCql("interval_end_time"));
        expectedCqlNames.add(CqlIdentifier.fromCql("interval_last_update_date"));
        expectedCqlNames.add(CqlIdentifier.fromCql("interval_end_date"));
        expectedCqlNames.add(CqlIdentifier.fromCql("interval_last_update_time"));
        expectedCqlNames.add(CqlIdentifier.fromCql("recovery_state_json"));
        expectedCqlNames.add(CqlIdentifier.fromCql("interval_processed"));
        // Both a table and a UDT named after tableId are looked up; if both exist, only the table
        // branch runs, because it returns.
        Optional<TableMetadata> tableMetadata = ksMetadata.flatMap(ksm -> {
            return ksm.getTable(this.tableId);
        });
        Optional<UserDefinedType> udtMetadata = ksMetadata.flatMap(ksm -> {
            return ksm.getUserDefinedType(this.tableId);
        });
        if (tableMetadata.isPresent()) {
            // The clustering columns expected, the same four that follow the partition key in
            // primaryKeys.
            List<CqlIdentifier> expectedCqlClusteringColumns = new ArrayList<>();
            expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("crawler_name"));
            expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("crawler_version"));
            expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("crawler_type"));
            expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("interval_start_time"));
            // A non-empty result means at least one of these names is not among the table's
            // clustering columns.
            List<CqlIdentifier> missingTableClusteringColumnNames = findMissingColumns(expectedCqlClusteringColumns, tableMetadata.get().getClusteringColumns().keySet());
            if (!missingTableClusteringColumnNames.isEmpty()) {
                throw new IllegalArgumentException(String.format("The CQL ks.table: %s.%s has missing Clustering columns: %s that are defined in the entity class: %s", ksId, this.tableId, missingTableClusteringColumnNames, entityClassName));
            }
            // The partition-key columns expected, the first two entries of primaryKeys.
            List<CqlIdentifier> expectedCqlPKs = new ArrayList<>();
            expectedCqlPKs.add(CqlIdentifier.fromCql("book"));
            expectedCqlPKs.add(CqlIdentifier.fromCql("interval_start_date"));
            List<CqlIdentifier> missingTablePksNames = findMissingColumns(expectedCqlPKs, tableMetadata.get().getPartitionKey());
            if (!missingTablePksNames.isEmpty()) {
                throw new IllegalArgumentException(String.format("The CQL ks.table: %s.%s has missing Primary Key columns: %s that are defined in the entity class: %s", ksId, this.tableId, missingTablePksNames, entityClassName));
            }
            // Checks every entity column, key or not, against all columns of the table.
            List<CqlIdentifier> missingTableCqlNames = findMissingCqlIdentifiers(expectedCqlNames, tableMetadata.get().getColumns().keySet());
            if (!missingTableCqlNames.isEmpty()) {
                throw new IllegalArgumentException(String.format("The CQL ks.table: %s.%s has missing columns: %s that are defined in the entity class: %s", ksId, this.tableId, missingTableCqlNames, entityClassName));
            }
            // Maps each column to the Java type the entity uses for it; the comparison is made
            // with the session's codec registry, which decides how CQL types and Java types pair
            // up.
            Map<CqlIdentifier, GenericType<?>> expectedTypesPerColumn = new LinkedHashMap<>();
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("crawler_name"), STRING_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("crawler_type"), STRING_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("crawler_version"), STRING_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("interval_start_time"), LOCAL_TIME_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("interval_end_date"), LOCAL_DATE_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("interval_last_update_date"), LOCAL_DATE_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("interval_processed"), BOOLEAN_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("book"), STRING_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("interval_end_time"), LOCAL_TIME_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("recovery_state_json"), STRING_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("interval_last_update_time"), LOCAL_TIME_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("interval_start_date"), LOCAL_DATE_TYPE);
            List<String> missingTableTypes = findTypeMismatches(expectedTypesPerColumn, tableMetadata.get().getColumns(), this.context.getSession().getContext().getCodecRegistry());
            // Throws only when mismatches were found; the return then skips the UDT branch.
            throwMissingTableTypesIfNotEmpty(missingTableTypes, ksId, this.tableId, entityClassName);
            return;
        }
        // Reached only when no table with this name exists. A UDT has no keys, so only field names
        // and field types are checked.
        if (udtMetadata.isPresent()) {
            // UDT field names, compared against the same twelve names as the table.
            List<CqlIdentifier> columns = udtMetadata.get().getFieldNames();
            List<CqlIdentifier> missingTableCqlNames = findMissingCqlIdentifiers(expectedCqlNames, columns);
            if (!missingTableCqlNames.isEmpty()) {
                throw new IllegalArgumentException(String.format("The CQL ks.udt: %s.%s has missing columns: %s that are defined in the entity class: %s", ksId, this.tableId, missingTableCqlNames, entityClassName));
            }
            Map<CqlIdentifier, GenericType<?>> expectedTypesPerColumn = new LinkedHashMap<>();
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("crawler_name"), STRING_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("crawler_type"), STRING_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("crawler_version"), STRING_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("interval_start_time"), LOCAL_TIME_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("interval_end_date"), LOCAL_DATE_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("interval_last_update_date"), LOCAL_DATE_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("interval_processed"), BOOLEAN_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("book"), STRING_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("interval_end_time"), LOCAL_TIME_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("recovery_state_json"), STRING_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("interval_last_update_time"), LOCAL_TIME_TYPE);
            expectedTypesPerColumn.put(CqlIdentifier.fromCql("interval_start_date"), LOCAL_DATE_TYPE);
            // getFieldNames and getFieldTypes are parallel lists: the type at index i belongs to
            // the field at index i.
            List<CqlIdentifier> expectedColumns = udtMetadata.get().getFieldNames();
            List<DataType> expectedTypes = udtMetadata.get().getFieldTypes();
            List<String> missingTableTypes = findTypeMismatches(expectedTypesPerColumn, expectedColumns, expectedTypes, this.context.getSession().getContext().getCodecRegistry());
            throwMissingUdtTypesIfNotEmpty(missingTableTypes, ksId, this.tableId, entityClassName);
            return;
        }
        // The keyspace is known but holds neither a matching table nor a UDT; this is only a
        // warning, so no exception is thrown.
        LOG.warn("[{}] There is no ks.table or UDT: {}.{} for the entity class: {}, or metadata is out of date.", this.context.getSession().getName(), ksId, this.tableId, entityClassName);
    }
}
