/*
 * Base for the API tests: each test starts from empty report and entry tables, sends JSON requests
 * through MockMvc, and reads the outcome from the status and data fields of the reply body rather
 * than from the HTTP status. The call method sends a request and parses the reply. The expect
 * method adds the status check and returns only data. The fixed and recurring methods build entry
 * bodies on top of expect.
 */
package org.alratec.internal

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import org.alratec.internal.db.EntryJpa
import org.alratec.internal.db.ReportJpa
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeEach
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.http.HttpMethod
import org.springframework.http.MediaType
import org.springframework.test.web.servlet.MockMvc
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders

/**
 * Calls the real controllers through MockMvc on an in-memory H2 that is emptied before each test.
 */
@SpringBootTest
@AutoConfigureMockMvc
abstract class ApiTest {
    @Autowired
    lateinit var mvc: MockMvc

    @Autowired
    lateinit var reportJpa: ReportJpa

    @Autowired
    lateinit var entryJpa: EntryJpa

    @BeforeEach
    fun emptyDatabase() {
        // Runs before every test, so lists and counts come only from what the current test posts.
        reportJpa.deleteAll()
        entryJpa.deleteAll()
    }

    fun call(method: HttpMethod, path: String, body: String? = null): JsonNode {
        val request = MockMvcRequestBuilders.request(method, path).contentType(MediaType.APPLICATION_JSON)
        body?.let { request.content(it) }
        // The reply is parsed whatever its HTTP status, so error replies come back as JSON too; a
        // body that is not JSON makes readTree throw.
        return ObjectMapper().readTree(mvc.perform(request).andReturn().response.contentAsString)
    }

    /** Calls and checks the status inside the reply body, returning its data. */
    fun expect(status: String, method: HttpMethod, path: String, body: String? = null): JsonNode =
        call(method, path, body).also { assertEquals(status, it["status"].asText(), it.toString()) }["data"]

    fun fixed(name: String, type: String, amount: Double, date: String): JsonNode = expect(
        "OK", HttpMethod.POST, "/entries", """{"name":"$name","type":"$type","amount":$amount,"fixedDate":"$date"}"""
    )

    /**
     * months goes in as raw JSON array text such as [1,3], not as a quoted string.
     */
    fun recurring(name: String, type: String, amount: Double, months: String, start: String, end: String): JsonNode = expect(
        "OK", HttpMethod.POST, "/entries",
        """{"name":"$name","type":"$type","amount":$amount,"recurrent":true,"recurrentMonths":$months,"startDate":"$start","endDate":"$end"}"""
    )

    fun names(entries: JsonNode): List<String> = entries.map { it["name"].asText() }
}
