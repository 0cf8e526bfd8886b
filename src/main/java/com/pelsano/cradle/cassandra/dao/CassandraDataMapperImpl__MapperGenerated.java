package com.pelsano.cradle.cassandra.dao;

import com.datastax.oss.driver.internal.core.util.concurrent.LazyReference;
import com.datastax.oss.driver.internal.mapper.DaoCacheKey;
import com.datastax.oss.driver.internal.mapper.DefaultMapperContext;
import com.pelsano.cradle.cassandra.dao.books.BookOperator;
import com.pelsano.cradle.cassandra.dao.books.BookOperatorImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.books.PageNameOperator;
import com.pelsano.cradle.cassandra.dao.books.PageNameOperatorImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.books.PageOperator;
import com.pelsano.cradle.cassandra.dao.books.PageOperatorImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.books.converters.PageEntityConverter;
import com.pelsano.cradle.cassandra.dao.books.converters.PageEntityConverterImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.intervals.IntervalOperator;
import com.pelsano.cradle.cassandra.dao.intervals.IntervalOperatorImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.intervals.converters.IntervalEntityConverter;
import com.pelsano.cradle.cassandra.dao.intervals.converters.IntervalEntityConverterImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.messages.GroupedMessageBatchOperator;
import com.pelsano.cradle.cassandra.dao.messages.GroupedMessageBatchOperatorImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.messages.GroupsOperator;
import com.pelsano.cradle.cassandra.dao.messages.GroupsOperatorImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.messages.MessageBatchOperator;
import com.pelsano.cradle.cassandra.dao.messages.MessageBatchOperatorImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.messages.PageGroupsOperator;
import com.pelsano.cradle.cassandra.dao.messages.PageGroupsOperatorImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.messages.PageSessionsOperator;
import com.pelsano.cradle.cassandra.dao.messages.PageSessionsOperatorImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.messages.SessionsOperator;
import com.pelsano.cradle.cassandra.dao.messages.SessionsOperatorImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.messages.converters.GroupEntityConverter;
import com.pelsano.cradle.cassandra.dao.messages.converters.GroupEntityConverterImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.messages.converters.GroupedMessageBatchEntityConverter;
import com.pelsano.cradle.cassandra.dao.messages.converters.GroupedMessageBatchEntityConverterImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.messages.converters.MessageBatchEntityConverter;
import com.pelsano.cradle.cassandra.dao.messages.converters.MessageBatchEntityConverterImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.messages.converters.PageGroupEntityConverter;
import com.pelsano.cradle.cassandra.dao.messages.converters.PageGroupEntityConverterImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.messages.converters.PageSessionEntityConverter;
import com.pelsano.cradle.cassandra.dao.messages.converters.PageSessionEntityConverterImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.messages.converters.SessionEntityConverter;
import com.pelsano.cradle.cassandra.dao.messages.converters.SessionEntityConverterImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.statistics.EntityStatisticsEntityConverter;
import com.pelsano.cradle.cassandra.dao.statistics.EntityStatisticsEntityConverterImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.statistics.EntityStatisticsOperator;
import com.pelsano.cradle.cassandra.dao.statistics.EntityStatisticsOperatorImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.statistics.MessageStatisticsEntityConverter;
import com.pelsano.cradle.cassandra.dao.statistics.MessageStatisticsEntityConverterImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.statistics.MessageStatisticsOperator;
import com.pelsano.cradle.cassandra.dao.statistics.MessageStatisticsOperatorImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.statistics.SessionStatisticsEntityConverter;
import com.pelsano.cradle.cassandra.dao.statistics.SessionStatisticsEntityConverterImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.statistics.SessionStatisticsOperator;
import com.pelsano.cradle.cassandra.dao.statistics.SessionStatisticsOperatorImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.testevents.EventBatchMaxDurationOperator;
import com.pelsano.cradle.cassandra.dao.testevents.EventBatchMaxDurationOperatorImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.testevents.PageScopesOperator;
import com.pelsano.cradle.cassandra.dao.testevents.PageScopesOperatorImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.testevents.ScopeOperator;
import com.pelsano.cradle.cassandra.dao.testevents.ScopeOperatorImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.testevents.TestEventOperator;
import com.pelsano.cradle.cassandra.dao.testevents.TestEventOperatorImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.testevents.converters.PageScopeEntityConverter;
import com.pelsano.cradle.cassandra.dao.testevents.converters.PageScopeEntityConverterImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.testevents.converters.ScopeEntityConverter;
import com.pelsano.cradle.cassandra.dao.testevents.converters.ScopeEntityConverterImpl__MapperGenerated;
import com.pelsano.cradle.cassandra.dao.testevents.converters.TestEventEntityConverter;
import com.pelsano.cradle.cassandra.dao.testevents.converters.TestEventEntityConverterImpl__MapperGenerated;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/** Generated by the DataStax driver mapper, do not edit directly. */
public class CassandraDataMapperImpl__MapperGenerated implements CassandraDataMapper {

