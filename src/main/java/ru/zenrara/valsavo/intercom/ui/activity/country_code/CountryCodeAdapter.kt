/*
 * Shows country phone codes in a RecyclerView, one row per item with its code and country name,
 * and reports a tapped row to the callback passed to the constructor. Callers push data in through
 * submitList, which replaces the whole backing list and redraws every row. onCreateViewHolder
 * inflates a row and onBindViewHolder binds the item at that position together with the shared
 * click callback.
 */
package ru.zenrara.valsavo.intercom.ui.activity.country_code

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import by.kirich1409.viewbindingdelegate.viewBinding

import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ItemCountryCodeBinding

class CountryCodeAdapter(
    private val clickListener: (UiCountryCode) -> Unit
) : RecyclerView.Adapter<CountryCodeAdapter.CountryCodeViewHolder>() {

    /**
     * Changed only through submitList, so getItemCount and onBindViewHolder always read the same
     * list.
     */
    private val dataset = mutableListOf<UiCountryCode>()

    class CountryCodeViewHolder(historyView: View) : RecyclerView.ViewHolder(historyView) {

        // Resolved from the holder's item view, so it needs no explicit inflate call.
        private val binding by viewBinding<ItemCountryCodeBinding>()

        fun bind(
            countryCode: UiCountryCode,
            clickListener: (UiCountryCode) -> Unit
        ) {
            binding.phoneCode.text = countryCode.code
            binding.country.text = countryCode.country
            // The listener is replaced on each bind, so a recycled row reports the item it
            // currently shows and not the one it held before.
            binding.root.setOnClickListener { clickListener(countryCode) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryCodeViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_country_code, parent, false)
        return CountryCodeViewHolder(view)
    }

    fun submitList(items: List<UiCountryCode>) {
        dataset.clear()
        dataset.addAll(items)
        // Whole-list refresh with no diffing, so every visible row rebinds even if only one item
        // changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataset.size

    override fun onBindViewHolder(holder: CountryCodeViewHolder, position: Int) {
        val countryCode = dataset[position]
        holder.bind(countryCode, clickListener)
    }
}
