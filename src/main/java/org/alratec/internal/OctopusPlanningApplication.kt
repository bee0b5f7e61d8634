package org.alratec.internal

import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.runApplication

/**
 * Component scanning covers only org.alratec.internal and its subpackages.
 */
@SpringBootApplication(scanBasePackages = ["org.alratec.internal"])
class OctopusPlanningApplication

fun main(args: Array<String>) {
    runApplication<OctopusPlanningApplication>(*args)
}