  private final DefaultMapperContext context;

  private final LazyReference<SessionEntityConverter> sessionEntityConverterCache;
  private final LazyReference<ScopeEntityConverter> scopeEntityConverterCache;
  private final LazyReference<MessageBatchEntityConverter> messageBatchEntityConverterCache;
  private final LazyReference<GroupedMessageBatchEntityConverter> groupedMessageBatchEntityConverterCache;
  private final LazyReference<TestEventEntityConverter> testEventEntityConverterCache;
  private final LazyReference<PageScopeEntityConverter> pageScopeEntityConverterCache;
  private final LazyReference<PageSessionEntityConverter> pageSessionEntityConverterCache;
  private final LazyReference<MessageStatisticsEntityConverter> messageStatisticsEntityConverterCache;
  private final LazyReference<EntityStatisticsEntityConverter> entityStatisticsEntityConverterCache;
  private final LazyReference<SessionStatisticsEntityConverter> sessionStatisticsEntityConverterCache;
  private final LazyReference<PageGroupEntityConverter> pageGroupEntityConverterCache;
  private final LazyReference<GroupEntityConverter> groupEntityConverterCache;
  private final LazyReference<IntervalEntityConverter> intervalEntityConverterCache;
  private final LazyReference<PageEntityConverter> pageEntityConverterCache;

  private final ConcurrentMap<DaoCacheKey, BookOperator> cradleBookOperatorCache =
      new ConcurrentHashMap<>();
  private final ConcurrentMap<DaoCacheKey, PageOperator> pageOperatorCache =
      new ConcurrentHashMap<>();
  private final ConcurrentMap<DaoCacheKey, PageNameOperator> pageNameOperatorCache =
      new ConcurrentHashMap<>();
  private final ConcurrentMap<DaoCacheKey, SessionsOperator> sessionsOperatorCache =
      new ConcurrentHashMap<>();
  private final ConcurrentMap<DaoCacheKey, ScopeOperator> scopeOperatorCache =
      new ConcurrentHashMap<>();
  private final ConcurrentMap<DaoCacheKey, MessageBatchOperator> messageBatchOperatorCache =
      new ConcurrentHashMap<>();
  private final ConcurrentMap<DaoCacheKey, GroupedMessageBatchOperator> groupedMessageBatchOperatorCache =
      new ConcurrentHashMap<>();
  private final ConcurrentMap<DaoCacheKey, PageSessionsOperator> pageSessionsOperatorCache =
      new ConcurrentHashMap<>();
  private final ConcurrentMap<DaoCacheKey, TestEventOperator> testEventOperatorCache =
      new ConcurrentHashMap<>();
  private final ConcurrentMap<DaoCacheKey, PageScopesOperator> pageScopesOperatorCache =
      new ConcurrentHashMap<>();
  private final ConcurrentMap<DaoCacheKey, PageGroupsOperator> pageGroupsOperatorCache =
      new ConcurrentHashMap<>();
  private final ConcurrentMap<DaoCacheKey, GroupsOperator> groupsOperatorCache =
      new ConcurrentHashMap<>();
  private final ConcurrentMap<DaoCacheKey, IntervalOperator> intervalOperatorCache =
      new ConcurrentHashMap<>();
  private final ConcurrentMap<DaoCacheKey, MessageStatisticsOperator> messageStatisticsOperatorCache =
      new ConcurrentHashMap<>();
  private final ConcurrentMap<DaoCacheKey, EntityStatisticsOperator> entityStatisticsOperatorCache =
      new ConcurrentHashMap<>();
  private final ConcurrentMap<DaoCacheKey, SessionStatisticsOperator> sessionStatisticsOperatorCache =
      new ConcurrentHashMap<>();
  private final ConcurrentMap<DaoCacheKey, EventBatchMaxDurationOperator> eventBatchMaxDurationOperatorCache =
      new ConcurrentHashMap<>();

