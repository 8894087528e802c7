/*
 * Refuses every database downgrade by throwing SQLiteDowngradeException naming both versions;
 * subclasses may override onDowngrade to allow one.
 */
package app.database

import androidx.sqlite.db.SupportSQLiteDatabase

import com.heytap.baselib.database.utils.SQLiteDowngradeException

open class DowngradeGuard {

    open fun onDowngrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        throw SQLiteDowngradeException("Can't downgrade database from version $oldVersion to $newVersion")
    }


}
