/*
 * Immutable record of one report: app, category list, integer mood score, snippet and timestamp.
 */
package com.calnerio.app.parent.data

data class AISafetyReport(
    val id: String,
    val app: String,
    val categories: List<String>,
    val moodScore: Int,
    val snippet: String,
    val timestamp: Long
)
