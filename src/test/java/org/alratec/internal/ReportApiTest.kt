/*
 * Exercises the report endpoints against the plan built by plan(): the starting report, the
 * projected monthly reports, the summary, per-month details with their entries, real counts with
 * their correctives, and the average-corrective view. The helpers find a report by the yyyy-MM
 * prefix of its reportMonth, so report and count re-read a fresh summary unless one is passed in.
 * Each projected month adds its incomes to the previous count and subtracts its outcomes, and
 * investments leave the count unchanged.
 */
package org.alratec.internal

import com.fasterxml.jackson.databind.JsonNode
import java.util.Locale
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.springframework.http.HttpMethod

class ReportApiTest : ApiTest() {
    /** Entries of 2025, a starting report for January with 1000, and projections to December. */
    fun plan() {
        recurring("Salary", "INCOME", 2000.0, "[1,2,3,4,5,6,7,8,9,10,11,12]", "2025-01-01", "2025-12-31")
        recurring("Rent", "OUTCOME", 800.0, "[2,4]", "2025-01-01", "2025-06-30")
        recurring("Fund", "INVESTMENT", 50.0, "[3]", "2025-01-01", "2025-06-30")
        fixed("Tax", "OUTCOME", 300.0, "2025-03-01")
        fixed("Car", "OUTCOME", 250.0, "2025-03-15")
        fixed("ETF", "INVESTMENT", 100.0, "2025-02-10")
        createStart("2025-01-01", 1000.0)
        expect("OK", HttpMethod.POST, "/reports/projections?endDate=2025-12-31")
    }

    fun createStart(month: String, realCount: Double): JsonNode =
        expect("OK", HttpMethod.POST, "/reports", """{"start":true,"reportMonth":"$month","realCount":$realCount}""")

    fun resume(query: String = ""): JsonNode = expect("OK", HttpMethod.GET, "/reports/resume$query")

    fun months(reports: JsonNode): List<String> = reports.map { it["reportMonth"].asText().take(7) }

    fun report(month: String, reports: JsonNode = resume()): JsonNode = reports.first { it["reportMonth"].asText().startsWith(month) }

    fun count(month: String, reports: JsonNode = resume()): Double = report(month, reports)["expectedCount"].asDouble()

    /**
     * Looks up the month's id in a fresh summary, then sends a non-start update dated on the first
     * day of that month.
     */
    fun setReal(month: String, realCount: Double): JsonNode = expect(
        "OK", HttpMethod.PUT, "/reports/${report(month)["id"]}", """{"start":false,"reportMonth":"$month-01","realCount":$realCount}"""
    )

    @Test
    fun `creates the starting report once`() {
        assertEquals(1000.0, createStart("2025-01-01", 1000.0)["expectedCount"].asDouble())
        // A second starting report is refused with CONFLICT, even for another month.
        expect("CONFLICT", HttpMethod.POST, "/reports", """{"start":true,"reportMonth":"2025-02-01","realCount":5}""")
        assertEquals(listOf("2025-01"), months(resume()))
    }

    @Test
    fun `projects monthly totals and carries the balance`() {
        val missing = call(HttpMethod.POST, "/reports/projections?endDate=2025-12-31")
        assertEquals(listOf("NOT_ACCEPTABLE", "Starting report doesn't exist."), listOf(missing["status"], missing["error"]).map(JsonNode::asText))
        assertEquals(0, reportJpa.count())
        plan()
        val reports = resume()
        assertEquals(12, reports.size())
        // March: incomes are 2000; outcomes are Tax 300 plus Car 250 = 550, without Fund's 50; the
        // delta is 1450; the count is 2200 + 1450 = 3650.
        assertEquals(listOf(2000.0, 550.0, 1450.0, 3650.0), report("2025-03", reports).let {
            listOf(it["totalIncomes"], it["totalOutcomes"], it["expectedDelta"], it["expectedCount"]).map(JsonNode::asDouble)
        })
        // February is 1000 + 2000 − 800 = 2200, April is 3650 + 2000 − 800 = 4850, and May is 4850
        // + 2000 = 6850.
        assertEquals(listOf(2200.0, 4850.0, 6850.0), listOf("2025-02", "2025-04", "2025-05").map { count(it, reports) })

        // Later reports are replaced.
        expect("OK", HttpMethod.POST, "/reports/projections?endDate=2025-04-30")
        val shorter = resume()
        assertEquals(listOf("2025-01", "2025-02", "2025-03", "2025-04"), months(shorter))
        assertEquals(listOf(2200.0, 3650.0, 4850.0), listOf("2025-02", "2025-03", "2025-04").map { count(it, shorter) })
    }

