/*
 * Lists series as posters with a title and a five-point rating, reusing the item_vod row layout.
 * Posters load through Glide with a movie icon as placeholder, and the same icon is the fallback
 * when a series has no cover. A click hands back the series bound to that row.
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
import com.brivetor.player.model.SeriesStream

class SeriesAdapter(
    private val items: List<SeriesStream>,
    private val onClick: (SeriesStream) -> Unit
) : RecyclerView.Adapter<SeriesAdapter.VH>() {

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val poster: ImageView = view.findViewById(R.id.ivPoster)
        val title: TextView = view.findViewById(R.id.tvTitle)
        val rating: TextView = view.findViewById(R.id.tvRating)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_vod, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.title.text = item.name
        // A null rating shows as 0.0. Under Java's half-up formatting 4.25 becomes 4.3, and the
        // default locale decides whether the decimal mark is a point or a comma.
        holder.rating.text = "%.1f".format(item.rating5 ?: 0.0)

        if (!item.cover.isNullOrEmpty()) {
            Glide.with(holder.poster.context)
                .load(item.cover)
                .placeholder(R.drawable.ic_movie)
                .into(holder.poster)
        } else {
            // A load still running for the item this row showed before would land here later.
            Glide.with(holder.poster.context).clear(holder.poster)
            // Set after the clear, so the fallback is the last image the recycled row receives.
            holder.poster.setImageResource(R.drawable.ic_movie)
        }

        // Replaced on every bind, so a recycled row always reports the series it currently shows.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = items.size
}
