/*
 * Maps GroupedMessageBatchEntity objects to and from the "grouped_messages" Cassandra table, or a
 * user-defined type of that name, and builds the CQL statements for it. set copies entity
 * properties into a bindable target by column name, and get reads a row back into a new entity
 * through its constructor. The insert, select, update and delete builders name each bind marker
 * after its column, so a statement prepared from them can be filled by set. The primaryKeys list
 * fixes the key-column order that the prefix-based select and delete builders rely on.
 * validateEntityFields compares the live schema metadata with the expected columns, keys and
 * types: it throws on a mismatch and only logs a warning when the metadata is unavailable.
 */
package com.pelsano.cradle.cassandra.dao.messages;

import static com.datastax.oss.driver.api.mapper.entity.saving.NullSavingStrategy.SET_TO_NULL;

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
 * keyspaceId, tableId, context and the helpers hasProperty, throwIfKeyspaceMissing,
 * keyspaceNamePresent, findMissingColumns, findMissingCqlIdentifiers, findTypeMismatches and the
 * throw*IfNotEmpty methods all come from EntityHelperBase.
 */
public class GroupedMessageBatchEntityHelper__MapperGenerated extends EntityHelperBase<GroupedMessageBatchEntity> {
  private static final Logger LOG = LoggerFactory.getLogger(GroupedMessageBatchEntityHelper__MapperGenerated.class);

  /**
   * An anonymous GenericType subclass keeps the element type String at runtime, which a plain
   * Set.class cannot carry because of erasure. set and get use this token for the labels column,
   * and both type checks in validateEntityFields use it too.
   */
  private static final GenericType<java.util.Set<java.lang.String>> LABELS_TYPE = new GenericType<java.util.Set<java.lang.String>>() {};

  /**
   * STRING_TYPE and the type tokens below it are used only by validateEntityFields, to compare
   * each column's CQL type with the Java type the entity expects.
   */
  private static final GenericType<java.lang.String> STRING_TYPE = new GenericType<java.lang.String>() {};

  private static final GenericType<java.nio.ByteBuffer> BYTE_BUFFER_TYPE = new GenericType<java.nio.ByteBuffer>() {};

  private static final GenericType<java.lang.Integer> INTEGER_TYPE = new GenericType<java.lang.Integer>() {};

  private static final GenericType<java.time.Instant> INSTANT_TYPE = new GenericType<java.time.Instant>() {};

  private static final GenericType<java.time.LocalTime> LOCAL_TIME_TYPE = new GenericType<java.time.LocalTime>() {};

  private static final GenericType<java.lang.Boolean> BOOLEAN_TYPE = new GenericType<java.lang.Boolean>() {};

  private static final GenericType<java.time.LocalDate> LOCAL_DATE_TYPE = new GenericType<java.time.LocalDate>() {};

  /**
   * The order is the partition key (book, page, alias_group) followed by the clustering columns
   * (first_message_date, first_message_time). The prefix builders take the first n entries, so
   * reordering this list changes which columns they filter on.
   */
  private final List<String> primaryKeys;

  public GroupedMessageBatchEntityHelper__MapperGenerated(MapperContext context) {
    // The base class resolves keyspaceId and tableId from the context and this table name. Those
    // fields must be set before the log line below reads them.
    super(context, "grouped_messages");
    // The keyspace prefix and its dot are left out when no keyspace is configured, so the log
    // shows either "ks.grouped_messages" or just "grouped_messages".
    LOG.debug("[{}] Entity GroupedMessageBatchEntity will be mapped to {}{}", context.getSession().getName(), getKeyspaceId() == null ? "" : getKeyspaceId() + ".", getTableId());
    this.primaryKeys = ImmutableList.<String>builder().add("book").add("page").add("alias_group").add("first_message_date").add("first_message_time").build();
  }

  @Override
  public Class<GroupedMessageBatchEntity> getEntityClass() {
    return GroupedMessageBatchEntity.class;
  }

