/*
 * Holds the Compose-observable state for a scam message check, alert list, recruiter
 * questionnaire, saved reports, a personal ledger (transfers, proofs, payslips, contacts, worked
 * hours), a home address and a PIN-gated document vault, and routes every change through the
 * repository or small stores. Most mutators validate input synchronously on the caller's thread.
 * On bad input they set a localized `notice` and return false. Otherwise they launch a
 * `viewModelScope` coroutine that writes and then reloads the affected lists wholesale. Verdicts
 * (`assessment`, `recResult`) are cleared whenever their inputs change, tick counters bump so the
 * UI can react to repeated runs, and the vault's unlocked state is only an in-memory expiry time.
 */
package com.ralvibex.app

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.ralvibex.app.alerts.AlertSource
import com.ralvibex.app.alerts.BundledAlertSource
import com.ralvibex.app.data.ContactEntity
import com.ralvibex.app.data.RalvibexDatabase
import com.ralvibex.app.data.RalvibexRepository
import com.ralvibex.app.data.HomeAddress
import com.ralvibex.app.data.HomeAddressRules
import com.ralvibex.app.data.HomeAddressStores
import com.ralvibex.app.data.PayStubEntity
import com.ralvibex.app.data.PhotoStore
import com.ralvibex.app.data.ProofEntity
import com.ralvibex.app.data.RecruiterCheckEntity
import com.ralvibex.app.data.ReportEntity
import com.ralvibex.app.data.TransferEntity
import com.ralvibex.app.data.VaultDocEntity
import com.ralvibex.app.data.WorkHoursEntity
import com.ralvibex.app.engine.Answer
import com.ralvibex.app.engine.HoursLog
import com.ralvibex.app.engine.Num
import com.ralvibex.app.engine.PhoneMx
import com.ralvibex.app.engine.RecruiterCheck
import com.ralvibex.app.engine.RecruiterLevel
import com.ralvibex.app.engine.RecruiterQuestion
import com.ralvibex.app.engine.RecruiterResult
import com.ralvibex.app.engine.ScamAssessment
import com.ralvibex.app.engine.ScamEngine
import com.ralvibex.app.text.LocaleManager
import com.ralvibex.app.text.txt
import com.ralvibex.app.vault.PinPolicy
import com.ralvibex.app.vault.VaultStore
import java.io.File
import java.text.DateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Owns the UI state of all screens and the calls into the local stores. */
class RalvibexViewModel(
    private val context: Context,
    private val alertSource: AlertSource = BundledAlertSource,
) : ViewModel() {
    /** Switches the app language; set by the UI. */
    var languageSetter: (String) -> Unit = { }

    /**
     * The repository gets its own database from `RalvibexDatabase.create`; the factory below
     * passes the application context, so this instance and its stores are not tied to an activity.
     */
    private val repo = RalvibexRepository(context, RalvibexDatabase.create(context))

    var screen by mutableStateOf(Screen.CHECK)
    /**
     * Last user-facing message, overwritten by each validation failure and by each finished write;
     * null means there is nothing to show.
     */
    var notice by mutableStateOf<String?>(null)

    // Scam check
    var phone by mutableStateOf("")
    var message by mutableStateOf("")
    /**
     * Null means no verdict; `editMessage`, `editPhone` and `clearCheck` reset it, and only
     * `runCheck` sets it.
     */
    var assessment by mutableStateOf<ScamAssessment?>(null)
        private set
    /**
     * Increments on every `runCheck`, so the UI can react even when a repeated check yields an
     * equal verdict.
     */
    var checkTick by mutableStateOf(0)
        private set

    // Alerts
    var alerts by mutableStateOf(alertSource.alerts().map { AlertItem(it, false, false) })
        private set
    var savedOnly by mutableStateOf(false)

    // Recruiter check
    var recName by mutableStateOf("")
    /**
     * Unanswered questions are simply absent; evaluation and encoding receive a `toMap()`
     * snapshot, not this live map.
     */
    val recAnswers = mutableStateMapOf<RecruiterQuestion, Answer>()
    var recResult by mutableStateOf<RecruiterResult?>(null)
        private set
    /**
     * `runRecruiter` treats the first entry as the most recently saved check when deciding whether
     * to save again.
     */
    val recHistory = mutableStateListOf<RecruiterCheckEntity>()
    var recTick by mutableStateOf(0)
        private set
    /**
     * Holds the trimmed name plus `|` plus the encoded answers from the last run, so an unchanged
     * state is not saved twice even before the history reload finishes.
     */
    private var lastRecKey: String? = null

    // Help
    var helpView by mutableStateOf<HelpView>(HelpView.Home)
    var reports by mutableStateOf<List<ReportEntity>>(emptyList())
        private set

    // Más (personal record): money in/out, proofs of work, locally stored
    var moreView by mutableStateOf<MoreView>(MoreView.Home)
    /** Pre-fills the bug report. */
    var bugPrefill by mutableStateOf("")
    var transfers by mutableStateOf<List<TransferEntity>>(emptyList())
        private set
    var proofs by mutableStateOf<List<ProofEntity>>(emptyList())
        private set

    // Payslips + safety contacts
    var stubs by mutableStateOf<List<PayStubEntity>>(emptyList())
        private set
    var contacts by mutableStateOf<List<ContactEntity>>(emptyList())
        private set
    var workHours by mutableStateOf<List<WorkHoursEntity>>(emptyList())
        private set
    /**
     * Zero means none is chosen; the value is read once from the `ralvibex` preferences at
     * construction and written back by `setEmergencyContact`.
     */
    var emergencyContactId by mutableStateOf(
        context.getSharedPreferences("ralvibex", Context.MODE_PRIVATE)
            .getLong("emergency_contact_id", 0L),
    )
        private set
    var showPolice by mutableStateOf(false)
    var showContact by mutableStateOf(false)

    // Driver mode (home address)
    private val homeStore by lazy { HomeAddressStores.create(context) }
    /**
     * A single-lane IO dispatcher: load, save and delete of the home address run one at a time in
     * launch order, so a delete launched after a save cannot interleave with it.
     */
    private val homeIo = Dispatchers.IO.limitedParallelism(1)
    var home by mutableStateOf<HomeAddress?>(null)
        private set
    /**
     * Blocks `loadHome` from running again; save and delete also set it, so a later `loadHome`
     * cannot overwrite newer in-memory state with a stored value.
     */
    var homeLoaded by mutableStateOf(false)
        private set
    var showDriver by mutableStateOf(false)

    /**
     * Used to delete the attached image file whenever a transfer, proof or payslip row is deleted.
     */
    val photos = PhotoStore(context)

    // Encrypted documents vault (Más → Documentos)
    private val vaultStore = VaultStore(context)
    var vaultDocs by mutableStateOf<List<VaultDocEntity>>(emptyList())
        private set
    /** In-memory only: dies with the process, never persisted. */
    private var vaultUnlockedUntil by mutableStateOf(0L)
    /**
     * Bumped on each vault change, because `vaultHasPin`, `vaultWarningAcknowledged` and the
     * expiry check read plain values that Compose cannot observe.
     */
    var vaultTick by mutableStateOf(0)

    /** Optional hourly rate in cents; 0 means not set. */
    var hourlyRateCents by mutableStateOf(
        context.getSharedPreferences("ralvibex", Context.MODE_PRIVATE)
            .getLong("hourly_rate_cents", 0L),
    )
        private set

    /**
     * Recomputed on each read with a strict comparison: an unlock at time t reads true until t +
     * 119999 ms and false from t + 120000 ms.
     */
    val vaultUnlocked: Boolean get() = System.currentTimeMillis() < vaultUnlockedUntil

    val vaultHasPin: Boolean get() = vaultStore.hasPin()
    val vaultWarningAcknowledged: Boolean get() = vaultStore.warningAcknowledged()

    /** Load the home address once (off the main thread). */
    fun loadHome() {
        // Two calls made before the first load finishes both launch a load; `homeIo` runs them one
        // after the other.
        if (homeLoaded) return
        viewModelScope.launch(homeIo) {
            home = homeStore.load()
            homeLoaded = true
        }
    }

    /**
     * Returns true as soon as `HomeAddressRules.clean` accepts the input, before the write runs; a
     * failed store write is reported only through `notice`.
     */
    fun saveHome(label: String, address: String): Boolean {
        val h = HomeAddressRules.clean(label, address)
        if (h == null) {
            notice = str(R.string.home_invalid)
            return false
        }
        viewModelScope.launch(homeIo) {
            if (homeStore.save(h)) {
                home = h
                homeLoaded = true
                notice = str(R.string.home_saved)
            } else notice = str(R.string.home_save_failed)
        }
        return true
    }

    /**
     * Setting `homeLoaded` prevents a later `loadHome` from bringing the address back. The second
     * `home = null` inside the coroutine also undoes any load that was queued earlier on `homeIo`
     * and finished after this point.
     */
    fun deleteHome() {
        // Clear the in-memory state immediately, then delete the stored address.
        home = null
        showDriver = false
        homeLoaded = true
        viewModelScope.launch(homeIo) {
            homeStore.delete()
            home = null
            notice = str(R.string.home_deleted)
        }
    }

    /**
     * Seeding runs before the reloads, so the first lists shown already include any seeded rows;
     * the four reloads run in sequence.
     */
    init {
        viewModelScope.launch {
            repo.seedIfFirstRun()
            reloadAlerts(); reloadReports(); reloadHistory(); reloadMore()
        }
    }

    /**
     * Rebuilt on every access, so each notice and report title uses the language in effect at that
     * moment.
     */
    private val localized get() = LocaleManager.wrapped(context)
    private fun str(id: Int) = localized.getString(id)

    // --- Scam check ---
    fun runCheck() {
        // A blank message leaves any earlier verdict in place; only `message` reaches
        // `ScamEngine.assess`, and `phone` does not.
        if (message.isBlank()) {
            notice = str(R.string.notice_enter_message); return
        }
        assessment = ScamEngine.assess(message)
        checkTick++
    }

    /** Edits the message; a changed message invalidates any prior verdict. */
    fun editMessage(text: String) {
        // Equal text, such as the same value sent again by the UI, keeps the current verdict.
        if (text != message) assessment = null
        message = text
    }

    fun editPhone(text: String) {
        if (text != phone) assessment = null
        phone = text
    }

    /**
     * Clears the phone, loads the localized sample text and runs the check at once, so a verdict
     * appears without a separate tap.
     */
    fun loadExample() {
        phone = ""
        message = str(R.string.example_message)
        runCheck()
    }

    fun clearCheck() {
        phone = ""; message = ""; assessment = null
    }

    /**
     * Stores only the message text under a title that carries today's date in the app locale's
     * MEDIUM format; the phone number and the verdict are not saved.
     */
    fun saveCheckAsReport() {
        if (assessment == null || message.isBlank()) return
        viewModelScope.launch {
            val date = DateFormat.getDateInstance(DateFormat.MEDIUM, localized.txt().locale).format(Date())
            repo.saveReport(
                ReportEntity(
                    title = localized.getString(R.string.report_default_title, date),
                    messages = message,
                ),
            )
            reloadReports()
            notice = str(R.string.notice_saved_report)
        }
    }

    // --- Alerts ---
    fun markRead(item: AlertItem) {
        // Already-read alerts cause no write; the saved flag is passed through unchanged.
        if (item.read) return
        viewModelScope.launch {
            repo.setAlert(item.def.id, read = true, saved = item.saved)
            reloadAlerts()
        }
    }

    fun toggleSaved(item: AlertItem) {
        viewModelScope.launch {
            // Toggling saved also marks the alert read, whichever way the flag flips.
            repo.setAlert(item.def.id, read = true, saved = !item.saved)
            reloadAlerts()
        }
    }

    // --- Recruiter check ---
    fun setAnswer(q: RecruiterQuestion, a: Answer) {
        // Choosing the same answer again keeps the result; any real change clears it until
        // `runRecruiter` runs.
        if (recAnswers[q] != a) recResult = null
        recAnswers[q] = a
    }

    fun editRecName(text: String) {
        if (text != recName) recResult = null
        recName = text
    }

    /**
     * A save needs both a key different from `lastRecKey` and a newest history entry that differs
     * in trimmed name or encoded answers. Running twice in a row computes the same key, so the
     * second run only re-evaluates. Opening the newest saved check and running it matches that
     * entry, so nothing is saved but `lastRecKey` is updated.
     */
    fun runRecruiter() {
        val result = RecruiterCheck.evaluate(recName, recAnswers.toMap())
        recResult = result
        recTick++
        // Persist only a NEW state that has actually been evaluated (no phantom saves).
        val encoded = RecruiterCheck.encode(recAnswers.toMap())
        val key = recName.trim() + "|" + encoded
        val last = recHistory.firstOrNull()
        if (key != lastRecKey && (last == null ||
                last.name != recName.trim() ||
                last.answers != encoded)
        ) {
            lastRecKey = key
            viewModelScope.launch {
                repo.saveCheck(
                    RecruiterCheckEntity(
                        name = recName.trim(),
                        answers = encoded,
                        score = result.score,
                        level = result.level.name,
                    ),
                )
                reloadHistory()
            }
        } else lastRecKey = key
    }

    /**
     * Replaces the whole questionnaire with the repository's seed name and answers, then runs it,
     * which saves a row only under the rules of `runRecruiter`.
     */
    fun loadRecruiterExample() {
        recName = RalvibexRepository.SEED_RECRUITER_NAME
        recAnswers.clear()
        recAnswers.putAll(RalvibexRepository.SEED_RECRUITER_ANSWERS)
        runRecruiter()
    }

    /**
     * Restores and re-evaluates a saved check without bumping `recTick` and without saving.
     */
    fun openCheck(c: RecruiterCheckEntity) {
        recName = c.name
        recAnswers.clear()
        recAnswers.putAll(RecruiterCheck.decode(c.answers))
        recResult = RecruiterCheck.evaluate(recName, recAnswers.toMap())
    }

    fun clearRecruiter() {
        recName = ""
        recAnswers.clear()
        recResult = null
    }

    /**
     * Level names stored in a row that no longer match any enum value fall back to `WARNING`.
     */
    fun levelOf(c: RecruiterCheckEntity): RecruiterLevel =
        RecruiterLevel.values().firstOrNull { it.name == c.level } ?: RecruiterLevel.WARNING

    // --- Reports ---
    fun deleteReport(id: Long) {
        viewModelScope.launch {
            repo.deleteReport(id)
            reloadReports()
            helpView = HelpView.Home
            notice = str(R.string.notice_deleted_report)
        }
    }

    // --- Más (personal record) ---
    // Add methods return true on success.
    fun addTransfer(
        amount: String, date: String, recipient: String,
        purpose: String, note: String, receiptPath: String?,
    ): Boolean {
        // Accepted amounts lie in (0, 1,000,000]: "0" and "1000001" are rejected, "1000000" is
        // accepted.
        val a = Num.parse(amount)
        if (a == null || a <= 0 || a > 1_000_000) {
            notice = str(R.string.led_bad_amount); return false
        }
        // A blank date means now; otherwise the text must parse as an ISO date, as described at
        // `parseDate`.
        val d = parseDate(date) ?: run { notice = str(R.string.led_bad_date); return false }
        if (recipient.isBlank()) {
            notice = str(R.string.led_bad_recipient); return false
        }
        // A true return means the input was accepted and a write was started, not that the row is
        // already stored.
        viewModelScope.launch {
            repo.addTransfer(
                TransferEntity(0L, cents(a), d, recipient.trim(), purpose.trim(), note.trim(), receiptPath),
            )
            reloadMore()
            notice = str(R.string.led_saved)
        }
        return true
    }

    fun addProof(description: String, value: String, date: String, photoPath: String?): Boolean {
        if (description.isBlank()) {
            notice = str(R.string.led_bad_proof); return false
        }
        // A proof may have no value; blank is stored as 0 cents. It may not be negative, and the
        // cap is the same 1,000,000.
        val a = if (value.isBlank()) 0.0 else Num.parse(value) // blank → 0
        if (a == null || a < 0 || a > 1_000_000) {
            notice = str(R.string.led_bad_amount); return false
        }
        val d = parseDate(date) ?: run { notice = str(R.string.led_bad_date); return false }
        viewModelScope.launch {
            repo.addProof(ProofEntity(0L, d, description.trim(), cents(a), photoPath))
            reloadMore()
            notice = str(R.string.led_saved)
        }
        return true
    }

    fun deleteTransfer(t: TransferEntity) {
        viewModelScope.launch { repo.deleteTransfer(t.id); photos.delete(t.receiptPath); reloadMore() }
    }

    fun deleteProof(p: ProofEntity) {
        viewModelScope.launch { repo.deleteProof(p.id); photos.delete(p.photoPath); reloadMore() }
    }

    // --- Payslips ---
    fun addStub(
        date: String, hours: String, rate: String, gross: String,
        deductions: String, net: String, photoPath: String?,
    ): Boolean {
        // Every field must parse, and a blank deductions field counts as 0; no range checks are
        // applied. Hours are stored as parsed, while rate, gross, deductions and net are converted
        // to cents.
        val h = Num.parse(hours); val r = Num.parse(rate); val g = Num.parse(gross)
        val dd = if (deductions.isBlank()) 0.0 else Num.parse(deductions); val n = Num.parse(net)
        if (h == null || r == null || g == null || dd == null || n == null) {
            notice = str(R.string.stub_bad); return false
        }
        val d = parseDate(date) ?: run { notice = str(R.string.led_bad_date); return false }
        viewModelScope.launch {
            repo.addStub(PayStubEntity(0L, d, h, cents(r), cents(g), cents(dd), cents(n), photoPath = photoPath))
            reloadMore(); notice = str(R.string.led_saved)
        }
        return true
    }

    fun deleteStub(s: PayStubEntity) {
        viewModelScope.launch { repo.deleteStub(s.id); photos.delete(s.photoPath); reloadMore() }
    }

    // --- Contacts / worked hours ---
    fun addContact(name: String, relation: String, number: String): Boolean {
        if (name.isBlank()) {
            notice = str(R.string.con_bad_name); return false
        }
        // The contact row keeps both the trimmed number as typed and its `PhoneMx.e164` form; null
        // from `e164` rejects the contact.
        val e164 = PhoneMx.e164(number) ?: run {
            notice = str(R.string.con_bad_number); return false
        }
        viewModelScope.launch {
            repo.addContact(ContactEntity(0L, name.trim(), relation.trim(), number.trim(), e164))
            reloadMore(); notice = str(R.string.led_saved)
        }
        return true
    }

    /** Optional hourly rate; values outside (0, 1000] are rejected. */
    fun setHourlyRate(text: String): Boolean {
        // If `Num.parse` yields 12.5, this stores 1250 cents in memory and in preferences; 0 and
        // values above 1000 are rejected.
        val r = Num.parse(text)
        if (r == null || r <= 0 || r > 1000) {
            notice = str(R.string.hrs_rate_bad); return false
        }
        hourlyRateCents = cents(r)
        context.getSharedPreferences("ralvibex", Context.MODE_PRIVATE)
            .edit().putLong("hourly_rate_cents", hourlyRateCents).apply()
        notice = str(R.string.hrs_rate_saved)
        return true
    }

    /** A blank day means today (local). */
    fun addHours(hours: String, day: String, note: String): Boolean {
        // `HoursLog.parseHours` yields minutes or null. The day is stored as a `LocalDate` epoch
        // day, using the system zone's today when blank, and any parse exception counts as a bad
        // date.
        val minutes = HoursLog.parseHours(hours)
        if (minutes == null) {
            notice = str(R.string.hrs_bad_hours); return false
        }
        val epoch = try {
            (if (day.isBlank()) LocalDate.now() else LocalDate.parse(day.trim())).toEpochDay()
        } catch (e: Exception) {
            notice = str(R.string.led_bad_date); return false
        }
        viewModelScope.launch {
            repo.addWorkHours(WorkHoursEntity(0L, epoch, minutes, note.trim()))
            reloadMore(); notice = str(R.string.led_saved)
        }
        return true
    }

    fun deleteHours(h: WorkHoursEntity) {
        viewModelScope.launch { repo.deleteWorkHours(h.id); reloadMore() }
    }

    /**
     * Written to preferences at once with `apply()`; deleting the contact later does not change
     * this id.
     */
    fun setEmergencyContact(c: ContactEntity) {
        emergencyContactId = c.id
        context.getSharedPreferences("ralvibex", Context.MODE_PRIVATE)
            .edit().putLong("emergency_contact_id", c.id).apply()
    }

    fun deleteContact(c: ContactEntity) {
        viewModelScope.launch { repo.deleteContact(c.id); reloadMore() }
    }

    // --- Encrypted documents vault ---
    fun acknowledgeVaultWarning() {
        vaultStore.acknowledgeWarning()
        vaultTick++
    }

    /**
     * Checks run in order: PIN format, then the repeat, then the store's `setPin`. A false from
     * `setPin` shows the same "too short" notice. Success also unlocks the vault for `UNLOCK_MS`.
     */
    fun createVaultPin(pin: String, repeat: String): Boolean {
        if (!PinPolicy.isValidFormat(pin)) {
            notice = str(R.string.docs_pin_short); return false
        }
        if (pin != repeat) {
            notice = str(R.string.docs_pin_mismatch); return false
        }
        if (!vaultStore.setPin(pin)) {
            notice = str(R.string.docs_pin_short); return false
        }
        vaultUnlockedUntil = System.currentTimeMillis() + UNLOCK_MS
        vaultTick++
        return true
    }

    /**
     * `Ok` restarts the two-minute window from now; `Wrong` shows the failure count and `Locked`
     * the seconds left, both taken from the store's result.
     */
    fun unlockVault(pin: String): Boolean {
        val c = vaultStore.check(pin)
        return when (c) {
            VaultStore.Check.Ok -> {
                vaultUnlockedUntil = System.currentTimeMillis() + UNLOCK_MS
                vaultTick++; true
            }
            is VaultStore.Check.Wrong -> {
                notice = localized.getString(R.string.docs_pin_wrong, c.failures); false
            }
            is VaultStore.Check.Locked -> {
                notice = localized.getString(R.string.docs_pin_locked, c.seconds); false
            }
        }
    }

    fun lockVault() {
        vaultUnlockedUntil = 0L
        vaultTick++
    }

    /**
     * Returns false without a notice while locked. Encryption runs synchronously on the caller's
     * thread before the coroutine, and only the encrypted path is stored in the row.
     */
    fun addVaultDoc(type: String, label: String, plainPhotoPath: String?): Boolean {
        if (!vaultUnlocked) return false
        val plain = plainPhotoPath ?: run { notice = str(R.string.docs_need_photo); return false }
        val enc = vaultStore.saveEncrypted(File(plain)) ?: run {
            notice = str(R.string.docs_error); return false
        }
        viewModelScope.launch {
            repo.addVaultDoc(VaultDocEntity(0L, type, label.trim(), enc))
            reloadMore(); notice = str(R.string.docs_saved)
        }
        return true
    }

    /** Stored bytes can only be read while the vault is unlocked. */
    fun readVaultDoc(d: VaultDocEntity): ByteArray? =
        if (vaultUnlocked) vaultStore.readDecrypted(d.encPath) else null

    /**
     * Removes the row and then the encrypted file; this does not require the vault to be unlocked.
     */
    fun deleteVaultDoc(d: VaultDocEntity) {
        viewModelScope.launch {
            repo.deleteVaultDoc(d.id); vaultStore.deleteFile(d.encPath); reloadMore()
        }
    }

    /** Deletes all vault documents and wipes the vault store. */
    fun resetVault() {
        // Relocks after the wipe and bumps `vaultTick`, so any unlocked window ends with the
        // reset.
        viewModelScope.launch {
            repo.deleteAllVaultDocs()
            vaultStore.wipe()
            vaultUnlockedUntil = 0L
            vaultTick++
            reloadMore()
        }
    }

    /**
     * `Math.round` absorbs floating-point error: 19.99 × 100 lands just below 1999 and rounds to
     * 1999.
     */
    private fun cents(v: Double) = Math.round(v * 100)

    /**
     * Blank gives the current time. Otherwise an ISO `yyyy-MM-dd` date becomes the epoch millis of
     * 12:00 local time that day, and any parse failure gives null.
     */
    private fun parseDate(raw: String): Long? = if (raw.isBlank()) System.currentTimeMillis()
    else try {
        LocalDate.parse(raw.trim()).atStartOfDay(ZoneId.systemDefault())
            .plusHours(12).toInstant().toEpochMilli()
    } catch (_: Exception) { null }

    // --- helpers ---
    private suspend fun reloadAlerts() {
        // Flags are matched by alert id; a bundled alert with no stored state reads as unread and
        // unsaved, and stored states for ids absent from the source are ignored.
        val states = repo.alertStates()
        alerts = alertSource.alerts().map { d ->
            AlertItem(d, states[d.id]?.read ?: false, states[d.id]?.saved ?: false)
        }
    }

    private suspend fun reloadReports() { reports = repo.reports() }
    /**
     * Every ledger, contact, hours or vault change reloads all six lists, one query after another.
     */
    private suspend fun reloadMore() {
        transfers = repo.transfers(); proofs = repo.proofs(); stubs = repo.stubs()
        contacts = repo.contacts(); workHours = repo.workHours()
        vaultDocs = repo.vaultDocs()
    }
    /**
     * Replaces the history with the repository's order; the list is empty while `repo.checks()`
     * runs.
     */
    private suspend fun reloadHistory() {
        recHistory.clear(); recHistory.addAll(repo.checks())
    }

    companion object {
        /**
         * Ignores `modelClass` and always builds this view model from the application context.
         */
        fun factory(context: Context): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    RalvibexViewModel(context.applicationContext) as T
            }

        /** How long a PIN unlock lasts before auto-locking. */
        const val UNLOCK_MS = 2 * 60 * 1000L
    }
}
