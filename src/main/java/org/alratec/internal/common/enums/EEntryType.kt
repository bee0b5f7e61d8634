/*
 * Entry kinds, each carrying a type string equal to its constant name.
 */
package org.alratec.internal.common.enums

enum class EEntryType(val type: String) {
    INCOME("INCOME"),

    OUTCOME("OUTCOME"),

    INVESTMENT("INVESTMENT")
}
