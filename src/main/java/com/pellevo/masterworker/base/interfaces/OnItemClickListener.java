/*
 * Callback interface whose single method receives a clicked item's int position.
 */
package com.pellevo.masterworker.base.interfaces;

public interface OnItemClickListener {
    void onItemClick(int position);
}