  /**
   * Each column is written only if the target has it, or lenient is false, and also only if the
   * value is non-null or the strategy is SET_TO_NULL. With any other strategy, a null property
   * leaves that marker unset. Each call's result is reassigned to returnValue because immutable
   * targets, such as driver bound statements, return a new instance from set.
   */
  @Override
  public <SettableT extends SettableByName<SettableT>> SettableT set(final GroupedMessageBatchEntity entity,
      final SettableT target, final NullSavingStrategy nullSavingStrategy,
      final boolean lenient) {
    SettableT returnValue = target;
    // Example: with lenient=false, a null book and a strategy other than SET_TO_NULL, the second
    // condition is false and "book" is not bound. With SET_TO_NULL, it is bound explicitly to
    // null.
    if((!lenient || hasProperty(returnValue, "book")) && (entity.getBook() != null || nullSavingStrategy == SET_TO_NULL)) 	{
    	returnValue = returnValue.set("book",entity.getBook(),String.class);
    }
    if((!lenient || hasProperty(returnValue, "page")) && (entity.getPage() != null || nullSavingStrategy == SET_TO_NULL)) 	{
    	returnValue = returnValue.set("page",entity.getPage(),String.class);
    }
    if((!lenient || hasProperty(returnValue, "alias_group")) && (entity.getGroup() != null || nullSavingStrategy == SET_TO_NULL)) 	{
    	returnValue = returnValue.set("alias_group",entity.getGroup(),String.class);
    }
    if((!lenient || hasProperty(returnValue, "first_message_date")) && (entity.getFirstMessageDate() != null || nullSavingStrategy == SET_TO_NULL)) 	{
    	returnValue = returnValue.set("first_message_date",entity.getFirstMessageDate(),LocalDate.class);
    }
    if((!lenient || hasProperty(returnValue, "first_message_time")) && (entity.getFirstMessageTime() != null || nullSavingStrategy == SET_TO_NULL)) 	{
    	returnValue = returnValue.set("first_message_time",entity.getFirstMessageTime(),LocalTime.class);
    }
    if((!lenient || hasProperty(returnValue, "last_message_date")) && (entity.getLastMessageDate() != null || nullSavingStrategy == SET_TO_NULL)) 	{
    	returnValue = returnValue.set("last_message_date",entity.getLastMessageDate(),LocalDate.class);
    }
    if((!lenient || hasProperty(returnValue, "last_message_time")) && (entity.getLastMessageTime() != null || nullSavingStrategy == SET_TO_NULL)) 	{
    	returnValue = returnValue.set("last_message_time",entity.getLastMessageTime(),LocalTime.class);
    }
    // message_count is a primitive int, so there is no null check. When the column is present, or
    // lenient is false, it is always written, even when it is 0.
    if(!lenient || hasProperty(returnValue, "message_count"))  	{
    	returnValue = returnValue.setInt("message_count",entity.getMessageCount());
    }
    if((!lenient || hasProperty(returnValue, "rec_date")) && (entity.getRecDate() != null || nullSavingStrategy == SET_TO_NULL)) 	{
    	returnValue = returnValue.set("rec_date",entity.getRecDate(),Instant.class);
    }
    // compressed is a primitive boolean and, like message_count, is written whenever the column
    // check passes.
    if(!lenient || hasProperty(returnValue, "compressed"))  	{
    	returnValue = returnValue.setBoolean("compressed",entity.isCompressed());
    }
    if((!lenient || hasProperty(returnValue, "labels")) && (entity.getLabels() != null || nullSavingStrategy == SET_TO_NULL)) 	{
    	// LABELS_TYPE is passed instead of a Class so that the codec lookup matches a set of text
    	// values rather than a raw Set.
    	returnValue = returnValue.set("labels",entity.getLabels(),LABELS_TYPE);
    }
    if((!lenient || hasProperty(returnValue, "z_content")) && (entity.getContent() != null || nullSavingStrategy == SET_TO_NULL)) 	{
    	returnValue = returnValue.set("z_content",entity.getContent(),ByteBuffer.class);
    }
    // The two size fields are boxed Integers, so unlike message_count they can be null and follow
    // the null-saving rule.
    if((!lenient || hasProperty(returnValue, "z_content_size")) && (entity.getContentSize() != null || nullSavingStrategy == SET_TO_NULL)) 	{
    	returnValue = returnValue.set("z_content_size",entity.getContentSize(),Integer.class);
    }
    if((!lenient || hasProperty(returnValue, "z_content_uncompressed_size")) && (entity.getUncompressedContentSize() != null || nullSavingStrategy == SET_TO_NULL)) 	{
    	returnValue = returnValue.set("z_content_uncompressed_size",entity.getUncompressedContentSize(),Integer.class);
    }
    return returnValue;
  }

