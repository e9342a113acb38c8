/*
 * Fills a button row with a spinner and "Locating Device..." or a location icon and "Locate Device
 * Now", chosen by isLocating.
 */
package com.calnerio.app.parent.ui.controls

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.LocateButtonContent(isLocating: Boolean) {
    if (isLocating) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
        // Both branches keep the same 8dp gap between the leading graphic and the label, so only
        // the content swaps.
        Spacer(Modifier.width(8.dp))
        Text("Locating Device...")
    } else {
        // The description is null because the Text beside it already names the action.
        Icon(
            imageVector = Icons.Default.MyLocation,
            contentDescription = null
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = "Locate Device Now"
        )
    }
}
