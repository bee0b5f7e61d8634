/*
 * Exercises the entry endpoints end to end: creating, listing, editing and deleting fixed and
 * recurring entries, and the replies to invalid bodies and to unknown paths and methods. It also
 * checks the published API docs. Each test relies on the tables emptied by the base class, so ids
 * and list contents come only from what that test posts.
 */
package org.alratec.internal

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.springframework.http.HttpMethod

class EntryApiTest : ApiTest() {
    @Test
    fun `creates fixed and recurring entries`() {
        val tax = fixed("Tax", "OUTCOME", 300.0, "2025-03-01")
        assertTrue(tax["id"].asLong() > 0)
        // No color was sent, so the reply carries the default color value.
        assertEquals("0xFFFFFF", tax["color"].asText())
        val salary = recurring("Salary", "INCOME", 2000.0, "[1,3]", "2025-01-01", "2025-12-31")
        assertEquals("[1,3]", salary["recurrentMonths"].toString())
    }

    @Test
    fun `lists incomes, then outcomes, then investments`() {
        fixed("ETF", "INVESTMENT", 100.0, "2025-02-10")
        fixed("Tax", "OUTCOME", 300.0, "2025-03-01")
        fixed("Gift", "INCOME", 50.0, "2025-04-01")
        // The entries are created in the reverse of the expected order, so the list order comes
        // from the type, not from insertion.
        assertEquals(listOf("Gift", "Tax", "ETF"), names(expect("OK", HttpMethod.GET, "/entries")))
    }

    @Test
    fun `edits an entry in place`() {
        val id = fixed("Gift", "INCOME", 50.0, "2025-04-01")["id"].asLong()
        // The PUT body replaces every field; the listing afterwards still holds one entry, so the
        // entry was changed in place rather than a second one added.
        expect("OK", HttpMethod.PUT, "/entries/$id", """{"name":"Bonus","type":"INCOME","amount":70,"fixedDate":"2025-04-02"}""")
        val entries = expect("OK", HttpMethod.GET, "/entries")
        assertEquals(listOf("Bonus"), names(entries))
        assertEquals(70.0, entries[0]["amount"].asDouble())
    }

    @Test
    fun `deletes one entry, then all`() {
        val id = fixed("Gift", "INCOME", 50.0, "2025-04-01")["id"].asLong()
        fixed("Tax", "OUTCOME", 300.0, "2025-03-01")
        fixed("ETF", "INVESTMENT", 100.0, "2025-02-10")
        expect("OK", HttpMethod.DELETE, "/entries/$id")
        assertEquals(listOf("Tax", "ETF"), names(expect("OK", HttpMethod.GET, "/entries")))
        // DELETE without an id removes all entries at once.
        expect("OK", HttpMethod.DELETE, "/entries")
        assertEquals(0, expect("OK", HttpMethod.GET, "/entries").size())
    }

    @Test
    fun `an entry must be either fixed or recurring`() {
        // Five bodies that are neither cleanly fixed nor cleanly recurring: a fixed date with
        // recurring fields, recurrent false with no fixed date, an empty month list, a missing end
        // date, and a start date next to a fixed date.
        val invalid = listOf(
            """"fixedDate":"2025-02-10","recurrent":true,"recurrentMonths":[1],"startDate":"2025-01-01","endDate":"2025-12-31"""",
            """"recurrent":false""",
            """"recurrent":true,"recurrentMonths":[],"startDate":"2025-01-01","endDate":"2025-12-31"""",
            """"recurrent":true,"recurrentMonths":[1],"startDate":"2025-01-01"""",
            """"fixedDate":"2025-02-10","startDate":"2025-01-01"""",
        )
        invalid.forEach {
            // Each fragment is appended after name, type and amount fields that are valid on their
            // own.
            expect("BAD_REQUEST", HttpMethod.POST, "/entries", """{"name":"X","type":"INCOME","amount":1,$it}""")
        }
        val id = fixed("Gift", "INCOME", 50.0, "2025-04-01")["id"].asLong()
        // An invalid update is refused too, and the listing below shows that Gift was left
        // unchanged.
        expect("BAD_REQUEST", HttpMethod.PUT, "/entries/$id", """{"name":"X","type":"INCOME","amount":1,${invalid[0]}}""")
        assertEquals(listOf("Gift"), names(expect("OK", HttpMethod.GET, "/entries")))
    }

    @Test
    fun `invalid fields are refused before the service`() {
        val error = call(
            HttpMethod.POST, "/entries",
            """{"name":"","type":"FOO","amount":0,"recurrent":true,"recurrentMonths":[0,13],"startDate":"2025-01-01","endDate":"2025-12-31","color":"red"}"""
        )
        // Field validation answers NOT_ACCEPTABLE with every violation joined into one error
        // string, so each message is checked by containment.
        assertEquals("NOT_ACCEPTABLE", error["status"].asText())
        listOf(
            "name - The name must be between 1 and 50 characters long.",
            "type - Invalid. 'FOO' is not in accepted values: [INCOME, OUTCOME, INVESTMENT]",
            "amount - The amount must be greater than 0.00.",
            "recurrentMonths - Invalid. '[0, 13]' contains at least a value outside [1,12] range.",
            "color - Invalid hex color format.",
        ).forEach { assertTrue(it in error["error"].asText(), it) }
        // Boundary cases: 0.01 is enough to pass the amount rule, and the three-digit color 0xabc
        // is accepted while the four-digit 0xabcd is not.
        expect("OK", HttpMethod.POST, "/entries", """{"name":"A","type":"INCOME","amount":0.01,"fixedDate":"2025-02-10","color":"0xabc"}""")
        expect("NOT_ACCEPTABLE", HttpMethod.POST, "/entries", """{"name":"A","type":"INCOME","amount":1,"fixedDate":"2025-02-10","color":"0xabcd"}""")
        // Malformed JSON is also answered with NOT_ACCEPTABLE.
        expect("NOT_ACCEPTABLE", HttpMethod.POST, "/entries", "{not json")
    }

    @Test
    fun `unknown paths and methods answer in the reply body`() {
        assertEquals("Not Found: /nothing", call(HttpMethod.GET, "/nothing").also {
            assertEquals("NOT_FOUND", it["status"].asText())
        }["error"].asText())
        expect("METHOD_NOT_ALLOWED", HttpMethod.PATCH, "/entries")
        // A non-numeric id is answered with INTERNAL_SERVER_ERROR.
        expect("INTERNAL_SERVER_ERROR", HttpMethod.DELETE, "/entries/abc")
    }

    @Test
    fun `api docs list the entries and reports paths`() {
        // The generated OpenAPI document must list every entry path and every report path.
        val paths = call(HttpMethod.GET, "/v3/api-docs")["paths"]
        listOf("/entries", "/entries/{id}", "/reports", "/reports/{id}", "/reports/projections", "/reports/resume", "/reports/correction")
            .forEach { assertTrue(paths.has(it), it) }
    }
}
