/*
 * Declares a final, member-less class whose instances are created only through the implicit
 * no-argument constructor.
 */
package org.alratec.internal.config.security

class SecurityConfig
