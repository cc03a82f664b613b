/*
 * Stand-in for the ExoMedia 4.x video player (com.devbrackets.android.exomedia), whose
 * android.support API no registry serves: only the members the app calls.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
