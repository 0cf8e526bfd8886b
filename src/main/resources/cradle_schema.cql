-- Every table that the entities map, under its entity's table name. Run inside the target keyspace.
-- Statements end with a semicolon; comments hold none.

-- books

-- messages

-- testevents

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
