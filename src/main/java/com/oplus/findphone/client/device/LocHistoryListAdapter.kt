/*
 * Shows a location history list in a RecyclerView, where each ListItem subtype becomes one of
 * three row kinds: a time header, a location entry or a load-more footer. getItemViewType turns
 * the item class into a code from 0 to 3, and onCreateViewHolder picks the holder by that same
 * code, so the two mappings must stay in step. ListAdapter uses DIFF_CALLBACK to work out which
 * rows changed between submitted lists. Every holder gets the shared ItemClickListener when it
 * binds, and location rows and the retry link report clicks through it.
 */
package com.oplus.findphone.client.device

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DialogLayoutUtil
import com.oplus.anim.EffectiveAnimationView
import com.oplus.findphone.client.ViewModel.LocHistoryViewModel.ListItem
import com.oplus.findphone.client.ViewModel.LocHistoryViewModel.LoadMoreViewData
import com.oplus.findphone.client.ViewModel.LocHistoryViewModel.LocHistoryInfoViewData
import com.oplus.findphone.client.ViewModel.LocHistoryViewModel.LocHistoryTimeViewData
import app.model2.PagedHistoryCoordinate
import style.ViewStyler
import app.ui2.SpanUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LocHistoryListAdapter(private val onItemClickListener: ItemClickListener) :
    ListAdapter<ListItem, LocHistoryListAdapter.BaseLocHistoryViewHolder>(DIFF_CALLBACK) {
    companion object {
        /**
         * Identity and content checks go to the items' own isSameItem and isSameContent, so each
         * ListItem type sets its own rules for matching.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ListItem>() {
            override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
                return oldItem.isSameItem(newItem)
            }

            override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
                return oldItem.isSameContent(newItem)
            }

            // A null payload means a changed item is rebound in full through onBindViewHolder,
            // with no partial update.
            override fun getChangePayload(oldItem: ListItem, newItem: ListItem): Any? {
                return null
            }
        }
    }

    override fun onBindViewHolder(holder: BaseLocHistoryViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, onItemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseLocHistoryViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.getContext())
        // These codes must match those returned by getItemViewType, for example 1 for
        // LocHistoryInfoViewData inflates the location row layout.
        return when (viewType) {
            0 -> {
                TimeViewHolder(inflater.inflate(R.layout.layout_loc_history_time_item, parent, false))
            }

            1 -> {
                LocationViewHolder(
                        inflater.inflate(R.layout.layout_loc_history_item, parent, false))
            }

            2 -> {
                LoadMoreViewHolder(
                        inflater.inflate(R.layout.layout_loc_history_load_more_item, parent, false))
            }

            else -> {
                // Any other item type gets a blank view 56dp high, so the list still has a row for
                // it instead of failing.
                val view = View(parent.getContext())
                val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DialogLayoutUtil.dpToPx(parent.getContext(), 56f))
                view.setLayoutParams(layoutParams)
                PlaceholderViewHolder(view)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is LocHistoryTimeViewData -> {
                0
            }

            is LocHistoryInfoViewData -> {
                1
            }

            is LoadMoreViewData -> {
                2
            }

            else -> 3
        }
    }

    /**
     * Checks the bounds first, so a position of -1 or one equal to itemCount returns null instead
     * of throwing from getItem.
     */
    fun getItemOrNull(position: Int): ListItem? {
        if (position >= 0 && position < itemCount) {
            return super.getItem(position)
        }
        return null
    }

    /**
     * Listener for item click events.
     */
    interface ItemClickListener {
        /**
         * Callbacks for item click events.
         *
         * @param item    Data that is the basis for item
         */
        fun onItemClick(v: View, item: ListItem)
    }

    /**
     * Each holder checks the runtime type of the item it gets and ignores any other type, because
     * a recycled holder may in theory get an item that does not match.
     */
    abstract class BaseLocHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(viewData: ListItem, onItemClickListener: ItemClickListener)
    }

    class TimeViewHolder(itemView: View) : BaseLocHistoryViewHolder(itemView) {
        private val timeView: TextView = itemView.findViewById(R.id.tv_time)

        override fun bind(viewData: ListItem, onItemClickListener: ItemClickListener) {
            if (viewData is LocHistoryTimeViewData) {
                timeView.setText(viewData.time)
            }
        }
    }

    class LocationViewHolder(itemView: View) : BaseLocHistoryViewHolder(itemView) {
        private val typeView: TextView = itemView.findViewById(R.id.tv_loc_type)
        private val infoView: TextView = itemView.findViewById(R.id.tv_loc_info)
        private val dividerView: View = itemView.findViewById(R.id.item_divider)

        override fun bind(viewData: ListItem, onItemClickListener: ItemClickListener) {
            if (viewData !is LocHistoryInfoViewData) {
                return
            }
            // The listener is set again on every bind because holders are recycled, so each click
            // reports the item currently shown in the row.
            itemView.setOnClickListener { v: View ->
                onItemClickListener.onItemClick(v, viewData)
            }
            val data: PagedHistoryCoordinate = viewData.data
            infoView.text = data.poi
            // createTime is passed to Date as epoch milliseconds and formatted with 24-hour time,
            // so 14:05 shows as "14:05" and not "2:05".
            val timeStr: String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(
                    Date(data.createTime))
            // The time and the type name are joined with two spaces, for example "14:05  "
            // followed by the resolved type name.
            typeView.text = String.format(Locale.getDefault(), "%s  %s", timeStr,
                    getLocationTypeName(itemView.getContext(), data.reportType))
            val styleType: Int
            val dividerVisibility: Int
            // The style depends on where the row sits in its group: a lone row is both first and
            // last and gets style 4 with no divider, and only first and middle rows show a divider
            // before the next row.
            if (viewData.first && viewData.last) {
                styleType = 4
                dividerVisibility = View.GONE
            } else if (viewData.first) {
                styleType = 1
                dividerVisibility = View.VISIBLE
            } else if (viewData.last) {
                styleType = 3
                dividerVisibility = View.GONE
            } else {
                styleType = 2
                dividerVisibility = View.VISIBLE
            }
            dividerView.visibility = dividerVisibility
            ViewStyler.applyStyle(itemView, styleType)
        }

        // Maps a report type code to the string resource of its location type name
        private fun getLocationTypeName(context: Context, @LocationType reportType: Int): String {
            val res: Int
            when (reportType) {
                1 -> {
                    res = R.string.loc_type_1
                }

                3 -> {
                    res = R.string.loc_type_3
                }

                4 -> {
                    res = R.string.loc_type_4
                }

                5, 13 -> {
                    res = R.string.loc_type_5
                }

                6 -> {
                    res = R.string.loc_type_6
                }

                7 -> {
                    res = R.string.loc_type_7
                }

                8 -> {
                    res = R.string.loc_type_8
                }

                9 -> {
                    res = R.string.loc_type_9
                }

                10 -> {
                    res = R.string.loc_type_10
                }

                11, 14 -> {
                    res = R.string.loc_type_11
                }

                15 -> {
                    res = R.string.loc_type_15
                }

                16 -> {
                    res = R.string.loc_type_16
                }

                17, 19 -> {
                    res = R.string.loc_type_17
                }

                18 -> {
                    res = R.string.loc_type_18
                }

                else -> {
                    res = R.string.loc_type_default
                }
            }
            return context.getString(res)
        }
    }

    class LoadMoreViewHolder(itemView: View) : BaseLocHistoryViewHolder(itemView) {
        private val loadingLayout: LinearLayoutCompat = itemView.findViewById(R.id.ll_loading)
        private val loadingAnimation: EffectiveAnimationView =
                itemView.findViewById(R.id.eav_load_more)
        private val noMoreView: TextView = itemView.findViewById(R.id.tv_no_more)
        private val tryAgainView: TextView = itemView.findViewById(R.id.tv_try_again)
        /**
         * Kept in a field and read when the click happens, so the span built once in init always
         * calls the listener from the latest bind.
         */
        private var clickListener: ItemClickListener? = null

        /**
         * The clickable span is built once per holder, not on every bind, and covers only the
         * try-again text where it appears inside the formatted load-failure message.
         */
        init {
            val res = itemView.context.resources
            val tryAgainTxt = res.getString(R.string.find_try_again)
            val fullTxt = res.getString(R.string.find_load_fail, tryAgainTxt)
            // The span range is found by searching the full message for the try-again text, for
            // example a start of 12 and a 9-character word give an end of 21.
            val start = fullTxt.indexOf(tryAgainTxt)
            val end = start + tryAgainTxt.length
            val tryAgainSpan = SpanUtils.setClickableSpan(itemView.context, fullTxt, start, end
            ) { widget: View? ->
                clickListener?.onItemClick(tryAgainView, LoadMoreViewData(3))
            }
            // Without link movement the TextView would not send touch events to the clickable
            // span.
            SpanUtils.enableLinkMovement(tryAgainView)
            tryAgainView.setText(tryAgainSpan)
        }

        override fun bind(viewData: ListItem, onItemClickListener: ItemClickListener) {
            if (viewData !is LoadMoreViewData) {
                return
            }
            clickListener = onItemClickListener
            // Only one of the loading, no-more and try-again views is visible at a time. Status
            // values other than 1, 2 and 3 leave the views as the last bind set them.
            when (viewData.status) {
                1 -> {
                    loadingLayout.setVisibility(View.VISIBLE)
                    noMoreView.setVisibility(View.GONE)
                    tryAgainView.setVisibility(View.GONE)
                    // The animation is started only if it is not already running, so rebinding
                    // while loading does not restart it.
                    if (!loadingAnimation.isAnimating()) {
                        loadingAnimation.playAnimation()
                    }
                }

                2 -> {
                    loadingLayout.setVisibility(View.GONE)
                    noMoreView.setVisibility(View.VISIBLE)
                    tryAgainView.setVisibility(View.GONE)
                    // The animation is cancelled whenever the loading view is hidden, so it does
                    // not keep running behind a gone layout.
                    loadingAnimation.cancelAnimation()
                }

                3 -> {
                    loadingLayout.setVisibility(View.GONE)
                    noMoreView.setVisibility(View.GONE)
                    tryAgainView.setVisibility(View.VISIBLE)
                    loadingAnimation.cancelAnimation()
                }

                else -> {}
            }
        }
    }

    class PlaceholderViewHolder(itemView: View) : BaseLocHistoryViewHolder(itemView) {
        /**
         * Binding does nothing, because the placeholder view has no content to fill.
         */
        override fun bind(viewData: ListItem, onItemClickListener: ItemClickListener) {}
    }
}
