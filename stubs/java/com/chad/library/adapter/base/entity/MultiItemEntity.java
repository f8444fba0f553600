// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library). Not recalled from the
// library's source; written from the app's callers.
package com.chad.library.adapter.base.entity;

/** An item of a multi-type list: its type picks the row layout (see BaseMultiItemQuickAdapter). */
public interface MultiItemEntity {
    int getItemType();
}
