package protect

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import core.SwitchManager

/**
 * The protect window's options: the engine's locationProtect and infoProtect switches, each a check
 * box that the user sets and confirm applies.
 */
class ProtectOptionAdapter : RecyclerView.Adapter<ProtectOptionAdapter.Holder>() {

    /**
     * checked is only the pending choice; the engine switch changes only through setEnabled.
     */
    class Option(val key: String, val title: String) {
        /** The user's choice in the window; each protection is offered on. */
        var checked = true

        fun isEnabled(): Boolean = SwitchManager.getInstance().isSwitchOn(key)

        fun setEnabled(enabled: Boolean) {
            SwitchManager.getInstance().setSwitchOn(key, enabled)
        }
    }

    class Holder(val box: CheckBox) : RecyclerView.ViewHolder(box)

    /**
     * Keys are the switch names passed to SwitchManager; the titles are shown as they are.
     */
    private val items = listOf(
        Option("locationProtect", "位置信息保护"),
        Option("infoProtect", "设备信息保护")
    )

    fun getItems(): List<Option> = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(CheckBox(parent.context).apply { setPadding(0, 16, 0, 16) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // Cleared first, because a recycled box still has the previous item's listener, and
        // setting isChecked would write into that item.
        holder.box.setOnCheckedChangeListener(null)
        holder.box.text = item.title
        holder.box.isChecked = item.checked
        holder.box.setOnCheckedChangeListener { _, isChecked -> item.checked = isChecked }
    }

    override fun getItemCount(): Int = items.size
}
