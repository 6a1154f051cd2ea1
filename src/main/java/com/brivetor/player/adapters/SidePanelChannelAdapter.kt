/*
 * Feeds one RecyclerView from two lists, channels or country names, with a flag choosing which one
 * is live; item count, row text and clicks all read that flag. submitChannels and submitRows swap
 * the mode and set the highlight, then redraw every row. selectPosition is the one path for moving
 * the highlight, whether from a touch or from key handling outside, and it reports each accepted
 * move. In TV mode rows never get a click listener.
 */
package com.brivetor.player.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brivetor.player.databinding.ItemSidePanelChannelBinding
import com.brivetor.player.models.Channel

/**
 * Rows of the player's side panel: either channels or country names. The selected row is
 * highlighted and a move reports its position. On TV the activity's D-pad keys drive the panel;
 * elsewhere a touched row is chosen.
 */
class SidePanelChannelAdapter(
    private val onChannelClick: (Channel) -> Unit,
    private val onCountryClick: (String) -> Unit,
    private val onPositionChanged: (Int) -> Unit,
    private val isTVMode: Boolean
) : RecyclerView.Adapter<SidePanelChannelAdapter.VH>() {

    class VH(val binding: ItemSidePanelChannelBinding) : RecyclerView.ViewHolder(binding.root)

    private var channels: List<Channel> = emptyList()
    private var countries: List<String> = emptyList()
    private var showingCountries = false
    /**
     * Highlighted row, an index into whichever list is currently showing. submitRows resets it to
     * 0, while submitChannels takes it from the caller.
     */
    private var selectedPosition = 0

    fun submitChannels(list: List<Channel>, selected: Int) {
        channels = list
        showingCountries = false
        selectedPosition = selected
        notifyDataSetChanged()
    }

    fun submitRows(rows: List<String>) {
        countries = rows
        showingCountries = true
        selectedPosition = 0
        notifyDataSetChanged()
    }

    fun selectPosition(pos: Int) {
        // Out-of-range positions are ignored without calling onPositionChanged; on an empty list
        // every position is out of range.
        if (pos !in 0 until itemCount) return
        val prev = selectedPosition
        selectedPosition = pos
        // Rebinding both rows clears the old highlight and draws the new one; if pos equals prev,
        // the same row simply rebinds twice.
        notifyItemChanged(prev)
        notifyItemChanged(pos)
        onPositionChanged(pos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(ItemSidePanelChannelBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.binding.textViewSidePanelChannelName.text =
            if (showingCountries) countries[position] else channels[position].name
        holder.itemView.setBackgroundColor(if (position == selectedPosition) SELECTED_COLOR else Color.TRANSPARENT)
        if (isTVMode) return
        holder.itemView.setOnClickListener {
            // Reads the position at click time rather than the one captured at bind, so the row
            // pressed is the row acted on.
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            selectPosition(pos)
            if (showingCountries) onCountryClick(countries[pos]) else onChannelClick(channels[pos])
        }
    }

    override fun getItemCount() = if (showingCountries) countries.size else channels.size

    companion object {
        /**
         * In Kotlin this hex literal is too large for Int and becomes a Long, so toInt keeps the
         * same 32 bits as the color int setBackgroundColor expects.
         */
        private const val SELECTED_COLOR = 0xFF2979FF.toInt()
    }
}
