/*
 * Declares an empty class with no members or behavior.
 */
package org.alratec.internal.web.utils

class LoggingAspect
