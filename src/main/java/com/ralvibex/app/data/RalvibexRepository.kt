package com.ralvibex.app.data

import android.content.Context
import com.ralvibex.app.R
import com.ralvibex.app.engine.Answer
import com.ralvibex.app.engine.RecruiterCheck
import com.ralvibex.app.engine.RecruiterQuestion
import com.ralvibex.app.text.LocaleManager
import com.ralvibex.app.text.txt

/** Single access point to the app's local database and first-run seeding. */
class RalvibexRepository(private val context: Context, private val db: RalvibexDatabase) {

    // ── Exploitation reports ────────────────────────────────────────────────
    suspend fun reports(): List<ReportEntity> = db.reports().all()
    suspend fun report(id: Long): ReportEntity? = db.reports().get(id)
    suspend fun saveReport(r: ReportEntity): Long = db.reports().insert(r)
    suspend fun deleteReport(id: Long) = db.reports().delete(id)

    // ── Recruiter checks ────────────────────────────────────────────────────
    suspend fun checks(): List<RecruiterCheckEntity> = db.recruiterChecks().all()
    suspend fun saveCheck(c: RecruiterCheckEntity): Long = db.recruiterChecks().insert(c)

    // ── Remittance folder ───────────────────────────────────────────────────
    suspend fun transfers(): List<TransferEntity> = db.transfers().all()
    suspend fun addTransfer(t: TransferEntity): Long = db.transfers().insert(t)
    suspend fun deleteTransfer(id: Long) = db.transfers().delete(id)

    // ── Proof vault ─────────────────────────────────────────────────────────
    suspend fun proofs(): List<ProofEntity> = db.proofs().all()
    suspend fun addProof(p: ProofEntity): Long = db.proofs().insert(p)
    suspend fun deleteProof(id: Long) = db.proofs().delete(id)

    // ── Pay-stub pile ───────────────────────────────────────────────────────
    suspend fun stubs(): List<PayStubEntity> = db.payStubs().all()
    suspend fun addStub(s: PayStubEntity): Long = db.payStubs().insert(s)
    suspend fun deleteStub(id: Long) = db.payStubs().delete(id)

    // ── Emergency contacts ──────────────────────────────────────────────────
    suspend fun contacts(): List<ContactEntity> = db.contacts().all()
    suspend fun addContact(c: ContactEntity): Long = db.contacts().insert(c)
    suspend fun deleteContact(id: Long) = db.contacts().delete(id)

    // ── Work-hour logs ──────────────────────────────────────────────────────
    suspend fun workHours(): List<WorkHoursEntity> = db.workHours().all()
    suspend fun addWorkHours(h: WorkHoursEntity): Long = db.workHours().insert(h)
    suspend fun deleteWorkHours(id: Long) = db.workHours().delete(id)

    // ── Document vault ──────────────────────────────────────────────────────
    suspend fun vaultDocs(): List<VaultDocEntity> = db.vaultDocs().all()
    suspend fun addVaultDoc(d: VaultDocEntity): Long = db.vaultDocs().insert(d)
    suspend fun deleteVaultDoc(id: Long) = db.vaultDocs().delete(id)
    suspend fun deleteAllVaultDocs() = db.vaultDocs().deleteAll()

    // ── Alert read/save state ───────────────────────────────────────────────
    suspend fun alertStates(): Map<String, AlertStateEntity> =
        db.alertStates().all().associateBy { it.alertId }

    /**
     * Upsert replaces the whole row for this id, so callers must pass the current value of
     * whichever flag they are not changing.
     */
    suspend fun setAlert(id: String, read: Boolean, saved: Boolean) =
        db.alertStates().upsert(AlertStateEntity(id, read, saved))

    /**
     * First-run seed: a report and a recruiter check that look like real user
     * entries, in the app's locale, so a fresh install shows what the screens
     * are for. Seeded once; afterwards they are ordinary rows.
     */
    suspend fun seedIfFirstRun() {
        // The flag is written only after both inserts. If a run stops after the report insert, the
        // row-count check below stops later runs instead.
        val prefs = context.getSharedPreferences("ralvibex", Context.MODE_PRIVATE)
        if (prefs.getBoolean("seeded_v1", false)) return
        // Installs that already have data are not seeded.
        if (db.reports().count() > 0 || db.recruiterChecks().count() > 0) return
        // Strings are read through LocaleManager.wrapped(context), so the seeded text follows the
        // app's locale rather than a plain context.
        val t = LocaleManager.wrapped(context).txt()
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. The leading Long literal
        // keeps the product a Long.
        val day = 24L * 60 * 60 * 1000
        val now = System.currentTimeMillis()
        // Dated six days back, while the check below is two days back, so the report lists as the
        // older entry. The amount is in whole dollars: the $2,500 fee its messages name.
        db.reports().insert(
            ReportEntity(
                title = t.get(R.string.seed_report_title),
                amountUsd = 2500,
                whatHappened = t.get(R.string.seed_report_what),
                messages = t.get(R.string.seed_report_messages),
                isExample = true,
                createdAt = now - 6 * day,
            ),
        )
        // Score and level come from the real evaluator rather than fixed values, so the seeded row
        // matches the rules in force when seeding runs.
        val result = RecruiterCheck.evaluate(SEED_RECRUITER_NAME, SEED_RECRUITER_ANSWERS)
        db.recruiterChecks().insert(
            RecruiterCheckEntity(
                name = SEED_RECRUITER_NAME,
                answers = RecruiterCheck.encode(SEED_RECRUITER_ANSWERS),
                score = result.score,
                level = result.level.name,
                createdAt = now - 2 * day,
            ),
        )
        // apply() writes asynchronously. The check above reads the flag back on later launches.
        prefs.edit().putBoolean("seeded_v1", true).apply()
    }

    companion object {
        // Fixtures for the seeded recruiter check, scored through the real evaluator.
        const val SEED_RECRUITER_NAME = "Agencia Horizonte del Valle"
        /**
         * These answers are both scored and encoded into answers, so the stored score always
         * matches the stored answers.
         */
        val SEED_RECRUITER_ANSWERS = mapOf(
            RecruiterQuestion.FEE_UPFRONT to Answer.YES,
            RecruiterQuestion.WRITTEN_CONTRACT to Answer.NO,
            RecruiterQuestion.VERIFY_BUSINESS to Answer.NO,
            RecruiterQuestion.PAYMENT_METHOD to Answer.YES,
            RecruiterQuestion.PRESSURE to Answer.YES,
            RecruiterQuestion.HOLDS_DOCUMENTS to Answer.NO,
            RecruiterQuestion.KNOWS_EMPLOYER to Answer.NO,
            RecruiterQuestion.TOO_GOOD to Answer.YES,
        )
    }
}
