package hzy.app.networklibrary.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The plain holder of a list row; rows look their views up from itemView. */
class MainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
