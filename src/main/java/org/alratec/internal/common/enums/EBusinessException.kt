/*
 * Business error codes whose msg templates OctopusPlanningException.create fills with
 * String.format arguments in order.
 */
package org.alratec.internal.common.enums

enum class EBusinessException(val msg: String) {
    /**
     * Expects two arguments: entity name, then id.
     */
    ENTITY_WITH_ID_NOT_FOUND("%s with id %s not found"),
    INVALID_REQUEST("Invalid request for %s with reason: %s"),

    STARTING_REPORT_ALREADY_EXISTS("Starting report already exists: %s"),
    /**
     * Has no placeholder, so any extra arguments are ignored.
     */
    STARTING_REPORT_DOESNT_EXIST("Starting report doesn't exist."),
    REPORT_END_DATE_LE_START_REPORT("End date is before or the same as the starting month"),
    REPORT_IS_START_NOT_CLEAR("Report start and attribute start are mismatching."),

}
