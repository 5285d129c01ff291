/*
 * Renders the More section as a router over vm.moreView: MoreScreen picks the home chooser, one of
 * many sub-screens, a guide group's topic list, or a single guide. Navigation happens only by
 * assigning vm.moreView (or vm.screen for the Help jump), so every back callback names its parent
 * view explicitly. The chain runs from MoreHome tiles to TopicList, which sets MoreView.Topic(id),
 * and MoreScreen resolves that id back to a guide. moduleTitle and moduleHint give the home tiles,
 * the list header and the guide subtitle the same string resources.
 */
package com.ralvibex.app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ralvibex.app.RalvibexViewModel
import com.ralvibex.app.HelpView
import com.ralvibex.app.MoreView
import com.ralvibex.app.R
import com.ralvibex.app.Screen
import com.ralvibex.app.guides.GuideGroup
import com.ralvibex.app.guides.Guides

/** List-first navigation: group tiles → topic list → topic view. While a
 *  sub-view is shown, system Back returns to the More home. The shown view is
 *  [vm.moreView]; MoreView.Home renders the MoreHome chooser. */
@Composable
fun MoreScreen(vm: RalvibexViewModel) {
    // Back is handled here only off the home view; at Home it falls through to outer handlers.
    // System Back always lands on Home, even where the on-screen back below targets Settings, Bank
    // or a topic list.
    BackHandler(enabled = vm.moreView != MoreView.Home) { vm.moreView = MoreView.Home }
    // Binding v lets the Topics and Topic branches read their payloads through smart casts; the
    // other branches match object values.
    when (val v = vm.moreView) {
        MoreView.Home -> MoreHome(vm)
        MoreView.Documents -> DocumentsScreen(vm, onBack = { vm.moreView = MoreView.Home })
        MoreView.Settings -> SettingsScreen(vm, onBack = { vm.moreView = MoreView.Home })
        // Suggest returns to Settings rather than Home.
        MoreView.Suggest -> SuggestScreen(vm, onBack = { vm.moreView = MoreView.Settings })
        // Leaving the bug screen also clears bugPrefill, so a later open starts from an empty
        // prefill instead of the old text.
        MoreView.Bug -> BugScreen(vm, vm.bugPrefill) { vm.moreView = MoreView.Settings; vm.bugPrefill = "" }
        MoreView.Hours -> HoursScreen(vm, onBack = { vm.moreView = MoreView.Home })
        MoreView.Ledger -> LedgerScreen(vm, onBack = { vm.moreView = MoreView.Home })
        MoreView.Stubs -> StubsScreen(vm, onBack = { vm.moreView = MoreView.Home })
        MoreView.Family -> FamilyScreen(vm, onBack = { vm.moreView = MoreView.Home })
        MoreView.Savings -> SavingsScreen(onBack = { vm.moreView = MoreView.Home })
        MoreView.Remittance -> RemittanceScreen(onBack = { vm.moreView = MoreView.Home })
        MoreView.Bank -> BankScreen(vm, onBack = { vm.moreView = MoreView.Home })
        // The deposit form returns to the Bank screen, one level up, not to Home.
        MoreView.DepositForm -> DepositFormScreen(vm, onBack = { vm.moreView = MoreView.Bank })
        MoreView.MyHome -> MyHomeScreen(vm, onBack = { vm.moreView = MoreView.Home })
        MoreView.Churches -> ChurchesScreen(vm, onBack = { vm.moreView = MoreView.Home })
        is MoreView.Topics -> TopicList(v.group, vm)
        is MoreView.Topic -> {
            // An id with no guide resets the view to Home during composition, which triggers a
            // recomposition into MoreHome.
            val g = Guides.byId(v.id)
            if (g == null) { vm.moreView = MoreView.Home } else GuideScreen(
                g = g, vm = vm, subtitle = stringResource(moduleHint(g.group)),
                extra = {
                    // The ride guide gets a button that opens the MyHome screen.
                    if (g.id == "ride") {
                        // Opens the same MyHome view as the gold tile on the More home.
                        BigButton(stringResource(R.string.home_title), { vm.moreView = MoreView.MyHome },
                            Modifier.padding(top = 12.dp))
                    }
                },
                onBack = {
                    vm.moreView = when (g.group) {
                        // Bank and church guides return to their own screens; other groups go back
                        // to their topic list, e.g. a DAILY guide goes to Topics(DAILY).
                        GuideGroup.BANK -> MoreView.Bank
                        GuideGroup.CHURCH -> MoreView.Churches
                        else -> MoreView.Topics(g.group)
                    }
                },
            )
        }
    }
}

