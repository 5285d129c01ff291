/*
 * Builds a version 1 SQLite file by hand and opens it through RalvibexDatabase.create, which must
 * upgrade it to version 4. The file holds the reports, recruiter_checks and alert_states tables,
 * each with one row. Those rows must read back unchanged through their DAOs. The six newer DAOs
 * must each insert and read back one row, and the schema version read afterwards must be 4.
 */
package com.ralvibex.app.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MigrationTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a version 1 database migrates to 4 keeping its rows, and the new tables work`() = runBlocking {
        // The test relies on create opening this same ralvibex.db path; mkdirs makes sure the
        // parent directory exists before SQLite writes the file.
        val file = context.getDatabasePath("ralvibex.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE IF NOT EXISTS `reports` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `amountUsd` INTEGER NOT NULL, `whatHappened` TEXT NOT NULL, `messages` TEXT NOT NULL, `isExample` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE IF NOT EXISTS `recruiter_checks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `answers` TEXT NOT NULL, `score` INTEGER NOT NULL, `level` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE IF NOT EXISTS `alert_states` (`alertId` TEXT NOT NULL, `read` INTEGER NOT NULL, `saved` INTEGER NOT NULL, PRIMARY KEY(`alertId`))")
            db.execSQL("INSERT INTO reports VALUES (7, 'Oferta de trabajo', 300, 'Pidieron depósito', 'msg', 0, 1700000000000)")
            db.execSQL("INSERT INTO recruiter_checks VALUES (3, 'Agencia X', '[1,0]', 40, 'HIGH', 1700000000000)")
            db.execSQL("INSERT INTO alert_states VALUES ('job', 1, 0)")
            // Setting user_version to 1 is what marks the file as old, so the next open has to run
            // the upgrade steps.
            db.version = 1
        }

        // Opened only after the raw connection is closed by use, so the upgrade sees the finished
        // version 1 file.
        val db = RalvibexDatabase.create(context)
        try {
            // The explicit id 7 must survive, and isExample stored as the integer 0 must come back
            // as false.
            assertEquals(ReportEntity(7, "Oferta de trabajo", 300, "Pidieron depósito", "msg", false, 1700000000000), db.reports().get(7))
            assertEquals(listOf(RecruiterCheckEntity(3, "Agencia X", "[1,0]", 40, "HIGH", 1700000000000)), db.recruiterChecks().all())
            // The SQLite integers 1 and 0 must map back to read true and saved false.
            assertEquals(listOf(AlertStateEntity("job", read = true, saved = false)), db.alertStates().all())

            // One insert per newer table; a table or column missing after the upgrade would make
            // the insert or the read-back below fail.
            db.transfers().insert(TransferEntity(amountCents = 5000, dateMs = 1, recipient = "Mamá", receiptPath = null))
            db.proofs().insert(ProofEntity(dateMs = 1, description = "Foto del contrato", photoPath = "/p.jpg"))
            db.payStubs().insert(PayStubEntity(payDateMs = 1, myHours = 40.5, contractRateCents = 1500, grossCents = 60750, deductionsCents = 5000, netCents = 55750))
            db.contacts().insert(ContactEntity(name = "Ana", typedNumber = "55 1234 5678", e164 = "+525512345678"))
            db.workHours().insert(WorkHoursEntity(dayEpoch = 19700, minutes = 480))
            db.vaultDocs().insert(VaultDocEntity(type = "passport", encPath = "/v.bin", createdMs = 2))
            assertEquals("Mamá", db.transfers().all().single().recipient)
            assertEquals("/p.jpg", db.proofs().all().single().photoPath)
            // A fractional hour value must round-trip, so myHours has to be stored as a real, not
            // an integer.
            assertEquals(40.5, db.payStubs().all().single().myHours, 0.0)
            assertEquals("+525512345678", db.contacts().all().single().e164)
            assertEquals(480, db.workHours().all().single().minutes)
            assertEquals("/v.bin", db.vaultDocs().all().single().encPath)
            // Read through the open helper, so this is the version actually recorded in the file
            // after opening.
            assertEquals(4, db.openHelper.readableDatabase.version)
        } finally {
            // Closed in finally so a failed assertion still releases the database file.
            db.close()
        }
    }
}