  /**
   * In lenient mode, a column the source lacks becomes null, 0 or false. In non-lenient mode every
   * column is read directly from the source. The values are passed positionally to the
   * constructor, so their order must match its parameter list.
   */
  @Override
  public GroupedMessageBatchEntity get(final GettableByName source, final boolean lenient) {
    String book = ( lenient && !hasProperty(source, "book") ? null : source.get("book",String.class));
    String page = ( lenient && !hasProperty(source, "page") ? null : source.get("page",String.class));
    String group = ( lenient && !hasProperty(source, "alias_group") ? null : source.get("alias_group",String.class));
    LocalDate firstMessageDate = ( lenient && !hasProperty(source, "first_message_date") ? null : source.get("first_message_date",LocalDate.class));
    LocalTime firstMessageTime = ( lenient && !hasProperty(source, "first_message_time") ? null : source.get("first_message_time",LocalTime.class));
    LocalDate lastMessageDate = ( lenient && !hasProperty(source, "last_message_date") ? null : source.get("last_message_date",LocalDate.class));
    LocalTime lastMessageTime = ( lenient && !hasProperty(source, "last_message_time") ? null : source.get("last_message_time",LocalTime.class));
    // In lenient mode, a missing message_count gives 0, which the entity cannot tell apart from a
    // real count of zero. The same holds for compressed and false below.
    int messageCount = ( lenient && !hasProperty(source, "message_count") ? 0 : source.getInt("message_count"));
    Instant recDate = ( lenient && !hasProperty(source, "rec_date") ? null : source.get("rec_date",Instant.class));
    boolean compressed = ( lenient && !hasProperty(source, "compressed") ? false : source.getBoolean("compressed"));
    // Reading with LABELS_TYPE yields a Set<String>. That same token is the one set writes with.
    Set<String> labels = ( lenient && !hasProperty(source, "labels") ? null : source.get("labels",LABELS_TYPE));
    ByteBuffer content = ( lenient && !hasProperty(source, "z_content") ? null : source.get("z_content",ByteBuffer.class));
    Integer contentSize = ( lenient && !hasProperty(source, "z_content_size") ? null : source.get("z_content_size",Integer.class));
    Integer uncompressedContentSize = ( lenient && !hasProperty(source, "z_content_uncompressed_size") ? null : source.get("z_content_uncompressed_size",Integer.class));
    return new GroupedMessageBatchEntity(book,page,group,firstMessageDate,firstMessageTime,lastMessageDate,lastMessageTime,messageCount,recDate,compressed,labels,content,contentSize,uncompressedContentSize);
  }

