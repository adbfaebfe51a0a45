/*
 * Keeps references to the two TextViews of one list row.
 */
package com.qualatia.musichero.musicchooser;

import android.widget.TextView;

class ViewHolder {
   TextView tx1;
   TextView tx2;
}
