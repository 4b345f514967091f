/*
 * Adapter for a flat list that mixes product rows and separators, all taken from one
 * ProductListAdapterProps. Each item's type value serves as its RecyclerView view type: ITEM rows
 * are built as ProductListItem and every other type as ListSeparatorView. onBindViewHolder then
 * casts the holder and the item props to the matching pair.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.products.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.listSeparator.ListSeparatorView
import com.dradavia.personifyevents.presentation.components.listSeparator.ListSeparatorViewProps
import com.dradavia.personifyevents.presentation.components.recyclerViewItem.RecyclerViewListItemProps
import com.dradavia.personifyevents.presentation.components.recyclerViewItem.RecyclerViewListItemType

class ProductListAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(), ICustomView<ProductListAdapterProps> {

    private var props: ProductListAdapterProps = ProductListAdapterProps()

    override fun applyProps(newProps: ProductListAdapterProps) {
        this.props = newProps
        // Each applyProps call rebinds every visible row with no diffing, even when the new items
        // match the old ones.
        notifyDataSetChanged()
    }

    override fun bindView() {  }

    override fun getItemCount(): Int {
        return this.props.items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The enum's integer value is the view type that onCreateViewHolder receives back.
        return this.props.items[position].type.value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than ITEM gets the separator layout, which matches the else branch in
        // onBindViewHolder.
        return if (viewType == RecyclerViewListItemType.ITEM.value) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.a_event_details_f_products_view_list_item, parent, false)
            ProductListItem(parent.context, view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.c_list_separator, parent, false)
            ListSeparatorView(parent.context, view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemProps: RecyclerViewListItemProps = this.props.items[position]

        when (itemProps.type) {
            RecyclerViewListItemType.ITEM -> {
                // The item list must pair ITEM with ProductListItemProps and every other type with
                // ListSeparatorViewProps; otherwise these casts throw ClassCastException.
                holder as ProductListItem
                holder.applyProps(itemProps as ProductListItemProps)
            }
            else -> {
                holder as ListSeparatorView
                holder.applyProps(itemProps as ListSeparatorViewProps)
            }
        }

    }

}