  public CassandraDataMapperImpl__MapperGenerated(DefaultMapperContext context) {
    this.context = context;
    sessionEntityConverterCache = new LazyReference<>(() -> SessionEntityConverterImpl__MapperGenerated.init(context));
    scopeEntityConverterCache = new LazyReference<>(() -> ScopeEntityConverterImpl__MapperGenerated.init(context));
    messageBatchEntityConverterCache = new LazyReference<>(() -> MessageBatchEntityConverterImpl__MapperGenerated.init(context));
    groupedMessageBatchEntityConverterCache = new LazyReference<>(() -> GroupedMessageBatchEntityConverterImpl__MapperGenerated.init(context));
    testEventEntityConverterCache = new LazyReference<>(() -> TestEventEntityConverterImpl__MapperGenerated.init(context));
    pageScopeEntityConverterCache = new LazyReference<>(() -> PageScopeEntityConverterImpl__MapperGenerated.init(context));
    pageSessionEntityConverterCache = new LazyReference<>(() -> PageSessionEntityConverterImpl__MapperGenerated.init(context));
    messageStatisticsEntityConverterCache = new LazyReference<>(() -> MessageStatisticsEntityConverterImpl__MapperGenerated.init(context));
    entityStatisticsEntityConverterCache = new LazyReference<>(() -> EntityStatisticsEntityConverterImpl__MapperGenerated.init(context));
    sessionStatisticsEntityConverterCache = new LazyReference<>(() -> SessionStatisticsEntityConverterImpl__MapperGenerated.init(context));
    pageGroupEntityConverterCache = new LazyReference<>(() -> PageGroupEntityConverterImpl__MapperGenerated.init(context));
    groupEntityConverterCache = new LazyReference<>(() -> GroupEntityConverterImpl__MapperGenerated.init(context));
    intervalEntityConverterCache = new LazyReference<>(() -> IntervalEntityConverterImpl__MapperGenerated.init(context));
    pageEntityConverterCache = new LazyReference<>(() -> PageEntityConverterImpl__MapperGenerated.init(context));
  }

  @Override
  public BookOperator cradleBookOperator(String keyspace,
      String booksTable) {
    DaoCacheKey key = new DaoCacheKey(keyspace, booksTable, null, null);
    return cradleBookOperatorCache.computeIfAbsent(key, k ->
        BookOperatorImpl__MapperGenerated.init(
            context.withDaoParameters(k.getKeyspaceId(), k.getTableId(), k.getExecutionProfileName(), k.getExecutionProfile())));
  }

  @Override
  public PageOperator pageOperator(String keyspace, String pagesTableName) {
    DaoCacheKey key = new DaoCacheKey(keyspace, pagesTableName, null, null);
    return pageOperatorCache.computeIfAbsent(key, k ->
        PageOperatorImpl__MapperGenerated.init(
            context.withDaoParameters(k.getKeyspaceId(), k.getTableId(), k.getExecutionProfileName(), k.getExecutionProfile())));
  }

  @Override
  public PageNameOperator pageNameOperator(String keyspace,
      String pageNamesTable) {
    DaoCacheKey key = new DaoCacheKey(keyspace, pageNamesTable, null, null);
    return pageNameOperatorCache.computeIfAbsent(key, k ->
        PageNameOperatorImpl__MapperGenerated.init(
            context.withDaoParameters(k.getKeyspaceId(), k.getTableId(), k.getExecutionProfileName(), k.getExecutionProfile())));
  }

  @Override
  public SessionsOperator sessionsOperator(String keyspace, String sessionsTable) {
    DaoCacheKey key = new DaoCacheKey(keyspace, sessionsTable, null, null);
    return sessionsOperatorCache.computeIfAbsent(key, k ->
        SessionsOperatorImpl__MapperGenerated.init(
            context.withDaoParameters(k.getKeyspaceId(), k.getTableId(), k.getExecutionProfileName(), k.getExecutionProfile())));
  }

