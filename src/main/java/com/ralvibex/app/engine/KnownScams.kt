package com.ralvibex.app.engine

/**
 * Name patterns and reported agency names used for scoring, each pattern
 * worth a number of points.
 */
object KnownScams {

    /**
     * hard defaults to false, so a pattern is soft unless it says otherwise.
     */
    class NamePattern(
        val id: String,
        val regex: Regex,
        val points: Int,
        /** Marks a hard pattern. None of the patterns below are. */
        val hard: Boolean = false,
    )

    /** Names reported for agencies. */
    val REPORTED_NAMES = listOf("agencia horizonte del valle")

    /**
     * Patterns are unanchored, so they match anywhere in a name; a lone "express" or "garantiz"
     * earns its points without the words before it.
     */
    val NAME_PATTERNS = listOf(
        NamePattern(
            id = "name_promised",
            regex = Regex(
                "(visas?|h-?2[ab])\\s*(garantizad\\w*|asegurad\\w*|segur\\w*)|garantiz|guaranteed",
                RegexOption.IGNORE_CASE,
            ),
            points = 25,
        ),
        NamePattern(
            id = "name_sure_job",
            regex = Regex(
                "(trabajo|empleo)s?\\s+(segur\\w*|asegurad\\w*)",
                RegexOption.IGNORE_CASE,
            ),
            points = 20,
        ),
        NamePattern(
            id = "name_fast_papers",
            regex = Regex(
                "(tramites?|visas?|papeles)\\s+(rapid\\w*|express)|express",
                RegexOption.IGNORE_CASE,
            ),
            points = 15,
        ),
    )
}
