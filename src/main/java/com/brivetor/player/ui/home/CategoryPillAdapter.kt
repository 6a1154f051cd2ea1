/*
 * Shows a fixed list of categories as pills and keeps one selected index, expressed through each
 * TextView's selected state. A click rebinds the previous pill and the new one, then reports the
 * index and category so the caller can swap what is shown.
 */
package com.brivetor.player.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivetor.player.R
import com.brivetor.player.model.Category

/**
 * Category pills; the pill at selectedIndex starts selected and a click moves the selection.
 */
class CategoryPillAdapter(
    private val items: List<Category>,
    private var selectedIndex: Int,
    private val onClick: (Int, Category) -> Unit
) : RecyclerView.Adapter<CategoryPillAdapter.VH>() {

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvCatName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_category_pill, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        // A category with no name shows as an empty pill.
        holder.name.text = item.categoryName ?: ""
        // Set on every bind, true or false, so a recycled pill never carries over an old
        // selection.
        holder.name.isSelected = position == selectedIndex
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            // NO_POSITION means the row is no longer in the adapter's data, so the click is
            // dropped.
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val prev = selectedIndex
            selectedIndex = pos
            // The selection is updated before onClick runs, so the callback already sees the new
            // pill highlighted.
            notifyItemChanged(prev)
            notifyItemChanged(pos)
            onClick(pos, items[pos])
        }
    }

    override fun getItemCount() = items.size
}
