/*
 * Renders a product list as alphabetic sections, or a message when there is nothing to list.
 * Callers must call bindView once, then applyProps for each new state. applyProps stores the props
 * and lets updateView choose one of four cases from the products and the search query. For a
 * non-empty list, updateView builds separator and product item props, hands them to
 * ProductListAdapter, and shows the list in place of the empty state view.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.products.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.database.eventData.products.ProductItem
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateViewProps
import com.dradavia.personifyevents.presentation.components.listSeparator.ListSeparatorViewProps
import com.dradavia.personifyevents.presentation.components.recyclerViewItem.RecyclerViewListItemProps
import com.dradavia.personifyevents.utils.toUpper

class ProductsView : LinearLayout, ICustomView<ProductsViewProps> {

    private lateinit var emptyState: EmptyStateView
    private lateinit var productsList: RecyclerView
    /**
     * Starts as default props so the scroll listener has something to read before the first
     * applyProps; each applyProps replaces it wholesale.
     */
    private var props: ProductsViewProps = ProductsViewProps()
    private val listAdapter = ProductListAdapter()

    constructor(context: Context) : super(context) {
        // Each constructor inflates the same layout with this view as parent, so the children that
        // bindView looks up exist.
        LayoutInflater.from(context)
            .inflate(R.layout.a_event_details_f_products_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context)
            .inflate(R.layout.a_event_details_f_products_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context)
            .inflate(R.layout.a_event_details_f_products_view, this)
    }

    /**
     * Must run before applyProps, because updateView uses the lateinit productsList and emptyState
     * fields that are only set here.
     */
    override fun bindView() {
        productsList = findViewById(R.id.a_event_details_f_products_view_list)
        productsList.layoutManager = LinearLayoutManager(productsList.context)
        productsList.adapter = listAdapter
        // Tells RecyclerView that adapter changes never alter its own size, so it can skip
        // relaying itself out on item updates.
        productsList.setHasFixedSize(true)
        productsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reads the props field rather than a captured copy, so the callback from the
                // latest applyProps fires on every scroll state change.
                props.onScroll?.invoke()
            }
        })

        emptyState = findViewById(R.id.a_event_details_f_products_view_empty_state)
        emptyState.bindView()
    }

    override fun applyProps(newProps: ProductsViewProps) {
        props = newProps
        updateView(newProps)
    }

    private fun updateView(props: ProductsViewProps) {
        //Products not loaded yet
        if (props.products == null) {
            // In all three empty cases the adapter is left untouched, so it keeps its previous
            // items while the list is hidden.
            showEmptyState(
                resources.getString(R.string.products_loading)
            )
        }
        //No products
        else if (props.products!!.isEmpty() && props.query.isEmpty()) {
            showEmptyState(
                resources.getString(R.string.products_empty)
            )
        }
        //Nothing found for the given search
        else if (props.products!!.isEmpty() && props.query.isNotEmpty()) {
            showEmptyState(
                resources.getString(R.string.products_empty_search)
            )
        } else if (props.products!!.isNotEmpty()) {
            // Holds both separator and product props in display order.
            val listItems = mutableListOf<RecyclerViewListItemProps>()

            // groupBy keeps keys in order of first appearance, so sections follow product order
            // and are not sorted. For example, if toUpper yields "BX", "AY", "BZ", the list
            // becomes separator B, BX, BZ, separator A, AY. A null alphaIndex gives a null key,
            // whose separator title is the text "null".
            props.products!!
                .groupBy { it.alphaIndex?.toUpper()?.first() }
                .forEach {
                    listItems.add(
                        ListSeparatorViewProps(
                            it.key.toString()
                        )
                    )

                    listItems.addAll(
                        it.value.map {
                            ProductListItemProps(
                                it,
                                {
                                    // Uses the props argument of updateView, which is the same
                                    // object applyProps just stored.
                                    props.onProductClick?.invoke(it)
                                }
                            )
                        }
                    )
                }

            listAdapter.applyProps(
                ProductListAdapterProps(
                    listItems
                )
            )

            showProducts()
        }
    }

    private fun showProducts() {
        productsList.visibility = View.VISIBLE
        emptyState.visibility = View.GONE
    }

    private fun showEmptyState(title: String) {
        productsList.visibility = View.GONE
        emptyState.applyProps(
            EmptyStateViewProps(
                title = title
            )
        )
        emptyState.visibility = View.VISIBLE
    }
}
