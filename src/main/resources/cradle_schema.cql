-- Every table that the entities map, under its entity's table name. Run inside the target keyspace.
-- Statements end with a semicolon; comments hold none.

-- books

-- messages

-- testevents

-- statistics

-- intervals
