/*
 * Two Compose screens for the bank section. BankScreen shows static guidance, a card for each
 * topic in the bank guide group, a button that opens the deposit form and two external web links.
 * DepositFormScreen keeps five saveable inputs and rebuilds its preview text on every
 * recomposition. It checks the inputs only when the user taps share, then hands the text to the
 * system share chooser. Both screens talk back to the view model only by setting vm.moreView for
 * navigation and vm.notice for messages.
 */
package com.ralvibex.app.ui

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ralvibex.app.RalvibexViewModel
import com.ralvibex.app.MoreView
import com.ralvibex.app.R
import com.ralvibex.app.engine.DirectDeposit
import com.ralvibex.app.guides.GuideGroup
import com.ralvibex.app.guides.Guides

/**
 * These are the destinations given to the two WebLinkBlock calls below. A failure to open either
 * one reports the same no-browser notice.
 */
private const val FINABIEN_URL = "https://www.gob.mx/finabien"
private const val TELLO_URL = "https://tello.com/buy/esim"

/**
 * Pantalla del banco: guías de la escalera bancaria, acceso al formato de
 * depósito directo, la tarjeta fiscal y los enlaces externos (Tello, FinaBien).
 */
@Composable
fun BankScreen(vm: RalvibexViewModel, onBack: () -> Unit) {
    // The context is read here, during composition, because the onFail lambdas run later in click
    // handlers, where LocalContext cannot be read. That is also why those lambdas use
    // context.getString: stringResource can only be called from a composable.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(vertical = 14.dp)
    ) {
        TextButton(onClick = onBack) {
            Text(stringResource(R.string.action_back))
        }
        ScreenHeader(stringResource(R.string.bank_title), stringResource(R.string.bank_hint))

        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)
        ) {
            Text(
                stringResource(R.string.bank_why),
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.bodyMedium
            )
        }
        Spacer(Modifier.height(8.dp))
        Text(
            stringResource(R.string.bank_unverified),
            color = RiskAmber,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(vertical = 6.dp)
        )

        SectionTitle(stringResource(R.string.bank_ladder))
        // Cards appear in the order Guides.group returns them. A tap only assigns MoreView.Topic
        // with the topic id to vm.moreView, and whatever observes moreView performs the
        // navigation.
        Guides.group(GuideGroup.BANK).forEach { topic ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp)
                    .clickable { vm.moreView = MoreView.Topic(topic.id) }
            ) {
                Text(
                    stringResource(topic.title),
                    modifier = Modifier.padding(16.dp),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }

        // This switches vm.moreView to DepositForm, the form screen defined later in this file.
        BigButton(
            stringResource(R.string.dd_open),
            { vm.moreView = MoreView.DepositForm },
            modifier = Modifier.padding(top = 8.dp)
        )

        Spacer(Modifier.height(12.dp))
        TaxCard()

        Spacer(Modifier.height(12.dp))
        Text(stringResource(R.string.bank_internet), style = MaterialTheme.typography.bodyMedium)
        WebLinkBlock(
            whatNext = stringResource(R.string.bank_tello_next),
            button = stringResource(R.string.bank_open_tello),
            url = TELLO_URL,
            onFail = { vm.notice = context.getString(R.string.bank_no_browser) },
            modifier = Modifier.padding(top = 10.dp)
        )
        WebLinkBlock(
            whatNext = stringResource(R.string.bank_finabien_next),
            button = stringResource(R.string.bank_open_finabien),
            url = FINABIEN_URL,
            onFail = { vm.notice = context.getString(R.string.bank_no_browser) },
            modifier = Modifier.padding(top = 14.dp)
        )

        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }
}

/**
 * TaxCard takes no parameters and holds no state, so it always renders the same four resource
 * strings.
 */
