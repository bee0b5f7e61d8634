/*
 * MapStruct generates a Spring bean converting Report models to and from ReportEntity objects.
 */
package org.alratec.internal.common.mappers

import org.mapstruct.Mapper
import org.alratec.internal.common.models.Report
import org.alratec.internal.db.entities.ReportEntity

@Mapper(componentModel = "spring")
interface ReportMapper : GenericMapper<Report, ReportEntity>
