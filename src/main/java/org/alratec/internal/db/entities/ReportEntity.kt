package org.alratec.internal.db.entities

import jakarta.persistence.Column
import jakarta.persistence.Entity
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id

import java.util.Date

/**
 * Represents a report entity mapped to the "reports" table in the database.
 * This entity stores aggregated financial information for specific periods.
 *
 * @property id The unique identifier of the report. This value is auto-generated.
 * @property start Indicates whether this report is the starting report.
 * @property reportMonth The month and year for which the report is generated. This field is unique.
 * @property totalIncomes The total amount of incomes for the reported month.
 * @property totalOutcomes The total amount of outcomes for the reported month.
 * @property expectedDelta The expected delta for the month.
 * @property expectedCount The expected count for the month.
 * @property corrective The corrective value for the month.
 * @property realCount The real count for the month.
 */
@Entity(name = "reports")
data class ReportEntity(
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    var id: Long = 0,
    val start: Boolean,
    @Column(unique = true)
    val reportMonth: Date,
    val totalIncomes: Double,
    val totalOutcomes: Double,
    val expectedDelta: Double,
    val expectedCount: Double,
    val corrective: Double,
    val realCount: Double,
)
