package db.schema

/**
 * Retained at runtime so table metadata can be read through reflection.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class DbTable(

    /**
     * the version that added this table, starting with 1
     *
     */
    val addedVersion: Int = 1,

    /**
     * the indices of this table
     *
     */
    val indices: Array<Index> = [],

    /**
     * the table name
     *
     */
    val tableName: String = ""
)
