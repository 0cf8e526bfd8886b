/*
 * Maps MessageBatchEntity objects to and from rows of a Cassandra table whose partition key is
 * expected to hold book, page, session_alias and direction, with first_message_date,
 * first_message_time and sequence as clustering columns. set copies entity fields into a statement
 * or other settable target, and get builds an entity back from a row. Both use the same 17 column
 * names that insert, selectStart and updateStart turn into same-named bind markers, so a statement
 * built here can be filled by set. The key-part select and delete builders walk the shared
 * primaryKeys list in order, turning the first n key columns into n equality relations.
 * validateEntityFields compares the expected columns, key layout and Java types against the
 * session's schema metadata: it logs a warning when it cannot look, and throws
 * IllegalArgumentException when names or key columns are missing.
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
import java.time.Instant;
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
 * The helper implementation.
 * <p>
 * It contains all the queries for manipulating the entity, and anything else that depends on the CQL schema.
 */
public class MessageBatchEntityHelper__MapperGenerated extends EntityHelperBase<MessageBatchEntity> {

  /**
   * Used for the debug line naming the mapped table and for the warnings emitted when validation
   * cannot run.
   */
  private static final Logger LOG = LoggerFactory.getLogger(MessageBatchEntityHelper__MapperGenerated.class);

  /**
   * Built as an anonymous subclass so the Set's String element type survives erasure. set and get
   * need it for labels, because Set.class alone could not carry the element type, and validation
   * reuses it.
   */
  private static final GenericType<java.util.Set<java.lang.String>> STRING_SET_TYPE = new GenericType<java.util.Set<java.lang.String>>() {};

  /**
   * This and the scalar tokens below serve only as expected Java types in the per-column type maps
   * built by validateEntityFields.
   */
  private static final GenericType<java.lang.Long> LONG_TYPE = new GenericType<java.lang.Long>() {};

  private static final GenericType<java.nio.ByteBuffer> BYTE_BUFFER_TYPE = new GenericType<java.nio.ByteBuffer>() {};

  private static final GenericType<java.lang.Integer> INTEGER_TYPE = new GenericType<java.lang.Integer>() {};

  private static final GenericType<java.lang.String> STRING_TYPE = new GenericType<java.lang.String>() {};

  private static final GenericType<java.time.Instant> INSTANT_TYPE = new GenericType<java.time.Instant>() {};

  private static final GenericType<java.time.LocalTime> LOCAL_TIME_TYPE = new GenericType<java.time.LocalTime>() {};

  private static final GenericType<java.lang.Boolean> BOOLEAN_TYPE = new GenericType<java.lang.Boolean>() {};

  private static final GenericType<java.time.LocalDate> LOCAL_DATE_TYPE = new GenericType<java.time.LocalDate>() {};

  /**
   * The seven key columns in schema order: four partition key columns followed by three clustering
   * columns. The key-part builders read it by index, so the n-th entry becomes the n-th equality
   * relation. Reordering it would change which prefix a partial select or delete restricts.
   */
  private final List<String> primaryKeys;

  public MessageBatchEntityHelper__MapperGenerated(MapperContext context) {
    super(context, "messages");

    // The keyspace part is printed with a trailing dot only when a keyspace id is known; with a
    // null keyspace the table id is printed bare.
    LOG.debug("[{}] Entity {} will be mapped to {}{}",
        context.getSession().getName(),
        MessageBatchEntity.class.getSimpleName(),
        getKeyspaceId() == null ? "" : getKeyspaceId() + ".",
        getTableId());
    // Built once into an immutable list that every key-part builder reads from.
    ImmutableList.Builder<String> primaryKeysBuilder = ImmutableList.builder();

    primaryKeysBuilder.add("book");

    primaryKeysBuilder.add("page");

    primaryKeysBuilder.add("session_alias");

    primaryKeysBuilder.add("direction");

    primaryKeysBuilder.add("first_message_date");

    primaryKeysBuilder.add("first_message_time");

    primaryKeysBuilder.add("sequence");
    this.primaryKeys = primaryKeysBuilder.build();
  }

  public Class<MessageBatchEntity> getEntityClass() {
    return MessageBatchEntity.class;
  }

