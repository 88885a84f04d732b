/*
 * Wraps a Context for resource lookups: finding resource ids by name, reading and formatting
 * strings, reading string arrays and resolving theme colour attributes, so the splash code takes
 * these helpers instead of the Context itself.
 */
package app.splash

import android.content.Context
import android.util.TypedValue
import androidx.annotation.ArrayRes
import androidx.annotation.AttrRes
import androidx.annotation.StringRes

object ServerConfig {
    /** Base of the static image URLs; nothing here fetches from it. */
    var staticBaseUrl = "http://localhost:8080"
}

enum class ResourceType { RAW, DRAWABLE }

class IconsProvider(val context: Context) {
    /** The id of the named resource in the app's package, 0 when there is none. */
    fun getResId(name: String, type: ResourceType): Int =
        context.resources.getIdentifier(name, type.name.lowercase(), context.packageName)
}

class ResourceManager(private val context: Context) {
    val strings = Strings()

    /**
     * Inner, so it reaches the outer manager's context.
     */
    inner class Strings {
        fun format(@StringRes id: Int, vararg args: Any): String = context.getString(id, *args)
    }

    fun getString(@StringRes id: Int): String = context.getString(id)

    fun getStringArray(@ArrayRes id: Int): Array<String> = context.resources.getStringArray(id)

    companion object {
        /** The colour that the context's theme gives [attr]. */
        fun getColorAttr(@AttrRes attr: Int, resourceManager: ResourceManager): Int {
            val value = TypedValue()
            resourceManager.context.theme.resolveAttribute(attr, value, true)
            return value.data
        }
    }
}
