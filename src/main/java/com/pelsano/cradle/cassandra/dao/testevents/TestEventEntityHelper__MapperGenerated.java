/*
 * Maps TestEventEntity objects to and from rows of the "test_events" table through the Cassandra
 * Java driver's mapper base class, and builds the CQL statements a DAO prepares against that
 * table. set writes entity properties into any by-name settable target, and get rebuilds an entity
 * from a row or UDT value. The insert, select, delete and update builders use bind markers named
 * exactly like the columns, so the output of set binds straight into them. The key order book,
 * page, scope, start_date, start_time, id is kept once in primaryKeys and shared by the select and
 * delete helpers. validateEntityFields compares the session's schema metadata with the expected
 * columns, key layout and types: it logs and returns when it cannot check, and throws
 * IllegalArgumentException when it finds a mismatch.
 */
package com.pelsano.cradle.cassandra.dao.testevents;

import static com.datastax.oss.driver.api.querybuilder.QueryBuilder.bindMarker;
import static com.datastax.oss.driver.api.querybuilder.QueryBuilder.deleteFrom;
import static com.datastax.oss.driver.api.querybuilder.QueryBuilder.insertInto;
import static com.datastax.oss.driver.api.querybuilder.QueryBuilder.selectFrom;
import static com.datastax.oss.driver.api.querybuilder.QueryBuilder.update;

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
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Per-instance state is the immutable primaryKeys list plus the keyspaceId, tableId and context
 * fields inherited from EntityHelperBase; none of the methods change any of it, so one instance
 * can serve repeated calls.
 */
@SuppressWarnings({
  "all",
  "deprecation"
})
public class TestEventEntityHelper__MapperGenerated extends EntityHelperBase<TestEventEntity> {
  // Used for the mapping message logged at construction and for the warnings validateEntityFields
  // logs when it cannot check the schema.
  private static final Logger LOG = LoggerFactory.getLogger(TestEventEntityHelper__MapperGenerated.class);

  // Each anonymous subclass keeps its full type argument at runtime, so Set<String> can be named
  // for codec lookup, which a plain Class cannot express. The same constant is used when labels is
  // read, written and type-checked.
  private static final GenericType<Set<String>> GENERIC_TYPE = new GenericType<Set<String>>() {
  };

  // These constants are shared across columns in the validation type map; for example,
  // GENERIC_TYPE1 (Boolean) serves root, event_batch, success and compressed.
  private static final GenericType<Boolean> GENERIC_TYPE1 = new GenericType<Boolean>() {
  };

  private static final GenericType<LocalTime> GENERIC_TYPE2 = new GenericType<LocalTime>() {
  };

  private static final GenericType<ByteBuffer> GENERIC_TYPE3 = new GenericType<ByteBuffer>() {
  };

  private static final GenericType<Integer> GENERIC_TYPE4 = new GenericType<Integer>() {
  };

  private static final GenericType<String> GENERIC_TYPE5 = new GenericType<String>() {
  };

  private static final GenericType<Instant> GENERIC_TYPE6 = new GenericType<Instant>() {
  };

  private static final GenericType<LocalDate> GENERIC_TYPE7 = new GenericType<LocalDate>() {
  };

  // The order is partition key columns first, then clustering columns. The "parts" methods take
  // the first N entries, so reordering this list changes which columns a prefix query restricts.
  private final List<String> primaryKeys;

  // The table name "test_events" is fixed here. The keyspace comes from the context through the
  // base class and may be null.
  public TestEventEntityHelper__MapperGenerated(MapperContext context) {
    super(context,"test_events");
    // Prints "keyspace.test_events" when a keyspace is known and just "test_events" when it is
    // not; the table name always appears.
    LOG.debug("[{}] Entity TestEventEntity will be mapped to {}{}",context.getSession().getName(),getKeyspaceId() == null?"":getKeyspaceId() + ".",getTableId());
    // The list is immutable, so no caller can change the key order that selectByPrimaryKeyParts
    // and deleteByPrimaryKeyParts depend on.
    this.primaryKeys = ImmutableList.<String>builder().add("book").add("page").add("scope").add("start_date").add("start_time").add("id").build();
  }