  /**
   * Writes each entity field into the target under its column name and returns the last target
   * produced. With lenient false every column is attempted. With lenient true a column is skipped
   * when hasProperty reports that the target lacks it, so a statement binding only some columns
   * can still be filled.
   */
  @Override
  public <SettableT extends SettableByName<SettableT>> SettableT set(MessageBatchEntity entity, SettableT target, NullSavingStrategy nullSavingStrategy, boolean lenient) {
    // Only SET_TO_NULL writes nulls. Under any other strategy a null object field is not written,
    // and that slot on the target stays as it was; for example, a null rec_date leaves rec_date
    // untouched.
    boolean nulls = nullSavingStrategy == NullSavingStrategy.SET_TO_NULL;
    if (!lenient || hasProperty(target, "book")) {
      if (entity.getBook() != null || nulls) {
        // Each setter result is reassigned to target because driver statements are immutable and
        // return a modified copy; dropping the assignment would lose the value.
        target = target.set("book", entity.getBook(), String.class);
      }
    }
    if (!lenient || hasProperty(target, "page")) {
      if (entity.getPage() != null || nulls) {
        target = target.set("page", entity.getPage(), String.class);
      }
    }
    if (!lenient || hasProperty(target, "session_alias")) {
      if (entity.getSessionAlias() != null || nulls) {
        target = target.set("session_alias", entity.getSessionAlias(), String.class);
      }
    }
    if (!lenient || hasProperty(target, "direction")) {
      if (entity.getDirection() != null || nulls) {
        target = target.set("direction", entity.getDirection(), String.class);
      }
    }
    if (!lenient || hasProperty(target, "first_message_date")) {
      if (entity.getFirstMessageDate() != null || nulls) {
        target = target.set("first_message_date", entity.getFirstMessageDate(), java.time.LocalDate.class);
      }
    }
    if (!lenient || hasProperty(target, "first_message_time")) {
      if (entity.getFirstMessageTime() != null || nulls) {
        target = target.set("first_message_time", entity.getFirstMessageTime(), java.time.LocalTime.class);
      }
    }
    // sequence is a primitive long, so it has no null case and is written whatever the null
    // strategy; the same holds for message_count, last_sequence and compressed.
    if (!lenient || hasProperty(target, "sequence")) {
      target = target.setLong("sequence", entity.getSequence());
    }
    if (!lenient || hasProperty(target, "last_message_date")) {
      if (entity.getLastMessageDate() != null || nulls) {
        target = target.set("last_message_date", entity.getLastMessageDate(), java.time.LocalDate.class);
      }
    }
    if (!lenient || hasProperty(target, "last_message_time")) {
      if (entity.getLastMessageTime() != null || nulls) {
        target = target.set("last_message_time", entity.getLastMessageTime(), java.time.LocalTime.class);
      }
    }
    if (!lenient || hasProperty(target, "message_count")) {
      target = target.setInt("message_count", entity.getMessageCount());
    }
    if (!lenient || hasProperty(target, "last_sequence")) {
      target = target.setLong("last_sequence", entity.getLastSequence());
    }
    if (!lenient || hasProperty(target, "rec_date")) {
      if (entity.getRecDate() != null || nulls) {
        target = target.set("rec_date", entity.getRecDate(), java.time.Instant.class);
      }
    }
    if (!lenient || hasProperty(target, "compressed")) {
      target = target.setBoolean("compressed", entity.isCompressed());
    }
    if (!lenient || hasProperty(target, "labels")) {
      // Passes the GenericType token rather than a Class so the codec for a set of text values can
      // be chosen.
      if (entity.getLabels() != null || nulls) {
        target = target.set("labels", entity.getLabels(), STRING_SET_TYPE);
      }
    }
    // The entity's content, contentSize and uncompressedContentSize properties map to the
    // z_content, z_content_size and z_content_uncompressed_size columns, so property and column
    // names differ here.
    if (!lenient || hasProperty(target, "z_content")) {
      if (entity.getContent() != null || nulls) {
        target = target.set("z_content", entity.getContent(), java.nio.ByteBuffer.class);
      }
    }
    if (!lenient || hasProperty(target, "z_content_size")) {
      if (entity.getContentSize() != null || nulls) {
        target = target.set("z_content_size", entity.getContentSize(), java.lang.Integer.class);
      }
    }
    if (!lenient || hasProperty(target, "z_content_uncompressed_size")) {
      if (entity.getUncompressedContentSize() != null || nulls) {
        target = target.set("z_content_uncompressed_size", entity.getUncompressedContentSize(), java.lang.Integer.class);
      }
    }
    return target;
  }

