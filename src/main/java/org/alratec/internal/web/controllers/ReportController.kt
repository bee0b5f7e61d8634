/*
 * Maps HTTP requests under /reports onto ReportService, with each handler making one service call
 * and wrapping its result in WebResponse.ok. Date query parameters are parsed with the yyyy-MM-dd
 * pattern into java.util.Date before the service sees them. The optional ones arrive as null when
 * absent, and the service alone decides what null means. Report bodies pass through @Valid, though
 * ReportDto declares no constraints of its own.
 */
package org.alratec.internal.web.controllers

import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import java.util.Date
import org.alratec.internal.common.exceptions.OctopusPlanningException
import org.alratec.internal.common.models.DetailedReport
import org.alratec.internal.common.models.Report
import org.alratec.internal.services.ReportService
import org.alratec.internal.web.dtos.ReportDto
import org.alratec.internal.web.utils.responses.WebResponse
import org.springframework.format.annotation.DateTimeFormat
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("/reports")
@Tag(name = "Reports Management", description = "Operations related to reports.")
class ReportController(
    val reportService: ReportService
) {
    @PostMapping
    fun createReport(@Valid @RequestBody reportDto: ReportDto): WebResponse<Report> = WebResponse.ok(reportService.createReport(reportDto))

    /**
     * endDate is required here. A request without it is rejected with a missing-parameter error,
     * and a value not matching yyyy-MM-dd fails conversion, so generateProjections always receives
     * a non-null Date.
     */
    @PostMapping("/projections")
    fun generateProjections(@RequestParam("endDate", required = true) @DateTimeFormat(pattern = "yyyy-MM-dd") endDate: Date): WebResponse<Boolean> = WebResponse.ok(reportService.generateProjections(endDate))

    @GetMapping("/resume")
    @Throws(OctopusPlanningException::class)
    fun getAllReports(@RequestParam("endDate", required = false) @DateTimeFormat(pattern = "yyyy-MM-dd") endDate: Date?): WebResponse<List<Report>> = WebResponse.ok(reportService.getAllReports(endDate))

    @GetMapping
    fun getAllReportsWithDetails(@RequestParam("endDate", required = false) @DateTimeFormat(pattern = "yyyy-MM-dd") endDate: Date?): WebResponse<List<DetailedReport>> = WebResponse.ok(reportService.getAllReportsWithDetails(endDate))

    /**
     * Literal paths such as /resume and /correction take precedence over this /{id} pattern, so
     * those words never reach the Long conversion.
     */
    @GetMapping("/{id}")
    fun getDetailedReport(@PathVariable("id") id: Long): WebResponse<DetailedReport> = WebResponse.ok(reportService.getDetailedReport(id))

    @PutMapping("/{id}")
    fun updateReport(@PathVariable("id") id: Long, @Valid @RequestBody reportDto: ReportDto): WebResponse<Report> = WebResponse.ok(reportService.updateReport(id, reportDto))

    @GetMapping("/correction")
    fun getCorrectionValue(@RequestParam("endDate", required = false) @DateTimeFormat(pattern = "yyyy-MM-dd") endDate: Date?): WebResponse<List<Report>> = WebResponse.ok(reportService.getAllReportsWithAvgCorrection(endDate))

}