  @Override
  public ScopeOperator scopeOperator(String keyspace, String scopesTable) {
    DaoCacheKey key = new DaoCacheKey(keyspace, scopesTable, null, null);
    return scopeOperatorCache.computeIfAbsent(key, k ->
        ScopeOperatorImpl__MapperGenerated.init(
            context.withDaoParameters(k.getKeyspaceId(), k.getTableId(), k.getExecutionProfileName(), k.getExecutionProfile())));
  }

  @Override
  public MessageBatchOperator messageBatchOperator(String keyspace,
      String messagesTable) {
    DaoCacheKey key = new DaoCacheKey(keyspace, messagesTable, null, null);
    return messageBatchOperatorCache.computeIfAbsent(key, k ->
        MessageBatchOperatorImpl__MapperGenerated.init(
            context.withDaoParameters(k.getKeyspaceId(), k.getTableId(), k.getExecutionProfileName(), k.getExecutionProfile())));
  }

  @Override
  public GroupedMessageBatchOperator groupedMessageBatchOperator(String keyspace,
      String groupedMessagesTable) {
    DaoCacheKey key = new DaoCacheKey(keyspace, groupedMessagesTable, null, null);
    return groupedMessageBatchOperatorCache.computeIfAbsent(key, k ->
        GroupedMessageBatchOperatorImpl__MapperGenerated.init(
            context.withDaoParameters(k.getKeyspaceId(), k.getTableId(), k.getExecutionProfileName(), k.getExecutionProfile())));
  }

  @Override
  public PageSessionsOperator pageSessionsOperator(String keyspace,
      String pageSessionsTable) {
    DaoCacheKey key = new DaoCacheKey(keyspace, pageSessionsTable, null, null);
    return pageSessionsOperatorCache.computeIfAbsent(key, k ->
        PageSessionsOperatorImpl__MapperGenerated.init(
            context.withDaoParameters(k.getKeyspaceId(), k.getTableId(), k.getExecutionProfileName(), k.getExecutionProfile())));
  }

  @Override
  public TestEventOperator testEventOperator(String keyspace,
      String testEventsTable) {
    DaoCacheKey key = new DaoCacheKey(keyspace, testEventsTable, null, null);
    return testEventOperatorCache.computeIfAbsent(key, k ->
        TestEventOperatorImpl__MapperGenerated.init(
            context.withDaoParameters(k.getKeyspaceId(), k.getTableId(), k.getExecutionProfileName(), k.getExecutionProfile())));
  }

  @Override
  public PageScopesOperator pageScopesOperator(String keyspace, String pageScopesTable) {
    DaoCacheKey key = new DaoCacheKey(keyspace, pageScopesTable, null, null);
    return pageScopesOperatorCache.computeIfAbsent(key, k ->
        PageScopesOperatorImpl__MapperGenerated.init(
            context.withDaoParameters(k.getKeyspaceId(), k.getTableId(), k.getExecutionProfileName(), k.getExecutionProfile())));
  }

  @Override
  public PageGroupsOperator pageGroupsOperator(String keyspace, String pageGroupsTable) {
    DaoCacheKey key = new DaoCacheKey(keyspace, pageGroupsTable, null, null);
    return pageGroupsOperatorCache.computeIfAbsent(key, k ->
        PageGroupsOperatorImpl__MapperGenerated.init(
            context.withDaoParameters(k.getKeyspaceId(), k.getTableId(), k.getExecutionProfileName(), k.getExecutionProfile())));
  }

  @Override
  public GroupsOperator groupsOperator(String keyspace, String groupsTable) {
    DaoCacheKey key = new DaoCacheKey(keyspace, groupsTable, null, null);
    return groupsOperatorCache.computeIfAbsent(key, k ->
        GroupsOperatorImpl__MapperGenerated.init(
            context.withDaoParameters(k.getKeyspaceId(), k.getTableId(), k.getExecutionProfileName(), k.getExecutionProfile())));
  }

