/*
 * Callback interface with one method that receives an int position.
 */
package com.pellevo.masterworker.base.interfaces;

public interface OnGirlChange {
    void change(int position);
}