    @Test
    fun `projections count recurring entries from their start date, whatever their end date`() {
        recurring("Salary", "INCOME", 2000.0, "[1,2,3,4,5,6,7,8,9,10,11,12]", "2025-01-01", "2026-12-31")
        recurring("Bonus", "INCOME", 500.0, "[6,9]", "2025-09-01", "2025-12-31")
        createStart("2025-01-01", 1000.0)
        expect("OK", HttpMethod.POST, "/reports/projections?endDate=2025-06-30")
        val details = expect("OK", HttpMethod.GET, "/reports?endDate=2025-06-30")
        // February to June each add only the 2000 salary, giving 3000 up to 11000; Bonus lists
        // June, but it starts in September, so it is never counted.
        assertEquals(listOf(3000.0, 5000.0, 7000.0, 9000.0, 11000.0), details.map { it["report"]["expectedCount"].asDouble() })
        assertEquals(List(5) { listOf("Salary") }, details.map { names(it["entries"]) })
    }

    @Test
    fun `summary starts with the starting report within its bounds`() {
        expect("NOT_ACCEPTABLE", HttpMethod.GET, "/reports/resume")
        plan()
        // The endDate falls on the first of March, and March is still included.
        val reports = resume("?endDate=2025-03-01")
        assertEquals(listOf("2025-01", "2025-02", "2025-03"), months(reports))
        assertEquals(true, reports[0]["start"].asBoolean())
        // An endDate in the starting report's own month is refused.
        expect("BAD_REQUEST", HttpMethod.GET, "/reports/resume?endDate=2025-01-01")
    }

    @Test
    fun `lists each projected month with its entries`() {
        plan()
        val details = expect("OK", HttpMethod.GET, "/reports")
        // The list leaves out the starting report: eleven months, February to December.
        assertEquals(11, details.size())
        assertEquals("2025-02", details[0]["yearMonth"].asText())
        // Within a month, fixed entries come before recurring ones, as February and March both
        // show.
        assertEquals(listOf("ETF", "Salary", "Rent"), names(details[0]["entries"]))
        assertEquals(listOf("Tax", "Car", "Salary", "Fund"), names(details[1]["entries"]))
    }

    @Test
    fun `one report comes with the same entries as in the list`() {
        plan()
        val details = expect("OK", HttpMethod.GET, "/reports")
        listOf(1, 3).forEach { i ->
            val one = expect("OK", HttpMethod.GET, "/reports/${details[i]["report"]["id"]}")
            assertEquals(details[i], one)
        }
        assertEquals(listOf("Salary"), names(details[3]["entries"]))
        assertEquals("Report with id 0 not found", call(HttpMethod.GET, "/reports/0")["error"].asText())
    }

