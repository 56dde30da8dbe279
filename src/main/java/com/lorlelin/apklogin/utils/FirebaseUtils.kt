/*
 * Writes to the Firebase Realtime Database in two ways. One appends log messages under "logcat",
 * each keyed by the current date text plus a random number. The other increments an install
 * counter stored under a node named after the application id.
 */
package com.lorlelin.apklogin.utils

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.lorlelin.apklogin.BuildConfig
import java.util.Date

fun logToFirebase(message: String) {
    val timestampString = "${Date()}"
    // The suffix keeps keys apart when two messages fall in the same second, since Date's text has
    // only second resolution.
    val randomSuffix = (Math.random() * Long.MAX_VALUE).toLong()
    val database = FirebaseDatabase.getInstance().reference.child("logcat")

    database.child("$timestampString $randomSuffix").setValue(message)
}

fun countUsers() {
    // Realtime Database keys may not contain '.', so the dots in the application id are replaced
    // with hyphens.
    val database = FirebaseDatabase.getInstance().reference
        .child(BuildConfig.APPLICATION_ID.replace(".", "-"))
        .child("Count Users")

    // The node is read once and then written as a separate step. For example, a stored 41 becomes
    // 42, and a missing value becomes 1.
    database.addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            // Retrieve the current count or 0 if it doesn't exist
            val currentCount = dataSnapshot.getValue(Long::class.java) ?: 0L
            // Increment the count
            val newCount = currentCount + 1
            // Update the count in Firebase
            database.setValue(newCount)
        }

        override fun onCancelled(databaseError: DatabaseError) {
            // On failure the error is only logged and the counter stays unchanged.
            Log.i("CHECK", "onCancelled : ${databaseError.message}")
        }
    })
}
