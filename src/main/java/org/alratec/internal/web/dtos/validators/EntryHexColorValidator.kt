/*
 * Checks a String against a 0x-prefixed hex color pattern for Jakarta Bean Validation. The nested
 * Validate annotation binds fields to this validator through @Constraint. When the value does not
 * match, the default violation is replaced with a fixed format message.
 */
package org.alratec.internal.web.dtos.validators

import jakarta.validation.Constraint
import jakarta.validation.ConstraintValidator
import jakarta.validation.ConstraintValidatorContext
import jakarta.validation.Payload
import java.lang.annotation.Documented
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention
import kotlin.annotation.Target
import kotlin.reflect.KClass

/**
 * Validate the value as a 0xRRGGBB hexadecimal color.
 */
class EntryHexColorValidator: ConstraintValidator<EntryHexColorValidator.Validate, String> {

	companion object {
		/**
		 * Requires a lowercase 0x followed by exactly six or three hex digits of either case:
		 * 0x1A2b3C and 0xF0a pass, while 0X123456 and 0x12345 fail.
		 */
		private val HEX_COLOR_PATTERN = "^0x([0-9a-fA-F]{6}|[0-9a-fA-F]{3})$".toRegex()
	}

	/**
	 * Annotation class designed to validate [DTO] attributes.
	 *
	 * @property[message]: Optional exception message.
	 * @property[groups]: [Constraints][Constraint] this declaration belongs to.
	 * @property[payload]: Payload this declaration belongs to.
	 */
	@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
	@Retention(AnnotationRetention.RUNTIME)
	@MustBeDocumented
	@Constraint(validatedBy = [EntryHexColorValidator::class])
	@Documented
	annotation class Validate(
		val message: String = "",
		val groups: Array<KClass<*>> = [],
		val payload: Array<KClass<out Payload>> = [],
	)

	override fun isValid(value: String?, context: ConstraintValidatorContext): Boolean {
		/**
		 * A null value fails but keeps the default violation, whose message is the annotation's
		 * message and is empty unless set.
		 */
		if (value == null) {
			return false
		}

		val isMatched = HEX_COLOR_PATTERN.matches(value)

		if (!isMatched) {
			// Without this call, the default violation would be reported alongside the custom one.
			context.disableDefaultConstraintViolation()
			context.buildConstraintViolationWithTemplate("Invalid hex color format. Value must be in 0xRRGGBB format.")
				.addConstraintViolation()
		}

		return isMatched
	}

}
