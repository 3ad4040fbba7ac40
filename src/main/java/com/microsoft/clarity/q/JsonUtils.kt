/*
 * Helpers for JSON text: escaping a string for use inside quotes, and reading a JSONArray into a
 * set of strings.
 */
package com.microsoft.clarity.q

import org.json.JSONArray

/**
 * Backslashes are escaped first so the backslashes added before quotes are not doubled; CRLF is
 * replaced before LF so a Windows line break becomes one space, not two.
 */
fun escape(string: String): String =
    string.replace("\\", "\\\\")
        .replace("\"", "\\\"")
        .replace("\r\n", " ")
        .replace("\n", " ")

/**
 * A null or empty array gives an empty set; LinkedHashSet keeps first-seen order and drops
 * duplicate entries.
 */
fun JSONArray?.toSet(): Set<String> = if (this == null || length() == 0) emptySet()
else IntRange(0, length() - 1).mapTo(LinkedHashSet()) { index: Int -> getString(index) }