    @Test
    fun `a real count sets the corrective and rebuilds later projections`() {
        plan()
        val march = setReal("2025-03", 3600.0)
        // corrective = real − expected: 3600 − 3650 = −50, and the expected count itself stays
        // 3650.
        assertEquals(listOf(-50.0, 3650.0), listOf(march["corrective"], march["expectedCount"]).map(JsonNode::asDouble))
        // Later projections now build on the real count: April is 3600 + 1200 = 4800, and May is
        // 6800.
        assertEquals(listOf(4800.0, 6800.0), listOf("2025-04", "2025-05").map { count(it) })
        // A non-start report cannot be turned into the starting one.
        expect("BAD_REQUEST", HttpMethod.PUT, "/reports/${march["id"]}", """{"start":true,"reportMonth":"2025-03-01","realCount":1}""")
        expect("NOT_FOUND", HttpMethod.PUT, "/reports/0", """{"start":false,"reportMonth":"2025-03-01","realCount":1}""")
    }

    @Test
    fun `correcting a month moves the later real reports`() {
        plan()
        setReal("2025-03", 3600.0)
        setReal("2025-04", 4830.0)
        setReal("2025-03", 3700.0)
        val april = report("2025-04")
        // After March is corrected again, April's corrective still equals real − expected: 4830 −
        // 4850 = −20.
        assertEquals(listOf(4850.0, -20.0, 4830.0), listOf("expectedCount", "corrective", "realCount").map { april[it].asDouble() })
        // May builds on April's real count: 4830 + 2000.
        assertEquals(6830.0, count("2025-05"))
        // A projection between two real reports builds on the earlier one.
        setReal("2025-06", 8800.0)
        setReal("2025-04", 4930.0)
        // May lies between the real April and the real June, and follows April: 4930 + 2000 =
        // 6930.
        assertEquals(6930.0, count("2025-05"))
    }

    @Test
    fun `projections are corrected by the average corrective`() {
        plan()
        setReal("2025-03", 3600.0)
        setReal("2025-04", 4830.0)
        val locale = Locale.getDefault()
        // Runs under a locale that writes decimals with a comma; the finally block restores the
        // default so that other tests keep their locale.
        Locale.setDefault(Locale.GERMANY)
        val corrected = try { expect("OK", HttpMethod.GET, "/reports/correction") } finally { Locale.setDefault(locale) }
        // The correctives are −50 for March and +30 for April (4830 − 4800), which average to −10.
        // Months without a real count shift by that average: February 2200 − 10 = 2190, May 6830 −
        // 10 = 6820, June 8830 − 10 = 8810. January, March and April keep their counts.
        assertEquals(listOf(1000.0, 2190.0, 3650.0, 4800.0, 6820.0, 8810.0), (0..5).map { corrected[it]["expectedCount"].asDouble() })
    }

    @Test
    fun `updating the starting report rebuilds the projections after it`() {
        plan()
        val startId = report("2025-01")["id"].asLong()
        val update = { month: String, realCount: Int ->
            expect("OK", HttpMethod.PUT, "/reports/$startId", """{"start":true,"reportMonth":"$month","realCount":$realCount}""")
        }
        assertEquals(1200.0, update("2025-01-01", 1200)["expectedCount"].asDouble())
        // February is rebuilt on the new 1200: 1200 + 2000 − 800 = 2400.
        assertEquals(2400.0, count("2025-02"))

        update("2025-04-01", 500)
        val later = resume()
        // Moving the start to April keeps its id and drops the months before it: May is 500 + 2000
        // = 2500, and June, with no rent, is 4500.
        assertEquals(listOf("2025-04", "2025-05", "2025-06"), months(later).take(3))
        assertEquals(startId, later[0]["id"].asLong())
        assertEquals(listOf(2500.0, 4500.0), listOf("2025-05", "2025-06").map { count(it, later) })

        update("2024-11-01", 700)
        // December gets no entries because the salary starts in 2025, so it stays at 700, and
        // January adds 2000.
        assertEquals(listOf(700.0, 2700.0), listOf("2024-12", "2025-01").map { count(it) })
        // The starting report cannot be updated into a non-start one.
        expect("BAD_REQUEST", HttpMethod.PUT, "/reports/$startId", """{"start":false,"reportMonth":"2025-01-01","realCount":1}""")
    }
}
