/*
 * Callback that receives a CircularListView with its new and previous positions and a direction.
 */
package com.pelrovo.ishq_e_shayari;

public interface CircularListListener {
    public void onItemChanged(CircularListView circularListView, int position, int previousPosition, int direction);

}
