package db.meta

import db.column.ColumnInfo

/**
 * Supplies table, column and index metadata for classes; getIndexNames is looked up per schema
 * version.
 */
interface ClassMetadataProvider {

    /**
     *
     * @return all class names
     */
    fun getAllClassNames(): Array<String>

    /**
     *
     * @return all table names
     */
    fun getAllTableNames(): Array<String>

    /**
     * get table name by class
     * @return the name of the table
     */
    fun getTableName(clazz: Class<*>): String

    /**
     *
     * @param classes the candidate classes
     */
    fun prepareClasses(classes: Array<Class<*>>)

    /**
     *
     * @return the index names for the given version
     */
    fun getIndexNames(version: Int): Array<String>

    /**
     *
     * @return the column infos of the class
     */
    fun getColumnInfos(clazz: Class<*>): Map<String, ColumnInfo>
}
