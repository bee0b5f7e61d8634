/*
 * Exception pairing a business error code with its formatted message.
 */
package org.alratec.internal.common.exceptions

import org.alratec.internal.common.enums.EBusinessException

class OctopusPlanningException(val ex: EBusinessException, override val message: String) : Exception() {
    companion object {
        /**
         * Too few args for the template's %s placeholders makes String.format throw.
         */
        fun create(exc: EBusinessException, vararg args: Any): OctopusPlanningException = OctopusPlanningException(
            exc, String.format(exc.msg, *args)
        )
    }
}