  @Override
  public IntervalOperator intervalOperator(String keyspace, String intervalsTable) {
    DaoCacheKey key = new DaoCacheKey(keyspace, intervalsTable, null, null);
    return intervalOperatorCache.computeIfAbsent(key, k ->
        IntervalOperatorImpl__MapperGenerated.init(
            context.withDaoParameters(k.getKeyspaceId(), k.getTableId(), k.getExecutionProfileName(), k.getExecutionProfile())));
  }

  @Override
  public MessageStatisticsOperator messageStatisticsOperator(String keyspace,
      String statisticsTable) {
    DaoCacheKey key = new DaoCacheKey(keyspace, statisticsTable, null, null);
    return messageStatisticsOperatorCache.computeIfAbsent(key, k ->
        MessageStatisticsOperatorImpl__MapperGenerated.init(
            context.withDaoParameters(k.getKeyspaceId(), k.getTableId(), k.getExecutionProfileName(), k.getExecutionProfile())));
  }

  @Override
  public EntityStatisticsOperator entityStatisticsOperator(String keyspace,
      String statisticsTable) {
    DaoCacheKey key = new DaoCacheKey(keyspace, statisticsTable, null, null);
    return entityStatisticsOperatorCache.computeIfAbsent(key, k ->
        EntityStatisticsOperatorImpl__MapperGenerated.init(
            context.withDaoParameters(k.getKeyspaceId(), k.getTableId(), k.getExecutionProfileName(), k.getExecutionProfile())));
  }

  @Override
  public SessionStatisticsOperator sessionStatisticsOperator(String keyspace,
      String statisticsTable) {
    DaoCacheKey key = new DaoCacheKey(keyspace, statisticsTable, null, null);
    return sessionStatisticsOperatorCache.computeIfAbsent(key, k ->
        SessionStatisticsOperatorImpl__MapperGenerated.init(
            context.withDaoParameters(k.getKeyspaceId(), k.getTableId(), k.getExecutionProfileName(), k.getExecutionProfile())));
  }

  @Override
  public EventBatchMaxDurationOperator eventBatchMaxDurationOperator(String keyspace,
      String statisticsTable) {
    DaoCacheKey key = new DaoCacheKey(keyspace, statisticsTable, null, null);
    return eventBatchMaxDurationOperatorCache.computeIfAbsent(key, k ->
        EventBatchMaxDurationOperatorImpl__MapperGenerated.init(
            context.withDaoParameters(k.getKeyspaceId(), k.getTableId(), k.getExecutionProfileName(), k.getExecutionProfile())));
  }

  @Override
  public SessionEntityConverter sessionEntityConverter() {
    return sessionEntityConverterCache.get();
  }

  @Override
  public ScopeEntityConverter scopeEntityConverter() {
    return scopeEntityConverterCache.get();
  }

  @Override
  public MessageBatchEntityConverter messageBatchEntityConverter() {
    return messageBatchEntityConverterCache.get();
  }

  @Override
  public GroupedMessageBatchEntityConverter groupedMessageBatchEntityConverter() {
    return groupedMessageBatchEntityConverterCache.get();
  }

  @Override
  public TestEventEntityConverter testEventEntityConverter() {
    return testEventEntityConverterCache.get();
  }

  @Override
  public PageScopeEntityConverter pageScopeEntityConverter() {
    return pageScopeEntityConverterCache.get();
  }

  @Override
  public PageSessionEntityConverter pageSessionEntityConverter() {
    return pageSessionEntityConverterCache.get();
  }

  @Override
  public MessageStatisticsEntityConverter messageStatisticsEntityConverter() {
    return messageStatisticsEntityConverterCache.get();
  }

  @Override
  public EntityStatisticsEntityConverter entityStatisticsEntityConverter() {
    return entityStatisticsEntityConverterCache.get();
  }

  @Override
  public SessionStatisticsEntityConverter sessionStatisticsEntityConverter() {
    return sessionStatisticsEntityConverterCache.get();
  }

  @Override
  public PageGroupEntityConverter pageGroupEntityConverter() {
    return pageGroupEntityConverterCache.get();
  }

  @Override
  public GroupEntityConverter groupEntityConverter() {
    return groupEntityConverterCache.get();
  }

  @Override
  public IntervalEntityConverter intervalEntityConverter() {
    return intervalEntityConverterCache.get();
  }

  @Override
  public PageEntityConverter pageEntityConverter() {
    return pageEntityConverterCache.get();
  }
}
