package protect

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import core.SwitchManager

/**
 * The protect window's options: the engine's locationProtect and infoProtect switches, each shown
 * with its state.
 */
class ProtectOptionAdapter : RecyclerView.Adapter<ProtectOptionAdapter.Holder>() {

    class Option(val key: String, val title: String) {
        fun isEnabled(): Boolean = SwitchManager.getInstance().isSwitchOn(key)

        fun setEnabled(enabled: Boolean) {
            SwitchManager.getInstance().setSwitchOn(key, enabled)
        }
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private val items = listOf(
        Option("locationProtect", "位置信息保护"),
        Option("infoProtect", "设备信息保护")
    )

    fun getItems(): List<Option> = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(TextView(parent.context).apply { setPadding(0, 16, 0, 16) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.text.text = item.title + if (item.isEnabled()) "：已开启" else "：未开启"
    }

    override fun getItemCount(): Int = items.size
}
