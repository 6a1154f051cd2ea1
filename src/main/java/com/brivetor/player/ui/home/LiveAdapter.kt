/*
 * Lists live streams by name and icon. Icons load through Glide with the launcher icon as the
 * placeholder, and the same icon is used as the fallback when a stream has no icon URL. A click
 * hands back the stream bound to that row.
 */
package com.brivetor.player.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.brivetor.player.R
import com.brivetor.player.model.LiveStream

class LiveAdapter(
    private val items: List<LiveStream>,
    private val onClick: (LiveStream) -> Unit
) : RecyclerView.Adapter<LiveAdapter.VH>() {

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.ivIcon)
        val name: TextView = view.findViewById(R.id.tvName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_live, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.name.text = item.name

        // Covers both null and empty, since either would give Glide nothing to load.
        if (!item.streamIcon.isNullOrEmpty()) {
            Glide.with(holder.icon.context)
                .load(item.streamIcon)
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.icon)
        } else {
            // A load still running for the item this row showed before would land here later.
            Glide.with(holder.icon.context).clear(holder.icon)
            // Set after the clear, so the fallback is the last image the recycled row receives.
            holder.icon.setImageResource(R.mipmap.ic_launcher)
        }

        // Replaced on every bind, so a recycled row always reports the stream it currently shows.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = items.size
}