  /**
   * Reads every column into a local and builds the entity through its all-arguments constructor.
   * In lenient mode, a column the source lacks keeps its default: null for object fields, 0 for
   * sequence, message_count and last_sequence, and false for compressed.
   */
  @Override
  public MessageBatchEntity get(GettableByName source, boolean lenient) {
    java.lang.String book = null;
    if (!lenient || hasProperty(source, "book")) {
      book = source.get("book", String.class);
    }
    java.lang.String page = null;
    if (!lenient || hasProperty(source, "page")) {
      page = source.get("page", String.class);
    }
    java.lang.String sessionAlias = null;
    if (!lenient || hasProperty(source, "session_alias")) {
      sessionAlias = source.get("session_alias", String.class);
    }
    java.lang.String direction = null;
    if (!lenient || hasProperty(source, "direction")) {
      direction = source.get("direction", String.class);
    }
    java.time.LocalDate firstMessageDate = null;
    if (!lenient || hasProperty(source, "first_message_date")) {
      firstMessageDate = source.get("first_message_date", LocalDate.class);
    }
    java.time.LocalTime firstMessageTime = null;
    if (!lenient || hasProperty(source, "first_message_time")) {
      firstMessageTime = source.get("first_message_time", LocalTime.class);
    }
    long sequence = 0L;
    if (!lenient || hasProperty(source, "sequence")) {
      sequence = source.getLong("sequence");
    }
    java.time.LocalDate lastMessageDate = null;
    if (!lenient || hasProperty(source, "last_message_date")) {
      lastMessageDate = source.get("last_message_date", LocalDate.class);
    }
    java.time.LocalTime lastMessageTime = null;
    if (!lenient || hasProperty(source, "last_message_time")) {
      lastMessageTime = source.get("last_message_time", LocalTime.class);
    }
    int messageCount = 0;
    if (!lenient || hasProperty(source, "message_count")) {
      messageCount = source.getInt("message_count");
    }
    long lastSequence = 0L;
    if (!lenient || hasProperty(source, "last_sequence")) {
      lastSequence = source.getLong("last_sequence");
    }
    java.time.Instant recDate = null;
    if (!lenient || hasProperty(source, "rec_date")) {
      recDate = source.get("rec_date", Instant.class);
    }
    boolean compressed = false;
    if (!lenient || hasProperty(source, "compressed")) {
      compressed = source.getBoolean("compressed");
    }
    java.util.Set<java.lang.String> labels = null;
    if (!lenient || hasProperty(source, "labels")) {
      labels = source.get("labels", STRING_SET_TYPE);
    }
    java.nio.ByteBuffer content = null;
    if (!lenient || hasProperty(source, "z_content")) {
      content = source.get("z_content", ByteBuffer.class);
    }
    java.lang.Integer contentSize = null;
    if (!lenient || hasProperty(source, "z_content_size")) {
      contentSize = source.get("z_content_size", Integer.class);
    }
    java.lang.Integer uncompressedContentSize = null;
    if (!lenient || hasProperty(source, "z_content_uncompressed_size")) {
      uncompressedContentSize = source.get("z_content_uncompressed_size", Integer.class);
    }
    // Arguments are positional and must follow the constructor's parameter order. The first four
    // are all Strings, so swapping two of them would still compile but would silently mix up key
    // values.
    return new MessageBatchEntity(book, page, sessionAlias, direction, firstMessageDate, firstMessageTime, sequence, lastMessageDate, lastMessageTime, messageCount, lastSequence, recDate, compressed, labels, content, contentSize, uncompressedContentSize);
  }

