/*
 * Checks that every integer in a list is a month number from 1 to 12 for Jakarta Bean Validation,
 * and the nested Validate annotation links fields to this validator. A null list passes. A failing
 * list gets a single violation whose message includes the whole list.
 */
package org.alratec.internal.web.dtos.validators

import jakarta.validation.Constraint
import jakarta.validation.ConstraintValidator
import jakarta.validation.ConstraintValidatorContext
import jakarta.validation.Payload
import java.lang.annotation.Documented
import java.time.Month
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention
import kotlin.annotation.Target
import kotlin.reflect.KClass

/**
 * Validate the values as numerical months between 1 and 12.
 */
class EntryMonthValidator: ConstraintValidator<EntryMonthValidator.Validate, List<Int>> {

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
	@Constraint(validatedBy = [EntryMonthValidator::class])
	@Documented
	annotation class Validate(
		val message: String = "",
		val groups: Array<KClass<*>> = [],
		val payload: Array<KClass<out Payload>> = [],
	)

	override fun isValid(value: List<Int>?, context: ConstraintValidatorContext): Boolean {
		/**
		 * Builds the list 1 to 12 from java.time.Month on each call.
		 */
		val monthInt = Month.entries.map(Month::getValue)
		return if (value == null) {
			// Null is accepted here, unlike in the hex color validator, so rejecting an absent
			// list needs another constraint.
			true
		} else {
			// An empty list passes because all holds vacuously, while [3, 13] fails at 13.
			val allMatched = value.all(monthInt::contains)

			if (!allMatched) {
				context.disableDefaultConstraintViolation()
				context.buildConstraintViolationWithTemplate("Invalid. '${value}' contains at least a value outside [1,12] range.")
					.addConstraintViolation()
			}

			allMatched
		}
	}
}
