/*
 * Shows one of three things, driven by the view model's playlist state: a URL setup form for the
 * setup and error states, a spinner while loading, or a two-pane browser once channels are ready.
 * The browser keeps the selected group and the search query as local state and filters the channel
 * list from them and the favorites set. Selecting a group hands D-pad focus back to the first
 * channel row. A channel row opens the player on click and toggles its favorite on long click,
 * through the caller's callback and the view model.
 */
package com.brivetor.player.ui.browse

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brivetor.player.data.model.Channel
import com.brivetor.player.ui.MainViewModel
import com.brivetor.player.ui.PlaylistUiState

import kotlinx.coroutines.delay

/**
 * Home screen: setup, loading and error states, and channel browsing.
 * Opening the player is left to the caller.
 */
@Composable
fun HomeScreen(
    viewModel: MainViewModel,
    onOpenPlayer: (channelId: String) -> Unit,
) {
    // collectAsState recomposes this screen on every new state, so each transition swaps the whole
    // content below.
    val state by viewModel.state.collectAsState()

    when (val s = state) {
        is PlaylistUiState.NeedSetup ->
            SetupContent(initialUrl = defaultPlaylistUrl(), onSubmit = viewModel::saveUrlAndReload)

        is PlaylistUiState.Loading ->
            CenteredMessage { CircularProgressIndicator() }

        is PlaylistUiState.Error ->
            // The field is prefilled with the failing URL so it can be fixed.
            SetupContent(
                initialUrl = s.url.ifBlank { defaultPlaylistUrl() },
                errorMessage = s.message,
                onSubmit = viewModel::saveUrlAndReload,
            )

        is PlaylistUiState.Ready ->
            BrowseContent(channels = s.channels, groups = s.groups, viewModel = viewModel, onOpenPlayer = onOpenPlayer)
    }
}

/**
 * This value is both a pseudo-group entry in the group list and the sentinel that selectedGroup is
 * compared against to switch filtering to favorites.
 */
private const val FAVORITES_GROUP = "★ Избранное"

/**
 * Used as the prefill for the setup state, and for the error state when the failing URL is blank.
 */
private fun defaultPlaylistUrl(): String = ""

@Composable
private fun CenteredMessage(content: @Composable () -> Unit) {
    // Fills all available space and centers its single content, used for the spinner and the
    // empty-list message.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { content() }
}

@Composable
private fun SetupContent(
    initialUrl: String,
    errorMessage: String? = null,
    onSubmit: (String) -> Unit,
) {
    // remember has no key, so once this form is on screen a different initialUrl does not
    // overwrite what the user has typed.
    var url by remember { mutableStateOf(initialUrl) }

    Box(Modifier.fillMaxSize().padding(48.dp), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.fillMaxWidth(0.7f),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(
                "IPTV Player",
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 34.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                "Вставьте ссылку на ваш M3U-плейлист",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // The error line appears only in the error state, because the setup state leaves
            // errorMessage at its null default.
            if (errorMessage != null) {
                Text(
                    errorMessage,
                    color = Color(0xFFFF6B6B),
                )
            }

            OutlinedTextField(
                value = url,
                onValueChange = { url = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("URL плейлиста (M3U)") },
                singleLine = true,
            )

            // The disabled state and the check in onClick both block blank input; the text is
            // submitted as typed, without trimming.
            Button(
                onClick = { if (url.isNotBlank()) onSubmit(url) },
                enabled = url.isNotBlank(),
            ) { Text("Сохранить и обновить") }
        }
    }
}

