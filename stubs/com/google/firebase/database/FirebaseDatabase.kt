// Stand-in for the Firebase Realtime Database (not served here): a tree in memory, answered at once.
package com.google.firebase.database

import com.google.firebase.FirebaseApp

class FirebaseDatabase private constructor(val reference: DatabaseReference) {
    companion object {
        fun getInstance() =
            FirebaseDatabase(DatabaseReference(checkNotNull(FirebaseApp.tree) { "FirebaseApp is not initialized" }, emptyList()))
    }
}

class DatabaseReference internal constructor(private val tree: MutableMap<String, Any?>, private val path: List<String>) {
    fun child(pathString: String): DatabaseReference {
        require(pathString.none { it in ".#$[]" }) { "Invalid Firebase Database path: $pathString" }
        return DatabaseReference(tree, path + pathString.split('/').filter { it.isNotEmpty() })
    }

    @Suppress("UNCHECKED_CAST")
    fun setValue(value: Any?) {
        path.dropLast(1).fold(tree) { node, key ->
            node[key] as? MutableMap<String, Any?> ?: mutableMapOf<String, Any?>().also { node[key] = it }
        }[path.last()] = value
    }

    /**
     * Calls onDataChange at once on the calling thread and never calls onCancelled, unlike
     * Firebase, which delivers the value asynchronously on the main thread.
     */
    fun addListenerForSingleValueEvent(listener: ValueEventListener) =
        listener.onDataChange(DataSnapshot(path.fold<String, Any?>(tree) { node, key -> (node as? Map<*, *>)?.get(key) }))
}

class DataSnapshot internal constructor(private val value: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(valueType: Class<T>) = value as T?
}

class DatabaseError(val message: String)

interface ValueEventListener {
    fun onDataChange(dataSnapshot: DataSnapshot)
    fun onCancelled(databaseError: DatabaseError)
}