  /**
   * Builds an INSERT naming all 17 columns, each bound to a marker of the same name, so set can
   * fill the prepared statement by column name. With no keyspace id the table name is left
   * unqualified, and the session's current keyspace applies.
   */
  @Override
  public RegularInsert insert() {
    throwIfKeyspaceMissing();
    InsertInto insertInto = (keyspaceId == null)
        ? QueryBuilder.insertInto(tableId)
        : QueryBuilder.insertInto(keyspaceId, tableId);
    return insertInto
        .value("book", QueryBuilder.bindMarker("book"))
        .value("page", QueryBuilder.bindMarker("page"))
        .value("session_alias", QueryBuilder.bindMarker("session_alias"))
        .value("direction", QueryBuilder.bindMarker("direction"))
        .value("first_message_date", QueryBuilder.bindMarker("first_message_date"))
        .value("first_message_time", QueryBuilder.bindMarker("first_message_time"))
        .value("sequence", QueryBuilder.bindMarker("sequence"))
        .value("last_message_date", QueryBuilder.bindMarker("last_message_date"))
        .value("last_message_time", QueryBuilder.bindMarker("last_message_time"))
        .value("message_count", QueryBuilder.bindMarker("message_count"))
        .value("last_sequence", QueryBuilder.bindMarker("last_sequence"))
        .value("rec_date", QueryBuilder.bindMarker("rec_date"))
        .value("compressed", QueryBuilder.bindMarker("compressed"))
        .value("labels", QueryBuilder.bindMarker("labels"))
        .value("z_content", QueryBuilder.bindMarker("z_content"))
        .value("z_content_size", QueryBuilder.bindMarker("z_content_size"))
        .value("z_content_uncompressed_size", QueryBuilder.bindMarker("z_content_uncompressed_size"));
  }

  /**
   * Starts from the full-column select, then adds an equality relation with a same-named marker
   * for each of the first parameterCount key columns. A count of 3 gives WHERE book=:book AND
   * page=:page AND session_alias=:session_alias. Counts above seven are capped at seven, and zero
   * or a negative count adds no relation at all.
   */
  public Select selectByPrimaryKeyParts(int parameterCount) {
    Select selectClause = this.selectStart();
    for (int i = 0; i < parameterCount && i < this.primaryKeys.size(); i++) {
      String columnName = this.primaryKeys.get(i);
      selectClause = selectClause.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
    }
    return selectClause;
  }

  /**
   * Restricts all seven key columns, so the result addresses at most one row.
   */
  public Select selectByPrimaryKey() {
    return selectByPrimaryKeyParts(primaryKeys.size());
  }

  /**
   * Lists the same 17 columns in the same order as insert. get reads by column name, so this order
   * only shapes the layout of the result.
   */
  @Override
  public Select selectStart() {
    throwIfKeyspaceMissing();
    SelectFrom selectFrom = (keyspaceId == null)
        ? QueryBuilder.selectFrom(tableId)
        : QueryBuilder.selectFrom(keyspaceId, tableId);
    return selectFrom
        .column("book")
        .column("page")
        .column("session_alias")
        .column("direction")
        .column("first_message_date")
        .column("first_message_time")
        .column("sequence")
        .column("last_message_date")
        .column("last_message_time")
        .column("message_count")
        .column("last_sequence")
        .column("rec_date")
        .column("compressed")
        .column("labels")
        .column("z_content")
        .column("z_content_size")
        .column("z_content_uncompressed_size");
  }

  /**
   * Shared starting point for the delete builders; it has no WHERE clause yet.
   */
  public DeleteSelection deleteStart() {
    throwIfKeyspaceMissing();
    return (keyspaceId == null)
        ? QueryBuilder.deleteFrom(tableId)
        : QueryBuilder.deleteFrom(keyspaceId, tableId);
  }

