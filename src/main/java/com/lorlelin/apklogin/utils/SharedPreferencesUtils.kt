/*
 * Stores and reads strings in a private preferences file named after the package; saves are
 * applied asynchronously, and a missing key reads null.
 */
package com.lorlelin.apklogin.utils

import android.content.Context

private fun preferences(context: Context) =
    context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

fun saveDataToSharedPreferences(context: Context, key: String, value: String) {
    preferences(context).edit().putString(key, value).apply()
}

fun loadDataStringFromSharedPreferences(context: Context, key: String): String? =
    preferences(context).getString(key, null)
