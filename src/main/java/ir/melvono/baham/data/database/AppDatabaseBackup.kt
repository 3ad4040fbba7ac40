package ir.melvono.baham.data.database

import app.database.DbBackupHelper
import java.io.File

/** Puts the backup copy (cache4.bk beside cache4.db) back in place of a damaged database. */
object AppDatabaseBackup {

    /**
     * Replaces [dbFile] with its `.bk` copy when that copy is sound and carries a schema version
     * (not newer than [version] when one is given); the WAL and shared-memory files are removed.
     * Returns false, leaving the files as they are, when there is no usable copy.
     */
    fun restore(dbFile: File?, walFile: File?, shmFile: File?, version: Int): Boolean {
        if (dbFile == null) return false
        val backup = File(dbFile.path.removeSuffix(".db") + ".bk")
        if (!backup.exists() || DbBackupHelper.checkIntegrity(backup) != null) return false
        val backupVersion = DbBackupHelper.getUserVersion(backup)
        if (backupVersion <= 0 || (version > 0 && backupVersion > version)) return false
        walFile?.delete()
        shmFile?.delete()
        DbBackupHelper.deleteSidecarFiles(backup)
        return try {
            backup.copyTo(dbFile, overwrite = true)
            true
        } catch (e: Exception) {
            false
        }
    }
}
