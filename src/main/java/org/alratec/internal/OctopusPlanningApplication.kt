package org.alratec.internal

import org.springframework.boot.autoconfigure.SpringBootApplication

/**
 * Component scanning covers only org.alratec.internal and its subpackages.
 */
@SpringBootApplication(scanBasePackages = ["org.alratec.internal"])
class OctopusPlanningApplication