@Composable
private fun BrowseContent(
    channels: List<Channel>,
    groups: List<String>,
    viewModel: MainViewModel,
    onOpenPlayer: (String) -> Unit,
) {
    // Favorites are channel ids, so membership checks below compare against Channel.id.
    val favorites by viewModel.favorites.collectAsState()
    // Favorites pinned to the top of the group list.
    // Keyed on the groups, so when they change selectedGroup resets to the first
    // real group rather than staying on the favorites entry.
    val groupOptions = remember(groups) { listOf(FAVORITES_GROUP) + groups }
    // Picks the first real group, or the favorites entry when groups is empty; for groups News and
    // Sports the options are favorites, News, Sports and the initial selection is News.
    var selectedGroup by remember(groups) {
        mutableStateOf(groupOptions.firstOrNull { it != FAVORITES_GROUP } ?: FAVORITES_GROUP)
    }
    // The query is not keyed, so it survives group changes and new group lists.
    var query by remember { mutableStateOf("") }

    // A non-blank query searches names across all channels and ignores the selected group;
    // otherwise favorites or the matching group filter applies. A channel with a null group is
    // compared as an empty name, so it matches only a group whose name is empty.
    val visibleChannels = remember(channels, selectedGroup, query, favorites) {
        when {
            query.isNotBlank() ->
                channels.filter { it.name.contains(query, ignoreCase = true) }
            selectedGroup == FAVORITES_GROUP ->
                channels.filter { it.id in favorites }
            else ->
                channels.filter { (it.group ?: "") == selectedGroup }
        }
    }

    Row(Modifier.fillMaxSize()) {
        // Left — group list.
        LazyColumn(
            modifier = Modifier.fillMaxHeight().fillMaxWidth(0.30f)
                .background(MaterialTheme.colorScheme.surface).padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Group names are the item keys, so each entry keeps its own focus and highlight state
            // while the list recomposes.
            items(groupOptions, key = { it }) { group ->
                GroupRow(
                    title = group,
                    selected = group == selectedGroup,
                    onSelect = { selectedGroup = group },
                )
            }
        }

        // Right — channel panel.
        Column(Modifier.fillMaxHeight().fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Поиск канала…") },
                singleLine = true,
            )
            // The header shows the count of the filtered list, such as the group name followed by
            // 12 when that group has twelve channels.
            Text(
                text = if (query.isNotBlank()) "Поиск «$query» — ${visibleChannels.size}" else "$selectedGroup — ${visibleChannels.size}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
            )

            // The empty message is chosen by the selected group alone, so the favorites hint also
            // shows when a search finds nothing while favorites is selected.
            if (visibleChannels.isEmpty()) {
                CenteredMessage {
                    Text(
                        if (selectedGroup == FAVORITES_GROUP) "Нет избранных каналов.\nДолгое нажатие OK на канале — добавить в избранное."
                        else "Ничего не найдено",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            } else {
                // The selected group is the focus key, so a group change
                // requests focus on the first row again.
                ChannelsList(
                    channels = visibleChannels,
                    favorites = favorites,
                    focusKey = selectedGroup,
                    onOpen = { onOpenPlayer(it.id) },
                    onToggleFavorite = { viewModel.toggleFavorite(it.id) },
                )
            }
        }
    }
}

@Composable
private fun ChannelsList(
    channels: List<Channel>,
    favorites: Set<String>,
    focusKey: String,
    onOpen: (Channel) -> Unit,
    onToggleFavorite: (Channel) -> Unit,
) {
    // A single requester per list, attached only to the row at index 0.
    val firstItemFocus = remember { FocusRequester() }
    // When the focus key changes, hand D-pad focus to the top channel (after a
    // short delay, as the LazyColumn must compose its first item before it can be focused).
    LaunchedEffect(focusKey) {
        // The delay gives the LazyColumn time to compose its first row before focus is requested.
        delay(120)
        // requestFocus throws when the requester is not attached to a composed node, so
        // runCatching turns a missing first row into a no-op. Only selectedGroup is the effect
        // key, so typing a query never restarts this effect or pulls focus out of the search
        // field.
        runCatching { firstItemFocus.requestFocus() }
    }
    LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Rows are keyed by channel id, so a row keeps its remembered focus state when filtering
        // shifts its position.
        itemsIndexed(channels, key = { _, c -> c.id }) { index, channel ->
            ChannelRow(
                channel = channel,
                isFavorite = channel.id in favorites,
                onOpen = { onOpen(channel) },
                onToggleFavorite = { onToggleFavorite(channel) },
                modifier = if (index == 0) Modifier.focusRequester(firstItemFocus) else Modifier,
            )
        }
    }
}

@Composable
private fun GroupRow(
    title: String,
    selected: Boolean,
    onSelect: () -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    // Focus wins over selection, so the D-pad cursor stays visible on the selected group too; the
    // selection is also marked by bold text.
    val bg = when {
        focused -> MaterialTheme.colorScheme.primary
        selected -> MaterialTheme.colorScheme.surfaceVariant
        else -> Color.Transparent
    }
    val fg = if (focused) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface

    // onFocusChanged sits before clickable in the chain so it observes the focus of the clickable
    // that follows it; background comes after both so it is painted inside the clickable area.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onSelect)
            .background(bg, RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = title,
            color = fg,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun ChannelRow(
    channel: Channel,
    isFavorite: Boolean,
    onOpen: () -> Unit,
    onToggleFavorite: () -> Unit,
    modifier: Modifier = Modifier,
) {
    var focused by remember { mutableStateOf(false) }
    // Only the focused row gets a visible border; the transparent border keeps the same 2 dp inset
    // for every row, so focus does not shift the layout.
    val border = if (focused) MaterialTheme.colorScheme.primary else Color.Transparent
    // The caller's modifier comes first, so the focus requester from ChannelsList is attached
    // ahead of the clickable that receives focus.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .onFocusChanged { focused = it.isFocused }
            // Tap = play; long-press OK = add/remove favorite (toggle).
            .combinedClickable(onClick = onOpen, onLongClick = onToggleFavorite)
            .background(if (focused) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.surface, RoundedCornerShape(10.dp))
            .border(2.dp, border, RoundedCornerShape(10.dp))
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // First-letter placeholder in place of a channel logo.
        ChannelAvatar(channel.name)

        // Name and optional group.
        Column(Modifier.weight(1f)) {
            Text(
                channel.name,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Blank groups are hidden rather than shown as an empty second line.
            if (!channel.group.isNullOrBlank()) {
                Text(channel.group, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }

        // The star is filled for ids in the favorites set and outlined otherwise, so a long-press
        // toggle changes it on the next favorites emission.
        Text(
            if (isFavorite) "★" else "☆",
            color = if (isFavorite) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 20.sp,
        )
    }
}

/** Logo placeholder: the channel name's first letter on a rounded primary-colored box. */
@Composable
private fun ChannelAvatar(name: String) {
    // Leading whitespace is trimmed first, so a name starting with spaces followed by bbc gives B;
    // an empty or all-blank name falls back to a question mark.
    val letter = name.trim().firstOrNull()?.uppercaseChar()?.toString() ?: "?"
    Box(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = letter,
            color = MaterialTheme.colorScheme.onPrimary,
            fontWeight = FontWeight.Bold,
        )
    }
}
