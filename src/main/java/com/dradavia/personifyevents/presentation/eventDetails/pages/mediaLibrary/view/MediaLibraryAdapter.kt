/*
 * Adapter for the media library RecyclerView that shows whatever item props it was last given.
 * Each applyProps call replaces the whole list and tells the RecyclerView that all rows changed.
 * Each new holder is bound to its views as soon as it is created, before any item props reach it.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.mediaLibrary.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView

class MediaLibraryAdapter : RecyclerView.Adapter<MediaLibraryListItem>(), ICustomView<MediaLibraryAdapterProps> {
    override fun bindView() {}

    private var props = MediaLibraryAdapterProps()

    override fun applyProps(newProps: MediaLibraryAdapterProps) {
        props = newProps
        // The change is reported as whole-list, so every visible row is bound again, with no
        // diffing.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = props.items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaLibraryListItem {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.a_event_details_f_media_library_view_list_item, parent, false)
        // bindView must run here because onBindViewHolder calls applyProps, which uses the
        // holder's lateinit views.
        return MediaLibraryListItem(parent.context, view)
                .also { it.bindView() }
    }

    override fun onBindViewHolder(holder: MediaLibraryListItem, position: Int) {
        holder.applyProps(props.items[position])
    }
}
