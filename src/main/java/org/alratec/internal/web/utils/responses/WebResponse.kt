/*
 * Pairs an HTTP status with either a payload or an error text; the companion factories build
 * success responses with data and failure responses with only an error.
 */
package org.alratec.internal.web.utils.responses

import org.springframework.http.HttpStatus

data class WebResponse<out T>(
    val status: HttpStatus,
    val error: String? = null,
    val data: T? = null,
) {
    companion object {
        fun ok(): WebResponse<Unit> =
            WebResponse(HttpStatus.OK)

        fun <T> ok(
            data: T
        ): WebResponse<T> =
            WebResponse(HttpStatus.OK, data = data)

        fun <T : Any> ko(
            status: HttpStatus,
            error: String?
        ): WebResponse<T> =
            WebResponse(status, error = error)

        /**
         * The list becomes one string via List.toString, so errors ["a", "b"] give error "[a, b]"
         * and data stays null.
         */
        fun <T : Any> ko(
            status: HttpStatus,
            errors: List<String>
        ): WebResponse<T> =
            WebResponse(status, error = errors.toString())
    }
}