  /**
   * throwIfKeyspaceMissing runs first, so a helper without a usable keyspace fails here rather
   * than producing a query against an unresolved table. Every one of the fourteen columns gets a
   * named marker, including the key columns.
   */
  @Override
  public RegularInsert insert() {
    throwIfKeyspaceMissing();
    // A null keyspaceId gives an unqualified table name, which then depends on the session's
    // keyspace when the statement runs.
    InsertInto insert = (keyspaceId == null)
        ? QueryBuilder.insertInto(tableId)
        : QueryBuilder.insertInto(keyspaceId,tableId);
    return insert.value("book", QueryBuilder.bindMarker("book"))
    .value("page", QueryBuilder.bindMarker("page"))
    .value("alias_group", QueryBuilder.bindMarker("alias_group"))
    .value("first_message_date", QueryBuilder.bindMarker("first_message_date"))
    .value("first_message_time", QueryBuilder.bindMarker("first_message_time"))
    .value("last_message_date", QueryBuilder.bindMarker("last_message_date"))
    .value("last_message_time", QueryBuilder.bindMarker("last_message_time"))
    .value("message_count", QueryBuilder.bindMarker("message_count"))
    .value("rec_date", QueryBuilder.bindMarker("rec_date"))
    .value("compressed", QueryBuilder.bindMarker("compressed"))
    .value("labels", QueryBuilder.bindMarker("labels"))
    .value("z_content", QueryBuilder.bindMarker("z_content"))
    .value("z_content_size", QueryBuilder.bindMarker("z_content_size"))
    .value("z_content_uncompressed_size", QueryBuilder.bindMarker("z_content_uncompressed_size"));
  }

  /**
   * Adds an equality relation for each of the first parameterCount key columns, capped at the five
   * in primaryKeys. Example: 3 filters on book, page and alias_group, which selects a whole
   * partition. A count of 0 or less adds no WHERE clause at all, and a count above 5 behaves like
   * 5.
   */
  public Select selectByPrimaryKeyParts(final int parameterCount) {
    Select select = selectStart();
    for (int i = 0; (i < parameterCount) && (i < this.primaryKeys.size()); i++) {
        String columnName = this.primaryKeys.get(i);
        select = select.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
    }
    return select;
  }

  /**
   * Uses all five key columns, so at most one row matches.
   */
  public Select selectByPrimaryKey() {
    return selectByPrimaryKeyParts(this.primaryKeys.size());
  }

  /**
   * Columns are listed explicitly. get reads them by name, so their order here does not have to
   * match the constructor order.
   */
  @Override
  public Select selectStart() {
    throwIfKeyspaceMissing();
    SelectFrom selectFrom = (keyspaceId == null)
        ? QueryBuilder.selectFrom(tableId)
        : QueryBuilder.selectFrom(keyspaceId,tableId);
    return selectFrom.column("book")
    .column("page")
    .column("alias_group")
    .column("first_message_date")
    .column("first_message_time")
    .column("last_message_date")
    .column("last_message_time")
    .column("message_count")
    .column("rec_date")
    .column("compressed")
    .column("labels")
    .column("z_content")
    .column("z_content_size")
    .column("z_content_uncompressed_size");
  }

  /**
   * Returns the DELETE start without relations. The methods below add the WHERE clause.
   */
  public DeleteSelection deleteStart() {
    throwIfKeyspaceMissing();
    return (keyspaceId == null)
        ? QueryBuilder.deleteFrom(tableId)
        : QueryBuilder.deleteFrom(keyspaceId,tableId);
  }

  /**
   * Unlike selectByPrimaryKeyParts, a count of zero or less is rejected with MapperException, so
   * every delete built here has at least one relation.
   */
  public Delete deleteByPrimaryKeyParts(final int parameterCount) {
    if(parameterCount <= 0) {
        throw new MapperException("parameterCount must be greater than 0");
    }
    DeleteSelection deleteSelection = this.deleteStart();
    // The first relation is added outside the loop because whereColumn on a DeleteSelection is
    // what turns it into a Delete. Later relations are added to that Delete.
    String columnName = this.primaryKeys.get(0);
    Delete delete = deleteSelection.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
    // Example: parameterCount 4 adds book, page, alias_group and first_message_date, deleting the
    // rows under one date in that partition. Any count above 5 stops at the five keys.
    for (int i = 1; (i < parameterCount) && (i < this.primaryKeys.size()); i++) {
        columnName = this.primaryKeys.get(i);
        delete = delete.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
    }
    return delete;
  }

