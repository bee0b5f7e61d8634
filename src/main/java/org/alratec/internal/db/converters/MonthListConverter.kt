package org.alratec.internal.db.converters

import jakarta.persistence.AttributeConverter
import jakarta.persistence.Converter

import java.time.Month

/**
 * Converter class to transform a list of Month objects to a comma-separated string,
 * and vice versa. This can be used, for example, with JPA to persist and retrieve
 * a list of months (represented as enum values) stored within a single string column.
 */
@Converter
class MonthListConverter : AttributeConverter<List<Month>?, String?> {
    /**
     * Converts a list of Month objects into a single string representation.
     * The months in the list are joined together using a comma as the separator.
     * If the input list is null, this method will return null.
     *
     * @param attribute The list of Month objects to be converted. Can be null.
     * @return A comma-separated string representation of the list of months with their names, or null if the input list is null.
     */
    override fun convertToDatabaseColumn(
        attribute: List<Month>?,
    ): String? = attribute?.joinToString(",") { it.name }

    /**
     * Converts a comma-separated string into a list of corresponding Month objects.
     * Each entry of the string is treated as the name of a Month enumeration value.
     *
     * @param dbData The string representation, with month names separated by commas. Blank and invalid entries are ignored.
     * @return A list of Month objects created from the input string, or null if the input string is null.
     */
    override fun convertToEntityAttribute(
        dbData: String?,
    ): List<Month>? = dbData?.split(",")?.filter { it.isNotBlank() }?.mapNotNull { runCatching { Month.valueOf(it.trim()) }.getOrNull() }
}
