/*
 * Turns an intent-scheme URI string into an optional Android Intent plus a URL to open instead.
 * parseIntent has the platform build the Intent, while parse separately merges the query
 * parameters with the key=value text between "#Intent;" and ";end", converting typed keys on the
 * way. The parsed package name is then looked up with the package manager. The callback gets the
 * Intent only when that lookup succeeds, and in both cases it gets a fallback URL chosen from the
 * parsed fields, which may be null.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.util.Log
import com.belneno.common.Global

object IntentUriParser {

    private const val TAG = "IntentUriParser"

    private fun extractIntentPart(intentUriString: String): String {
        val startIndex = intentUriString.indexOf("#Intent;")
        if (startIndex == -1) return ""

        val endIndex = intentUriString.indexOf(";end", startIndex)
        if (endIndex == -1) return ""

        val intentStart = startIndex + "#Intent;".length
        return intentUriString.substring(intentStart, endIndex)
    }

    /**
     * A browser fallback equal to the literal string "undefined" counts as absent, so the plain
     * url value is tried next.
     */
    private fun getFallbackUrl(parseResult: IntentUriParseResult): String? {
        // 优先使用 browserFallbackUrl，然后使用 fallbackUrl
        val fallbackUrl = parseResult.browserFallbackUrl
            ?.takeIf { it != "undefined" }
            ?: parseResult.fallbackUrl

        // 如果仍然没有，可以从原始 host/path/scheme 构建
        return fallbackUrl ?: run {
            if (parseResult.scheme != null && parseResult.host != null && parseResult.path != null) {
                "${parseResult.scheme}://${parseResult.host}${parseResult.path}"
            } else if (parseResult.scheme != null && parseResult.host != null) {
                "${parseResult.scheme}://${parseResult.host}"
            } else {
                null
            }
        }
    }

    private fun isTargetAppInstalled(packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        // getApplicationInfo throws for a package that is not installed, and any exception here
        // reads as not installed, as do null or empty names. Under Android package visibility
        // rules, a package hidden from this app also reads as absent.
        return try {
            Global.applicationContext.packageManager.getApplicationInfo(packageName, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun parse(intentUriString: String): IntentUriParseResult {
        try {
            Log.d(TAG, "${intentUriString}")
            val uri = Uri.parse(intentUriString)
            val host = uri.host
            val path = uri.path

            val allParams = parseQueryParameters(uri)

            val intentPart = extractIntentPart(intentUriString)

            val intentExtras = parseIntentPart(intentPart)

            // On duplicate names the intent part overrides the query parameters, because the
            // right-hand map wins in plus.
            val allData = allParams + intentExtras

            // This scheme comes from a "scheme" key, not from the URI's own scheme.
            val scheme = allData["scheme"] as? String
            val packageName = allData["package"] as? String
            val action = allData["action"] as? String
            val category = allData["category"] as? String
            val mimeType = allData["type"] as? String
            // Only decimal text converts, so "268435456" gives that number while "0x10000000"
            // gives null.
            val flags = parseFlags(allData["flags"] as? String)

            // 4. 解析 Extras
            val extras = parseExtras(allData)

            // 5. 提取 fallback URL
            val fallbackUrl = allData["url"] as? String
            // parseTypedValue has already stripped "S." from intent-part keys, so the prefixed
            // name can only match a query parameter; the intent part's value arrives under the
            // bare name.
            val browserFallbackUrl = (allData["S.browser_fallback_url"] as? String)
                ?: (allData["browser_fallback_url"] as? String)

            // True only when both markers were found and the text between them is not empty.
            val isComplete = intentPart.isNotEmpty()

            return IntentUriParseResult(
                originalUri = intentUriString,
                host = host,
                path = path,
                scheme = scheme,
                packageName = packageName,
                action = action,
                category = category,
                mimeType = mimeType,
                flags = flags,
                extras = extras,
                fallbackUrl = fallbackUrl,
                browserFallbackUrl = browserFallbackUrl,
                isComplete = isComplete
            )

        } catch (e: Exception) {
            // Any exception during parsing yields a result with all fields null, no extras and
            // isComplete false, so the caller gets a result instead of a throw.
            Log.e(TAG, "${e.message}")
            return IntentUriParseResult(
                originalUri = intentUriString,
                host = null,
                path = null,
                scheme = null,
                packageName = null,
                action = null,
                category = null,
                mimeType = null,
                flags = null,
                extras = emptyMap(),
                fallbackUrl = null,
                browserFallbackUrl = null,
                isComplete = false
            )
        }
    }

    private fun parseExtras(allParams: Map<String, Any?>): Map<String, Any?> {
        val extrasPrefixes = listOf(
            "S.", "B.", "b.", "c.", "d.", "f.", "i.", "l."
        )

        // Keeps only keys that still carry a prefix and drops those two characters.
        // parseTypedValue already stripped S., B., i., l., f. and d. from intent-part keys, so
        // from there only b. and c. keys remain, plus prefixed query parameters. If two keys strip
        // to the same name, the later one wins.
        val extras = allParams
            .filterKeys { key -> extrasPrefixes.any { key.startsWith(it) } }
            .mapKeys { (key, _) ->
                // 移除前缀
                when {
                    key.startsWith("S.") -> key.substring(2)
                    key.startsWith("B.") -> key.substring(2)
                    key.startsWith("b.") -> key.substring(2)
                    key.startsWith("c.") -> key.substring(2)
                    key.startsWith("d.") -> key.substring(2)
                    key.startsWith("f.") -> key.substring(2)
                    key.startsWith("i.") -> key.substring(2)
                    key.startsWith("l.") -> key.substring(2)
                    else -> key
                }
            }

        return extras
    }

    private fun parseFlags(flagsString: String?): Int? {
        return flagsString?.toIntOrNull()
    }

    private fun parseIntentPart(intentPart: String): Map<String, Any?> {
        val result = mutableMapOf<String, Any?>()
        if (intentPart.isEmpty()) return result

        // Parts without '=' are skipped. Splitting at the first '=' keeps any later '=' in the
        // value, so "S.q=a=b" gives "a=b". Values are percent-decoded after trimming, so
        // "S.title=a%20b" becomes title with the value "a b". A repeated key keeps its last value.
        val parts = intentPart.split(';')

        for (part in parts) {
            if ("=" !in part) continue
            val pieces = part.split('=', limit = 2)
            if (pieces.size != 2) continue
            val (key, value) = pieces.let {
                it[0].trim() to Uri.decode(it[1].trim())
            }
            val parsedValue = parseTypedValue(key, value)
            result[parsedValue.first] = parsedValue.second
        }

        return result
    }

    private fun parseQueryParameters(uri: Uri): Map<String, String> {
        val params = mutableMapOf<String, String>()
        // An opaque URI ("intent:#Intent;...;end") has no query part to read.
        if (uri.isOpaque) return params

        // getQueryParameter gives the first decoded value of a repeated name, so only that value
        // is kept.
        for (paramName in uri.queryParameterNames) {
            val value = uri.getQueryParameter(paramName)
            if (value != null) {
                params[paramName] = value
            }
        }

        return params
    }

    /**
     * Strips the type prefix and converts the value; a failed conversion keeps the key with a null
     * value, e.g. "i.count=12a" gives count with null, and B. accepts only exactly "true" or
     * "false". Plain keys and other prefixes such as b. or c. pass through unchanged.
     */
    private fun parseTypedValue(key: String, value: String): Pair<String, Any?> {
        return when {
            key.startsWith("S.") -> {
                val actualKey = key.substring(2)
                actualKey to value
            }
            key.startsWith("B.") -> {
                val actualKey = key.substring(2)
                actualKey to value.toBooleanStrictOrNull()
            }
            key.startsWith("i.") -> {
                val actualKey = key.substring(2)
                actualKey to value.toIntOrNull()
            }
            key.startsWith("l.") -> {
                val actualKey = key.substring(2)
                actualKey to value.toLongOrNull()
            }
            key.startsWith("f.") -> {
                val actualKey = key.substring(2)
                actualKey to value.toFloatOrNull()
            }
            key.startsWith("d.") -> {
                val actualKey = key.substring(2)
                actualKey to value.toDoubleOrNull()
            }
            else -> {
                key to value
            }
        }
    }

    /**
     * Calls onComp once, synchronously, passing the Intent only when the parsed package is
     * installed and null otherwise; both branches pass the same fallback URL.
     */
    fun parseIntent(intentUriString: String, onComp: (intent:Intent?, url:String?) -> Unit) {
        // A URI that Intent.parseUri rejects becomes a null Intent here, even if the package
        // lookup later succeeds.
        val intent = runCatching { Intent.parseUri(intentUriString, Intent.URI_INTENT_SCHEME) }.getOrNull()
        val parseResult = parse(intentUriString)
        if (isTargetAppInstalled(parseResult.packageName)) {
            onComp.invoke(intent, getFallbackUrl(parseResult))
        } else {
            onComp.invoke(null, getFallbackUrl(parseResult))
        }
    }
}