/** Title and one-line hint string resources for each guide group. */
private fun moduleTitle(g: GuideGroup): Int = when (g) {
    GuideGroup.BANK -> R.string.bank_title
    GuideGroup.CHURCH -> R.string.church_title
    GuideGroup.DAILY -> R.string.mod_daily_title
    GuideGroup.STREET -> R.string.mod_street_title
    GuideGroup.RIGHTS -> R.string.mod_rights_title
    GuideGroup.LEAVING -> R.string.mod_leaving_title
    GuideGroup.CALLHOME -> R.string.mod_callhome_title
    GuideGroup.REPORT -> R.string.mod_report_title
    GuideGroup.HEALTH -> R.string.mod_health_title
    GuideGroup.STORIES -> R.string.mod_stories_title
    // SAFETY and SCAMMED share one heading. Because this when is an expression with no else, a new
    // GuideGroup value will not compile until it is mapped here and in moduleHint.
    GuideGroup.SAFETY, GuideGroup.SCAMMED -> R.string.help_safety_heading
}

/**
 * Used as the guide view's subtitle and as the topic list's header hint.
 */
private fun moduleHint(g: GuideGroup): Int = when (g) {
    GuideGroup.BANK -> R.string.bank_hint
    GuideGroup.CHURCH -> R.string.church_hint
    GuideGroup.DAILY -> R.string.mod_daily_hint
    GuideGroup.STREET -> R.string.mod_street_hint
    GuideGroup.RIGHTS -> R.string.mod_rights_hint
    GuideGroup.LEAVING -> R.string.mod_leaving_hint
    GuideGroup.CALLHOME -> R.string.mod_callhome_hint
    GuideGroup.REPORT -> R.string.mod_report_hint
    GuideGroup.HEALTH -> R.string.mod_health_hint
    GuideGroup.STORIES -> R.string.mod_stories_hint
    // SAFETY and SCAMMED share the safety note as their hint.
    GuideGroup.SAFETY, GuideGroup.SCAMMED -> R.string.help_safety_note
}

/**
 * A homepage "app tile": big emoji symbol on a tinted color with a plain
 * title, beside it when [wide], beneath it otherwise. The emoji is decorative
 * only, so its semantics are cleared and TalkBack reads just the title.
 */
@Composable
private fun MoreTile(
    symbol: String,
    title: String,
    container: Color,
    modifier: Modifier = Modifier,
    wide: Boolean = false,
    onClick: () -> Unit,
) {
    // Gold tiles get no outline and, when wide, dark onGold text.
    val onGold = container == Brand.Gold
    // This is a minimum height through heightIn, so a long title can still make the tile taller.
    val height = if (wide) 96.dp else 132.dp
    // A gold container gets a zero-width border; every other colour gets a 1.5dp gold outline at
    // 55% alpha.
    Card(
        onClick = onClick, modifier = modifier.heightIn(min = height),
        colors = CardDefaults.cardColors(containerColor = container),
        border = BorderStroke(if (onGold) 0.dp else 1.5.dp, Brand.Gold.copy(alpha = 0.55f)),
    ) {
        // Wide tiles place the symbol beside the title and switch the title to OnGold on gold.
        // Narrow tiles below always use Cream.
        if (wide) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(18.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The symbol is decorative; hide it from accessibility services.
                Text(symbol, fontSize = 44.sp, modifier = Modifier.clearAndSetSemantics { })
                Spacer(Modifier.width(16.dp))
                Text(
                    title, style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.ExtraBold, color = if (onGold) Brand.OnGold else Brand.Cream,
                )
            }
        } else {
            // Narrow tiles stack the symbol above the title.
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                Text(symbol, fontSize = 40.sp, modifier = Modifier.clearAndSetSemantics { })
                Spacer(Modifier.height(6.dp))
                Text(
                    title, style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.ExtraBold, color = Brand.Cream,
                )
            }
        }
    }
}

