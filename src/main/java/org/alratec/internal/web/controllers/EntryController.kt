/*
 * Maps HTTP requests under /entries onto EntryService. Each handler makes exactly one service call
 * with the path id, the request body or both, and wraps the result in WebResponse.ok. Bodies are
 * EntryDto objects that Bean Validation checks before the handler body runs, so a constraint
 * failure never reaches the service. The controller holds no state, and the @Operation blocks only
 * describe the endpoints in the OpenAPI docs.
 */
package org.alratec.internal.web.controllers

import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.responses.ApiResponse
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import org.alratec.internal.common.models.Entry
import org.alratec.internal.services.EntryService
import org.alratec.internal.web.dtos.EntryDto
import org.alratec.internal.web.utils.responses.WebResponse
import org.springframework.web.bind.annotation.DeleteMapping
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("/entries")
@Tag(name = "Entries Management", description = "Operations related to entries.")
class EntryController(
    val entryService: EntryService
) {
    @Operation(
        summary = "Create a new planning entry",
        description = "Adds a new income, outcome, or investment entry to the system.",
        responses = [
            ApiResponse(
                responseCode = "200",
                description = "Entry created successfully. Returned with ID",
            )
        ]
    )
    @PostMapping
    fun createEntry(@Valid @RequestBody entryDto: EntryDto): WebResponse<Entry> = WebResponse.ok(entryService.createEntry(entryDto))

    @Operation(
        summary = "Get all entries in the DB",
        description = "Returns a list containing all entries.",
        responses = [
            ApiResponse(
                responseCode = "200",
                description = "A valid list.",
            )
        ]
    )
    @GetMapping
    fun getAllEntries(): WebResponse<List<Entry>> = WebResponse.ok(entryService.getAllEntries())

    @Operation(
        summary = "Delete all entries in the DB",
        description = "Returns the result of the operation.",
        responses = [
            ApiResponse(
                responseCode = "200",
                description = "Whether the operation succeeded.",
            )
        ]
    )
    /**
     * This shares the bare /entries path with getAllEntries, so only the HTTP method decides
     * whether a request lists entries or reaches deleteAll.
     */
    @DeleteMapping
    fun deleteAllEntries(): WebResponse<Boolean> = WebResponse.ok(entryService.deleteAll())

    @Operation(
        summary = "Delete a specific entry in the DB",
        description = "Returns the result of the operation.",
        responses = [
            ApiResponse(
                responseCode = "200",
                description = "Whether the operation succeeded.",
            )
        ]
    )
    /**
     * The {id} segment must convert to Long; /entries/abc fails conversion, and deleteById is
     * never called.
     */
    @DeleteMapping("/{id}")
    fun deleteEntryById(@PathVariable("id") id: Long): WebResponse<Boolean> = WebResponse.ok(entryService.deleteById(id))

    @Operation(
        summary = "Updates a specific entry in the DB",
        description = "Returns the updated entry.",
        responses = [
            ApiResponse(
                responseCode = "200",
                description = "The updated entry.",
            )
        ]
    )
    /**
     * EntryDto carries no id, so the path id alone chooses which entry editEntry receives
     * alongside the validated body.
     */
    @PutMapping("/{id}")
    fun editEntryById(@PathVariable("id") id: Long, @Valid @RequestBody entryDto: EntryDto): WebResponse<Entry> = WebResponse.ok(entryService.editEntry(id,entryDto))
}