  public Delete deleteByPrimaryKey() {
    return this.deleteByPrimaryKeyParts(this.primaryKeys.size());
  }

  /**
   * Only the nine non-key columns are set. The key columns are not assignable in a CQL UPDATE and
   * appear only in the WHERE clause that updateByPrimaryKey adds.
   */
  @Override
  public DefaultUpdate updateStart() {
    throwIfKeyspaceMissing();
    UpdateStart update = (keyspaceId == null)
        ? QueryBuilder.update(tableId)
        : QueryBuilder.update(keyspaceId,tableId);
    // The cast assumes the query builder's UpdateStart implementation returns DefaultUpdate, which
    // the overridden return type requires.
    return (DefaultUpdate)update.setColumn("last_message_date", QueryBuilder.bindMarker("last_message_date"))
    .setColumn("last_message_time", QueryBuilder.bindMarker("last_message_time"))
    .setColumn("message_count", QueryBuilder.bindMarker("message_count"))
    .setColumn("rec_date", QueryBuilder.bindMarker("rec_date"))
    .setColumn("compressed", QueryBuilder.bindMarker("compressed"))
    .setColumn("labels", QueryBuilder.bindMarker("labels"))
    .setColumn("z_content", QueryBuilder.bindMarker("z_content"))
    .setColumn("z_content_size", QueryBuilder.bindMarker("z_content_size"))
    .setColumn("z_content_uncompressed_size", QueryBuilder.bindMarker("z_content_uncompressed_size"));
  }

  @Override
  public DefaultUpdate updateByPrimaryKey() {
    // Chains equality relations on all five key columns, in primaryKeys order, onto updateStart. A
    // caller binds the nine set markers and the five key markers by name.
    return (DefaultUpdate)this.updateStart().where(Relation.column("book").isEqualTo(QueryBuilder.bindMarker("book"))).where(Relation.column("page").isEqualTo(QueryBuilder.bindMarker("page"))).where(Relation.column("alias_group").isEqualTo(QueryBuilder.bindMarker("alias_group"))).where(Relation.column("first_message_date").isEqualTo(QueryBuilder.bindMarker("first_message_date"))).where(Relation.column("first_message_time").isEqualTo(QueryBuilder.bindMarker("first_message_time")));
  }

