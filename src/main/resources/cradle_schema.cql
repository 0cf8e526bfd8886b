-- Every table that the entities map, under its entity's table name. Run inside the target keyspace.
-- Statements end with a semicolon; comments hold none.

-- books

-- messages

-- testevents

CREATE TABLE IF NOT EXISTS test_events (
    book text,
    page text,
    scope text,
    start_date date,
    start_time time,
    id text,
    name text,
    type text,
    success boolean,
    root boolean,
    parent_id text,
    event_batch boolean,
    event_count int,
    end_date date,
    end_time time,
    rec_date timestamp,
    messages blob,
    compressed boolean,
    labels set<text>,
    z_content blob,
    z_content_size int,
    z_content_uncompressed_size int,
    PRIMARY KEY ((book, page, scope), start_date, start_time, id)
);

CREATE TABLE IF NOT EXISTS scopes (
    book text,
    scope text,
    PRIMARY KEY (book, scope)
);

CREATE TABLE IF NOT EXISTS page_scopes (
    book text,
    page text,
    scope text,
    PRIMARY KEY ((book, page), scope)
);

-- statistics

-- intervals
