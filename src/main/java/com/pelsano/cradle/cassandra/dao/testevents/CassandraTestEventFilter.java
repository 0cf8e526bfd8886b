/*
 * Adds WHERE conditions for test_events to a select and later binds their values, so a caller must
 * pass the same filter to both methods for one statement. Both methods test startFrom and startTo
 * for null in the same way, which keeps the markers added equal to the markers bound. Changing one
 * method without the other leaves a marker unbound or binds a name the query lacks.
 */
package com.pelsano.cradle.cassandra.dao.testevents;

import com.datastax.oss.driver.api.core.cql.BoundStatementBuilder;
import com.datastax.oss.driver.api.querybuilder.select.Select;
import com.pelsano.cradle.cassandra.dao.CassandraFilter;

import java.time.LocalDateTime;

import static com.datastax.oss.driver.api.querybuilder.QueryBuilder.bindMarker;
import static com.datastax.oss.driver.api.querybuilder.QueryBuilder.tuple;

/**
 * Test events of one partition (book, page, scope), optionally of a start range: from inclusive, to
 * exclusive; a null bound leaves that side open.
 */
public class CassandraTestEventFilter implements CassandraFilter<TestEventEntity> {
    /**
     * These columns are compared as a tuple, so the date is checked first and the time only on
     * equal dates. With startFrom on day D at 10:00, a row on D at 09:30 is excluded and one on
     * D+1 at 08:00 is included. This works because they are the first two clustering columns of
     * the table.
     */
    private static final String[] START = {"start_date", "start_time"};

    private final String book, page, scope;
    private final LocalDateTime startFrom, startTo;

    public CassandraTestEventFilter(String book, String page, String scope,
                                    LocalDateTime startFrom, LocalDateTime startTo) {
        this.book = book;
        this.page = page;
        this.scope = scope;
        this.startFrom = startFrom;
        this.startTo = startTo;
    }

    @Override
    public Select addConditions(Select select) {
        select = select.whereColumn("book").isEqualTo(bindMarker("book"))
                .whereColumn("page").isEqualTo(bindMarker("page"))
                .whereColumn("scope").isEqualTo(bindMarker("scope"));
        if (startFrom != null)
            select = select.whereColumns(START).isGreaterThanOrEqualTo(tuple(bindMarker("fromDate"), bindMarker("fromTime")));
        if (startTo != null)
            select = select.whereColumns(START).isLessThan(tuple(bindMarker("toDate"), bindMarker("toTime")));
        return select;
    }

    @Override
    public BoundStatementBuilder bindParameters(BoundStatementBuilder builder) {
        builder = builder.setString("book", book).setString("page", page).setString("scope", scope);
        if (startFrom != null)
            builder = builder.setLocalDate("fromDate", startFrom.toLocalDate()).setLocalTime("fromTime", startFrom.toLocalTime());
        if (startTo != null)
            builder = builder.setLocalDate("toDate", startTo.toLocalDate()).setLocalTime("toTime", startTo.toLocalTime());
        return builder;
    }
}
