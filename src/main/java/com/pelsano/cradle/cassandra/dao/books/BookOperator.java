/*
 * Declares the book access contract for the Cassandra object mapper: read every book, read one by
 * name, or insert one only if absent, each taking a function that may adjust the bound statement
 * before it runs.
 */
package com.pelsano.cradle.cassandra.dao.books;

import com.datastax.oss.driver.api.core.PagingIterable;
import com.datastax.oss.driver.api.core.cql.BoundStatementBuilder;
import com.datastax.oss.driver.api.core.cql.ResultSet;
import com.datastax.oss.driver.api.mapper.annotations.Dao;
import com.datastax.oss.driver.api.mapper.annotations.Insert;
import com.datastax.oss.driver.api.mapper.annotations.Select;

import java.util.function.Function;

@Dao
public interface BookOperator {
@Select
PagingIterable<BookEntity> getAll(Function<BoundStatementBuilder, BoundStatementBuilder> attributes);
@Select
BookEntity get(String name, Function<BoundStatementBuilder, BoundStatementBuilder> attributes);
@Insert(ifNotExists=true)
ResultSet write(BookEntity book, Function<BoundStatementBuilder, BoundStatementBuilder> attributes);
}
