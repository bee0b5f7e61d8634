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
import org.alratec.internal.common.enums.EEntryType

/**
 * Validate the value as part of the values contained in [EEntryType].
 */
class EntryTypeValidator: ConstraintValidator<EntryTypeValidator.Validate, String> {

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
	@Constraint(validatedBy = [EntryTypeValidator::class])
	@Documented
	annotation class Validate(
		val message: String = "",
		val groups: Array<KClass<*>> = [],
		val payload: Array<KClass<out Payload>> = [],
	)

	override fun isValid(value: String, context: ConstraintValidatorContext): Boolean {
		val entriesNames = EEntryType.entries.map(EEntryType::name)
		val matchedType = entriesNames.any { it == value }

		if (!matchedType) {
			context.disableDefaultConstraintViolation()
			context.buildConstraintViolationWithTemplate("Invalid. '${value}' is not in accepted values: $entriesNames")
				.addConstraintViolation()
		}

		return matchedType
	}
}
