package org.alratec.internal.web.utils

import org.alratec.internal.common.enums.EBusinessException
import org.alratec.internal.common.exceptions.OctopusPlanningException
import org.alratec.internal.web.utils.responses.WebResponse
import org.springframework.http.HttpStatus
import org.springframework.http.converter.HttpMessageNotReadableException
import org.springframework.web.HttpRequestMethodNotSupportedException
import org.springframework.web.bind.MethodArgumentNotValidException
import org.springframework.web.bind.annotation.ExceptionHandler
import org.springframework.web.bind.annotation.RestControllerAdvice
import org.springframework.web.context.request.ServletWebRequest
import org.springframework.web.context.request.WebRequest
import org.springframework.web.servlet.resource.NoResourceFoundException

/**
 * [RestControllerAdvice] turning exceptions into [WebResponse] errors.
 */
@RestControllerAdvice
open class BaseAdvice {

	/**
	 * Handle [OctopusPlanningException] with status depending on the inner [EBusinessException].
	 *
	 * @param[ex]: Passed [OctopusPlanningException].
	 * @param[request]: Webpage request.
	 *
	 * @return [WebResponse] containing the exception [EBusinessException] message and the deducted http status.
	 */
	@ExceptionHandler(OctopusPlanningException::class)
	fun handleLorcaBusinessException(
		ex: OctopusPlanningException,
		request: WebRequest,
	): WebResponse<Unit> {
		return WebResponse.ko(ex.ex.deductStatus(), ex.message)
	}

	private fun EBusinessException.deductStatus() = when (this) {
		EBusinessException.ENTITY_WITH_ID_NOT_FOUND -> HttpStatus.NOT_FOUND
		EBusinessException.STARTING_REPORT_ALREADY_EXISTS -> HttpStatus.CONFLICT
		EBusinessException.REPORT_END_DATE_LE_START_REPORT,
		EBusinessException.REPORT_IS_START_NOT_CLEAR,
		EBusinessException.INVALID_REQUEST -> HttpStatus.BAD_REQUEST
		EBusinessException.STARTING_REPORT_DOESNT_EXIST -> HttpStatus.NOT_ACCEPTABLE
	}

	/**
	 * Handle [NumberFormatException] with status 400.
	 *
	 * @param[ex]: Passed [NumberFormatException].
	 * @param[request]: Webpage request.
	 *
	 * @return [WebResponse] containing the exception message and status 400.
	 */
	@ExceptionHandler(NumberFormatException::class)
	fun handleNumberFormatException(
		ex: NumberFormatException,
		request: WebRequest,
	): WebResponse<Unit> {
		return WebResponse.ko(HttpStatus.BAD_REQUEST, "${HttpStatus.BAD_REQUEST.reasonPhrase}: ${ex.message}")
	}

	/**
	 * Handle [NoResourceFoundException] with status 404.
	 *
	 * @param[request]: Webpage request.
	 *
	 * @return [WebResponse] containing the exception message, status 404 and the requested path.
	 */
	@ExceptionHandler(NoResourceFoundException::class)
	fun handleNoResourceFoundException(
		@Suppress("UNUSED_PARAMETER") ex: NoResourceFoundException,
		request: WebRequest,
	): WebResponse<Unit> {
		return WebResponse.ko(
			HttpStatus.NOT_FOUND,
			"${HttpStatus.NOT_FOUND.reasonPhrase}: ${(request as ServletWebRequest).request.requestURI}",
		)
	}

	/**
	 * Handle [HttpRequestMethodNotSupportedException] with status 405.
	 *
	 * @param[request]: Webpage request.
	 *
	 * @return [WebResponse] containing the exception message, status 405 and the requested path.
	 */
	@ExceptionHandler(HttpRequestMethodNotSupportedException::class)
	fun handleHttpRequestMethodNotSupportedException(
		@Suppress("UNUSED_PARAMETER") ex: HttpRequestMethodNotSupportedException,
		request: WebRequest,
	): WebResponse<Unit> {
		return WebResponse.ko(
			HttpStatus.METHOD_NOT_ALLOWED,
			"${HttpStatus.METHOD_NOT_ALLOWED.reasonPhrase}: ${(request as ServletWebRequest).request.requestURI}",
		)
	}

	/**
	 * Handle [MethodArgumentNotValidException] with status 406.
	 * Probably thrown by [Jakarta validation annotations][jakarta.validation.Valid].
	 *
	 * @param[ex]: Passed [MethodArgumentNotValidException].
	 * @param[request]: Webpage request.
	 *
	 * @return [WebResponse] containing all the detect [wrong][ex] attributes and their wrong value, status 406.
	 */
	@ExceptionHandler(MethodArgumentNotValidException::class)
	fun handleMethodArgumentNotValidException(
		ex: MethodArgumentNotValidException,
		request: WebRequest,
	): WebResponse<Unit> {
		val errors = ex.bindingResult.fieldErrors.map {
			"${it.field} - ${it.defaultMessage}"
		}
		return WebResponse.ko(HttpStatus.NOT_ACCEPTABLE, errors)
	}

	/**
	 * Handle [HttpMessageNotReadableException] with status 406.
	 *
	 * @param[ex]: Passed [HttpMessageNotReadableException].
	 * @param[request]: Webpage request.
	 *
	 * @return [WebResponse] containing a JSON parse error message and status 406.
	 */
	@ExceptionHandler(HttpMessageNotReadableException::class)
	fun handleHttpMessageNotReadableException(
		@Suppress("UNUSED_PARAMETER") ex: HttpMessageNotReadableException,
		request: WebRequest,
	): WebResponse<Unit> {
		return WebResponse.ko(
			HttpStatus.NOT_ACCEPTABLE,
			"${HttpStatus.NOT_ACCEPTABLE.reasonPhrase}: JSON parse error. Please verify the body has the correct format.",
		)
	}

	/**
	 * Handle [Exception] with status 500.
	 *
	 * @param[ex]: Passed [Exception].
	 * @param[request]: Webpage request.
	 *
	 * @return [WebResponse] containing the exception message and status 500.
	 */
	@ExceptionHandler(Exception::class)
	fun handleException(ex: Exception, request: WebRequest): WebResponse<Unit> {
		return WebResponse.ko(HttpStatus.INTERNAL_SERVER_ERROR, ex.message)
	}
}
