/*
 * Declares the Room database holding nine entity tables and exposes one DAO per table; create
 * builds it under the file name ralvibex.db. Older files reach schema version 4 through the
 * chained migrations 1→2, 2→3 and 3→4, which Room runs in order. exportSchema is off, so no schema
 * JSON is written at build time.
 */
package com.ralvibex.app.data

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Raising version requires registering a matching Migration in create; with no destructive
 * fallback configured, opening an older database without a migration path throws.
 */
@Database(
    entities = [
        ReportEntity::class, VaultDocEntity::class, RecruiterCheckEntity::class,
        AlertStateEntity::class, TransferEntity::class, ProofEntity::class,
        PayStubEntity::class, ContactEntity::class, WorkHoursEntity::class,
    ],
    version = 4,
    exportSchema = false,
)
abstract class RalvibexDatabase : RoomDatabase() {
    abstract fun reports(): ReportDao
    abstract fun vaultDocs(): VaultDocDao
    abstract fun recruiterChecks(): RecruiterCheckDao
    abstract fun alertStates(): AlertStateDao
    abstract fun transfers(): TransferDao
    abstract fun proofs(): ProofDao
    abstract fun payStubs(): PayStubDao
    abstract fun contacts(): ContactDao
    abstract fun workHours(): WorkHoursDao

    companion object {
        // v1 → v2: tablas de envíos, comprobantes, talones de pago y contactos.
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Each CREATE uses IF NOT EXISTS, so running it on a database that already has the
                // table does nothing. Column types and nullability must match the entities
                // exactly, or Room's post-migration validation fails.
                db.execSQL("CREATE TABLE IF NOT EXISTS `transfers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `amountCents` INTEGER NOT NULL, `dateMs` INTEGER NOT NULL, `recipient` TEXT NOT NULL, `purpose` TEXT NOT NULL, `note` TEXT NOT NULL, `receiptPath` TEXT)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `proofs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dateMs` INTEGER NOT NULL, `description` TEXT NOT NULL, `valueCents` INTEGER NOT NULL, `photoPath` TEXT)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `pay_stubs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `payDateMs` INTEGER NOT NULL, `myHours` REAL NOT NULL, `contractRateCents` INTEGER NOT NULL, `grossCents` INTEGER NOT NULL, `deductionsCents` INTEGER NOT NULL, `netCents` INTEGER NOT NULL, `note` TEXT NOT NULL, `photoPath` TEXT)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `family_contacts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `relation` TEXT NOT NULL, `typedNumber` TEXT NOT NULL, `e164` TEXT NOT NULL)")
            }
        }

        // v2 → v3: horas de trabajo.
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `work_hours` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dayEpoch` INTEGER NOT NULL, `minutes` INTEGER NOT NULL, `note` TEXT NOT NULL)")
            }
        }

        // v3 → v4: bóveda — metadatos de documentos cifrados.
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `vault_docs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `label` TEXT NOT NULL, `encPath` TEXT NOT NULL, `createdMs` INTEGER NOT NULL)")
            }
        }

        /**
         * For example, a version 2 file runs MIGRATION_2_3 and then MIGRATION_3_4. Room opens the
         * file lazily, so the migrations run on first DAO access rather than here.
         */
        fun create(context: Context): RalvibexDatabase =
            Room.databaseBuilder(context, RalvibexDatabase::class.java, "ralvibex.db")
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
                .build()
    }
}
