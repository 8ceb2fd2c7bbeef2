/*
 * Supplies a dropdown with the strings from setData that contain the typed query, ignoring case.
 * The matching runs in publishResults, on the UI thread, rather than in performFiltering, and the
 * last query is kept so that new data is filtered the same way.
 */
package ru.zenrara.valsavo.intercom.ui.activity.add_apartment

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter

class ContainsAdapter(context: Context, layout: Int) : ArrayAdapter<String>(context, layout, ArrayList()) {

    init {
        // With automatic notification off, clear and addAll do not each fire a change, so
        // makeFilter notifies only once.
        setNotifyOnChange(false)
    }

    private val originalValues = mutableListOf<String>()

    private var lastQuery: CharSequence? = null

    fun setData(list: List<String>) {
        originalValues.clear()
        originalValues.addAll(list)
        makeFilter(lastQuery)
        notifyDataSetChanged()
    }

    private var filter: ContainsFilter? = null

    override fun getFilter(): ContainsFilter {
        return filter ?: ContainsFilter().also { filter = it }
    }

    private fun makeFilter(constraint: CharSequence?) {
        clear()
        lastQuery = constraint
        // A null constraint matches nothing, and an empty one matches everything; with ["Lenina",
        // "Mira"] and the query "in", only "Lenina" is kept.
        val values = originalValues.filter {
            constraint != null && (constraint.isEmpty() || it.contains(constraint, true))
        }
        if (values.isNotEmpty()) {
            addAll(values)
            notifyDataSetChanged()
        } else {
            // When nothing matches, the adapter signals invalidation instead of a change.
            notifyDataSetInvalidated()
        }
    }

    inner class ContainsFilter : Filter() {

        // The actual filtering happens in publishResults via makeFilter
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val result = FilterResults()
            // publishResults ignores these empty results.
            return result
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            makeFilter(constraint)

        }
    }
}