@Composable
private fun MoreHome(vm: RalvibexViewModel) {
    // Short local names for the four tile colours used in the list below.
    val aqua = Brand.TurquoiseMid
    val indigo = Brand.Turquoise
    val spice = Brand.Terracotta         // street / report / health
    val spiceDeep = Brand.GoldDark       // money
    // Tiles in reading order; the title is the label TalkBack reads.
    data class Tile(val symbol: String, val title: Int, val color: Color, val go: () -> Unit)
    // Builds a tile that opens the given group's topic list. Its title comes from moduleTitle, so
    // it matches that list's header.
    fun group(symbol: String, g: GuideGroup, color: Color) =
        Tile(symbol, moduleTitle(g), color, { vm.moreView = MoreView.Topics(g) })

    // There are 17 tiles, so chunked(2) gives eight pairs and a final row holding only Remittance.
    // SAFETY and SCAMMED have no tile here.
    val tiles = listOf(
        group("🛒", GuideGroup.DAILY, aqua),
        group("🚨", GuideGroup.STREET, spice),
        group("⚖️", GuideGroup.RIGHTS, indigo),
        group("🚪", GuideGroup.LEAVING, aqua),
        group("📞", GuideGroup.CALLHOME, indigo),
        group("📢", GuideGroup.REPORT, spice),
        group("🏥", GuideGroup.HEALTH, spice),
        group("📖", GuideGroup.STORIES, aqua),
        Tile("🏦", R.string.bank_title, spiceDeep, { vm.moreView = MoreView.Bank }),
        Tile("⛪", R.string.church_title, indigo, { vm.moreView = MoreView.Churches }),
        Tile("📄", R.string.docs_title, aqua, { vm.moreView = MoreView.Documents }),
        Tile("🕒", R.string.hrs_title, indigo, { vm.moreView = MoreView.Hours }),
        Tile("💵", R.string.led_title, spiceDeep, { vm.moreView = MoreView.Ledger }),
        Tile("📋", R.string.stub_title, aqua, { vm.moreView = MoreView.Stubs }),
        Tile("👪", R.string.con_title, indigo, { vm.moreView = MoreView.Family }),
        Tile("💰", R.string.sav_title, spiceDeep, { vm.moreView = MoreView.Savings }),
        Tile("💱", R.string.rem_title, aqua, { vm.moreView = MoreView.Remittance }),
    )
    // Scroll is applied before padding, so the vertical padding scrolls with the content.
    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 14.dp)) {
        ScreenHeader(stringResource(R.string.more_title), stringResource(R.string.more_hint))

        // The gold, full-width MyHome tile sits above the grid. Being gold, it gets no outline and
        // uses OnGold text.
        MoreTile(
            "🏠", stringResource(R.string.home_title), Brand.Gold,
            Modifier.fillMaxWidth(), wide = true,
        ) { vm.moreView = MoreView.MyHome }
        Spacer(Modifier.height(12.dp))

        // Two tiles per row, each row as tall as its tallest tile.
        for (row in tiles.chunked(2)) {
            // IntrinsicSize.Max, combined with fillMaxHeight on each tile, gives both tiles in a
            // row the height of the taller one. weight(1f) splits the width equally after the 12dp
            // gap.
            Row(
                Modifier.fillMaxWidth().height(IntrinsicSize.Max).padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                for (t in row) {
                    // Each tile runs the go lambda captured when the list was built.
                    MoreTile(t.symbol, stringResource(t.title), t.color,
                        Modifier.weight(1f).fillMaxHeight(), onClick = { t.go() })
                }
                // An odd last tile keeps half the width.
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }

        // Settings is a full-width tile closing the grid. It is not gold, so it keeps the outline
        // and cream text.
        MoreTile(
            "⚙️", stringResource(R.string.settings_title), Brand.TurquoiseMid,
            Modifier.fillMaxWidth(), wide = true,
        ) { vm.moreView = MoreView.Settings }
        Spacer(Modifier.height(16.dp))
        // The same closing card appears at the bottom of both the home and the topic list.
        HonestRuleCard()
    }
}

/** Lists the guides of one group, each opening its topic view. */
@Composable
private fun TopicList(group: GuideGroup, vm: RalvibexViewModel) {
    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = 14.dp)) {
        // This back button always returns to the More home.
        TextButton(onClick = { vm.moreView = MoreView.Home }, content = { Text(stringResource(R.string.action_back)) })
        ScreenHeader(stringResource(moduleTitle(group)), stringResource(moduleHint(group)))
        // Note shown above the stories list.
        if (group == GuideGroup.STORIES) {
            Text(stringResource(R.string.stories_note), Modifier.padding(bottom = 8.dp),
                style = MaterialTheme.typography.bodyMedium)
        }
        // Report, health and leaving topics link to the hotlines on the Help screen.
        if (group == GuideGroup.REPORT || group == GuideGroup.HEALTH || group == GuideGroup.LEAVING) {
            // Switches the top-level screen to Help and selects its hotline view. moreView is left
            // as it is here.
            BigButton(stringResource(R.string.hotlines_button),
                { vm.screen = Screen.HELP; vm.helpView = HelpView.Hotlines },
                Modifier.padding(bottom = 8.dp))
        }
        // Rows follow the order Guides.group returns. An empty group shows only the header, any
        // notes and the closing card.
        for (g in Guides.group(group)) {
            // Stores only the guide id; MoreScreen looks it up again with Guides.byId when
            // rendering the topic.
            Card(Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable { vm.moreView = MoreView.Topic(g.id) }) {
                Text(stringResource(g.title), Modifier.padding(16.dp),
                    fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
            }
        }
        Spacer(Modifier.height(16.dp))
        HonestRuleCard()
    }
}
