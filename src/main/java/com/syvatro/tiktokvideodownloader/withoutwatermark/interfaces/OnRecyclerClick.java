/*
 * Receives the adapter position of a tapped list item.
 */
package com.syvatro.tiktokvideodownloader.withoutwatermark.interfaces;

public interface OnRecyclerClick {
    void onClick(int pos);

}
