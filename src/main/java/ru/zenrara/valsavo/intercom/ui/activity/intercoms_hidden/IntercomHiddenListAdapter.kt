/*
 * Backs the hidden-intercoms RecyclerView with its own list, which updateData replaces in full.
 * Each row shows the intercom name. Taps on its un-hide view go to the callback passed in the
 * constructor, with the Intercom bound to that row.
 */
package ru.zenrara.valsavo.intercom.ui.activity.intercoms_hidden

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom

class IntercomHiddenListAdapter(
    private val onHiddenChanged: (Intercom) -> Unit
) :
    RecyclerView.Adapter<IntercomHiddenListAdapter.IntercomItemViewHolder>() {

    /**
     * Owned by the adapter; updateData copies entries in, so later changes to the caller's list
     * are not seen until the next update.
     */
    private val data = mutableListOf<Intercom>()

    fun updateData(newData: List<Intercom>) {
        data.clear()
        data.addAll(newData)
        // Rebinds every row rather than animating single insertions or removals.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntercomItemViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_intercom_hidden_list, parent, false)
        return IntercomItemViewHolder(v)
    }

    override fun onBindViewHolder(holder: IntercomItemViewHolder, position: Int) {
        val intercom = data[position]
        holder.intercomName.text = intercom.name
        // The listener captures the item at bind time; a rebind after updateData replaces it, so a
        // tap always reports the row's current intercom.
        holder.unHideIcon.setOnClickListener {
            onHiddenChanged(intercom)
        }
    }

    class IntercomItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * The non-null assertions throw at inflate time if the row layout lacks any of these ids.
         */
        var intercomName: TextView = v.findViewById(R.id.intercom_name)!!
        var container: CardView = v.findViewById(R.id.container)!!
        var unHideIcon: TextView = v.findViewById(R.id.unhide_button)!!
    }
}
