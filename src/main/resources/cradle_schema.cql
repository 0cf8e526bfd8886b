-- Every table that the entities map, under its entity's table name. Run inside the target keyspace.
-- Statements end with a semicolon; comments hold none.

-- books

-- messages

-- testevents

-- statistics

-- intervals
CREATE TABLE IF NOT EXISTS intervals (
    book text,
    interval_start_date date,
    crawler_name text,
    crawler_version text,
    crawler_type text,
    interval_start_time time,
    interval_end_time time,
    interval_last_update_date date,
    interval_end_date date,
    interval_last_update_time time,
    recovery_state_json text,
    interval_processed boolean,
    PRIMARY KEY ((book, interval_start_date), crawler_name, crawler_version, crawler_type, interval_start_time)
);