  /**
   * Unlike the select builder, this one rejects a count below one, because a DeleteSelection only
   * becomes a Delete once a relation is added. For that reason the first key column is added
   * before the loop. A count of 2 yields WHERE book=:book AND page=:page, and counts above seven
   * are capped.
   */
  public Delete deleteByPrimaryKeyParts(int parameterCount) {
    if (parameterCount <= 0) {
      throw new MapperException("parameterCount must be greater than 0");
    }
    DeleteSelection deleteSelection = this.deleteStart();
    String columnName = this.primaryKeys.get(0);
    Delete delete = deleteSelection.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
    for (int i = 1; i < parameterCount && i < this.primaryKeys.size(); i++) {
      columnName = this.primaryKeys.get(i);
      delete = delete.whereColumn(columnName).isEqualTo(QueryBuilder.bindMarker(columnName));
    }
    return delete;
  }

  /**
   * Restricts all seven key columns, so at most one row is deleted.
   */
  public Delete deleteByPrimaryKey() {
    return deleteByPrimaryKeyParts(primaryKeys.size());
  }

  /**
   * Assigns the ten non-key columns from same-named markers. The seven key columns are left out
   * because Cassandra does not allow assigning primary key columns; they belong in the WHERE
   * clause that updateByPrimaryKey adds. The result has no WHERE yet and is cast to DefaultUpdate
   * so callers can keep chaining.
   */
  @Override
  public DefaultUpdate updateStart() {
    throwIfKeyspaceMissing();
    UpdateStart updateStart = (keyspaceId == null)
        ? QueryBuilder.update(tableId)
        : QueryBuilder.update(keyspaceId, tableId);
    return (DefaultUpdate) updateStart
        .setColumn("last_message_date", QueryBuilder.bindMarker("last_message_date"))
        .setColumn("last_message_time", QueryBuilder.bindMarker("last_message_time"))
          .setColumn("message_count", QueryBuilder.bindMarker("message_count"))
          .setColumn("last_sequence", QueryBuilder.bindMarker("last_sequence"))
          .setColumn("rec_date", QueryBuilder.bindMarker("rec_date"))
          .setColumn("compressed", QueryBuilder.bindMarker("compressed"))
          .setColumn("labels", QueryBuilder.bindMarker("labels"))
          .setColumn("z_content", QueryBuilder.bindMarker("z_content"))
          .setColumn("z_content_size", QueryBuilder.bindMarker("z_content_size"))
          .setColumn("z_content_uncompressed_size", QueryBuilder.bindMarker("z_content_uncompressed_size"));
  }

  /**
   * Adds an equality relation for each of the seven key columns, so a bound update needs values
   * for all 17 markers, which matches the names set writes.
   */
  @Override
  public DefaultUpdate updateByPrimaryKey() {
    return (DefaultUpdate) this.updateStart()
        .where(Relation.column("book").isEqualTo(QueryBuilder.bindMarker("book")))
        .where(Relation.column("page").isEqualTo(QueryBuilder.bindMarker("page")))
        .where(Relation.column("session_alias").isEqualTo(QueryBuilder.bindMarker("session_alias")))
        .where(Relation.column("direction").isEqualTo(QueryBuilder.bindMarker("direction")))
        .where(Relation.column("first_message_date").isEqualTo(QueryBuilder.bindMarker("first_message_date")))
        .where(Relation.column("first_message_time").isEqualTo(QueryBuilder.bindMarker("first_message_time")))
        .where(Relation.column("sequence").isEqualTo(QueryBuilder.bindMarker("sequence")));
  }