  public Class<TestEventEntity> getEntityClass() {
    return TestEventEntity.class;
  }

  // Every column passes the same gate. In lenient mode a column the target does not define is
  // skipped rather than written. A nullable property that is null is skipped unless the strategy
  // is SET_TO_NULL. Setters on by-name settables return the resulting object, and for immutable
  // targets that is a new instance, so each result is reassigned and the last one is returned.
  public <SettableT extends SettableByName<SettableT>> SettableT set(TestEventEntity entity,
      SettableT target, NullSavingStrategy nullSavingStrategy, boolean lenient) {
    // With book null under DO_NOT_SET, the condition is false and book stays unbound. Under
    // SET_TO_NULL, book is bound to null.
    if((!lenient || hasProperty(target, "book")) && (entity.getBook() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("book", entity.getBook(), String.class);
    }
    if((!lenient || hasProperty(target, "page")) && (entity.getPage() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("page", entity.getPage(), String.class);
    }
    if((!lenient || hasProperty(target, "scope")) && (entity.getScope() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("scope", entity.getScope(), String.class);
    }
    if((!lenient || hasProperty(target, "start_date")) && (entity.getStartDate() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("start_date", entity.getStartDate(), LocalDate.class);
    }
    if((!lenient || hasProperty(target, "start_time")) && (entity.getStartTime() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("start_time", entity.getStartTime(), LocalTime.class);
    }
    if((!lenient || hasProperty(target, "id")) && (entity.getId() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("id", entity.getId(), String.class);
    }
    if((!lenient || hasProperty(target, "name")) && (entity.getName() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("name", entity.getName(), String.class);
    }
    if((!lenient || hasProperty(target, "type")) && (entity.getType() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("type", entity.getType(), String.class);
    }
    // isSuccess returns a primitive, so there is no null check: false is written as a real value,
    // never left unbound.
    if(!lenient || hasProperty(target, "success")) {
      target = target.setBoolean("success", entity.isSuccess());
    }
    if(!lenient || hasProperty(target, "root")) {
      target = target.setBoolean("root", entity.isRoot());
    }
    if((!lenient || hasProperty(target, "parent_id")) && (entity.getParentId() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("parent_id", entity.getParentId(), String.class);
    }
    if(!lenient || hasProperty(target, "event_batch")) {
      target = target.setBoolean("event_batch", entity.isEventBatch());
    }
    // A primitive int: an entity with no count writes 0, unlike the nullable Integer size columns
    // further down.
    if(!lenient || hasProperty(target, "event_count")) {
      target = target.setInt("event_count", entity.getEventCount());
    }
    if((!lenient || hasProperty(target, "end_date")) && (entity.getEndDate() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("end_date", entity.getEndDate(), LocalDate.class);
    }
    if((!lenient || hasProperty(target, "end_time")) && (entity.getEndTime() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("end_time", entity.getEndTime(), LocalTime.class);
    }
    if((!lenient || hasProperty(target, "rec_date")) && (entity.getRecDate() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("rec_date", entity.getRecDate(), Instant.class);
    }
    if((!lenient || hasProperty(target, "messages")) && (entity.getMessages() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      // The property and the column share the name messages; the value is written as a ByteBuffer,
      // a CQL blob.
      target = target.set("messages", entity.getMessages(), ByteBuffer.class);
    }
    if(!lenient || hasProperty(target, "compressed")) {
      target = target.setBoolean("compressed", entity.isCompressed());
    }
    if((!lenient || hasProperty(target, "labels")) && (entity.getLabels() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      // The Set<String> generic type lets the driver pick a set codec; a plain Class argument
      // could not state the element type.
      target = target.set("labels", entity.getLabels(), GENERIC_TYPE);
    }
    // The property content maps to column z_content, and the two size properties map to
    // z_content_* columns. Property names and column names differ here, so rename them together.
    if((!lenient || hasProperty(target, "z_content")) && (entity.getContent() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("z_content", entity.getContent(), ByteBuffer.class);
    }
    if((!lenient || hasProperty(target, "z_content_size")) && (entity.getContentSize() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("z_content_size", entity.getContentSize(), Integer.class);
    }
    if((!lenient || hasProperty(target, "z_content_uncompressed_size")) && (entity.getUncompressedContentSize() != null || nullSavingStrategy == NullSavingStrategy.SET_TO_NULL)) {
      target = target.set("z_content_uncompressed_size", entity.getUncompressedContentSize(), Integer.class);
    }
    return target;
  }

  // Reads the same 22 columns that set writes. In lenient mode, a column missing from the source
  // yields null for object fields, false for booleans and 0 for the int. In strict mode every
  // column is read without a presence check.
  public TestEventEntity get(GettableByName source, boolean lenient) {
    // Example: a lenient read of a row selected with only book and page gives scope, startDate and
    // the other object fields as null.
    String book = lenient && !hasProperty(source, "book") ? null : source.get("book", String.class);
    String page = lenient && !hasProperty(source, "page") ? null : source.get("page", String.class);
    String scope = lenient && !hasProperty(source, "scope") ? null : source.get("scope", String.class);
    LocalDate startDate = lenient && !hasProperty(source, "start_date") ? null : source.get("start_date", LocalDate.class);
    LocalTime startTime = lenient && !hasProperty(source, "start_time") ? null : source.get("start_time", LocalTime.class);
    String id = lenient && !hasProperty(source, "id") ? null : source.get("id", String.class);
    String name = lenient && !hasProperty(source, "name") ? null : source.get("name", String.class);
    String type = lenient && !hasProperty(source, "type") ? null : source.get("type", String.class);
    // getBoolean returns a primitive, and the driver gives false for a CQL null, so a null column
    // and a false column produce the same entity value.
    boolean success = lenient && !hasProperty(source, "success") ? false : source.getBoolean("success");
    boolean root = lenient && !hasProperty(source, "root") ? false : source.getBoolean("root");
    String parentId = lenient && !hasProperty(source, "parent_id") ? null : source.get("parent_id", String.class);
    boolean eventBatch = lenient && !hasProperty(source, "event_batch") ? false : source.getBoolean("event_batch");
    // getInt likewise turns a CQL null into 0, so an absent count cannot be told apart from zero.
    int eventCount = lenient && !hasProperty(source, "event_count") ? 0 : source.getInt("event_count");
    LocalDate endDate = lenient && !hasProperty(source, "end_date") ? null : source.get("end_date", LocalDate.class);
    LocalTime endTime = lenient && !hasProperty(source, "end_time") ? null : source.get("end_time", LocalTime.class);
    Instant recDate = lenient && !hasProperty(source, "rec_date") ? null : source.get("rec_date", Instant.class);
    ByteBuffer messages = lenient && !hasProperty(source, "messages") ? null : source.get("messages", ByteBuffer.class);
    boolean compressed = lenient && !hasProperty(source, "compressed") ? false : source.getBoolean("compressed");
    Set<String> labels = lenient && !hasProperty(source, "labels") ? null : source.get("labels", GENERIC_TYPE);
    ByteBuffer content = lenient && !hasProperty(source, "z_content") ? null : source.get("z_content", ByteBuffer.class);
    // The sizes are read as Integer, so null stays distinct from 0, unlike event_count.
    Integer contentSize = lenient && !hasProperty(source, "z_content_size") ? null : source.get("z_content_size", Integer.class);
    Integer uncompressedContentSize = lenient && !hasProperty(source, "z_content_uncompressed_size") ? null : source.get("z_content_uncompressed_size", Integer.class);
    // Arguments are positional and must match the order of the TestEventEntity constructor
    // parameters; reordering the columns above without changing this call would swap fields
    // silently.
    return new TestEventEntity(book, page, scope, startDate, startTime, id, name, type, success, root, parentId, eventBatch, eventCount, endDate, endTime, recDate, messages, compressed, labels, content, contentSize, uncompressedContentSize);
  }

  // Lists all 22 columns, each with a named bind marker equal to its column name, so the target
  // filled by set() can be bound by name.
  public RegularInsert insert() {
    throwIfKeyspaceMissing();
    // Without a keyspace the statement names only the table, so it resolves against the session's
    // keyspace at execution time.
    InsertInto insertInto = keyspaceId == null?insertInto(tableId):insertInto(keyspaceId,tableId);
    return insertInto.value("book", bindMarker("book")).value("page", bindMarker("page")).value("scope", bindMarker("scope")).value("start_date", bindMarker("start_date")).value("start_time", bindMarker("start_time")).value("id", bindMarker("id")).value("name", bindMarker("name")).value("type", bindMarker("type")).value("success", bindMarker("success")).value("root", bindMarker("root")).value("parent_id", bindMarker("parent_id")).value("event_batch", bindMarker("event_batch")).value("event_count", bindMarker("event_count")).value("end_date", bindMarker("end_date")).value("end_time", bindMarker("end_time")).value("rec_date", bindMarker("rec_date")).value("messages", bindMarker("messages")).value("compressed", bindMarker("compressed")).value("labels", bindMarker("labels")).value("z_content", bindMarker("z_content")).value("z_content_size", bindMarker("z_content_size")).value("z_content_uncompressed_size", bindMarker("z_content_uncompressed_size"));
  }

  // Adds an equality relation on the first parameterCount key columns, each with a bind marker
  // named after the column. For example, 3 restricts book, page and scope. The count is capped at
  // the key size, so 10 still restricts only six columns, and 0 adds no WHERE clause at all.
  public Select selectByPrimaryKeyParts(int parameterCount) {
    Select selectStart = selectStart();
    for(int i = 0; i < parameterCount && i < this.primaryKeys.size(); i++) {
      String columnName = this.primaryKeys.get(i);
      selectStart = selectStart.whereColumn(columnName).isEqualTo(bindMarker(columnName));
    }
    return selectStart;
  }

  // Restricts all six key columns, which identifies at most one row.
  public Select selectByPrimaryKey() {
    return selectByPrimaryKeyParts(this.primaryKeys.size());
  }

  // The selected column names match those get() reads, so a row from this select can be passed
  // straight to get() in strict mode.
  public Select selectStart() {
    throwIfKeyspaceMissing();
    SelectFrom selectFrom = keyspaceId == null?selectFrom(tableId):selectFrom(keyspaceId,tableId);
    return selectFrom.column("book").column("page").column("scope").column("start_date").column("start_time").column("id").column("name").column("type").column("success").column("root").column("parent_id").column("event_batch").column("event_count").column("end_date").column("end_time").column("rec_date").column("messages").column("compressed").column("labels").column("z_content").column("z_content_size").column("z_content_uncompressed_size");
  }

  // Returns a delete with no WHERE clause yet; callers such as deleteByPrimaryKeyParts must add at
  // least one relation before it forms a complete Delete.
  public DeleteSelection deleteStart() {
    throwIfKeyspaceMissing();
    return keyspaceId == null?deleteFrom(tableId):deleteFrom(keyspaceId,tableId);
  }

  // Unlike the select variant, zero or a negative count is rejected, because a delete must have at
  // least one relation. The first relation is built outside the loop because it turns the
  // DeleteSelection into a Delete; later relations chain on that Delete. Example: 2 gives WHERE
  // book=:book AND page=:page, and counts above 6 are capped at 6.
  public Delete deleteByPrimaryKeyParts(int parameterCount) {
    if(parameterCount <= 0) {
      throw new MapperException("parameterCount must be greater than 0");
    }
    DeleteSelection deleteSelection = deleteStart();
    String columnName = this.primaryKeys.get(0);
    Delete deleteWhere = deleteSelection.whereColumn(columnName).isEqualTo(bindMarker(columnName));
    for(int i = 1; i < parameterCount && i < this.primaryKeys.size(); i++) {
      columnName = this.primaryKeys.get(i);
      deleteWhere = deleteWhere.whereColumn(columnName).isEqualTo(bindMarker(columnName));
    }
    return deleteWhere;
  }

  public Delete deleteByPrimaryKey() {
    return deleteByPrimaryKeyParts(this.primaryKeys.size());
  }

  // Sets only the 16 non-key columns. The six key columns are left out because CQL does not allow
  // key columns in SET; updateByPrimaryKey puts them in the WHERE clause instead. The result is
  // cast to DefaultUpdate so more relations can be chained on it.
  public DefaultUpdate updateStart() {
    throwIfKeyspaceMissing();
    UpdateStart updateStart = keyspaceId == null?update(tableId):update(keyspaceId,tableId);
    return ((DefaultUpdate)updateStart.setColumn("name", bindMarker("name")).setColumn("type", bindMarker("type")).setColumn("success", bindMarker("success")).setColumn("root", bindMarker("root")).setColumn("parent_id", bindMarker("parent_id")).setColumn("event_batch", bindMarker("event_batch")).setColumn("event_count", bindMarker("event_count")).setColumn("end_date", bindMarker("end_date")).setColumn("end_time", bindMarker("end_time")).setColumn("rec_date", bindMarker("rec_date")).setColumn("messages", bindMarker("messages")).setColumn("compressed", bindMarker("compressed")).setColumn("labels", bindMarker("labels")).setColumn("z_content", bindMarker("z_content")).setColumn("z_content_size", bindMarker("z_content_size")).setColumn("z_content_uncompressed_size", bindMarker("z_content_uncompressed_size")));
  }

  // Adds equality relations on all six key columns in primaryKeys order, so binding needs both the
  // set() values and the key values under their column names.
  public DefaultUpdate updateByPrimaryKey() {
    return ((DefaultUpdate)updateStart().where(Relation.column("book").isEqualTo(bindMarker("book"))).where(Relation.column("page").isEqualTo(bindMarker("page"))).where(Relation.column("scope").isEqualTo(bindMarker("scope"))).where(Relation.column("start_date").isEqualTo(bindMarker("start_date"))).where(Relation.column("start_time").isEqualTo(bindMarker("start_time"))).where(Relation.column("id").isEqualTo(bindMarker("id"))));
  }

  // Checking runs in a fixed order: resolve the keyspace, confirm the session metadata knows it,
  // look up a table (or, failing that, a UDT) named tableId, then check names and key layout, and
  // finally check types.
  public void validateEntityFields() {
    // The helper's own keyspace takes precedence; the session keyspace is only a fallback, and it
    // can also be absent.
    CqlIdentifier keyspaceId = this.keyspaceId != null?
                this.keyspaceId:context.getSession().getKeyspace().orElse(null);
    final String entityClassName = "com.pelsano.cradle.cassandra.dao.testevents.TestEventEntity";
    // An unknown keyspace only logs a warning and returns, so the DAO can still be built and used
    // with fully qualified queries.
    if (keyspaceId == null) {
        LOG.warn(
            "[{}] Unable to validate table: {} for the entity class: {} "
                + "because the keyspace is unknown (the entity does not declare a default keyspace, "
                + "and neither the session nor the DAO were created with a keyspace). "
                + "The DAO will only work if it uses fully-qualified queries with @Query or @QueryProvider.",
            context.getSession().getName(),
            this.tableId,
            entityClassName);
        return;
    }

    // The metadata may simply not know the keyspace yet; this also ends in a warning and a return
    // rather than an exception.
    if (!keyspaceNamePresent(context.getSession().getMetadata().getKeyspaces(),keyspaceId)) {
        LOG.warn(
            "[{}] Unable to validate table: {} for the entity class: {} "
                + "because the session metadata has no information about the keyspace: {}.",
            context.getSession().getName(),
            this.tableId,
            entityClassName,
            keyspaceId);
        return;
    }

    Optional<KeyspaceMetadata> keyspace = context.getSession().getMetadata()
            .getKeyspace(keyspaceId);
    // These are all 22 mapped columns, used for the name-presence check in both the table branch
    // and the UDT branch.
    List<CqlIdentifier> expectedCqlNames = new ArrayList<>();
    expectedCqlNames.add(CqlIdentifier.fromCql("book"));
    expectedCqlNames.add(CqlIdentifier.fromCql("page"));
    expectedCqlNames.add(CqlIdentifier.fromCql("scope"));
    expectedCqlNames.add(CqlIdentifier.fromCql("start_date"));
    expectedCqlNames.add(CqlIdentifier.fromCql("start_time"));
    expectedCqlNames.add(CqlIdentifier.fromCql("id"));
    expectedCqlNames.add(CqlIdentifier.fromCql("name"));
    expectedCqlNames.add(CqlIdentifier.fromCql("type"));
    expectedCqlNames.add(CqlIdentifier.fromCql("success"));
    expectedCqlNames.add(CqlIdentifier.fromCql("root"));
    expectedCqlNames.add(CqlIdentifier.fromCql("parent_id"));
    expectedCqlNames.add(CqlIdentifier.fromCql("event_batch"));
    expectedCqlNames.add(CqlIdentifier.fromCql("event_count"));
    expectedCqlNames.add(CqlIdentifier.fromCql("end_date"));
    expectedCqlNames.add(CqlIdentifier.fromCql("end_time"));
    expectedCqlNames.add(CqlIdentifier.fromCql("rec_date"));
    expectedCqlNames.add(CqlIdentifier.fromCql("messages"));
    expectedCqlNames.add(CqlIdentifier.fromCql("compressed"));
    expectedCqlNames.add(CqlIdentifier.fromCql("labels"));
    expectedCqlNames.add(CqlIdentifier.fromCql("z_content"));
    expectedCqlNames.add(CqlIdentifier.fromCql("z_content_size"));
    expectedCqlNames.add(CqlIdentifier.fromCql("z_content_uncompressed_size"));
    // The same tableId is looked up both as a table and as a UDT. If both exist, the table branch
    // wins because it is tested first.
    Optional<TableMetadata> tableMetadata = keyspace.flatMap(v -> v.getTable(this.tableId));
    Optional<UserDefinedType> userDefinedType = keyspace.flatMap(
            v -> v.getUserDefinedType(this.tableId));
    if (tableMetadata.isPresent()) {
        // Clustering columns are checked against the table's clustering-column names; any missing
        // one stops validation with an exception before the partition key is checked.
        List<CqlIdentifier> expectedCqlClusteringColumns = new ArrayList<>();
        expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("start_date"));
        expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("start_time"));
        expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("id"));
        List<CqlIdentifier> missingTableClusteringColumnNames = findMissingColumns(
                expectedCqlClusteringColumns,
                tableMetadata.get().getClusteringColumns().keySet());
        if(!missingTableClusteringColumnNames.isEmpty()) {
            throw new IllegalArgumentException(
                    String.format("The CQL ks.table: %s.%s has missing Clustering columns: %s that are defined in the entity class: %s",
                            keyspaceId, this.tableId, missingTableClusteringColumnNames, entityClassName
                    ));
        }
        // The partition key is book, page and scope, which together with the three clustering
        // columns makes up the six entries of primaryKeys.
        List<CqlIdentifier> expectedCqlPKs = new ArrayList<>();
        expectedCqlPKs.add(CqlIdentifier.fromCql("book"));
        expectedCqlPKs.add(CqlIdentifier.fromCql("page"));
        expectedCqlPKs.add(CqlIdentifier.fromCql("scope"));
        List<CqlIdentifier> missingTablePksNames = findMissingColumns(expectedCqlPKs,
                tableMetadata.get().getPartitionKey());
        if(!missingTablePksNames.isEmpty()) {
            throw new IllegalArgumentException(
                    String.format("The CQL ks.table: %s.%s has missing Primary Key columns: %s that are defined in the entity class: %s",
                            keyspaceId, this.tableId, missingTablePksNames, entityClassName
                    ));
        }

        // All 22 mapped columns must exist in the table; extra columns in the table do not cause a
        // failure here.
        List<CqlIdentifier> missingTableCqlNames = findMissingCqlIdentifiers(
                expectedCqlNames,
                tableMetadata.get().getColumns().keySet());
        if(!missingTableCqlNames.isEmpty()) {
            throw new IllegalArgumentException(
                    String.format("The CQL ks.table: %s.%s has missing columns: %s that are defined in the entity class: %s",
                            keyspaceId, this.tableId, missingTableCqlNames, entityClassName
                    ));
        }
        // Maps each column to the Java type it is read and written as; findTypeMismatches checks
        // these against the table's column types using the session's codec registry.
        Map<CqlIdentifier, GenericType<?>> expectedTypesPerColumn = new LinkedHashMap<>();
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("root"), GENERIC_TYPE1);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("labels"), GENERIC_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("start_time"), GENERIC_TYPE2);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content"), GENERIC_TYPE3);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content_uncompressed_size"), GENERIC_TYPE4);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("type"), GENERIC_TYPE5);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("event_batch"), GENERIC_TYPE1);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("rec_date"), GENERIC_TYPE6);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content_size"), GENERIC_TYPE4);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("scope"), GENERIC_TYPE5);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("success"), GENERIC_TYPE1);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("book"), GENERIC_TYPE5);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("page"), GENERIC_TYPE5);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("compressed"), GENERIC_TYPE1);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("end_time"), GENERIC_TYPE2);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("end_date"), GENERIC_TYPE7);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("id"), GENERIC_TYPE5);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("name"), GENERIC_TYPE5);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("start_date"), GENERIC_TYPE7);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("messages"), GENERIC_TYPE3);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("event_count"), GENERIC_TYPE4);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("parent_id"), GENERIC_TYPE5);
        List<String> missingTableTypes = findTypeMismatches(
        expectedTypesPerColumn,
        tableMetadata.get().getColumns(),
        context.getSession().getContext().getCodecRegistry());
        // Any type mismatches collected above are reported here, with the keyspace, table and
        // entity names passed in for the message.
        throwMissingTableTypesIfNotEmpty(missingTableTypes,keyspaceId, this.tableId, entityClassName);
    } else if (userDefinedType.isPresent()) {
        List<CqlIdentifier> columns = userDefinedType.get().getFieldNames();
        List<CqlIdentifier> missingTableCqlNames = findMissingCqlIdentifiers(
                expectedCqlNames,
                columns);
        if(!missingTableCqlNames.isEmpty()) {
            throw new IllegalArgumentException(
                    String.format("The CQL ks.udt: %s.%s has missing columns: %s that are defined in the entity class: %s",
                            keyspaceId, this.tableId, missingTableCqlNames, entityClassName
                    ));
        }
        Map<CqlIdentifier, GenericType<?>> expectedTypesPerColumn = new LinkedHashMap<>();
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("root"), GENERIC_TYPE1);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("labels"), GENERIC_TYPE);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("start_time"), GENERIC_TYPE2);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content"), GENERIC_TYPE3);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content_uncompressed_size"), GENERIC_TYPE4);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("type"), GENERIC_TYPE5);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("event_batch"), GENERIC_TYPE1);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("rec_date"), GENERIC_TYPE6);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content_size"), GENERIC_TYPE4);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("scope"), GENERIC_TYPE5);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("success"), GENERIC_TYPE1);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("book"), GENERIC_TYPE5);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("page"), GENERIC_TYPE5);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("compressed"), GENERIC_TYPE1);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("end_time"), GENERIC_TYPE2);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("end_date"), GENERIC_TYPE7);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("id"), GENERIC_TYPE5);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("name"), GENERIC_TYPE5);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("start_date"), GENERIC_TYPE7);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("messages"), GENERIC_TYPE3);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("event_count"), GENERIC_TYPE4);
        expectedTypesPerColumn.put(CqlIdentifier.fromCql("parent_id"), GENERIC_TYPE5);
        // Field names and field types are passed as two lists read from the same UDT; the mismatch
        // check depends on the two lists lining up position by position.
        List<CqlIdentifier> expectedColumns = userDefinedType.get().getFieldNames();
        List<DataType> expectedTypes = userDefinedType.get().getFieldTypes();
        List<String> missingTableTypes = findTypeMismatches(
        expectedTypesPerColumn,
        expectedColumns, 
        expectedTypes,
        context.getSession().getContext().getCodecRegistry());
        throwMissingUdtTypesIfNotEmpty(missingTableTypes,keyspaceId, this.tableId, entityClassName);
    } else {
            // When neither a table nor a UDT is found, only a warning is logged, so stale metadata
            // does not prevent the DAO from being created.
            LOG.warn(
                "[{}] There is no ks.table or UDT: {}.{} for the entity class: {}, or metadata is out of date.",
                context.getSession().getName(),
                keyspaceId,
                this.tableId,
                entityClassName);

        }
  }
}