@Composable
private fun TaxCard() {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.tertiaryContainer)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                stringResource(R.string.bank_tax_title),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(Modifier.height(6.dp))
            Text(stringResource(R.string.bank_tax_body), style = MaterialTheme.typography.bodyMedium)
            Text(
                stringResource(R.string.bank_tax_confirm),
                color = RiskAmber,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(vertical = 6.dp)
            )
            Text(stringResource(R.string.bank_tax_informal), style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * Formato de depósito directo: arma el texto con los datos capturados,
 * valida ruta y cuenta, y lo comparte con el selector del sistema.
 */
@Composable
fun DepositFormScreen(vm: RalvibexViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    // rememberSaveable keeps these entries across configuration changes. savings starts false, so
    // checking is the default account type.
    var name by rememberSaveable { mutableStateOf("") }
    var bank by rememberSaveable { mutableStateOf("") }
    var savings by rememberSaveable { mutableStateOf(false) }
    var routing by rememberSaveable { mutableStateOf("") }
    var account by rememberSaveable { mutableStateOf("") }
    val typeText = stringResource(
        if (savings) R.string.dd_type_savings else R.string.dd_type_checking
    )
    // The body is rebuilt on each recomposition, so the preview card and the shared text are
    // always the same string. Any value that comes out empty is replaced by a blank line of
    // underscores. For example, a name of "  " trims to "" and shows the placeholder. Routing and
    // account use DirectDeposit.digitsOnly, and the placeholder appears when that result is empty.
    val body = stringResource(
        R.string.dd_form_text,
        name.trim().ifEmpty { "________" },
        bank.trim().ifEmpty { "________" },
        typeText,
        DirectDeposit.digitsOnly(routing).ifEmpty { "________" },
        DirectDeposit.digitsOnly(account).ifEmpty { "________" }
    )
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(vertical = 14.dp)
    ) {
        TextButton(onClick = onBack) {
            Text(stringResource(R.string.action_back))
        }
        ScreenHeader(stringResource(R.string.dd_title), stringResource(R.string.dd_hint))

        Field(stringResource(R.string.dd_name), name) { name = it }
        Field(stringResource(R.string.dd_bank), bank) { bank = it }
        // The two buttons act as a radio pair: the selected type is drawn filled and the other
        // outlined. When savings is true, this checking button gets outlined = true.
        BigButton(stringResource(R.string.dd_checking), { savings = false }, outlined = savings)
        Spacer(Modifier.height(6.dp))
        BigButton(stringResource(R.string.dd_savings), { savings = true }, outlined = !savings)

        // The raw text is stored unchanged. Validation and the preview both work from that raw
        // value, and only the preview applies digitsOnly.
        Field(stringResource(R.string.dd_routing), routing, numeric = true) { routing = it }
        // The inline error appears only after something has been typed, so an empty field shows no
        // warning. The share button calls the same validator without this blank check.
        if (routing.isNotBlank() && !DirectDeposit.isValidRouting(routing)) {
            Text(
                stringResource(R.string.dd_bad_routing),
                color = RiskRed,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        Field(stringResource(R.string.dd_account), account, numeric = true) { account = it }
        // This follows the same rule as the routing warning: the message is hidden while the field
        // is blank.
        if (account.isNotBlank() && !DirectDeposit.isValidAccount(account)) {
            Text(
                stringResource(R.string.dd_bad_account),
                color = RiskRed,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        Text(
            stringResource(R.string.dd_copy_note),
            modifier = Modifier.padding(vertical = 8.dp),
            style = MaterialTheme.typography.bodyMedium
        )

        SectionTitle(stringResource(R.string.dd_preview))
        Card(modifier = Modifier.fillMaxWidth()) {
            Text(
                body,
                modifier = Modifier.padding(14.dp),
                style = MaterialTheme.typography.bodyMedium
            )
        }

        BigButton(
            stringResource(R.string.dd_share),
            {
                // The checks run in a fixed order, and only the first failure is posted to
                // vm.notice. With a blank name and a bad routing number, the user sees only the
                // name message. The bank name is never checked, so a blank bank is shared with the
                // placeholder.
                when {
                    name.isBlank() ->
                        vm.notice = context.getString(R.string.dd_need_name)
                    !DirectDeposit.isValidRouting(routing) ->
                        vm.notice = context.getString(R.string.dd_bad_routing)
                    !DirectDeposit.isValidAccount(account) ->
                        vm.notice = context.getString(R.string.dd_bad_account)
                    else -> {
                        // The plain-text send intent carries exactly the previewed body as
                        // EXTRA_TEXT. The chooser is created with a null title.
                        val send = Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, body)
                        try {
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the
                            // composition's context is not an Activity.
                            context.startActivity(
                                Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            )
                        } catch (e: Exception) {
                            // Any exception from starting the chooser is turned into the no-share
                            // notice instead of crashing. An example is having no activity that
                            // can handle the intent.
                            vm.notice = context.getString(R.string.dd_no_share)
                        }
                    }
                }
            },
            modifier = Modifier.padding(top = 10.dp)
        )

        Text(
            stringResource(R.string.dd_privacy),
            modifier = Modifier.padding(top = 8.dp),
            style = MaterialTheme.typography.bodyMedium
        )
        Text(
            stringResource(R.string.dd_scam),
            modifier = Modifier.padding(top = 8.dp),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyMedium
        )

        Spacer(Modifier.height(16.dp))
        // Both screens in this file end with the same HonestRuleCard.
        HonestRuleCard()
    }
}
