/*
 * Lists the column names for one index, used inside DbTable's indices array.
 */
package db.schema

@Target
@Retention(AnnotationRetention.BINARY)
annotation class Index(val value: Array<String>)