  /**
   * Checks run in a fixed order: clustering columns, then partition key, then all columns, then
   * types. The first failing check throws IllegalArgumentException, so later problems are not
   * reported in the same call.
   */
  @Override
  public void validateEntityFields() {
    // The helper's own keyspace wins. Otherwise the session's keyspace is used, and if neither
    // exists the value is null.
    final CqlIdentifier keyspaceId = this.keyspaceId != null ? this.keyspaceId : context.getSession().getKeyspace().orElse(null);
    final String entityClassName = "com.pelsano.cradle.cassandra.dao.messages.GroupedMessageBatchEntity";

    // Without any keyspace there is nothing to look up, so validation is skipped with a warning
    // rather than an exception.
    if (keyspaceId == null) {
      LOG.warn("[{}] Unable to validate table: {} for the entity class: {} because the keyspace is unknown (the entity does not declare a default keyspace, and neither the session nor the DAO were created with a keyspace). The DAO will only work if it uses fully-qualified queries with @Query or @QueryProvider.", context.getSession().getName(), tableId, entityClassName);
      return;
    }

    // Schema metadata may not include this keyspace, for example when it is not loaded. That case
    // also only warns and returns.
    if (!keyspaceNamePresent(context.getSession().getMetadata().getKeyspaces(), keyspaceId)) {
      LOG.warn("[{}] Unable to validate table: {} for the entity class: {} because the session metadata has no information about the keyspace: {}.", context.getSession().getName(), tableId, entityClassName, keyspaceId);
      return;
    }
    // The presence check above makes this Optional expected to hold a value. The flatMap calls
    // below still handle it being empty.
    Optional<KeyspaceMetadata> keyspace = context.getSession().getMetadata().getKeyspace(keyspaceId);

    // This list holds all fourteen mapped columns. It is shared by the table branch and the UDT
    // branch below.
    List<CqlIdentifier> expectedCqlNames = new ArrayList<>();
    expectedCqlNames.add(CqlIdentifier.fromCql("book"));
    expectedCqlNames.add(CqlIdentifier.fromCql("page"));
    expectedCqlNames.add(CqlIdentifier.fromCql("alias_group"));
    expectedCqlNames.add(CqlIdentifier.fromCql("first_message_date"));
    expectedCqlNames.add(CqlIdentifier.fromCql("first_message_time"));
    expectedCqlNames.add(CqlIdentifier.fromCql("last_message_date"));
    expectedCqlNames.add(CqlIdentifier.fromCql("last_message_time"));
    expectedCqlNames.add(CqlIdentifier.fromCql("message_count"));
    expectedCqlNames.add(CqlIdentifier.fromCql("rec_date"));
    expectedCqlNames.add(CqlIdentifier.fromCql("compressed"));
    expectedCqlNames.add(CqlIdentifier.fromCql("labels"));
    expectedCqlNames.add(CqlIdentifier.fromCql("z_content"));
    expectedCqlNames.add(CqlIdentifier.fromCql("z_content_size"));
    expectedCqlNames.add(CqlIdentifier.fromCql("z_content_uncompressed_size"));


    Optional<TableMetadata> tableMetadata = keyspace.flatMap(v -> v.getTable(tableId));
    // The same name is also looked up as a UDT. The table branch is tried first, so a table and a
    // UDT with the same name are validated as the table.
    Optional<UserDefinedType> userDefinedType = keyspace.flatMap(v -> v.getUserDefinedType(tableId));
    if (tableMetadata.isPresent()) {

      // Validate Clustering Columns
      List<CqlIdentifier> expectedCqlClusteringColumns = new ArrayList<>();
      // Only presence is checked, against the table's clustering column set, so clustering order
      // and direction are not compared.
      expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("first_message_date"));
      expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("first_message_time"));
      List<CqlIdentifier> missingTableClusteringColumnNames = findMissingColumns(expectedCqlClusteringColumns, tableMetadata.get().getClusteringColumns().keySet());
      if (!missingTableClusteringColumnNames.isEmpty()) {
        throw new IllegalArgumentException(String.format("The CQL ks.table: %s.%s has missing Clustering columns: %s that are defined in the entity class: %s", keyspaceId, tableId, missingTableClusteringColumnNames, entityClassName));
      }

      // Validate PKs
      List<CqlIdentifier> expectedCqlPKs = new ArrayList<>();
      expectedCqlPKs.add(CqlIdentifier.fromCql("book"));
      expectedCqlPKs.add(CqlIdentifier.fromCql("page"));
      expectedCqlPKs.add(CqlIdentifier.fromCql("alias_group"));
      // The three partition-key columns must all appear in the table's partition key. Extra
      // partition columns in the table do not fail this check.
      List<CqlIdentifier> missingTablePksNames = findMissingColumns(expectedCqlPKs, tableMetadata.get().getPartitionKey());
      if (!missingTablePksNames.isEmpty()) {
        throw new IllegalArgumentException(String.format("The CQL ks.table: %s.%s has missing Primary Key columns: %s that are defined in the entity class: %s", keyspaceId, tableId, missingTablePksNames, entityClassName));
      }


