-- Every table that the entities map, under its entity's table name. Run inside the target keyspace.
-- Statements end with a semicolon; comments hold none.

-- books
CREATE TABLE IF NOT EXISTS books (
    name text PRIMARY KEY,
    description text
);

CREATE TABLE IF NOT EXISTS pages (
    book text,
    start_date date,
    start_time time,
    name text,
    end_date date,
    end_time time,
    removed timestamp,
    PRIMARY KEY (book, start_date, start_time)
);

CREATE TABLE IF NOT EXISTS page_names (
    book text,
    name text,
    start_date date,
    start_time time,
    PRIMARY KEY ((book, name))
);

-- messages

-- testevents

-- statistics

-- intervals
