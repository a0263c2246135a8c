/*
 * Carries the fields read from one intent URI, including typed extras and both fallback URLs;
 * isComplete marks a non-empty #Intent; section.
 */
package unnamed

internal data class IntentUriParseResult(
    val originalUri: String,
    val host: String?,
    val path: String?,
    val scheme: String?,
    val packageName: String?,
    val action: String?,
    val category: String?,
    val mimeType: String?,
    val flags: Int?,
    val extras: Map<String, Any?>,
    val fallbackUrl: String?,
    val browserFallbackUrl: String?,
    val isComplete: Boolean
)
