// Stand-in for Firebase's FirebaseApp (not served here): it gives the process an empty database.
package com.google.firebase

import android.content.Context

object FirebaseApp {
    internal var tree: MutableMap<String, Any?>? = null

    /**
     * Each call empties the tree, discarding all stored data, unlike Firebase.
     */
    fun initializeApp(context: Context) {
        tree = mutableMapOf()
    }
}
