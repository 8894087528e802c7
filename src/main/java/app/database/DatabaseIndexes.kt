package app.database

class DatabaseIndexes {

    companion object IndexSqlFactory {
        /**
         * Create associated SQL statement for indexes.
         *
         * @param indexName The name for the index to be created
         * @param indexedTableName The table to be indexed
         * @param indexedColumns The column names to be indexed
         *
         * @return The 'create index' SQL statement. Null if indexedTableName is empty string.
         *
         */
        fun createIndexSql(indexName: String,
                           indexedTableName: String,
                           indexedColumns: List<String>?): String? {
            // An empty table name yields null rather than malformed SQL.
            if(indexedTableName.isEmpty()) {
                return null
            }
            return buildString {
                append("CREATE INDEX IF NOT EXISTS $indexName ON $indexedTableName")
                // Null or empty columns leave the statement without a column list.
                if (!indexedColumns.isNullOrEmpty()) {
                    append("(")
                    // Example: ("idx_a", "t", ["x", "y"]) gives "CREATE INDEX IF NOT EXISTS idx_a
                    // ON t(x, y)". Names go in unquoted.
                    indexedColumns.forEachIndexed { index, indexedColumn ->
                        if (index == 0) {
                            append(indexedColumn)
                        } else {
                            append(", $indexedColumn")
                        }
                    }
                    append(")")
                }
            }
        }
    }
}