  /**
   * Resolves the keyspace first, then looks the id up as a table and, only when no table exists,
   * as a user-defined type. Each branch throws IllegalArgumentException when expected names are
   * missing. An unknown keyspace, or finding neither a table nor a UDT, only logs a warning and
   * returns.
   */
  public void validateEntityFields() {
    // The helper's own keyspace id wins and the session keyspace is the fallback; null means
    // neither is known.
    CqlIdentifier ksId = (keyspaceId != null)
        ? keyspaceId
        : context.getSession().getKeyspace().orElse(null);
    String entityClassName = "com.pelsano.cradle.cassandra.dao.messages.MessageBatchEntity";
    if (ksId == null) {
      LOG.warn("[{}] Unable to validate table: {} for the entity class: {} because the keyspace is unknown "
              + "(the entity does not declare a default keyspace, "
              + "and neither the session nor the DAO were created with a keyspace). "
              + "The DAO will only work if it uses fully-qualified queries with @Query or @QueryProvider.",
          this.context.getSession().getName(), this.tableId, entityClassName);
      return;
    }
    // Session metadata may not cover the keyspace at all; in that case validation is skipped with
    // a warning rather than failing.
    if (!keyspaceNamePresent(context.getSession().getMetadata().getKeyspaces(), ksId)) {
      LOG.warn("[{}] Unable to validate table: {} for the entity class: {} because the session metadata has no information about the keyspace: {}.",
          this.context.getSession().getName(), this.tableId, entityClassName, ksId);
      return;
    }
    Optional<KeyspaceMetadata> ksMetadata = context.getSession().getMetadata().getKeyspace(ksId);
    // All 17 column names the entity uses, shared by the table and UDT branches.
    List<CqlIdentifier> expectedCqlNames = new ArrayList<>();
    expectedCqlNames.add(CqlIdentifier.fromCql("book"));
    expectedCqlNames.add(CqlIdentifier.fromCql("page"));
    expectedCqlNames.add(CqlIdentifier.fromCql("session_alias"));
    expectedCqlNames.add(CqlIdentifier.fromCql("direction"));
    expectedCqlNames.add(CqlIdentifier.fromCql("first_message_date"));
    expectedCqlNames.add(CqlIdentifier.fromCql("first_message_time"));
    expectedCqlNames.add(CqlIdentifier.fromCql("sequence"));
    expectedCqlNames.add(CqlIdentifier.fromCql("last_message_date"));
    expectedCqlNames.add(CqlIdentifier.fromCql("last_message_time"));
    expectedCqlNames.add(CqlIdentifier.fromCql("message_count"));
    expectedCqlNames.add(CqlIdentifier.fromCql("last_sequence"));
    expectedCqlNames.add(CqlIdentifier.fromCql("rec_date"));
    expectedCqlNames.add(CqlIdentifier.fromCql("compressed"));
    expectedCqlNames.add(CqlIdentifier.fromCql("labels"));
    expectedCqlNames.add(CqlIdentifier.fromCql("z_content"));
    expectedCqlNames.add(CqlIdentifier.fromCql("z_content_size"));
    expectedCqlNames.add(CqlIdentifier.fromCql("z_content_uncompressed_size"));
    // The same id is tried both as a table and as a UDT; the table result takes precedence below.
    Optional<TableMetadata> tableMetadata = ksMetadata.flatMap(v -> v.getTable(tableId));
    Optional<UserDefinedType> udtMetadata = ksMetadata.flatMap(v -> v.getUserDefinedType(tableId));
    if (tableMetadata.isPresent()) {
      // Clustering columns are checked first, then the partition key, then all column names, then
      // types. The first explicit check that fails throws, so a table missing several things
      // reports only the earliest problem.
      List<CqlIdentifier> expectedCqlClusteringColumns = new ArrayList<>();
      expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("first_message_date"));
      expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("first_message_time"));
      expectedCqlClusteringColumns.add(CqlIdentifier.fromCql("sequence"));
      List<CqlIdentifier> missingTableClusteringColumnNames = findMissingColumns(expectedCqlClusteringColumns, tableMetadata.get().getClusteringColumns().keySet());
      if (!missingTableClusteringColumnNames.isEmpty()) {
        throw new IllegalArgumentException(String.format(
            "The CQL ks.table: %s.%s has missing Clustering columns: %s that are defined in the entity class: %s",
            ksId,
            tableId,
            missingTableClusteringColumnNames,
            entityClassName
        ));
      }
      // Only the four partition key columns are compared against getPartitionKey, since the
      // clustering ones were checked above.
      List<CqlIdentifier> expectedCqlPKs = new ArrayList<>();
      expectedCqlPKs.add(CqlIdentifier.fromCql("book"));
      expectedCqlPKs.add(CqlIdentifier.fromCql("page"));
      expectedCqlPKs.add(CqlIdentifier.fromCql("session_alias"));
      expectedCqlPKs.add(CqlIdentifier.fromCql("direction"));
      List<CqlIdentifier> missingTablePksNames = findMissingColumns(expectedCqlPKs, tableMetadata.get().getPartitionKey());
      if (!missingTablePksNames.isEmpty()) {
        throw new IllegalArgumentException(String.format(
            "The CQL ks.table: %s.%s has missing Primary Key columns: %s that are defined in the entity class: %s",
            ksId,
            tableId,
            missingTablePksNames,
            entityClassName
        ));
      }
      // Covers every mapped column, including non-key ones such as labels or z_content.
      List<CqlIdentifier> missingTableCqlNames = findMissingCqlIdentifiers(expectedCqlNames, tableMetadata.get().getColumns().keySet());
      if (!missingTableCqlNames.isEmpty()) {
        throw new IllegalArgumentException(String.format(
            "The CQL ks.table: %s.%s has missing columns: %s that are defined in the entity class: %s",
            ksId,
            tableId,
            missingTableCqlNames,
            entityClassName
        ));
      }
      // Maps every column to the Java type that set and get use, for example sequence to Long and
      // labels to a set of strings. The session's codec registry is passed in together with the
      // table's column metadata.
      Map<CqlIdentifier, GenericType<?>> expectedTypesPerColumn = new LinkedHashMap<>();
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("sequence"), LONG_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("labels"), STRING_SET_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content"), BYTE_BUFFER_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content_uncompressed_size"), INTEGER_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("direction"), STRING_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("rec_date"), INSTANT_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content_size"), INTEGER_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("last_message_time"), LOCAL_TIME_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("book"), STRING_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("page"), STRING_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("compressed"), BOOLEAN_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("first_message_time"), LOCAL_TIME_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("last_sequence"), LONG_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("first_message_date"), LOCAL_DATE_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("last_message_date"), LOCAL_DATE_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("message_count"), INTEGER_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("session_alias"), STRING_TYPE);
      List<String> missingTableTypes = findTypeMismatches(
          expectedTypesPerColumn,
          tableMetadata.get().getColumns(),
          context.getSession().getContext().getCodecRegistry()
      );
      throwMissingTableTypesIfNotEmpty(missingTableTypes, ksId, tableId, entityClassName);
    } else if (udtMetadata.isPresent()) {
      List<CqlIdentifier> columns = udtMetadata.get().getFieldNames();
      List<CqlIdentifier> missingTableCqlNames = findMissingCqlIdentifiers(expectedCqlNames, columns);
      if (!missingTableCqlNames.isEmpty()) {
        throw new IllegalArgumentException(String.format(
            "The CQL ks.udt: %s.%s has missing columns: %s that are defined in the entity class: %s",
            ksId,
            tableId,
            missingTableCqlNames,
            entityClassName
        ));
      }
      Map<CqlIdentifier, GenericType<?>> expectedTypesPerColumn = new LinkedHashMap<>();
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("sequence"), LONG_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("labels"), STRING_SET_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content"), BYTE_BUFFER_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content_uncompressed_size"), INTEGER_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("direction"), STRING_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("rec_date"), INSTANT_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("z_content_size"), INTEGER_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("last_message_time"), LOCAL_TIME_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("book"), STRING_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("page"), STRING_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("compressed"), BOOLEAN_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("first_message_time"), LOCAL_TIME_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("last_sequence"), LONG_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("first_message_date"), LOCAL_DATE_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("last_message_date"), LOCAL_DATE_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("message_count"), INTEGER_TYPE);
      expectedTypesPerColumn.put(CqlIdentifier.fromCql("session_alias"), STRING_TYPE);
      // Field names and field types arrive as two lists and are passed side by side to the type
      // check.
      List<CqlIdentifier> expectedColumns = udtMetadata.get().getFieldNames();
      List<DataType> expectedTypes = udtMetadata.get().getFieldTypes();
      List<String> missingTableTypes = findTypeMismatches(
          expectedTypesPerColumn,
          expectedColumns,
          expectedTypes,
          context.getSession().getContext().getCodecRegistry()
      );
      throwMissingUdtTypesIfNotEmpty(missingTableTypes, ksId, tableId, entityClassName);
    } else {
      LOG.warn("[{}] There is no ks.table or UDT: {}.{} for the entity class: {}, or metadata is out of date.",
          context.getSession().getName(), ksId, tableId, entityClassName);
    }
  }
}