      // Validate Columns
      List<CqlIdentifier> missingTableCqlNames = findMissingCqlIdentifiers(expectedCqlNames, tableMetadata.get().getColumns().keySet());
      if (!missingTableCqlNames.isEmpty()) {
        throw new IllegalArgumentException(String.format("The CQL ks.table: %s.%s has missing columns: %s that are defined in the entity class: %s", keyspaceId, tableId, missingTableCqlNames, entityClassName));
      }

      // Validate Types
      Map<CqlIdentifier, GenericType<?>> expectedTypesPerColumn = new LinkedHashMap<>();
      // The map's order differs from the column list, which affects only the order of the mismatch
      // messages. Each entry pairs a column with the Java type its codec must produce.
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("alias_group"), STRING_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("labels"), LABELS_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content"), BYTE_BUFFER_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content_uncompressed_size"), INTEGER_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("rec_date"), INSTANT_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content_size"), INTEGER_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("last_message_time"), LOCAL_TIME_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("book"), STRING_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("page"), STRING_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("compressed"), BOOLEAN_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("first_message_time"), LOCAL_TIME_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("first_message_date"), LOCAL_DATE_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("last_message_date"), LOCAL_DATE_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("message_count"), INTEGER_TYPE);

      // findTypeMismatches uses the session's codec registry to compare each column's CQL type
      // with the expected Java type and returns one message per mismatch. The next call throws
      // only if that list is non-empty.
      List<String> missingTableTypes = findTypeMismatches(expectedTypesPerColumn, tableMetadata.get().getColumns(), context.getSession().getContext().getCodecRegistry());
      throwMissingTableTypesIfNotEmpty(missingTableTypes, keyspaceId, tableId, entityClassName);

    } else if (userDefinedType.isPresent()) {
      // UDT fields have no partition or clustering roles, so this branch checks only names and
      // types.
      List<CqlIdentifier> columns = userDefinedType.get().getFieldNames();

      //Validate Columns
      List<CqlIdentifier> missingTableCqlNames = findMissingCqlIdentifiers(expectedCqlNames, columns);
      if (!missingTableCqlNames.isEmpty()) {
        throw new IllegalArgumentException(String.format("The CQL ks.udt: %s.%s has missing columns: %s that are defined in the entity class: %s", keyspaceId, tableId, missingTableCqlNames, entityClassName));
      }

      // Validate types
      Map<CqlIdentifier, GenericType<?>> expectedTypesPerColumn = new LinkedHashMap<>();
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("alias_group"), STRING_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("labels"), LABELS_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content"), BYTE_BUFFER_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content_uncompressed_size"), INTEGER_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("rec_date"), INSTANT_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content_size"), INTEGER_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("last_message_time"), LOCAL_TIME_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("book"), STRING_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("page"), STRING_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("compressed"), BOOLEAN_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("first_message_time"), LOCAL_TIME_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("first_message_date"), LOCAL_DATE_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("last_message_date"), LOCAL_DATE_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("message_count"), INTEGER_TYPE);

      List<CqlIdentifier> expectedColumns = userDefinedType.get().getFieldNames();
      List<DataType> expectedTypes = userDefinedType.get().getFieldTypes();
      // The UDT supplies its field names and types as two parallel lists. This overload pairs them
      // by index instead of reading a column map.
      List<String> missingTableTypes = findTypeMismatches(expectedTypesPerColumn, expectedColumns, expectedTypes, context.getSession().getContext().getCodecRegistry());
      throwMissingUdtTypesIfNotEmpty(missingTableTypes, keyspaceId, tableId, entityClassName);

    } else {
      // When neither a table nor a UDT is found, validation passes with only a warning, so mapping
      // errors surface later, when queries run.
      LOG.warn("[{}] There is no ks.table or UDT: {}.{} for the entity class: {}, or metadata is out of date.", context.getSession().getName(), keyspaceId, tableId, entityClassName);
    }
  }

}
