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
CREATE TABLE IF NOT EXISTS sessions (
    book text,
    session_alias text,
    PRIMARY KEY (book, session_alias)
);

CREATE TABLE IF NOT EXISTS page_sessions (
    book text,
    page text,
    session_alias text,
    direction text,
    PRIMARY KEY ((book, page), session_alias, direction)
);

CREATE TABLE IF NOT EXISTS groups (
    book text,
    alias_group text,
    PRIMARY KEY (book, alias_group)
);

CREATE TABLE IF NOT EXISTS page_groups (
    book text,
    page text,
    alias_group text,
    PRIMARY KEY ((book, page), alias_group)
);

CREATE TABLE IF NOT EXISTS messages (
    book text,
    page text,
    session_alias text,
    direction text,
    first_message_date date,
    first_message_time time,
    sequence bigint,
    last_message_date date,
    last_message_time time,
    message_count int,
    last_sequence bigint,
    rec_date timestamp,
    compressed boolean,
    labels set<text>,
    z_content blob,
    z_content_size int,
    z_content_uncompressed_size int,
    PRIMARY KEY ((book, page, session_alias, direction), first_message_date, first_message_time, sequence)
);

CREATE TABLE IF NOT EXISTS grouped_messages (
    book text,
    page text,
    alias_group text,
    first_message_date date,
    first_message_time time,
    last_message_date date,
    last_message_time time,
    message_count int,
    rec_date timestamp,
    compressed boolean,
    labels set<text>,
    z_content blob,
    z_content_size int,
    z_content_uncompressed_size int,
    PRIMARY KEY ((book, page, alias_group), first_message_date, first_message_time)
);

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
CREATE TABLE IF NOT EXISTS message_statistics (
    book text, page text, session_alias text, direction text, frame_type tinyint, frame_start timestamp,
    entity_count counter, entity_size counter,
    PRIMARY KEY ((book, page, session_alias, direction, frame_type), frame_start));

CREATE TABLE IF NOT EXISTS entity_statistics (
    book text, page text, entity_type tinyint, frame_type tinyint, frame_start timestamp,
    entity_count counter, entity_size counter,
    PRIMARY KEY ((book, page, entity_type, frame_type), frame_start));

CREATE TABLE IF NOT EXISTS session_statistics (
    book text, page text, record_type tinyint, frame_type tinyint, frame_start timestamp, session text,
    PRIMARY KEY ((book, page, record_type, frame_type), frame_start, session));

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
