/*
 * Captures the generic type List<String> so that Gson can deserialize a JSON array of strings.
 */
package com.calmevel.android.k3a.agriculture.ground.mods

import com.google.gson.reflect.TypeToken

class AuthListTypeToken : TypeToken<List<String>>()
